/*
 * Static file-system helpers that report failures to ExceptionMonitor rather than throw them.
 */
package com.SoldeBex.Tools;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class Tools_FileSystem
{
	/** True when path names a regular file */
	public static boolean exists_file(String path)
	{
		return path != null && new File(path).isFile();
	}

	/** True when path names a directory */
	public static boolean exists_path(String path)
	{
		return path != null && new File(path).isDirectory();
	}

	/** Creates parent/name when it is missing; returns its absolute path, ending in the separator (null without a parent) */
	public static String confirmSubDirectoryExists(String parent, String name)
	{
		try
		{
			if(parent == null || parent.isEmpty())
			{
				throw new IllegalArgumentException();
			}

			File directory = new File(parent, name);

			// An existing directory is taken as is; a regular file of that name makes mkdirs fail,
			// and the method returns null.
			if(directory.isDirectory() == false && directory.mkdirs() == false)
			{
				throw new Exception(directory.getAbsolutePath());
			}

			// The trailing separator lets callers append a file name directly.
			return directory.getAbsolutePath() + File.separator;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return null;
		}
	}

	/** Deletes the file or the folder with all it holds; a symbolic link is deleted, not followed */
	public static void deletePathIfExists(String path)
	{
		try
		{
			File file = new File(path);
			// A symbolic link or a plain file gives no children, so only the path itself is
			// deleted.
			File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();

			if(children != null)
			{
				for(File child : children)
				{
					deletePathIfExists(child.getPath());
				}
			}

			// Children go first because File.delete fails on a non-empty directory; a missing path
			// just makes delete return false.
			file.delete();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** The names, or with fullPath the paths, of the files in the folder */
	public static ArrayList<String> files(String directory, boolean fullPath)
	{
		ArrayList<String> list = new ArrayList<String>();

		try
		{
			// Not recursive; a missing folder gives null here and so an empty list, and the names
			// come in no set order.
			File[] children = new File(directory).listFiles();

			if(children != null)
			{
				for(File child : children)
				{
					if(child.isFile())
					{
						list.add(fullPath ? child.getAbsolutePath() : child.getName());
					}
				}
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}

		return list;
	}
}
