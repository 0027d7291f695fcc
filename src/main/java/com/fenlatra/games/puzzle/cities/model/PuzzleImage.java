/*
 * A plain holder with public mutable fields, filled by its creator and read by ImageGridAdapter
 * for the thumbnail and the solved key.
 */
package com.fenlatra.games.puzzle.cities.model;

import android.graphics.Bitmap;

import com.fenlatra.games.puzzle.cities.activity.Difficulty;

/**
 * One cell of the image grid: its thumbnail, the mode it is played in and its image number.
 */
public class PuzzleImage {
    public Bitmap bitmap;
    public Difficulty mode;
    public int number;
}
