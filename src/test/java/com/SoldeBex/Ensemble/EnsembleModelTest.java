/*
 * Exercises the basic ensemble model: header dictionary lookups, adding entries under traces that
 * already exist, dropping killed traces, the float sample wrapper, and the offset and azimuth
 * computed from source and receiver coordinates. Headers are read and written by the entry index
 * the ensemble's dictionary returns, so every test first gets its indices from addEntry or
 * getEntryIndex.
 */
package com.SoldeBex.Ensemble;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.FloatArrayWrapper;
import org.junit.jupiter.api.Test;

class EnsembleModelTest
{
	@Test
	void dictionaryFindsEntriesIgnoringCaseAndGrowsUnderExistingTraces()
	{
		Ensemble ensemble = new Ensemble();
		EnsembleHeaderDictionary dictionary = ensemble.dictionary();
		int sx = dictionary.addEntry("Source", "X", DataType.Double);
		int rx = dictionary.addEntry("Receiver", "X", DataType.Double);
		assertNotEquals(sx, rx);
		// Group and name match regardless of case, so adding an existing pair returns its index
		// instead of making a new entry, even with another type.
		assertEquals(sx, dictionary.addEntry("SOURCE", "x", DataType.Int));
		assertEquals(rx, dictionary.getEntryIndex("receiver", "X"));
		// An absent pair gives -1.
		assertEquals(-1, dictionary.getEntryIndex("Receiver", "Y"));

		EnsembleTrace trace = ensemble.addTrace();
		trace.header().putDouble(rx, 7.5);
		// This entry is added after a trace exists: that trace's header grows, reads 0 for the new
		// entry and keeps its earlier value.
		int fold = dictionary.addEntry("Trace", "Fold", DataType.Int);
		assertEquals(0, trace.header().getDouble(fold));
		trace.header().putInt(fold, 3);
		// An Int written can be read back as a double.
		assertEquals(3, trace.header().getDouble(fold));
		assertEquals(7.5, trace.header().getDouble(rx));
		// Traces added later also start at 0 for the entry.
		assertEquals(0, ensemble.addTrace().header().getDouble(fold));
	}

	@Test
	void removeKilledTracesDropsTracesWithATrueBoolEntry()
	{
		Ensemble ensemble = new Ensemble();
		int count = ensemble.dictionary().addEntry("Source", "Count", DataType.Int);
		int shotDead = ensemble.dictionary().addEntry("Source", "Dead", DataType.Bool);
		int receiverDead = ensemble.dictionary().addEntry("Receiver", "Dead", DataType.Bool);
		EnsembleTrace live = ensemble.addTrace();
		live.header().putInt(count, 4);
		live.header().putBool(shotDead, false);
		ensemble.addTrace().header().putBool(shotDead, true);
		EnsembleTrace alsoLive = ensemble.addTrace();
		ensemble.addTrace().header().putBool(receiverDead, true);

		// A trace goes when any of its Bool entries is true, whether source or receiver. Traces
		// whose Bool entries were never set stay, and the survivors keep their order.
		ensemble.removeKilledTraces();
		assertEquals(2, ensemble.traceCount());
		assertSame(live, ensemble.trace(0));
		assertSame(alsoLive, ensemble.trace(1));
	}

	@Test
	void floatArrayWrapperHoldsACopyOfTheFirstValues()
	{
		float[] values = {1, 2, 3, 4, 5};
		FloatArrayWrapper wrapper = new FloatArrayWrapper();
		// Only the first 3 values are taken, and changing the source array afterwards does not
		// reach the wrapper.
		wrapper.insertArray(values, 3);
		values[0] = 99;
		assertEquals(3, wrapper.length());

		float[] copy = {-1, -1, -1, -1};
		// Only the wrapper's 3 values are copied, leaving the fourth slot as it was.
		wrapper.copyToArray(copy);
		assertArrayEquals(new float[]{1, 2, 3, -1}, copy);
	}

	@Test
	void azimuthAndOffsetFromSourceAndReceiverCoordinates()
	{
		Ensemble ensemble = new Ensemble();
		EnsembleHeaderDictionary d = ensemble.dictionary();
		int sx = d.addEntry(Tools_Ensemble.SOURCE, Tools_Ensemble.X, DataType.Double);
		int sy = d.addEntry(Tools_Ensemble.SOURCE, Tools_Ensemble.Y, DataType.Double);
		int rx = d.addEntry(Tools_Ensemble.RECEIVER, Tools_Ensemble.X, DataType.Double);
		int ry = d.addEntry(Tools_Ensemble.RECEIVER, Tools_Ensemble.Y, DataType.Double);
		// source, receiver, then the expected offset and azimuth (degrees clockwise from north)
		double[][] cases = {{100, 200, 103, 204, 5, Math.toDegrees(Math.atan2(3, 4))}, {0, 0, 0, -7, 7, 180}, {5, 5, -5, 5, 10, 270}};
		for(double[] c : cases)
		{
			EnsembleTrace trace = ensemble.addTrace();
			trace.header().putDouble(sx, c[0]);
			trace.header().putDouble(sy, c[1]);
			trace.header().putDouble(rx, c[2]);
			trace.header().putDouble(ry, c[3]);
		}

		// Adds the trace offset and azimuth entries and also sets each trace's offset field.
		Tools_Ensemble.computeAzimuthAndOffset(ensemble);
		int offset = d.getEntryIndex(Tools_Ensemble.TRACE, Tools_Ensemble.OFFSET);
		int azimuth = d.getEntryIndex(Tools_Ensemble.TRACE, Tools_Ensemble.AZIMUTH);
		for(int i = 0; i < cases.length; i++)
		{
			EnsembleTrace trace = ensemble.trace(i);
			assertEquals(cases[i][4], trace.offset, 1e-9);
			assertEquals(cases[i][4], trace.header().getDouble(offset), 1e-9);
			assertEquals(cases[i][5], trace.header().getDouble(azimuth), 1e-9);
		}

		// without receiver coordinates the ensemble is left as it is
		Ensemble bare = new Ensemble();
		bare.dictionary().addEntry(Tools_Ensemble.SOURCE, Tools_Ensemble.X, DataType.Double);
		bare.addTrace().header().putDouble(0, 50);
		// Only a source X exists here, so no entry is added and the offset field stays 0.
		Tools_Ensemble.computeAzimuthAndOffset(bare);
		assertEquals(1, bare.dictionary().entries.size());
		assertEquals(0, bare.trace(0).offset);
	}
}
