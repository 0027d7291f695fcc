/*
 * Caches a cell's ImageView so OtherAppsAdapter skips repeated findViewById lookups.
 */
package com.fenlatra.games.puzzle.cities.adapter;

import android.widget.ImageView;

class AppImageHolder
{
	public ImageView image;
}
