// Stand-in for Google Play services' com.google.android.gms.analytics.HitBuilders.
// Each builder makes the parameter map of one hit (screen view, event, timing) for Tracker.send.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /**
     * Only the hit type is set here, while the public ScreenViewBuilder also inherits setters from
     * HitBuilder, such as setCustomDimension, that this stub lacks.
     */
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> mHit = new HashMap<>();

        public EventBuilder() {
            mHit.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            mHit.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mHit.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mHit.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            mHit.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mHit);
        }
    }

    public static class TimingBuilder {
        private final Map<String, String> mHit = new HashMap<>();

        public TimingBuilder() {
            mHit.put("&t", "timing");
        }

        public TimingBuilder setCategory(String category) {
            mHit.put("&utc", category);
            return this;
        }

        public TimingBuilder setVariable(String variable) {
            mHit.put("&utv", variable);
            return this;
        }

        public TimingBuilder setLabel(String label) {
            mHit.put("&utl", label);
            return this;
        }

        public TimingBuilder setValue(long value) {
            mHit.put("&utt", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mHit);
        }
    }
}
