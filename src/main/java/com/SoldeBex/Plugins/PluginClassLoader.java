/*
 * Opens one plug-in jar and returns the first IPlugin it declares.
 */
package com.SoldeBex.Plugins;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ServiceLoader;

/** Loads a plug-in jar */
public class PluginClassLoader extends URLClassLoader
{
	public PluginClassLoader(URL jar)
	{
		// The parent is this class's loader, so IPlugin in the jar is the same type the program
		// uses.
		super(new URL[]{jar}, PluginClassLoader.class.getClassLoader());
	}

	/** Returns the IPlugin that the jar declares through java.util.ServiceLoader */
	public IPlugin loadPlugin() throws Exception
	{
		try
		{
			return ServiceLoader.load(IPlugin.class, this).iterator().next();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			throw(e);
		}
	}
}
