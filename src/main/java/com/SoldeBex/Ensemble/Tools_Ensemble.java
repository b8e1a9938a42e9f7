/*
 * Static helpers that find header entries by the type and name constants below. They compute
 * geometry (offset, azimuth and midpoint bins) from source and receiver coordinates, fill header
 * values in sequence, and flag dead traces by RMS level. The geometry helpers return without a
 * word when any coordinate entry is missing. The helpers create the entries they write through
 * addEntry, so running one again overwrites the values in place. computeNoiseLevel is the only
 * instance method.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Arrays;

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
	public static final String INLINE = "INLINE";
	public static final String CROSSLINE = "CROSSLINE";
	public static final String NOISE = "NOISE";
	public static final String DEAD = "DEAD";

	/** The entries of the source X and Y and the receiver X and Y, in that order, or null when one is missing */
	public static int[] coordinateEntries(EnsembleHeaderDictionary dictionary)
	{
		int[] entries = {dictionary.getEntryIndex(SOURCE, X), dictionary.getEntryIndex(SOURCE, Y),
			dictionary.getEntryIndex(RECEIVER, X), dictionary.getEntryIndex(RECEIVER, Y)};

		// Every caller that unpacks the array relies on the order SX, SY, RX, RY.
		return Arrays.stream(entries).allMatch(index -> index >= 0) ? entries : null;
	}

	/**
	 * Writes each trace's offset (source to receiver distance) and azimuth (degrees clockwise from north,
	 * source to receiver) to its header and its offset field. An ensemble without source and receiver
	 * coordinates is left as it is.
	 */
	public static void computeAzimuthAndOffset(Ensemble ensemble)
	{
		EnsembleHeaderDictionary dictionary = ensemble.dictionary();
		int[] coordinates = coordinateEntries(dictionary);

		if(coordinates == null)
		{
			return;
		}

		int sx = coordinates[0], sy = coordinates[1], rx = coordinates[2], ry = coordinates[3];

		int offsetIndex = dictionary.addEntry(TRACE, OFFSET, DataType.Double);
		int azimuthIndex = dictionary.addEntry(TRACE, AZIMUTH, DataType.Double);

		for(int index = 0; index < ensemble.traceCount(); index++)
		{
			EnsembleTrace trace = ensemble.trace(index);
			double dx = trace.header().getDouble(rx) - trace.header().getDouble(sx);
			double dy = trace.header().getDouble(ry) - trace.header().getDouble(sy);
			// atan2(dx, dy), east over north, measures clockwise from north: a receiver due east
			// gives 90, due south 180, and due west -90, which becomes 270 below.
			double azimuth = Math.toDegrees(Math.atan2(dx, dy));

			trace.offset = Math.hypot(dx, dy);
			trace.header().putDouble(offsetIndex, trace.offset);
			trace.header().putDouble(azimuthIndex, azimuth < 0 ? azimuth + 360 : azimuth);
		}
	}

	/** Adds the entry when missing (Double); trace i from firstTrace on gets value + (i - firstTrace) * step */
	public static void setHeaderValue(Ensemble ensemble, String type, String name, int firstTrace, double value, double step)
	{
		try
		{
			int index = ensemble.dictionary().addEntry(type, name, DataType.Double);

			// Traces before firstTrace are skipped; a negative firstTrace starts the loop at 0,
			// but the sequence still counts from firstTrace. Example: firstTrace 2, value 100 and
			// step 5 give traces 2, 3 and 4 the values 100, 105 and 110.
			for(int trace = Math.max(firstTrace, 0); trace < ensemble.traceCount(); trace++)
			{
				ensemble.trace(trace).header().putDouble(index, value + (trace - firstTrace) * step);
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** As setHeaderValue, in whole numbers: the entry, when missing, is added as Long */
	public static void setHeaderLong(Ensemble ensemble, String type, String name, int firstTrace, long value, long step)
	{
		try
		{
			int index = ensemble.dictionary().addEntry(type, name, DataType.Long);

			// The value is computed in long, then stored as a double by the header.
			for(int trace = Math.max(firstTrace, 0); trace < ensemble.traceCount(); trace++)
			{
				ensemble.trace(trace).header().putLong(index, value + (trace - firstTrace) * step);
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Writes the grid's inline and crossline bin numbers of each trace's midpoint (halfway from source to
	 * receiver) to its TRACE INLINE and TRACE CROSSLINE entries. An ensemble without source and receiver
	 * coordinates is left as it is.
	 */
	public static void computeInlineCrossline(Ensemble ensemble, Grid3D_Conversion grid)
	{
		try
		{
			EnsembleHeaderDictionary dictionary = ensemble.dictionary();
			int[] coordinates = coordinateEntries(dictionary);

			if(coordinates == null)
			{
				return;
			}

			int sx = coordinates[0], sy = coordinates[1], rx = coordinates[2], ry = coordinates[3];

			int inlineIndex = dictionary.addEntry(TRACE, INLINE, DataType.Int);
			int crosslineIndex = dictionary.addEntry(TRACE, CROSSLINE, DataType.Int);

			for(int index = 0; index < ensemble.traceCount(); index++)
			{
				EnsembleTraceHeader header = ensemble.trace(index).header();
				// Uses the same midpoint and grid calls as SparseCmpGatherManager.append, so both
				// assign a trace to the same bin when their grids are set up alike.
				header.putInt(inlineIndex, grid.inline((header.getDouble(sx) + header.getDouble(rx)) / 2));
				header.putInt(crosslineIndex, grid.crossline((header.getDouble(sy) + header.getDouble(ry)) / 2));
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Finds each trace's RMS level and flags dead, in the Bool entry TRACE DEAD, the traces whose level is
	 * above upper percent or below lower percent of the median level of the ensemble.
	 *
	 * @param storeLevel true: each trace's RMS level is also written to its TRACE NOISE entry (Double)
	 * @param flagDead true: the traces outside the limits are flagged; false: no flag is written
	 * @param liveOnly true: traces already flagged dead stay flagged and are left out of the median
	 */
	public void computeNoiseLevel(Ensemble ensemble, boolean storeLevel, boolean flagDead, float upper, float lower, boolean liveOnly)
	{
		try
		{
			// The DEAD entry is added even when flagDead is false, so it always exists and reads
			// false for traces never flagged.
			int deadIndex = ensemble.dictionary().addEntry(TRACE, DEAD, DataType.Bool);
			int levelIndex = storeLevel ? ensemble.dictionary().addEntry(TRACE, NOISE, DataType.Double) : -1;
			double[] levels = new double[ensemble.traceCount()];
			double[] live = new double[levels.length];
			int liveCount = 0;

			for(int index = 0; index < levels.length; index++)
			{
				EnsembleTrace trace = ensemble.trace(index);
				double sum = 0;

				for(float sample : trace.data().array())
				{
					sum += sample * sample;
				}

				// RMS = sqrt(sum of squares / sample count); an empty trace divides by 1 and gets
				// 0. Example: samples 3 and -4 give sqrt(25 / 2) ≈ 3.54.
				levels[index] = Math.sqrt(sum / Math.max(trace.data().length(), 1));

				if(storeLevel)
				{
					trace.header().putDouble(levelIndex, levels[index]);
				}

				// With liveOnly false, every trace enters the median, flagged earlier or not.
				if(liveOnly == false || trace.header().getBool(deadIndex) == false)
				{
					live[liveCount++] = levels[index];
				}
			}

			// Returns before sorting when flagging is off or no live trace exists, so no flags
			// change; the levels have still been stored.
			if(flagDead == false || liveCount == 0)
			{
				return;
			}

			Arrays.sort(live, 0, liveCount);
			// Averages the two middle values, which are the same value when liveCount is odd.
			// Example: 1, 2, 4, 8 gives (2 + 4) / 2 = 3.
			double median = (live[(liveCount - 1) / 2] + live[liveCount / 2]) / 2;

			for(int index = 0; index < levels.length; index++)
			{
				EnsembleTraceHeader header = ensemble.trace(index).header();
				// The limits are percentages of the median: with median 3, upper 300 and lower 10,
				// levels above 9 or below 0.3 are flagged; a median of 0 flags every nonzero
				// level.
				boolean noisy = levels[index] > median * upper / 100 || levels[index] < median * lower / 100;
				// With liveOnly false, the flag is rewritten from the level alone, so an earlier
				// DEAD flag can be cleared.
				header.putBool(deadIndex, noisy || (liveOnly && header.getBool(deadIndex)));
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
