package com.fenlatra.games.puzzle.cities.activity;

/**
 * Game difficulty modes.
 */
public enum Difficulty {
    /**
     * Names travel as string extras and are read back with valueOf, so renaming a constant breaks
     * that lookup.
     */
    Easy, Medium, Hard, XHard, XXHard, XXXHard
}
