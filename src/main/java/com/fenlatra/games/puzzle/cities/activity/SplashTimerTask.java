/*
 * Runs on the Timer's background thread after the splash delay, then starts ModesActivity and
 * finishes the splash so back navigation skips it.
 */
package com.fenlatra.games.puzzle.cities.activity;

import android.content.Intent;

import java.util.TimerTask;

class SplashTimerTask extends TimerTask {

    final SplashActivity splashActivity;

    SplashTimerTask(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.splashActivity, ModesActivity.class);
        this.splashActivity.startActivity(intent);
        this.splashActivity.finish();
    }
}
