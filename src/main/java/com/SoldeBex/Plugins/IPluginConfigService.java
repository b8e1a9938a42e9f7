package com.SoldeBex.Plugins;

/** A plug-in's configuration service */
public interface IPluginConfigService
{
}
