package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.DataType;

/** Computations over the traces of an ensemble */
public class Tools_Ensemble
{
	// The header entries that these tools find by meaning: entry types, then entry names
	public static final String SOURCE = "SOURCE";
	public static final String RECEIVER = "RECEIVER";
	public static final String TRACE = "TRACE";
	public static final String X = "X";
	public static final String Y = "Y";
	public static final String OFFSET = "OFFSET";
	public static final String AZIMUTH = "AZIMUTH";

	/**
	 * Writes each trace's offset (source to receiver distance) and azimuth (degrees clockwise from north,
	 * source to receiver) to its header and its offset field. An ensemble without source and receiver
	 * coordinates is left as it is.
	 */
	public static void computeAzimuthAndOffset(Ensemble ensemble)
	{
		EnsembleHeaderDictionary dictionary = ensemble.dictionary();
		int sx = dictionary.getEntryIndex(SOURCE, X);
		int sy = dictionary.getEntryIndex(SOURCE, Y);
		int rx = dictionary.getEntryIndex(RECEIVER, X);
		int ry = dictionary.getEntryIndex(RECEIVER, Y);

		if(sx < 0 || sy < 0 || rx < 0 || ry < 0)
		{
			return;
		}

		int offsetIndex = dictionary.addEntry(TRACE, OFFSET, DataType.Double);
		int azimuthIndex = dictionary.addEntry(TRACE, AZIMUTH, DataType.Double);

		for(int index = 0; index < ensemble.traceCount(); index++)
		{
			EnsembleTrace trace = ensemble.trace(index);
			double dx = trace.header().getDouble(rx) - trace.header().getDouble(sx);
			double dy = trace.header().getDouble(ry) - trace.header().getDouble(sy);
			double azimuth = Math.toDegrees(Math.atan2(dx, dy));

			trace.offset = Math.hypot(dx, dy);
			trace.header().putDouble(offsetIndex, trace.offset);
			trace.header().putDouble(azimuthIndex, azimuth < 0 ? azimuth + 360 : azimuth);
		}
	}
}
