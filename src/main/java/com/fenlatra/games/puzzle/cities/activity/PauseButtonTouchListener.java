/*
 * Reads and writes ImagePuzzle fields directly: pauseButtonMoveCount, canPause and the pause
 * panel's visibility. After each release it asks the puzzle to refresh the button.
 */
package com.fenlatra.games.puzzle.cities.activity;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.fenlatra.games.puzzle.cities.R;

/**
 * A tap toggles the pause panel and a drag moves the button sideways. pauseButtonMoveCount
 * counts MOVE events since the last UP.
 */
class PauseButtonTouchListener implements View.OnTouchListener {

    final ImagePuzzle puzzle;

    PauseButtonTouchListener(ImagePuzzle puzzle) {
        this.puzzle = puzzle;
    }

    private void handleTap() {

        // Fewer than 6 MOVE events count as a tap. For example, 3 moves then UP toggles, while 8
        // moves then UP only resets the counter.
        if (this.puzzle.pauseButtonMoveCount < 6) {

            Log.d("onTouch", "Click");

            // Pauses only when the panel is hidden and canPause is set; every other state,
            // including a hidden panel mid-animation, calls resume.
            if (this.puzzle.pausePanel.getVisibility() == View.INVISIBLE && this.puzzle.canPause) {
                this.puzzle.pauseController.pause();
            } else {
                this.puzzle.pauseController.resume();
            }

        }

        this.puzzle.pauseButtonMoveCount = 0;
    }

    private void handleDrag(MotionEvent motionEvent) {
        this.puzzle.pauseButtonMoveCount++;
        Log.d("onTouch", "Move");
        if (this.puzzle.pauseButtonMoveCount > 6) {
            // From the 7th MOVE event on, the button is centred under the finger, but only if both
            // edges stay inside the background layout. For example, a button 100 wide at rawX 40
            // would put its left edge at -10, so it stays put.
            if ((int) motionEvent.getRawX() - (this.puzzle.pauseButton.getWidth()) / 2 > 0 && (int) motionEvent.getRawX() + (this.puzzle.pauseButton.getWidth()) / 2 < this.puzzle.backgroundLayout.getWidth()) {
                this.puzzle.pauseButton.setX((int) motionEvent.getRawX() - (this.puzzle.pauseButton.getWidth()) / 2);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.puzzle.pausePanel.getVisibility() == View.INVISIBLE) {
            this.puzzle.pauseButton.setImageResource(R.drawable.pause_button);
        } else {
            this.puzzle.pauseButton.setImageResource(R.drawable.resume_button_hover);
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            handleDrag(motionEvent);
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            handleTap();
            this.puzzle.updatePauseButton();
        }
        // Returning true consumes the DOWN event, so this view keeps receiving the MOVE and UP
        // events of the gesture.
        return true;
    }
}
