/*
 * Builds a real plug-in jar at test time and checks that PluginManager lists it, loads it and
 * switches plug-ins. buildPluginJar compiles a small IPlugin source against the main classes and
 * packs it with a service file naming the class, so the class can only come from the jar.
 * assertLoadedFrom checks the loaded class, the first URL of its PluginClassLoader and the shared
 * config service. exceptionCount reads ExceptionMonitor's private entry list so the test can show
 * that loading logged no errors.
 */
package com.SoldeBex.Plugins;

import static org.junit.jupiter.api.Assertions.*;

import com.SoldeBex.Shared.ExceptionMonitor;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginManagerTest
{
	/** A plug-in jar whose class exists nowhere else, so that only the jar can provide it */
	static Path buildPluginJar(Path dir) throws Exception
	{
		Path source = dir.resolve("src/testplugin/Plugin.java");
		Files.createDirectories(source.getParent());
		Files.writeString(source, "package testplugin;\n"
				+ "public class Plugin implements com.SoldeBex.Plugins.IPlugin, com.SoldeBex.Plugins.IPluginConfigService {\n"
				+ "  public com.SoldeBex.Plugins.IPluginConfigService getConfigService() { return this; }\n"
				+ "  public void addFBPTraceHeaderValues(com.SoldeBex.Ensemble.Ensemble ensemble) { }\n"
				+ "}\n");
		Path classes = dir.resolve("classes");
		// The compiler's class path is the location IPlugin was loaded from, so the plug-in
		// compiles against the program under test.
		String mainClasses = Path.of(IPlugin.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		// getSystemJavaCompiler needs a JDK; run returns 0 when compilation succeeds.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-d", classes.toString(), "-cp", mainClasses, source.toString()));

		Path jar = dir.resolve("plugin.jar");
		try(JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar)))
		{
			out.putNextEntry(new ZipEntry("testplugin/Plugin.class"));
			out.write(Files.readAllBytes(classes.resolve("testplugin/Plugin.class")));
			// A service file named after the IPlugin interface and listing the implementing class,
			// the layout java.util.ServiceLoader reads.
			out.putNextEntry(new ZipEntry("META-INF/services/" + IPlugin.class.getName()));
			out.write("testplugin.Plugin\n".getBytes(StandardCharsets.UTF_8));
		}
		return jar;
	}

	static void assertLoadedFrom(Path jar, PluginManager manager) throws Exception
	{
		IPlugin plugin = manager.currentPlugin();
		assertEquals("testplugin.Plugin", plugin.getClass().getName());
		URL[] urls = ((PluginClassLoader)plugin.getClass().getClassLoader()).getURLs();
		// Both sides are resolved to real paths, as a temporary folder may be reached through a
		// symbolic link.
		assertEquals(jar.toRealPath(), Path.of(urls[0].toURI()).toRealPath());
		assertSame(plugin.getConfigService(), manager.configService);
	}

	static int exceptionCount() throws Exception
	{
		// Read through reflection, as the field is private and static.
		Field entries = ExceptionMonitor.class.getDeclaredField("entries");
		entries.setAccessible(true);
		return ((java.util.List<?>)entries.get(null)).size();
	}

	@Test
	void loadsAPluginJarByNameFromThePluginsFolderAndByAbsolutePath(@TempDir Path dir) throws Exception
	{
		Path jar = buildPluginJar(dir);
		int errors = exceptionCount();
		PluginManager manager = PluginManager.singleton();
		Path pluginsDir = Path.of(manager.getPluginsDir());
		// The plug-ins folder is the absolute target/classes folder, so the test copies its jar
		// into the build output.
		assertEquals(Path.of("target", "classes").toAbsolutePath(), pluginsDir);

		// a name of its own in each run, as the singleton remembers the name last loaded
		String name = "plugin-test-" + System.nanoTime() + ".jar";
		Path installed = Files.copy(jar, pluginsDir.resolve(name));
		try
		{
			manager.loadList();
			assertTrue(manager.getPluginList().contains(name));

			manager.setCurrentPlugin(name);
			manager.loadCurrentPlugin();
			IPlugin first = manager.currentPlugin();
			assertLoadedFrom(installed, manager);

			// Loading the same name again keeps the instance already loaded.
			manager.loadCurrentPlugin();
			assertSame(first, manager.currentPlugin());

			// A name with no jar behind it leaves the current plug-in in place.
			manager.setCurrentPlugin("missing-" + name);
			manager.loadCurrentPlugin();
			assertSame(first, manager.currentPlugin());

			// An absolute path loads the temporary jar through a new loader, giving a new
			// instance.
			manager.setCurrentPlugin(jar.toAbsolutePath().toString());
			manager.loadCurrentPlugin();
			assertNotSame(first, manager.currentPlugin());
			assertLoadedFrom(jar, manager);
			// None of these steps, the missing name included, added an exception entry.
			assertEquals(errors, exceptionCount());
		}
		finally
		{
			// The copy is removed even when an assertion fails, so no jar is left in the build
			// output.
			Files.deleteIfExists(installed);
		}
	}
}
