/*
 * Instantly moves the pause layout to its hidden position, where a strip as tall as the pause
 * button stays visible.
 */
package com.fenlatra.games.puzzle.cities.activity;

import android.animation.ObjectAnimator;

class OverlaySlideRunnable implements Runnable {

    final ImagePuzzle puzzle;

    OverlaySlideRunnable(ImagePuzzle puzzle) {
        this.puzzle = puzzle;
    }

    @Override
    public void run() {
        // For example, a layout height of 800 and a button height of 100 give a translationY of
        // -700.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this.puzzle.pauseLayout, "translationY", 0f, (-this.puzzle.pauseLayout.getHeight() + this.puzzle.pauseButton.getHeight()));
        anim.setDuration(0);
        anim.start();
    }

}
