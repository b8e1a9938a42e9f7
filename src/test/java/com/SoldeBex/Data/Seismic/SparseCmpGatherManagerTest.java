/*
 * Checks that the sparse CMP gather manager writes one file per midpoint bin. It must keep only
 * traces whose offset lies within its limits and whose azimuth is far enough from traces already
 * kept in that bin. The helper builds traces from midpoint, azimuth and offset, and records counts
 * the records of an output file. flush(false) keeps the bin's kept azimuths, and flush(true)
 * forgets them.
 */
package com.SoldeBex.Data.Seismic;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTraceHeader;
import com.SoldeBex.Ensemble.Tools_Ensemble;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class SparseCmpGatherManagerTest
{
	/** One trace a row of {midpoint x, midpoint y, azimuth, offset} */
	static Ensemble ensemble(double[][] rows)
	{
		Ensemble ensemble = new Ensemble();

		for(int trace = 0; trace < rows.length; trace++)
		{
			ensemble.addTrace();
		}

		Tools_Ensemble.setHeaderValue(ensemble, Tools_Ensemble.SOURCE, Tools_Ensemble.X, 0, 0, 0);
		Tools_Ensemble.setHeaderValue(ensemble, Tools_Ensemble.SOURCE, Tools_Ensemble.Y, 0, 0, 0);
		Tools_Ensemble.setHeaderValue(ensemble, Tools_Ensemble.RECEIVER, Tools_Ensemble.X, 0, 0, 0);
		Tools_Ensemble.setHeaderValue(ensemble, Tools_Ensemble.RECEIVER, Tools_Ensemble.Y, 0, 0, 0);

		for(int trace = 0; trace < rows.length; trace++)
		{
			double[] row = rows[trace];
			// Azimuth runs clockwise from the y axis: azimuth 90 and offset 200 give dx = 100 and
			// dy = 0, so source (-90, 10) and receiver (110, 10) sit around midpoint (10, 10).
			double dx = row[3] / 2 * Math.sin(Math.toRadians(row[2]));
			double dy = row[3] / 2 * Math.cos(Math.toRadians(row[2]));
			EnsembleTraceHeader header = ensemble.trace(trace).header();
			header.putDouble(0, row[0] - dx);
			header.putDouble(1, row[1] - dy);
			header.putDouble(2, row[0] + dx);
			header.putDouble(3, row[1] + dy);
			ensemble.trace(trace).data().insertArray(new float[] { trace, 1, 2 }, 3);
		}

		// Azimuth and offset come from the coordinates just written.
		Tools_Ensemble.computeAzimuthAndOffset(ensemble);
		return ensemble;
	}

	static int records(Path file) throws Exception
	{
		int count = 0;

		try(DataInputStream in = new DataInputStream(new FileInputStream(file.toFile())))
		{
			while(in.available() > 0)
			{
				// A record is an int count of 8-byte values, then an int sample count, 4 more
				// bytes, and that many 4-byte samples.
				in.skipNBytes(in.readInt() * 8L);
				int samples = in.readInt();
				in.skipNBytes(4 + samples * 4L);
				count++;
			}
		}

		return count;
	}

	@Test
	void keepsTracesApartInAzimuthWithinTheOffsetLimitsOfEachMidpointBin(@TempDir Path folder) throws Exception
	{
		SparseCmpGatherManager manager = new SparseCmpGatherManager(folder.toString());
		manager.lowerLimit = 100;
		manager.upperLimit = 1000;
		manager.prepare(100, 30);
		manager.append(ensemble(new double[][] {
			{ 10, 10, 90, 200 },      // kept
			{ 20, 30, 100, 400 },     // 10 degrees from a kept trace: left out
			{ 50, 50, 270, 1000 },    // kept: opposite azimuth, offset at the upper limit
			{ 60, 20, 350, 300 },     // kept
			{ 70, 70, 10, 300 },      // 20 degrees across north from the last: left out
			{ 30, 30, 180, 50 },      // offset below the lower limit
			{ 30, 30, 180, 1200 },    // offset above the upper limit
			{ 150, -10, 95, 200 } })); // another bin
		manager.flush(false);
		manager.append(ensemble(new double[][] { { 10, 10, 85, 200 } }));   // still remembered: left out
		manager.flush(true);
		manager.append(ensemble(new double[][] { { 10, 10, 85, 200 } }));   // forgotten: kept
		manager.flush(true);

		// Bin 0_0 keeps three traces from the first ensemble and one after the second flush(true),
		// so four; midpoint (150, -10) lands in bin 1_-1, so bin numbers are floored, not
		// truncated.
		assertEquals(4, records(folder.resolve("sparse_cmp_0_0.bin")));
		assertEquals(1, records(folder.resolve("sparse_cmp_1_-1.bin")));
		assertEquals(2, folder.toFile().list().length);
	}
}
