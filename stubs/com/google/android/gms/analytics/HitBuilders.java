package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/** Plain stand-in for the analytics SDK's hit builders, not a rebuild. */
public class HitBuilders {

    /** The screen-view hit builder. */
    public static class ScreenViewBuilder {

        /** Builds the hit: type=screenview. */
        public Map<String, String> build() {
            Map<String, String> hit = new LinkedHashMap<String, String>();
            hit.put("type", "screenview");
            return hit;
        }
    }

    /** The event hit builder. */
    public static class EventBuilder {
        private String category;
        private String action;
        private String label;

        public EventBuilder setCategory(String category) {
            this.category = category;
            return this;
        }

        public EventBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        public EventBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        /** Builds the hit: type=event category=... action=... label=... */
        public Map<String, String> build() {
            Map<String, String> hit = new LinkedHashMap<String, String>();
            hit.put("type", "event");
            hit.put("category", category);
            hit.put("action", action);
            hit.put("label", label);
            return hit;
        }
    }
}
