/*
 * Holds a trace's samples together with their timing; insertArray replaces the samples with a
 * copy, and copyToArray reads them out.
 */
package com.SoldeBex.Data;

import java.util.Arrays;

/** A trace's samples, with the time of the first sample and the interval between samples */
public class FloatArrayWrapper
{
	protected float[] data = new float[0];
	protected float sampleInterval = 1;
	protected float firstSampleCoord = 0;

	public int length()
	{
		return this.data.length;
	}

	/**
	 * Returns the held array itself, so a change made through it changes the samples.
	 */
	public float[] array()
	{
		return this.data;
	}

	/** Holds a copy of the first count values of the array, which the caller may reuse */
	public void insertArray(float[] values, int count)
	{
		this.data = Arrays.copyOf(values, count);
	}

	/** Copies the samples to the start of the array, as many as it holds */
	public void copyToArray(float[] values)
	{
		// Copies the smaller of the two lengths: a shorter target gets the first samples, and a
		// longer one keeps its tail as it was.
		System.arraycopy(this.data, 0, values, 0, Math.min(this.data.length, values.length));
	}

	public float getSampleInterval()
	{
		return this.sampleInterval;
	}

	public void setSampleInterval(float interval)
	{
		this.sampleInterval = interval;
	}

	public void setFirstSampleCoord(float coord)
	{
		this.firstSampleCoord = coord;
	}
}
