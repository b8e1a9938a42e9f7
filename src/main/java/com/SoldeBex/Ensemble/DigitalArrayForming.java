/*
 * Runs a multi-threaded pass that rebuilds each trace of one ensemble by stacking the nearest
 * traces from a set of input gathers. start_threads wraps every input ensemble in a DAF_Gather,
 * then starts traceStep worker instances, each owning every traceStep-th output trace. run handles
 * each trace in turn: for every gather it ranks gather traces by XY distance from the trace,
 * shifts each chosen trace by its offset difference with a cubic interpolator and adds it into a
 * running sum. The sum replaces the trace's samples, and the number of contributions is stored in
 * a header entry. The gathers and the output ensemble are shared by all workers, while each worker
 * gets its own header dictionary copy.
 */
package com.SoldeBex.Ensemble;

import com.SoldeBex.Data.ClosestElementList;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class DigitalArrayForming extends Thread
{
    /**
     * Filled by the static block at the end of the class; run uses the pairs [3]/[1] and [0]/[7]
     * to find the trace X and Y entries and [4]/[5] for the fold entry, and start_threads uses
     * [2]/[6].
     */
    private static final String[] lookupStrings;
    /**
     * A worker handles traces startIndex, startIndex+traceStep, startIndex+2*traceStep and so on;
     * in start_threads traceStep is also the number of workers started.
     */
    public int startIndex = 0;
    public int traceStep = 16;
    /**
     * Both limits are passed to the ClosestElementList built for each gather, so they apply per
     * gather, not per output trace.
     */
    public double maxDistance = 1000;
    public int nearestCount = 5;

    public Ensemble ensemble;
    public EnsembleHeaderDictionary headerDictionary;
    /**
     * Input ensembles for start_threads; each becomes one DAF_Gather.
     */
    public ArrayList<Ensemble> ensembles = new ArrayList<>();

    /**
     * Set up by start_threads for each worker; traces hold the output traces this worker
     * overwrites, and gathers hold the same DAF_Gather objects as every other worker.
     */
    public ArrayList<EnsembleTrace> traces = new ArrayList<>();
    public ArrayList<DAF_Gather> gathers = new ArrayList<>();

    /**
     * Must be called on a configured instance: ensemble, ensembles, traceStep, maxDistance and
     * nearestCount are read here and copied into each worker, and the call blocks until every
     * worker has finished.
     */
    public void start_threads()
    {
        try
        {
            ArrayList<DigitalArrayForming> threads = new ArrayList<>();

            for(Ensemble e: ensembles)
                gathers.add(new DAF_Gather(e));

            // The entry is added to the shared dictionary before any copy is made, so every
            // worker's copy already contains it.
            ensemble.dictionary().addEntry(lookupStrings[2], lookupStrings[6], DataType.Int);

            for(int i=0; i<traceStep; i++)
            {
                DigitalArrayForming daf = new DigitalArrayForming();
                daf.startIndex = i;
                // Each worker gets its own copy because run calls addEntry on it, which keeps
                // those additions out of the dictionary the other threads read.
                daf.headerDictionary = ensemble.dictionary().createExactCopy();
                daf.ensemble = ensemble;
                daf.traceStep = traceStep;
                daf.maxDistance = maxDistance;
                daf.nearestCount = nearestCount;

                // The DAF_Gather objects are shared, not duplicated; run only reads them.
                for(DAF_Gather g: gathers)
                    daf.gathers.add(g);

                // With traceStep 16 and 40 traces, worker 0 gets traces 0, 16 and 32, worker 7
                // gets 7, 23 and 39, and worker 15 gets 15 and 31.
                for(int t=daf.startIndex; t<ensemble.traceCount(); t=t+traceStep)
                {
                    daf.traces.add(ensemble.trace(t));
                }

                daf.start();
                threads.add(daf);
            }

            // Waits for every worker so the ensemble is fully rewritten when this method returns.
            for(DigitalArrayForming daf: threads)
            {
                daf.join();
            }
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Worker body: overwrites the samples and the fold header of each trace in this worker's list;
     * any exception is reported to ExceptionMonitor and ends the loop, leaving later traces
     * untouched.
     */
    @Override
    public void run()
    {
        try
        {
            // Happens when the ensemble has fewer traces than traceStep, so some workers get
            // nothing.
            if(traces.size() < 1)
                return;

            int ix, iy, ihc;

            ix = headerDictionary.getEntryIndex(lookupStrings[3], lookupStrings[1]);
            iy = headerDictionary.getEntryIndex(lookupStrings[0], lookupStrings[7]);
            // Index of the fold-count entry in this worker's dictionary copy.
            ihc = headerDictionary.addEntry(lookupStrings[4], lookupStrings[5], DataType.Int);

            // Get setup parameters
            int sampleCount = traces.get(0).data().length();
            // The first trace's sample count and interval are used for every trace and every
            // interpolation in this worker.
            float sampleInterval = traces.get(0).data().getSampleInterval();

            // Prepare input and output data arrays
            float [] result = new float[sampleCount];
            // result and intrace are allocated once and reused for every trace, which is why
            // result is zeroed at the start of each pass.
            float [] intrace = new float[sampleCount];

            // Setup interpolator
            CubicTraceInterpolator interpolator = new CubicTraceInterpolator();

            // Loop through all input traces
            for(EnsembleTrace trace: traces)
            {
                // Extract the trace coordinates
                double trcx = trace.header().getDouble(ix);
                double trcy = trace.header().getDouble(iy);

                // initialize the result trace array
                for(int i=0; i<result.length; i++)
                    result[i] = 0;

                // initialize fold counts
                int foldCount = 0;

                // Loop through the gathers
                for(DAF_Gather gather: gathers)
                {
                    // Create a new list of closest elements
                    ClosestElementList closest = new ClosestElementList(-999L, nearestCount, maxDistance);

                    // loop through the gather and get a distance for each trace
                    for(int i=0, len=gather.traces.size(); i<len; i++)
                    {
                        DAF_Trace t = gather.traces.get(i);

                        // With trace X,Y = 100,200 and group X,Y = 130,240, xdist = -30, ydist =
                        // -40 and dist = 50.
                        double xdist = trcx - t.groupX;
                        double ydist = trcy - t.groupY;
                        double dist = Math.sqrt(xdist*xdist + ydist*ydist);

                        // The key stored is the gather-trace index, which the next loop turns back
                        // into a DAF_Trace.
                        closest.add(i, dist);
                    }

                    // loop through each closest index
                    for(int i=0; i<closest.elements.size(); i++)
                    {
                        // Get the index of the closest trace
                        int index = closest.elements.get(i).getKey().intValue();
                        // Keys and values come back as the index and distance given to add.
                        double dist = closest.elements.get(i).getValue();

                        // Get the closest trace
                        DAF_Trace t = gather.traces.get(index);

                        // Calculate the offset
                        double offset = t.offset;
                        // A gather trace at offset 350 against an output trace at offset 300 gives
                        // offsetDiff 50.0, passed as a float to prepareInput.
                        double offsetDiff = offset - trace.offset;

                        // interpolate to the intrace array
                        interpolator.prepareInput(t.samples, (float)offsetDiff, sampleInterval);
                        // intrace is filled at the first trace's sample interval over its full
                        // length, so the per-sample add below stays in range.
                        interpolator.interpolate(intrace, 0.0f, sampleInterval);

                        // add to the result
                        for(int s=0; s<result.length; s++)
                            result[s] = result[s] + intrace[s];

                        // The count runs over all gathers, so with 3 gathers each returning 5
                        // neighbours the fold is 15; the samples are summed, not divided by this
                        // count.
                        foldCount = foldCount + 1;
                    } // closest index loop
                } // gather loop
                // Writes the fold count, then replaces the trace samples with the summed result.
                trace.header().putInt(ihc, foldCount);
                trace.data().insertArray(result, result.length);
            } // trace loop
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * One gather trace's samples, offset and coordinates; run reads only samples, offset, groupX
     * and groupY.
     */
    public class DAF_Trace
    {
        public float [] samples;
        public double offset = 0;
        public double receiverX, sourceX, groupX;
        public double receiverY, sourceY, groupY;
        public double timeShift = 0;
        public double weight = 0;
    }

    /**
     * Snapshot of one input ensemble as DAF_Trace objects, built once in start_threads and then
     * read by every worker.
     */
    class DAF_Gather
    {
        private static final String[] gatherLookupStrings;
        public Ensemble ensemble;
        public ArrayList<DAF_Trace> traces = new ArrayList<>();

        public DAF_Gather(Ensemble inputEnsemble)
        {
            try
            {
                ensemble = inputEnsemble;

                // get the header entry indexes
                int isx, isy, irx, iry, igx, igy;

                // Header entry indexes are looked up once and used for every trace in the
                // ensemble.
                isx = ensemble.dictionary().getEntryIndex(gatherLookupStrings[0], gatherLookupStrings[5]);
                isy = ensemble.dictionary().getEntryIndex(gatherLookupStrings[6], gatherLookupStrings[4]);
                irx = ensemble.dictionary().getEntryIndex(gatherLookupStrings[6], gatherLookupStrings[8]);
                igx = ensemble.dictionary().getEntryIndex(gatherLookupStrings[7], gatherLookupStrings[3]);
                igy = ensemble.dictionary().getEntryIndex(gatherLookupStrings[2], gatherLookupStrings[9]);
                iry = ensemble.dictionary().getEntryIndex(gatherLookupStrings[2], gatherLookupStrings[1]);

                // Initalize all the traces in the gather
                for(int t=0; t<ensemble.traceCount(); t++)
                {
                    EnsembleTrace trace = ensemble.trace(t);

                    DAF_Trace dt = new DAF_Trace();
                    dt.offset = trace.offset;
                    // Holds the array returned by trace.data().array(), which later feeds
                    // prepareInput.
                    dt.samples = trace.data().array();
                    dt.sourceX = trace.header().getDouble(isx);
                    dt.sourceY = trace.header().getDouble(isy);
                    dt.receiverX = trace.header().getDouble(irx);
                    dt.groupX = trace.header().getDouble(igx);
                    dt.groupY = trace.header().getDouble(igy);
                    dt.receiverY = trace.header().getDouble(iry);
                    traces.add(dt);
                }
            }
            catch(Exception ex)
            {
                ExceptionMonitor.add(ex);
            }
        }

        /**
         * Builds gatherLookupStrings: each block is read as chunks, the first chunk being
         * firstLengths[block] chars long, and each char is XORed with a key picked by its position
         * modulo 7 and combined with blockKeys[block]; each chunk is interned into the next decode
         * slot, and pre-filling the slots means any slot not reached is still non-null.
         */
        static
        {
            // Decode the lookup string table. Each block holds length prefixed
            // chunks, XORed with the block key and a rotating key.
            String [] blocks = { "", "" };
            int [] blockKeys = { 96, 65 };
            int [] firstLengths = { 4, 9 };

            String [] decode = new String[10];
            java.util.Arrays.fill(decode, "");
            int decodeIndex = 0;
            for(int block=0; block<blocks.length; block++)
            {
                String temp = blocks[block];
                int length = firstLengths[block];
                int pos = 0;
                while(!temp.isEmpty())
                {
                    char[] ca = temp.substring(pos, pos+length).toCharArray();
                    int key;
                    for(int t=0, nt=ca.length; t<nt; t++)
                    {
                        switch(t % 7)
                        {
                            case 0: key = 88; break;
                            case 1: key = 1; break;
                            case 2: key = 113; break;
                            case 3: key = 1; break;
                            case 4: key = 127; break;
                            case 5: key = 44; break;
                            default: key = 43; break;
                        }
                        // For block 0 at t = 9, 9 % 7 = 2 selects 113, and 113 ^ 96 = 17 is the
                        // key applied.
                        key = key ^ blockKeys[block];
                        ca[t] = (char)(ca[t] ^ key);
                    }

                    decode[decodeIndex] = new String(ca).intern();
                    decodeIndex++;

                    pos = pos + length;
                    if(pos >= temp.length())
                        break;
                    // The char right after a chunk gives the length of the next chunk; a char with
                    // code 5 means the next 5 chars form the next string.
                    length = temp.charAt(pos);
                    pos++;
                }
            }
            gatherLookupStrings = decode;
        }
    }

    /**
     * Builds lookupStrings by the same chunked scheme as the gather table, with its own rotating
     * keys, block keys and eight slots.
     */
    static
    {
        // Decode the lookup string table. Each block holds length prefixed
        // chunks, XORed with the block key and a rotating key.
        String [] blocks = { "", "" };
        int [] blockKeys = { 62, 32 };
        int [] firstLengths = { 8, 8 };

        String [] decode = new String[8];
        java.util.Arrays.fill(decode, "");
        int decodeIndex = 0;
        for(int block=0; block<blocks.length; block++)
        {
            String temp = blocks[block];
            int length = firstLengths[block];
            int pos = 0;
            while(!temp.isEmpty())
            {
                char[] ca = temp.substring(pos, pos+length).toCharArray();
                int key;
                for(int t=0, nt=ca.length; t<nt; t++)
                {
                    switch(t % 7)
                    {
                        case 0: key = 62; break;
                        case 1: key = 23; break;
                        case 2: key = 114; break;
                        case 3: key = 103; break;
                        case 4: key = 14; break;
                        case 5: key = 78; break;
                        default: key = 18; break;
                    }
                    // For block 1 at t = 3, the rotating key 103 combined with 32 gives 103 ^ 32 =
                    // 71.
                    key = key ^ blockKeys[block];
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
        }
        lookupStrings = decode;
    }
}
