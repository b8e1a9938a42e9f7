package com.SoldeBex.Plugins;

import com.SoldeBex.Application.Environment;
import com.SoldeBex.Refraction.IRefractionStaticsProject;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

public class PluginManager {
    protected static PluginManager instance;
    protected IPlugin currentPluginObject;
    protected String currentPluginName;
    protected String loadedPluginName;
    protected ArrayList<String> pluginList = new ArrayList<String>();
    protected String pluginsDir;
    protected IRefractionStaticsProject project;
    protected IPluginConfigService configService = null;
    protected boolean checkConfigFlag;
    protected static final boolean overrideFlag = false;
    private static boolean debugFlag;
    private static final String strings[];

    public static PluginManager singleton() {
        if (PluginManager.instance == null) {
            PluginManager.instance = new PluginManager();
        }
        return PluginManager.instance;
    }

    protected PluginManager() {
        this.checkConfigFlag = false;
        if (isDebug()) {
            ExceptionMonitor.signal(new String[4]);
        }
    }

    public IPlugin currentPlugin() {
        return this.currentPluginObject;
    }

    public void setCurrentPlugin(final String name) {
        try {
            this.currentPluginName = name;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void loadCurrentPlugin() {
        try {
            if (this.currentPluginName == null) {
                return;
            }
            if (this.currentPluginName.length() < 1) {
                return;
            }
            if (this.currentPluginName.equalsIgnoreCase(this.loadedPluginName)) {
                return;
            }
            String pluginname = singleton().getPluginsDir() + "" + this.currentPluginName + PluginManager.strings[0];
            System.out.println(PluginManager.strings[8] + pluginname);
            final File fpath = new File(this.currentPluginName);
            final File fdir = fpath.getParentFile();
            if (fdir != null && fpath.getAbsolutePath().endsWith(PluginManager.strings[0])) {
                pluginname = this.currentPluginName;
                System.out.println(PluginManager.strings[12] + this.currentPluginName);
            }
            final File pluginFile = new File(pluginname);
            if (!Tools_FileSystem.exists_file(pluginname)) {
                System.out.println(PluginManager.strings[6] + pluginname);
                return;
            }
            if (pluginFile == null) {
                System.out.println(PluginManager.strings[4] + pluginname);
                return;
            }
            final URL url = pluginFile.toURI().toURL();
            if (!pluginFile.canRead()) {
                System.out.println(PluginManager.strings[5] + pluginname);
                return;
            }
            final PluginClassLoader pluginClassLoader = new PluginClassLoader(url);
            System.out.println(PluginManager.strings[16]);
            this.currentPluginObject = pluginClassLoader.loadPlugin();
            System.out.println(PluginManager.strings[14]);
            this.loadedPluginName = this.currentPluginName;
            System.out.println(PluginManager.strings[13] + this.loadedPluginName);
            this.configService = this.currentPluginObject.getConfigService();
            System.out.println(PluginManager.strings[1]);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void loadList() {
        final boolean debug = isDebug();
        try {
            String s = PluginManager.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
            s = s.substring(0, s.lastIndexOf(""));
            s = s.substring(0, s.lastIndexOf(""));
            s = s + PluginManager.strings[3];
            if (Environment.getIsDebug()) {
                final String exedirpath = Environment.getExecuteableDirectory();
                File fexedir = new File(exedirpath);
                final File fpar1 = fexedir.getParentFile();
                fexedir = fpar1.getParentFile();
                final File fpar2 = fexedir.getParentFile();
                fexedir = fpar2.getParentFile();
                String spcd = fexedir.getAbsolutePath() + PluginManager.strings[15];
                final File fpcd = new File(spcd);
                fexedir = fpar1.getParentFile().getParentFile().getParentFile();
                spcd = fexedir.getAbsolutePath() + PluginManager.strings[11];
                final File fpcdpublic = new File(spcd);
                spcd = fexedir.getAbsolutePath() + PluginManager.strings[10];
                final File fplugins = new File(spcd);
                spcd = fexedir.getAbsolutePath() + PluginManager.strings[7];
                final File fpc = new File(spcd);
                File fltd = null;
                if (fpcd.exists()) {
                    fltd = fpcd;
                }
                else if (fpcdpublic.exists()) {
                    fltd = fpcdpublic;
                }
                else if (fplugins.exists()) {
                    fltd = fplugins;
                }
                else if (fpc.exists()) {
                    fltd = fpc;
                }
                if (fltd != null) {
                    s = fltd.getAbsolutePath();
                }
            }
            if (Tools_FileSystem.exists_path(s)) {
                final ArrayList<String> files = Tools_FileSystem.files(s, false);
                this.pluginsDir = s;
                for (String file : files) {
                    if (debug) {
                        return;
                    }
                    if (!file.endsWith(PluginManager.strings[9])) {
                        continue;
                    }
                    final int ispos = file.length() - PluginManager.strings[0].length();
                    file = file.substring(0, ispos);
                    if (this.pluginList.contains(file)) {
                        continue;
                    }
                    this.pluginList.add(file);
                    if (debug) {
                        break;
                    }
                }
            }
            this.addDebugXtGeoPlugin(this.pluginList);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    void addDebugXtGeoPlugin(final ArrayList ls) {
        final boolean notDebug = isNotDebug();
        try {
            if (Environment.getIsDebug()) {
                final String exedirpath = Environment.getExecuteableDirectory();
                File fexedir = new File(exedirpath);
                final File fpar1 = fexedir.getParentFile();
                fexedir = fpar1.getParentFile();
                final File fpar2 = fexedir.getParentFile();
                fexedir = fpar2.getParentFile();
                final String spcd = fexedir.getAbsolutePath() + PluginManager.strings[2];
                final File fpcd = new File(spcd);
                if (fpcd.exists()) {
                    final String dbgpath = fpcd.getAbsolutePath();
                    if (Tools_FileSystem.exists_path(dbgpath)) {
                        final ArrayList<String> files = Tools_FileSystem.files(dbgpath, false);
                        for (String file : files) {
                            if (!notDebug) {
                                break;
                            }
                            if (!file.endsWith(PluginManager.strings[0])) {
                                continue;
                            }
                            int ispos = file.length() - PluginManager.strings[0].length();
                            file.substring(0, ispos);
                            String dbgfilen = dbgpath + "" + file;
                            if (this.pluginList.contains(dbgfilen)) {
                                continue;
                            }
                            this.pluginList.add(dbgfilen);
                            if (!notDebug) {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public ArrayList getPluginList() {
        return this.pluginList;
    }

    public String getPluginsDir() {
        try {
            if (this.pluginsDir == null) {
                this.loadList();
            }
            return this.pluginsDir;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }

    public void setProject(final IRefractionStaticsProject project) {
        this.project = project;
    }

    public IRefractionStaticsProject getProject() {
        return this.project;
    }

    public boolean checkConfig() {
        return this.checkConfigFlag;
    }

    public void setCheckConfig(final boolean checkConfig) {
        this.checkConfigFlag = checkConfig;
    }

    public boolean overrideOK() {
        return false;
    }

    public static void setDebug(final boolean debug) {
        PluginManager.debugFlag = debug;
    }

    public static boolean isDebug() {
        return PluginManager.debugFlag;
    }

    public static boolean isNotDebug() {
        return !isDebug();
    }

    // Decodes the XOR-encoded string table in two passes with different keys.
    static {
        String[] decoded = new String[17];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0004';
        setDebug(false);
        int pos = -1;
        int key = 14;
        boolean secondPart = false;
        while (packedLength > 0) {
            pos++;
            char[] charArray = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int n = 0; n < charArray.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0: {
                        mask = 97;
                        break;
                    }
                    case 1: {
                        mask = 28;
                        break;
                    }
                    case 2: {
                        mask = 103;
                        break;
                    }
                    case 3: {
                        mask = 68;
                        break;
                    }
                    case 4: {
                        mask = 112;
                        break;
                    }
                    case 5: {
                        mask = 80;
                        break;
                    }
                    default: {
                        mask = 93;
                        break;
                    }
                }
                charArray[n] = (char) (charArray[n] ^ (key ^ mask));
            }
            decoded[count++] = new String(charArray).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '0';
            pos = -1;
            key = 116;
            secondPart = true;
        }
        strings = decoded;
    }
}
