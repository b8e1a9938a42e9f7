/*
 * Lets a loaded plug-in hand over its configuration service and add header values to an ensemble's
 * traces.
 */
package com.SoldeBex.Plugins;

import com.SoldeBex.Ensemble.Ensemble;

/** A plug-in, loaded from a jar that declares it in META-INF/services/com.SoldeBex.Plugins.IPlugin */
public interface IPlugin
{
	public IPluginConfigService getConfigService();

	/** Adds the plug-in's own header values to the traces of an ensemble as a project takes it in */
	public void addFBPTraceHeaderValues(Ensemble ensemble);
}
