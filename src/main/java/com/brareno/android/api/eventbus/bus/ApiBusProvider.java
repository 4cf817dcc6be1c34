/*
 * Holds one process-wide Otto event bus, created with ThreadEnforcer.ANY so events may be posted
 * from any thread.
 */
package com.brareno.android.api.eventbus.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public final class ApiBusProvider {

    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private ApiBusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
