package com.SoldeBex.Data.TraceTable.Huge;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Opens a TraceTable_Huge again from its folder: its description and its row count */
public class TraceTable_Huge_Wrapper
{
	protected String dir;
	protected String name = "";
	protected EnsembleHeaderDictionary columns = new EnsembleHeaderDictionary();
	protected long rowCount = 0;

	public TraceTable_Huge_Wrapper(String dirIn)
	{
		this.dir = dirIn;

		try
		{
			List<String> lines = Files.readAllLines(new File(dirIn, TraceTable_Huge.DESCRIPTION_FILE).toPath());
			this.name = lines.get(0);

			for(String line : lines.subList(3, 3 + Integer.parseInt(lines.get(2))))
			{
				String[] parts = line.split("\t", -1);
				EnsembleHeaderDictionary.Entry entry = this.columns.new Entry();
				entry.type = parts[0];
				entry.name = parts[1];
				entry.dataType = DataType.valueOf(parts[2]);
				this.columns.entries.add(entry);
			}

			// The rows that the data file holds, which the description's row count must match
			this.rowCount = new File(dirIn, TraceTable_Huge.DATA_FILE).length() / Math.max(this.rowBytes(), 1);

			if(this.rowCount != Long.parseLong(lines.get(1)))
			{
				throw new Exception("Trace table rows: " + this.rowCount + " in the data file, " + lines.get(1) + " described");
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public String getName()
	{
		return this.name;
	}

	/** The table's columns: the entries of the dictionary it was made with */
	public EnsembleHeaderDictionary getColumns()
	{
		return this.columns;
	}

	public long getRowCount()
	{
		return this.rowCount;
	}

	protected long rowBytes()
	{
		return (long)this.columns.entries.size() * Double.BYTES;
	}
}
