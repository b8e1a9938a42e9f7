/*
 * One method through which a host application supplies a projects path.
 */
package com.SoldeBex.Shared;

/** Lets a host application give its own projects folder in place of the home sub folder */
public interface IAppDataOverride
{
	public String overrideProjectsPath();
}
