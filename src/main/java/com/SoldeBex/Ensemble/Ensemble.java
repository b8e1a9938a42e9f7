/*
 * Holds a list of traces whose headers are all indexed by one shared dictionary; callers add
 * entries to the dictionary, then write values into each trace's header by entry index.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.DataType;

import java.util.ArrayList;

/** A gather of traces that share one header dictionary */
public class Ensemble
{
	protected EnsembleHeaderDictionary dictionary = new EnsembleHeaderDictionary();
	protected ArrayList<EnsembleTrace> traces = new ArrayList<EnsembleTrace>();

	public EnsembleHeaderDictionary dictionary()
	{
		return this.dictionary;
	}

	public int traceCount()
	{
		return this.traces.size();
	}

	public EnsembleTrace trace(int index)
	{
		return this.traces.get(index);
	}

	/** Appends a new trace; its header holds a value, 0 until set, for each entry of the dictionary */
	public EnsembleTrace addTrace()
	{
		EnsembleTrace trace = new EnsembleTrace();
		this.traces.add(trace);
		return trace;
	}

	/** Drops the traces flagged dead: those for which a Bool entry of the header is true */
	public void removeKilledTraces()
	{
		// Every Bool entry counts as a kill flag, not only one named DEAD; a trace is removed when
		// any of them is nonzero.
		ArrayList<Integer> flags = new ArrayList<Integer>();

		for(int index = 0; index < this.dictionary.entries.size(); index++)
		{
			if(this.dictionary.entries.get(index).dataType == DataType.Bool)
			{
				flags.add(index);
			}
		}

		this.traces.removeIf(trace -> flags.stream().anyMatch(index -> trace.header().getBool(index)));
	}
}
