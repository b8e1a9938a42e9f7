package com.SoldeBex.Shared;

import java.io.Serializable;

public class Range_Double implements Serializable{
	protected boolean valid = false;
	protected double min = 0;
	protected double max = 0;

	/* Encoded message texts used for printing and exceptions */
	private static final String[] STRINGS;

	static {
		String[] table = new String[4];
		int count = decode("", '\u000e', 75, table, 0);
		decode("", '\u000f', 124, table, count);
		STRINGS = table;
	}

	/** Decodes a run of length-prefixed XOR-encoded segments into the table, returning the next free index */
	private static int decode(String data, int length, int key, String[] table, int index) {
		int[] pattern = {55, 68, 91, 87, 83, 87, 39};
		if (data.isEmpty()) { java.util.Arrays.fill(table, index, table.length, ""); return table.length; }
		int pos = 0;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int n = 0; n < chars.length; n++) {
				chars[n] = (char) (chars[n] ^ (key ^ pattern[n % 7]));
			}
			table[index++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length())
				return index;
			length = data.charAt(pos);
			pos++;
		}
	}

	/** Prints the given string along with the range of this object for debugging purposes
	  * @param msg		String to prepend to range print
	  */ 
	public void print(String msg)
	 {
		 try {
		 		String msg_out = "";
				if( valid)
					{
					msg_out = String.format(STRINGS[0],msg,(float)this.min,(float)this.max);
					 
					}
					else msg_out = msg+STRINGS[1];
					System.out.println(msg_out);
		 }
		 catch(Exception ex) {
			 ex.printStackTrace();
		 }
	 }
	 /** Copies the range parameters from other object in this one */
	 public void setRange(Range_Double other) {
		 
		 try {
			 if(other.rangeValid()){
					valid = true;
					min = other.rangeMin();
					max = other.rangeMax();
				}
			 	
			 else{
					valid = false;
				}
		 }catch(Exception ex) 		{
			 ex.printStackTrace();
		 }
	 }
	 /** Checks if a given number falls inside this range */
	 public boolean insideRange(double q){
		 if(!valid)
			 return false;
		 if(min <= q && q<=max){
			return true;
		}
		return false;
	}
	 /** Invalidates the range and starts it over fresh. */
	 public void clearRange(){	
		 valid = false;
	}
	//Getter Functions
	 /** Returns if the range is valid, thus has been incremented */
	 public boolean rangeValid() {
		 return valid;
	 }
	
	 /** Returns difference between the minimum and maximum in the range. */
	 public double range() throws Exception{
		 try {
			 if(valid ==false)
				 throw new Exception(STRINGS[2]);
		 }
		 catch(Exception ex) {
			throw ex;
		 }
		return max-min;
	}
	/** Gets the min component of this range, throwing exception if not valid*/
	 public double rangeMin() throws Exception {
		 try {
			 if(valid ==false)
				 throw new Exception(STRINGS[3]);
		 	}
		 catch(Exception ex) {
				throw ex;
		 }
			return min;
	}
	/** Gets the max component of this range, throwing exception if not valid*/
	public double rangeMax() throws Exception {
		 try {
			 if(valid ==false)
				 throw new Exception(STRINGS[2]);
		 }catch(Exception ex) {
			throw ex;
		}
		return max;
	}
	/** Gets the center of the range */
	public double rangeCenter() throws Exception {
		try {
			if(valid ==false)
				throw new Exception(STRINGS[2]);
		}catch(Exception ex) {
			throw ex;
		}
		return 0.5*(max+min);
	}
	 //Incrementing functions
	/** Adds a buffer on to the range that is a percent of the range. Ensures that buffer is at least 0.1 */ 
	public void addPercentBuffer(double percent) {
		 
		 try {
		 	if (!valid) 
		 		return;
		 	
			double delta = 0.005*percent*(max-min);
			delta = Math.max(delta, 0.1);
			max+=delta;
			min-=delta;
	 		}
		 	catch(Exception ex) {
		 	ex.printStackTrace();
		 	}
	}
	 public void expandRange(Range_Double other) {
		 try {
		 	if(other==null)
		 		return;
			if(!other.rangeValid())
				return;
			expandRange(other.rangeMax());
			expandRange(other.rangeMin());
		 }
		 catch(Exception ex) {
			 ex.printStackTrace();
		 }
	 }
	/** Expands the range to include the array */
	public void expandRange(float[] q, int length_consider) {
		try {
			if (q == null)
				return;
			if(q.length <1)
				return;
			int count = Math.min(q.length, length_consider);
			for (int n=0;n<count;n++) {
				try {
					expandRange(q[n]);
				}catch (Exception ex) { 
						throw ex; 
					}
			}
		}catch (Exception ex) { 
				ExceptionMonitor.add(ex); 
			}
			
	}
	/** Expands the range to include all elements in the array. */
	public void expandRange(double[] q) {
			
		try {
			if (q == null )
				return;
			if(q.length <1)
				return;
			expandRange(q[0]);
			for (int n=0;n<q.length;n++) {
				try {
					min = Math.min(min, q[n]);
					max = Math.max(max, q[n]);
				}catch (Exception ex) { 
						throw ex; 
					}
			}
		}catch (Exception ex) { 
				ExceptionMonitor.add(ex); 
			}
			
	}
	/** MASTER FUNCTION: Expands the range to include a given value.*/
	public void expandRange(double q) {
		if(valid) {
			min = Math.min(min, q);
			max = Math.max(max, q);
		}
		else {
			valid = true;
			min = max = q;
		}
	}

}
