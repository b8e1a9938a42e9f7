/*
 * Wraps a boxed HashMap so callers use plain ints.
 */
package com.SoldeBex.Map;

import java.util.HashMap;

/** Maps int keys to int values */
public class HashMap_Integer
{
	protected HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();

	public void put(int key, int value)
	{
		this.map.put(key, value);
	}

	/** Returns the value mapped to key, or -1 when there is none */
	public int get(int key)
	{
		Integer value = this.map.get(key);

		// A value of -1 put on purpose reads the same as a missing key.
		if(value == null)
		{
			return -1;
		}

		return value;
	}
}
