/*
 * Turns trace headers into station rows. The first ensemble handled decides, from its header
 * dictionary, which entries feed the table and which columns they go to. Every later trace adds a
 * row the first time its key value is seen. With merging enabled, a key seen again has its other
 * values compared with its row, and each difference is kept as a text line until saveConflicts
 * writes them out. Values are written and compared through the column's data type, so a stored row
 * and a later comparison agree.
 */
package com.SoldeBex.Geometry;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Ensemble.EnsembleTraceHeader;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fills a table of stations (shots or receivers) from the traces of ensembles: the header entries whose type
 * is the table's name are its columns, the first of them is the station's key, and each station is one row.
 */
public class TableParser
{
	public boolean decimated = false;        // Set by the project: its stations are decimated to bins of decimationBinSize
	public double decimationBinSize = 0;
	public boolean mergeEnabled = false;     // A station seen again is checked against its row for conflicts

	protected Table_Abstract table;
	protected int[] entries;                 // The header entries that fill the table
	protected int[] columns;                 // The table column of each of them
	/**
	 * Key value to table row; keys match only as exact doubles, so 12.0 and 12.0000001 make two
	 * rows.
	 */
	protected HashMap<Double, Integer> rows = new HashMap<Double, Integer>();
	protected ArrayList<String> conflicts = new ArrayList<String>();

	public TableParser(Table_Abstract tableIn)
	{
		this.table = tableIn;
	}

	public void handleEnsemble(Ensemble ensemble)
	{
		try
		{
			// The column layout is built once, from the first ensemble, so later ensembles must
			// number their header entries the same way.
			if(this.entries == null)
			{
				this.prepareColumns(ensemble.dictionary());
			}

			// With no entry of this table's type, entries stays empty, so every call returns here
			// and prepareColumns never runs again.
			if(this.entries.length == 0)
			{
				return;
			}

			for(int trace = 0; trace < ensemble.traceCount(); trace++)
			{
				EnsembleTraceHeader header = ensemble.trace(trace).header();
				double key = header.getDouble(this.entries[0]);
				Integer row = this.rows.get(key);

				if(row == null)
				{
					row = this.table.row_increment();
					this.rows.put(key, row);

					for(int index = 0; index < this.entries.length; index++)
					{
						this.put(row, this.columns[index], header.getDouble(this.entries[index]));
					}
				}
				else if(this.mergeEnabled)
				{
					// Starts at 1 because index 0 is the key, which matched to find the row.
					for(int index = 1; index < this.entries.length; index++)
					{
						int column = this.columns[index];
						// The header value is cut to the column's type before comparing, so an Int
						// column holding 3 matches a header value of 3.7.
						double value = this.stored(column, header.getDouble(this.entries[index]));

						if(this.table.getDouble(row, column) != value)
						{
							this.conflicts.add(key + "\t" + this.table.column_name(column) + "\t" + this.table.getDouble(row, column) + "\t" + value);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			// Traces handled before a failure keep their rows.
			ExceptionMonitor.add(e);
		}
	}

	/** Writes one line a conflict: station key, column, value in the table, value found again */
	public void saveConflicts(String path)
	{
		try(PrintWriter writer = new PrintWriter(path))
		{
			writer.println("station\tcolumn\ttable\tfound");

			for(String conflict : this.conflicts)
			{
				writer.println(conflict);
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	protected void prepareColumns(EnsembleHeaderDictionary dictionary)
	{
		ArrayList<Integer> found = new ArrayList<Integer>();
		ArrayList<Integer> appended = new ArrayList<Integer>();

		for(int index = 0; index < dictionary.entries.size(); index++)
		{
			EnsembleHeaderDictionary.Entry entry = dictionary.entries.get(index);

			if(entry.type.equalsIgnoreCase(this.table.getName()))
			{
				found.add(index);
				// column_append gives the new column's index; dictionary order is kept, so the
				// first matching entry becomes the key.
				appended.add(this.table.column_append(entry.name, entry.dataType));
			}
		}

		this.entries = found.stream().mapToInt(Integer::intValue).toArray();
		this.columns = appended.stream().mapToInt(Integer::intValue).toArray();
	}

	/** The value as the column holds it: whole for Int, 0 or 1 for Bool */
	protected double stored(int column, double value)
	{
		DataType type = this.table.column_type(column);

		if(type == DataType.Int)
		{
			// The cast drops the fraction toward zero: 3.7 gives 3 and -2.7 gives -2.
			return (int)value;
		}

		if(type == DataType.Bool)
		{
			return value != 0 ? 1 : 0;
		}

		return value;
	}

	protected void put(int row, int column, double value)
	{
		DataType type = this.table.column_type(column);

		if(type == DataType.Int)
		{
			this.table.putInt(row, column, (int)value);
		}
		else if(type == DataType.Bool)
		{
			this.table.putBool(row, column, value != 0);
		}
		else
		{
			this.table.putDouble(row, column, value);
		}
	}
}
