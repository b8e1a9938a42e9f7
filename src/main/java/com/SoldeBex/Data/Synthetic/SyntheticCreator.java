package com.SoldeBex.Data.Synthetic;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;

public class SyntheticCreator
{
   protected Table_Abstract shotTable;
   protected Table_Abstract receiverTable;
   protected HashMap_Integer shotIndex;
   protected HashMap_Integer receiverIndex;

   protected int shotCount;
   protected int receiverCount;
   protected int receiversPerShot;
   protected long totalTraces;

   protected double shotStepY;
   protected double shotStepX;
   protected double receiverStepX;
   protected double receiverStepY;

   protected int shotsPerRow;
   protected int receiversPerRow;
   protected int shotRows;
   protected int receiverRows;

   protected double shotOriginX;
   protected double shotOriginY;
   protected double receiverOriginX;
   protected double receiverOriginY;

   protected double shotCenterX;
   protected double shotCenterY;

   protected double shotGridWidth;
   protected double shotGridHeight;
   protected double receiverGridWidth;
   protected double receiverGridHeight;

   protected int receiverWindowX;
   protected int receiverWindowY;

   protected double recordLength;

   protected double layerOffset1;
   protected double layerOffset2;
   protected double layerOffset3;

   protected double velocity0;
   protected double velocity1;
   protected double velocity2;
   protected double velocity3;


   public final static int DEFAULT_SHOT_COUNT = 1000;
   public final static int DEFAULT_RECEIVER_COUNT = 2000;
   public final static int DEFAULT_RECEIVERS_PER_SHOT = 500;
   public final static double DEFAULT_SHOT_STEP_Y = 100;
   public final static double DEFAULT_SHOT_STEP_X = 800;
   public final static double DEFAULT_RECEIVER_STEP_X = 100;
   public final static double DEFAULT_RECEIVER_STEP_Y = 800;
   public final static double DEFAULT_RECEIVER_LIMIT = 2000;
   public final static double DEFAULT_SHOT_CENTER_X = 100000;
   public final static double DEFAULT_SHOT_CENTER_Y = 100000;

   public final static double DEFAULT_LAYER_OFFSET_1 = 300;
   public final static double DEFAULT_LAYER_OFFSET_2 = 300;
   public final static double DEFAULT_LAYER_OFFSET_3 = 300;

   public final static double DEFAULT_VELOCITY_0 = 3000;
   public final static double DEFAULT_VELOCITY_1 = 5000;
   public final static double DEFAULT_VELOCITY_2 = 7000;
   public final static double DEFAULT_VELOCITY_3 = 9000;

   private static boolean flag;
   private static final String[] strings;

