/*
 * Pauses the puzzle through its pause controller and refreshes the pause button, but only when the
 * puzzle is not already paused.
 */
package com.fenlatra.games.puzzle.cities.activity;

class AutoHideRunnable implements Runnable{

    final ImagePuzzle puzzle;

    AutoHideRunnable(ImagePuzzle puzzle){
        this.puzzle = puzzle;
    }

    @Override
    public void run() {
        if (!this.puzzle.isPaused) {
            this.puzzle.pauseController.pause();
            this.puzzle.updatePauseButton();
        }
    }
}
