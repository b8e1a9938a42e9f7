/*
 * Implements the table as parallel lists: a name and a type per column, plus one value list per
 * column. Every column is kept rowCount long by padding with null. Cells hold the boxed Integer,
 * Double, Boolean or String that was put, and the getters convert between them when read.
 */
package com.SoldeBex.Data;

import java.util.ArrayList;

/** A table whose rows are kept in memory, one list of values a column */
public class Table_Memory extends Table_Abstract
{
	protected ArrayList<String> names = new ArrayList<String>();
	protected ArrayList<DataType> types = new ArrayList<DataType>();
	protected ArrayList<ArrayList<Object>> columns = new ArrayList<ArrayList<Object>>();
	protected int rowCount = 0;

	@Override
	public int column_append(String columnName, DataType type)
	{
		ArrayList<Object> values = new ArrayList<Object>();

		// A column added after rows exist is filled with null so that it matches rowCount; null
		// reads as 0, false or empty text.
		for(int row = 0; row < this.rowCount; row++)
		{
			values.add(null);
		}

		this.names.add(columnName);
		this.types.add(type);
		this.columns.add(values);
		return this.columns.size() - 1;
	}

	@Override
	public int column_count()
	{
		return this.columns.size();
	}

	@Override
	public String column_name(int column)
	{
		return this.names.get(column);
	}

	@Override
	public DataType column_type(int column)
	{
		return this.types.get(column);
	}

	@Override
	public int row_increment()
	{
		for(ArrayList<Object> values : this.columns)
		{
			values.add(null);
		}

		// Returns the new row's index, which is the count before the increment.
		return this.rowCount++;
	}

	@Override
	public int row_count()
	{
		return this.rowCount;
	}

	protected Object value(int row, int column)
	{
		// The row check throws IndexOutOfBoundsException; a bad column index fails in columns.get
		// instead.
		if(row < 0 || row >= this.rowCount)
		{
			throw new IndexOutOfBoundsException(row);
		}

		return this.columns.get(column).get(row);
	}

	@Override
	public int getInt(int row, int column)
	{
		// Truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
		return (int)this.getDouble(row, column);
	}

	@Override
	public double getDouble(int row, int column)
	{
		Object value = this.value(row, column);

		if(value instanceof Number)
		{
			return ((Number)value).doubleValue();
		}

		if(value instanceof Boolean)
		{
			return ((Boolean)value) ? 1 : 0;
		}

		if(value instanceof String)
		{
			// Text that is not a number throws NumberFormatException to the caller.
			return Double.parseDouble((String)value);
		}

		return 0;
	}

	@Override
	public boolean getBool(int row, int column)
	{
		Object value = this.value(row, column);

		if(value instanceof Boolean)
		{
			return (Boolean)value;
		}

		return this.getDouble(row, column) != 0;
	}

	@Override
	public String getString(int row, int column)
	{
		Object value = this.value(row, column);

		if(value == null)
		{
			return "";
		}

		return value.toString();
	}

	protected void put(int row, int column, Object value)
	{
		// Called only for its bounds check, so a put on a missing row throws before anything
		// changes.
		this.value(row, column);
		this.columns.get(column).set(row, value);
	}

	@Override
	public void putInt(int row, int column, int value)
	{
		this.put(row, column, value);
	}

	@Override
	public void putDouble(int row, int column, double value)
	{
		this.put(row, column, value);
	}

	@Override
	public void putBool(int row, int column, boolean value)
	{
		this.put(row, column, value);
	}

	@Override
	public void putString(int row, int column, String value)
	{
		this.put(row, column, value);
	}
}
