/*
 * Declares a single point symbol, X.
 */
package com.SoldeBex.Windows.Java2D;

/** Symbols that a point is drawn with */
public enum Java2D_PointSymbol
{
	X
}
