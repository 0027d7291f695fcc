/*
 * Pair of calls that pause and resume the game together with its panel.
 */
package com.fenlatra.games.puzzle.cities.activity;

public interface PanelToggle {

    public void resume();

    public void pause();

}