   static
   {
      String[] decoded = new String[52];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      setFlag(true);
      String data = "";
      int dataLength = "".length();
      int partLength = '\u0006';
      int position = -1;
      int key = 63;
      int mode = -1;
      while( dataLength > 0 )
      {
         position++;
         char[] chars = data.substring(position, position + partLength).toCharArray();
         for( int index=0; index<chars.length; index++ )
         {
            int mask;
            switch( index % 7 )
            {
               case 0:
                  mask = 79;
                  break;
               case 1:
                  mask = 85;
                  break;
               case 2:
                  mask = 38;
                  break;
               case 3:
                  mask = 52;
                  break;
               case 4:
                  mask = 81;
                  break;
               case 5:
                  mask = 31;
                  break;
               default:
                  mask = 106;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
         }
         decoded[count++] = new String(chars).intern();
         // each part is preceded by its length
         position += partLength;
         if( position < dataLength )
         {
            partLength = data.charAt(position);
            continue;
         }
         if( mode == 0 )
            break;
         // continue with the second block, which uses another key
         data = "";
         dataLength = "".length();
         partLength = '\b';
         position = -1;
         key = 45;
         mode = 0;
      }
      strings = decoded;
   }


   /**
* this parameterless constructor creates empty shot and receiver tables
*/
   public SyntheticCreator()
   {
      boolean flagSet = getFlag();
      shotTable = new Table_Memory();
      receiverTable = new Table_Memory();
      if( ExceptionMonitor.getArguments() == null )
         setFlag(!flagSet);
   }

   /**
* creates the traces of an ensemble for the given shot
*/
   public void createEnsemble(Ensemble ensemble, int shotKey, boolean withData)
   {
      boolean flagClear = flagIsClear();
      try
      {
         // ensemble header definitions
         int shotLineIndex = ensemble.dictionary().addEntry(strings[7], strings[23], DataType.Int);
         int shotStringIndex = ensemble.dictionary().addEntry(strings[7], strings[13], DataType.Int);
         int shotPositionIndex = ensemble.dictionary().addEntry(strings[7], strings[38], DataType.Int);
         int shotEastingIndex = ensemble.dictionary().addEntry(strings[7], strings[6], DataType.Double);
         int shotNorthingIndex = ensemble.dictionary().addEntry(strings[7], strings[11], DataType.Double);
         int shotElevationIndex = ensemble.dictionary().addEntry(strings[7], strings[10], DataType.Double);
         int shotTypeIndex = ensemble.dictionary().addEntry(strings[7], strings[34], DataType.Int);
         int shotDeadIndex = ensemble.dictionary().addEntry(strings[7], strings[14], DataType.Bool);
         int receiverLineIndex = ensemble.dictionary().addEntry(strings[49], strings[23], DataType.Int);
         int receiverStringIndex = ensemble.dictionary().addEntry(strings[49], strings[13], DataType.Int);
         int receiverPositionIndex = ensemble.dictionary().addEntry(strings[49], strings[38], DataType.Int);
         int receiverEastingIndex = ensemble.dictionary().addEntry(strings[49], strings[6], DataType.Double);
         int receiverNorthingIndex = ensemble.dictionary().addEntry(strings[49], strings[11], DataType.Double);
         int receiverElevationIndex = ensemble.dictionary().addEntry(strings[49], strings[10], DataType.Double);
         int receiverDeadIndex = ensemble.dictionary().addEntry(strings[49], strings[14], DataType.Bool);
         int traceNumberIndex = ensemble.dictionary().addEntry(strings[39], strings[25], DataType.Int);
         int offsetEastingIndex = ensemble.dictionary().addEntry(strings[30], strings[36], DataType.Double);
         int offsetNorthingIndex = ensemble.dictionary().addEntry(strings[30], strings[24], DataType.Double);
         int cellEastingIndex = ensemble.dictionary().addEntry(strings[30], strings[0], DataType.Int);
         int cellNorthingIndex = ensemble.dictionary().addEntry(strings[30], strings[27], DataType.Int);
         int minimumTimeIndex = ensemble.dictionary().addEntry(strings[30], strings[50], DataType.Int);

         int shotRowIndex = shotIndex.get(shotKey);

         // get all shot columns
         int shotLineCol = shotTable.column_indexOfColumn(strings[23]);
         int shotStringCol = shotTable.column_indexOfColumn(strings[13]);
         int shotPositionCol = shotTable.column_indexOfColumn(strings[38]);
         int shotXCol = shotTable.column_indexOfColumn(strings[6]);
         int shotYCol = shotTable.column_indexOfColumn(strings[11]);
         int shotTypeCol = shotTable.column_indexOfColumn(strings[34]);
         int shotDeadCol = shotTable.column_indexOfColumn(strings[14]);

         // get all receiver columns
         int receiverLineCol = receiverTable.column_indexOfColumn(strings[23]);
         int receiverStringCol = receiverTable.column_indexOfColumn(strings[13]);
         int receiverPositionCol = receiverTable.column_indexOfColumn(strings[38]);
         int receiverXCol = receiverTable.column_indexOfColumn(strings[6]);
         int receiverYCol = receiverTable.column_indexOfColumn(strings[11]);
         int receiverDeadCol = receiverTable.column_indexOfColumn(strings[14]);

         // get all shot values
         int shotLine = shotTable.getInt(shotRowIndex, shotLineCol);
         int shotString = shotTable.getInt(shotRowIndex, shotStringCol);
         int shotPosition = shotTable.getInt(shotRowIndex, shotPositionCol);
         double shotX = shotTable.getDouble(shotRowIndex, shotXCol);
         double shotY = shotTable.getDouble(shotRowIndex, shotYCol);
         int shotType = shotTable.getInt(shotRowIndex, shotTypeCol);
         boolean shotDead = shotTable.getBool(shotRowIndex, shotDeadCol);

         int receiversAtShot[] = findReceivers(shotKey);

         computeOffsets:
         {
            for( int key : receiversAtShot )
            {
               EnsembleTrace trace = ensemble.addTrace();

               // get receiver values for each trace
               int receiverArrayRowIndex = receiverIndex.get(key);
               int receiverLine = receiverTable.getInt(receiverArrayRowIndex, receiverLineCol);
               int receiverString = receiverTable.getInt(receiverArrayRowIndex, receiverStringCol);
               int receiverPosition = receiverTable.getInt(receiverArrayRowIndex, receiverPositionCol);
               double receiverX = receiverTable.getDouble(receiverArrayRowIndex, receiverXCol);
               double receiverY = receiverTable.getDouble(receiverArrayRowIndex, receiverYCol);
               boolean receiverDead = receiverTable.getBool(receiverArrayRowIndex, receiverDeadCol);

               trace.header().putInt(traceNumberIndex, ensemble.traceCount());

               // write shot data
               trace.header().putInt(shotLineIndex, shotLine);
               trace.header().putInt(shotStringIndex, shotString);
               trace.header().putInt(shotPositionIndex, shotPosition);
               trace.header().putDouble(shotEastingIndex, shotX);
               trace.header().putDouble(shotNorthingIndex, shotY);
               trace.header().putDouble(shotElevationIndex, 100.0);
               trace.header().putInt(shotTypeIndex, shotType);
               trace.header().putBool(shotDeadIndex, shotDead);

               // write receiver data
               trace.header().putInt(receiverLineIndex, receiverLine);
               trace.header().putInt(receiverStringIndex, receiverString);
               trace.header().putInt(receiverPositionIndex, receiverPosition);
               trace.header().putDouble(receiverEastingIndex, receiverX);
               trace.header().putDouble(receiverNorthingIndex, receiverY);
               trace.header().putDouble(receiverElevationIndex, 100.0);
               trace.header().putBool(receiverDeadIndex, receiverDead);

               // midpoint between shot and receiver and the 100 unit cell it falls in
               double offsetX = (shotX+receiverX)/2.0;
               double offsetY = (shotY+receiverY)/2.0;

               int cellX = (int)(offsetX/100.0);
               int cellY = (int)(offsetY/100.0);

               try
               {
                  // write calculated trace header values
                  trace.header().putDouble(offsetEastingIndex, offsetX );
                  trace.header().putDouble(offsetNorthingIndex, offsetY );
                  trace.header().putInt(cellEastingIndex, cellX );
                  trace.header().putInt(cellNorthingIndex, cellY );
               }
               catch( Exception e )
               {
                  throw passThrough(e);
               }
               if( flagClear )
                  break computeOffsets;
            }

            // compute azimuth and offset for the entire ensemble
            Tools_Ensemble.computeAzimuthAndOffset(ensemble);
         }

         int offsetIndex = ensemble.dictionary().getEntryIndex(strings[30], strings[5]);

         // simulate synthetic seismograms with a direct arrival and reflections coming from three layers
         if( withData )
         {
            // samples are four milliseconds apart
            double sampleInterval = 4.0;

            // compute the number of samples from rec_length/sampleInterval
            int numberOfSamples = (int)(0.5+recordLength/sampleInterval);

            // one sample array is reused for all traces
            float arr[] = new float[numberOfSamples];

            for( int i=0; i<ensemble.traceCount(); i++ )
            {
               // get trace to modify samples
               EnsembleTrace trace = ensemble.trace(i);

               // get offset for this trace
               double traceOffset = trace.header().getDouble(offsetIndex);

               Arrays.fill(arr, 0.0F);

               // direct arrival
               double t0 = 1000.0*traceOffset/velocity0;
               if( flagClear )
                  return;
               for( int j=0; j<arr.length; j++ )
               {
                  float t = (float)Math.abs(0.001*( t0 - j*sampleInterval ));
                  float rickerWavelet = (float)(Math.cos(t/0.007F)*Math.exp(0.0-t/0.012F));
                  arr[j] += 100.0F*rickerWavelet;
               }

               // reflection from the 1st layer
               double delay1 = 1000.0*layerOffset1*Math.sqrt(velocity1*velocity1-velocity0*velocity0)/(velocity1*velocity0);
               double t1 = 2.0*delay1 + 1000.0*traceOffset/velocity1;
               for( int j=0; j<arr.length; j++ )
               {
                  float t = (float)Math.abs(0.001*( t1 - j*sampleInterval ));
                  float rickerWavelet = (float)(Math.cos(t/0.007F)*Math.exp(0.0-t/0.012F));
                  arr[j] += 100.0F*rickerWavelet;
               }

               // reflection from the 2nd layer
               double delay2 = 1000.0*layerOffset1*Math.sqrt(velocity2*velocity2-velocity0*velocity0)/(velocity2*velocity0)
                             + 1000.0*layerOffset2*Math.sqrt(velocity2*velocity2-velocity1*velocity1)/(velocity2*velocity1);
               double t2 = 2.0*delay2 + 1000.0*traceOffset/velocity2;
               for( int j=0; j<arr.length; j++ )
               {
                  float t = (float)Math.abs(0.001*( t2 - j*sampleInterval ));
                  float rickerWavelet = (float)(Math.cos(t/0.007F)*Math.exp(0.0-t/0.012F));
                  arr[j] += 100.0F*rickerWavelet;
               }

               // reflection from the 3rd layer
               double delay3 = 1000.0*layerOffset1*Math.sqrt(velocity3*velocity3-velocity0*velocity0)/(velocity3*velocity0)
                             + 1000.0*layerOffset2*Math.sqrt(velocity3*velocity3-velocity1*velocity1)/(velocity3*velocity1)
                             + 1000.0*layerOffset3*Math.sqrt(velocity3*velocity3-velocity2*velocity2)/(velocity3*velocity2);
               double t3 = 2.0*delay3 + 1000.0*traceOffset/velocity3;
               for( int j=0; j<arr.length; j++ )
               {
                  float t = (float)Math.abs(0.001*( t3 - j*sampleInterval ));
                  float rickerWavelet = (float)(Math.cos(t/0.007F)*Math.exp(0.0-t/0.012F));
                  arr[j] += 100.0F*rickerWavelet;
               }

               double minTime = Math.min(Math.min(t0,t1), Math.min(t2,t3) );
               trace.header().putInt(minimumTimeIndex, (int)minTime );
               trace.data().insertArray(arr, numberOfSamples);
               // set sample interval and datum point
               trace.data().setSampleInterval((float)sampleInterval);
               trace.data().setFirstSampleCoord(0.0F);
            }
            return;
         }

         for( int i=0; i<ensemble.traceCount(); i++ )
         {
            EnsembleTrace trace = ensemble.trace(i);
            float arr[] = new float[1];

            // get offset for this trace
            double traceOffset = trace.header().getDouble(offsetIndex);

            // find the minimum arrival time
            double t0 = 1000.0*traceOffset/velocity0;
            double delay1 = 1000.0*layerOffset1*Math.sqrt(velocity1*velocity1-velocity0*velocity0)/(velocity1*velocity0);
            double t1 = 2.0*delay1 + 1000.0*traceOffset/velocity1;
            double delay2 = 1000.0*layerOffset1*Math.sqrt(velocity2*velocity2-velocity0*velocity0)/(velocity2*velocity0)
                          + 1000.0*layerOffset2*Math.sqrt(velocity2*velocity2-velocity1*velocity1)/(velocity2*velocity1);
            double t2 = 2.0*delay2 + 1000.0*traceOffset/velocity2;
            double delay3 = 1000.0*layerOffset1*Math.sqrt(velocity3*velocity3-velocity0*velocity0)/(velocity3*velocity0)
                          + 1000.0*layerOffset2*Math.sqrt(velocity3*velocity3-velocity1*velocity1)/(velocity3*velocity1)
                          + 1000.0*layerOffset3*Math.sqrt(velocity3*velocity3-velocity2*velocity2)/(velocity3*velocity2);
            double t3 = 2.0*delay3 + 1000.0*traceOffset/velocity3;
            double minTime = Math.min(Math.min(t0,t1), Math.min(t2,t3) );
            try
            {
               trace.header().putInt(minimumTimeIndex, (int)minTime );
               trace.data().insertArray(arr, 1);
               // set sample interval and datum point
               trace.data().setSampleInterval(4.0F);
               trace.data().setFirstSampleCoord(0.0F);
            }
            catch( Exception e )
            {
               throw passThrough(e);
            }
            if( flagClear )
               return;
         }
      }
      catch( Exception e )
      {
         ExceptionMonitor.add(e);
      }
   }


   /**
* this method creates the shot and receiver hash maps
* and sets up their respective geometrical layouts
*/
   public void createGeometry(ParameterTree params)
   {
      boolean flagSet = getFlag();
      try
      {
         // get geometry parameters
         shotCount = params.int_get(   strings[45],
                                       DEFAULT_SHOT_COUNT );
         receiverCount = params.int_get(   strings[9],
                                          DEFAULT_RECEIVER_COUNT );
         receiversPerShot = params.int_get( strings[35],
                                          DEFAULT_RECEIVERS_PER_SHOT );
         shotStepY = params.double_get(   strings[2],
                                          DEFAULT_SHOT_STEP_Y );
         shotStepX = params.double_get(   strings[32],
                                          DEFAULT_SHOT_STEP_X );
         receiverStepX = params.double_get(strings[12],
                                          DEFAULT_RECEIVER_STEP_X );
         receiverStepY = params.double_get(strings[33],
                                          DEFAULT_RECEIVER_STEP_Y );
         shotCenterX = params.double_get(  strings[44],
                                          DEFAULT_SHOT_CENTER_X );
         shotCenterY = params.double_get( strings[28],
                                          DEFAULT_SHOT_CENTER_Y );
         totalTraces = shotCount*receiversPerShot;
         recordLength = params.double_get(   strings[46],
                                          3000.0 );

         shotTable.setName( strings[51] );
         receiverTable.setName( strings[15] );

         // create columns for shots table
         int shotNumCol = shotTable.column_append( strings[47], DataType.Int);
         int shotStringCol = shotTable.column_append(strings[19], DataType.Int);
         int shotLineCol = shotTable.column_append(strings[42], DataType.Int);
         int shotPositionCol = shotTable.column_append(strings[1], DataType.Int);
         int shotXCol = shotTable.column_append(strings[21], DataType.Double);
         int shotYCol = shotTable.column_append(strings[37], DataType.Double);
         int shotZCol = shotTable.column_append(strings[40], DataType.Double);
         int shotTypeCol = shotTable.column_append(strings[3], DataType.Int);
         int recordDeadCol = shotTable.column_append(strings[18], DataType.Bool);

         // create columns for receivers table
         int receiverNumCol = receiverTable.column_append(strings[17], DataType.Int);
         int receiverStringCol = receiverTable.column_append(strings[13], DataType.Int);
         int receiverLineCol = receiverTable.column_append(strings[23], DataType.Int);
         int receiverPositionCol = receiverTable.column_append(strings[38], DataType.Int);
         int receiverXCol = receiverTable.column_append(strings[6], DataType.Double);
         int receiverYCol = receiverTable.column_append(strings[11], DataType.Double);
         int receiverZCol = receiverTable.column_append(strings[10], DataType.Double);
         int receiverDeadCol = receiverTable.column_append(strings[14], DataType.Bool);

         // shot and receiver grids are based on ratio of shot/receiver x and y steps
         double shotRowColumnRatio = shotCount * (shotStepX/shotStepY);
         double exactShotsPerRow = Math.sqrt(shotRowColumnRatio);
         shotsPerRow = (int)Math.sqrt(shotRowColumnRatio);

         double receiverRowColumnRatio = receiverCount * (receiverStepY/receiverStepX);
         double exactReceiversPerRow = Math.sqrt(receiverRowColumnRatio);
         receiversPerRow = (int)Math.sqrt(receiverRowColumnRatio);

         shotRows = (int)Math.ceil(shotCount/exactShotsPerRow);
         receiverRows = (int)Math.ceil(receiverCount/exactReceiversPerRow);

         shotGridWidth = (shotRows-1)*shotStepX;
         shotGridHeight = (shotsPerRow-1)*shotStepY;
         receiverGridWidth = (receiversPerRow-1)*receiverStepX;
         receiverGridHeight = (receiverRows-1)*receiverStepY;

         // move the center so that the wider grid stays at positive coordinates
         double maxGridWidth = Math.max(shotGridWidth, receiverGridWidth);
         double maxGridHeight = Math.max(shotGridHeight, receiverGridHeight);
         try
         {
            if ( maxGridWidth/2.0 >= shotCenterX )
               shotCenterX = maxGridWidth/2.0 + shotCenterX;
         }
         catch( Exception e )
         {
            throw passThrough(e);
         }
         try
         {
            if ( maxGridHeight/2.0 >= shotCenterY )
               shotCenterY = maxGridHeight/2.0 + shotCenterY;
         }
         catch( Exception e )
         {
            throw passThrough(e);
         }

         // determine origins of shot and receiver grids
         shotOriginX = shotCenterX - shotGridWidth/2.0;
         shotOriginY = shotCenterY - shotGridHeight/2.0;
         receiverOriginX = shotCenterX - receiverGridWidth/2.0;
         receiverOriginY = shotCenterY - receiverGridHeight/2.0;

         // create shot table
         createShots:
         {
            for( int i=0; i <shotCount; i++ )
            {
               int shotNumber = i+1000;
               int shotRowPos = i/shotsPerRow;
               int shotColPos = i%shotsPerRow;
               int shotStringNumber = shotRowPos+100;
               int shotLineNumber = shotColPos+100;
               double shotX = shotRowPos*shotStepX + shotOriginX;
               double shotY = shotColPos*shotStepY + shotOriginY;
               double shotZ = 100.0;
               int shotType = i+1;

               int newRow = shotTable.row_increment();
               try
               {
                  shotTable.putInt(newRow,shotNumCol,shotNumber);
                  shotTable.putInt(newRow,shotStringCol, shotStringNumber);
                  shotTable.putInt(newRow,shotLineCol, shotLineNumber);
                  shotTable.putInt(newRow,shotPositionCol, 1);
                  shotTable.putDouble(newRow,shotXCol,shotX);
                  shotTable.putDouble(newRow,shotYCol,shotY);
                  shotTable.putDouble(newRow,shotZCol,shotZ);
                  shotTable.putInt(newRow,shotTypeCol,shotType);
                  shotTable.putBool(newRow,recordDeadCol,false);
               }
               catch( Exception e )
               {
                  throw passThrough(e);
               }
               if( !flagSet )
                  break createShots;
            }
            shotIndex = shotTable.createMapID();
         }

         // create receiver table
         for( int i=0; i <receiverCount; i++ )
         {
            int receiverNumber = i+1000;
            int receiverRowPos = i/receiversPerRow;
            int receiverColPos = i%receiversPerRow;
            int receiverStringNumber = receiverRowPos+100;
            int receiverLineNumber = receiverColPos+100;
            double receiverX = receiverColPos*receiverStepX + receiverOriginX;
            double receiverY = receiverRowPos*receiverStepY + receiverOriginY;
            double receiverZ = 100.0;

            int newRow = receiverTable.row_increment();
            try
            {
               receiverTable.putInt(newRow,receiverNumCol,receiverNumber);
               receiverTable.putInt(newRow,receiverStringCol, receiverStringNumber);
               receiverTable.putInt(newRow,receiverLineCol, receiverLineNumber);
               receiverTable.putInt(newRow,receiverPositionCol, 1);
               receiverTable.putDouble(newRow,receiverXCol, receiverX);
               receiverTable.putDouble(newRow,receiverYCol, receiverY);
               receiverTable.putDouble(newRow,receiverZCol, receiverZ);
               receiverTable.putBool(newRow,receiverDeadCol,false);
            }
            catch( Exception e )
            {
               throw passThrough(e);
            }
            if( !flagSet )
               return;
         }

         receiverIndex = receiverTable.createMapID();
      }
      catch( Exception e1 )
      {
         ExceptionMonitor.add(e1);
      }
   }

   /**
* this method returns the receiver numbers for the given shot
*/
   public int [] findReceivers(int shot_number)
   {
      boolean flagSet = getFlag();
      try
      {
         // the receiver window is based on a rectangle of receivers
         // each receiver window row is recv_per_shot*(recv_step_y/recv_step_x)
         double temp = receiversPerShot * (receiverStepY/receiverStepX);
         receiverWindowX = (int)Math.sqrt( temp );
         temp = receiversPerShot * (receiverStepX/receiverStepY);
         receiverWindowY = (int)Math.sqrt( temp );

         int [] receiverKeys = new int[ Math.min(receiversPerShot, receiverCount) ];

         // determine where shot is by finding it in the shot hash map
         int shotRowIndex = shotIndex.get(shot_number);
         int shotXCol = shotTable.column_indexOfColumn(strings[6]);
         int shotYCol = shotTable.column_indexOfColumn(strings[11]);
         double shotX = shotTable.getDouble(shotRowIndex,shotXCol);
         double shotY = shotTable.getDouble(shotRowIndex,shotYCol);

         // row and column of the receiver grid at the shot location
         int shotYCell = (int)((shotY - receiverOriginY)/receiverStepY);
         int shotXCell = (int)((shotX - receiverOriginX)/receiverStepX);
         // this left,bottom corner of window grid
         int yStart = shotYCell - receiverWindowY/2;
         int yEnd = shotYCell + receiverWindowY/2;
         // this right,top corner of window grid
         int xStart = shotXCell - receiverWindowX/2;
         int xEnd = shotXCell + receiverWindowX/2;
         // if the right,top grid corner is past end of receiver grid
         if( yEnd >= receiverRows )
         {
            // then move the whole window back to keep it same size
            yStart = receiverRows - receiverWindowY - 1;
            yEnd = receiverRows - 1;
         }
         if( xEnd >= receiversPerRow )
         {
            xStart = receiversPerRow - receiverWindowX - 1;
            xEnd = receiversPerRow - 1;
         }
         // if the left,bottom corner is less than zero then
         // reset it to zero
         if( yStart < 0 )
            yStart = 0;
         if( xStart < 0 )
            xStart = 0;

         // if you start out asking for more receivers per shot than are in the survey
         if( receiversPerShot > receiverCount )
         {
            receiverWindowX = receiversPerRow;
            receiverWindowY = receiverRows;
            xStart = 0;
            yStart = 0;
         }

         // counts the receivers taken from outside the window
         int counter = 0;

         for( int i=0; i<receiverKeys.length; i++ )
         {
            int rowInWindow = i/receiverWindowX;
            int row = yStart + rowInWindow;
            int columnInWindow = i%receiverWindowX;
            int column = xStart + columnInWindow;
            int key = column + receiversPerRow*row;

            try
            {
               // receiver record numbers are 1000+position in list. So first record is 1000
               if( key < 0 )
               {
                  throw new Exception( strings[4] + key );
               }
            }
            catch( Exception e )
            {
               throw passThrough(e);
            }

            // the window runs past the end of the receiver grid
            if( key >= receiverCount )
            {
               if( flagSet )
               {
                  try
                  {
                     // take the row just below the window
                     if( yStart > 0 )
                     {
                        row = yStart-1;
                        column = xStart + counter;
                        key = column + receiversPerRow*row;

                        receiverKeys[i] = key+1000;
                        counter++;
                     }
                     else if( xStart > 0 )  // take the column just left of the window
                     {
                        column = xStart-1;
                        row = yStart + counter;
                        if( row < receiverRows )
                        {
                           key = column + receiversPerRow*row;
                           receiverKeys[i] = key+1000;
                           counter++;
                        }
                        else // then the column just right of the window
                        {
                           row = yStart + counter - receiverRows;
                           column = xEnd+1;
                           key = column + receiversPerRow*row;
                           receiverKeys[i] = key+1000;
                           counter++;
                        }
                     }
                     else  // take the column just right of the window
                     {
                        row = yStart + counter;
                        column = xEnd+1;
                        key = column + receiversPerRow*row;
                        receiverKeys[i] = key+1000;
                        counter++;
                     }
                  }
                  catch( Exception e )
                  {
                     throw passThrough(e);
                  }
               }
               else
                  receiverKeys[i] = key + 1000;
            }
            else
               receiverKeys[i] = key + 1000;

            if( !flagSet )
               break;
         }
         return (receiverKeys);
      }
      catch( Exception e )
      {
         ExceptionMonitor.add(e);
         return( null );
      }
   }

   /**
* this method writes a binary pick (shot number, receiver number, minimum
* travel time) for every shot and receiver pair with a positive time
*/
   public void createBinaryPicks( ByteBuffer bb, FileChannel fc ) throws Exception
   {
      boolean flagSet = getFlag();
      try
      {
         long boxCount=0;
         long writeCount=0;
         long count=0;

         for( int i=0; i<shotTable.row_count(); i++ )
         {
            int shotNumCol = shotTable.column_indexOfColumn(strings[31]);
            int shotXCol = shotTable.column_indexOfColumn(strings[6]);
            int shotYCol = shotTable.column_indexOfColumn(strings[11]);
            int recXCol = receiverTable.column_indexOfColumn(strings[6]);
            int recYCol = receiverTable.column_indexOfColumn(strings[11]);

            int shotNumber = shotTable.getInt(i,shotNumCol);
            double shotX   = shotTable.getDouble(i,shotXCol);
            double shotY   = shotTable.getDouble(i,shotYCol);
            double recX = 0;
            double recY = 0;

            int [] receiversForShot = findReceivers(shotNumber);
            int receiverTotal = receiversForShot.length;
            if( !flagSet )
               return;
            for( int k=0; k<receiverTotal; k++ )
            {
               int receiverNumber = receiversForShot[k];

               int receiverRow = receiverIndex.get(receiverNumber);

               recX = receiverTable.getDouble(receiverRow,recXCol);
               recY = receiverTable.getDouble(receiverRow,recYCol);

               double offset = Math.sqrt( (shotX-recX)*(shotX-recX) + (shotY-recY)*(shotY-recY) );

               // calculate travel times for each trace
               double t0 = 1000.0*offset/velocity0;
               double delay1 = 1000.0*layerOffset1*Math.sqrt(velocity1*velocity1-velocity0*velocity0)/(velocity1*velocity0);
               double t1 = 2.0*delay1 + 1000.0*offset/velocity1;
               double delay2 = 1000.0*layerOffset1*Math.sqrt(velocity2*velocity2-velocity0*velocity0)/(velocity2*velocity0)
                             + 1000.0*layerOffset2*Math.sqrt(velocity2*velocity2-velocity1*velocity1)/(velocity2*velocity1);
               double t2 = 2.0*delay2 + 1000.0*offset/velocity2;
               double delay3 = 1000.0*layerOffset1*Math.sqrt(velocity3*velocity3-velocity0*velocity0)/(velocity3*velocity0)
                             + 1000.0*layerOffset2*Math.sqrt(velocity3*velocity3-velocity1*velocity1)/(velocity3*velocity1)
                             + 1000.0*layerOffset3*Math.sqrt(velocity3*velocity3-velocity2*velocity2)/(velocity3*velocity2);
               double t3 = 2.0*delay3 + 1000.0*offset/velocity3;
               double minimumTime = Math.min( Math.min(t0,t1), Math.min(t2,t3));

               if( minimumTime>0 )
               {
                  try
                  {
                     bb.putInt(shotNumber);
                     bb.putInt(receiverNumber);
                     bb.putFloat((float)minimumTime);
                     if( minimumTime > 1200.0 )
                        boxCount++;
                  }
                  catch( Exception e )
                  {
                     throw passThrough(e);
                  }

                  // report progress every 5,000,000 picks
                  writeCount++;
                  if( writeCount > 5000000 )
                  {
                     count += 5000000;
                     System.out.println( strings[22] + count );
                     writeCount -= 5000000;
                  }
                  bb.flip();
                  fc.write( bb );
                  bb.clear();
               }
            }
         }
         System.out.println( strings[41] + boxCount );
      }
      catch( Exception e )
      {
         throw( e );
      }
   }

   /**
* this method sets up the four-layer velocity model
*/
   public void setVelocityModel(ParameterTree params)
   {
      try
      {
         layerOffset1 = params.double_get(   strings[16],
                                             DEFAULT_LAYER_OFFSET_1 );
         layerOffset2 = params.double_get(   strings[26],
                                             DEFAULT_LAYER_OFFSET_2 );
         layerOffset3 = params.double_get(   strings[20],
                                             DEFAULT_LAYER_OFFSET_3 );
         velocity0 = params.double_get(   strings[43],
                                             DEFAULT_VELOCITY_0 );
         velocity1 = params.double_get(   strings[8],
                                             DEFAULT_VELOCITY_1 );
         velocity2 = params.double_get(   strings[29],
                                             DEFAULT_VELOCITY_2 );
         velocity3 = params.double_get(   strings[48],
                                             DEFAULT_VELOCITY_3 );
      }
      catch( Exception e )
      {
         ExceptionMonitor.add( e );
      }
   }

    // getter for shot total count
    public int shotCount()
    {
        return shotCount;
    }

    // getter for shot table
    public Table_Abstract getShotTable()
    {
        return this.shotTable;
    }

    // getter for receiver table
    public Table_Abstract getReceiverTable()
    {
        return this.receiverTable;
    }

    public static void setFlag( boolean flag){
        SyntheticCreator.flag = flag;
    }

    public static boolean getFlag(){
        return SyntheticCreator.flag;
    }

    public static boolean flagIsClear(){
        if( !getFlag() )
            return true;
        return false;
    }

    private static Exception passThrough( Exception e ){
        return e;
    }
}
