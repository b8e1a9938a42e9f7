/*
 * Builds the creator's default synthetic survey, makes three shots with samples, and runs digital
 * array forming over them with the first shot as target. It then writes a project of the three
 * shots into a survey1 sub folder and prints its table sizes and files. The creator needs its
 * geometry and then its velocity model before any ensemble is made. The project takes its header
 * layout from the first shot before any shot is merged. done() is called before the trace table is
 * read back from the project folder.
 */
package com.SoldeBex.Examples;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Synthetic.SyntheticCreator;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge_Wrapper;
import com.SoldeBex.Ensemble.DigitalArrayForming;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Project.ProjectCreator;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Makes a synthetic survey and an uncompressed project of a few of its shots in the folder given as argument */
public class SurveyExample
{
	public static void main(String[] args) throws Exception
	{
		// Without an argument the folder is survey-example under the working directory; mkdirs
		// leaves an existing folder as it is.
		String folder = new File(args.length > 0 ? args[0] : "survey-example").getAbsolutePath();
		new File(folder).mkdirs();

		SyntheticCreator creator = new SyntheticCreator();
		ParameterTree parameters = new ParameterTree();          // Empty: the creator's default survey
		creator.createGeometry(parameters);
		creator.setVelocityModel(parameters);
		ArrayList<Ensemble> shots = new ArrayList<Ensemble>();

		for(int shot = 0; shot < 3; shot++)
		{
			Ensemble ensemble = new Ensemble();
			// The true flag asks for trace samples; the shot keys used are 1000, 1001 and 1002.
			creator.createEnsemble(ensemble, 1000 + shot, true);
			shots.add(ensemble);
		}

		System.out.println("Synthetic survey: " + creator.shotCount() + " shots, " + creator.getReceiverTable().row_count() + " receivers; " + shots.size() + " shots made");

		DigitalArrayForming forming = new DigitalArrayForming();
		forming.ensemble = shots.get(0);
		forming.ensembles.addAll(shots);
		forming.start_threads();
		System.out.println("Digital array forming: " + forming.ensemble.traceCount() + " traces of the first shot formed from " + shots.size() + " shots");

		Logger logger = Logger.getLogger(SurveyExample.class.getName());
		logger.setLevel(Level.WARNING);                          // The creator's own messages are hidden strings
		ProjectCreator project;

		// Any exception from the constructor gets this same message and ends main.
		try
		{
			project = new ProjectCreator(logger, folder, "survey1", "Synthetic survey", false, 2000, 100, 1f,
				shots.get(0).dictionary(), false, true, false, 2f);
		}
		catch(Exception e)
		{
			System.out.println("Project not created: the folder already holds a project survey1");
			return;
		}

		if(project.valid() == false)
		{
			System.out.println("Project not created: " + project.errorReasons());
			return;
		}

		for(Ensemble shot : shots)
		{
			project.mergeEnsemble(shot);
		}

		project.done();
		String projectFolder = new File(folder, "survey1").getPath();
		System.out.println("Project " + projectFolder + ": shot table " + project.shotTable().row_count() + " rows, receiver table "
			+ project.receiverTable().row_count() + " rows, trace table " + new TraceTable_Huge_Wrapper(projectFolder).getRowCount() + " traces");
		System.out.println("Files: " + Tools_FileSystem.files(projectFolder, false));
	}
}
