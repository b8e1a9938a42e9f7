/*
 * Holds a list of closed ranges and reports whether a value lies inside any of them, stopping at
 * the first match; an empty list yields false.
 */
package com.SoldeBex.Shared;

import java.util.ArrayList;

public class Range_Double_List {
	
	protected  ArrayList<Range_Double> ranges = new ArrayList<Range_Double>();
	/** Checks if this number lies within any of the entries */
	public boolean insideList(double t) {

		try{
			for (Range_Double r : ranges) {
				try{
					boolean yes = r.insideRange(t);
					if (yes)
						return true;
				}catch(Exception ex){ 
					throw ex; 
				}
			}
			return false;
		}catch(Exception ex){
			ex.printStackTrace();
		}
	return false;
	}
	public int size() {
		return ranges.size();
	}
	 /** Gets the Range at the specified index */
	public Range_Double get(int i) {
		try {
			return ranges.get(i);
		}
		catch(Exception ex){ 
			ex.printStackTrace(); 
		}
		// Reached only after an out-of-range index has been caught and printed.
		return null;
	}
	public void clear() {
		ranges.clear();
	}
	public void add(double min_v, double max_v) {
		Range_Double nr = new Range_Double();
		// Expanding by both values makes the entry valid and orders its bounds, so add(5, 2)
		// stores min 2 and max 5.
		nr.expandRange(max_v);
		nr.expandRange(min_v);
		ranges.add(nr);
	}
	
}
