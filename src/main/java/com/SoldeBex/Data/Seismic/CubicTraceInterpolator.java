/*
 * Resamples one trace onto a new time axis: prepareInput keeps the input samples and their timing,
 * then interpolate fills an output array of any length from them, so prepareInput must be called
 * first.
 */
package com.SoldeBex.Data.Seismic;

/** Resamples a trace by cubic (Catmull-Rom) interpolation, which passes through the input samples */
public class CubicTraceInterpolator
{
	protected float[] input = new float[0];
	protected float inputFirstTime = 0;
	protected float inputInterval = 1;

	/** Sets the input samples: sample j lies at firstTime + j * inInterval */
	public void prepareInput(float[] in, float firstTime, float inInterval)
	{
		this.input = in;
		this.inputFirstTime = firstTime;
		this.inputInterval = inInterval;
	}

	/** Fills out[k] with the input at firstTime + k * outInterval; 0 outside the input */
	public void interpolate(float[] out, float firstTime, float outInterval)
	{
		int last = this.input.length - 1;

		for(int k = 0; k < out.length; k++)
		{
			// position is the output time measured in input samples: with input first time 0 and
			// interval 4, output time 10 gives 2.5.
			double position = (firstTime + k * outInterval - this.inputFirstTime) / this.inputInterval;

			if(last < 0 || position < 0 || position > last)
			{
				out[k] = 0;
				continue;
			}

			// j is capped at last - 1 so that f reaches 1 at the final sample; a neighbour past
			// either end repeats the edge sample.
			int j = Math.min((int)position, Math.max(last - 1, 0));
			double f = position - j;
			double p0 = this.input[Math.max(j - 1, 0)];
			double p1 = this.input[j];
			double p2 = this.input[Math.min(j + 1, last)];
			double p3 = this.input[Math.min(j + 2, last)];

			out[k] = (float)(p1 + 0.5 * f * (p2 - p0 + f * (2 * p0 - 5 * p1 + 4 * p2 - p3 + f * (3 * (p1 - p2) + p3 - p0))));
		}
	}
}
