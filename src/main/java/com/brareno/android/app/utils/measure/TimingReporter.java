package com.brareno.android.app.utils.measure;

import android.os.Build;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brareno.android.api.realm.models.v2.TimingEvent;
import com.brareno.android.api.rx.RxApi;
import com.brareno.android.api.rx.config.v2.TimingEventEndPoint;
import com.brareno.android.app.BrareNoApplication;
import com.brareno.android.utils.BusProvider;
import com.brareno.android.utils.logging.SNLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang3.time.StopWatch;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.SingleSubscriber;

/**
 * TimingReporter is used to measure the time it takes to execute various
 * parts of the application.  You would call {@link TimingReporter#startPhase} and
 * {@link TimingReporter#stopPhase} to time various sections of code, specifying a
 * unique name for that key.  Elapsed times are recorded independently so
 * that you can track multiple sections of code concurrently and each
 * will be reported separately.
 */

public final class TimingReporter {
    private static final String TAG = TimingReporter.class.getSimpleName();

    /**
     * When true, stopPhase also records a model event in sTimingEvents for sending to the server
     * endpoint.
     */
    private static final boolean SEND_TIMING_2API = false;
    /**
     * When true, stopPhase records an event that is later posted on the event bus.
     */
    private static final boolean SEND_TIMING_2GA = true;
    /**
     * 10 * 1000 = 10,000 ms, so the bus posting runs ten seconds after the first stopPhase that
     * reaches the handler.
     */
    private static final long SEND_DELAY = 10 * 1000;

    private static final String GA_CATEGORY = "App Startup";
    private static final String GA_VARIABLE = "dt (msecs)";

    /**
     * Holds one running StopWatch per key. A key is removed once it is stopped successfully.
     */
    private static HashMap<String,StopWatch> sReports = new HashMap<String,StopWatch>();
    private static Vector<TimingEvent> sTimingEvents = new Vector<TimingEvent>();
    private static Vector<com.brareno.android.utils.busevents.TimingEvent> sGATimingEvents = new Vector<com.brareno.android.utils.busevents.TimingEvent>();

    public static final String APP_ONCREATE = "Application Created";
    public static final String CACHED_DATA_LOADED = "Cached Data Loaded";
    public static final String FRESH_CONTENT_LOADED = "Fresh Content Loaded";
    public static final String FIRST_LAYOUT_LOADED = "UI Loaded";

    private static Handler sHandler;

    private TimingReporter() {}

    /**
     * The {@link TimingReporter#startPhase(String)} method will start the timer
     * for the given key and store it in a map for correlation.
     * @param key, A string identifier for the event being tracked.
     */
    public static void startPhase(String key) {
    	// Each call creates a fresh StopWatch. Starting a key that is already running replaces it,
    	// so only the latest start is measured.
    	StopWatch sw = new StopWatch();
        sw.start();
        sReports.put(key, sw);
    }
    
    public static void startPhases(String ... keys) {
        for (String phase: keys) {
            startPhase(phase);
        }
    }

    /**
     * The {@link TimingReporter#stopPhase(String)} method will stop the timer for
     * the given key and add an event to a list to be sent out after a delay.
     * @param key, A string identifier for correlating the start and stop event.
     */
    public static void stopPhase(String key) {
        // Stopping a key that was never started, or was already stopped, does nothing.
        if (sReports.containsKey(key)) {
        	StopWatch StopWatch = sReports.get(key);
            try {
                // StopWatch.stop() throws IllegalStateException if the watch is not running. The
                // catch below swallows it, and the key is then left in the map because the remove
                // is skipped.
                StopWatch.stop();
                SNLog.v(TAG, "For phase '" + key + "' stopwatch reads " + StopWatch.getTime() + " msecs");
                if (SEND_TIMING_2API) sTimingEvents.add(createTimingEvent(key, StopWatch.getTime()));
                if (SEND_TIMING_2GA)  sGATimingEvents.add(createGATimingEvent(key, StopWatch.getTime()));
                // After removal, a second stop for this key is a no-op and the key can be started
                // again.
                sReports.remove(key);
                // The handler is created and the send task posted only once per process. Only
                // events recorded before that task runs are posted. new Handler() binds to the
                // calling thread's Looper, so the first stop must happen on a thread that has one.
                if (sHandler == null) {
                    sHandler = new Handler();
                    sHandler.postDelayed(sGASendTask, SEND_DELAY);
                }
            } catch (IllegalStateException ise) {
                // eat it
            }
        }
    }

    public static void stopPhases(String ... keys) {
        for (String phase: keys) {
            stopPhase(phase);
        }
    }
    
    private static void sendGATimingEvent() {
        // Posts every collected event in order. The list is not cleared afterwards.
        for (com.brareno.android.utils.busevents.TimingEvent ti: sGATimingEvents) {
            BusProvider.getInstance().post(ti);
        }
    }

    /**
     * Serializes the stored timing events and posts them through
     * {@link com.brareno.android.api.rx.config.v2.TimingEventEndPoint}.
     */
    private static void sendTimingEvents() {
        TimingEventEndPoint tep = new TimingEventEndPoint();
        JSONObject payload = new JSONObject();
        try {
            // The TypeToken keeps the generic element type so Gson serializes each element as a
            // TimingEvent.
            Type listType = new TypeToken<List<TimingEvent>>() {}.getType();
            JSONArray array = new JSONArray(new Gson().toJson(sTimingEvents, listType));
            // The server payload wraps the serialized list under the "data" key.
            payload.put("data", array);
            tep.setPayload(payload);
            tep.setMethod(1);
            tep.doNotStoreModel();
            RxApi.getInstance().createSingle(tep)
                .subscribe(new SingleSubscriber<TimingEvent>() {
                    @Override
                    public void onSuccess(TimingEvent te) {
                        SNLog.v(TAG, "Sent timing events");
                    }

                    @Override
                    public void onError(Throwable error) {
                        SNLog.v(TAG, "Error sending timing events");
                    }
                });
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Helper method to package up data into a {@link com.brareno.android.utils.busevents.TimingEvent}
     * @param key, associated tag for the timing event
     * @param timing, duration of time in milliseconds
     * @return the created {@link com.brareno.android.utils.busevents.TimingEvent}
     */
    private static com.brareno.android.utils.busevents.TimingEvent createGATimingEvent(String key, long timing) {
        // Category and variable are fixed. Only the phase key and the elapsed milliseconds vary
        // between events.
        return new com.brareno.android.utils.busevents.TimingEvent(GA_CATEGORY, key, GA_VARIABLE, timing);
    }

    /**
     * Helper method to create {@link com.brareno.android.api.realm.models.v2.TimingEvent}
     * @param key, associated tag for the timing event
     * @param timing, duration of time in milliseconds
     */
    private static TimingEvent createTimingEvent(String key, long timing) {
        TimingEvent te = new TimingEvent();
        te.setTag(key);
        te.setDt(timing);
        te.setApp_id(BrareNoApplication.getAppId());
        te.setApp_version(BrareNoApplication.getAppVersion());
        te.setOs_version(Build.VERSION.RELEASE);

        return te;
    }


    private static Runnable sSendTask = new Runnable() {
        @Override
        public void run() {
            sendTimingEvents();
        }
    };


    private static Runnable sGASendTask = new Runnable() {
        @Override
        public void run() {
            sendGATimingEvent();
        }
    };
}
