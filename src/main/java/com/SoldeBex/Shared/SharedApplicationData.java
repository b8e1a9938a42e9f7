/*
 * Keeps one process-wide store of per-user application settings, built on the first call to
 * singleton. The constructor picks a home directory from the saved user preference, then a system
 * property, then an environment variable, and otherwise keeps prompting the user. setHomePath then
 * loads the parameter tree, the project parameters and the SQL history and batch lists from files
 * under that directory. The static path helpers all go through singleton() and create their
 * subdirectory under the home path on demand. An optional IAppDataOverride can redirect two of
 * these project paths.
 */
package com.SoldeBex.Shared;

import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Tools.Tools_Chooser;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IComponentManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

public class SharedApplicationData {

	public String appName;
	public int mode;

	/**
	 * These static defaults are assigned at the end of the static initializer below.
	 */
	public static int limit;
	public static int step;
	public static boolean verbose;
	public static boolean batchMode;
	public static boolean headless;
	public static boolean testMode;
	public static boolean logging;
	public static boolean strict;
	public static boolean dirty;
	public	Object lock = null;
	protected String osName = "";

	/**
	 * Created lazily by singleton(IAppDataOverride) and reused by every later call.
	 */
	protected static SharedApplicationData instance;

	public int windowState;
	protected int toolbarHeight;
	protected String homePath;
	protected String guiDirectory;
	protected JFrame frame;
	protected IComponentManager componentManager;
	protected IAppDataOverride dataOverride = null;

	public String label;
	public HashMap<String, String> settings;

	public static int defaultLayout;
	public static int layoutStyle;
	public static int layoutMode;

	protected int layout;
	protected boolean gravity;

	protected ParameterTree parameters;
	protected String parameterFile;

	protected ParameterTree projectParameters;
	protected String projectParameterFile;

	protected String sqlHistoryPath;
	protected String sqlBatchPath;
	protected ArrayList<String> sqlHistory;
	protected ArrayList<String> sqlBatch;

	protected boolean tricon;
	protected int lineNumberDigits;

	public int toolBarHeight()
	{
		return this.toolbarHeight;
	}

	public void setToolBarHeight(int height)
	{
		// Enforces a floor of 15, so setToolBarHeight(10) stores 15 while 40 stays 40.
		this.toolbarHeight = Math.max(height, 15);
	}

	public int windowLayout()
	{
		return this.layout;
	}

	public boolean gravityOkay()
	{
		return this.gravity;
	}

