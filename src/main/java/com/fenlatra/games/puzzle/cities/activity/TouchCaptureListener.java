/*
 * Records the touched view as the puzzle's selectedTile, but only while isTiming is set.
 */
package com.fenlatra.games.puzzle.cities.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class TouchCaptureListener implements View.OnTouchListener {

    final ImagePuzzle puzzle;


    TouchCaptureListener(ImagePuzzle puzzle) {
        this.puzzle = puzzle;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.puzzle.isTiming)
            this.puzzle.selectedTile = v;
        // Returning false leaves the event unconsumed, so other handlers on the view still receive
        // it.
        return false;
    }
}
