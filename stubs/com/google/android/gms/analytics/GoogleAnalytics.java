package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Plain stand-in for the analytics SDK's entry point, not a rebuild. Nothing is sent anywhere:
 * trackers only log their hits.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /** The one instance. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker for the tracking id. */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
