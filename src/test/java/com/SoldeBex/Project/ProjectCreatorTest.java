/*
 * Tests ProjectCreator end to end on synthetic shots in a fresh temporary folder per test. The
 * create helper fixes every setting except folder, name, compression and the dictionary template.
 * A valid creator is fed shots with mergeEnsemble and closed with done, after which the project
 * folder holds a trace table whose row count and description can be read back. The tests cover a
 * normal project, refused settings, and options that must take effect during merging.
 */
package com.SoldeBex.Project;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Synthetic.SyntheticCreator;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge_Wrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Tools.Tools_FileSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.logging.Logger;

import static org.junit.jupiter.api.Assertions.*;

class ProjectCreatorTest
{
	/**
	 * A new empty folder for every test, so project names can repeat across tests.
	 */
	@TempDir
	Path folder;

	Logger logger = Logger.getLogger(ProjectCreatorTest.class.getName());

	/**
	 * Makes count synthetic shots numbered from 1000, all built on one geometry and velocity model
	 * set up from an empty parameter tree.
	 */
	static ArrayList<Ensemble> shots(int count)
	{
		SyntheticCreator creator = new SyntheticCreator();
		ParameterTree parameters = new ParameterTree();
		creator.createGeometry(parameters);
		creator.setVelocityModel(parameters);
		ArrayList<Ensemble> shots = new ArrayList<Ensemble>();

		for(int shot = 0; shot < count; shot++)
		{
			Ensemble ensemble = new Ensemble();
			creator.createEnsemble(ensemble, 1000 + shot, true);
			shots.add(ensemble);
		}

		return shots;
	}

	ProjectCreator create(String dir, String name, boolean compressed, Ensemble template) throws Exception
	{
		// The template shot's header dictionary is passed to the project.
		return new ProjectCreator(this.logger, dir, name, "A title", compressed, 2000, 100, 1f, template.dictionary(), false, true, false, 2f);
	}

	@Test
	void createsProjectFromSyntheticShots() throws Exception
	{
		ArrayList<Ensemble> shots = shots(3);
		ProjectCreator creator = this.create(this.folder.toString(), "survey1", false, shots.get(0));
		assertTrue(creator.valid());
		int traces = 0;

		for(Ensemble shot : shots)
		{
			// Each shot's traces are counted as it is merged, to compare with the trace table
			// afterwards.
			creator.mergeEnsemble(shot);
			traces += shot.traceCount();
		}

		// Hidden names coincide: every station key is the one entry they name, so each table holds one station
		assertEquals(1, creator.shotTable().row_count());
		assertEquals(1, creator.receiverTable().row_count());
		// done writes out the project, and the trace table is read only after it.
		creator.done();

		Path project = this.folder.resolve("survey1");
		assertEquals(1500, traces);
		// Three shots of 500 traces each: all 1500 rows reach the trace table.
		assertEquals(traces, new TraceTable_Huge_Wrapper(project.toString()).getRowCount());
		// The description file's third line holds the number of header entries, which matches the
		// template dictionary.
		assertEquals(String.valueOf(shots.get(0).dictionary().entries.size()), Files.readAllLines(project.resolve(TraceTable_Huge.DESCRIPTION_FILE)).get(2));
		// Creating a second project under a name already used throws.
		assertThrows(Exception.class, () -> this.create(this.folder.toString(), "survey1", false, shots.get(0)));
	}

	@Test
	void refusesMissingFolderShortNameAndCompressedProjectWithBlankFileMode() throws Exception
	{
		Ensemble shot = shots(1).get(0);
		ProjectCreator missing = this.create(this.folder.resolve("absent").toString(), "survey2", false, shot);
		ProjectCreator shortName = this.create(this.folder.toString(), "s", false, shot);
		ProjectCreator compressed = this.create(this.folder.toString(), "packed", true, shot);

		// A parent folder that does not exist, a one-letter name and a compressed project are each
		// refused with at least one reason.
		for(ProjectCreator creator : new ProjectCreator[] { missing, shortName, compressed })
		{
			assertFalse(creator.valid());
			assertFalse(creator.errorReasons().isEmpty());
		}

		// The compressed trace file's mode is a blank hidden string: the project stops there and its folder goes
		assertTrue(compressed.errorReasons().get(0).contains("mode"));
		assertFalse(Tools_FileSystem.exists_path(this.folder.resolve("packed").toString()));
	}

	@Test
	void optionsReachTheirCodeOnMerge() throws Exception
	{
		ArrayList<Ensemble> shots = shots(2);
		ProjectCreator creator = this.create(this.folder.toString(), "survey3", false, shots.get(0));
		// The marine receiver options turn on receiver decimation with bin size 12.5.
		creator.prepareReceiverMarineOptions(12.5, 2);
		creator.prepareSparseCmpOptions(100, 20);
		// Traces above 300 % or below 10 % of the median level are to be flagged dead during
		// merging.
		creator.killNoisyTraces(300, 10);
		assertTrue(creator.receiverParser().decimated);
		assertEquals(12.5, creator.receiverParser().decimationBinSize);

		// The synthetic headers carry no coordinates under Tools_Ensemble's names: give each shot a line of receivers
		for(int index = 0; index < shots.size(); index++)
		{
			Ensemble shot = shots.get(index);
			// Shot i sits at x 1000 + 200 i and y 0, and its receivers run along y 50 from x 0 in
			// steps of 10 a trace, so offsets and azimuths can be computed.
			Tools_Ensemble.setHeaderValue(shot, Tools_Ensemble.SOURCE, Tools_Ensemble.X, 0, 1000 + 200 * index, 0);
			Tools_Ensemble.setHeaderValue(shot, Tools_Ensemble.SOURCE, Tools_Ensemble.Y, 0, 0, 0);
			Tools_Ensemble.setHeaderValue(shot, Tools_Ensemble.RECEIVER, Tools_Ensemble.X, 0, 0, 10);
			Tools_Ensemble.setHeaderValue(shot, Tools_Ensemble.RECEIVER, Tools_Ensemble.Y, 0, 50, 0);
			Tools_Ensemble.computeAzimuthAndOffset(shot);
		}

		Ensemble first = shots.get(0);
		// Trace 1 is made ten times louder and trace 2 all zeros, so both fall outside the noise
		// limits.
		float[] loud = first.trace(1).data().array().clone();

		for(int sample = 0; sample < loud.length; sample++)
		{
			loud[sample] *= 10;
		}

		first.trace(1).data().insertArray(loud, loud.length);
		first.trace(2).data().insertArray(new float[loud.length], loud.length);
		// Dead flags are written into the merged shot's own headers, which is why they are read
		// from first afterwards.
		creator.mergeEnsemble(first);
		creator.mergeEnsemble(shots.get(1));
		creator.done();

		int dead = first.dictionary().getEntryIndex(Tools_Ensemble.TRACE, Tools_Ensemble.DEAD);
		assertFalse(first.trace(0).header().getBool(dead));
		assertTrue(first.trace(1).header().getBool(dead));
		assertTrue(first.trace(2).header().getBool(dead));
		// The sparse CMP option leaves a file whose name starts with sparse_cmp_ in the project
		// folder.
		assertTrue(Tools_FileSystem.files(this.folder.resolve("survey3").toString(), false).stream().anyMatch(name -> name.startsWith("sparse_cmp_")));
	}
}
