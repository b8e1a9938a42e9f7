/*
 * Keeps a bounded list of (index, distance) pairs sorted by distance: add rejects pairs beyond
 * maxDistance, inserts the rest in order and trims the list back to maxCount.
 */
package com.SoldeBex.Data;

import java.util.AbstractMap;
import java.util.ArrayList;

/** Keeps the indexes of the nearest elements offered to it, nearest first */
public class ClosestElementList
{
	public ArrayList<AbstractMap.SimpleEntry<Integer, Double>> elements = new ArrayList<AbstractMap.SimpleEntry<Integer, Double>>();

	protected long id;             // The caller's own number for the list (the item the neighbours are searched for); not used here
	protected int maxCount;
	protected double maxDistance;

	public ClosestElementList(long listId, int count, double distance)
	{
		this.id = listId;
		this.maxCount = count;
		this.maxDistance = distance;
	}

	/** Keeps the element when it is within the maximum distance and among the maxCount nearest */
	public void add(int index, double distance)
	{
		if(distance > this.maxDistance || this.maxCount < 1)
		{
			return;
		}

		int position = this.elements.size();

		// Walks back from the end past every entry that is farther than the new one; an equal
		// distance stays ahead, so earlier additions win ties.
		while(position > 0 && this.elements.get(position - 1).getValue() > distance)
		{
			position--;
		}

		// Example: with maxCount 3 and distances 1, 2, 3 held, distance 5 lands at position 3 and
		// is dropped; distance 0.5 lands at 0, and 3 is trimmed below.
		if(position >= this.maxCount)
		{
			return;
		}

		this.elements.add(position, new AbstractMap.SimpleEntry<Integer, Double>(index, distance));

		if(this.elements.size() > this.maxCount)
		{
			this.elements.remove(this.elements.size() - 1);
		}
	}
}
