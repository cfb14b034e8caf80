/*
 * Keeps backup copies of profile records in a SQLite database file named BACKUP. Destination 0
 * puts the file in the app's private databases folder, and any other destination puts it on
 * external storage. Each row is identified by the pair wdbvpSource and wdbvpRecID. Writes delete
 * the row with that pair and write the new one inside a single transaction, creating the table
 * first from the structure supplied by DBProfileHandler when it is missing. Database calls each
 * open a fresh connection through getDB instead of holding one. A static Bundle carries the last
 * search settings between screens.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;

import com.DB.android.WWDBViewerPlus.WDBViewerPlus.logHandler;

import java.io.File;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

/**
 * All members are static, so callers use the class directly. The synchronized methods share the
 * class lock, which keeps two threads from working on BACKUP connections through them at the same
 * time.
 */
public class BackupHandler {
	/**
	 * Last search settings handed over by setSearchInformation. The field is public and its
	 * accessors are not synchronized, so it is shared by every caller without locking.
	 */
	public static Bundle searchInfo; 
	/**
	 * Stores one record as an upsert: any row with wdbvpSource = RS and wdbvpRecID = RID is
	 * deleted and rowValues is inserted, both in one transaction. rowValues is inserted as given,
	 * so it must already hold the two key columns for a later delete to find the row. Returns
	 * false when the insert or the connection fails.
	 */
	public static synchronized boolean addRecord(String TableName, int Destination, ContentValues rowValues,int RS,int RID) {
    	try{
    		Boolean isTableReady = true;
    		// Creating a missing table before writing means the first record saved for a profile
    		// also builds its backup table.
    		if(!isTableExist(TableName,Destination)) {
    			isTableReady = importTable(TableName,Destination);
    		}
    		if(isTableReady) {
    			SQLiteDatabase mDb = getDB(Destination);
    			mDb.beginTransaction();
    			try{
    				// Deleting before inserting means repeated saves of RS=3, RID=17 leave a
    				// single row instead of adding another each time.
    				mDb.execSQL("DELETE FROM ["+ TableName +"] WHERE wdbvpSource = "+RS+" AND wdbvpRecID = "+RID);
    				mDb.insertOrThrow(TableName, null, rowValues);
                    mDb.setTransactionSuccessful();
    			}
    			catch(Exception e){
    				// Ending the transaction without setTransactionSuccessful rolls back the
    				// delete as well, so the old row survives a failed insert.
    				logHandler.getInstance().appendLogEntry("BCP.AR:#2|"+TableName+"|"+Destination+"|"+e.toString());
    				mDb.endTransaction();
    				mDb.close();
    				return false;
    			}
    			mDb.endTransaction();
    			mDb.close();
    		}
    		else {
    			// When the table could not be created nothing is written, yet the method falls
    			// through and returns true; only this log entry records it.
    			logHandler.getInstance().appendLogEntry("BCP.AR:#1|"+TableName+"|"+Destination);
    		}
    	}
    	catch(Exception e){
    		// Reached, for example, when getDB returned null after both open attempts, which makes
    		// the first call on mDb throw.
    		logHandler.getInstance().appendLogEntry("BCP.AR:"+TableName+"|"+Destination+"|"+e.toString());
    		return false;
    	}
    	return true;
    }
	
	/**
	 * Same upsert as the ContentValues form, but after the delete Query is run verbatim as a
	 * complete SQL statement, so whatever row it writes is what replaces the deleted one.
	 */
	public static synchronized boolean addRecord(String TableName, String Query, int Destination, int RS, int RID) {
    	try{
    		Boolean isTableReady = true;
    		if(!isTableExist(TableName,Destination)) {
    			isTableReady = importTable(TableName,Destination);
    		}
    		if(isTableReady) {
    			SQLiteDatabase mDb = getDB(Destination);
    			mDb.beginTransaction();
    			try{
    				mDb.execSQL("DELETE FROM ["+TableName+"] WHERE wdbvpSource = "+RS+" AND wdbvpRecID = "+RID);
    				mDb.execSQL(Query);
                    mDb.setTransactionSuccessful();
    			}
    			catch(Exception e){
    				logHandler.getInstance().appendLogEntry("BCP.ARR:#2|"+TableName+"|"+Destination+"|"+e.toString());
    				mDb.endTransaction();
    				mDb.close();
    				return false;
    			}
    			mDb.endTransaction();
    			mDb.close();
    		}
    		else {
    			logHandler.getInstance().appendLogEntry("BCP.ARR:#1|"+TableName+"|"+Destination);
    		}
    	}
    	catch(Exception e){
    		logHandler.getInstance().appendLogEntry("BCP.ARR:"+TableName+"|"+Destination+"|"+e.toString());
    		return false;
    	}
    	return true;
    }
	
