/*
 * Pauses and resumes a puzzle by flipping isPaused, pausing or resuming the shared game timer, and
 * sliding the pause layout over 500 ms. canPause is cleared at the start of each slide and set
 * back by the matching listener when it ends.
 */
package com.fenlatra.games.puzzle.cities.activity;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;

import com.fenlatra.games.puzzle.cities.manager.GameTimer;

class SlidingPanelToggle implements PanelToggle {

    final ImagePuzzle puzzle;

    SlidingPanelToggle(ImagePuzzle puzzle) {
        this.puzzle = puzzle;
    }

    @Override
    public void resume() {
        this.puzzle.isPaused = false;
        GameTimer.getInstance(puzzle, false).resume();
        // Slides from the resting position up to -(layout height) + button height, leaving only
        // the button strip visible; for example, 800 and 100 end at -700.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this.puzzle.pauseLayout, "translationY", 0f, (-this.puzzle.pauseLayout.getHeight() + this.puzzle.pauseButton.getHeight()));
        anim.setDuration(500);
        anim.start();
        this.puzzle.canPause = false;
        anim.addListener(new PanelHideListener(this));
        this.puzzle.pauseLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void pause() {
        this.puzzle.isPaused = true;
        GameTimer.getInstance(puzzle, false).pause();
        // The panel is shown before it slides in, and PanelHideListener hides it only after the
        // slide out.
        this.puzzle.pausePanel.setVisibility(View.VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofFloat(this.puzzle.pauseLayout, "translationY", (-this.puzzle.pauseLayout.getHeight() + this.puzzle.pauseButton.getHeight()), 0f);
        anim.setDuration(500);
        anim.start();
        this.puzzle.canPause = false;
        anim.addListener(new PanelShowListener(this));
        this.puzzle.pauseLayout.setBackgroundColor(Color.argb(200, 0, 0, 0));
    }


}
