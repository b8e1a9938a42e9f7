/*
 * Reopens a table that TraceTable_Huge wrote: it reads the description, works out the row count
 * from the data file's size, and reports a mismatch through ExceptionMonitor.
 */
package com.SoldeBex.Data.TraceTable.Huge;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Opens a TraceTable_Huge again from its folder: the rows that its data file holds, checked against its description */
public class TraceTable_Huge_Wrapper
{
	protected long rowCount = 0;

	public TraceTable_Huge_Wrapper(String dirIn)
	{
		try
		{
			List<String> lines = Files.readAllLines(new File(dirIn, TraceTable_Huge.DESCRIPTION_FILE).toPath());

			// The rows that the data file holds, which the description's row count must match
			long rowBytes = Long.parseLong(lines.get(2)) * Double.BYTES;
			// Description line index 2 is the column count and index 1 the row count, following
			// finishedAppending's order. Example: 10 columns make 80-byte rows, so an 8000-byte
			// file holds 100 rows; the division drops any trailing partial row. On a mismatch,
			// rowCount keeps the count taken from the file.
			this.rowCount = new File(dirIn, TraceTable_Huge.DATA_FILE).length() / Math.max(rowBytes, 1);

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

	public long getRowCount()
	{
		return this.rowCount;
	}
}
