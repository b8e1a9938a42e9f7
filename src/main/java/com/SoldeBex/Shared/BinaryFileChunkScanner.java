/*
 * Reads a file of fixed-length records in chunks of up to 50,000 records into one reusable byte
 * buffer. The constructor opens the file, derives the whole-record count from its length and sizes
 * the buffer. Each hasMoreData call then fills the front of the buffer with the next chunk and
 * advances rowPosition. numberOfRowsInChunk tells how many records at the start of the buffer are
 * valid. reset rewinds and close releases the file; failures are reported to ExceptionMonitor and
 * rethrown.
 */
package com.SoldeBex.Shared;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class BinaryFileChunkScanner
{
    protected String filePath;
    protected long fileLength;
    protected int recordLength;
    protected int rowCount;
    protected int rowsPerChunk;
    
    protected int chunkSize;
    protected ByteBuffer chunkBuffer;
    protected RandomAccessFile file;
    
    public int rowPosition;
    public int rowsInChunk;
    
    public BinaryFileChunkScanner(String uFilePath,int rLength) throws Exception
    {
        super();
        final int sharedFlag = GenericObjectListener.getSharedFlag();
        this.filePath = "";
        this.recordLength = 1;
        this.rowsPerChunk = 50000;
        this.rowPosition = 0;
        this.rowsInChunk = 0;
        try
        {
            this.filePath = uFilePath;
            this.file = new RandomAccessFile(uFilePath,"");
            this.fileLength = this.file.length();
            
            this.recordLength = rLength;
            // Integer division drops a trailing partial record: a 1,000,010-byte file with
            // 100-byte records gives 10,000 rows.
            this.rowCount = (int)(this.fileLength / this.recordLength);
            
            // The buffer holds one full chunk, so 100-byte records give 100 * 50,000 = 5,000,000
            // bytes.
            this.chunkSize = this.recordLength * this.rowsPerChunk;
            this.chunkBuffer = ByteBuffer.allocate(this.chunkSize);
            
            this.reset();
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
            throw(e);
        }
        
        // The flag was read before the file was opened and is checked only after setup succeeds.
        if(sharedFlag != 0)
        {
            ExceptionMonitor.setSharedStrings(new String[1]);
        }
    }
    
    public ByteBuffer buffer(){return this.chunkBuffer;}
    public int numberOfRowsInChunk(){return this.rowsInChunk;}
    
    public boolean hasMoreData() throws Exception
    {
        try
        {
            // Returns false once every whole record has been read, leaving rowsInChunk at its
            // previous value.
            if(this.rowPosition >= this.rowCount){return false;}
            
            final int rowsLeft = this.rowCount - this.rowPosition;
            this.rowsInChunk = this.rowsPerChunk;
            // The last chunk may be short: for 120,000 rows, three calls give 50,000, 50,000 and
            // then 20,000 rows.
            this.rowsInChunk = Math.min(this.rowsInChunk,rowsLeft);
            
            final int totalBytes = this.rowsInChunk * this.recordLength;
            
            // Bytes go into the backing array from index 0, so the ByteBuffer's position and limit
            // are not moved by this read.
            this.file.read(this.chunkBuffer.array(),0,totalBytes);
            
            this.rowPosition += this.rowsInChunk;
            return true;
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
            throw(e);
        }
    }
    
    public void reset() throws Exception
    {
        try
        {
            this.file.seek(0);
            // rowPosition returns to 0 together with the file pointer, so hasMoreData restarts
            // from the first record.
            this.rowPosition = 0;
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
            throw(e);
        }
    }
    
    public void close() throws Exception
    {
        try
        {
            this.file.close();
        }
        catch(Exception e)
        {
            ExceptionMonitor.add(e);
            throw(e);
        }
    }
}
