/*
 * Holds program-wide static state: a synchronized list of the exceptions met, plus three string
 * arrays with plain setters and getters.
 */
package com.SoldeBex.Shared;

import java.util.ArrayList;

/** Collects the exceptions that the program meets, each as an ExceptionMonitorEntry. */
public class ExceptionMonitor
{
	protected static final ArrayList<ExceptionMonitorEntry> entries = new ArrayList<ExceptionMonitorEntry>();
	protected static String[] state;
	protected static String[] sharedStrings;
	protected static String[] arguments = new String[0];

	/** Prints the exception's stack trace and keeps an entry for it */
	public static void add(Exception e)
	{
		// Printed outside the lock, so stack traces from several threads can interleave, while
		// additions to the list cannot.
		e.printStackTrace();

		synchronized(entries)
		{
			entries.add(new ExceptionMonitorEntry(e));
		}
	}

	public static void signal(String[] values)
	{
		// The array is kept as given, not copied.
		state = values;
	}

	public static String[] state()
	{
		return state;
	}

	public static void setSharedStrings(String[] values)
	{
		sharedStrings = values;
	}

	public static String[] getSharedStrings()
	{
		return sharedStrings;
	}

	public static String[] getArguments()
	{
		return arguments;
	}
}
