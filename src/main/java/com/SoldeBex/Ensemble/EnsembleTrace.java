/*
 * Pairs a trace's header values with its samples; offset is a plain field that
 * computeAzimuthAndOffset fills together with the TRACE OFFSET header entry.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.FloatArrayWrapper;

/** One trace: its header values and its samples */
public class EnsembleTrace
{
	public double offset = 0;

	protected EnsembleTraceHeader header = new EnsembleTraceHeader();
	protected FloatArrayWrapper data = new FloatArrayWrapper();

	public EnsembleTraceHeader header()
	{
		return this.header;
	}

	public FloatArrayWrapper data()
	{
		return this.data;
	}
}
