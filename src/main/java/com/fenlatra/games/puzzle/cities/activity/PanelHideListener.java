/*
 * When the hide animation started by SlidingPanelToggle.resume ends, this hides the pause panel,
 * shows the translucent pause button image, and allows pausing again.
 */
package com.fenlatra.games.puzzle.cities.activity;

import android.animation.Animator;
import android.view.View;

import com.fenlatra.games.puzzle.cities.R;

class PanelHideListener implements Animator.AnimatorListener {

    final SlidingPanelToggle panel;

    PanelHideListener(SlidingPanelToggle panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // INVISIBLE is the state PauseButtonTouchListener checks to decide whether a tap pauses.
        this.panel.puzzle.pausePanel.setVisibility(View.INVISIBLE);
        this.panel.puzzle.pauseButton.setImageResource(R.drawable.pause_button_alpha);
        this.panel.puzzle.canPause = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
