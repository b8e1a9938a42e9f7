/*
 * Sorts traces into midpoint bins and, in each bin, keeps only traces whose azimuth differs from
 * every trace already kept by at least minBearing. Each kept trace's bytes are buffered in its bin
 * until flush appends them to that bin's file. Calls go prepare, then append once per ensemble,
 * then flush; flush may also come between appends. Passing forget drops the bins and their
 * azimuths, so later traces are judged from scratch.
 */
package com.SoldeBex.Data.Seismic;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Sparse CMP gathers: traces binned by midpoint (halfway from source to receiver, Tools_Ensemble's SOURCE and
 * RECEIVER X and Y), a trace kept only when no trace kept in its bin lies nearer than minBearing in azimuth.
 * Each bin is written to its own file under rootDir, sparse_cmp_INLINE_CROSSLINE.bin, one record a trace:
 * header value count (int), the header values (doubles), sample count (int), sample interval (float), samples
 * (floats), all big-endian.
 */
public class SparseCmpGatherManager
{
	/**
	 * Compared with trace.offset; a value equal to either limit is kept.
	 */
	public double upperLimit = 100000;       // Offsets kept: from lowerLimit to upperLimit
	public double lowerLimit = 0;

	protected String rootDir;
	protected double minBearing = 0;
	protected Grid3D_Conversion grid = new Grid3D_Conversion();
	/**
	 * Keyed "inline_crossline", which also names each bin's file; insertion order sets the order
	 * in which flush writes the files.
	 */
	protected LinkedHashMap<String, Bin> bins = new LinkedHashMap<String, Bin>();

	protected class Bin
	{
		ArrayList<Double> azimuths = new ArrayList<Double>();     // Of the traces kept
		ByteArrayOutputStream pending = new ByteArrayOutputStream(); // Kept traces not yet written
	}

	public SparseCmpGatherManager(String rootDirIn)
	{
		this.rootDir = rootDirIn;
	}

	/** maxError: the midpoint bin size; minBearing: the least azimuth difference, degrees, of two traces kept in a bin */
	public void prepare(double maxError, double minBearingIn)
	{
		// Square bins: maxError sets both bin dimensions of the grid.
		this.grid.setBinSize(maxError, maxError);
		this.minBearing = minBearingIn;
	}

	/** Bins the ensemble's traces; an ensemble without source and receiver coordinates is left out */
	public void append(Ensemble ensemble)
	{
		try
		{
			EnsembleHeaderDictionary dictionary = ensemble.dictionary();
			int[] coordinates = Tools_Ensemble.coordinateEntries(dictionary);

			if(coordinates == null)
			{
				return;
			}

			int sx = coordinates[0], sy = coordinates[1], rx = coordinates[2], ry = coordinates[3];

			// Azimuth is computed only when the dictionary lacks it; computeAzimuthAndOffset adds
			// the entry, so azimuthIndex below then points at it.
			if(dictionary.containsEntry(Tools_Ensemble.TRACE, Tools_Ensemble.AZIMUTH) == false)
			{
				Tools_Ensemble.computeAzimuthAndOffset(ensemble);
			}

			int azimuthIndex = dictionary.getEntryIndex(Tools_Ensemble.TRACE, Tools_Ensemble.AZIMUTH);

			for(int index = 0; index < ensemble.traceCount(); index++)
			{
				EnsembleTrace trace = ensemble.trace(index);

				if(trace.offset < this.lowerLimit || trace.offset > this.upperLimit)
				{
					continue;
				}

				int inline = this.grid.inline((trace.header().getDouble(sx) + trace.header().getDouble(rx)) / 2);
				int crossline = this.grid.crossline((trace.header().getDouble(sy) + trace.header().getDouble(ry)) / 2);
				// Example key: inline 12 and crossline 7 give "12_7".
				Bin bin = this.bins.computeIfAbsent(inline + "_" + crossline, key -> new Bin());
				double azimuth = trace.header().getDouble(azimuthIndex);

				// A trace is kept only when every azimuth already kept in its bin is at least
				// minBearing away; minBearing 0 keeps every trace, since bearing is never
				// negative. Example: with minBearing 10 and 355 kept, azimuth 3 is 8 away and is
				// dropped.
				if(bin.azimuths.stream().noneMatch(kept -> this.bearing(kept, azimuth) < this.minBearing))
				{
					bin.azimuths.add(azimuth);
					// Writes a value for every dictionary entry, and each record states its own
					// count, since the dictionaries of different ensembles may differ in size.
					this.write(new DataOutputStream(bin.pending), trace, dictionary.entries.size());
				}
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Appends each bin's traces not yet written to its file; forget: the bins are then emptied */
	public void flush(boolean forget)
	{
		try
		{
			for(String key : this.bins.keySet())
			{
				// Opens the file in append mode, so records from earlier flushes and earlier runs
				// stay in it; a bin with nothing pending still creates an empty file.
				try(FileOutputStream out = new FileOutputStream(new File(this.rootDir, "sparse_cmp_" + key + ".bin"), true))
				{
					this.bins.get(key).pending.writeTo(out);
				}

				// Reset only after the write, so the same traces are not appended again at the
				// next flush.
				this.bins.get(key).pending.reset();
			}

			if(forget)
			{
				this.bins.clear();
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** The angle between two azimuths, degrees, from 0 to 180 */
	protected double bearing(double first, double second)
	{
		// Example: 350 and 10 differ by 340, giving min(340, 20) = 20.
		double difference = Math.abs(first - second) % 360;
		return Math.min(difference, 360 - difference);
	}

	protected void write(DataOutputStream out, EnsembleTrace trace, int valueCount) throws Exception
	{
		out.writeInt(valueCount);

		for(int index = 0; index < valueCount; index++)
		{
			out.writeDouble(trace.header().getDouble(index));
		}

		out.writeInt(trace.data().length());
		out.writeFloat(trace.data().getSampleInterval());

		for(float sample : trace.data().array())
		{
			out.writeFloat(sample);
		}
	}
}
