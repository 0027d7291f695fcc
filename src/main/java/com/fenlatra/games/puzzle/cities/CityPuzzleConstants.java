/*
 * Declares an empty final class; it defines no constants or methods.
 */
package com.fenlatra.games.puzzle.cities;

public final class CityPuzzleConstants {
}
