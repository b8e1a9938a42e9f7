/*
 * Base class for tables with typed columns. Subclasses store the cells and answer the abstract
 * get, put, row and column calls; on top of these, this class provides a case-insensitive column
 * lookup, a map from IDs to rows, and text and binary export. Columns are added with column_append
 * and rows with row_increment, after which cells are addressed by their indexes.
 */
package com.SoldeBex.Data;

import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/** A named table of typed columns; rows and columns are counted from 0 */
public abstract class Table_Abstract
{
	/**
	 * saveToPath uses it as the file name; it is empty by default.
	 */
	protected String name = "";

	public void setName(String tableName)
	{
		this.name = tableName;
	}

	public String getName()
	{
		return this.name;
	}

	/** Appends a column and returns its index */
	public abstract int column_append(String columnName, DataType type);

	public abstract int column_count();

	public abstract String column_name(int column);

	public abstract DataType column_type(int column);

	/** Returns the first column of that name, ignoring case, or -1 */
	public int column_indexOfColumn(String columnName)
	{
		// Scans the columns in order, so when names repeat, the lowest index wins.
		for(int column = 0; column < this.column_count(); column++)
		{
			if(this.column_name(column).equalsIgnoreCase(columnName))
			{
				return column;
			}
		}

		return -1;
	}

	/** Appends an empty row and returns its index */
	public abstract int row_increment();

	public abstract int row_count();

	public abstract int getInt(int row, int column);

	public abstract double getDouble(int row, int column);

	public abstract boolean getBool(int row, int column);

	public abstract String getString(int row, int column);

	public abstract void putInt(int row, int column, int value);

	public abstract void putDouble(int row, int column, double value);

	public abstract void putBool(int row, int column, boolean value);

	public abstract void putString(int row, int column, String value);

	/** Maps the int values of the first column to their rows */
	public HashMap_Integer createMapID()
	{
		HashMap_Integer map = new HashMap_Integer();

		for(int row = 0; row < this.row_count(); row++)
		{
			// Reads column 0 through getInt, so a table that has rows must have at least one
			// column.
			map.put(this.getInt(row, 0), row);
		}

		return map;
	}

	/** Writes the table as tab separated text, in one file of the folder named after the table */
	public void saveToPath(String folder)
	{
		// The file is named by name alone, so tables that share a name overwrite each other in the
		// same folder.
		try(PrintWriter writer = new PrintWriter(new File(folder, this.name)))
		{
			StringBuilder line = new StringBuilder();

			for(int column = 0; column < this.column_count(); column++)
			{
				// The first line holds the column names, then there is one line per row, each
				// value taken from getString.
				line.append(column > 0 ? "\t" : "").append(this.column_name(column));
			}

			writer.println(line);

			for(int row = 0; row < this.row_count(); row++)
			{
				line.setLength(0);

				for(int column = 0; column < this.column_count(); column++)
				{
					line.append(column > 0 ? "\t" : "").append(this.getString(row, column));
				}

				writer.println(line);
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Writes the column count, each column's name and type, the row count, then the rows' values */
	public void saveBinary(String path)
	{
		try(DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path))))
		{
			out.writeInt(this.column_count());

			for(int column = 0; column < this.column_count(); column++)
			{
				out.writeUTF(this.column_name(column));
				// The type is written as its DataType ordinal, so reordering the enum changes what
				// existing files mean.
				out.writeInt(this.column_type(column).ordinal());
			}

			out.writeInt(this.row_count());

			for(int row = 0; row < this.row_count(); row++)
			{
				for(int column = 0; column < this.column_count(); column++)
				{
					switch(this.column_type(column))
					{
						case Int: out.writeInt(this.getInt(row, column)); break;
						// Long and Float cells are read through getDouble and then narrowed; only
						// Int, Bool and Text use their own getters.
						case Long: out.writeLong((long)this.getDouble(row, column)); break;
						case Float: out.writeFloat((float)this.getDouble(row, column)); break;
						case Double: out.writeDouble(this.getDouble(row, column)); break;
						case Bool: out.writeBoolean(this.getBool(row, column)); break;
						// Text, and any type added to DataType later, is written with writeUTF.
						default: out.writeUTF(this.getString(row, column)); break;
					}
				}
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
