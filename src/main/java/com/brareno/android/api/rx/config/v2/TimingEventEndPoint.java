/*
 * Configures a request whose results map to TimingEvent. The constructor only sets the model
 * class, and getPath returns null rather than a path string.
 */
package com.brareno.android.api.rx.config.v2;

import com.brareno.android.api.realm.models.v2.TimingEvent;
import com.brareno.android.api.rx.config.EndPointConfig;

public class TimingEventEndPoint extends EndPointConfig<TimingEvent> {

    private static final String PATH = "/mobile/timingevent";

    public TimingEventEndPoint() {
        super(TimingEvent.class);
    }

    @Override public String getPath() {
        return null;
    }
}
