/*
 * Gives out one reusable heap buffer per slot number, and replaces it only when a request needs
 * more room than the buffer has.
 */
package com.SoldeBex.Data;

import java.nio.ByteBuffer;
import java.util.HashMap;

/** Heap buffers shared by slot, so that large buffers are not made again for each use */
public class ByteBuffer_Shared
{
	protected static final HashMap<Integer, ByteBuffer> buffers = new HashMap<Integer, ByteBuffer>();

	/** Returns the slot's buffer, cleared, grown to hold at least size bytes */
	public static synchronized ByteBuffer buffer(int slot, int size)
	{
		ByteBuffer buffer = buffers.get(slot);

		// Buffers only grow: asking slot 1 for 100 bytes and then for 50 returns the same 100-byte
		// buffer.
		if(buffer == null || buffer.capacity() < size)
		{
			buffer = ByteBuffer.allocate(size);
			buffers.put(slot, buffer);
		}

		buffer.clear();
		return buffer;
	}
}