	/**
	 * Like the ContentValues addRecord, but stamps the key columns into rowValues when wdbvpSource
	 * is absent, so the inserted row can be found again by the same RS and RID. The caller's
	 * ContentValues object is modified by this.
	 */
	public static synchronized boolean updateRecord(String TableName, int Destination, ContentValues rowValues,int RS,int RID) {
    	try{
    		Boolean isTableReady = true;
    		if(!isTableExist(TableName,Destination)) {
    			isTableReady = importTable(TableName,Destination);
    		}
    		if(isTableReady) {
    			// Only wdbvpSource is tested: if the caller supplied it but not wdbvpRecID, the
    			// record ID is not added.
    			if(!rowValues.containsKey("wdbvpSource")) {
    				   rowValues.put("wdbvpSource", RS);
    				   rowValues.put("wdbvpRecID", RID);
    			}
    			SQLiteDatabase mDb = getDB(Destination);
    			mDb.beginTransaction();
    			try{
    				mDb.execSQL("DELETE FROM ["+ TableName +"] WHERE wdbvpSource = "+RS+" AND wdbvpRecID = "+RID);
    				mDb.insertOrThrow(TableName, null, rowValues);
                    mDb.setTransactionSuccessful();
    			}
    			catch(Exception e){
    				// Uses the same BCP.AR log tags as addRecord, so log lines from the two cannot
    				// be told apart.
    				logHandler.getInstance().appendLogEntry("BCP.AR:#2|"+TableName+"|"+Destination+"|"+e.toString());
    				mDb.endTransaction();
    				mDb.close();
    				return false;
    			}
    			mDb.endTransaction();
    			mDb.close();
    		}
    		else {
    			logHandler.getInstance().appendLogEntry("BCP.AR:#1|"+TableName+"|"+Destination);
    		}
    	}
    	catch(Exception e){
    		logHandler.getInstance().appendLogEntry("BCP.AR:"+TableName+"|"+Destination+"|"+e.toString());
    		return false;
    	}
    	return true;
    }
	
	/**
	 * Replaces the record in three steps: delete the old row, insert a bare row holding only the
	 * two key columns, then run Query verbatim. Any other column stays at its default unless Query
	 * writes it.
	 */
	public static synchronized boolean updateRecord(String TableName, String Query, int Destination, int RS, int RID) {
    	try{
    		Boolean isTableReady = true;
    		if(!isTableExist(TableName,Destination)) {
    			isTableReady = importTable(TableName,Destination);
    		}
    		if(isTableReady) {
    			SQLiteDatabase mDb = getDB(Destination);
    			mDb.beginTransaction();
    			try{
    				mDb.execSQL("DELETE FROM ["+TableName+"] WHERE wdbvpSource = "+RS+" AND wdbvpRecID = "+RID);
    				// For RS=3, RID=17 this writes the row (3, 17) with every other column at its
    				// declared default, usually NULL.
    				mDb.execSQL("INSERT INTO ["+TableName+"] ( wdbvpSource, wdbvpRecID) VALUES ("+RS+","+RID+")");
    				mDb.execSQL(Query);
                    mDb.setTransactionSuccessful();
    			}
    			catch(Exception e){
    				// A failure in any of the three steps rolls back all of them, but the method
    				// still returns true; only the log shows the failure.
    				logHandler.getInstance().appendLogEntry("BCP.ARR:#2|"+TableName+"|"+Destination+"|"+e.toString());
    			}
    			mDb.endTransaction();
    			mDb.close();
    		}
    		else {
    			logHandler.getInstance().appendLogEntry("BCP.ARR:#1|"+TableName+"|"+Destination);
    		}
    	}
    	catch(Exception e){
    		logHandler.getInstance().appendLogEntry("BCP.ARR:"+TableName+"|"+Destination+"|"+e.toString());
    		return false;
    	}
    	return true;
    }
	
	/**
	 * Deletes the row for RS and RID when the table exists. A missing table is logged and treated
	 * as success, and a failed delete is rolled back and only logged.
	 */
	public static synchronized boolean removeRecord(String TableName,int Destination,int RS,int RID) {
		try{
    		if(isTableExist(TableName,Destination)) {
    			SQLiteDatabase mDb = getDB(Destination);
    			mDb.beginTransaction();
    			try{
    				mDb.execSQL("DELETE FROM ["+TableName+"] WHERE wdbvpSource = "+RS+" AND wdbvpRecID = "+RID);
                    mDb.setTransactionSuccessful();
    			}
    			catch(Exception e){
    				logHandler.getInstance().appendLogEntry("BCP.AR:#2|"+TableName+"|"+Destination+"|"+e.toString());
    			}
    			mDb.endTransaction();
    			mDb.close();
    		}
    		else {
    			logHandler.getInstance().appendLogEntry("BCP.RR:#1|"+TableName+"|"+Destination);
    		}
    	}
    	catch(Exception e){
    		logHandler.getInstance().appendLogEntry("BCP.RR:"+TableName+"|"+Destination+"|"+e.toString());
    		return false;
    	}
    	return true;
	}
    	
