/*
 * Keeps the plot style (color, size and point symbol) for each first-break pick name, and a
 * separate list of pick names marked as required. Both lists match names case-insensitively.
 * getEntry(String) creates a default entry when a name is missing, and add relies on that to set a
 * style for any name. Names only enter or leave the required list when they start with a prefix
 * from the lookup table. Exceptions are sent to ExceptionMonitor rather than thrown.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;
import java.util.ArrayList;

public class EnsembleFirstBreakPickPlotData
{
    /**
     * Decoded by the static block; entry 0 is the prefix removeRequiredPick checks and entry 1 is
     * the prefix addRequiredPick checks.
     */
    private static final String[] lookupStrings;

    public static class Entry
    {
        public String name = "";
        public Color color = Color.RED;
        public int size = 9;
        public Java2D_PointSymbol symbol = Java2D_PointSymbol.X;
    }

    protected ArrayList<Entry> entries = new ArrayList<>();
    protected ArrayList<String> requiredPicks = new ArrayList<>();

    /**
     * A null pickName makes equalsIgnoreCase return false, so the result is false.
     */
    public boolean isPickRequired(String pickName)
    {
        try
        {
            for(String rp: requiredPicks)
            {
                if(rp.equalsIgnoreCase(pickName))
                    return true;
            }
        }
        catch(Exception ex) { ExceptionMonitor.add(ex); }
        return false;
    }

    /**
     * Walks the list backwards so removals don't shift entries not yet checked, and removes every
     * case-insensitive match; a null name throws at startsWith and is reported.
     */
    public void removeRequiredPick(String pickName)
    {
        try
        {
            // if we don't have a required string prefix, return
            if(!pickName.startsWith(lookupStrings[0]))
                return;

            // loop through the entries and look to match the name
            for(int i=requiredPicks.size()-1; i>=0; i--)
            {
                String rp = requiredPicks.get(i);
                if(rp.equalsIgnoreCase(pickName))
                    requiredPicks.remove(i);
            }
        }
        catch(Exception ex) { ExceptionMonitor.add(ex); }
    }

    /**
     * The duplicate check is case-insensitive, so adding "fb1" after "FB1" is ignored and the
     * first spelling stays.
     */
    public void addRequiredPick(String pickName)
    {
        try
        {
            // if we don't have a required string prefix, return
            if(!pickName.startsWith(lookupStrings[1]))
                return;

            // loop through the entries and look to see if we already have one
            for(String rp: requiredPicks)
                if(rp.equalsIgnoreCase(pickName))
                    return;

            // add a new name to the required list
            requiredPicks.add(pickName);
        }
        catch(Exception ex) { ExceptionMonitor.add(ex); }
    }

    public void clearRequiredList()
    {
        requiredPicks.clear();
    }

    /**
     * Returns the first case-insensitive match; on a miss it appends and returns a new entry with
     * defaults red, size 9 and symbol X, so repeated lookups of an unknown name don't add
     * duplicates.
     */
    public Entry getEntry(String pickName)
    {
        try
        {
            Entry result;

            for(Entry e : entries)
            {
                if(e.name.equalsIgnoreCase(pickName))
                    return e;
            }

            // if we didn't find a match, create a new one.
            result = new Entry();
            entries.add(result);
            result.name = pickName;

            return result;
        }
        catch(Exception ex) { ExceptionMonitor.add(ex); }
        return null;
    }

    /**
     * Overwrites color, size and symbol in place, creating the entry first if the name is new.
     */
    public void add(String pickName, Color color, int size, Java2D_PointSymbol symbol)
    {
        try
        {
            Entry e = getEntry(pickName);
            e.symbol = symbol;
            e.color = color;
            e.size = size;
        }
        catch(Exception ex) { ExceptionMonitor.add(ex); }
    }

    public void clear()
    {
        entries.clear();
    }

    public int size()
    {
        return entries.size();
    }

    /**
     * No range check: an index outside 0..size()-1 throws ArrayList's IndexOutOfBoundsException to
     * the caller.
     */
    public Entry getEntry(int index)
    {
        return entries.get(index);
    }

    /**
     * Same chunked scheme as the other tables, with a single block whose first chunk is 4 chars
     * and whose block key 81 is applied inline.
     */
    static
    {
        // Decode the lookup string table. The block holds length prefixed
        // chunks, XORed with the block key and a rotating key.
        String [] decode = new String[2];
        java.util.Arrays.fill(decode, "");
        int decodeIndex = 0;
        String temp = "";
        int length = 4;
        int pos = 0;
        while(!temp.isEmpty())
        {
            char[] ca = temp.substring(pos, pos+length).toCharArray();
            int key;
            for(int t=0, nt=ca.length; t<nt; t++)
            {
                switch(t % 7)
                {
                    case 0: key = 74; break;
                    case 1: key = 89; break;
                    case 2: key = 63; break;
                    case 3: key = 119; break;
                    case 4: key = 34; break;
                    case 5: key = 56; break;
                    default: key = 117; break;
                }
                // At t = 1 the rotating key 89 gives 89 ^ 81 = 8.
                key = key ^ 81;
                ca[t] = (char)(ca[t] ^ key);
            }

            decode[decodeIndex] = new String(ca).intern();
            decodeIndex++;

            pos = pos + length;
            if(pos >= temp.length())
                break;
            length = temp.charAt(pos);
            pos++;
        }
        lookupStrings = decode;
    }
}
