/*
 * Checks the creator's default survey: table sizes, the receivers of a shot, ensembles with and
 * without samples, binary picks and an unknown shot. A second test asks for more receivers per
 * shot than exist. Each test takes the count of logged exceptions before it starts and compares
 * later counts with it, so only the exceptions it causes are counted.
 */
package com.SoldeBex.Data.Synthetic;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SyntheticCreatorTest
{
	/** The number of exceptions ExceptionMonitor has kept so far */
	static int exceptionCount() throws Exception
	{
		// entries is protected and static, so it is read by reflection, and it is shared by every
		// test in the run.
		Field entries = ExceptionMonitor.class.getDeclaredField("entries");
		entries.setAccessible(true);
		return ((List<?>)entries.get(null)).size();
	}

	static SyntheticCreator defaultSurvey()
	{
		SyntheticCreator creator = new SyntheticCreator();
		creator.createGeometry(new ParameterTree());
		creator.setVelocityModel(new ParameterTree());
		return creator;
	}

	@Test
	void defaultSurveyMakesTablesEnsemblesAndPicks(@TempDir Path dir) throws Exception
	{
		int errors = exceptionCount();
		SyntheticCreator creator = defaultSurvey();
		// A second creator built the same way must give the same table sizes.
		for(SyntheticCreator c : new SyntheticCreator[]{creator, defaultSurvey()})
		{
			assertEquals(1000, c.getShotTable().row_count());
			assertEquals(2000, c.getReceiverTable().row_count());
		}

		int[] receivers = creator.findReceivers(1000);
		HashMap_Integer receiverRows = creator.getReceiverTable().createMapID();
		assertEquals(500, receivers.length);
		for(int r : receivers)
			assertTrue(receiverRows.get(r) >= 0, "receiver " + r);

		Ensemble withData = new Ensemble();
		creator.createEnsemble(withData, 1000, true);
		assertEquals(500, withData.traceCount());
		for(int i = 0; i < withData.traceCount(); i++)
		{
			float[] samples = withData.trace(i).data().array();
			assertEquals(750, samples.length);
			assertEquals(4.0f, withData.trace(i).data().getSampleInterval());
			for(float s : samples)
				assertTrue(Float.isFinite(s));
		}
		// traces differ by offset: each holds its own samples, not one shared array
		assertFalse(Arrays.equals(withData.trace(0).data().array(), withData.trace(499).data().array()));

		Ensemble noData = new Ensemble();
		creator.createEnsemble(noData, 1001, false);
		assertEquals(500, noData.traceCount());
		for(int i = 0; i < noData.traceCount(); i++)
			assertEquals(1, noData.trace(i).data().length());
		assertEquals(errors, exceptionCount());

		Path picks = dir.resolve("picks.bin");
		try(RandomAccessFile file = new RandomAccessFile(picks.toFile(), "rw"); FileChannel channel = file.getChannel())
		{
			creator.createBinaryPicks(ByteBuffer.allocate(12), channel);
			long size = channel.size();
			// Picks are 12-byte records, at most one for each of the 500 receivers of each of the
			// 1000 shots.
			assertTrue(size > 0 && size % 12 == 0 && size <= 12L * 1000 * 500, "size " + size);
			ByteBuffer first = ByteBuffer.allocate(12);
			channel.read(first, 0);
			first.flip();
			// Read in the buffer's default big-endian order: shot, receiver, then a positive
			// float.
			assertEquals(1000, first.getInt());
			int receiver = first.getInt();
			assertTrue(Arrays.stream(receivers).anyMatch(r -> r == receiver));
			assertTrue(first.getFloat() > 0);
		}

		Ensemble unknown = new Ensemble();
		creator.createEnsemble(unknown, 5, true);
		assertEquals(0, unknown.traceCount());
		// An unknown shot gives no traces and exactly one logged exception.
		assertEquals(errors + 1, exceptionCount());
	}

	@Test
	void askingForMoreReceiversThanTheSurveyHasTakesEachReceiverOnce() throws Exception
	{
		int errors = exceptionCount();
		SyntheticCreator creator = defaultSurvey();
		creator.receiversPerShot = 2500;
		HashMap_Integer receiverRows = creator.getReceiverTable().createMapID();
		for(int call = 0; call < 2; call++)
		{
			int[] receivers = creator.findReceivers(1000);
			// With 2500 asked and 2000 receivers in the survey, each receiver comes once, on both
			// calls, and the field keeps its value.
			assertEquals(2000, receivers.length);
			assertEquals(2000, Arrays.stream(receivers).distinct().count());
			for(int r : receivers)
				assertTrue(receiverRows.get(r) >= 0, "receiver " + r);
		}
		assertEquals(2500, creator.receiversPerShot);
		Ensemble ensemble = new Ensemble();
		creator.createEnsemble(ensemble, 1000, false);
		assertEquals(2000, ensemble.traceCount());
		assertEquals(errors, exceptionCount());
	}
}
