/*
 * A lazily created singleton that writes each event as its four fields joined by ", " at info
 * level. The tests read these lines back by the tag.
 */
package com.fenlatra.games.puzzle.cities.manager;

import android.content.Context;
import android.util.Log;

/**
 * Records game and ad events as one line each in the Android log under the tag "EventTracker".
 */
public class EventTracker {

    static final String TAG = "EventTracker";

    private static EventTracker instance;

    public static synchronized EventTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void trackEvent(String category, String action, String label, String value) {
        // A null field prints as "null". Example line: GamePlayEvent, Medium, Start, Image: 2.
        Log.i(TAG, category + ", " + action + ", " + label + ", " + value);
    }
}
