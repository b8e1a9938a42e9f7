/*
 * Shows a modal Swing directory chooser with no parent window.
 */
package com.SoldeBex.Tools;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JFileChooser;

public class Tools_Chooser
{
	/** Asks the user for a directory; returns its path, or null when none is chosen */
	public static String getDirectory(String title)
	{
		try
		{
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogTitle(title);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			// Blocks until the dialog closes; a cancel, or an exception such as one from a
			// headless environment, gives null.
			if(chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
			{
				return chooser.getSelectedFile().getAbsolutePath();
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}

		return null;
	}
}
