/*
 * Reports two facts the JVM knows about the running program: whether it was started with a debug
 * agent, and which folder its code was loaded from.
 */
package com.SoldeBex.Application;

import java.io.File;
import java.lang.management.ManagementFactory;

/** Facts about the running program */
public class Environment
{
	/** True when the JVM runs with a debug agent */
	public static boolean getIsDebug()
	{
		for(String argument : ManagementFactory.getRuntimeMXBean().getInputArguments())
		{
			// Any argument that contains jdwp anywhere counts, so any option mentioning it returns
			// true.
			if(argument.contains("jdwp"))
			{
				return true;
			}
		}

		return false;
	}

	/** The folder that holds the running code: the classes folder, or the folder of the jar */
	public static String getExecuteableDirectory()
	{
		try
		{
			File code = new File(Environment.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			return (code.isFile() ? code.getParentFile() : code).getAbsolutePath();
		}
		catch(Exception e)
		{
			// If the code source is missing or its location is not a usable URI, the working
			// directory's absolute path is returned instead.
			return new File("").getAbsolutePath();
		}
	}
}
