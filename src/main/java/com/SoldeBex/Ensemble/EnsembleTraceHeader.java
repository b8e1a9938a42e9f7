/*
 * Stores header values as doubles in an array that grows when written; every typed getter and
 * putter goes through the double value.
 */
package com.SoldeBex.Ensemble;

import java.util.Arrays;

/** The header values of one trace, by entry index of its ensemble's dictionary; an unset value is 0 */
public class EnsembleTraceHeader
{
	protected double[] values = new double[0];

	public double getDouble(int index)
	{
		// An index past the end reads 0, so a trace made before an entry was added still returns a
		// value for it.
		return index < this.values.length ? this.values[index] : 0;
	}

	public int getInt(int index)
	{
		return (int)this.getDouble(index);
	}

	public long getLong(int index)
	{
		return (long)this.getDouble(index);
	}

	public boolean getBool(int index)
	{
		return this.getDouble(index) != 0;
	}

	public void putDouble(int index, double value)
	{
		if(index >= this.values.length)
		{
			// Grows to exactly index + 1 values; the unset slots in between are 0.
			this.values = Arrays.copyOf(this.values, index + 1);
		}

		this.values[index] = value;
	}

	public void putInt(int index, int value)
	{
		this.putDouble(index, value);
	}

	public void putLong(int index, long value)
	{
		this.putDouble(index, value);
	}

	public void putBool(int index, boolean value)
	{
		this.putDouble(index, value ? 1 : 0);
	}
}
