/*
 * On click, shows the zoomed help image and sets showingHelp, the state HideOverlayListener later
 * reverses.
 */
package com.fenlatra.games.puzzle.cities.activity;

import android.view.View;

class ShowOverlayListener implements View.OnClickListener {

    final ImagePuzzle puzzle;

    ShowOverlayListener(ImagePuzzle puzzle) {
        this.puzzle = puzzle;
    }

    @Override
    public void onClick(View v) {
        this.puzzle.helpZoomedImage.setVisibility(View.VISIBLE);
        this.puzzle.showingHelp = true;
    }
}
