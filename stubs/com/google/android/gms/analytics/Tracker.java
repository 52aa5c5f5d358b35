package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Plain stand-in for the analytics SDK's tracker, not a rebuild. Each hit is written to the log
 * under the tag "Analytics" as "screen=<screen name> key=value key=value ..." in the hit's own
 * order.
 */
public class Tracker {
    private static final String TAG = "Analytics";

    private String screenName;

    /** Sets the screen name sent with later hits. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Sends (logs) a hit. */
    public void send(Map<String, String> hit) {
        StringBuilder message = new StringBuilder("screen=").append(screenName);
        for (Map.Entry<String, String> field : hit.entrySet()) {
            message.append(' ').append(field.getKey()).append('=').append(field.getValue());
        }
        Log.i(TAG, message.toString());
    }
}
