/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.fenlatra.games.puzzle.cities.adapter;

class CellPlaceholder
{
}
