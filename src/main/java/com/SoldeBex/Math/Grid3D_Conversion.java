/*
 * Turns x and y coordinates into bin numbers by dividing by the bin sizes, which stay 1 until
 * setBinSize is called.
 */
package com.SoldeBex.Math;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.PrintWriter;

/** Square or rectangular bins over x and y: inline bins are counted along x, crossline bins along y, from 0 */
public class Grid3D_Conversion
{
	protected double binSizeX = 1;
	protected double binSizeY = 1;

	public void setBinSize(double dx, double dy)
	{
		this.binSizeX = dx;
		this.binSizeY = dy;
	}

	/** The inline bin number of the x coordinate */
	public int inline(double x)
	{
		// Math.floor keeps negative coordinates in negative bins: with a bin size of 25, x = 60
		// gives 2 and x = -10 gives -1, where a plain cast would give 0.
		return (int)Math.floor(x / this.binSizeX);
	}

	/** The crossline bin number of the y coordinate */
	public int crossline(double y)
	{
		return (int)Math.floor(y / this.binSizeY);
	}

	/** Writes the bin sizes as key=value lines */
	public void save(String path)
	{
		try(PrintWriter writer = new PrintWriter(path))
		{
			writer.println("binSizeX=" + this.binSizeX);
			writer.println("binSizeY=" + this.binSizeY);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