	/**
	 * Opens the BACKUP database, creating it if needed: destination 0 uses the app's private
	 * databases folder and any other value uses the root of external storage. If the first open
	 * throws, the file is deleted and the open is retried once. A file that cannot be opened is
	 * therefore replaced by an empty database, losing every backup table in it. Returns null when
	 * both attempts fail; callers then throw on their first use of the connection and log it.
	 */
	private static SQLiteDatabase getDB(int Destination) {
    	String dbpath;
        if(Destination==0){
            dbpath = "/data/data/com.DB.android.WWDBViewerPlus.WDBViewerPlus/databases/BACKUP";
        }
        else {
            dbpath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"BACKUP";
        }
        boolean DBInitialized = false;
        SQLiteDatabase db = null ;
        try{
            db = SQLiteDatabase.openOrCreateDatabase(dbpath,null);   // Open Database
            DBInitialized = true;
        }
        catch(Exception e){
        	logHandler.getInstance().appendLogEntry("BCP.GD:"+Destination+"|"+e.toString());
        }
        if(!DBInitialized){
            // Opening failed: discard the existing file and try again with a fresh one
            File file = new File(dbpath);
            if(file.exists()) {
            	// Logging the size and modification time of the file about to be deleted leaves a
            	// trace of what was discarded.
            	logHandler.getInstance().appendLogEntry("<"+Calendar.getInstance().getTime().toString()+">Backup Database file present. Size = "+file.length()+" LastModified = "+(new Date(file.lastModified()).toString()));
            	file.delete();
            }
            else {
            	logHandler.getInstance().appendLogEntry("<"+Calendar.getInstance().getTime().toString()+">Backup Database file absent.");
            }
            try{
                // The retry opens the same path with the old file gone, so openOrCreateDatabase
                // creates a new empty database there.
                db = SQLiteDatabase.openOrCreateDatabase(dbpath,null);   // Open Database
                DBInitialized = true;
            }
            catch(Exception e){
            	logHandler.getInstance().appendLogEntry("BCP.GD:"+Destination+"|"+e.toString());
            }
        }
    	return db;
    }
	
	/**
	 * Looks in sqlite_master for a table named exactly TableName, binding the name as a parameter
	 * so it needs no quoting. Any error, including a null connection, yields false, which
	 * addRecord and the other writers treat as a reason to create the table. The method opens and
	 * closes its own connection, so callers open a second one afterwards.
	 */
	private static boolean isTableExist(String TableName, int Destination) {
    	boolean result = false;
     	try{
		   SQLiteDatabase mDb = getDB(Destination);
		   int cnt = 0;
		   try
			{
			  	Cursor c = mDb.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name = ?", new String[] { TableName });
			  	cnt = c.getCount();
			  	c.close();
			}
			catch(Exception e) {
				logHandler.getInstance().appendLogEntry("BCP.ISE:#1|"+TableName+"|"+Destination+"|"+e.toString());
			}
			mDb.close();
			if(cnt > 0) {
				result = true;
			}
    	}
    	catch(Exception e){
    		logHandler.getInstance().appendLogEntry("BCP.ISE:"+TableName+"|"+Destination+"|"+e.toString());
    	}
		return result;
    }
	
	/**
	 * Counts all rows with COUNT(*). It returns 0 both for an empty table and for any failure such
	 * as a missing table, so the two cases cannot be told apart from the result.
	 */
	public static synchronized int getRecordCount(String TableName,int Destination){
    	int Count = 0;
		try{
			   SQLiteDatabase mDb = getDB(Destination);
			   try
				{
				  	Cursor c = mDb.rawQuery("SELECT COUNT(*) FROM ["+TableName+"]", null);
				  	c.moveToFirst();
				  	// COUNT(*) returns exactly one row, so the first column of the first row is
				  	// the total.
				  	Count = c.getInt(0);
				  	c.close();
				}
				catch(Exception e) {
					logHandler.getInstance().appendLogEntry("BCP.GRC:#1|"+TableName+"|"+Destination+"|"+e.toString());
				}
				mDb.close();
	    	}
	    	catch(Exception e){
	    		logHandler.getInstance().appendLogEntry("BCP.GRC:"+TableName+"|"+Destination+"|"+e.toString());
	    		Count = 0;
	    	}
			return Count;		
    }
	
	public static synchronized short[] getColumnDataType(String TableName,int Destination){
    	short[] colType = null;
		try {
			SQLiteDatabase mDb = getDB(Destination);
			try
			{
				Cursor c = mDb.rawQuery("PRAGMA table_info('"+TableName.replace("'", "''")+"')", null);
				c.moveToFirst();
				colType = new short[c.getCount()];
				int i = 0;
				while(!c.isAfterLast()){
					colType[i] = getColumnTypeInShort(c.getString(2));
					i++;
					c.moveToNext();
				}
				c.close();
			}
			catch(Exception e) {
				logHandler.getInstance().appendLogEntry("BCP.GCDT:#1|"+TableName+"|"+Destination+"|"+e.toString());
			}
			mDb.close();
		}
		catch(Exception e){
		    	logHandler.getInstance().appendLogEntry("BCP.GCDT:"+TableName+"|"+Destination+"|"+e.toString());
		}
		return colType;
    }
	
