/*
 * Cleans text for use as a file name.
 */
package com.SoldeBex.Tools;

public class Tools_Strings
{
	/** Returns the string trimmed, without control characters or characters that a file name may not hold */
	public static String removeCrap(String text)
	{
		if(text == null)
		{
			return "";
		}

		// For example, " a/b:c.txt " becomes "abc.txt".
		return text.replaceAll("[\\p{Cc}\\\\/:*?\"<>|]", "").trim();
	}
}
