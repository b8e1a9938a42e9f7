package com.SoldeBex.Shared;

public class Range_Int {


	protected boolean valid = false;
	protected int min = 0;
	protected int max = 0;

	/* Encoded message texts used for exceptions */
	private static final String[] STRINGS;

	static {
		String[] table = new String[2];
		decode("", '\u000f', 46, table, 0);
		STRINGS = table;
	}

	/** Decodes a run of length-prefixed XOR-encoded segments into the table, returning the next free index */
	private static int decode(String data, int length, int key, String[] table, int index) {
		int[] pattern = {124, 126, 20, 7, 9, 82, 29};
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
	
	/** Checks if a given number falls inside this range */
	 public boolean insideRange(int q){
		 if(!valid)
			 return false;
			 
	if(min <= q && q<=max){
			return true;
		}
		else{
			return false;
		}
	}	 
	 /** Invalidates the range and starts it over fresh. */
	 public void clearRange(){
			valid = false;
		}
		
	//Getter Functions
	 /** Returns if the range is valid, thus has been incremented */
	 public boolean rangeValid(){
		 return valid;
	 }
	 
	 /** Returns difference between the minimum and maximum in the range. */
	 public int range() throws Exception{
		 try {
			 if(valid ==false)
				 throw new Exception(STRINGS[0]);
	 	}
		 catch(Exception ex) {
				throw ex;
		}
		return max-min;
	}
	 
	/** Gets the min component of this range, throwing exception if not valid*/
	 public int rangeMin() throws Exception{
		 
		 try {
			 if(valid ==false)
				 throw new Exception(STRINGS[0]);
		 }
		 catch(Exception ex) {
				throw ex;
		}
		return min;
	}
	 
	 /** Gets the max component of this range, throwing exception if not valid*/
	public int rangeMax() throws Exception{

		 try {
			 if(valid ==false)
				 throw new Exception(STRINGS[1]);
		 }
		 catch(Exception ex) {
				throw ex;
		}
		return max;
	}
		
	 //Incrementing functions
	public void expandRange(Range_Int r){
		 try{
			if(r==null)
				return;
			if(!r.rangeValid())
				return;
			expandRange(r.rangeMax());
			expandRange(r.rangeMin());
			 }
		catch(Exception ex){ 
			ex.printStackTrace(); 
		}
	}
	 
	public void expandRange(int[] q) {	
		try {
			if (q == null)
				return;
			if(q.length <1)
				return;
			expandRange(q[0]);
			for (int n=0;n<q.length;n++){
				try{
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
	public void expandRange(int q){
		if(valid){
			min = Math.min(min, q);
			max = Math.max(max, q);
		}
		else{ 
			valid = true;
			min = max = q;
		}
	}
	
	
	
}
