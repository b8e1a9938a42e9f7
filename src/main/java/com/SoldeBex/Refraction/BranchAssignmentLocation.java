/*
 * Groups BranchAssignmentEntry records under one x,y position, keeping them in insertion order.
 * getEntries exposes the live list, so callers that change it change this location. The class also
 * owns a static int array that BranchAssignmentEntry reads. Each new location sets that array to a
 * new one-element array whenever ExceptionMonitor's shared strings are null.
 */
package com.SoldeBex.Refraction;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.Serializable;
import java.util.ArrayList;

public class BranchAssignmentLocation implements Serializable
{
    ArrayList<BranchAssignmentEntry> entries;
    double x;
    double y;
    
    
    public BranchAssignmentLocation(double uX,double uY)
    {
        super();
        this.entries = new ArrayList<BranchAssignmentEntry>();
        this.x = uX;
        this.y = uY;
        
        if(ExceptionMonitor.getSharedStrings() == null)
        {
            setSharedState(new int[1]);
        }
    }
        
    public ArrayList<BranchAssignmentEntry> getEntries(){return this.entries;}
    public void addBranchAssignmentEntry(BranchAssignmentEntry e){this.entries.add(e);}
    public int getEntryCount(){return this.entries.size();}
    /**
     * get throws IndexOutOfBoundsException for any i outside 0 to getEntryCount() - 1.
     */
    public BranchAssignmentEntry getEntry(int i){return this.entries.get(i);}
    public double getX(){return this.x;}
    public double getY(){return this.y;}
    
    
    
    /**
     * Read by BranchAssignmentEntry's constructor and replaced through setSharedState.
     */
    private static int[] sharedState;
    static{
        if(getSharedState() != null)
        {
            setSharedState(new int[4]);
        }
    }
    public static void setSharedState(int[] state){sharedState = state;}
    public static int[] getSharedState(){return sharedState;}
    
    
}
