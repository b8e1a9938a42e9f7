/*
 * Stores text parameters by key, read from and saved to key=value text files. The typed getters
 * parse the text when it is read and fall back to the default, reporting any parse failure to
 * ExceptionMonitor. The putters store each value's text form.
 */
package com.SoldeBex.Data;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/** Named parameters, kept in a plain text file of key=value lines */
public class ParameterTree
{
	/**
	 * LinkedHashMap keeps the order of first insertion, so save writes keys in the order they were
	 * first read or put; a later put changes a key's value but not its place.
	 */
	protected LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public int int_get(String key, int defaultValue)
	{
		try
		{
			if(this.values.containsKey(key))
			{
				// Example: " 12 " gives 12, while "12.5" throws, is reported, and defaultValue is
				// returned.
				return Integer.parseInt(this.values.get(key).trim());
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}

		return defaultValue;
	}

	public double double_get(String key, double defaultValue)
	{
		try
		{
			if(this.values.containsKey(key))
			{
				return Double.parseDouble(this.values.get(key).trim());
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}

		return defaultValue;
	}

	public void string_put(String key, String value)
	{
		this.values.put(key, value);
	}

	public void bool_put(String key, boolean value)
	{
		this.values.put(key, Boolean.toString(value));
	}

	public void int_put(String key, int value)
	{
		this.values.put(key, Integer.toString(value));
	}

	public void long_put(String key, long value)
	{
		this.values.put(key, Long.toString(value));
	}

	/** Adds the key=value lines of the file to the tree */
	public void read(String path)
	{
		try(BufferedReader reader = new BufferedReader(new FileReader(path)))
		{
			String line = reader.readLine();

			while(line != null)
			{
				int split = line.indexOf('=');

				if(split >= 0)
				{
					// Splits at the first =, so a value may itself contain =; keys are not
					// trimmed, a repeated key keeps its last value, and a line without = is
					// skipped.
					this.values.put(line.substring(0, split), line.substring(split + 1));
				}

				line = reader.readLine();
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public void save(String path)
	{
		// PrintWriter replaces any existing file at the path.
		try(PrintWriter writer = new PrintWriter(path))
		{
			for(Map.Entry<String, String> entry : this.values.entrySet())
			{
				writer.println(entry.getKey() + "=" + entry.getValue());
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Prints each key and its value, indented by the given number of spaces */
	public void print(int indent)
	{
		String spaces = " ".repeat(Math.max(indent, 0));

		for(Map.Entry<String, String> entry : this.values.entrySet())
		{
			System.out.println(spaces + entry.getKey() + " = " + entry.getValue());
		}
	}
}
