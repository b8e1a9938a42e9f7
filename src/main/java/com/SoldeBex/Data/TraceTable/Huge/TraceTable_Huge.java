/*
 * Streams the header values of many ensembles into a flat binary file. The constructor fixes the
 * columns from a template's dictionary and removes any old data. appendEnsemble encodes rows into
 * an in-memory buffer and appends that buffer to DATA_FILE after every ensemblesPerWrite
 * ensembles. finishedAppending writes whatever is left, then the description; it must be called
 * last, or the buffered rows never reach the file and no description exists.
 */
package com.SoldeBex.Data.TraceTable.Huge;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Ensemble.EnsembleTraceHeader;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A table of trace headers kept on disk, one row a trace and one column an entry of the template's dictionary;
 * each appended ensemble's values are found by their entry's type and name.
 * Under its folder: DATA_FILE holds the rows, each column's value as a big-endian double; DESCRIPTION_FILE
 * holds the table's name, row count, column count and one line a column (type, name, data type, tab separated).
 */
public class TraceTable_Huge
{
	public static final String DATA_FILE = "trace_table.bin";
	public static final String DESCRIPTION_FILE = "trace_table.txt";

	protected String dir;
	protected String name;
	protected EnsembleHeaderDictionary columns;
	protected int ensemblesPerWrite;
	protected int bufferedEnsembles = 0;
	protected long rowCount = 0;
	protected ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	protected DataOutputStream buffer = new DataOutputStream(this.bytes);

	/** ensemblesPerWrite: the appended ensembles are kept in memory and written to disk this many at a time */
	public TraceTable_Huge(String dirIn, String nameIn, Ensemble template, int ensemblesPerWrite)
	{
		this.dir = dirIn;
		this.name = nameIn;
		// An exact copy, so entries added to the template's dictionary later do not add columns.
		this.columns = template.dictionary().createExactCopy();
		// Values below 1 become 1, which writes after every ensemble.
		this.ensemblesPerWrite = Math.max(ensemblesPerWrite, 1);
		// The description file is not removed here; finishedAppending rewrites it.
		new File(dirIn, DATA_FILE).delete();                         // A new table starts with no rows
	}

	/** Appends a row for each trace of the ensemble; returns the number appended */
	public int appendEnsemble(Ensemble ensemble)
	{
		try
		{
			// Columns are matched by type and name in each ensemble, so ensembles whose
			// dictionaries are ordered differently still fill the same columns.
			int[] entryIndexes = new int[this.columns.entries.size()];               // Each column's entry in this ensemble

			for(int column = 0; column < entryIndexes.length; column++)
			{
				EnsembleHeaderDictionary.Entry entry = this.columns.entries.get(column);
				entryIndexes[column] = ensemble.dictionary().getEntryIndex(entry.type, entry.name);
			}

			for(int trace = 0; trace < ensemble.traceCount(); trace++)
			{
				EnsembleTraceHeader header = ensemble.trace(trace).header();

				for(int index : entryIndexes)
				{
					this.buffer.writeDouble(index < 0 ? 0 : header.getDouble(index));      // A column the ensemble lacks gets 0
				}
			}

			// rowCount includes the buffered rows, so it runs ahead of the file until the next
			// write.
			this.rowCount += ensemble.traceCount();

			// Example: with ensemblesPerWrite 3, the buffer is written after the 3rd, 6th and 9th
			// ensembles.
			if(++this.bufferedEnsembles >= this.ensemblesPerWrite)
			{
				this.write();
			}

			return ensemble.traceCount();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return 0;
		}
	}

	/** Writes the rows still in memory and the description */
	public void finishedAppending(Logger logger)
	{
		try
		{
			this.write();

			try(PrintWriter writer = new PrintWriter(new File(this.dir, DESCRIPTION_FILE)))
			{
				writer.println(this.name);
				writer.println(this.rowCount);
				writer.println(this.columns.entries.size());

				for(EnsembleHeaderDictionary.Entry entry : this.columns.entries)
				{
					writer.println(entry.type + "\t" + entry.name + "\t" + entry.dataType);
				}
			}

			logger.log(Level.INFO, "Trace table: " + this.rowCount + " rows in " + this.dir);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	protected void write() throws Exception
	{
		// Opens in append mode, so each write adds to the rows of earlier writes.
		try(OutputStream out = new BufferedOutputStream(new FileOutputStream(new File(this.dir, DATA_FILE), true)))
		{
			this.bytes.writeTo(out);
		}

		// The buffer and the count are cleared only after a successful write; if the write fails,
		// the rows stay buffered and the next append tries again.
		this.bytes.reset();
		this.bufferedEnsembles = 0;
	}
}
