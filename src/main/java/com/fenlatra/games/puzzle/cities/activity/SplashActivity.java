/*
 * Shows the splash layout and schedules SplashTimerTask to open the menu after 2000 ms.
 */
package com.fenlatra.games.puzzle.cities.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fenlatra.games.puzzle.cities.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

    private Timer timer;

    private TimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        timer = new Timer();
        task = new SplashTimerTask(this);
        timer.schedule(task, 2000);

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer on destroy drops the pending task if the activity goes away before
        // it fires.
        this.timer.cancel();
        super.onDestroy();
    }
}
