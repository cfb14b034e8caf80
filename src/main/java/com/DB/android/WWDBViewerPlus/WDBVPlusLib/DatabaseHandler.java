/*
 * Keeps one shared pair of SQLite connections and routes every query helper through them. The main
 * database lives in app-private storage and is seeded from a bundled asset on first run; the
 * second database sits on external storage and is opened only when storage is mounted. Callers get
 * the singleton from getInstance and pass a Destination int, where 0 selects the main connection
 * and any other value selects the external one. Every helper goes through getDatabase, which
 * counts calls and reopens both connections after 500 of them; several helpers also reopen and
 * retry once on IllegalStateException. The lookup methods read profile metadata from DBVPSysTable
 * and form layouts from FormInfo and FormDetails, and rebuild the layout objects from serialized
 * strings.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import com.DB.android.WWDBViewerPlus.WDBViewerPlus.CellicaDatabase;
import com.DB.android.WWDBViewerPlus.WDBViewerPlus.homeScreen;
import com.DB.android.WWDBViewerPlus.WDBViewerPlus.logHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.util.Calendar;
import java.util.Vector;

public class DatabaseHandler {
	/**
	 * Directory of the main database file. It is joined to DB_NAME by plain concatenation in
	 * initialize, copyDataBase and checkDataBase, so it needs its trailing slash.
	 */
	public static String DB_PATH = "/data/data/com.DB.android.WWDBViewerPlus.WDBViewerPlus/databases/";
	/**
	 * Once external storage is found mounted, this is overwritten with the storage root plus
	 * DB_NAME, so from then on it holds a full file path rather than a directory.
	 */
	public static String DB_PATH_SD = "/sdcard/";
	/**
	 * One name serves as the main database file name, the asset file copied into it, and the
	 * external database file name.
	 */
	public static String DB_NAME = "DBVP";
	
	/**
	 * Singleton slot. Both release methods set it back to null, and the next getInstance then
	 * builds and opens a fresh handler unless releasedForever is set.
	 */
	private static DatabaseHandler handler = null;
	/**
	 * Main connection, used for Destination 0. It stays null if initialize could not open the
	 * file.
	 */
	SQLiteDatabase dbm;
	/**
	 * External-storage connection, used for any non-zero Destination. It stays null until storage
	 * has been seen mounted.
	 */
	SQLiteDatabase dbs;
	/**
	 * Cached result of the external-storage check. Once true, isSDDatabaseAvailable returns it
	 * without probing storage again.
	 */
	private boolean isSDDBAvailable = false;
	/**
	 * Incremented by each getDatabase call and set back to 0 by initialize. Because a reset
	 * happens at MAX_DBACCESS_LIMIT, the short never gets near overflow.
	 */
	private short DBAccessCounter = 0;
	private static final short MAX_DBACCESS_LIMIT = 500;
	/**
	 * Once true, getInstance returns null. Nothing in this class sets it back to false.
	 */
	public static boolean releasedForever = false;

	/**
	 * Construction opens the connections right away, so the instance handed out by getInstance
	 * already has dbm open if opening succeeded.
	 */
	private DatabaseHandler()
	{
		initialize();
	}
	
	/**
	 * Closes both connections and empties the singleton slot, but leaves releasedForever alone, so
	 * a later getInstance builds a new handler. Each close has its own try, so a failure closing
	 * the main connection does not skip the external one. It returns true in every case.
	 */
	public synchronized boolean releaseDatabaseInstance()
	{
		try
		{
			if (dbm!= null && dbm.isOpen())
			{
				dbm.close();
			}
		}
		catch (Exception E)
		{
			logHandler.getInstance().appendLogEntry("<DH.RDC><M>"+E.toString());
		}
		
		try
		{
			if (dbs!=null && dbs.isOpen())
			{
				dbs.close();
			}
		}
		catch (Exception E)
		{
			logHandler.getInstance().appendLogEntry("<DH.RDC><S>"+E.toString());
		}
		
		handler = null;
		return true;
	}
	
	/**
	 * Does the same closing as releaseDatabaseInstance but logs through appendLogEntryFast. It is
	 * reached from releaseDBHandler after releasedForever has been set, so no replacement handler
	 * is created afterwards.
	 */
	public synchronized boolean releaseDatabaseInstanceForever()
	{
		try
		{
			if (dbm!= null && dbm.isOpen())
			{
				dbm.close();
			}
		}
		catch (Exception E)
		{
			logHandler.getInstance().appendLogEntryFast("<DH.RDCFE><M>"+E.toString());
		}
		
		try
		{
			if (dbs!=null && dbs.isOpen())
			{
				dbs.close();
			}
		}
		catch (Exception E)
		{
			logHandler.getInstance().appendLogEntryFast("<DH.RDCFE><S>"+E.toString());
		}
		
		logHandler.getInstance().appendLogEntryFast("DBH Released FE");
		handler = null;
		return true;
	}
	
	/** <B><li>Checks if SD database is available.</li></B> */
	public boolean isSDDatabaseAvailable()
	{
		try
		{
			// Fast path: a cached true is returned at once. A cached false makes every call probe
			// storage again, so storage mounted later is picked up here and dbs is opened.
			if(isSDDBAvailable == true)
			{
				return isSDDBAvailable;
			}
			
			logHandler.getInstance().appendLogEntry("SD database was unavailable.");
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) 
			{
				// We can write to SD card
				DB_PATH_SD = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+ DatabaseHandler.DB_NAME;
				// CREATE_IF_NECESSARY creates the file on external storage if it is missing. If
				// opening throws, the flag keeps its false value from the early check.
				dbs = SQLiteDatabase.openDatabase(DB_PATH_SD, null, SQLiteDatabase.CREATE_IF_NECESSARY);
				isSDDBAvailable = true;
			}
			else
			{
				isSDDBAvailable = false;
			}
		}
		catch(Exception E)
		{
			logHandler.getInstance().appendLogEntry("<DH.ISDDBA>"+E.toString());
		}
		return isSDDBAvailable;
	}
	
	/**
	 * Order matters here: createDataBase runs first so the file exists before it is opened with
	 * OPEN_READWRITE, which does not create files. The return value reflects only the main
	 * database; an external-storage failure just leaves isSDDBAvailable false.
	 */
	private boolean initialize()
	{
		boolean retval = false;
		
		createDataBase();
		
		//open main database, and the SD database if the card is mounted
		try
		{
				// A successful open sets the open-fail count to 0. checkDataBase reads that count
				// to decide whether to exit the app, so the next failure may exit once again.
				dbm= SQLiteDatabase.openDatabase(DatabaseHandler.DB_PATH+DatabaseHandler.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
				retval = true;
				SyncSettings.getInstance().setDBOpenFailCount(0);
		}
		catch(Exception E)
		{
			logHandler.getInstance().appendLogEntry("<MDP.CC1>"+E.toString());
		}
		
		try
		{
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) 
			{
				// We can write to SD card
				DB_PATH_SD = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+ DatabaseHandler.DB_NAME;
				dbs = SQLiteDatabase.openDatabase(DB_PATH_SD, null, SQLiteDatabase.CREATE_IF_NECESSARY);
				isSDDBAvailable = true;
			}
			else
			{
				isSDDBAvailable = false;
			}
		}
		catch(Exception E)
		{
			logHandler.getInstance().appendLogEntry("<MDP.CC2>"+E.toString());
			isSDDBAvailable = false;
		}
		
		// Resetting the counter here restarts the 500-call window after both the first open and
		// every reset.
		DBAccessCounter = 0;
		return retval;
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * */
	public void createDataBase()
	{
		// checkDataBase returns true without probing whenever dbm is non-null, as it is during
		// resetDatabaseConnections. The copy therefore happens only when no main connection object
		// exists yet and the file cannot be opened read-only.
		boolean dbExist = checkDataBase();

		if (dbExist){
			//do nothing - database already exist
		}else{
			try
			{
				// Opening through the Context creates the databases directory and an empty file,
				// so the FileOutputStream in copyDataBase has a path to write to. The handle is
				// closed before the copy overwrites that file.
				SQLiteDatabase dbTemp;
				//Create empty database
				dbTemp = CellicaDatabase.contextForLog.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
				dbTemp.close();

				//Fill the database from static resource.
				copyDataBase();

				// The copied file is reopened so the sample form rows can be rewritten in it
				// before initialize opens the long-lived connection.
				SQLiteDatabase dbvpDatabase = CellicaDatabase.contextForLog.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
				makeSampleFormEntry(dbvpDatabase);
				dbvpDatabase.close();
				logHandler.getInstance().appendLogEntry("Application database created successfully.");
			} 
			catch (Exception E)
			{
				// Failures are only logged, so createDataBase reports nothing to its caller.
				// initialize then finds out through its own OPEN_READWRITE attempt.
				logHandler.getInstance().appendLogEntry("<1><metaDataProfile.createDatabase>:"+E.toString());
			}
		}

	}

	/**
	 * Copies database file from your project's assets folder to the system.
	 * */
	private void copyDataBase() 
	{

		// Both streams are declared outside the try so the finally block can close whichever ones
		// were opened, even if the copy fails partway.
		InputStream myInput = null;
		OutputStream myOutput = null;
		try{
			//Open DBVP database from asset folder as InputStream
			myInput = CellicaDatabase.contextForLog.getAssets().open(DB_NAME);

			// Path to the just created empty db
			String outFileName = DB_PATH + DB_NAME;

			//Open the empty db as the output stream
			myOutput = new FileOutputStream(outFileName);

			//transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[2048];
			int length;

			// read returns -1 at end of stream, and the loop also stops on 0. Bytes move in
			// 2048-byte chunks.
			while ((length = myInput.read(buffer))>0)
			{
				myOutput.write(buffer, 0, length);
			}

			//Close the streams
			myOutput.flush();
			// The streams are closed here and again in finally. The second close is wrapped in a
			// try whose exceptions are ignored.
			myOutput.close();
			myInput.close();

		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<metaDataProfile:copyDataBase><"+DB_NAME+">:"+e.toString());
		}
		finally
		{
			try
			{
				if(myOutput != null)
				{
					myOutput.close();
				}
			}
			catch (Exception e)
			{
			}
			try
			{
				if(myInput != null)
				{
					myInput.close();
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase()
	{
		// ok starts true, so a non-null dbm makes this return true without touching the file.
		boolean ok = true;
		if(dbm == null)
		{
			SQLiteDatabase checkDB = null;
			try{
				// The read-only open serves as the existence and readability probe. Any failure to
				// open falls into the catch, whether the file is absent or present but unreadable.
				checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
				if(checkDB != null)
				{
					checkDB.close();
				}

			}
			catch(Exception E){
				logHandler.getInstance().appendLogEntryFast("Unable to open database. " + E.toString());
				logHandler.getInstance().appendLogEntryFast(""+CSSUtilities.stackTraceToString(E));
				/*
				 * If the database file exists but cannot be opened, exit the app once
				 * (tracked through the open fail count) so that it can retry on the next start.
				 */
				try
				{
					String outFileName = DB_PATH + DB_NAME;
					File file = new File(outFileName);
					// Only a file that exists but cannot be opened reaches the exit logic. An
					// absent file just logs, and the method returns false so the asset gets
					// copied.
					if(file.exists())
					{
						logHandler.getInstance().appendLogEntry("<"+Calendar.getInstance().getTime().toString()+">"+"Database file present. Size = " + file.length()+ " LastModified = " + new Date(file.lastModified()).toString());
						int count = SyncSettings.getInstance().getDBOpenFailCount();
						// Example: the first start with an unopenable file finds count 0, stores 1
						// and kills the process. The next start finds count 1, does not exit,
						// returns false, and createDataBase copies the asset over the file. A
						// later successful open in initialize sets the count back to 0.
						if(count==0)
						{
							SyncSettings.getInstance().setDBOpenFailCount(1);
							logHandler.getInstance().appendLogEntryFast("Exiting app.");
							CSSUtilities.Kill();
						}
					}
					else
					{
						logHandler.getInstance().appendLogEntry("<"+Calendar.getInstance().getTime().toString()+">"+ "Database file absent.");
					}
				}
				catch(Exception ee)
				{
					logHandler.getInstance().appendLogEntry("Error while checking DB file : "+ee.toString());
				}
				
				// false tells createDataBase to create the file and copy the asset.
				ok = false;//function called from create database function 
			}
		}
		return ok;
	}
	
	
	
	
		/**
		 * Runs only when the Android release string starts with "3." and the screen is at least
		 * 1280 by 800 in either orientation. In that case it empties FormInfo and FormDetails and
		 * inserts one prebuilt sample form. logStr gathers a letter after each step so the log
		 * shows how far it got; for example, if the FormDetails delete throws, the log reads
		 * "<abcef>".
		 */
		public void makeSampleFormEntry(SQLiteDatabase db)
		{
			String logStr = "";
			try
			{			
				logStr+="a";
				String versionStr = Build.VERSION.RELEASE;
				if(versionStr.startsWith("3."))
				{
					logStr+="b";
					// Example: a 800 by 1280 screen passes the second clause, while 1024 by 768
					// fails both clauses and leaves the tables untouched.
					if((homeScreen.screen_width >=1280 && homeScreen.screen_height >=800) || (homeScreen.screen_height >= 1280 && homeScreen.screen_width >=800))
					{
						logStr+="c";
						
						String query = "delete from [FormInfo]";
						db.execSQL(query);
						logStr+="e";
					
						// GroupInfo and UnmapInfo hold serialized strings. getFormStartUpInfo
						// turns them back into objects through CSSUtilities.StringToObject, so
						// changing these literals changes what that method rebuilds.
						query = "INSERT INTO [FormInfo] (ProfileID, FormID, FormTitle, FormHeight, FormWidth, FontSize, FormBackground, NoOfTabs, FormOrientation, GroupInfo, UnmapInfo, MailPermission) VALUES('1', '1', 'SampleOrders_Form', '760', '500', '15', '-1447447', '1', '0', 'rO0ABXNyABBqYXZhLnV0aWwuVmVjdG9y2Zd9W4A7rwEDAANJABFjYXBhY2l0eUluY3JlbWVudEkADGVsZW1lbnRDb3VudFsAC2VsZW1lbnREYXRhdAATW0xqYXZhL2xhbmcvT2JqZWN0O3hwAAAAAAAAAAF1cgATW0xqYXZhLmxhbmcuT2JqZWN0O5DOWJ8QcylsAgAAeHAAAAAKc3IANmNvbS5EQi5hbmRyb2lkLldXREJWaWV3ZXJQbHVzLldEQlZQbHVzTGliLk5ld0dyb3VwSW5mbwAAAAAAAAABAgAEWgAJQWxsb3dOdWxsTAARQ29uZGl0aW9uYWxTY3JpcHR0ABJMamF2YS9sYW5nL1N0cmluZztMAApEYXRhQ29sdW1ucQB+AAZMAAlHcm91cE5hbWVxAH4ABnhwAXQAAHQAB1NoaXBWaWF0AA1Hcm91cF9TaGlwVmlhcHBwcHBwcHBweA==', 'rO0ABXNyABBqYXZhLnV0aWwuVmVjdG9y2Zd9W4A7rwEDAANJABFjYXBhY2l0eUluY3JlbWVudEkADGVsZW1lbnRDb3VudFsAC2VsZW1lbnREYXRhdAATW0xqYXZhL2xhbmcvT2JqZWN0O3hwAAAAAAAAAAJ1cgATW0xqYXZhLmxhbmcuT2JqZWN0O5DOWJ8QcylsAgAAeHAAAAAKc3EAfgAAAAAAAAAAAAJ1cQB+AAMAAAAKdAAKU2hpcFJlZ2lvbnQADlNoaXBQb3N0YWxDb2RlcHBwcHBwcHB4c3EAfgAAAAAAAAAAAAJ1cQB+AAMAAAAKdAAAdAAAcHBwcHBwcHB4cHBwcHBwcHB4', '1')";
						db.execSQL(query);
						logStr+="f";
						
						query = "delete from [FormDetails]";
						db.execSQL(query);
						logStr+="g";
						
						// This insert names no columns, so its values must follow the table's
						// declared column order. The final string is the value getFormStartUpInfo
						// reads back as a TabInfo.
						query = "INSERT INTO [FormDetails] VALUES('1', '0', 'Orders', 'rO0ABXNyADFjb20uREIuYW5kcm9pZC5XV0RCVmlld2VyUGx1cy5XREJWUGx1c0xpYi5UYWJJbmZvAAAAAAAAAAECAAJJAAxub09mQ29udHJvbHNMAAhDb250cm9sc3QAEkxqYXZhL3V0aWwvVmVjdG9yO3hwAAAAJXNyABBqYXZhLnV0aWwuVmVjdG9y2Zd9W4A7rwEDAANJABFjYXBhY2l0eUluY3JlbWVudEkADGVsZW1lbnRDb3VudFsAC2VsZW1lbnREYXRhdAATW0xqYXZhL2xhbmcvT2JqZWN0O3hwAAAAAAAAACV1cgATW0xqYXZhLmxhbmcuT2JqZWN0O5DOWJ8QcylsAgAAeHAAAAAoc3IANWNvbS5EQi5hbmRyb2lkLldXREJWaWV3ZXJQbHVzLldEQlZQbHVzTGliLlRleHRCb3hJbmZvAAAAAAAAAAECAANaAAppc1JlYWRPbmx5TAAKRGF0YUNvbHVtbnQAEkxqYXZhL2xhbmcvU3RyaW5nO0wADERlZmF1bHRWYWx1ZXEAfgAJeHIANWNvbS5EQi5hbmRyb2lkLldXREJWaWV3ZXJQbHVzLldEQlZQbHVzTGliLkNvbnRyb2xJbmZvAAAAAAAAAAECAA5aAAlBbGxvd051bGxJAAtDb250cm9sVHlwZVMADEZvbnRGYWNlVHlwZUkACEZvbnRTaXplSQAJRm9udFN0eWxlSQAGSGVpZ2h0SQAFSW5kZXhJAAlUZXh0Q29sb3JJAAVXaWR0aEkAAVhJAAFZWgAJaXNWaXNpYmxlTAARQ29uZGl0aW9uYWxTY3JpcHRxAH4ACUwACUNvbnRyb2xJRHEAfgAJeHABAAAAAgAAAAAADwAAAAAAAAAeAAAAAP8AAAAAAADXAAAAbQAAAAUBdAAAdAAMVHh0X0N1c3RvbWVyAHQACEN1c3RvbWVydAAAc3IAM2NvbS5EQi5hbmRyb2lkLldXREJWaWV3ZXJQbHVzLldEQlZQbHVzTGliLkxhYmVsSW5mbwAAAAAAAAABAgACUwAJQWxpZ25tZW50TAAHQ2FwdGlvbnEAfgAJeHEAfgAKAQAAAAEAAAAAAA8AAAAAAAAAHgAAAAD/AAAAAAAAVQAAAA8AAAAFAXQAAHQACkxibF9CaWxsVG8AAnQAB0JpbGwgVG9zcQB+ABABAAAAAQAAAAAADwAAAAAAAAAeAAAAAP8AAAAAAABVAAAADwAAACgBdAAAdAAKTGJsX1NoaXBUbwACdAAHU2hpcCBUb3NxAH4ACAEAAAACAAAAAAAPAAAAAAAAAB4AAAAA/wAAAAAAANcAAABtAAAASwF0AAB0AA9UeHRfU2hpcEFkZHJlc3MAdAALU2hpcEFkZHJlc3N0AABzcQB+AAgBAAAAAgAAAAAADwAAAAAAAAAeAAAAAP8AAAAAAABVAAAAbQAAAG4BdAAAdAAMVHh0X1NoaXBDaXR5AHQACFNoaXBDaXR5dAAAc3EAfgAIAQAAAAIAAAAAAA8AAAAAAAAAHgAAAAD/AAAAAAAA1wAAAG0AAAAoAXQAAHQADFR4dF9TaGlwTmFtZQB0AAhTaGlwTmFtZXQAAHNxAH4ACAEAAAACAAAAAAAPAAAAAAAAAB4AAAAA/wAAAAAAAHgAAADMAAAAbgF0AAB0AA9UeHRfU2hpcENvdW50cnkAdAALU2hpcENvdW50cnl0AABzcQB+ABABAAAAAQAAAAAADwAAAAAAAAAeAAAAAP8AAAAAAABVAAAAEAAAAJEBdAAAdAAPTGJsX1NhbGVzUGVyc29uAAJ0AAxTYWxlcyBQZXJzb25zcgA1Y29tLkRCLmFuZHJvaWQuV1dEQlZpZXdlclBsdXMuV0RCVlBsdXNMaWIuU3ViRm9ybUluZm8AAAAAAAAAAQIACUkAD0JhY2tncm91bmRDb2xvckkADkNoaWxkUHJvZmlsZUlETAAIQ29udHJvbHNxAH4AAUwADkRlZmF1bHRDb2x1bW5zcQB+AAFMAA1EZWZhdWx0VmFsdWVzcQB+AAFMAAVHcm91cHEAfgABWwAISW5kZXhjZXN0AAJbSUwACWxpbmtDaGlsZHEAfgABTAAKbGlua01hc3RlcnEAfgABeHEAfgAKAQAAAAoAAAAAAA8AAAAAAAABIAAAAAD/AAAAAAABwQAAABsAAAD6AXQAAHQADE9yZGVyRGV0YWlsc//XxqIAAAACc3EAfgADAAAAAAAAAAV1cQB+AAYAAAAKc3IAMmNvbS5EQi5hbmRyb2lkLldXREJWaWV3ZXJQbHVzLldEQlZQbHVzTGliLkdyaWRJbmZvAAAAAAAAAAECAARJAAZGb3JtSURTAAtub09mQ29sdW1uc0wAB0NvbHVtbnNxAH4AAUwAB0hlYWRlcnNxAH4AAXhxAH4ACgEAAAALAAAAAAAPAAAAAAAAAOEAAAAA/wAAAAAAAZ8AAAARAAAADwF0AAB0ABFHcmlkX09yZGVyRGV0YWlscwAAAAIABHNxAH4AAwAAAAAAAAAEdXEAfgAGAAAACnQAC1Byb2R1Y3ROYW1ldAAJVW5pdFByaWNldAAIUXVhbnRpdHl0AAhEaXNjb3VudHBwcHBwcHhzcQB+AAMAAAAAAAAABHVxAH4ABgAAAAp0AAtQcm9kdWN0TmFtZXQACVVuaXRQcmljZXQACFF1YW50aXR5dAAIRGlzY291bnRwcHBwcHB4c3IANGNvbS5EQi5hbmRyb2lkLldXREJWaWV3ZXJQbHVzLldEQlZQbHVzTGliLkJ1dHRvbkluZm8AAAAAAAAAAQIADkkAD0JhY2tncm91bmRDb2xvckkABkluZGV4MUkABkluZGV4MkkABkluZGV4M1oACmlzRGlzYWJsZWRTAApub0dvVG9Gb3JtTAAGQWN0aW9ucQB+AAlMAAdDYXB0aW9ucQB+AAlMAApEYXRhQ29sdW1ucQB+AAlMAA5MYXRpdHVkZUNvbHVtbnEAfgAJTAAPTG9uZ2l0dWRlQ29sdW1ucQB+AAlbAA5kZXN0Q29sdW1uTmFtZXQAE1tMamF2YS9sYW5nL1N0cmluZztbAAxkZXN0Rm9ybU5hbWVxAH4ASVsAEHNvdXJjZUNvbHVtbk5hbWVxAH4ASXhxAH4ACgEAAAAFAAAAAAAPAAAAAAAAAB4AAAAA/wAAAAAAAEYAAAARAAAA+gF0AAB0AAdCdG5fTmV3/8SjeQAAAAAAAAAAAAAAAAAAAHQAA05ld3QAA05ld3BwcHBwcHNxAH4ASAEAAAAFAAAAAAAPAAAAAAAAAB4AAAAA/wAAAAAAAEYAAACwAAAA+gF0AAB0AAhCdG5fRWRpdP/Eo3kAAAAAAAAAAAAAAAAAAAB0AARFZGl0dAAERWRpdHBwcHBwcHNxAH4ASAEAAAAFAAAAAAAPAAAAAAAAAB4AAAAA/wAAAAAAAEYAAAFoAAAA+gF0AAB0AApCdG5fRGVsZXRl/8SjeQAAAAAAAAAAAAAAAAAAAHQABkRlbGV0ZXQABkRlbGV0ZXBwcHBwcHNyADVjb20uREIuYW5kcm9pZC5XV0RCVmlld2VyUGx1cy5XREJWUGx1c0xpYi5Gb3JtdWxhSW5mbwAAAAAAAAABAgAEWgAMaXNEYXRhQ29sdW1uWgAKaXNSZWFkT25seUwACkRhdGFDb2x1bW5xAH4ACUwAB0Zvcm11bGFxAH4ACXhxAH4ACgEAAAAIAAAAAAAPAAAAAAAAABQAAAAA/wAAAAAAAEYAAAEKAAAA/wB0AAB0ABVGb3JtdWxhX09yZGVyU3ViVG90YWwAAXQAAHQAM1NVTSggKCRVbml0UHJpY2UqJFF1YW50aXR5KigxLSREaXNjb3VudCkvMTAwKSoxMDAgKXBwcHBweHNxAH4AAwAAAAAAAAAAdXEAfgAGAAAACnBwcHBwcHBwcHB4c3EAfgADAAAAAAAAAAB1cQB+AAYAAAAKcHBwcHBwcHBwcHhzcQB+AAMAAAAAAAAAAHVxAH4ABgAAAApwcHBwcHBwcHBweHBzcQB+AAMAAAAAAAAAAXVxAH4ABgAAAAp0AAdPcmRlcklEcHBwcHBwcHBweHNxAH4AAwAAAAAAAAABdXEAfgAGAAAACnQAB09yZGVySURwcHBwcHBwcHB4c3EAfgAQAQAAAAEAAAAAAA8AAAAAAAAAHgAAAAD/AAAAAAAAVQAAABAAAAC0AXQAAHQAC0xibF9PcmRlcklEAAJ0AAdPcmRlcklEc3EAfgAIAQAAAAIAAAAAAA8AAAAAAAAAHgAAAAD/AAAAAAAAjAAAAG0AAAC0AXQAAHQAC1R4dF9PcmRlcklEAHQAB09yZGVySUR0AABzcQB+ABABAAAAAQAAAAAADwAAAAAAAAAeAAAAAP8AAAAAAABLAAAA/AAAALQBdAAAdAANTGJsX09yZGVyRGF0ZQACdAAKT3JkZXIgRGF0ZXNyADZjb20uREIuYW5kcm9pZC5XV0RCVmlld2VyUGx1cy5XREJWUGx1c0xpYi5EYXRlVGltZUluZm8AAAAAAAAAAQIAA1MADkRhdGVUaW1lRm9ybWF0WgAKaXNEaXNhYmxlZEwACkRhdGFDb2x1bW5xAH4ACXhxAH4ACgEAAAAGAAAAAAAPAAAAAAAAAB4AAAAA/wAAAAAAAIwAAAFQAAAAtAF0AAB0AA5EYXRlVGltZV9PcmRlcgABAHQACU9yZGVyRGF0ZXNxAH4ASAEAAAAFAAAAAAAPAAAAAAAAAB4AAAAA/////wAAAGQAAAARAAACigF0AAB0AAlCdG5fRmlyc3T/gICAAAAAAAAAAAAAAAAAAAAAdAAFRmlyc3R0AAVGaXJzdHBwcHBwcHNxAH4ASAEAAAAFAAAAAAAPAAAAAAAAAB4AAAAA/////wAAAGQAAACGAAACigF0AAB0AAxCdG5fUHJldmlvdXP/gICAAAAAAAAAAAAAAAAAAAAAdAAIUHJldmlvdXN0AAhQcmV2aW91c3BwcHBwcHNxAH4ASAEAAAAFAAAAAAAPAAAAAAAAAB4AAAAA/////wAAAGQAAAD/AAACigF0AAB0AAhCdG5fTmV4dP+AgIAAAAAAAAAAAAAAAAAAAAB0AAROZXh0dAAETmV4dHBwcHBwcHNxAH4ASAEAAAAFAAAAAAAPAAAAAAAAAB4AAAAA/////wAAAGQAAAF2AAACigF0AAB0AAhCdG5fTGFzdP+AgIAAAAAAAAAAAAAAAAAAAAB0AARMYXN0dAAETGFzdHBwcHBwcHNxAH4ASAEAAAAFAAAAAAAPAAAAAAAAAB4AAAAA/////wAAAGQAAAARAAACrQF0AAB0AAdCdG5fTmV3/4CAgAAAAAAAAAAAAAAAAAAAAHQAA05ld3QAA05ld3BwcHBwcHNxAH4ASAEAAAAFAAAAAAAPAAAAAAAAAB4AAAAA/////wAAAGQAAACGAAACrQF0AAB0AAhCdG5fRWRpdP+AgIAAAAAAAAAAAAAAAAAAAAB0AARFZGl0dAAERWRpdHBwcHBwcHNxAH4ASAEAAAAFAAAAAAAPAAAAAAAAAB4AAAAA/////wAAAGQAAAEAAAACrQF0AAB0AApCdG5fRGVsZXRl/4CAgAAAAAAAAAAAAAAAAAAAAHQABkRlbGV0ZXQABkRlbGV0ZXBwcHBwcHNxAH4ASAEAAAAFAAAAAAAPAAAAAAAAAB4AAAAA/////wAAAGQAAAF2AAACrQF0AAB0AAhCdG5fRmluZP+AgIAAAAAAAAAAAAAAAAAAAAB0AARGaW5kdAAERmluZHBwcHBwcHNxAH4AWQEAAAAIAAAAAAAPAAAAAAAAAB4AAAAA/wAAAAAAAHgAAAFiAAACIQF0AAB0ABBGb3JtdWxhX1N1YlRvdGFsAAFxAH4AXXQAJFtPcmRlckRldGFpbHMuRm9ybXVsYV9PcmRlclN1YlRvdGFsXXNxAH4AEAEAAAABAAAAAAAPAAAAAAAAAB4AAAAA/wAAAAAAAEYAAAEMAAACIQF0AAB0AAxMYmxfU3ViVG90YWwAAnQACFN1YlRvdGFsc3EAfgAIAQAAAAIAAAAAAA8AAAAAAAAAHgAAAAD/AAAAAAAAeAAAAWMAAAJEAXQAAHQAC1R4dF9GcmVpZ2h0AHQAB0ZyZWlnaHR0AABzcQB+ABABAAAAAQAAAAAADwAAAAAAAAAeAAAAAP8AAAAAAABGAAABDAAAAkQBdAAAdAALTGJsX0ZyZWlnaHQAAnQAB0ZyZWlnaHRzcQB+AFkBAAAACAAAAAAADwAAAAAAAAAeAAAAAP8AAAAAAAB4AAABYwAAAmcBdAAAdAANRm9ybXVsYV9Ub3RhbAABcQB+AF10ABtbRm9ybXVsYV9TdWJUb3RhbF0rJEZyZWlnaHRzcQB+ABABAAAAAQAAAAAADwAAAAAAAAAeAAAAAP8AAAAAAABGAAABDAAAAmcBdAAAdAAJTGJsX1RvdGFsAAJ0AAVUb3RhbHNxAH4AeAEAAAAGAAAAAAAPAAAAAAAAAB4AAAAA/wAAAAAAAIwAAABtAAAA1wF0AAB0ABFEYXRlVGltZV9SZXF1aXJlZAABAHQADFJlcXVpcmVkRGF0ZXNxAH4AeAEAAAAGAAAAAAAPAAAAAAAAAB4AAAAA/wAAAAAAAIwAAAFQAAAA1wF0AAB0ABBEYXRlVGltZV9TaGlwcGVkAAEAdAALU2hpcHBlZERhdGVzcQB+ABABAAAAAQAAAAAADwAAAAAAAAAeAAAAAP8AAAAAAABLAAAA/AAAANcBdAAAdAAPTGJsX1NoaXBwZWREYXRlAAJ0AAdTaGlwcGVkc3EAfgAQAQAAAAEAAAAAAA8AAAAAAAAAHgAAAAD/AAAAAAAAVQAAAA8AAADXAXQAAHQAEExibF9SZXF1aXJlZERhdGUAAnQACFJlcXVpcmVkc3EAfgAQAQAAAAEAAAAAAA8AAAAAAAAAHgAAAAD/AAAAAAAANwAAABYAAAIhAXQAAHQAC0xibF9TaGlwVmlhAAB0AAhTaGlwIFZpYXNyADljb20uREIuYW5kcm9pZC5XV0RCVmlld2VyUGx1cy5XREJWUGx1c0xpYi5SYWRpb0J1dHRvbkluZm8AAAAAAAAAAQIAB1oABVN0YXRlWgAKaXNEaXNhYmxlZEkACW1hcmtEd29yZEkACXJlY3REd29yZEwAB0NhcHRpb25xAH4ACUwACkRhdGFDb2x1bW5xAH4ACUwACUdyb3VwTmFtZXEAfgAJeHEAfgAKAQAAAAcAAAAAAA8AAAAAAAAAHgAAAAD/EQqaAAAAjAAAAGQAAAIhAXQAAHQADFJkQnRuX1NwZWVkeQEAAAAABAAAAAB0AA5TcGVlZHkgRXhwcmVzc3B0AA1Hcm91cF9TaGlwVmlhc3EAfgDSAQAAAAcAAAAAAA8AAAAAAAAAHgAAAAD/EQqaAAAAjAAAAGQAAAJEAXQAAHQADFJkQnRuX1VuaXRlZAAAAAAABAAAAAB0AA5Vbml0ZWQgUGFja2FnZXB0AA1Hcm91cF9TaGlwVmlhc3EAfgDSAQAAAAcAAAAAAA8AAAAAAAAAHgAAAAD/EQqaAAAAjAAAAGQAAAJnAXQAAHQADVJkQnRuX0ZlZGVyYWwAAAAAAAQAAAAAdAAQRmVkZXJhbCBTaGlwcGluZ3B0AA1Hcm91cF9TaGlwVmlhc3IANmNvbS5EQi5hbmRyb2lkLldXREJWaWV3ZXJQbHVzLldEQlZQbHVzTGliLkNvbWJvQm94SW5mbwAAAAAAAAABAgAKSQAPTG9va3VwUHJvZmlsZUlEUwAKU291cmNlVHlwZVoAD2lzQWxsb3dJdGVtRWRpdFoACmlzRGlzYWJsZWRJAAhub09mSXRlbUwACkRhdGFDb2x1bW5xAH4ACUwADERlZmF1bHRWYWx1ZXEAfgAJWwAFSXRlbXNxAH4ASUwADExvb2t1cENvbHVtbnEAfgAJTAAKVmlld0NvbHVtbnEAfgAJeHEAfgAKAQAAAAQAAAAAAA8AAAAAAAAAHgAAAAD/AAAAAAAA1wAAAG0AAACRAXQAAHQAEENtYnhfU2FsZXNQZXJzb24AAAAAAAEAAAAAAAl0AAhFbXBsb3llZXQAAHVyABNbTGphdmEubGFuZy5TdHJpbmc7rdJW5+kde0cCAAB4cAAAAAl0ABBCdWNoYW5hbiwgU3RldmVudAAPQ2FsbGFoYW4sIExhdXJhdAAORGF2b2xpbywgTmFuY3l0AA9Eb2Rzd29ydGgsIEFubmV0AA5GdWxsZXIsIEFuZHJld3QADEtpbmcsIFJvYmVydHQAEExldmVybGluZywgSmFuZXR0ABFQZWFjb2NrLCBNYXJnYXJldHQAD1N1eWFtYSwgTWljaGFlbHBwc3IAM2NvbS5EQi5hbmRyb2lkLldXREJWaWV3ZXJQbHVzLldEQlZQbHVzTGliLkltYWdlSW5mbwAAAAAAAAABAgABTAAKRGF0YUNvbHVtbnEAfgAJeHEAfgAKAQAAAA0AAAAAAA8AAAAAAAAAqgAAAAD/AAAAAAAAjAAAAVAAAAAFAXQAAHQAEUltYWdlX1NhbGVzUGVyc29udAAGYE5vbmVgcHBweA==')";
						db.execSQL(query);
						logStr+="h";
						
						logHandler.getInstance().appendLogEntry("Sample form replaced.");
					}
				}
			}
			catch (Exception e) 
			{
				// Only the progress letters are logged, not the exception text, so the letters are
				// the only hint to which statement failed.
				logHandler.getInstance().appendLogEntry("<"+logStr+">"+"Failed to make sample form entry");
			}
		}
		
	/**
	 * Returns null once releasedForever is set. Methods in this class that call getInstance()
	 * internally then throw NullPointerException inside their try blocks and log it.
	 */
	public static DatabaseHandler getInstance() 
	{
		if(releasedForever)
		{
			logHandler.getInstance().appendLogEntryFast("DBH#SHUTDOWN");
			return null;
		}
		
		if (DatabaseHandler.handler==null)
		{
			synchronized(DatabaseHandler.class)
			{
				// The second null check inside the class lock means two threads that both saw null
				// still create only one handler.
				if (DatabaseHandler.handler==null)
				{
					logHandler.getInstance().appendLogEntry("Getting new database instance");

					DatabaseHandler.handler= new DatabaseHandler();
				}
			}
		}
		return DatabaseHandler.handler;
	}
	
	/**
	 * The flag is set before closing, so getInstance refuses to hand out or build a handler both
	 * while closing runs and afterwards.
	 */
	public static void releaseDBHandler()
	{
		releasedForever = true;
		if(handler == null)
		{
			logHandler.getInstance().appendLogEntryFast("DBH instance was null");
		}
		else
		{
			handler.releaseDatabaseInstanceForever();
		}
	}
	
	/**
	 * Returns null when the chosen connection is inside a transaction, or when Destination is
	 * non-zero and external storage is unavailable. Callers then hit a NullPointerException, which
	 * their generic Exception handlers catch and log.
	 */
	private synchronized SQLiteDatabase getDatabase(int Destination)
	{
		SQLiteDatabase database=null;
		DBAccessCounter++;
		// Example: after initialize the counter is 0, and the 500th call raises it to 500 and
		// triggers a reset, whose initialize sets it back to 0. Connections are therefore reopened
		// once every 500 calls. The method is synchronized, so concurrent callers cannot skip the
		// threshold.
		if(DBAccessCounter >= MAX_DBACCESS_LIMIT)
		{
			// The reset happens before a connection is chosen, so the reference returned is the
			// newly opened one, not the one just closed.
			resetDatabaseConnections();
		}
		
		if( Destination == 0 )
		{
			// If initialize failed to open the main file, dbm is null here and the
			// NullPointerException goes up to the caller.
			if(dbm.inTransaction())
			{
				logHandler.getInstance().appendLogEntry("<DBH.GD> M Ret Null - in Trnx");
			}
			else
			{
				database = dbm;
			}
		}
		else
		{
			// Going through isSDDatabaseAvailable rather than the cached flag lets storage mounted
			// after startup be opened on demand.
			if(isSDDatabaseAvailable())
			{
				if(dbs.inTransaction())
				{
					logHandler.getInstance().appendLogEntry("<DBH.GD> S Ret Null - in Trnx");
				}
				else
				{
					database = dbs;
				}
			}
		}
		return database;
	}
	
	/**
	 * args are bound to the ? placeholders in Query. An IllegalStateException makes it reopen both
	 * connections and retry the statement once; any other exception is logged and the method
	 * returns false.
	 */
	public boolean execSQL(String Query, int Destination, Object... args)
	{
		boolean ok = false;
		try
		{
			getDatabase(Destination).execSQL(Query, args);
			ok = true;
		}
		catch(IllegalStateException E)
		{
			logHandler.getInstance().appendLogEntry("<DH.ESQL#1><"+Destination+"><"+Query+">"+E.toString());
			// ok first holds whether the reset reopened the main database, and is then set to
			// false if the retry fails. So true means either the first try or the retry succeeded.
			ok = resetDatabaseConnections();
			if(ok)
			{
				try
				{
					getDatabase(Destination).execSQL(Query, args);
				}
				catch(Exception Ee)
				{
					logHandler.getInstance().appendLogEntry("<DH.ESQL#3><"+Destination+"><"+Query+">"+Ee.toString());
					ok = false;
				}
			}
		}
		catch(Exception E)
		{
			logHandler.getInstance().appendLogEntry("<DH.ESQL#2><"+Destination+"><"+Query+">"+E.toString());
		}
		return ok;
	}
	
	
	/**
	 * On a constraint violation, such as a duplicate key, it deletes the stored record with this
	 * RID and RS through deleteRecordFromDB and runs the insert once more. If that delete reports
	 * false, the insert is not repeated and ok stays true.
	 */
	public boolean InsertRowForADD(String Query, int Destination, int RID, int RS, String ProfileName)
	{
		boolean ok = true;		
		try
		{
			getDatabase(Destination).execSQL(Query);
		}
		catch(SQLiteConstraintException E)
		{
			try
			{
				logHandler.getInstance().appendLogEntry("<01><DH.AddRec><Remove and add again ..>"+E.toString());
				boolean res =  deleteRecordFromDB(ProfileName, RID, RS, Destination);
				if(res)
				{
					getDatabase(Destination).execSQL(Query);
				}
			}
			catch(Exception Ee)
			{
				logHandler.getInstance().appendLogEntry("<03><DH.IRFADD>"+E.toString());					
				ok = false;
			}
		}
		catch(Exception E)
		{
			logHandler.getInstance().appendLogEntry("<DH.IRFADD>"+E.toString());		
			ok = false;
		}
		return ok;
	}
	
	
	/**
	 * Deletes the record from the profile table on dest, then from ackRemainTable and
	 * resendRecordsTab on the main database, then through BackupHandler. Only the first delete
	 * decides the result. Single quotes in the profile name are doubled, so O'Hare becomes
	 * 'O''Hare' inside the statement.
	 */
	public boolean deleteRecordFromDB(String profileName, int recID, int recordSource, int dest)
	{
		boolean ok = false;
		try
		{
			String ExeQuery = "delete from '"+profileName.replace("'", "''")+"' where wdbvpSource =" + recordSource + " AND wdbvpRecID =" + recID;
			boolean done = DatabaseHandler.getInstance().execSQL(ExeQuery, dest);
			
			//Imp : Also remove entries in system tables :
			ExeQuery = "delete from ackRemainTable where profileName ='"+profileName.replace("'", "''")+"' AND wdbvpRecID =" + recID + " AND wdbvpSource =" + recordSource;
			// The tracking tables always live on the main database (Destination 0), whatever the
			// profile's own destination is.
			DatabaseHandler.getInstance().execSQL(ExeQuery, 0);
			
			ExeQuery = "delete from resendRecordsTab where profileName ='"+profileName.replace("'", "''")+"' AND wdbvpRecId =" + recID + " AND wdbvpSource =" + recordSource;
			DatabaseHandler.getInstance().execSQL(ExeQuery, 0);
			BackupHandler.removeRecord(profileName, dest, recordSource, recID);
			// The outcomes of the tracking-table deletes and of BackupHandler.removeRecord do not
			// affect ok.
			ok = done;
		}
		catch(Exception E)
		{
			logHandler.getInstance().appendLogEntry("<DH.DRFDB>"+E.toString());
		}
		return ok;
	}
	
	
	/**
	 * Behaves like execSQL without bound arguments, and leaves the query text and destination out
	 * of the log entries.
	 */
	public boolean execSQLSilent(String Query, int Destination)
	{
		boolean ok = false;
		try
		{
			getDatabase(Destination).execSQL(Query);
			ok = true;
		}
		catch(IllegalStateException E)
		{
			logHandler.getInstance().appendLogEntry("<DH.ESQLS#1>"+E.toString());
			ok = resetDatabaseConnections();
			if(ok)
			{
				try
				{
					getDatabase(Destination).execSQL(Query);
				}
				catch(Exception Ee)
				{
					logHandler.getInstance().appendLogEntry("<DH.ESQLS#3>"+Ee.toString());
					ok = false;
				}
			}
		}
		catch(Exception E)
		{
			logHandler.getInstance().appendLogEntry("<DH.ESQLS#2>"+E.toString());
		}
		return ok;
	}
	
	/**
	 * Returns 1 on success and -1 on any failure, or -2 when the exception message contains "no
	 * such table", so callers can treat a missing table separately. Unlike execSQL, it neither
	 * resets nor retries.
	 */
	public int execSQLForRetry(String Query, int Destination)
	{
		int result;
 
		try 
		{
			getDatabase(Destination).execSQL(Query);
			result =1;
		}
		catch (Exception E) 
		{
			String TempStr = E.toString();
			logHandler.getInstance().appendLogEntry("<metaDataProfile.executeTableQuery><"+Query+">"+TempStr);
			result = -1;
			if(TempStr.contains("no such table"))
			{
				result = -2;
			}
		}
 
		return result;
	}
	
	/**
	 * Returns the first column of the first row as a string. It returns null when there are no
	 * rows, when that value is SQL NULL, or when any exception occurs.
	 */
	public String getSingleValue(String Query, int Destination)
	{
		String value = null;
		try
		{
			Cursor cursor;
			cursor = getDatabase(Destination).rawQuery(Query, null);
			if (cursor.getCount()==0)
			{
				cursor.close();
			}
			else
			{
				cursor.moveToFirst();
				value = cursor.getString(0);
				cursor.close();
				cursor = null;
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DH.GSQ><"+Query+"><"+Destination+">"+e.toString());
		}
		
		return value;
	}
	
	/**
	 * Same lookup as getSingleValue, but exceptions are dropped without logging.
	 */
	public String getSingleValueSilent(String Query, int Destination)
	{
		String value = null;
		try
		{
			Cursor cursor;
			cursor = getDatabase(Destination).rawQuery(Query, null);
			if(cursor.getCount()==0)
			{
				cursor.close();
			}
			else
			{
				cursor.moveToFirst();
				value = cursor.getString(0);
				cursor.close();
				cursor = null;
			}
		}
		catch (Exception e)
		{
		}
		
		return value;
	}
	
	/**
	 * The caller owns the returned cursor and must close it. Null comes back when a
	 * non-IllegalState exception is caught. The retry after a reset sits outside any try, so an
	 * exception from it reaches the caller.
	 */
	public Cursor rawQuery (String Query, int Destination, String... args)
	{
		Cursor cursor=null;
		try
		{
			cursor = getDatabase(Destination).rawQuery(Query, args);
		}
		catch(IllegalStateException E)
		{
			logHandler.getInstance().appendLogEntry("<DH.RQ><1>"+E.toString());
			boolean temp = resetDatabaseConnections();
			if(temp)
			{			
				cursor = getDatabase(Destination).rawQuery(Query, args);
			}
		}
		catch(Exception E)
		{
			logHandler.getInstance().appendLogEntry("<DH.RQ><"+Query+"><"+Destination+">"+E.toString());
		}
		return cursor;
	}
	
	/**
	 * When the profile row is missing, moveToFirst leaves the cursor before any row and getString
	 * throws. The method then returns 0, so an unknown profile is routed to the main database.
	 */
	public int getProfileDest(String profileName)
	{
		int result = 0;
		Cursor C = null;
		try
		{
			String value = null;
			C = rawQuery("select profileType from DBVPSysTable where profileName = '"+profileName.replace("'", "''")+"'", 0);
			C.moveToFirst();
			value = C.getString(0);
			C.close();
			C = null;
			result = Integer.parseInt(value);

		}
		catch(Exception E)
		{
			logHandler.getInstance().appendLogEntry("<DH.GPD1><"+profileName+">"+E.toString());
			if(C != null)
			{
				C.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Unlike getProfileDest, a missing row is reported as -999 so callers can tell it apart from
	 * the main destination 0. Other failures still return 0.
	 */
	public int getProfileDestWithVerify(String profileName)
	{
		int result = 0;
		try
		{
			String value = null;
			Cursor C = rawQuery("select profileType from DBVPSysTable where profileName = '"+profileName.replace("'", "''")+"'", 0);
			C.moveToFirst();
			if(C.getCount()==0)
			{
				C.close();
				result = -999;
			}
			else
			{
				value = C.getString(0);
				C.close();
				C = null;
				result = Integer.parseInt(value);
			}
		}
		catch(Exception E)
		{
			logHandler.getInstance().appendLogEntry("<DH.GPD1><"+profileName+">"+E.toString());
		}
		
		return result;
	}
	
	/**
	 * Looks up by ID and reads profileType with getInt, so no string parsing is involved. A
	 * missing row or any error gives 0.
	 */
	public int getProfileDest(int profileID)
	{
		int result=0;
		Cursor C = null;
		try
		{
			C = rawQuery("select profileType from DBVPSysTable where profileId ="+profileID, 0);
			C.moveToFirst();
			result = C.getInt(0);
			C.close();
			C = null;
		}
		catch(Exception E)
		{
			logHandler.getInstance().appendLogEntry("<DH.GPD1><"+profileID+">"+E.toString());
			result = 0;
			if(C != null)
			{
				C.close();
			}
		}
		
		return result;
	}
	
	public boolean InsertRow(String ProfileName, ContentValues rowValues, int Destination)
	{
		boolean ok = false;
		try
		{
			// The profile name is used as the table name. insertOrThrow returns the new row ID, or
			// -1, and throws on constraint violations; those exceptions are caught and give false.
			long ret =  getDatabase(Destination).insertOrThrow(ProfileName, null, rowValues);
			if(ret< 0 )
			{
				logHandler.getInstance().appendLogEntry("<DH.IR><"+ProfileName+">:"+rowValues.toString());
			}
			else
			{
				ok = true;
			}
		}
		catch(Exception E)
		{
			logHandler.getInstance().appendLogEntry("<DH.IR>"+E.toString());
		}
		
		return ok;
	}
	
	/**
	 * Returns 0 when the profile row is missing or the value cannot be read.
	 */
	public short getNoOfAutoColumn(String profileName)
	{
		short value=0;
		try
		{
			Cursor C = rawQuery("select noOfAutoNumberCols from DBVPSysTable where profileName = '"+profileName.replace("'", "''")+"'", 0);
			C.moveToFirst();
			value = C.getShort(0);
			C.close();
			C = null;
		}
		catch(Exception E)
		{
			logHandler.getInstance().appendLogEntry("<DH.GNOAC>"+E.toString());
			value = 0;
		}

		return value;
	}
	
	/**
	 * Closes both connections and reopens them through initialize, returning whether the main
	 * database reopened. dbm still references the closed object at this point, so checkDataBase
	 * returns true and the asset is not copied again.
	 */
	private synchronized boolean resetDatabaseConnections()
	{
		try
		{
			if (dbm!= null && dbm.isOpen())
			{
				dbm.close();
			}
		}
		catch (Exception E)
		{
			logHandler.getInstance().appendLogEntry("<DH.RDC><M>"+E.toString());
		}
		
		try
		{
			if (dbs!=null && dbs.isOpen())
			{
				dbs.close();
			}
		}
		catch (Exception E)
		{
			logHandler.getInstance().appendLogEntry("<DH.RDC><S>"+E.toString());
		}
		boolean retVal;
		retVal = initialize();
		logHandler.getInstance().appendLogEntry("<DH.RDC> DATABASE RESET COMPLETE");
		return retVal;
		
	}
	
	/** <B><li>Gets FormID from given FormTitle.</li></B> */	
	public int getFormID(String FormTitle)
	{
		// A missing title makes getSingleValue return null, and Integer.parseInt(null) throws. The
		// exception is caught and the method returns 0.
		int result = 0;
		try
		{
			result = Integer.parseInt(DatabaseHandler.getInstance().getSingleValue("select FormID from FormInfo where FormTitle = '"+FormTitle+"'", 0));
		}
		catch(Exception E)
		{
			System.out.println("FormHandler.getFormID : Exception : "+E);
		}
		return result;
	}

	/**
	 * If the table already exists, it is dropped and created again, so any rows it held are lost,
	 * and the method returns true. Any other failure returns false. The progress string shows how
	 * far the recovery got; for example, a failed drop logs "<1234>".
	 */
	public boolean createProfileTable(String query, String tableName, int Destination)
	{
		boolean ok = true;
		SQLiteDatabase dbvpDatabase = getDatabase(Destination);
		try 
		{
			dbvpDatabase.execSQL(query);
		}
		catch (Exception E) 
		{
			String errStr = E.toString();
			String logStr = "1";
			logStr += "2";
			// The existing-table case is detected only by matching the text "already exists" in
			// the SQLite error message.
			if(errStr.contains("already exists"))
			{
				logStr += "3";
				try
				{
					String deleteQuery = "drop table ["+tableName+"]";
					logStr += "4";
					dbvpDatabase.execSQL(deleteQuery);
					logStr += "5";
					dbvpDatabase.execSQL(query);
					logStr += "6";
					logHandler.getInstance().appendLogEntry("<3><MDP.createProfileTable>Table "+tableName+"was already present.");
				}
				catch(Exception ee)
				{
					logHandler.getInstance().appendLogEntry("<1><MDP.createProfileTable><"+logStr+">"+E.toString());
					ok = false;
				}
			}
			else
			{
				logHandler.getInstance().appendLogEntry("<0><MDP.createProfileTable><"+query+">"+errStr);
				ok = false;
			}
		}
		return ok;
	}
	
	public boolean isFormExist(int FormID)
	{
		boolean ok = false;
		try
		{
			String value = getSingleValue("select FormTitle from FormInfo where FormID = " + FormID, 0);
			// A missing form gives a null value, and value.length() then throws. The exception is
			// swallowed and the method returns false; a form with an empty title also returns
			// false.
			if(value.length() > 0)
			{
				ok = true;
			}
		}
		catch(Exception E)
		{
			
		}
		return ok;
	}
	
	/** <li>Gets ProfileName, Destination, primary key columns and column names/types of subform from given profile ID.</li> */
	public FormStartupInfo getSubFormStartUpInfo(int childProfileID)
	{
		// isok becomes true only after every step succeeds. On failure, logStr is copied into Info
		// so callers can see how far loading got.
		String logStr="";
		FormStartupInfo Info = new FormStartupInfo();		
		try
		{
			logStr+="a";
			Info.ProfileName = getSingleValue("select profileName from DBVPSysTable where profileID = " + childProfileID, 0);
			Info.destination = getProfileDest(Info.ProfileName);
			
			logStr+="c";
			// primaryKeyColInfo holds comma-separated column indexes. When the count is 0,
			// primaryColumns is left as the FormStartupInfo default.
			int noOfPrimaryKeyCol = Integer.parseInt( getSingleValue("select noOfPrimaryKeyCols from DBVPSysTable where profileName ='" + Info.ProfileName.replace("'", "''") +"'", 0));
			String temp = getSingleValue("select primaryKeyColInfo from DBVPSysTable where profileName ='" + Info.ProfileName.replace("'", "''") +"'", 0);			
			if (noOfPrimaryKeyCol != 0)
			{
				Info.primaryColumns = new short[noOfPrimaryKeyCol];
				int i =noOfPrimaryKeyCol;
				int commaIndex;
				int offSet = 0;
				int indexInPrimaryCol = 0;
				// The loop reads count minus 1 comma-terminated entries, and the last entry runs
				// to the end of the string. Example: "2,5,7" with count 3 reads 2 (offset becomes
				// 2), then 5 (offset 4), leaves the loop at i equal to 1, and then reads 7.
				while(i>1)
				{
					commaIndex = temp.indexOf(',', offSet);
					Info.primaryColumns[indexInPrimaryCol] = Short.parseShort(temp.substring(offSet, commaIndex));
					offSet = commaIndex+1;
					i--;
					indexInPrimaryCol++;
				}
				Info.primaryColumns[indexInPrimaryCol] = Short.parseShort(temp.substring(offSet, temp.length()));
			}
			
			logStr+="h";
			Cursor tempCursor;
			int columnIndex = 0;

			logStr+="i";
			String query = "PRAGMA table_info('"+Info.ProfileName.replace("'", "''")+"')";
			tempCursor = rawQuery(query,Info.destination);

			// Both arrays are sized from the cursor's row count, so each table column gets exactly
			// one slot.
			Info.ColumnNames = new String[tempCursor.getCount()];
			String[] DataType = new String[tempCursor.getCount()];
			for( tempCursor.moveToFirst();!tempCursor.isAfterLast();tempCursor.moveToNext())
			{
				Info.ColumnNames[columnIndex] = tempCursor.getString(1);
				DataType[columnIndex] = tempCursor.getString(2);
				columnIndex++;
			}
			tempCursor.close();
			tempCursor = null;

			logStr+="j";
			Info.columnType = DBProfileHandler.getColumnTypeInShort(DataType);
			DataType = null;			
			logStr+="k";
			Info.logStr = "";
			Info.isok = true;
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FH.getStartUpInfo><"+logStr+">"+e);
			Info.logStr = logStr;
		}
		return Info;
	}
	
	/** <li>Gets ProfileName, Destination and column names/types of the profile with given profile ID.</li> */
	public ProfileInfo getProfileInfo(ProfileInfo Info, int PID)
	{
		// Fills in and returns the caller's object. isok is cleared first, so a failure at any
		// step leaves it false.
		String logStr="";
		try
		{
			logStr+="a";
			Info.isok = false;
			Info.ProfileID = PID;
			
			Cursor c;
			// A single query here gets both the name and the destination. A missing profile ID
			// makes getString throw, and that failure lands in the catch block.
			c = rawQuery("select profileName, profileType from DBVPSysTable where profileID = " + Info.ProfileID, 0);
			c.moveToFirst();
			Info.ProfileName = c.getString(0);
			Info.destination = c.getInt(1);
			c.close();
			
			logStr+="c";
			Cursor tempCursor;
			int columnIndex = 0;

			logStr+="i";
			String query = "PRAGMA table_info('"+Info.ProfileName.replace("'", "''")+"')";
			tempCursor = DatabaseHandler.getInstance().rawQuery(query,Info.destination);

			Info.ColumnNames = new String[tempCursor.getCount()];
			String[] DataType = new String[tempCursor.getCount()];
			for( tempCursor.moveToFirst();!tempCursor.isAfterLast();tempCursor.moveToNext())
			{
				Info.ColumnNames[columnIndex] = tempCursor.getString(1);
				DataType[columnIndex] = tempCursor.getString(2);
				columnIndex++;
			}
			tempCursor.close();
			tempCursor = null;

			logStr+="j";
			Info.columnType = DBProfileHandler.getColumnTypeInShort(DataType);
			DataType = null;			
			logStr+="k";
			Info.isok = true;
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DH.PInfo><"+logStr+">"+e);
		}
		return Info;
	}
	
	/** <li>Gets the startup info (form, tabs, profile and column details) of the form with given title.</li> */
	public FormStartupInfo getFormStartUpInfo(String FormTitle)
	{
		// The unmapped vectors are created up front, so if loading fails before they are replaced,
		// callers get empty vectors rather than null.
		FormStartupInfo Info = new FormStartupInfo();
		Info.UnmappedcolumnNames = new Vector<String>();
		Info.Unmappedcolumnvalues = new Vector<String>();
		
		String logStr="";
		try
		{
			logStr+="a";
			Cursor  c;
			c = rawQuery("select FormID, NoOfTabs, ProfileID, FormOrientation, FormBackground, FormHeight, FormWidth, GroupInfo, UnmapInfo, MailPermission from FormInfo where FormTitle = '" + FormTitle+ "'", 0);
			c.moveToFirst();
			Info.FormId 		= c.getInt(0);
			Info.noOfTab 		= c.getInt(1);
			Info.ProfileID 		= c.getInt(2);
			Info.Orientation 	= c.getInt(3);
			Info.FormColor		= c.getInt(4);
			Info.FormHeight		= c.getInt(5);
			Info.FormWidth		= c.getInt(6);
			
			Object obj;
			CSSUtilities.getInstance();
			// StringToObject rebuilds the stored GroupInfo string into a Vector, and each element
			// is then cast to NewGroupInfo.
			obj = CSSUtilities.StringToObject(c.getString(7));
			Vector<Object> GroupInfo = (Vector<Object>)obj;
			obj = null;
			
			// An empty group vector produces a null array rather than an empty one, so readers
			// must check for null.
			if( GroupInfo.size()==0 )
			{
				Info.GroupInfo = null;
			}
			else
			{
				int size = GroupInfo.size();
				Info.GroupInfo = new NewGroupInfo[size];
				for( int index = 0; index < size; index++ )
				{
					Info.GroupInfo[index] = (NewGroupInfo)GroupInfo.elementAt(index);
				}				
			}
			obj = null;
			GroupInfo = null;
			
			
			//Umapped column name and there correspondign values 
			
			Object obj2;
			CSSUtilities.getInstance();
			obj2 = CSSUtilities.StringToObject(c.getString(8));
			Vector<Vector> BigVector = null;
			BigVector = (Vector<Vector>)obj2;
			obj2 = null;
			// UnmapInfo holds an outer vector whose element 0 holds the unmapped column names and
			// element 1 holds their matching values.
			Info.UnmappedcolumnNames = BigVector.elementAt(0);
			Info.Unmappedcolumnvalues = BigVector.elementAt(1);
			Info.MailPermission = c.getInt(9);
			BigVector = null;
			c.close();
			
			c = null;
			
			// The destination comes from getProfileDest, which gives 0 for an unknown profile. The
			// column lookup below then runs against the main database.
			Info.ProfileName = getSingleValue("select profileName from DBVPSysTable where profileID = " + Info.ProfileID+"", 0);
			Info.destination  = getProfileDest(Info.ProfileName);
			
			logStr+="c";
			// One tab per FormDetails row for this FormID, in the order the cursor returns them.
			// Each TabFormInfo string is rebuilt into a TabInfo object.
			c = rawQuery("select TabTitle , TabFormInfo from FormDetails where FormID = " + Info.FormId, 0);
			Info.tabInfo = new TabInfo[c.getCount()];
			Info.TabTitle = new String[c.getCount()];
			int index = 0;
			for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			{
				Info.TabTitle[index] = c.getString(0);
				CSSUtilities.getInstance();
				obj2= CSSUtilities.StringToObject(c.getString(1));
				Info.tabInfo[index] = (TabInfo) obj2;
				index++;
			}
			obj2 = null;
			c.close();
			
			logStr+="d";
			// The key string is parsed the same way as in getSubFormStartUpInfo: count minus 1
			// comma-terminated entries, then the remainder.
			int noOfPrimaryKeyCol = Integer.parseInt( getSingleValue("select noOfPrimaryKeyCols from DBVPSysTable where profileName ='" + Info.ProfileName.replace("'", "''") +"'", 0));
			c = rawQuery("select primaryKeyColInfo from DBVPSysTable where profileName ='" + Info.ProfileName.replace("'", "''") +"'", 0);   
			c.moveToFirst();
			String temp = c.getString(0);
			c.close();
			c = null;
			if (noOfPrimaryKeyCol != 0)
			{
				Info.primaryColumns = new short[noOfPrimaryKeyCol];
				int i =noOfPrimaryKeyCol;
				int commaIndex;
				int offSet = 0;
				int indexInPrimaryCol = 0;
				while(i>1)
				{
					commaIndex = temp.indexOf(',', offSet);
					Info.primaryColumns[indexInPrimaryCol] = Short.parseShort(temp.substring(offSet, commaIndex));
					offSet = commaIndex+1;
					i--;
					indexInPrimaryCol++;
				}
				Info.primaryColumns[indexInPrimaryCol] = Short.parseShort(temp.substring(offSet, temp.length()));
			}
			logStr+="h";
			index = 0;
			Cursor tempCursor;

			logStr+="i";
			String query = "PRAGMA table_info('"+Info.ProfileName.replace("'", "''")+"')";
			// This goes through getInstance() rather than this, which makes no difference while
			// this object is the current singleton.
			tempCursor = DatabaseHandler.getInstance().rawQuery(query,Info.destination);

			Info.ColumnNames = new String[tempCursor.getCount()];
			String[] DataType = new String[tempCursor.getCount()];
			for( tempCursor.moveToFirst();!tempCursor.isAfterLast();tempCursor.moveToNext())
			{
				Info.ColumnNames[index] = tempCursor.getString(1);
				DataType[index] = tempCursor.getString(2);
				index++;
			}
			tempCursor.close();
			tempCursor = null;

			logStr+="j";
			Info.columnType = DBProfileHandler.getColumnTypeInShort(DataType);
			DataType = null;
			logStr+="k";
			Info.logStr = "";
			Info.isok = true;
		}
		catch(Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FH.getStartUpInfo><"+logStr+">"+e);
			Info.logStr = logStr;
		}
		
		return Info;
	}
	
	public boolean UpdateRow(String ProfileName, ContentValues rowValues, String whereClause, int Destination)
	{
		boolean ok = false;
		try
		{
			// update returns the number of rows changed. Zero matching rows still counts as
			// success, and whereClause is used as given with no bound arguments.
			long ret = getDatabase(Destination).update(ProfileName, rowValues, whereClause, null);
			if(ret < 0)
			{
				logHandler.getInstance().appendLogEntry("<1><DH.UR><"+ProfileName+">"+rowValues.toString());
			}
			else
			{
				ok = true;
			}
		}
		catch(Exception E)
		{
			logHandler.getInstance().appendLogEntry("<2><DH.UR><"+ProfileName+">"+rowValues.toString());
		}
		return ok;
	}
}
