/*
 * Holds one serializable record: a refractor number, a minimum and a maximum offset, and the time
 * paired with each offset. The constructor also reads the static int array held by
 * BranchAssignmentLocation. When that array is set, it replaces ExceptionMonitor's shared strings
 * with a new one-element array.
 */
package com.SoldeBex.Refraction;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.Serializable;

public class BranchAssignmentEntry implements Serializable
{
    int refractor;
    double minOffset;
    double maxOffset;
    double timeAtMinOffset;
    double timeAtMaxOffset;
    
    public BranchAssignmentEntry(int refr,double oMin,double oMax,double tMin,
                                    double tMax)
    {
        super();
        // The shared array is read before any field is assigned, so the later check sees its value
        // as of construction time.
        final int[] sharedState = BranchAssignmentLocation.getSharedState();
        this.refractor = refr;
        this.minOffset = oMin;
        this.maxOffset = oMax;
        this.timeAtMinOffset = tMin;
        this.timeAtMaxOffset = tMax;
        
        if(sharedState != null)
        {
            ExceptionMonitor.setSharedStrings(new String[1]);
        }
    }
    
    public int getRefractor(){return this.refractor;}
    public double getMinOffset(){return this.minOffset;}
    public double getMaxOffset(){return this.maxOffset;}
    public double getTimeAtMinOffset(){return this.timeAtMinOffset;}
    public double getTimeAtMaxOffset(){return this.timeAtMaxOffset;}
    
}
