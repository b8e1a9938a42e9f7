/*
 * Loads version.properties beside this class once, on the first singleton() call, and keeps its
 * version value.
 */
package com.SoldeBex.Shared;

import java.io.InputStream;
import java.util.Properties;

/** The program's version, as the build declares it (the Maven-filtered resource version.properties) */
public class ChangeLog_Flatirons
{
	protected static ChangeLog_Flatirons instance;
	protected String version = "";

	public static synchronized ChangeLog_Flatirons singleton()
	{
		if(instance == null)
		{
			instance = new ChangeLog_Flatirons();
		}

		return instance;
	}

	protected ChangeLog_Flatirons()
	{
		try(InputStream in = ChangeLog_Flatirons.class.getResourceAsStream("version.properties"))
		{
			Properties properties = new Properties();
			properties.load(in);
			// A missing key leaves the version empty; a missing resource gives a null stream, so
			// load throws and the version also stays empty.
			this.version = properties.getProperty("version", "");
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public String currentVersion()
	{
		return this.version;
	}
}
