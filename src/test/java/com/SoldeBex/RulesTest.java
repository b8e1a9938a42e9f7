package com.SoldeBex;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RulesTest
{
	@Test
	void fileSystem(@TempDir Path dir) throws Exception
	{
		String sub = Tools_FileSystem.confirmSubDirectoryExists(dir.toString(), "a" + File.separator + "b");
		assertEquals(dir.resolve("a").resolve("b").toAbsolutePath() + File.separator, sub);
		assertTrue(Files.isDirectory(Path.of(sub)));
		assertEquals(sub, Tools_FileSystem.confirmSubDirectoryExists(dir.toString(), "a" + File.separator + "b"));
		Files.write(Path.of(sub, "f"), new byte[1]);
		assertNull(Tools_FileSystem.confirmSubDirectoryExists(sub, "f"), "a file is no folder");
		String name = dir.getFileName().toString();
		assertNull(Tools_FileSystem.confirmSubDirectoryExists("", name), "no parent: nothing is made at the root");
		assertFalse(Files.exists(Path.of(File.separator, name)));

		Files.write(dir.resolve("a").resolve("g"), new byte[1]);
		String a = dir.resolve("a").toString();
		assertEquals(List.of("g"), Tools_FileSystem.files(a, false));
		assertEquals(List.of(dir.resolve("a").resolve("g").toAbsolutePath().toString()), Tools_FileSystem.files(a, true));
		assertTrue(Tools_FileSystem.files(dir.resolve("none").toString(), false).isEmpty());

		Path outside = Files.createDirectory(dir.resolve("outside"));
		Files.write(outside.resolve("keep"), new byte[1]);
		Files.createSymbolicLink(dir.resolve("a").resolve("link"), outside);
		Tools_FileSystem.deletePathIfExists(a);
		assertFalse(Files.exists(dir.resolve("a"), java.nio.file.LinkOption.NOFOLLOW_LINKS));
		assertTrue(Files.exists(outside.resolve("keep")), "a link is removed, not followed");
		Tools_FileSystem.deletePathIfExists(a);
	}

	@Test
	void tableMemory(@TempDir Path dir) throws Exception
	{
		Table_Memory table = new Table_Memory();
		table.setName("t");
		int id = table.column_append("Id", DataType.Int);
		int value = table.column_append("Value", DataType.Double);
		int flag = table.column_append("value", DataType.Bool);
		assertEquals(List.of(0, 1, -1), List.of(table.column_indexOfColumn("ID"), table.column_indexOfColumn("VALUE"),
			table.column_indexOfColumn("x")));

		for(int row = 0; row < 3; row++)
		{
			assertEquals(row, table.row_increment());
			table.putInt(row, id, 10 * row + 5);
			table.putDouble(row, value, row - 1);
		}
		table.putBool(0, flag, true);
		table.putString(2, flag, "0");
		assertEquals(List.of(-1, 0, 1), List.of(table.getInt(0, value), table.getInt(1, value), table.getInt(2, value)));
		assertEquals(List.of(true, false, true), List.of(table.getBool(0, value), table.getBool(1, value), table.getBool(2, id)));
		assertEquals(List.of(true, false, false), List.of(table.getBool(0, flag), table.getBool(1, flag), table.getBool(2, flag)));
		assertEquals(25.0, table.getDouble(2, id));
		assertThrows(IndexOutOfBoundsException.class, () -> table.getInt(3, id));

		HashMap_Integer map = table.createMapID();
		assertEquals(List.of(0, 2, -1), List.of(map.get(5), map.get(25), map.get(6)));

		table.saveToPath(dir.toString());
		assertEquals(4, Files.readAllLines(dir.resolve("t")).size());
	}

	@Test
	void removeCrap()
	{
		assertEquals("ab c.txt", Tools_Strings.removeCrap(" \t a/b\\ c:*?\"<>|\u0000.txt\u0085\n "));
		assertEquals("", Tools_Strings.removeCrap(null));
	}
}
