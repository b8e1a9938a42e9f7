/*
 * Wraps one exception with the time it was recorded and presents its stack trace as a four-column
 * Swing table. The columns are class name, file name, line number and method name, with one row
 * per stack frame. The constructor saves the trace and a Date string once, and the table methods
 * read only that saved array. Column labels come from a static table decoded at class load.
 */
package com.SoldeBex.Shared;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class ExceptionMonitorEntry extends AbstractTableModel
{
    public Exception exception;
    protected StackTraceElement[] stackTrace;
    public String timestamp;

    public StackTraceElement[] getStackTraceArray(){return this.stackTrace;}
    
    @Override
    public int getRowCount()
    {
        // With no saved trace the model reports zero rows and zero columns, so an attached table
        // shows nothing.
        if(this.stackTrace == null){return 0;}
        return this.stackTrace.length;
    }
    
    @Override
    public int getColumnCount()
    {
        if(this.stackTrace == null){return 0;}
        return 4;
    }
    
    @Override
    public Object getValueAt(int row,int column)
    {
        try
        {
            if(this.stackTrace == null){return "";}
            // Out-of-range rows or columns yield an empty string instead of throwing.
            if(row < 0 || row >= this.getRowCount()){return "";}
            if(column < 0 || column >= 4){return "";}
            
            if(column == 0){return this.stackTrace[row].getClassName();}
            // getFileName may return null when the frame carries no source file name.
            if(column == 1){return this.stackTrace[row].getFileName();}
            // The line number becomes text; a negative value, which marks an unknown line, is kept
            // as is.
            if(column == 2){return Integer.toString(this.stackTrace[row].getLineNumber());}
            if(column == 3){return this.stackTrace[row].getMethodName();}
            
            return "";
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return "";
    }
    
    @Override
    public String getColumnName(int column)
    {
        try
        {
            // Columns 0 to 3 map to label slots 2, 1, 5 and 4; any other column gets slot 0, and
            // slot 3 is used only if the lookup throws.
            if(column == 0){return columnNames[2];}
            if(column == 1){return columnNames[1];}
            if(column == 2){return columnNames[5];}
            if(column == 3){return columnNames[4];}
            
            return columnNames[0];
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return columnNames[3];
        }
    }
    
    /**
     * If e is null, getStackTrace throws inside the try after exception and timestamp are set.
     * stackTrace then stays null and the entry shows an empty table.
     */
    public ExceptionMonitorEntry(Exception e)
    {
        super();
        
        try
        {
            this.exception = e;
            
            final Date d = new Date();
            this.timestamp = d.toString();
            
            this.stackTrace = e.getStackTrace();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    
    private static final String[] columnNames;
    static {
        // Six label slots, filled in order from the blocks of both payloads; each later block is
        // preceded by a char holding its length.
        String[] tempNames = new String[6];
        java.util.Arrays.fill(tempNames, "");
        int count = 0;
        // two encoded payloads of length-prefixed blocks, each with its own
        // first block length and key
        String[] payloads = new String[]{"", ""};
        int[] firstBlockLengths = new int[]{10, 11};
        int[] keyVals = new int[]{105, 99};
        for (int p = 0; p < payloads.length; p++)
        {
            String payload = payloads[p];
            if (payload.isEmpty()) continue;
            int j = 0;
            int blockLen = firstBlockLengths[p];
            while (true)
            {
                char[] tempChars = payload.substring(j, j + blockLen).toCharArray();
                for (int idx = 0; idx < tempChars.length; idx++)
                {
                    int key;
                    switch (idx % 7)
                    {
                        case 0: key = 66; break;
                        case 1: key = 106; break;
                        case 2: key = 31; break;
                        case 3: key = 119; break;
                        case 4: key = 27; break;
                        case 5: key = 64; break;
                        default: key = 42; break;
                    }
                    // The mask is the payload key XOR a position key cycling every seven chars,
                    // for example 105 ^ 66 = 43 for the first char of the first payload.
                    tempChars[idx] = (char) (tempChars[idx] ^ (keyVals[p] ^ key));
                }
                tempNames[count++] = new String(tempChars).intern();
                j += blockLen;
                if (j >= payload.length()) break;
                blockLen = payload.charAt(j);
                j++;
            }
        }
        columnNames = tempNames;
    }
}