	// Maps a declared SQLite column type to the numeric type code used by the app
	private static short getColumnTypeInShort(String colTypes) {
	    // Types that match none of the checks below keep the default 1, for example INT, BLOB, or
	    // a lower-case name other than text. The checks are prefix tests in a fixed order:
	    // VARCHAR(50) gives 12. TIMESTAMP is tested before TIME, so it gives 93 rather than 10.
	    // DATETIME is tested before DATE, so it gives 11 rather than 9.
	    short type = 1; 
		if(colTypes.startsWith("BIT")) {
			type = -7;
		}
		else if(colTypes.startsWith("CHAR")) {
			type = 1;
		}
		else if(colTypes.startsWith("VARCHAR") || colTypes.startsWith("TEXT") || colTypes.startsWith("text")) {
			type = 12;
		}
		else if(colTypes.startsWith("LONGVARCHAR")) {
			type = -1;
		}
		else if(colTypes.startsWith("TINYINT")) {
			type = -6;
		}
		else if(colTypes.startsWith("INTEGER")) {
			type = 4;
		}
		else if(colTypes.startsWith("SMALLINT")) {
			type = 5;
		}
		else if(colTypes.startsWith("FLOAT")) {
			type = 6;
		}
		else if(colTypes.startsWith("REAL")) {
			type = 7;
		}
		else if(colTypes.startsWith("DOUBLE")) {
			type = 8;
		}
		else if(colTypes.startsWith("NUMERIC")) {
			type = 2;
		}
		else if(colTypes.startsWith("DECIMAL")) {
			type = 3;
		}
		else if(colTypes.startsWith("TIMESTAMP")) {
			type = 93;
		}
		else if(colTypes.startsWith("TIME")) {
			type = 10;
		}
		else if(colTypes.startsWith("DATETIME")) {
			type = 11;
		}
		else if(colTypes.startsWith("DATE")) {
			type = 9;
		}
		return type;
	}
    
	/**
	 * Creates TableName from the entries returned by DBProfileHandler.getTableStructureForBackup,
	 * spliced verbatim and joined with ", " inside CREATE TABLE. For example, entries A TEXT and B
	 * INTEGER give CREATE TABLE [T] (A TEXT, B INTEGER). Returns true only when the statement
	 * succeeds; an empty list produces "()", which SQLite rejects, so the result is false.
	 */
	private static boolean importTable(String TableName,int Destination) {
    	try{
    		String[] columnlist = DBProfileHandler.getTableStructureForBackup(TableName, Destination);
    		String queryStr = "CREATE TABLE ["+ TableName +"] (";
    		for(int i = 0;i<columnlist.length;i++) {
    			queryStr += columnlist[i];
    			if(i<columnlist.length - 1) {
    				queryStr += ", ";
    			}
    		}
    		queryStr += ")";
    		SQLiteDatabase mDb = getDB(Destination);
    		boolean created = false;
    		mDb.beginTransaction();
			try{
				mDb.execSQL(queryStr);
                mDb.setTransactionSuccessful();
                created = true;
			}
			catch(Exception e){
				logHandler.getInstance().appendLogEntry("BCP.IMPT:#1|"+TableName+"|"+Destination+"|"+e.toString());
    		} finally {
			    // The finally block ends the transaction on both paths, committing only when
			    // setTransactionSuccessful was reached.
			    mDb.endTransaction();
            }
    		mDb.close();
    		if(!created) {
    			return false;
    		}
    	}
    	catch(Exception e){
    		logHandler.getInstance().appendLogEntry("BCP.IMPT:"+TableName+"|"+Destination+"|"+e.toString());
    		return false;
    	}
    	return true;
    }
	
	/**
	 * Moves the table aside by renaming it to TableName + "__PDT" + the current time in
	 * milliseconds, so T becomes T__PDT12345 at time 12345 and its rows are kept instead of
	 * dropped. A failed ALTER is logged but still returns true. False comes only when an exception
	 * escapes the inner block, such as from a null connection.
	 */
	private static boolean renameTable(String TableName,int Destination) {
    	try{
    		String NewTableName = TableName + "__PDT" + Calendar.getInstance().getTimeInMillis();
    		String queryStr = "ALTER TABLE ["+ TableName +"] RENAME TO ["+ NewTableName +"]";

    		SQLiteDatabase mDb = getDB(Destination);
    		mDb.beginTransaction();
			try{
				mDb.execSQL(queryStr);
                mDb.setTransactionSuccessful();
				logHandler.getInstance().appendLogEntryFast("BKP.RENAME:"+TableName+"|"+NewTableName+"|"+Destination);
			}
			catch(Exception e){
				logHandler.getInstance().appendLogEntryFast("BCP.RENT:#1|"+TableName+"|"+Destination+"|"+e.toString());
    		} finally {
			    mDb.endTransaction();
            }
    		mDb.close();
    	}
    	catch(Exception e){
    		logHandler.getInstance().appendLogEntryFast("BCP.RENT:"+TableName+"|"+Destination+"|"+e.toString());
    		return false;
    	}
    	return true;
    }
	
	/**
	 * Gives TableName a fresh structure. An existing table is first renamed aside, so its rows
	 * remain under the __PDT name, and then importTable recreates the table. The results of the
	 * rename and create are not checked, so true is returned even if creation failed.
	 */
	public static synchronized boolean createProfileStructure(String TableName, int Dest) {
		try{
			if(isTableExist(TableName,Dest)) {
				renameTable(TableName,Dest);
			}
			importTable(TableName,Dest);
		}
    	catch(Exception e){
    		logHandler.getInstance().appendLogEntry("BCP.CPS:"+TableName+"|"+Dest+"|"+e.toString());
    		return false;
    	}
    	return true;
    }
	
