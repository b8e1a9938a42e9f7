/*
 * Parses bin sizes from text options.
 */
package com.SoldeBex.Shared;

/** Grid settings shared by projects */
public class Pecos
{
	public static final double DEFAULT_BIN_SIZE = 25;

	/** The bin size that the option gives as a number, e.g. "12.5"; any other option gets DEFAULT_BIN_SIZE */
	public static double gridSize(String option)
	{
		try
		{
			// Surrounding spaces are allowed; a null or non-numeric option such as "abc" falls
			// back to 25.
			return Double.parseDouble(option.trim());
		}
		catch(Exception e)
		{
			return DEFAULT_BIN_SIZE;
		}
	}
}
