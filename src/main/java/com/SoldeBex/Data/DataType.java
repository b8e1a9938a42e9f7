/*
 * The kinds of value that a table column or a header entry may hold.
 */
package com.SoldeBex.Data;

public enum DataType
{
	Int, Long, Float, Double, Bool, Text
}
