/*
 * A process-wide stopwatch kept in hours, minutes and seconds and advanced by a Runnable posted to
 * a main-looper Handler. getInstance binds it to a puzzle and redraws; resume schedules the first
 * tick one second out; each tick reschedules itself; pause cancels. The count only grows while a
 * tick is pending, so it measures unpaused time. Every redraw writes the puzzle's three TextViews,
 * so those views must exist before getInstance or any tick.
 */
package com.fenlatra.games.puzzle.cities.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.fenlatra.games.puzzle.cities.activity.ImagePuzzle;

import java.util.Locale;

/**
 * The puzzle's clock. It ticks once a second on the main thread and shows hours, minutes and
 * seconds on the pause panel of the puzzle it was last handed.
 */
public class GameTimer {

    private static GameTimer instance;

    /**
     * The display changes only in show, which getInstance and every tick call, so a value written
     * here appears after one of those.
     */
    public int hours;
    public int minutes;
    public int seconds;

    private ImagePuzzle puzzle;
    /**
     * Absolute uptime at which the pending tick is due.
     */
    private long nextTickMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    /**
     * With fresh true a new timer at 00:00:00 replaces the current one, which stops ticking.
     */
    public static GameTimer getInstance(ImagePuzzle puzzle, boolean fresh) {
        // The replaced timer is paused first; otherwise its posted Runnable would keep firing
        // every second.
        if (fresh && instance != null) {
            instance.pause();
        }
        // Without fresh, an existing timer keeps its count, and only its puzzle and display
        // change.
        if (fresh || instance == null) {
            instance = new GameTimer();
        }
        instance.puzzle = puzzle;
        // Redraws without starting the clock; ticking begins only when resume is called.
        instance.show();
        return instance;
    }

    /**
     * Removing any pending tick first keeps a second call from adding a second tick.
     */
    public void resume() {
        handler.removeCallbacks(tickRunnable);
        // Uses uptime, not wall time, because postAtTime compares against
        // SystemClock.uptimeMillis.
        nextTickMillis = SystemClock.uptimeMillis() + 1000;
        handler.postAtTime(tickRunnable, nextTickMillis);
    }

    public void pause() {
        handler.removeCallbacks(tickRunnable);
    }

    private void tick() {
        // Example carries: 00:00:59 becomes 00:01:00, and 00:59:59 becomes 01:00:00, because the
        // minutes carry is checked after the seconds carry in the same tick. Hours have no cap.
        seconds++;
        if (seconds == 60) {
            seconds = 0;
            minutes++;
        }
        if (minutes == 60) {
            minutes = 0;
            hours++;
        }
        show();
        // Each tick is due a whole second after the last one was due, so late runs do not drift.
        nextTickMillis += 1000;
        handler.postAtTime(tickRunnable, nextTickMillis);
    }

    private void show() {
        setText(puzzle.hoursText, hours);
        setText(puzzle.minutesText, minutes);
        setText(puzzle.secondsText, seconds);
    }

    private static void setText(TextView view, int value) {
        // Locale.US keeps the digits ASCII whatever the default locale is. Past 99 hours, %02d
        // simply prints more digits.
        view.setText(String.format(Locale.US, "%02d", value));
    }
}
