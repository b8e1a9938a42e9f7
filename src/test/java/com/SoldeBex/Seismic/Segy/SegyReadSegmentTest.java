/*
 * Checks SegyReadSegment against small SEG-Y files built in a temporary directory, where each
 * trace carries a record number at trace-header byte offset 8 and the reader groups consecutive
 * traces by that integer header. The write helper builds the file, sample gives every sample a
 * distinct expected value, and reader opens a file with the grouping header set. The tests cover
 * grouping and exhaustion, rewinding with reset, IBM float decoding, and a file too short to hold
 * the headers.
 */
package com.SoldeBex.Seismic.Segy;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SegyReadSegmentTest
{
    /**
     * Every trace has four samples, which sets the trace size at 240 + 4 * 4 = 256 bytes.
     */
    static final int SAMPLES = 4;

    @TempDir
    Path dir;

    /** A SEG-Y file of one trace per record number, its samples given as 4-byte words */
    Path write(int format, int[] records, int[][] words) throws Exception
    {
        // The 3600 header bytes are the 3200-byte textual header and the 400-byte binary header.
        // ByteBuffer is big-endian by default, which is the byte order SEG-Y uses.
        ByteBuffer buffer = ByteBuffer.allocate(3600 + records.length * (240 + 4 * SAMPLES));
        // Binary header fields: a sample interval of 2000 microseconds, the samples per trace, and
        // the sample format code.
        buffer.putShort(3216, (short)2000).putShort(3220, (short)SAMPLES).putShort(3224, (short)format);
        buffer.position(3600);

        for(int t = 0; t < records.length; t++)
        {
            int start = buffer.position();
            // Writes the record number into the trace header, then skips to the data, so each
            // trace ends exactly where the next one starts.
            buffer.putInt(start + 8, records[t]).position(start + 240);

            for(int word : words[t])
            {
                buffer.putInt(word);
            }
        }

        Path path = this.dir.resolve("f" + format + ".sgy");
        Files.write(path, buffer.array());
        return path;
    }

    static float sample(int trace, int index)
    {
        // Gives a distinct, exactly representable value per sample; trace 3, index 2 gives 32.25.
        return trace * 10 + index + 0.25f;
    }

    SegyReadSegment reader(Path path)
    {
        SegyReadSegment reader = new SegyReadSegment();
        reader.setSegy(new Segy(path.toString()));
        // Groups traces by the 4-byte integer at trace-header offset 8, the same place where write
        // stores the record number.
        reader.setHeader(8, DataType.Int);
        return reader;
    }

    @Test
    void readsEnsemblesOfEqualRecordNumberThenStopsAndStartsOver() throws Exception
    {
        // Runs of equal record numbers should come back as ensembles of 3, 2 and 2 traces, in file
        // order.
        int[] records = {1, 1, 1, 2, 2, 3, 3};
        int[][] words = new int[records.length][SAMPLES];

        for(int t = 0; t < records.length; t++)
        {
            for(int s = 0; s < SAMPLES; s++)
            {
                words[t][s] = Float.floatToIntBits(sample(t, s));
            }
        }

        // Format 5 stores IEEE floats, so the raw float bits written here must read back
        // unchanged.
        SegyReadSegment reader = this.reader(this.write(5, records, words));
        int trace = 0;

        for(int size : new int[] {3, 2, 2})
        {
            assertTrue(reader.hasMoreEnsembles());
            Ensemble ensemble = reader.nextEnsemble();
            assertEquals(size, ensemble.traceCount());

            for(int i = 0; i < size; i++, trace++)
            {
                // The 2000 microseconds in the binary header come back as an interval of 2.
                assertEquals(2f, ensemble.trace(i).data().getSampleInterval());
                assertArrayEquals(new float[] {sample(trace, 0), sample(trace, 1), sample(trace, 2), sample(trace, 3)},
                    ensemble.trace(i).data().array());
            }
        }

        assertFalse(reader.hasMoreEnsembles());
        assertThrows(Exception.class, reader::nextEnsemble);

        // After reset, reading starts again at the first trace, which gives the three-trace group
        // once more.
        reader.reset();
        assertEquals(3, reader.nextEnsemble().traceCount());
    }

    @Test
    void decodesIbmFloats() throws Exception
    {
        // Format 1 stores IBM hexadecimal floats, so these words must be converted rather than
        // reinterpreted as IEEE bits.
        int[][] words = {{0x41100000, 0xC276A000, 0, 0x3F800000}};

        Ensemble ensemble = this.reader(this.write(1, new int[] {7}, words)).nextEnsemble();

        assertArrayEquals(new float[] {1f, -118.625f, 0f, 0.03125f}, ensemble.trace(0).data().array());
    }

    @Test
    void tooShortFileIsNotSegyAndHasNoEnsembles() throws Exception
    {
        Path path = this.dir.resolve("short.sgy");
        // 100 bytes cannot even hold the 3600-byte file header.
        Files.write(path, new byte[100]);

        SegyReadSegment reader = this.reader(path);

        assertFalse(reader.segy().isFileOK());
        assertFalse(reader.hasMoreEnsembles());
        assertThrows(Exception.class, reader::nextEnsemble);
    }
}
