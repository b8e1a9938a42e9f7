/*
 * Checks how TableParser builds one table from trace headers. The header group matching the
 * table's name, compared without case, supplies the columns, and each station value gives a row.
 * When merging is on, a value that differs for a station seen before keeps the first value and is
 * recorded as a conflict, which saveConflicts writes to a file.
 */
package com.SoldeBex.Geometry;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTraceHeader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TableParserTest
{
	/** One trace a row of {shot station, shot x, receiver station} */
	static Ensemble ensemble(double[][] rows)
	{
		Ensemble ensemble = new Ensemble();
		int station = ensemble.dictionary().addEntry("shot", "station", DataType.Int);
		int x = ensemble.dictionary().addEntry("shot", "x", DataType.Double);
		int receiver = ensemble.dictionary().addEntry("receiver", "station", DataType.Int);

		for(double[] row : rows)
		{
			EnsembleTraceHeader header = ensemble.addTrace().header();
			header.putDouble(station, row[0]);
			header.putDouble(x, row[1]);
			header.putDouble(receiver, row[2]);
		}

		return ensemble;
	}

	@Test
	void stationsBecomeRowsAndOtherValuesSeenAgainAreConflicts(@TempDir Path folder) throws Exception
	{
		Table_Memory merged = new Table_Memory();
		merged.setName("SHOT");
		TableParser parser = new TableParser(merged);
		parser.mergeEnabled = true;
		// Station 1 appears twice with the same x, 10, which is no conflict.
		parser.handleEnsemble(ensemble(new double[][] { { 1, 10, 7 }, { 2, 20, 8 }, { 1, 10, 9 } }));
		// Station 2 comes back with x 25 against the 20 already kept, which is a conflict; station
		// 3 is new, giving three rows.
		parser.handleEnsemble(ensemble(new double[][] { { 2, 25, 7 }, { 3, 30, 7 } }));

		// Only the shot station and x columns exist, because the receiver entry is not in the
		// group the table's name selects.
		assertEquals(2, merged.column_count());
		assertEquals(DataType.Double, merged.column_type(1));
		assertEquals(3, merged.row_count());
		// Row 1, station 2, keeps its first x, 20.
		assertEquals(20, merged.getDouble(1, 1));

		Path conflicts = folder.resolve("conflicts.txt");
		parser.saveConflicts(conflicts.toString());
		List<String> lines = Files.readAllLines(conflicts);
		// One line precedes the single conflict, which holds the station, entry name, kept value
		// and new value separated by tabs.
		assertEquals(2, lines.size());
		assertEquals("2.0\tx\t20.0\t25.0", lines.get(1));

		// Without merging, a station seen again keeps its first values unchecked
		Table_Memory unmerged = new Table_Memory();
		unmerged.setName("shot");
		TableParser plain = new TableParser(unmerged);
		plain.handleEnsemble(ensemble(new double[][] { { 2, 20, 7 }, { 2, 25, 7 } }));
		// The same path is written again and now holds one line, so saveConflicts replaces the
		// file rather than adding to it, and without merging no conflict line is written.
		plain.saveConflicts(conflicts.toString());
		assertEquals(1, unmerged.row_count());
		assertEquals(1, Files.readAllLines(conflicts).size());
	}
}
