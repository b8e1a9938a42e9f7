package com.SoldeBex.Shared;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;

public class MemoryMonitor {


	Runtime runtime;
	MemoryMXBean memoryBean;	
	
	/* Encoded message texts used by the print functions */
	private static final String[] STRINGS;

	static {
		String[] table = new String[18];
		int count = decode("", '\u000f', 111, table, 0);
		decode("", '\n', 47, table, count);
		STRINGS = table;
	}

	/** Decodes a run of length-prefixed XOR-encoded segments into the table, returning the next free index */
	private static int decode(String data, int length, int key, String[] table, int index) {
		int[] pattern = {101, 122, 126, 73, 19, 122, 108};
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
	
	///Constructor is protected; instances are obtained through singleton()
	protected MemoryMonitor(){
		try{
			runtime = Runtime.getRuntime();
			memoryBean = ManagementFactory.getMemoryMXBean();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/*References the instance of this singleton file*/
	protected static MemoryMonitor instance;
	/**
	  * @return Singleton instance of this class 
	  */
	 public static MemoryMonitor singleton() {
		 try{
			 if (instance == null)
				 instance = new MemoryMonitor();
		
			return instance;
		 }
		 catch(Exception ex){
			 ex.printStackTrace();
		 }
		 return null;
	 }
	 	
	 /** Goes through Management Factory to get used Java HEAP */
	 public long used_bean() {
		 try{
			 
			return memoryBean.getHeapMemoryUsage().getUsed();		
		 }
		 catch(Exception ex){
			 ex.printStackTrace();
		 }
		 return 0;
	 }
	 /** Goes through Runtime to get Used Memory */
	 public long used_runtime(){
		try{
			 
			long max = runtime.totalMemory();
			long free = runtime.freeMemory();
			long used = max-free;
			return used;					
		}
		 catch(Exception ex){
			 ex.printStackTrace();
		 }
		 return 0;
	 }
	 /** Prints info about current heap usage via memory bean
	  * @param leading_spaces			String of spaces to put ahead of the print
	 */
	 public void print_bean(String leading_spaces) {
		 try{
			MemoryUsage memoryUsage = memoryBean.getHeapMemoryUsage();
			

			System.out.println(leading_spaces + STRINGS[15]);
			System.out.println(leading_spaces + STRINGS[11] + (memoryUsage.getInit() / 1048576) + STRINGS[9]);
			System.out.println(leading_spaces + STRINGS[4] + (memoryUsage.getUsed() / 1048576) + STRINGS[12]);
			System.out.println(leading_spaces + STRINGS[2] + (memoryUsage.getCommitted() / 1048576) + STRINGS[12]);
			System.out.println(leading_spaces + STRINGS[3] + (memoryUsage.getMax() / 1048576) + STRINGS[12]);
		
			MemoryUsage non_heap_usage = memoryBean.getNonHeapMemoryUsage();
			
			System.out.println(leading_spaces + STRINGS[1]);
			System.out.println(leading_spaces + STRINGS[16] + (non_heap_usage.getInit() / 1048576) + STRINGS[12]);
			System.out.println(leading_spaces + STRINGS[6] + (non_heap_usage.getUsed() / 1048576) + STRINGS[12]);
			System.out.println(leading_spaces + STRINGS[17] + (non_heap_usage.getCommitted() / 1048576) + STRINGS[12]);
			System.out.println(leading_spaces + STRINGS[5] + (non_heap_usage.getMax() == -1 ? STRINGS[8] : (non_heap_usage.getMax() / 1048576) + STRINGS[12]));
		}
		 catch(Exception ex){
			 ex.printStackTrace();
		 }
		
	}
	 /** Prints Memory Usage based on Runtime 
	  * @param leading_spaces		The leading spaces in front of each print statement
	 */
	 public void print_runtime(String leading_spaces){
		 try{
		
			long max = runtime.maxMemory();
			long total = runtime.totalMemory();
			long free = runtime.freeMemory();
			long used = total-free;
			System.out.println(leading_spaces + STRINGS[14]);
			System.out.println(leading_spaces + STRINGS[10] + (max/1048576) + STRINGS[12]);
			System.out.println(leading_spaces + STRINGS[13] + (total/1048576) + STRINGS[12]);
			System.out.println(leading_spaces + STRINGS[7] + (free/1048576) + STRINGS[12]);
			System.out.println(leading_spaces + STRINGS[0] + (used/1048576) + STRINGS[12]);
		 }
		 catch(Exception ex){
			 ex.printStackTrace();
		 }
		
	 }	
	
	
	
}
