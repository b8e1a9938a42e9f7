/*
 * Holds the state of a JavaSeis dataset: its path, a validity flag, the dimension count, per-axis
 * counts, an axis order and a raw header table, each exposed through a getter. setJavaSeisPath and
 * loadEnsemble change nothing here, and load_Cube_Volume_Frame always returns true. A static
 * monitor array is read by JavaSeisHeaderDictionary.Entry. Each constructor call sets that array
 * to a new four-element array while ExceptionMonitor's shared strings are null.
 */
package com.SoldeBex.Seismic.JavaSeis;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class JavaSeisWrapper
{
    protected String path;
    public String path(){return this.path;}
    public boolean valid(){return this.valid;}
    protected boolean valid;
    public int numDimensions(){return this.numDimensions;}
    protected int numDimensions;
    public long[] counts(){return this.counts;}
    protected long[] counts;
    public int axisOrder[];
    protected boolean ready;
    
    public void setJavaSeisPath(String uPath)
    {
    }
    
    public Table_Abstract rawHeaderTable(){return this.headerTable;}
    protected Table_Abstract headerTable;
    
    protected void loadEnsemble() throws Exception{}
    
    public boolean load_Cube_Volume_Frame(int cube,int volume,int frame) throws Exception
    {
        return true;
    }
    
    
    public JavaSeisWrapper()
    {
        super();
        final ExceptionMonitor[] monitors = JavaSeisWrapper.getSharedMonitors();
        this.valid = false;
        this.numDimensions = 0;
        // A new wrapper starts invalid, with zero dimensions but marked ready. path, counts,
        // axisOrder and headerTable stay null until something assigns them.
        this.ready = true;
        
        if(ExceptionMonitor.getSharedStrings() == null)
        {
            JavaSeisWrapper.setSharedMonitors(new ExceptionMonitor[4]);
        }
    }

    /**
     * Starts null; it is replaced by the constructor or by setSharedMonitors.
     */
    private static ExceptionMonitor[] sharedMonitors;
    static{
        if(getSharedMonitors() != null){setSharedMonitors(new ExceptionMonitor[2]);}
    }
    public static void setSharedMonitors(ExceptionMonitor[] monitors){sharedMonitors = monitors;}
    public static ExceptionMonitor[] getSharedMonitors(){return sharedMonitors;}
}
