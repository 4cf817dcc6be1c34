/*
 * Forwards analytics events from the app's Otto bus to one Google Analytics tracker per property
 * id supplied by ConfigurationManager. setUp or getInstance builds the single instance.
 * Construction creates the trackers and registers the instance on the bus only when the tracker
 * list was created. Each @Subscribe handler turns one bus event type into a hit, sends it to every
 * tracker, and logs it. With no property ids configured, the list is empty, so the handlers still
 * run but send nothing.
 */
package com.brareno.android.app.utils.managers;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brareno.android.api.constants.ContextType;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.utils.BusProvider;
import com.brareno.android.utils.busevents.AnalyticsEvent;
import com.brareno.android.utils.busevents.ButtonPress;
import com.brareno.android.utils.busevents.ScreenViewVisible;
import com.brareno.android.utils.busevents.TimingEvent;
import com.brareno.android.utils.logging.SNLog;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public final class GoogleAnalyticsManager {

    private static final String TAG = GoogleAnalyticsManager.class.getSimpleName();
    private static GoogleAnalyticsManager sInstance;

    /**
     * Stays null only when GoogleAnalytics.getInstance returned null; otherwise it holds one
     * tracker per configured property id.
     */
    private List<Tracker> mGaTrackers;

    /**
     * Bus registration is skipped when the tracker list is null, so the handlers, which loop over
     * mGaTrackers, are never invoked with it null.
     */
    private GoogleAnalyticsManager() {
        setupTrackers(BrareNoApplication.sContext);
        if (mGaTrackers != null) {
            BusProvider.getInstance().register(this);
            SNLog.v(this, "Listening for analytics bus events");
        }
    }

    /**
     * Repeated calls are harmless; calling this early registers with the bus so that events posted
     * afterwards are tracked even before any getInstance call.
     */
    public static void setUp() {
        if (sInstance == null) {
            sInstance = new GoogleAnalyticsManager();
        }
    }

    public static GoogleAnalyticsManager getInstance() {
        setUp();
        return sInstance;
    }


    /**
     * The null check makes a second call a no-op. Property ids are used exactly as
     * ConfigurationManager split them, so surrounding spaces are kept.
     */
    private void setupTrackers(Context context) {
        if (mGaTrackers == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            if (analytics == null) {
                SNLog.e(TAG, "Google analytics is null, something is wrong.");
            } else {
                List<String> propIds = ConfigurationManager.getInstance().getGoogleAnalyticsPropertyIds();
                mGaTrackers = new ArrayList<>();

                for (String propId : propIds) {
                    mGaTrackers.add(analytics.newTracker(propId));
                    SNLog.i(TAG, "added tracker for property id " + propId);
                }
            }
        }
    }

    @Subscribe
    public void screenViewVisible(ScreenViewVisible screenViewVisible) {
        // With context type name "Team" and screen "Schedule" the sent name is "Team Schedule";
        // without a context type it is just "Schedule". The cast throws ClassCastException if the
        // event carries another type.
        String screenName = "";
        ContextType contextType = (ContextType) screenViewVisible.getContextType();
        if (contextType != null) {
            screenName = contextType.getName() + " ";
        }

        screenName += screenViewVisible.getScreenName();

        // setScreenName is stored on the tracker, so the screen view hit built right after carries
        // that name.
        for (Tracker tracker : mGaTrackers) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        SNLog.v(TAG, "sending screen view " + screenName);
    }

    @Subscribe
    public void buttonPress(ButtonPress buttonPress) {
        // Category, action and label are passed through unchanged, including a null label.
        for (Tracker tracker : mGaTrackers) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(buttonPress.getCategory())
                    .setAction(buttonPress.getAction())
                    .setLabel(buttonPress.getLabel())
                    .build());
        }

        SNLog.v(TAG, "sending button press event: " + buttonPress.getLabel());
    }

    @Subscribe
    public void sendEvent(AnalyticsEvent event) {
        // One of three hit shapes is chosen: label plus value, label only, or neither. The value
        // is sent only when it differs from NO_VALUE and a label is present; it is ignored when
        // the label is null.
        for (Tracker tracker : mGaTrackers) {
            if (event.getLabel() != null) {
                if (event.getValue() != AnalyticsEvent.NO_VALUE) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(event.getCategory())
                            .setAction(event.getAction())
                            .setLabel(event.getLabel())
                            .setValue(event.getValue())
                            .build());
                } else {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(event.getCategory())
                            .setAction(event.getAction())
                            .setLabel(event.getLabel())
                            .build());
                }
            } else {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(event.getCategory())
                        .setAction(event.getAction())
                        .build());
            }
        }

        SNLog.v(TAG, "sending event: " +
                event.getCategory() + ":" +
                event.getAction() + ":" +
                event.getLabel() + ":" +
                event.getValue());
    }

    @Subscribe
    public void sendTimingEvent(TimingEvent timingEvent) {
        // Sends a timing hit whose value is the event's measured time, with category, variable and
        // label unchanged.
        for (Tracker tracker : mGaTrackers) {
            tracker.send(new HitBuilders.TimingBuilder()
                    .setCategory(timingEvent.getCategory())
                    .setVariable(timingEvent.getVariable())
                    .setLabel(timingEvent.getLabel())
                    .setValue(timingEvent.getValue())
                    .build());
        }

        // The log order is category:label:variable:value, which differs from the builder call
        // order.
        SNLog.v(TAG, "sending timing event: " +
                timingEvent.getCategory() + ":" +
                timingEvent.getLabel() + ":" +
                timingEvent.getVariable() + ":" +
                timingEvent.getValue());
    }

}
