package com.SoldeBex.Project;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;
import com.SoldeBex.Data.Seismic.SparseCmpGatherManager;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge_Wrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Geometry.TableParser;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Plugins.PluginManager;
import com.SoldeBex.Shared.ChangeLog_Flatirons;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Shared.SharedApplicationData;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectCreator
{ public boolean prepared = false;         // True when all systems are ready for data  
  public ArrayList<String> errors = new ArrayList<>();  // List of any errors

  // Fields used to create the project
  protected String projectDir;             // Top level directory
  protected String projectName;            // Name of project
  protected String projectFileName;        // Project file name
  protected String title;                  // Project title
  protected String projectFolder;          // Folder holding project output

  protected boolean compressed = false;    // True if this is a compressed project
  protected float offsetLimit = 2000;      // Limit used to size compressed traces
  protected CubicTraceInterpolator interpolator = new CubicTraceInterpolator();
  protected float[] coefficients;          // Interpolated trace samples
  protected int decimationFactor = 1;      // Factor used to decimate marine receivers by

  protected Logger logger;                 // Creator must provide
  protected Grid3D_Conversion gridConverter = new Grid3D_Conversion();
  protected String binSizeOption = sv[16];
  protected String inlineOption = sv[69]; 
  protected Tools_Ensemble ensembleTools = new Tools_Ensemble();
  protected boolean noiseRemoval = false;
  protected float noiseUpper = 100;
  protected float noiseLower = 10;

  protected Table_Abstract shotData = new Table_Memory();        // Shot table
  protected TableParser shotTableParser;                         // Computes shot data
  protected Table_Abstract receiverData = new Table_Memory();    // Receiver table
  protected TableParser receiverTableParser;                     // Computes receiver data
  protected Table_Abstract compressionTable = new Table_Memory();// Compressed projects store one row describing each compressed file
  protected int seqColumn;                 // Other table columns
  protected int nameColumn;
  protected int pathColumn;

  protected TraceTable_Huge traceTable;    // Single table for all ensembles
  protected String traceTableDir = "";     // Trace table directory
  protected long appendedTraces = 0;       // Total traces appended

  protected int sentinelInt = 999;
  protected long sentinelLong = 999;

  protected SparseCmpGatherManager sparseGatherManager = null;  // Optional sparse CMP gather output

// Compression options, not applied for uncompressed datasets
  protected int windowSize;                // Trace buffer length, set by user
  protected int sampleCount;               // Interpolated samples per trace
  protected float minPrecision;            // Minimum precision
  protected float interpFactor;            // Interpolation factor, ex: 2
  protected int blockSize = 10;            // Number of floats in a compressed trace block
  protected int blockCount;                // Number of blocks in each trace
  protected int blockRecordBytes;          // Compressed record for each block, header plus blockSize bytes
  protected int recordBytes;               // Compressed record for each trace
  protected String compressionPrefix;      // Path to parent folder plus project name

// Compressed data output
  protected String compressedPath;         // Binary trace file
  protected long writtenCount = 0;         // Local count
  protected float[] traceBuffer;           // Fed to CubicTraceInterpolator, set by user

  public boolean valid()
  { return prepared;
  }

  public ArrayList<String> errorReasons()
  { return errors;
  }

  public Table_Abstract shotTable()
  { return shotData;
  }

  public TableParser shotParser()
  { return shotTableParser;
  }

  public Table_Abstract receiverTable()
  { return receiverData;
  }

  public TableParser receiverParser()
  { return receiverTableParser;
  }

  public ProjectCreator(Logger logIn, String dirIn, String projectIn, String titleIn, boolean compressedIn,
                 float offsetLimitIn, int windowSizeIn, float minPrecisionIn, EnsembleHeaderDictionary dictionary, 
                 boolean binSizeFeet, boolean inlineMajor, boolean inlineVert, float interpFactorIn) throws Exception
{ try
{ interpFactor = interpFactorIn;                                          // Interpolation factor, ex: 2
  interpFactor = Math.max(2.0f, interpFactor);
  logger = logIn;

  prepared = false;
  projectDir = dirIn;
  projectName = projectIn;
  projectFileName = projectName + sv[44];
  title = Tools_Strings.removeCrap(titleIn);
  compressed = compressedIn;                                             // True if this is a compressed project
  offsetLimit = offsetLimitIn;

  if(Tools_FileSystem.exists_path(projectDir) == false)            // Confirm directory exists
  {   errors.add(sv[22] + projectDir);
      logger.log(Level.INFO, sv[89] + projectDir);
      return;
  }

  if(projectName.length() < 2)
   {   errors.add(sv[62] + projectName);
       logger.log(Level.INFO, sv[47] + projectName);
       return;
   }

  String rootDir = "";

  if(title.equalsIgnoreCase(sv[71]))
  {  rootDir = SharedApplicationData.staticsProjectPath();    // Use special directory indicated by caller
   } else
    rootDir = Tools_FileSystem.confirmSubDirectoryExists(projectDir, sv[116]);

  String slash = "";
  projectFolder =  rootDir + slash + projectName;
  String projectFilePath =  rootDir + slash + projectFileName;
  if(Tools_FileSystem.exists_path(projectFolder) ||
     Tools_FileSystem.exists_path(projectFilePath))
  {   errors.add(sv[8] + projectName);
      logger.log(Level.INFO, sv[4] + projectName);
      throw new Exception(sv[32]);
  }
  logger.log(Level.INFO, sv[49] + projectFolder);

// Confirm required headers are present
    if(confirmHeader(dictionary, sv[112], sv[20]) == false)    return;

    if(confirmHeader(dictionary,sv[112],sv[35]) == false)      return;
    if(confirmHeader(dictionary,sv[112],sv[61]) == false)      return;
    if(confirmHeader(dictionary,sv[112],sv[55]) == false)      return;

    if(confirmHeader(dictionary,sv[11], sv[25]) == false)     return;
    if(confirmHeader(dictionary,sv[11], sv[35]) == false)     return;
    if(confirmHeader(dictionary,sv[11], sv[61]) == false)     return;
    if(confirmHeader(dictionary,sv[11], sv[72]) == false)     return;

    logger.log(Level.INFO, sv[46]);

    if(compressed == false)                                 // Uncompressed projects need two more headers
    {   if(confirmHeader(dictionary, sv[41], sv[73]) == false)    return;
        if(confirmHeader(dictionary, sv[41], sv[12]) == false)    return;
       }

// If compressed project, confirm windowSize and precision are sensible
  if(compressed)
  { if(prepareCompressionOptions(windowSizeIn, minPrecisionIn) == false)
      return;
    logger.log(Level.INFO, sv[56]);
   }

    projectFolder = Tools_FileSystem.confirmSubDirectoryExists(rootDir, projectFileName);

    if(prepareTables() == false)    
     { logger.log(Level.INFO, sv[68]);
       Tools_FileSystem.deletePathIfExists(projectFolder);
       return;
      }

  // Confirm compression file and parent folders are valid
  if(compressed)
  { if(prepareCompressionFile() == false)  
    { Tools_FileSystem.deletePathIfExists(projectFolder);
      return;
     }
   }

    if(binSizeFeet)                                         // Determine xy bin size
         binSizeOption = sv[23];
   else  binSizeOption = sv[45];
    double gridSize = Pecos.gridSize(binSizeOption);
    gridConverter.setBinSize(gridSize, gridSize);

    if(inlineMajor)                                         // Determine inline option
          inlineOption = sv[94];
     else                                                   // Default option
          inlineOption = sv[30];

// All systems up and running
    prepared = true;
 }
 catch(Exception e)
 { logger.log(Level.INFO, sv[53] + e.getMessage());
   throw e;
  }
}

public void prepareReceiverMarineOptions(double marineRecBins, int decimationIn)
{ try
  { decimationFactor = decimationIn;

    receiverTableParser.decimated = true;             // Receivers are decimated
    receiverTableParser.decimationBinSize = marineRecBins;
   }
  catch(Exception e)
   { logger.log(Level.INFO, sv[53] + e.getMessage());
    }
}

public void prepareSparseCmpOptions(double maxErrorLimit, double minBearing)
{ try 
  { String rootDir = Tools_FileSystem.confirmSubDirectoryExists(projectFolder, sv[74]);
    sparseGatherManager = new SparseCmpGatherManager(rootDir);
    sparseGatherManager.upperLimit = 100000;
    sparseGatherManager.lowerLimit = 0;
    sparseGatherManager.prepare(maxErrorLimit, minBearing);
   }
  catch(Exception e)
   { logger.log(Level.INFO, sv[113] + e.getMessage());
    }
}

public void abort()
{ try
  {  System.out.println(sv[103]);
   }
  catch(Exception e)
   { logger.log(Level.INFO, sv[28] + e.getMessage());
    }
}

public void done()
{ try
  { logger.log(Level.INFO, sv[14]);
    System.out.println(sv[95]);

    if(prepared == false)                       // Something really went boom
     { System.out.println(sv[13]);
       return;
      }

    prepared = false;

    String huge = sv[65];
    System.out.println(sv[50]);
    logger.log(Level.INFO, sv[88]);

    traceTable.finishedAppending(logger);            // In case final db needs writing
    logger.log(Level.INFO, sv[9]);
    traceTable = null;

    TraceTable_Huge_Wrapper compressedHugeTable = new TraceTable_Huge_Wrapper(traceTableDir);

    logger.log(Level.INFO, sv[5]);

    compressionTable.saveToPath(projectFolder);

// And write binary versions
    String binaryFolder = Tools_FileSystem.confirmSubDirectoryExists(projectFolder, sv[26]);
    shotData.saveBinary(binaryFolder + sv[85]);
    receiverData.saveBinary(binaryFolder + sv[83]); 
    compressionTable.saveBinary(binaryFolder + sv[63]); 
    logger.log(Level.INFO, sv[2]);

// Save 3D Grid converter
   System.out.println(sv[40]);
   String gridConverterFile = projectFolder + sv[1];
   gridConverter.save(gridConverterFile);

   System.out.println(sv[79]);

// Save updated main parameter file
   ParameterTree projectParameters = new ParameterTree();
   Date today = new Date();
   String dateString = today.toString();
   projectParameters.string_put(sv[10], huge);
   projectParameters.string_put(sv[76], binSizeOption);
   projectParameters.string_put(sv[91], inlineOption);
   projectParameters.bool_put(sv[98], true);
   projectParameters.bool_put(sv[42], true);
   projectParameters.bool_put(sv[15], true);
   projectParameters.bool_put(sv[29], compressed);

   projectParameters.int_put(sv[60], shotData.row_count());
   projectParameters.int_put(sv[58], receiverData.row_count());
   projectParameters.long_put(sv[51], appendedTraces);
   projectParameters.string_put(sv[80], title);
   projectParameters.string_put(sv[96], dateString);
   projectParameters.string_put(sv[77], ChangeLog_Flatirons.singleton().currentVersion());

    String parameterFile = projectFolder + sv[93];
    projectParameters.save(parameterFile);
    System.out.println(sv[104]);
    projectParameters.print(0);

    logger.log(Level.INFO, sv[86]);

    String shotConflictFile = projectFolder + sv[70];
    shotTableParser.saveConflicts(shotConflictFile);

    String receiverConflictFile = projectFolder + sv[34];
    receiverTableParser.saveConflicts(receiverConflictFile);

    if(sparseGatherManager != null)                  // Sparsification was configured
      sparseGatherManager.flush(true);

    logger.log(Level.INFO, sv[67]);
  }
 catch(Exception e)
  { logger.log(Level.INFO, sv[109] + e.getMessage());
   }

}

protected void marineDecimation(Ensemble ensIn)          // Decimates receivers and flags as dead
{ try
  { EnsembleHeaderDictionary dictionary = ensIn.dictionary();
    int xIndex =  dictionary.getEntryIndex(sv[100], sv[114]);
    int yIndex =  ensIn.dictionary().getEntryIndex(sv[11], sv[43]);

    int deadIndex = ensIn.dictionary().addEntry(sv[41],sv[3], DataType.Bool);

    for(int j = 0; j < ensIn.traceCount(); ++j)
     { EnsembleTrace trace = ensIn.trace(j);
       double x = trace.header().getDouble(xIndex);
       double y = trace.header().getDouble(yIndex);

       int xIndexOut = (int)(0.5 + y / receiverTableParser.decimationBinSize);   // Quantize stored x and y to receiver bin size
       int yIndexOut = (int)(0.5 + x / receiverTableParser.decimationBinSize);

       int xRemainder = xIndexOut % decimationFactor;
       boolean gotExpected = (xRemainder == 0 && yIndexOut % decimationFactor == 0);
       if(gotExpected == false)
            trace.header().putBool(deadIndex, true);                // This trace doesn't belong in the project
       else
       { trace.header().putBool(deadIndex, false);                  // This trace is kept
         trace.header().putDouble(xIndex, yIndexOut*receiverTableParser.decimationBinSize);      // New values are bin centers
         trace.header().putDouble(yIndex, xIndexOut*receiverTableParser.decimationBinSize);
        }
      }

   ensIn.removeKilledTraces();
  }
 catch(Exception e)
   { logger.log(Level.INFO, sv[102] + e.getMessage());
    }
}

// Compresses and appends traces to the compressed file
protected void appendData(Ensemble ensIn)                //  Data is appended
{ try
   { if(ensIn.traceCount() < 1)
       return;

     if(writtenCount != appendedTraces)
     { prepared = false;
       return;
      }

// Buffer holds one record per trace
   int spaceNeeded = ensIn.traceCount() * recordBytes;
   ByteBuffer buffer = ByteBuffer_Shared.buffer(1, spaceNeeded);
   byte[] byteArray = buffer.array();

   for(int j = 0; j < ensIn.traceCount(); ++j)     // For each ensemble trace
   { EnsembleTrace trace = ensIn.trace(j);
     FloatArrayWrapper samples = trace.data();

      if(traceBuffer.length < samples.length())
         traceBuffer = new float[samples.length()];
      samples.copyToArray(traceBuffer);
 
// Compress trace and write in block format
    interpolator.prepareInput(traceBuffer, 0, minPrecision);
    interpolator.interpolate(coefficients, 0, interpFactor);
    int byteLocation = j * recordBytes;
    buffer.putFloat(byteLocation, 0);        // Trace max value not used
    byteLocation += Float.BYTES;
    for(int k = 0; k < blockCount; ++k)           // For each block of trace
    { float blockMax = 1.0e-20f;

      for(int m = 0; m < blockSize; ++m)          // Find max value in this block
      { float value = coefficients[k*blockSize + m];
        blockMax = Math.max(blockMax, Math.abs(value));
       }

// Max value for this block is blockMax
      float blockScale = 125 / blockMax;
      buffer.putFloat(byteLocation, blockScale);
      byteLocation += Float.BYTES;        // Block scale precedes block values

      for(int m = 0; m < blockSize; ++m)          // Scale and store values in this block
      { float value = coefficients[k*blockSize + m];
        float scaled = blockScale * value;
        byteArray[byteLocation++] = (byte)scaled;
      }
    }

    ++writtenCount;
   }

// All data computed for this ensemble, append the block to existing file
   RandomAccessFile raf = new RandomAccessFile(compressedPath, sv[19]);

    long currentLength = raf.length();
    long expectedLength = 100 + writtenCount * recordBytes;
    raf.seek(currentLength);
    raf.write(buffer.array(), 0, spaceNeeded);
    currentLength = raf.length();
    if(expectedLength != currentLength)
        System.out.println(sv[57]);
    raf.close();
   }
  catch(Exception e)
   { logger.log(Level.INFO, sv[54] + e.getMessage());
     prepared = false;
    }
}

protected boolean prepareCompressionOptions(int windowSizeIn, float minPrecisionIn)
{ try
 { if(windowSizeIn < 5)
      { logger.log(Level.INFO, sv[107]);
        errors.add(sv[7]);
        return false;
       }
    windowSize = windowSizeIn;
    traceBuffer = new float[windowSize];

    minPrecision = minPrecisionIn;
    if(minPrecision < 0.1f)
      minPrecision = 0.1f;

    sampleCount = (int)(0.5 + offsetLimit / interpFactor);    // Samples per trace at current interpolation interval
    blockCount = sampleCount / blockSize;
    blockCount = Math.max(blockCount, 1);
    sampleCount = blockSize * blockCount;
    coefficients = new float[sampleCount];

    blockRecordBytes = Float.BYTES + blockSize;
    recordBytes = Float.BYTES + blockRecordBytes * blockCount;

   }
 catch(Exception e)
    { logger.log(Level.INFO, sv[17] + e.getMessage());
      errors.add(e.getMessage());
      return false;
     }

  return true;
}

// Creates the compressed trace file header and adds its row to the compression table
protected boolean prepareCompressionFile()
{ try
  { String compressionFolder = Tools_FileSystem.confirmSubDirectoryExists(projectFolder, sv[59]);
    compressionPrefix = compressionFolder + "" + projectName + sv[92];
    compressedPath =  compressionPrefix + sv[78];

    RandomAccessFile raf = new RandomAccessFile(compressedPath, sv[87]);

// Fill compression table row for this project
    int row = compressionTable.row_increment();
    compressionTable.putInt(row, seqColumn, 1000);      // Compression version
    String cleanName = "";
    if(projectName.endsWith(sv[75]) == false)
     cleanName = projectName;
     else
     { int length = projectName.length() - sv[44].length();
       cleanName = projectName.substring(0, length);
      }
    compressionTable.putString(row, nameColumn, cleanName + sv[101]);
    compressionTable.putString(row, pathColumn, compressionFolder);

//  Write top level header
    ByteBuffer buffer = ByteBuffer.allocate(100);
    final int fileTypeID = 420024;
    final int compressedVersionID = 1000;
    buffer.putInt(0, fileTypeID);
    buffer.putInt(Integer.BYTES, compressedVersionID);
    buffer.putFloat(2*Integer.BYTES, interpFactor);
    buffer.putInt(3*Integer.BYTES, blockSize);
    buffer.putInt(4*Integer.BYTES, blockCount);

    raf.write(buffer.array(), 0, 100);
    raf.close();
   }
  catch(Exception e)
  { logger.log(Level.INFO, sv[115] + e.getMessage());
    errors.add(e.getMessage());
    return false;
   }

  return true;
}

public void killNoisyTraces(float upperIn, float lowerIn)
{ try
  { noiseRemoval = true;
    noiseLower = Math.max(lowerIn, 0.5f);
    noiseLower = Math.min(noiseLower, 90.0f);
    noiseUpper = Math.max(upperIn, 50.0f);
    noiseUpper = Math.min(noiseUpper, 500.0f); 
   }
 catch(Exception e)
  { }
}

// Call this for each ensemble to read
public void mergeEnsemble(Ensemble ensemble)
{ try
  { if(prepared == false)                                // Safety check, projectCreator may be invalid
      { logger.log(Level.INFO, sv[81]); 
        return;
       }

    if(compressed && receiverTableParser.decimated && decimationFactor >= 2) // Used for some marine projects
       marineDecimation(ensemble);        // Remove decimated receiver traces

   if(compressed)
    { Tools_Ensemble.setHeaderValue(ensemble, sv[66], sv[52], 0, 1000, 0);
      Tools_Ensemble.setHeaderLong(ensemble, sv[41], sv[97], 0, appendedTraces, 1L);
      appendData(ensemble);
    }

    Tools_Ensemble.setHeaderValue(ensemble, sv[41], sv[105], 0, 0, 0);
    Tools_Ensemble.setHeaderValue(ensemble, sv[41], sv[0], 0, 0, 0);
    if(ensemble.dictionary().containsEntry(sv[41], sv[37]) == false)
      Tools_Ensemble.setHeaderValue(ensemble, sv[41], sv[6], 0, -9999, 0);

    Tools_Ensemble.setHeaderValue(ensemble, sv[41], sv[33], 0, -9999, 0);
    Tools_Ensemble.setHeaderValue(ensemble, sv[41], sv[108], 0, -9999, 0);
    Tools_Ensemble.setHeaderValue(ensemble, sv[41], sv[82], 0, -9999, 0); 
    Tools_Ensemble.setHeaderValue(ensemble, sv[41], sv[64], 0, -9999, 0); 
    Tools_Ensemble.setHeaderValue(ensemble, sv[41], sv[99], 0, -9999, 0); 
    Tools_Ensemble.setHeaderValue(ensemble, sv[41], sv[39], 0, -9999, 0); 
    Tools_Ensemble.setHeaderValue(ensemble, sv[41], sv[117], 0, -9999, 0); 
    Tools_Ensemble.setHeaderValue(ensemble, sv[41], sv[27], 0, -9999, 0); 

    if(PluginManager.singleton().currentPlugin() != null)
      PluginManager.singleton().currentPlugin().addFBPTraceHeaderValues(ensemble);

    if(noiseRemoval)                                         // Optional noise level computation
    { try
      { ensembleTools.computeNoiseLevel(ensemble, false, true, noiseUpper, noiseLower, true);
       }
     catch(Exception e)
       { }
      }

// Save this ensemble to database files
    shotTableParser.mergeEnabled = true;                             // Shots are merged
    receiverTableParser.mergeEnabled = true;

    shotTableParser.handleEnsemble(ensemble);
    receiverTableParser.handleEnsemble(ensemble);

    Tools_Ensemble.computeInlineCrossline(ensemble, gridConverter);

    if(traceTable == null)
    { ensemble.dictionary().addEntry(sv[41], sv[6], DataType.Float);
      ensemble.dictionary().addEntry(sv[41], sv[73], DataType.Int);
      ensemble.dictionary().addEntry(sv[41], sv[12], DataType.Long);
      traceTable = new TraceTable_Huge(traceTableDir, sv[41], ensemble, 6);
     }

    int appended = traceTable.appendEnsemble(ensemble);
 if(appended != ensemble.traceCount())
   System.out.println(sv[21]);
 
    try
    { if(sparseGatherManager != null)
      { Tools_Ensemble.setHeaderLong(ensemble, sv[41], sv[111], 0, appendedTraces, 1L);
        sparseGatherManager.append(ensemble);
       }
     }
    catch(Exception e)
     { }

    appendedTraces += appended;
   }
  catch(Exception e)
   { logger.log(Level.INFO, sv[24] + e.getMessage());
    }
}

 // Creates and sets each table name and columns manually. Initial tables are in memory
protected boolean prepareTables()
{ try
// Prepare compressionTable, manually add columns and rows as they are appended
  { compressionTable.setName(sv[110]);
    seqColumn = compressionTable.column_append(sv[73], DataType.Int);
    nameColumn = compressionTable.column_append(sv[36], DataType.Text);
    pathColumn = compressionTable.column_append(sv[18], DataType.Text);

// Prepare the huge trace table directory
    traceTableDir = Tools_FileSystem.confirmSubDirectoryExists(projectFolder, sv[106]);

// Prepare table for each trace read
    receiverData.setName(sv[11]);
    receiverTableParser = new TableParser(receiverData);

    shotData.setName(sv[38]);
    shotTableParser = new TableParser(shotData);
   }
 catch(Exception e)
 { logger.log(Level.INFO, sv[31] + e.getMessage());
   errors.add(e.getMessage());
   if(ExceptionMonitor.state() == null)
      setMonitors(new ExceptionMonitor[3]);

   return false;
  }

 return true;
}

protected boolean confirmHeader(EnsembleHeaderDictionary dictionaryIn, String type, String name)
{ try
  { if(dictionaryIn.containsEntry(type, name) == false)
      { errors.add(sv[84] + type + "" + name);
        logger.log(Level.INFO, sv[48] + type + "" + name);
        return false;
       }
   }
 catch(Exception e)
  { logger.log(Level.INFO, sv[90] + e.getMessage());
    errors.add(e.getMessage());
    return false;
   }

  return true;
}
private static ExceptionMonitor[] monitors;
public static void setMonitors(ExceptionMonitor[] monitors) { ProjectCreator.monitors = monitors; }
public static ExceptionMonitor[] getMonitors() { return monitors; }
private final static String[] sv;
// Decodes the string table
static 
{ String[] values = new String[118];
  java.util.Arrays.fill(values, "");
  int count = 0;
  String pool = "";
  int poolLength = "".length();
  char chunkLength = '\u0006';
  setMonitors(null);
  int position = -1;
  int key = 87;
  boolean secondPool = false;
  while(poolLength > 0)
  { ++position;
    char[] chars = pool.substring(position, position + chunkLength).toCharArray();
    for(int n = 0; n < chars.length; ++n)
    { int mask;
      switch(n % 7)
      { case 0:  mask = 80; break;
        case 1:  mask = 17; break;
        case 2:  mask = 11; break;
        case 3:  mask = 44; break;
        case 4:  mask = 59; break;
        case 5:  mask = 83; break;
        default: mask = 53; break;
       }
      chars[n] = (char)(chars[n] ^ (key ^ mask));
     }
    values[count++] = new String(chars).intern();
    position += chunkLength;
    if(position < poolLength)
    { chunkLength = pool.charAt(position);
      continue;
     }
    if(secondPool)
      break;
    pool = "";
    poolLength = "".length();
    chunkLength = '\u0012';
    position = -1;
    key = 30;
    secondPool = true;
   }
  sv = values;
}
}
