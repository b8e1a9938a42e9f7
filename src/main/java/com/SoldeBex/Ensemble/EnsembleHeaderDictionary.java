/*
 * Maps (type, name) pairs to the header value indexes shared by every trace of an ensemble.
 * addEntry only ever appends, so an index, once given out, keeps meaning the same entry.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.DataType;

import java.util.ArrayList;

/** The header entries of an ensemble's traces, each known by its type and name */
public class EnsembleHeaderDictionary
{
	public class Entry
	{
		public String type;
		public String name;
		public DataType dataType;
	}

	public ArrayList<Entry> entries = new ArrayList<Entry>();

	/** Returns the index of the entry of that type and name, ignoring case, or -1 */
	public synchronized int getEntryIndex(String type, String name)
	{
		for(int index = 0; index < this.entries.size(); index++)
		{
			Entry entry = this.entries.get(index);

			// A linear scan with case-insensitive matching, so "source" and "x" find SOURCE X.
			if(entry.type.equalsIgnoreCase(type) && entry.name.equalsIgnoreCase(name))
			{
				return index;
			}
		}

		return -1;
	}

	public boolean containsEntry(String type, String name)
	{
		return this.getEntryIndex(type, name) >= 0;
	}

	/** Returns the index of the entry of that type and name, appending it when it is new */
	public synchronized int addEntry(String type, String name, DataType dataType)
	{
		// For an entry that already exists, the first entry's data type is kept and the dataType
		// passed in is ignored.
		int index = this.getEntryIndex(type, name);

		if(index < 0)
		{
			Entry entry = new Entry();
			entry.type = type;
			entry.name = name;
			entry.dataType = dataType;
			this.entries.add(entry);
			index = this.entries.size() - 1;
		}

		return index;
	}

	public synchronized EnsembleHeaderDictionary createExactCopy()
	{
		EnsembleHeaderDictionary copy = new EnsembleHeaderDictionary();

		for(Entry entry : this.entries)
		{
			// Going through addEntry keeps the original's order, and so its indexes.
			copy.addEntry(entry.type, entry.name, entry.dataType);
		}

		return copy;
	}
}
