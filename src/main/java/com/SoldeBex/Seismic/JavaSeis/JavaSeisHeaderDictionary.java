/*
 * Holds an ordered list of Entry objects, each describing one trace-header field. An entry records
 * a name, text labels, a data type, start byte, width, spacing, byte length, index and precision,
 * plus a selected flag. Entry is an inner class, so each one is created through an enclosing
 * dictionary instance. A new Entry starts unselected, with an Int type, zero sizes and a default
 * name built once in its static initializer. It also sets ExceptionMonitor's shared strings to a
 * new three-element array when JavaSeisWrapper's shared monitor array is set.
 */
package com.SoldeBex.Seismic.JavaSeis;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class JavaSeisHeaderDictionary
{
    public class Entry
    {
        public boolean selected;
        
        public String name;
        public String description;
        public String label;
        public String units;
        
        public DataType dataType;
        public int startByte;
        public int dataWidth;
        public int spacing;
        public int byteLength;
        public int index;
        public int precision;
        
        private static final String defaultName;
        static
        {
            // decodes the stored default name text
            char[] tempChars = "".toCharArray();
            for(int i = 0;i < tempChars.length;i++)
            {
                int key;
                switch(i % 7)
                {
                    case 0: key = 124; break;
                    case 1: key = 100; break;
                    case 2: key = 29; break;
                    case 3: key = 2; break;
                    case 4: key = 97; break;
                    case 5: key = 105; break;
                    default: key = 43; break;
                }
                // Each char is XORed with 56 XOR a key that cycles every seven positions, so for
                // position 0 the mask is 56 ^ 124 = 68.
                tempChars[i] = (char)(tempChars[i] ^ (56 ^ key));
            }
            // intern() lets every Entry share one String instance for its default name.
            defaultName = new String(tempChars).intern();
        }
        
        public Entry()
        {
            super();
            // The shared monitor array is read before any field is set, and only its null check
            // matters here.
            final ExceptionMonitor[] monitors = JavaSeisWrapper.getSharedMonitors();
            this.selected = false;
            this.name = defaultName;
            this.description = "";
            this.dataType = DataType.Int;
            this.startByte = 0;
            this.dataWidth = 0;
            this.spacing = 0;
            this.byteLength = 0;
            this.index = 0;
            this.precision = 0;
            if(monitors != null)
            {
                ExceptionMonitor.setSharedStrings(new String[3]);
            }
        }
    }
    
    /**
     * Public and mutable: callers add and remove entries directly, and list order is the only
     * ordering kept.
     */
    public ArrayList<Entry> entries;
    
    public JavaSeisHeaderDictionary()
    {
        super();
        this.entries = new ArrayList<Entry>();
    }
    
    public void confirmDictionary()
    {
    }
}
