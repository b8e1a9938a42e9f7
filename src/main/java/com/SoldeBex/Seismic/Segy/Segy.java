/*
 * Gives indexed access to the traces of a SEG-Y file. The constructor reads the binary header once
 * to learn sample interval, count and format, and derives the trace count from the file length.
 * headerValue and readSamples then find each trace's byte offset with traceStart and fetch just
 * the bytes they need through read, which opens the file anew on every call. A file that fails any
 * constructor check keeps fileOK false, and every trace access then throws.
 */
package com.SoldeBex.Seismic.Segy;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.EOFException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/** A SEG-Y file, big-endian: a 3200-byte text header, a 400-byte binary header, then traces of a 240-byte
    header and their samples. Reads sample formats 1 (IBM float), 2 (4-byte integer), 3 (2-byte integer),
    5 (IEEE float) and 8 (1-byte integer). */
public class Segy
{
    public static final int FILE_HEADER_BYTES = 3600;
    public static final int TRACE_HEADER_BYTES = 240;
    
    protected Path path;
    protected boolean fileOK;
    protected int sampleInterval;
    protected int sampleCount;
    protected int formatCode;
    protected int sampleBytes;
    protected int traceCount;
    
    public boolean isFileOK(){return this.fileOK;}
    
    public int traceCount(){return this.traceCount;}
    
    public int sampleCount(){return this.sampleCount;}
    
    /** The sample interval in ms (the file holds it in µs) */
    public float sampleIntervalMs(){return this.sampleInterval / 1000f;}
    
    /** The value at the 0-based byte of the trace's header: Int a 4-byte integer, Long 8 bytes, Float and
        Double IEEE numbers of 4 and 8 bytes */
    public double headerValue(int trace,int byteIndex,DataType type) throws Exception
    {
        try
        {
            // Any type but Int and Float is taken as 8 bytes; types other than Long and Double
            // then reach the default case and throw.
            int size = (type == DataType.Int || type == DataType.Float) ? 4 : 8;
            
            // Keeps the read inside the 240-byte header: byte 236 is allowed for Int but not for
            // Long.
            if(byteIndex < 0 || byteIndex + size > TRACE_HEADER_BYTES)
            {
                throw(new IllegalArgumentException(String.valueOf(byteIndex)));
            }
            
            ByteBuffer buffer = this.read(this.traceStart(trace) + byteIndex,size);
            
            switch(type)
            {
                case Int: return buffer.getInt();
                case Long: return buffer.getLong();
                case Float: return buffer.getFloat();
                case Double: return buffer.getDouble();
                default: throw(new IllegalArgumentException(String.valueOf(type)));
            }
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
            throw(e);
        }
    }
    
    /** Reads the trace's samples into the start of the array, which holds at least sampleCount() values */
    public void readSamples(int trace,float[] samples) throws Exception
    {
        try
        {
            ByteBuffer buffer = this.read(this.traceStart(trace) + TRACE_HEADER_BYTES,
                                          this.sampleCount * this.sampleBytes);
            
            for(int i = 0;i < this.sampleCount;i++)
            {
                switch(this.formatCode)
                {
                    case 1: samples[i] = ibmToFloat(buffer.getInt()); break;
                    case 2: samples[i] = buffer.getInt(); break;
                    case 3: samples[i] = buffer.getShort(); break;
                    case 5: samples[i] = buffer.getFloat(); break;
                    // Only format 8 reaches here, since the constructor rejects every other
                    // unlisted code; the byte is read signed.
                    default: samples[i] = buffer.get(); break;
                }
            }
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
            throw(e);
        }
    }
    
    /** An IBM System/360 single-precision number: sign, 7-bit base-16 exponent biased by 64, 24-bit fraction */
    public static float ibmToFloat(int bits)
    {
        double fraction = (bits & 0x00ffffff) / (double)0x01000000;
        // For example, 0x42640000 has exponent 66 - 64 = 2 and fraction 0x640000 / 0x1000000 =
        // 0.390625, giving 0.390625 × 256 = 100.
        double value = fraction * Math.pow(16,((bits >>> 24) & 0x7f) - 64);
        return (float)(bits < 0 ? -value : value);
    }
    
    protected long traceStart(int trace)
    {
        if(!this.fileOK || trace < 0 || trace >= this.traceCount)
        {
            throw(new IndexOutOfBoundsException(String.valueOf(trace)));
        }
        
        // Every trace has the same length: with 1000 four-byte samples a trace takes 4240 bytes
        // and trace 2 starts at 3600 + 2 × 4240 = 12080; the long cast keeps large files from
        // overflowing int.
        return FILE_HEADER_BYTES + (long)trace * (TRACE_HEADER_BYTES + this.sampleCount * this.sampleBytes);
    }
    
    protected ByteBuffer read(long position,int size) throws Exception
    {
        ByteBuffer buffer = ByteBuffer.allocate(size);
        
        try(FileChannel channel = FileChannel.open(this.path,StandardOpenOption.READ))
        {
            while(buffer.hasRemaining())
            {
                // Positional reads leave the channel's position alone and may return fewer bytes
                // than asked, so the loop goes on from the buffer's position until it is full.
                if(channel.read(buffer,position + buffer.position()) < 0)
                {
                    throw(new EOFException(String.valueOf(position)));
                }
            }
        }
        
        // ByteBuffer is big-endian by default, which matches the file.
        return buffer.flip();
    }
    
    public Segy(String path)
    {
        super();
        this.fileOK = false;
        this.traceCount = 0;
        
        try
        {
            this.path = Path.of(path);
            
            long length = this.path.toFile().length();
            
            if(length < FILE_HEADER_BYTES)
            {
                return;
            }
            
            // Offsets 16, 20 and 24 of the binary header hold the standard's sample interval in
            // microseconds, samples per trace and format code; interval and count are read
            // unsigned.
            ByteBuffer binary = this.read(3200,400);
            this.sampleInterval = Short.toUnsignedInt(binary.getShort(16));
            this.sampleCount = Short.toUnsignedInt(binary.getShort(20));
            this.formatCode = binary.getShort(24);
            
            switch(this.formatCode)
            {
                case 1: case 2: case 5: this.sampleBytes = 4; break;
                case 3: this.sampleBytes = 2; break;
                case 8: this.sampleBytes = 1; break;
                default: return;
            }
            
            // Being unsigned, only 0 fails this test.
            if(this.sampleCount < 1)
            {
                return;
            }
            
            long traceBytes = TRACE_HEADER_BYTES + (long)this.sampleCount * this.sampleBytes;
            // Integer division drops a trailing partial trace.
            this.traceCount = (int)Math.min(Integer.MAX_VALUE,(length - FILE_HEADER_BYTES) / traceBytes);
            this.fileOK = true;
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
}