	public void appendSQL(String listName, String sql)
	{
		ArrayList<String> list;
		String path;

		try
		{
			list = null;
			path = null;
			// Entries are upper-cased before the list is chosen, so both lists store upper-case
			// text.
			sql = sql.toUpperCase();

			if(listName.equalsIgnoreCase(strings[4]))
			{
				path = this.sqlHistoryPath;
				list = this.sqlHistory;
			}

			if(listName.equalsIgnoreCase(strings[18]))
			{
				// Batch entries get two regex substitutions, applied in this order, before they
				// are stored.
				sql = sql.replaceAll(strings[38], strings[39]);
				sql = sql.replaceAll(strings[23], strings[11]);

				path = this.sqlBatchPath;
				list = this.sqlBatch;
			}

			// An unrecognised list name stores nothing and writes no file.
			if(list == null)
			{
				return;
			}

			BufferedWriter writer;

			list.add(sql);

			// FileWriter truncates the file and the whole list is written back, one entry per
			// line, so the file mirrors the in-memory list.
			writer = new BufferedWriter(new FileWriter(path));

			for(String line : list)
			{
				writer.write(line);
				writer.newLine();
			}

			writer.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live field rather than a copy, or null when the name matches neither list.
	 */
	public ArrayList<String> getListSQL(String listName)
	{
		ArrayList<String> list;

		try
		{
			list = null;

			if(listName.equalsIgnoreCase(strings[22]))
			{
				list = this.sqlHistory;
			}
			else if(listName.equalsIgnoreCase(strings[40]))
			{
				list = this.sqlBatch;
			}

			return list;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public String getOS()
	{
		return this.osName;
	}
	
	public boolean isWindows()
	{
		try
		{
			return this.osName.toLowerCase().startsWith(strings[9]);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public boolean isTricon()
	{
		return this.tricon;
	}

	/**
	 * Defaults are assigned before the try block so the object stays usable even if the home
	 * lookup throws.
	 */
	protected SharedApplicationData(IAppDataOverride appDataOverride)
	{
		Preferences preferences;
		Map<String, String> environment;
		Properties properties;

		String path;

		windowState = -2;
		this.toolbarHeight = 15;

		this.homePath = "";
		this.guiDirectory = "";

		this.frame = null;
		this.label = null;
		this.settings = null;

		this.layout = defaultLayout;
		this.gravity = true;

		this.parameters = new ParameterTree();
		this.parameterFile = "";

		this.projectParameters = new ParameterTree();

		this.sqlHistory = new ArrayList<String>();
		this.sqlBatch = new ArrayList<String>();

		this.tricon = false;
		this.lineNumberDigits = 3;

		try
		{
			this.dataOverride = appDataOverride;
			this.osName = System.getProperty(strings[24], strings[15]);

			preferences = Preferences.userRoot();
			// Reads the stored window state and layout, falling back to -2 and defaultLayout when
			// nothing is stored.
			this.windowState = preferences.getInt(strings[12], -2);
			this.layout = preferences.getInt(strings[29], defaultLayout);

			environment = System.getenv();

			path = preferences.get(strings[42], "");

			// Each fallback source is consulted only while the path found so far still fails
			// checkHomePath.
			if(this.checkHomePath(path) == false)
			{
				try
				{
					properties = System.getProperties();

					if(properties.containsKey(strings[8]))
					{
						path = properties.getProperty(strings[28]);
						path = Tools_FileSystem.confirmSubDirectoryExists(path, strings[5]);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					path = "";
				}
			}

			if(this.checkHomePath(path) == false)
			{
				if(environment.containsKey(strings[21]))
				{
					path = environment.get(strings[36]);
				}
			}

			// Keep asking the user until a usable home directory is chosen.
			while(this.checkHomePath(path) == false)
			{
				path = Tools_Chooser.getDirectory(strings[37]);
			}

			// setHomePath re-validates the path, saves it as a preference and loads all files kept
			// under it.
			this.setHomePath(path);

			try
			{
				// Loads a class by name; a failure here is only logged and construction carries
				// on.
				Class.forName(strings[20]);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Requires a non-null path that exists and is both writable and readable. On success it also
	 * creates a fixed subdirectory, so even a check has a side effect on disk.
	 */
	protected boolean checkHomePath(String path)
	{
		File d;

		try
		{
			if(path == null)
			{
				return false;
			}

			if(Tools_FileSystem.exists_path(path) == false)
			{
				return false;
			}

			d = new File(path);

			if(d.canWrite() == false)
			{
				return false;
			}
			
			if(d.canRead() == false)
			{
				return false;
			}

			Tools_FileSystem.confirmSubDirectoryExists(path, strings[3]);

			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public static boolean allowTestCode()
	{
		SharedApplicationData application;
		String path;

		try
		{
			application = SharedApplicationData.singleton();
			path = application.homeDirectory();

			// True only when a marker file, at a fixed suffix appended to the home directory,
			// exists.
			path += strings[41];
			
			return Tools_FileSystem.exists_file(path);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;			
		}
	}

	public String getEchosUser()
	{
		Preferences preferences;
		String user;

		user = "";

		try
		{
			preferences = Preferences.userRoot();
			user = preferences.get(strings[25], "");
		}
		catch (Exception e)
		{
			// Failures go to ExceptionMonitor instead of the console, and the user name falls back
			// to "".
			ExceptionMonitor.add(e);
		}

		return user;
	}

	public void setEchosUser(String user)
	{
		Preferences preferences;

		try
		{
			preferences = Preferences.userRoot();
			preferences.put(strings[27], user);
			preferences.flush();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public void setHomePath(String path)
	{
		Preferences preferences;
		BufferedReader reader;

		String line;

		try
		{
			// An unusable path is ignored, which keeps the previous home directory and all loaded
			// data.
			if(this.checkHomePath(path) == false)
			{
				return;
			}

			this.homePath = path;

			preferences = Preferences.userRoot();
			// Saving the path lets the next start find it first in the constructor's fallback
			// chain.
			preferences.put(strings[34], this.homePath);
			preferences.flush();

			this.guiDirectory = this.homeSubDirectory(strings[17]);

			//
			// Parameter tree.
			//

			this.parameterFile = this.homePath + strings[19];

			if(Tools_FileSystem.exists_file(this.parameterFile) == true)
			{
				this.parameters.read(this.parameterFile);
			}
			else
			{
				// A missing parameter file is created by saving the current, possibly empty, tree.
				this.parameters.save(this.parameterFile);
			}

			// tricon depends only on whether a path exists under the home directory.
			this.tricon = Tools_FileSystem.exists_path(this.homePath + strings[1]);

			this.projectParameterFile = this.homePath + strings[14];

			// Project parameters are only read when their file exists; unlike the parameter tree,
			// no file is created for them.
			if(Tools_FileSystem.exists_file(this.projectParameterFile) == true)
			{
				this.projectParameters.read(this.projectParameterFile);
			}

			this.sqlHistoryPath = this.homePath + strings[0];
			this.sqlBatchPath = this.homePath + strings[32];
			// Clearing first means switching home directories replaces the lists instead of
			// merging them.
			this.sqlHistory.clear();
			this.sqlBatch.clear();

			if(Tools_FileSystem.exists_file(this.sqlHistoryPath) == true)
			{
				reader = new BufferedReader(new FileReader(this.sqlHistoryPath));
				line = reader.readLine();

				while(line != null)
				{
					this.sqlHistory.add(line);
					line = reader.readLine();
				}

				reader.close();
			}

			if(Tools_FileSystem.exists_file(this.sqlBatchPath) == true)
			{
				reader = new BufferedReader(new FileReader(this.sqlBatchPath));
				line = reader.readLine();

				while(line != null)
				{
					this.sqlBatch.add(line);
					line = reader.readLine();
				}

				reader.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public ParameterTree getParameterTree()
	{
		return this.parameters;
	}

	/**
	 * Writes to parameterFile, which stays "" until setHomePath has accepted a directory.
	 */
	public void saveParameterTree()
	{
		try
		{
			this.parameters.save(this.parameterFile);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public String defaultGuiDirectory()
	{
		return this.guiDirectory;
	}

	public void setComponentManager(IComponentManager manager)
	{
		this.componentManager = manager;		
	}

	public IComponentManager getComponentManager()
	{
		return this.componentManager;
	}
	
	public JFrame appFrame()
	{
		return this.frame;
	}
	
	public void setAppFrame(JFrame appFrame)
	{
		this.frame = appFrame;
	}

	public void launchBatch(int memory)
	{
		String line;

		try
		{
			// Clamps the value to the range 64..4096, so 32 becomes 64 and 10000 becomes 4096; it
			// fills both slots of the command template.
			memory = Math.max(memory, 64);
			memory = Math.min(memory, 4096);

			line = String.format(strings[13], memory, memory);

			System.out.println(strings[6] + line);

			// The process is started without waiting for it to finish or reading its output.
			Runtime.getRuntime().exec(line);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void startAnotherApplication(String application, int limitRuntimeMemory)
	{
	}
	
	public void saveUserPreference(String preference, String value)
	{
		Preferences preferences;

		try
		{
			preferences = Preferences.userRoot();
			preferences.put(preference, value);
			preferences.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Does a linear scan with a case-insensitive key match; the first matching key wins, and it
	 * returns null when none matches.
	 */
	public String getEnvironmentVariable(String name) 
	{
		Map<String, String> environment;
		Iterator<String> iterator;

		String value;
		String key;

		try
		{
			environment = System.getenv();
			iterator = environment.keySet().iterator();

			value = null;

			while(iterator.hasNext())
			{
				key = iterator.next();

				if(key.equalsIgnoreCase(name))
				{
					value = environment.get(key);
					break;
				}
			}

			return value;
		}	
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public String homeSubDirectory(String name)
	{
		try
		{
			// Returns the directory path from confirmSubDirectoryExists, or null after reporting
			// any exception.
			return Tools_FileSystem.confirmSubDirectoryExists(this.homePath, name);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return null;
		}
	}

	public static String coordinateInterpolationProjectsPath()
	{
		return SharedApplicationData.singleton().homeSubDirectory(strings[33]);
	}

	public static String avoProjectPath()
	{
		return SharedApplicationData.singleton().homeSubDirectory(strings[30]);
	}

	public static String staticsProjectPath()
	{
		// With an override registered, this and residualProjectPath both return the same override
		// path.
		if(SharedApplicationData.singleton().dataOverride == null)
		{
			return SharedApplicationData.singleton().homeSubDirectory(strings[7]);
		}
		else
		{
			return SharedApplicationData.singleton().dataOverride.overrideProjectsPath();			
		}
	}

	public static String volumeProjectPath()
	{
		return SharedApplicationData.singleton().homeSubDirectory(strings[10]);
	}

	public static String velocityProjectPath()
	{
		return SharedApplicationData.singleton().homeSubDirectory(strings[35]);
	}

	public static String geometryProjectPath()
	{
		return SharedApplicationData.singleton().homeSubDirectory(strings[16]);
	}

	public static String residualProjectPath()
	{
		if(SharedApplicationData.singleton().dataOverride == null)
		{
			return SharedApplicationData.singleton().homeSubDirectory(strings[26]);
		}
		else
		{
			return SharedApplicationData.singleton().dataOverride.overrideProjectsPath();			
		}
	}

	public static String residualDataPath()
	{
		return SharedApplicationData.singleton().homeSubDirectory(strings[2]);
	}

	public static String residualScratch()
	{
		return SharedApplicationData.singleton().homeSubDirectory(strings[31]);
	}

	public String homeDirectory()
	{
		return this.homePath;
	}

	/**
	 * Only the first call constructs the instance, and that may block while prompting for a
	 * directory. Later calls attach an override only if none is set yet, so the first override
	 * wins.
	 */
	public static SharedApplicationData singleton(IAppDataOverride appDataOverride)
	{
		try
		{
			if(instance == null)
			{
				instance = new SharedApplicationData(appDataOverride);
			}
			else
			{
				if(appDataOverride != null)
				{
					if(instance.appDataOverride() == null)
					{
						instance.dataOverride = appDataOverride;
					}
				}
			}

			return instance;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static SharedApplicationData singleton()
	{
		try
		{
			// Passing null means this form never changes the registered override.
			return SharedApplicationData.singleton(null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public IAppDataOverride appDataOverride()
	{
		return this.dataOverride;
	}

	public void setLineNumberLength(int length)
	{
		// Stored unchecked; the constructor's default is 3.
		this.lineNumberDigits = length;
	}

	public int lineNumberLength()
	{
		return this.lineNumberDigits;
	}

	/**
	 * Holds 43 entries, and the members above use them by index.
	 */
	private static final String[] strings;

	static
	{
		String[] decoded = new String[43];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// The first chunk length is fixed. After each chunk, the next length is read from the
		// character that follows it.
		int chunkLength = 12;
		int position = -1;
		int key = 87;
		boolean lastBlock = false;

		// Two blocks of length-prefixed chunks, each chunk XOR-decoded with the block key and a 7-step pattern.
		while(dataLength > 0)
		{
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();

			for(int index = 0; index < chars.length; index++)
			{
				int pattern;

				switch(index % 7)
				{
					case 0:
						pattern = 119;
						break;
					case 1:
						pattern = 113;
						break;
					case 2:
						pattern = 47;
						break;
					case 3:
						pattern = 50;
						break;
					case 4:
						pattern = 111;
						break;
					case 5:
						pattern = 108;
						break;
					default:
						pattern = 6;
						break;
				}

				chars[index] = (char) (chars[index] ^ (key ^ pattern));
			}

			decoded[count++] = new String(chars).intern();

			position += chunkLength;

			// While data remains in the current block, the character at position gives the next
			// chunk's length.
			if(position < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}

			if(lastBlock)
			{
				break;
			}

			// When the first block is used up, the state is reset once for the second block with
			// its own chunk length and key, and lastBlock stops the loop after it.
			data = "";
			dataLength = "".length();
			chunkLength = 9;
			position = -1;
			key = 115;
			lastBlock = true;
		}

		strings = decoded;

		// These run after strings is filled; defaultLayout is read by the constructor, which
		// cannot run before this block.
		limit = 1000;
		step = 1;
		verbose = false;
		batchMode = false;
		headless = false;
		testMode = false;
		logging = true;
		strict = false;
		dirty = false;
		instance = null;
		defaultLayout = 0;
		layoutStyle = 1;
		layoutMode = 2;
	}
}
