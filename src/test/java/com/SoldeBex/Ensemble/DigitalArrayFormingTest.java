/*
 * Checks digital array forming on synthetic shots, then two helpers: a cubic trace interpolator
 * and a list that keeps the nearest elements within a distance. The forming test makes the first
 * of four shots the target ensemble and queues the other three. It snapshots the target's samples
 * and runs start_threads, then expects every target trace to keep its length, change its samples
 * and carry a fold count. The interpolator test prepares one input and then interpolates it for
 * different output first times.
 */
package com.SoldeBex.Ensemble;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.ClosestElementList;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;
import com.SoldeBex.Data.Synthetic.SyntheticCreator;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class DigitalArrayFormingTest
{
	@Test
	void formsEachTraceFromTheNearestTracesOfTheOtherShots()
	{
		SyntheticCreator creator = new SyntheticCreator();
		creator.createGeometry(new ParameterTree());
		creator.setVelocityModel(new ParameterTree());
		DigitalArrayForming daf = new DigitalArrayForming();
		// Shots 1000 to 1003: the first becomes the target and the other three are the shots it is
		// formed from, so ensembles.size() is 3 at the checks.
		for(int shot = 1000; shot < 1004; shot++)
		{
			Ensemble ensemble = new Ensemble();
			creator.createEnsemble(ensemble, shot, true);
			if(daf.ensemble == null)
				daf.ensemble = ensemble;
			else
				daf.ensembles.add(ensemble);
		}
		Ensemble target = daf.ensemble;
		// Copies of the samples taken before forming, so the last check can show that forming
		// rewrote every trace.
		float[][] before = new float[target.traceCount()][];
		for(int i = 0; i < before.length; i++)
			before[i] = target.trace(i).data().array().clone();

		// The checks follow at once, so they rely on start_threads having finished its work on the
		// target when it returns.
		daf.start_threads();

		// the hidden names make every header entry one, so the fold count entry it adds is the last
		int fold = target.dictionary().entries.size() - 1;
		// Forming keeps the trace count the synthetic shot was made with.
		assertEquals(500, target.traceCount());
		for(int i = 0; i < before.length; i++)
		{
			EnsembleTrace trace = target.trace(i);
			// Each trace is formed from nearestCount traces of each of the three other shots; a
			// nearestCount of 2, for example, would give a fold of 6.
			assertEquals(daf.nearestCount * daf.ensembles.size(), trace.header().getInt(fold), "trace " + i);
			assertEquals(before[i].length, trace.data().length());
			assertFalse(Arrays.equals(before[i], trace.data().array()), "trace " + i);
		}
	}

	@Test
	void interpolatorIsExactAtSamplesShiftsByFirstTimeAndIsZeroOutside()
	{
		CubicTraceInterpolator interpolator = new CubicTraceInterpolator();
		float[] in = {3, -1, 4, 1, -5};
		float[] out = new float[7];
		// Input and output share first time 8 and interval 4, so output sample k lands exactly on
		// input sample k, and the two output samples past the fifth input sample are 0.
		interpolator.prepareInput(in, 8, 4);
		interpolator.interpolate(out, 8, 4);
		assertArrayEquals(new float[]{3, -1, 4, 1, -5, 0, 0}, out, 1e-6f);
		// An output starting at 0 begins 8, or two intervals, before the input, so the input
		// appears two samples later with zeros before it.
		interpolator.interpolate(out, 0, 4);
		assertArrayEquals(new float[]{0, 0, 3, -1, 4, 1, -5}, out, 1e-6f);

		// half a sample late on a straight line: between inner samples, the line; past either end, 0
		interpolator.prepareInput(new float[]{10, 20, 30, 40, 50, 60}, 2, 4);
		// Output sample k lies at time 4k, which is input index (4k - 2) / 4 = k - 0.5: samples 2
		// to 4 fall at 1.5, 2.5 and 3.5, midway on the line, while sample 0 at -0.5 and sample 6
		// at 5.5 lie outside the input.
		interpolator.interpolate(out, 0, 4);
		assertEquals(0, out[0]);
		assertArrayEquals(new float[]{25, 35, 45}, Arrays.copyOfRange(out, 2, 5), 1e-5f);
		assertEquals(0, out[6]);
	}

	@Test
	void closestElementListKeepsTheNearestWithinTheDistanceNearestFirst()
	{
		// Holds at most 3 elements, none farther than 10.
		ClosestElementList list = new ClosestElementList(-999L, 3, 10);
		double[] distances = {5, 12, 1, 7, 3, 11, 9};
		for(int i = 0; i < distances.length; i++)
			list.add(i, distances[i]);
		// Distances 12 and 11 exceed 10; of the rest (5, 1, 7, 3, 9) the three smallest stay,
		// nearest first: keys 2, 4 and 0.
		assertEquals(3, list.elements.size());
		int[] keys = {2, 4, 0};
		for(int i = 0; i < keys.length; i++)
		{
			assertEquals(keys[i], list.elements.get(i).getKey().intValue());
			assertEquals(distances[keys[i]], list.elements.get(i).getValue());
		}

		// With a limit of 2 the element at 5 is refused and only the one at 1.5 is kept.
		ClosestElementList far = new ClosestElementList(-999L, 3, 2);
		far.add(0, 5);
		far.add(1, 1.5);
		assertEquals(1, far.elements.size());
		assertEquals(1, far.elements.get(0).getKey().intValue());
	}
}
