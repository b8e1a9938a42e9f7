/*
 * Smoke tests for classes with little behaviour. They check that a list of program classes can be
 * loaded and initialised, then cover the plain data holders for branch assignments, first-break
 * pick plot entries and the JavaSeis shell.
 */
package com.SoldeBex;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.EnsembleFirstBreakPickPlotData;
import com.SoldeBex.Refraction.BranchAssignmentEntry;
import com.SoldeBex.Refraction.BranchAssignmentLocation;
import com.SoldeBex.Seismic.JavaSeis.JavaSeisHeaderDictionary;
import com.SoldeBex.Seismic.JavaSeis.JavaSeisWrapper;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProgramJobsTest
{
	/** Every class of the program loads */
	@Test
	void everyProgramClassLoads() throws Exception
	{
		for(String name : List.of("Data.Synthetic.SyntheticCreator", "Ensemble.DigitalArrayForming",
			"Ensemble.EnsembleFirstBreakPickPlotData", "Plugins.PluginManager", "Project.ProjectCreator",
			"Refraction.BranchAssignmentEntry", "Refraction.BranchAssignmentLocation",
			"Seismic.JavaSeis.JavaSeisHeaderDictionary", "Seismic.JavaSeis.JavaSeisWrapper", "Seismic.Segy.SegyReadSegment",
			"Shared.Aram", "Shared.BinaryFileChunkScanner", "Shared.ExceptionMonitorEntry", "Shared.GenericObjectListener",
			"Shared.MemoryMonitor", "Shared.NameRemapper", "Shared.Range_Double", "Shared.Range_Double_List",
			"Shared.Range_Int", "Shared.SharedApplicationData"))
		{
			// Class.forName also runs each class's static initialisers, so one that throws fails
			// the test.
			assertNotNull(Class.forName("com.SoldeBex." + name));
		}
	}

	@Test
	void branchAssignments()
	{
		BranchAssignmentLocation location = new BranchAssignmentLocation(1, 2);
		BranchAssignmentEntry first = new BranchAssignmentEntry(1, 0, 500, 0, 0.2);
		BranchAssignmentEntry second = new BranchAssignmentEntry(2, 500, 2000, 0.2, 0.9);
		location.addBranchAssignmentEntry(first);
		location.addBranchAssignmentEntry(second);
		// Entries are kept in the order they were added.
		assertEquals(List.of(first, second), location.getEntries());
		assertEquals(2, location.getEntryCount());
		assertSame(second, location.getEntry(1));
	}

	@Test
	void firstBreakPickPlotData()
	{
		EnsembleFirstBreakPickPlotData data = new EnsembleFirstBreakPickPlotData();
		data.add("a", Color.BLUE, 5, Java2D_PointSymbol.X);
		data.add("A", Color.GREEN, 6, Java2D_PointSymbol.X);
		// Names match without case: adding A updates the entry a, leaving one entry that takes the
		// later colour.
		assertEquals(1, data.size());
		assertSame(data.getEntry(0), data.getEntry("a"));
		assertEquals(Color.GREEN, data.getEntry(0).color);
		// Asking for an unknown name creates an entry with that name, so the size grows to 2.
		assertEquals("b", data.getEntry("b").name);
		assertEquals(2, data.size());

		data.addRequiredPick("a");
		data.addRequiredPick("b");
		assertTrue(data.isPickRequired("A"));
		// Required picks are also matched without case, so removing A drops a and leaves b.
		data.removeRequiredPick("A");
		assertFalse(data.isPickRequired("a"));
		assertTrue(data.isPickRequired("b"));
		data.clearRequiredList();
		assertFalse(data.isPickRequired("b"));
	}

	@Test
	void javaSeisShellConstructs()
	{
		assertFalse(new JavaSeisWrapper().valid());
		JavaSeisHeaderDictionary dictionary = new JavaSeisHeaderDictionary();
		// On an empty dictionary confirmDictionary adds no entries.
		dictionary.confirmDictionary();
		// dictionary.new Entry() creates an inner Entry tied to this dictionary, and its type
		// starts as Int.
		assertEquals(DataType.Int, dictionary.new Entry().dataType);
		assertTrue(dictionary.entries.isEmpty());
	}
}
