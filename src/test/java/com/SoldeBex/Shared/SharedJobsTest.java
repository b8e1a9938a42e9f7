/*
 * Exercises the shared utilities: value ranges, a listener broadcaster, the global
 * ExceptionMonitor log, memory reporting, name remapping, application home and parameter storage,
 * and the chunk scanner's constructor check. Several tests read ExceptionMonitor.entries, a static
 * list kept across tests, so each one notes its size first and checks only entries added after
 * that. printed captures console output for the methods that only print.
 */
package com.SoldeBex.Shared;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.ParameterTree;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SharedJobsTest
{
	/** What the action prints to standard output and standard error */
	static String printed(Runnable action)
	{
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		// By this point System.out is already the capturing stream, so standard error goes into
		// the same buffer. The finally block puts both streams back even if the action throws.
		System.setErr(System.out);
		try { action.run(); } finally { System.setOut(out); System.setErr(err); }
		return bytes.toString();
	}

	@Test
	void valueRanges() throws Exception
	{
		Range_Double r = new Range_Double();
		// An empty range has no minimum, so asking for one throws.
		assertThrows(Exception.class, r::rangeMin);
		assertEquals("r", printed(() -> r.print("r")).strip());
		r.expandRange(2.0);
		r.expandRange(new double[] {5, -1});
		// Only the first element is used here: the maximum becomes 9 and the 100 is left out. The
		// range is now -1 to 9, with centre 4 and width 10.
		r.expandRange(new float[] {9, 100}, 1);
		assertEquals(List.of(-1.0, 9.0, 4.0, 10.0), List.of(r.rangeMin(), r.rangeMax(), r.rangeCenter(), r.range()));
		// Both bounds are inclusive.
		assertTrue(r.insideRange(9) && !r.insideRange(9.5));
		// Adds 20 percent of the width of 10 in total, 1 on each side, which gives -2 to 10.
		r.addPercentBuffer(20);
		Range_Double copy = new Range_Double();
		copy.setRange(r);
		// Expanding by an empty range leaves the bounds unchanged.
		copy.expandRange(new Range_Double());
		assertEquals(List.of(-2.0, 10.0), List.of(copy.rangeMin(), copy.rangeMax()));
		assertFalse(printed(() -> copy.print("c")).isEmpty());

		Range_Int i = new Range_Int();
		assertThrows(Exception.class, i::rangeMin);
		i.expandRange(new int[] {4, -3, 7});
		Range_Int j = new Range_Int();
		j.expandRange(i);
		// The width is max minus min, so 7 - (-3) = 10.
		assertEquals(List.of(-3, 7, 10), List.of(j.rangeMin(), j.rangeMax(), j.range()));
		assertTrue(j.insideRange(7) && !j.insideRange(8));

		Range_Double_List list = new Range_Double_List();
		// Bounds given in either order make the interval 1 to 3. Values in the gap between the
		// intervals, such as 4, are outside the list.
		list.add(3, 1);
		list.add(5, 6);
		assertTrue(list.insideList(1) && list.insideList(5.5) && !list.insideList(4));
	}

	@Test
	void listeners()
	{
		GenericObjectListener broadcaster = new GenericObjectListener();
		List<Object> heard = new ArrayList<Object>();
		GenericObjectListener.Listener a = (first, second) -> heard.add("a" + first + second);
		GenericObjectListener.Listener b = (first, second) -> heard.add("b" + first + second);
		broadcaster.addListener(a);
		// The duplicate and the null are ignored, so one broadcast produces exactly two calls.
		broadcaster.addListener(a);
		broadcaster.addListener(null);
		broadcaster.addListener(b);
		broadcaster.broadcast(1, 2);
		assertEquals(2, heard.size());
		assertTrue(heard.containsAll(List.of("a12", "b12")));
		broadcaster.removeAllListeners();
		broadcaster.broadcast(3, 4);
		assertEquals(2, heard.size());
	}

	@Test
	void exceptionMonitorKeepsEntries()
	{
		Exception e = new IllegalStateException();
		int count = ExceptionMonitor.entries.size();
		assertTrue(printed(() -> ExceptionMonitor.add(e)).contains("IllegalStateException"));
		// The new entry sits at the list size noted before the call.
		ExceptionMonitorEntry entry = ExceptionMonitor.entries.get(count);
		assertSame(e, entry.exception);
		StackTraceElement frame = e.getStackTrace()[0];
		assertEquals(e.getStackTrace().length, entry.getRowCount());
		// Each stack frame is one table row, with columns for class, file, line number and method.
		assertEquals(List.of(frame.getClassName(), frame.getFileName(), "" + frame.getLineNumber(), frame.getMethodName()),
			List.of(entry.getValueAt(0, 0), entry.getValueAt(0, 1), entry.getValueAt(0, 2), entry.getValueAt(0, 3)));
	}

	@Test
	void memoryReport()
	{
		MemoryMonitor monitor = MemoryMonitor.singleton();
		assertTrue(monitor.used_bean() > 0 && monitor.used_runtime() > 0);
		String lines = printed(() -> { monitor.print_bean("#"); monitor.print_runtime("#"); });
		// Counts only the lines with the "#" prefix, taken from both reports together.
		assertEquals(15, lines.lines().filter(line -> line.startsWith("#")).count());
	}

	@Test
	void nameRemappingIsOff()
	{
		String descriptor = "Ljava/lang/String;", name = "m";
		// assertSame checks that the exact same instance comes back, so nothing is rewritten.
		assertSame(descriptor, NameRemapper.remapDescriptor(descriptor));
		assertSame(name, NameRemapper.remapMethodName(name, String.class, new Class[] {int.class}));
		assertSame(name, NameRemapper.remapFieldName(String.class, name));
	}

	@Test
	void applicationData(@TempDir Path home) throws Exception
	{
		SharedApplicationData app = SharedApplicationData.singleton();
		String before = app.homeDirectory();
		app.setHomePath(home.resolve("missing").toString());
		// A directory that does not exist is rejected and the previous home is kept.
		assertEquals(before, app.homeDirectory());

		int count = ExceptionMonitor.entries.size();
		app.setHomePath(home.toString());
		assertEquals(home.toString(), app.homeDirectory());
		// An existing directory is accepted, but the message expects the save of the parameter
		// file name to fail and to be logged.
		assertTrue(ExceptionMonitor.entries.size() > count, "the hidden parameter file name cannot be saved");
		assertTrue(Files.isDirectory(Path.of(app.homeSubDirectory("sub"))) && Files.isDirectory(home.resolve("sub")));
		assertNotNull(System.getenv("PATH"));
		// The variable name is looked up regardless of case.
		assertEquals(System.getenv("PATH"), app.getEnvironmentVariable("pATh"));

		ParameterTree tree = app.getParameterTree(), copy = new ParameterTree();
		tree.int_put("i", 7);
		tree.string_put("s", "x=y");
		tree.bool_put("b", true);
		tree.long_put("l", Long.MAX_VALUE);
		tree.string_put("d", "2.5");
		String file = home.resolve("tree").toString();
		tree.save(file);
		copy.read(file);
		// The value stored as the string "2.5" is read back through double_get.
		assertEquals(List.of(7, 2.5), List.of(copy.int_get("i", 0), copy.double_get("d", 0)));
		// Equal printed output shows that the whole tree, including "x=y" and Long.MAX_VALUE,
		// survived the save and read.
		assertEquals(printed(() -> tree.print(2)), printed(() -> copy.print(2)));
	}

	@Test
	void chunkScannerFailsOnBlankFileMode(@TempDir Path dir) throws Exception
	{
		Path file = Files.write(dir.resolve("b"), new byte[8]);
		int count = ExceptionMonitor.entries.size();
		// A file of eight zero bytes fails in the constructor.
		Exception e = assertThrows(IllegalArgumentException.class, () -> new BinaryFileChunkScanner(file.toString(), 4));
		assertEquals(count + 1, ExceptionMonitor.entries.size());
		// The same exception is also recorded in the global log before it is thrown.
		assertSame(e, ExceptionMonitor.entries.get(count).exception);
	}
}
