/*
 * On click, hides the zoomed help image and clears showingHelp, undoing what ShowOverlayListener
 * sets on the same puzzle.
 */
package com.fenlatra.games.puzzle.cities.activity;

import android.view.View;

class HideOverlayListener implements View.OnClickListener {

    final ImagePuzzle puzzle;

    HideOverlayListener(ImagePuzzle puzzle){
        this.puzzle = puzzle;
    }

    @Override
    public void onClick(View v) {
        this.puzzle.helpZoomedImage.setVisibility(View.GONE);
        this.puzzle.showingHelp = false;
    }

}
