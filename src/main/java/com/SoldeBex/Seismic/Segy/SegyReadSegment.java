/*
 * Splits the traces of a Segy file into ensembles and returns them one at a time. An ensemble is a
 * run of consecutive traces that share one value in a chosen header field. setSegy and setHeader
 * pick the file and the field; both call reset, which rewinds to the first trace. hasMoreEnsembles
 * guards each nextEnsemble call, and traceIndex records the last trace consumed so that the next
 * call resumes one past it. Errors go to ExceptionMonitor, and nextEnsemble also rethrows them.
 */
package com.SoldeBex.Seismic.Segy;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

public class SegyReadSegment
{
    protected boolean atStart;
    protected Segy segyFile;
    protected int ensembleIndex;
    protected int traceIndex;
    protected int headerIndex;
    protected int headerValue;
    protected DataType headerType;
    protected DataType dataType;
    
    /**
     * Starts at trace 0 after a reset, otherwise at traceIndex + 1, and reads that trace's header
     * value. Every following trace with an equal value is copied into a new ensemble trace.
     * Example: for header values 5,5,7,7,7 the first call returns traces 0-1 and sets traceIndex
     * to 1. The second call returns traces 2-4 and sets traceIndex to 4, after which
     * hasMoreEnsembles is false.
     */
    public Ensemble nextEnsemble() throws Exception
    {
        try
        {
            if(!this.hasMoreEnsembles())
            {
                // Calling past the last ensemble is an error rather than returning null or an
                // empty ensemble.
                throw(new Exception(noMoreEnsemblesMessage));
            }
            
            int first = this.atStart ? 0 : this.traceIndex + 1;
            double value = this.segyFile.headerValue(first,this.headerIndex,this.headerType);
            // One sample buffer is reused for every trace in the run, and insertArray receives it
            // with its full length each time.
            float[] samples = new float[this.segyFile.sampleCount()];
            Ensemble ensemble = new Ensemble();
            int index = first;
            
            // The comparison is exact double equality, so the run ends at the first trace whose
            // header value differs or at the end of the file.
            while(index < this.segyFile.traceCount() &&
                    this.segyFile.headerValue(index,this.headerIndex,this.headerType) == value)
            {
                this.segyFile.readSamples(index,samples);
                
                EnsembleTrace trace = ensemble.addTrace();
                trace.data().insertArray(samples,samples.length);
                trace.data().setSampleInterval(this.segyFile.sampleIntervalMs());
                index++;
            }
            
            // traceIndex becomes the last trace added, which is where the next call resumes.
            this.traceIndex = index - 1;
            // ensembleIndex counts from 0 since the last reset, replacing the -9999 placeholder on
            // the first call.
            this.ensembleIndex = this.atStart ? 0 : this.ensembleIndex + 1;
            // The remembered header value is truncated to int, while the comparison above used the
            // full double.
            this.headerValue = (int)value;
            this.atStart = false;
            
            return ensemble;
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
            throw(e);
        }
    }
    
    /**
     * True only when a file is set, reports OK, has at least one trace and the header index is
     * zero or more. In addition, either nothing has been read since reset or the last trace
     * consumed comes before the final trace. Any exception is reported and gives false.
     */
    public boolean hasMoreEnsembles()
    {
        try
        {
            if(this.segyFile != null)
            {
                if(this.segyFile.isFileOK())
                {
                    if(this.segyFile.traceCount() >= 1)
                    {
                        if(this.headerIndex >= 0)
                        {
                            if(this.atStart)
                            {
                                return true;
                            }
                            else if(this.traceIndex <
                                        (this.segyFile.traceCount() - 1))
                            {
                                return true;
                            }
                        }
                    }
                }
            }
            
            return false;
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
        
        return false;
    }
    
    /**
     * -9999 marks both indexes as unset; nextEnsemble ignores traceIndex while atStart is true.
     */
    public void reset()
    {
        this.atStart = true;
        this.ensembleIndex = -9999;
        this.traceIndex = -9999;
    }
    
    public void setHeader(int index,DataType type)
    {
        try
        {
            this.headerIndex = index;
            this.headerType = type;
            // Choosing a new field clears the remembered value and restarts the scan from the
            // first trace.
            this.headerValue = -9999;
            
            this.reset();
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    public void setSegy(Segy sgy)
    {
        try
        {
            this.segyFile = sgy;
            // A new file always restarts from its first trace, even if the same header field is
            // kept.
            this.reset();
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    
    public Segy segy(){return this.segyFile;}
    
    public SegyReadSegment()
    {
        super();
        this.atStart = true;
        this.segyFile = null;
        this.ensembleIndex = -9999;
        this.traceIndex = -9999;
        // A header index of -9999 keeps hasMoreEnsembles false until setHeader supplies an index
        // of zero or more.
        this.headerIndex = -9999;
        this.headerValue = -9999;
        this.headerType = DataType.Int;
        this.dataType = DataType.Int;
    }
    
    private static final String noMoreEnsemblesMessage;
    static
    {
        // decodes the stored message text
        char[] tempChars = "".toCharArray();
        for(int i = 0;i < tempChars.length;i++)
        {
            int key;
            switch(i % 7)
            {
                case 0: key = 89; break;
                case 1: key = 4; break;
                case 2: key = 31; break;
                case 3: key = 124; break;
                case 4: key = 25; break;
                case 5: key = 122; break;
                default: key = 41; break;
            }
            // Each char is XORed with 98 XOR a key cycling through seven values by position, so
            // position 1 uses 98 ^ 4 = 102. The result is the message thrown when nextEnsemble
            // runs out.
            tempChars[i] = (char)(tempChars[i] ^ (98 ^ key));
        }
        noMoreEnsemblesMessage = new String(tempChars).intern();
    }
}
