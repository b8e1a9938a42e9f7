/*
 * Tests header filling, noise-level flagging and inline/crossline binning in Tools_Ensemble on
 * small hand-made ensembles. The ensemble helper makes one 20-sample trace for each level and no
 * header entries, so each tool must add the entries it writes. flags reads the trace dead entry
 * back for every trace.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Math.Grid3D_Conversion;

import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class Tools_EnsembleTest
{
	/** One trace a level: its samples all hold that value */
	static Ensemble ensemble(double... levels)
	{
		Ensemble ensemble = new Ensemble();

		for(double level : levels)
		{
			float[] samples = new float[20];
			Arrays.fill(samples, (float)level);
			ensemble.addTrace().data().insertArray(samples, samples.length);
		}

		return ensemble;
	}

	/**
	 * Reads the dead flag of every trace so the noise tests can compare all flags as one array.
	 */
	static boolean[] flags(Ensemble ensemble)
	{
		int dead = ensemble.dictionary().getEntryIndex(Tools_Ensemble.TRACE, Tools_Ensemble.DEAD);
		boolean[] flags = new boolean[ensemble.traceCount()];

		for(int trace = 0; trace < flags.length; trace++)
		{
			flags[trace] = ensemble.trace(trace).header().getBool(dead);
		}

		return flags;
	}

	@Test
	void headerValuesStepFromTheFirstTrace()
	{
		Ensemble ensemble = ensemble(1, 1, 1, 1);
		// Fills from trace 1 on, stepping 0.5 a trace: traces 1, 2 and 3 get 5.5, 6.0 and 6.5,
		// while trace 0 keeps the 0 a new entry starts with.
		Tools_Ensemble.setHeaderValue(ensemble, "trace", "static", 1, 5.5, 0.5);
		// Fills from trace 0, so trace 3 gets 100 + 3 * 3 = 109, held in a Long entry.
		Tools_Ensemble.setHeaderLong(ensemble, "trace", "sequence", 0, 100, 3);
		int value = ensemble.dictionary().getEntryIndex("trace", "static");
		int sequence = ensemble.dictionary().getEntryIndex("trace", "sequence");

		assertEquals(DataType.Double, ensemble.dictionary().entries.get(value).dataType);
		assertEquals(DataType.Long, ensemble.dictionary().entries.get(sequence).dataType);
		assertEquals(0, ensemble.trace(0).header().getDouble(value));
		assertEquals(6.5, ensemble.trace(3).header().getDouble(value));
		assertEquals(109, ensemble.trace(3).header().getLong(sequence));

		// An existing entry keeps its index and type
		Tools_Ensemble.setHeaderValue(ensemble, "TRACE", "SEQUENCE", 0, -1, 0);
		// The upper-case names found the sequence entry, so no third entry appeared, and the value
		// -1 with step 0 went into every trace.
		assertEquals(2, ensemble.dictionary().entries.size());
		assertEquals(-1, ensemble.trace(2).header().getLong(sequence));
	}

	@Test
	void tracesOutsideThePercentagesOfTheMedianLevelAreFlaggedDead()
	{
		Ensemble ensemble = ensemble(1, -1, 1, 1, 10, 0.05);
		// The levels' magnitudes 1, 1, 1, 1, 10 and 0.05 have median 1. At 300 % the upper limit
		// is 3 and at 10 % the lower limit is 0.1, so only the traces at 10 and 0.05 are flagged;
		// the -1 trace counts as level 1.
		new Tools_Ensemble().computeNoiseLevel(ensemble, true, true, 300, 10, false);
		int level = ensemble.dictionary().getEntryIndex(Tools_Ensemble.TRACE, Tools_Ensemble.NOISE);
		assertArrayEquals(new boolean[] { false, false, false, false, true, true }, flags(ensemble));
		// The stored level of the loud trace is its sample value, 10.
		assertEquals(10, ensemble.trace(4).header().getDouble(level), 1e-6);

		// liveOnly keeps an earlier flag; otherwise every flag is written again
		ensemble.trace(0).header().putBool(ensemble.dictionary().getEntryIndex(Tools_Ensemble.TRACE, Tools_Ensemble.DEAD), true);
		new Tools_Ensemble().computeNoiseLevel(ensemble, false, true, 300, 10, true);
		assertTrue(flags(ensemble)[0]);
		// Run again with the last switch off, trace 0, which sits at the median level, is written
		// live again.
		new Tools_Ensemble().computeNoiseLevel(ensemble, false, true, 300, 10, false);
		assertFalse(flags(ensemble)[0]);

		Ensemble unflagged = ensemble(1, 10, 0);
		// With the first two switches off nothing is flagged, although 10 and 0 lie outside the
		// limits, and no noise entry is made.
		new Tools_Ensemble().computeNoiseLevel(unflagged, false, false, 300, 10, false);
		assertArrayEquals(new boolean[3], flags(unflagged));
		assertFalse(unflagged.dictionary().containsEntry(Tools_Ensemble.TRACE, Tools_Ensemble.NOISE));
	}

	@Test
	void inlineAndCrosslineAreTheMidpointBins()
	{
		Ensemble ensemble = ensemble(1);
		Grid3D_Conversion grid = new Grid3D_Conversion();
		grid.setBinSize(50, 20);
		// With no coordinates yet, nothing is computed and no entry is added.
		Tools_Ensemble.computeInlineCrossline(ensemble, grid);
		assertEquals(0, ensemble.dictionary().entries.size());

		Tools_Ensemble.setHeaderValue(ensemble, Tools_Ensemble.SOURCE, Tools_Ensemble.X, 0, 0, 0);
		Tools_Ensemble.setHeaderValue(ensemble, Tools_Ensemble.SOURCE, Tools_Ensemble.Y, 0, -100, 0);
		Tools_Ensemble.setHeaderValue(ensemble, Tools_Ensemble.RECEIVER, Tools_Ensemble.X, 0, 250, 0);
		Tools_Ensemble.setHeaderValue(ensemble, Tools_Ensemble.RECEIVER, Tools_Ensemble.Y, 0, 30, 0);
		// The midpoint of (0, -100) and (250, 30) is (125, -35); with bins of 50 and 20 that is
		// 2.5 and -1.75. The test expects inline 2 and crossline -2, so a negative bin is not
		// truncated toward zero.
		Tools_Ensemble.computeInlineCrossline(ensemble, grid);
		EnsembleTraceHeader header = ensemble.trace(0).header();
		assertEquals(2, header.getInt(ensemble.dictionary().getEntryIndex(Tools_Ensemble.TRACE, Tools_Ensemble.INLINE)));
		assertEquals(-2, header.getInt(ensemble.dictionary().getEntryIndex(Tools_Ensemble.TRACE, Tools_Ensemble.CROSSLINE)));
	}
}
