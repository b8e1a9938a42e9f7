/*
 * Checks that a huge trace table written to a folder keeps its row count and description. It also
 * checks that each ensemble's values land in the columns of matching entries, whatever their
 * dictionary position.
 */
package com.SoldeBex.Data.TraceTable.Huge;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Logger;

import static org.junit.jupiter.api.Assertions.*;

class TraceTable_HugeTest
{
	static Ensemble ensemble(int first, int count)
	{
		Ensemble ensemble = new Ensemble();
		// addEntry returns the new entry's index, which the header writes use.
		int sequence = ensemble.dictionary().addEntry("trace", "sequence", DataType.Long);
		int static_ = ensemble.dictionary().addEntry("trace", "static", DataType.Float);

		for(int trace = 0; trace < count; trace++)
		{
			ensemble.addTrace().header().putLong(sequence, first + trace);
			ensemble.trace(trace).header().putDouble(static_, (first + trace) / 4.0);
		}

		return ensemble;
	}

	@Test
	void appendedRowsAreReadAgainFromTheirFolder(@TempDir Path folder) throws Exception
	{
		// The empty ensemble only gives the column layout; the final 2 comes back as the
		// description's third line.
		TraceTable_Huge table = new TraceTable_Huge(folder.toString(), "traces", ensemble(0, 0), 2);
		// appendEnsemble returns the number of traces added: 3, 4 and 5 make 12 rows.
		assertEquals(3, table.appendEnsemble(ensemble(0, 3)));
		assertEquals(4, table.appendEnsemble(ensemble(3, 4)));
		assertEquals(5, table.appendEnsemble(ensemble(7, 5)));
		table.finishedAppending(Logger.getLogger(TraceTable_HugeTest.class.getName()));

		assertEquals(12, new TraceTable_Huge_Wrapper(folder.toString()).getRowCount());
		// The description holds the table name, the row count, that number, then one tab-separated
		// line per entry with type, name and data type.
		assertEquals(List.of("traces", "12", "2", "trace\tsequence\tLong", "trace\tstatic\tFloat"),
			Files.readAllLines(folder.resolve(TraceTable_Huge.DESCRIPTION_FILE)));
	}

	@Test
	void eachEnsemblesValuesGoToTheColumnsOfTheirOwnEntries(@TempDir Path folder) throws Exception
	{
		Ensemble template = ensemble(0, 1);
		int fold = template.dictionary().addEntry("trace", "fold", DataType.Long);
		template.trace(0).header().putLong(fold, 48);

		Ensemble reordered = new Ensemble();                                     // static before sequence, no fold
		int static_ = reordered.dictionary().addEntry("trace", "static", DataType.Float);
		int sequence = reordered.dictionary().addEntry("trace", "sequence", DataType.Long);
		reordered.addTrace().header().putDouble(static_, 2.5);
		reordered.trace(0).header().putLong(sequence, 7);

		TraceTable_Huge table = new TraceTable_Huge(folder.toString(), "traces", template, 1);
		table.appendEnsemble(template);
		table.appendEnsemble(reordered);
		table.finishedAppending(Logger.getLogger(TraceTable_HugeTest.class.getName()));

		double[] rows = new double[6];

		// The data file holds each value as an 8-byte double, row after row, in the template's
		// three columns: sequence, static, fold.
		try(DataInputStream in = new DataInputStream(new FileInputStream(folder.resolve(TraceTable_Huge.DATA_FILE).toFile())))
		{
			for(int value = 0; value < rows.length; value++)
			{
				rows[value] = in.readDouble();
			}
		}

		// Row one is 0, 0 / 4 = 0 and 48; row two finds sequence 7 and static 2.5 by entry despite
		// the swapped order, and 0 for the fold it lacks.
		assertArrayEquals(new double[] {0, 0, 48, 7, 2.5, 0}, rows);
	}
}
