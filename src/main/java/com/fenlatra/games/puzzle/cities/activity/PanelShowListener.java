/*
 * Re-enables pausing once the panel's slide-in animation, started by SlidingPanelToggle.pause,
 * ends.
 */
package com.fenlatra.games.puzzle.cities.activity;

import android.animation.Animator;

class PanelShowListener implements Animator.AnimatorListener {

    final SlidingPanelToggle panel;

    PanelShowListener(SlidingPanelToggle panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // canPause was cleared when the animation started; until it is set back, a tap on the
        // pause button calls resume.
        this.panel.puzzle.canPause = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