	/**
	 * Drops a table that holds no rows; a table that still has rows is renamed aside instead, so a
	 * DROP is issued only when the count is zero. A missing table does nothing and returns true.
	 */
	public static synchronized boolean dropTableIfEmpty(String TableName, int Destination) {
		try {
			if(isTableExist(TableName,Destination)) {
				SQLiteDatabase mDb = getDB(Destination);
				Cursor c = mDb.rawQuery("SELECT COUNT(*) FROM ["+TableName+"]", null);
				c.moveToFirst();
				int Count = c.getInt(0);
				c.close();
			 	if(Count<=0){
			 		mDb.beginTransaction();
		    		try{
		    			mDb.execSQL("DROP TABLE ["+TableName+"]");
                        mDb.setTransactionSuccessful();
						logHandler.getInstance().appendLogEntryFast("Backup:D|"+Count);
		    		}
		    		catch(Exception e){
		    			logHandler.getInstance().appendLogEntry("BCP.DTIE:#1|"+TableName+"|"+Destination+"|"+e.toString());
		    		} finally {
		                mDb.endTransaction();
                    }
			 	}
			 	else {
			 		logHandler.getInstance().appendLogEntryFast("Backup:R|"+Count);
			 	}
			 	mDb.close();
				// Count is kept after this connection closes, so renameTable, which opens its own
				// connection through getDB, runs only once this one is closed.
				if(Count>0){
			 		renameTable(TableName,Destination);
			 	}
			}
		}
		catch(Exception e){
			logHandler.getInstance().appendLogEntry("BCP.DTIE:"+TableName+"|"+Destination+"|"+e.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * Drops the table when it exists; a missing table is not an error. A failed DROP is logged and
	 * rolled back, and the method still returns true.
	 */
	public static synchronized boolean dropTable(String TableName, int Destination) {
		try {
			if(isTableExist(TableName,Destination)) {
				SQLiteDatabase mDb = getDB(Destination);
			 	mDb.beginTransaction();
	    		try{
	    			mDb.execSQL("DROP TABLE ["+TableName+"]");
                    mDb.setTransactionSuccessful();
	    		}
	    		catch(Exception e){
	    			logHandler.getInstance().appendLogEntry("BCP.DT:#1|"+TableName+"|"+Destination+"|"+e.toString());
	    		} finally {
		            mDb.endTransaction();
                }
			 	mDb.close();
			}
		}
		catch(Exception e){
			logHandler.getInstance().appendLogEntry("BCP.DT:"+TableName+"|"+Destination+"|"+e.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * Lists backup tables from both destinations, internal (0) first and then external (1), as
	 * rows of {name, destination, row count}, all strings, for example {"Sales", "1", "42"}. The
	 * android_metadata table that Android keeps in its databases is left out. Returns null when
	 * neither database has a table. An error while reading one destination is logged, and the
	 * tables already gathered are kept.
	 */
	public static synchronized String[][] getTableList() {
		String [][]tableList = null;
		ArrayList<String> TableNames = new ArrayList<String>();
		ArrayList<Integer> Destinations = new ArrayList<Integer>();
		ArrayList<String> RecordsCount = new ArrayList<String>();
		int count = 0 ;
		try{
			   SQLiteDatabase mDb = getDB(0);
			   try
				{
				  	Cursor c = mDb.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name <> 'android_metadata'", null);
				  	c.moveToFirst();
				  	count = c.getCount();
				  	for(int i=0;i<count;i++)
					{
				  		String Table_Name = c.getString(0);
				  		TableNames.add(Table_Name);
				  		Destinations.add(new Integer(0));
				  		Cursor c1 = mDb.rawQuery("SELECT COUNT(*) FROM ["+Table_Name+"]", null);
				  		if(c1 == null){
				  			RecordsCount.add("0");
				  		}
				  		else{
				  			c1.moveToFirst();
				  			RecordsCount.add(c1.getString(0));
				  			c1.close();
				  		}
				  		c.moveToNext();
					}
				  	c.close();
				}
				catch(Exception e) {
					logHandler.getInstance().appendLogEntry("BCP.GTL:#1|"+e.toString());
				}
				mDb.close();
				mDb = getDB(1);
			   try
				{
				  	Cursor c = mDb.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name <> 'android_metadata'", null);
				  	c.moveToFirst();
				  	count = c.getCount();
				  	for(int i=0;i<count;i++)
					{
				  		String Table_Name = c.getString(0);
				  		TableNames.add(Table_Name);
				  		Destinations.add(new Integer(1));
				  		Cursor c1 = mDb.rawQuery("SELECT COUNT(*) FROM ["+Table_Name+"]", null);
				  		if(c1 == null){
				  			RecordsCount.add("0");
				  		}
				  		else{
				  			c1.moveToFirst();
				  			RecordsCount.add(c1.getString(0));
				  			c1.close();
				  		}
				  		c.moveToNext();
					}
				  	c.close();
				}
				catch(Exception e) {
					logHandler.getInstance().appendLogEntry("BCP.GTL:#2|"+e.toString());
				}
				mDb.close();
				
				// count is recomputed from TableNames so it covers both destinations. When both
				// are empty tableList stays null and the loop does not run.
				count = TableNames.size();
				if(count>0) {
					tableList = new String[count][3];
				}
				for(int i=0;i<count;i++) {
					tableList[i][0] = TableNames.get(i);
					tableList[i][1] = Destinations.get(i).toString();
					tableList[i][2] = RecordsCount.get(i);
				}
			   
		}
		catch(Exception e){
	    		logHandler.getInstance().appendLogEntry("BCP.GTL:"+e.toString());
	    }
		return tableList;
	}
	
	/**
	 * Returns a page of at most 50 rows from TableName, starting at the zero-based offset
	 * InitialPossition. An offset of 100 yields rows 101 to 150 in SQLite's scan order, since no
	 * ORDER BY is given. Returns null if the query throws.
	 */
	public static synchronized Cursor getRecordsInCursor(String TableName,int Destination,int InitialPossition){
    	Cursor c = null;
		try{
			   SQLiteDatabase mDb = getDB(Destination);
			   try
				{
				  	c = mDb.rawQuery("SELECT * FROM ["+TableName+"] LIMIT "+InitialPossition+", 50", null);
				  	c.moveToFirst();
				}
				catch(Exception e) {
					logHandler.getInstance().appendLogEntry("BCP.GRIC:#1|"+e.toString());
				}
				mDb.close();
	    	}
	    	catch(Exception e){
	    		logHandler.getInstance().appendLogEntry("BCP.GRIC:"+e.toString());
	    	}
			return c;		
    }
	
	/**
	 * Same as getRecordsInCursor but for a single row: Possition 0 is the first row, so Possition
	 * 5 gives the sixth.
	 */
	public static synchronized Cursor getSingleRecordInCursor(String TableName,int Destination,int Possition){
    	Cursor c = null;
		try{
			   SQLiteDatabase mDb = getDB(Destination);
			   try
				{
				  	c = mDb.rawQuery("SELECT * FROM ["+TableName+"] LIMIT "+Possition+", 1", null);
				  	c.moveToFirst();
				}
				catch(Exception e) {
					logHandler.getInstance().appendLogEntry("BCP.GRIC:#1|"+e.toString());
				}
				mDb.close();
	    	}
	    	catch(Exception e){
	    		logHandler.getInstance().appendLogEntry("BCP.GRIC:"+e.toString());
	    	}
			return c;		
    }
	
	public synchronized static String[] getColumnNames(String tableName,int destination){
    	Vector<String> colNamesVect=new Vector<String>();
    	String colNames[] = null;
    	SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = getDB(destination);
			c=db.rawQuery("PRAGMA table_info('"+tableName.replace("'", "''")+"')", null);
			c.moveToFirst();
			while(!c.isAfterLast()){
				colNamesVect.add(c.getString(1));
				c.moveToNext();
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<09> BKHndlr.GCol_Nms : "+ e.toString()); 
		}finally{
		  if(c != null) {
		    c.close();
		  }
		  if(db != null) {
		    db.close();
		  }
		}
		colNames=colNamesVect.toArray(new String[0]);
		return colNames;
    }
	
	public static synchronized short[] getColumnType(String tableName,int Destination){
    	short[] colTypeInShort = null;
    	SQLiteDatabase mDb = null;
    	Cursor c = null;
    	try {
    		mDb = getDB(Destination);
    		c = mDb.rawQuery("PRAGMA table_info('"+tableName.replace("'", "''")+"')", null);
    		colTypeInShort = new short[c.getCount()];
    		int i = 0;
			c.moveToFirst();
			while(!c.isAfterLast()) {
				String dataType = c.getString(2);
				if(dataType.startsWith("BLOB")) {
					colTypeInShort[i] = -2;
				}
				else if(dataType.startsWith("BIT")) {
					colTypeInShort[i] = -7;
				}
				else if(dataType.startsWith("CHAR")) {
					colTypeInShort[i] = 1;
				}
				else if(dataType.startsWith("VARCHAR") || dataType.startsWith("TEXT") || dataType.startsWith("text")) {
					colTypeInShort[i] = 12;
				}
				else if(dataType.startsWith("LONGVARCHAR")) {
					colTypeInShort[i] = -1;
				}
				else if(dataType.startsWith("TINYINT")) {
					colTypeInShort[i] = -6;
				}
				else if(dataType.startsWith("INTEGER")) {
					colTypeInShort[i] = 4;
				}
				else if(dataType.startsWith("SMALLINT")) {
					colTypeInShort[i] = 5;
				}
				else if(dataType.startsWith("FLOAT")) {
					colTypeInShort[i] = 6;
				}
				else if(dataType.startsWith("REAL")) {
					colTypeInShort[i] = 7;
				}
				else if(dataType.startsWith("DOUBLE")) {
					colTypeInShort[i] = 8;
				}
				else if(dataType.startsWith("NUMERIC")) {
					colTypeInShort[i] = 2;
				}
				else if(dataType.startsWith("DECIMAL")) {
					colTypeInShort[i] = 3;
				}
				else if(dataType.startsWith("TIMESTAMP")) {
					colTypeInShort[i] = 93;
				}
				else if(dataType.startsWith("TIME")) {
					colTypeInShort[i] = 10;
				}
				else if(dataType.startsWith("DATETIME")) {
					colTypeInShort[i] = 11;
				}
				else if(dataType.startsWith("DATE")) {
					colTypeInShort[i] = 9;
				}
				i++;
				c.moveToNext();
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getColumnType("+tableName+")>: "+e.toString());
		} finally {
			if(c != null) {
				c.close();
			}
			if(mDb != null) {
				mDb.close();
			}
		}
		return colTypeInShort;
    }
	
	/**
	 * Runs a paged search on profileName. query is appended directly after the bracketed table
	 * name and followed by "LIMIT offset, 50" with no space added before LIMIT. For example, "
	 * WHERE [Name] LIKE 'a%' " with offset 0 gives Select * From [P] WHERE [Name] LIKE 'a%' LIMIT
	 * 0, 50. A destination of -1 returns null without opening a database.
	 */
	public static synchronized Cursor getRecordCursorForFind(String query,String profileName, boolean isCase,int destination, int InitialPossition){
    	SQLiteDatabase db = null;
		Cursor cursor=null,c = null; 
		try {
			if(destination==-1){
				logHandler.getInstance().appendLogEntry("<DBPH:getRecordCountForFind> Invalid Profile Destination");
				return cursor;
			}
			db = getDB(destination);
			if(isCase) {
				// case_sensitive_like applies only to this connection, so it is set on each call
				// to make LIKE follow isCase.
				db.execSQL("PRAGMA case_sensitive_like=ON");
			}
			else {
				db.execSQL("PRAGMA case_sensitive_like=OFF");
			}
			c = db.rawQuery("Select * From ["+profileName+"]"+query+ "LIMIT "+InitialPossition+", 50",null);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getRecordCountForFind("+query+","+profileName+")>:"+e.toString());
		}
		cursor = c;
		return cursor;
    }
	
	/**
	 * Counts the rows produced by query, a complete statement run as given. A type of -1 returns 0
	 * at once. LIKE case sensitivity is set explicitly on both branches before the query runs.
	 */
	public static synchronized int getRecordCountForFind(String query,String profileName, boolean isCase,int type){
    	int count=0;
    	SQLiteDatabase db = null;
		Cursor cursor;
		try {
			if(type==-1){
				logHandler.getInstance().appendLogEntry("<DBPH:getRecordCountForFind> Invalid Profile Destination");
				return count;
			}
			db = getDB(type);
			if(isCase) {
				db.execSQL("PRAGMA case_sensitive_like=ON");
			}
			else {
				db.execSQL("PRAGMA case_sensitive_like=OFF");
			}
			cursor = db.rawQuery(query, null);
			if(cursor!=null) {
				count = cursor.getCount();
					cursor.close();
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getRecordCountForFind("+query+","+profileName+")>:"+e.toString());
		} finally {
			if(db != null) {
				db.close();
			}
		}
		return count;
    }
	
	/**
	 * Runs sampleQuery with " limit start,limit" appended; a start of 20 and a limit of 10 return
	 * rows 21 to 30. Calling getCount executes the query here, so errors surface inside this try
	 * and are logged. The connection stays open to back the returned cursor.
	 */
	public static synchronized Cursor getCurrentProfileDataByRowsForForm(String ProfileName, String sampleQuery, int startIndex, int limit, int destination) {
    	SQLiteDatabase db = null;
		Cursor c = null;
		String query = "";
		try {
			db = getDB(destination);
			query = sampleQuery+query+" limit "+startIndex+","+limit;
			c = db.rawQuery(query, null);
			c.getCount();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getCurrentProfileDataByRows()><"+sampleQuery+"><"+startIndex+"><"+limit+">:"+e.toString());
		}
		return c;
	}
	
	/**
	 * Same paging as getCurrentProfileDataByRowsForForm but without the getCount call, so the
	 * query runs when the caller first reads the cursor. Returns null if getDB or rawQuery throws.
	 */
	public static synchronized Cursor getCurrentProfileDataByRows(String ProfileName, String sampleQuery, int startIndex, int limit, int destination) {
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = getDB(destination);
			String query = sampleQuery+" limit "+startIndex+","+limit;
			
			c = db.rawQuery(query, null);
			
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<DBPH.getCurrentProfileDataByRows()><"+sampleQuery+"><"+startIndex+"><"+limit+">:"+e.toString());
		}
		return c;
	}
	
	/**
	 * Reads the record identified by recordSource and recordID as strings, one per column in table
	 * order. The SELECT names each column explicitly so that BLOB columns can be swapped for the
	 * text '<Image>' under the same name. Returns null if the column lookup or the query fails. If
	 * no row matches, every read throws and is skipped, leaving an array of nulls.
	 */
	public synchronized static String[] getRecordData(int recordSource,int recordID,String profileName,int destination){
    	String[] recordData=null;
    	// Formatting for FLOAT, REAL and DOUBLE columns. US symbols give '.' as the decimal
    	// separator whatever the device locale, grouping is off, and trailing zeros are dropped,
    	// with up to 15 fraction digits. So 1234.50 prints as 1234.5 and 3.0 as 3.
    	DecimalFormat dFormat=new DecimalFormat();
		DecimalFormatSymbols dSymbols= new DecimalFormatSymbols(java.util.Locale.US);
		dFormat.setDecimalFormatSymbols(dSymbols);
		dFormat.setMaximumFractionDigits(15);
		dFormat.setMinimumFractionDigits(0);
		dFormat.setGroupingUsed(false);
    	try {
    		String[] columnList=getColumnNames(profileName,destination);
    		short[] colType= getColumnType(profileName, destination);
    		String query="SELECT ";
    		int colmnCount=columnList.length;
    		for(int i=0;i<colmnCount;i++){
    			// Image columns are replaced by a placeholder text
    			if(colType[i]==-2) {
    				query+="'<Image>'"+" as ["+columnList[i]+"] "; 
    			}
    			else {
    				query+="["+columnList[i]+"] "; 
    			}
    			if(i<colmnCount-1) {
    				query+=",";
				}
    		}
    		// For recordID 17 and recordSource 3 the filter reads "where wdbvpRecID = 17 AND
    		// wdbvpSource = 3".
    		query+="from ["+profileName+"] where " +"wdbvpRecID = "+recordID+" AND wdbvpSource = "+recordSource;
    		SQLiteDatabase db = getDB(destination);
    		Cursor c = db.rawQuery(query, null);
    		recordData=new String[c.getColumnCount()];
    		c.moveToFirst();
    		for(int i=0;i<c.getColumnCount();i++){
    			try {
					// Codes 6, 7 and 8 come from FLOAT, REAL and DOUBLE declarations. These
					// columns are read through getDouble and dFormat so they get the format above
					// instead of the text SQLite would produce.
					switch(colType[i]) {
						case 6:
						case 7:
						case 8:
							recordData[i]=dFormat.format(c.getDouble(i));
							break;
						default:
							recordData[i]=c.getString(i);
					}
				} 
				catch (Exception e) {
				} 
    		}
    		c.close();
    		db.close();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<BKHndlr.gRec_Data>"+e.toString()); 
		}
    	return recordData;
    }
	
	/**
	 * Counts the rows of profileName that match the clause in query. For example, " WHERE [City] =
	 * 'x'" gives SELECT [wdbvpRecID] FROM [P] WHERE [City] = 'x'. Only an isCase of true sets
	 * case_sensitive_like; with false the fresh connection keeps SQLite's default, where LIKE
	 * ignores case for ASCII letters. Returns 0 on failure.
	 */
	public static synchronized int getRecordCountForFind(String query,boolean isCase, String profileName,int destination){
    	int count=0;
    	try{
    		SQLiteDatabase db = getDB(destination);
    		if(isCase) {
				db.execSQL("PRAGMA case_sensitive_like=ON");
			}
    		Cursor cursor=db.rawQuery("SELECT [wdbvpRecID] FROM ["+profileName+"]"+query, null);
            if(cursor != null ){
            	cursor.moveToFirst();
                count=cursor.getCount();
                cursor.close();
                db.close();
            } 
    	}
    	catch(Exception e){
    		logHandler.getInstance().appendLogEntry("<BKHndlr.gRec_Cnt_For_Fnd>"+e.toString());
    	}
            return count;
    }
	
	/**
	 * Runs query with " limit start,limit" appended on a new connection and returns the open
	 * cursor. An isCase of true first makes LIKE case-sensitive, while false leaves SQLite's
	 * default. Returns null on failure.
	 */
	public static synchronized Cursor getCurrentProfileFindDataByRows(String query,boolean isCase, int startIndex, int limit,String profileName,int destination) {
    	Cursor cursor =null;
    	try{
    		SQLiteDatabase db = getDB(destination);
    		if(isCase) {
				db.execSQL("PRAGMA case_sensitive_like=ON");
			}
    		cursor=db.rawQuery(query+" limit "+startIndex+","+limit,null);
    	}
    	catch(Exception e){
    		logHandler.getInstance().appendLogEntry("<BKHndlr.G_Rec_Cnt_For_Fnd>"+e.toString());
    	}
        return cursor;
    }
	
	/**
	 * Changes columns of the existing row for RS and RI in place with an UPDATE. Unlike addRecord,
	 * nothing is deleted or inserted, so no row is created when none matches. The table is created
	 * first if it is missing. A failed update is logged and rolled back but still returns true;
	 * false comes only when an exception escapes the transaction block.
	 */
	public static synchronized boolean updateRecordStatus(String TableName, int Destination, ContentValues rowValues,int RS,int RI) {
		try{
    		Boolean isTableReady = true;
    		if(!isTableExist(TableName,Destination)) {
    			isTableReady = importTable(TableName,Destination);
    		}
    		if(isTableReady) {
    			Boolean isUpdateSuccess=false; 
    			SQLiteDatabase db = getDB(Destination);
    			
    			db.beginTransaction();
    			try{
    				String whereClause = "";
    				// Built by concatenation with no whereArgs: RS=3 and RI=17 give " wdbvpSource
    				// = 3 AND wdbvpRecID = 17".
    				whereClause = " wdbvpSource = " + RS +" AND "+"wdbvpRecID = "+RI;
    				int rowAffeted=db.update(TableName,rowValues, whereClause, null);
    				db.setTransactionSuccessful();
    				isUpdateSuccess = (rowAffeted!=-1)?true:false;
    			}
    			catch(Exception e) {
    				logHandler.getInstance().appendLogEntry("<BKHndlr.Updt_Rec_Stat: "+TableName+"|"+Destination+">"+e.toString());
    			}
    			db.endTransaction();
    			db.close();
    		}
    		else {
    			logHandler.getInstance().appendLogEntry("BCP.AR:#1|"+TableName+"|"+Destination);
    		}
    	}
    	catch(Exception e){
    		logHandler.getInstance().appendLogEntry("<BKHndlr.Updt_Rec_Stat_1: "+TableName+"|"+Destination+">"+e.toString());
    		return false;
    	}
    	return true;
    }
    /**
     * Stores the Bundle reference itself, so later changes the caller makes to bld show through
     * getSearchInformation.
     */
    public static void setSearchInformation(Bundle bld) {
    	try {
			searchInfo = bld;
		}
		catch(Exception e) {

		}
    }
    
    /**
     * Returns null until setSearchInformation has been called, since the static field starts as
     * null.
     */
    public static Bundle getSearchInformation() {
    	return searchInfo; 
    }
}
