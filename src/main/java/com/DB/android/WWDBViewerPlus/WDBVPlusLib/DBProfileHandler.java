package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import com.DB.android.WWDBViewerPlus.WDBViewerPlus.CellImage;
import com.DB.android.WWDBViewerPlus.WDBViewerPlus.logHandler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class DBProfileHandler
{
	/**
	 * The private constructor stops other classes from creating instances, so outside code reaches
	 * these helpers through the class name and the static methods.
	 */
	private DBProfileHandler()
	{
	}
	
	public static String[] getTableStructure(String tableName, int Destination)
	{
		String[] data;
		try
		{
			if (Destination != -1)
			{
				Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("PRAGMA table_info('" + tableName.replace("'", "''") + "')", Destination);
				data = new String[cursorForTable.getCount() - 4];
				cursorForTable.moveToPosition(4);
				int counter = 0;
				for (; !cursorForTable.isAfterLast();)
				{
					data[counter] = cursorForTable.getString(1) + " - " + cursorForTable.getString(2);
					counter++;
					cursorForTable.moveToNext();
				}
				cursorForTable.close();
			}
			else
			{
				logHandler.getInstance().appendLogEntry("<DBPH:getTableStructure> Invalid Profile Destination");
				data = null;
			}
		}
		catch (Exception e)
		{
			data = null;
		}
		return data;
	}
	
	public static String[] getTableStructureForBackup(String tableName, int Destination)
	{
		String[] data;
		try
		{
			if (Destination != -1)
			{
				Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("PRAGMA table_info('" + tableName.replace("'", "''") + "')", Destination);
				data = new String[cursorForTable.getCount()];
				cursorForTable.moveToFirst();
				int counter = 0;
				for (; !cursorForTable.isAfterLast();)
				{
					data[counter] = "[" + cursorForTable.getString(1) + "] " + cursorForTable.getString(2);
					counter++;
					cursorForTable.moveToNext();
				}
				cursorForTable.close();
			}
			else
			{
				logHandler.getInstance().appendLogEntry("<DBPH:getTableStructure> Invalid Profile Destination");
				data = null;
			}
		}
		catch (Exception e)
		{
			data = null;
		}
		return data;
	}
	
	/**
	 * Turns the declared type text of every column, bookkeeping ones included, into the numeric
	 * codes that getColumnTypeInString turns back into names. startsWith is used because
	 * createNewProfile declares types with a suffix such as VARCHAR(50,0). TIMESTAMP is tested
	 * before TIME because it also starts with TIME. A type that matches no test, such as lowercase
	 * "integer", stays 0. Returns null for destination -1; after an exception it logs and returns
	 * whatever array was already allocated.
	 */
	@SuppressWarnings("unused") 
	public static short[] getColumnType(String tableName, int Destination)
	{
		short[] colTypeInShort = null;
		try
		{
			int i = 0;
			String dataTypeInText = "";
			if (Destination != -1)
			{
				Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("PRAGMA table_info('" + tableName.replace("'", "''") + "')", Destination);
				colTypeInShort = new short[cursorForTable.getCount()];
				for (cursorForTable.moveToFirst(); !cursorForTable.isAfterLast(); cursorForTable.moveToNext())
				{
					dataTypeInText = cursorForTable.getString(2);
					if (dataTypeInText.startsWith("BLOB"))
						colTypeInShort[i] = -2;
					else if (dataTypeInText.startsWith("BIT"))
						colTypeInShort[i] = -7;
					else if (dataTypeInText.startsWith("CHAR"))
						colTypeInShort[i] = 1;
					else if (dataTypeInText.startsWith("VARCHAR") || dataTypeInText.startsWith("TEXT") || dataTypeInText.startsWith("text"))
						colTypeInShort[i] = 12;
					else if (dataTypeInText.startsWith("LONGVARCHAR"))
						colTypeInShort[i] = -1;
					else if (dataTypeInText.startsWith("TINYINT"))
						colTypeInShort[i] = -6;
					else if (dataTypeInText.startsWith("INTEGER"))
						colTypeInShort[i] = 4;
					else if (dataTypeInText.startsWith("SMALLINT"))
						colTypeInShort[i] = 5;
					else if (dataTypeInText.startsWith("FLOAT"))
						colTypeInShort[i] = 6;
					else if (dataTypeInText.startsWith("REAL"))
						colTypeInShort[i] = 7;
					else if (dataTypeInText.startsWith("DOUBLE"))
						colTypeInShort[i] = 8;
					else if (dataTypeInText.startsWith("NUMERIC"))
						colTypeInShort[i] = 2;
					else if (dataTypeInText.startsWith("DECIMAL"))
						colTypeInShort[i] = 3;
					else if (dataTypeInText.startsWith("TIMESTAMP"))
						colTypeInShort[i] = 93;
					else if (dataTypeInText.startsWith("TIME"))
						colTypeInShort[i] = 10;
					else if (dataTypeInText.startsWith("DATETIME"))
						colTypeInShort[i] = 11;
					else if (dataTypeInText.startsWith("DATE"))
						colTypeInShort[i] = 9;
					
					i++;
				}
				
				cursorForTable.close();
			}
			else
			{
				logHandler.getInstance().appendLogEntry("<DBPH:getColumnType> Invalid Profile Destination");
				colTypeInShort = null;
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getColumnType(" + tableName + ")>: " + e.toString());
		}
		return colTypeInShort;
	}
	
	/**
	 * Builds a profile from two binary blocks: profileMetaData carries its name, attributes and
	 * profile type, recordMetaData its column definitions. It inserts the profile's row into
	 * DBVPSysTable, recreates its table, saves column precisions through savePrecision and column
	 * scales through SyncSettings. Returns -9999 when a type-1 profile needs the SD card and none
	 * is available; otherwise it returns 0, including when profileMetaData is null and nothing is
	 * done, and when a step fails, because parse errors are ignored and database errors are only
	 * logged.
	 */
	@SuppressWarnings("unused")
	public static int createNewProfile(int profileID, byte[] profileMetaData, byte[] recordMetaData, String sortQuery, int noOfRecords,
	    int noOfAutoNoCols, Vector<Short> autoNoCols, short noOfPrimaryCols, String primaryKeyInfo, short permission)
	{
		int i = 0;
		String profileName = "";
		short[] columnType = null;
		short[] columnPrecision = null;
		short[] columnScale = null;
		short attributes = 0;
		short columnCount = 0;
		String[] columnNames = null;
		short[] columnMetaDataOffSet = null;
		short profileType = 0;
		// With no profile metadata nothing is read, inserted or created, and the method falls
		// through to return 0.
		if (profileMetaData == null)
		{
			i = 0;
		}
		else
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(profileMetaData);
			DataInputStream dis = new DataInputStream(bais);
			// The name occupies a fixed 64-byte field of UTF-16 in little-endian order, at most 32
			// characters; LE_TO_BE swaps each byte pair so it can be decoded as UTF-16BE, and trim
			// removes trailing characters at or below U+0020, such as zero padding.
			byte byteData[] = new byte[64];
			try
			{
				dis.read(byteData, 0, 64);
				byteData = LE_TO_BE(byteData, 64);
				profileName = new String(byteData, "UTF-16BE");
				profileName = profileName.trim();
				// attributes is later written into the isTable column of DBVPSysTable, and
				// profileType becomes both the profileType column and the destination the table is
				// created on.
				attributes = dis.readShort();
				profileType = dis.readShort();
				// Remaining reserved header fields
				dis.readInt();
				dis.readInt();
				dis.readInt();
				dis.readInt();
				dis.readInt();
				dis.readInt();
				dis.readInt();
				dis.readInt();
				dis.readInt();
				bais.close();
				dis.close();
			}
			catch (Exception exception1) {}
			// Profile type 1 is the destination that needs external storage; without it the method
			// broadcasts the condition, logs it and skips all database work.
			if (profileType == 1 && !CSSUtilities.isSDCardAvailable())
			{
				CSSUtilities.broadcastSDCardUnavailable();
				logHandler.getInstance().appendLogEntry("DBPH.createNewProfile : Exit, Since no SD Card available for added profile.");
				i = -9999;
			}
			else
			{
				// recordMetaData starts with a 16-bit column count and one 16-bit offset per
				// column, measured from the start of the block; each column entry at its offset
				// holds three shorts (type, precision, scale) followed by a UTF-16LE name ending
				// in one terminating character.
				ByteArrayInputStream bais1 = new ByteArrayInputStream(recordMetaData);
				DataInputStream dis1 = new DataInputStream(bais1);
				try
				{
					columnCount = dis1.readShort();
					columnMetaDataOffSet = new short[columnCount];
					int idx;
					for (idx = 0; idx < columnCount; idx++)
						columnMetaDataOffSet[idx] = dis1.readShort();
					
					columnType = new short[columnCount];
					columnPrecision = new short[columnCount];
					columnScale = new short[columnCount];
					columnNames = new String[columnCount];
					// The loop stops one short of the last column because a name's length is found
					// from the next entry's offset, and the last entry has none; it is read after
					// the loop with the block length as its end.
					for (idx = 0; idx < columnCount - 1; idx++)
					{
						columnType[idx] = dis1.readShort();
						columnPrecision[idx] = dis1.readShort();
						columnScale[idx] = dis1.readShort();
						// The name runs from 6 bytes past its own offset to the next offset.
						// Offsets 10 and 26 give 26 - (10 + 6) = 10 bytes, five UTF-16 units, and
						// the substring below drops the last unit, the terminator, leaving four
						// characters.
						short columnNameLength = (short) (columnMetaDataOffSet[idx + 1] - (columnMetaDataOffSet[idx] + 6));
						byteData = new byte[columnNameLength];
						dis1.read(byteData, 0, columnNameLength);
						columnNames[idx] = new String(byteData, "UTF-16LE");
						columnNames[idx] = columnNames[idx].substring(0, columnNames[idx].length() - 1);
					}
					
					columnType[idx] = dis1.readShort();
					columnPrecision[idx] = dis1.readShort();
					columnScale[idx] = dis1.readShort();
					// For the last column the block's total length plays the role of the next
					// offset, e.g. a 60-byte block with the last entry at 40 gives a 14-byte name.
					short columnNameLength = (short) (recordMetaData.length - (columnMetaDataOffSet[columnCount - 1] + 6));
					byteData = new byte[columnNameLength];
					dis1.read(byteData, 0, columnNameLength);
					columnNames[idx] = new String(byteData, "UTF-16LE");
					columnNames[idx] = columnNames[idx].substring(0, columnNames[idx].length() - 1);
				}
				catch (Exception exception2) {}
				try
				{
					String temp = "";
					int cnt = 0;
					// Builds a comma list of the auto-number column indexes, e.g. elements 2 and 5
					// give "2,5," before the trailing comma is cut below.
					for (cnt = 0; cnt < autoNoCols.size(); cnt++)
					{
						temp = temp + autoNoCols.elementAt(cnt);
						temp = temp + ",";
					}
					
					if (autoNoCols.size() > 0)
					{
						temp = temp.substring(0, temp.length() - 1);
						if (temp.contains("'"))
							temp = temp.replaceAll("'", "''");
					}
					logHandler.getInstance().appendLogEntry("###<PN : " + profileName + "><PSL : " + profileType + ">");
					// Registers the profile before its table exists; note that attributes fills
					// isTable, and the auto-number list and sort clause are stored as text for
					// getAutoNoInfo and getSortQuery to read back.
					String query = "Insert into DBVPSysTable (profilePermission, isTable, primaryKeyColInfo, noOfPrimaryKeyCols, profileType, noOfAutoNumberCols, autoNumberInfo, sortQuery, profileId, profileName) values (" + permission + "," + attributes + ",'" + sqlLiteral(primaryKeyInfo) + "'," + noOfPrimaryCols + "," + profileType + "," + noOfAutoNoCols + ",'" + temp + "','" + sqlLiteral(sortQuery) + "'," + profileID + ",'" + sqlLiteral(profileName) + "');";
					DatabaseHandler.getInstance().execSQL(query, 0);
					// The table always starts with the four bookkeeping columns and ends with a
					// primary key on source and record ID, so each source numbers its records on
					// its own; a user column of type 4, precision 10 and scale 0 named Qty is
					// added as "Qty" INTEGER(10,0).
					String dbCreate = "create table " + sqlIdentifier(profileName) + " (";
					dbCreate = dbCreate + "wdbvpSource NUMERIC, wdbvpRecID NUMERIC, recordStatus NUMERIC, recordInfo TEXT, ";
					for (cnt = 0; cnt < columnNames.length; cnt++)
					{
						// sqlIdentifier turns a null name into the identifier "null", so an unread
						// column still gets a column in the statement.
						dbCreate = dbCreate + sqlIdentifier(columnNames[cnt] == null ? null : columnNames[cnt].trim()) + " " + getColumnTypeInString(columnType[cnt]) + "(" + columnPrecision[cnt] + "," + columnScale[cnt] + ")" + ", ";
					}
					
					dbCreate = dbCreate + "PRIMARY KEY (wdbvpSource, wdbvpRecID))";
					// The existing table of the same name is dropped before the create so the new
					// table starts empty with the new column layout.
					DatabaseHandler.getInstance().execSQL("drop table " + sqlIdentifier(profileName), profileType);
					if (DatabaseHandler.getInstance().execSQL(dbCreate, profileType))
					{
						// Precisions are saved only when the create reports success, so
						// PMDSysTable never gets a row for a table that was not built here.
						if (columnPrecision != null)
							savePrecision(columnPrecision, profileID, profileName);
					}
					
					// The scale list starts with four zeros for the bookkeeping columns, and a
					// user scale of 0 is written as -1; scales {2, 0} produce "0;0;0;0;2;-1;".
					String allColumnScale = "0;0;0;0;";
					for (cnt = 0; cnt < columnScale.length; cnt++)
					{
						if (columnScale[cnt] == 0)
							allColumnScale = allColumnScale + "-1;";
						else
							allColumnScale = allColumnScale + columnScale[cnt] + ";";
					}
					
					SyncSettings.getInstance().setProfileColumnScale(profileID, allColumnScale);
				}
				catch (Exception e)
				{
					logHandler.getInstance().appendLogEntry("<01> DBProfHandlr.createNewProfile() : " + e.toString());
				}
				// The result is 0 even after the catch above, so callers cannot tell a partly
				// built profile from a complete one by this value.
				i = 0;
			}
		}
		return i;
	}
	
	/**
	 * Stores a profile's precision list as one comma-joined text row in PMDSysTable, replacing any
	 * earlier row for the same ProfileID; {10, 5, 0} is stored as "10,5,0" and a null array as an
	 * empty string. Errors are logged and not rethrown.
	 */
	public static void savePrecision(short Precision[], int ProfileID, String ProfileName)
	{
		try
		{
			String strPrecision = "";
			if (Precision != null)
			{
				for (int i = 0; i < Precision.length; i++)
				{
					strPrecision = strPrecision + Precision[i];
					if (i < Precision.length - 1)
						strPrecision = strPrecision + ",";
				}
				
			}
			// A result of -2 from the delete is taken to mean PMDSysTable does not exist yet, so
			// it is created before the insert.
			if (DatabaseHandler.getInstance().execSQLForRetry("delete from PMDSysTable where ProfileID = " + ProfileID, 0) == -2)
				DatabaseHandler.getInstance().execSQL("Create Table PMDSysTable ( ProfileID NUMERIC, ProfileName TEXT, Precision TEXT)",0);
			DatabaseHandler.getInstance().execSQL("Insert into PMDSysTable Values(" + ProfileID + ",'" + sqlLiteral(ProfileName) + "','" + strPrecision + "')",0);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBPH.SPRS>" + (e.toString()));
		}
	}
	
	/**
	 * Doubles every single quote so the value can sit inside a '...' SQL literal, e.g. it's
	 * becomes it''s; a null value stays null, and string concatenation then writes the text null.
	 */
	private static String sqlLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Wraps the name in double quotes and doubles any double quote inside it, e.g. a"b becomes
	 * "a""b"; String.valueOf turns a null name into the identifier "null" rather than throwing.
	 */
	private static String sqlIdentifier(String name)
	{
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}
	
	/**
	 * Reads the comma list written by savePrecision and returns it shifted by four places so index
	 * i lines up with table column i, bookkeeping columns included; "10,5" gives [0,0,0,0,10,5].
	 * Tokens that fail to parse are skipped, which leaves zeros at the end of the array. Null or
	 * empty stored text, or any exception, gives null.
	 */
	public static int[] getPrecision(String ProfileName)
	{
		int Precission[] = null;
		try
		{
			String Query = "Select Precision from PMDSysTable where ProfileName = '" + sqlLiteral(ProfileName) + "'";
			String Result = DatabaseHandler.getInstance().getSingleValue(Query, 0);
			if (Result == null)
				Precission = null;
			else if(Result.length() == 0)
				Precission = null;
			else
			{
				StringTokenizer tokenizer = new StringTokenizer(Result, ",");
				Precission = new int[tokenizer.countTokens() + 4];
				int Counter = 4;
				// Loops until the tokenizer is empty; Counter moves only on a successful parse, so
				// good values stay packed from index 4.
				do
				{
					if(!tokenizer.hasMoreTokens())
						break;
					try
					{
						Precission[Counter] = Integer.parseInt(tokenizer.nextToken());
						Counter++;
					}
					catch (Exception e)
					{
					}
				}
				while (true);
			}
		}
		catch (Exception e)
		{
			Precission = null;
		}
		return Precission;
	}
	
	/**
	 * Decodes one record from dis and inserts it as a new row with recordStatus 0 and an empty
	 * recordInfo. The record begins with a table of unsigned 16-bit offsets, one per column,
	 * followed by the column values in the order of pInfo.columnType from index 4 on. String
	 * columns take their length from the offsets, other types have fixed sizes. Returns 1 once the
	 * insert is issued and -1 after any exception, which is printed and logged. The caller must
	 * position dis at the start of the record.
	 */
	public static int recordAddInSyncProfile(ProfileInfo pInfo, DataInputStream dis, int recSource, int recID, int recDataLen)
	{
		int length = pInfo.ColumnNames.length;
		try
		{
			// pInfo.ColumnNames includes the four bookkeeping columns, so subtracting 4 leaves the
			// number of columns carried in the stream.
			int columnCount = length - 4;
			// Column data offsets are stored as unsigned shorts
			Vector<Integer> offsets = new Vector<Integer>();
			short shortStartOffset = dis.readShort();
			int intStartOffset;
			// Offsets are unsigned 16-bit values read as signed shorts; adding 65536 to a negative
			// value restores it, e.g. -2 becomes 65534.
			if (shortStartOffset >= 0)
				intStartOffset = shortStartOffset;
			else
				intStartOffset = 65536 + (int) shortStartOffset;
			offsets.add(new Integer(intStartOffset));
			// The first offset also gives the number of offsets: column data starts right after
			// the offset table and each offset takes 2 bytes, so a first offset of 6 means three
			// offsets; the loop reads the other two, running for noOfColumns 3 and 2 and stopping
			// at 1.
			for (int noOfColumns = intStartOffset / 2; noOfColumns - 1 > 0; noOfColumns--)
			{
				shortStartOffset = dis.readShort();
				int intStartOffset1;
				if (shortStartOffset >= 0)
					intStartOffset1 = shortStartOffset;
				else
					intStartOffset1 = 65536 + (int) shortStartOffset;
				offsets.add(new Integer(intStartOffset1));
			}
			
			// The first four values fill the bookkeeping columns: source, record ID, status 0 and
			// an empty recordInfo.
			String insertQuery = "Insert into [" + pInfo.ProfileName + "] values (" + recSource + "," + recID + ",0,'', ";
			for (short columnCounter = 0; columnCounter < columnCount; columnCounter++)
			{
				// columnType is indexed like the table, bookkeeping columns first, hence the +4.
				switch (pInfo.columnType[columnCounter + 4])
				{
					// Types not listed below read no bytes and add no value to the statement.
					default:
						break;
					
					// These codes, which getColumnTypeInString names LONGVARCHAR, CHAR, NUMERIC,
					// DECIMAL and VARCHAR, all arrive as UTF-16LE text whose length comes from the
					// offset table.
					case -1:
					case 1:
					case 2:
					case 3:
					case 12:
					{
						int i = columnCounter + 1;
						int len;
						try
						{
							// A column's byte length is the distance to the next column's offset,
							// e.g. offsets 6 and 20 give 14 bytes, seven UTF-16 units. The last
							// column has no next offset, elementAt throws, and the catch uses
							// recDataLen instead: with recDataLen 40 and offset 20 the length is
							// 20.
							len = ((Integer) offsets.elementAt(i)) - offsets.elementAt(columnCounter);
						}
						catch (Exception e)
						{
							len = recDataLen - offsets.elementAt(columnCounter);
						}
						byte strByteData[] = new byte[len];
						dis.read(strByteData, 0, len);
						// Bytes are swapped to big-endian order for decoding, the text is trimmed,
						// and single quotes are doubled so the value fits inside the quoted
						// literal.
						strByteData = LE_TO_BE(strByteData, len);
						String strColumnData;
						if (len > 0)
							strColumnData = new String(strByteData, 0, len, "UTF-16BE").trim();
						else
							strColumnData = "";
						if (strColumnData.contains("'"))
							strColumnData = strColumnData.replaceAll("'", "''");
						insertQuery = insertQuery + "'" + strColumnData + "',";
						break;
					}
					
					// A BIT value is stored as the quoted text 'true' or 'false'.
					case -7:
					insertQuery = insertQuery + "'" + String.valueOf(dis.readBoolean()) + "',";
					break;
					
					case -6:
					insertQuery = insertQuery + dis.readByte() + ",";
					break;
					
					case 4:
					insertQuery = insertQuery + dis.readInt() + ",";
					break;
					
					case 5:
					insertQuery = insertQuery + dis.readShort() + ",";
					break;
					
					// Codes 6 and 7, FLOAT and REAL, both arrive as 4-byte floats; code 8, DOUBLE,
					// below uses 8 bytes.
					case 6:
					case 7:
					insertQuery = insertQuery + dis.readFloat() + ",";
					break;
					
					case 8:
					insertQuery = insertQuery + dis.readDouble() + ",";
					break;
					
					// Date and time codes arrive as six shorts (year, month, day, hour, minute,
					// second) followed by a 4-byte int that is skipped, and are written as
					// yyyy-MM-dd HH:mm:ss text; values under 10 get a leading zero, so a month of
					// 7 becomes 07, while the year is written as is.
					case 9:
					case 10:
					case 11:
					case 15:
					case 93:
					{
						short yyyy = dis.readShort();
						short mm = dis.readShort();
						short dd = dis.readShort();
						short hh = dis.readShort();
						short mi = dis.readShort();
						short ss = dis.readShort();
						dis.readInt();
						String strColumnData = yyyy + "-" + (mm >= 10 ? ((Object) (Short.valueOf(mm))) : "0" + mm) + "-" + (dd >= 10 ? ((Object) (Short.valueOf(dd))) : "0" + dd) + " " + (hh >= 10 ? ((Object) (Short.valueOf(hh))) : "0" + hh) + ":" + (mi >= 10 ? ((Object) (Short.valueOf(mi))) : "0" + mi) + ":" + (ss >= 10 ? ((Object) (Short.valueOf(ss))) : "0" + ss);
						insertQuery = insertQuery + "'" + strColumnData + "',";
						break;
					}
				}
			}
			
			// Removes the comma left after the last value before closing the value list.
			insertQuery = insertQuery.substring(0, insertQuery.length() - 1);
			insertQuery = insertQuery + ")";
			DatabaseHandler.getInstance().execSQL(insertQuery, pInfo.destination);
			return 1;
		}
		catch (Exception e)
		{
			System.out.println("\t Exception in RecordAdd() " + e.toString());
			logHandler.getInstance().appendLogEntry("<05> DBProfHandlr.recordAddInSyncProfile() : " + e.toString());
			return -1;
		}
	}
	
	/**
	 * Same decoding as the DataInputStream overload, read from a CSSBufferedInputStream; the
	 * finished insert goes to DatabaseHandler.InsertRowForADD together with recID, recSource and
	 * the profile name instead of execSQL. The two bodies are copies, so a change to the record
	 * layout has to be made in both.
	 */
	public static int recordAddInSyncProfile(ProfileInfo pInfo, CSSBufferedInputStream dis, int recSource, int recID, int recDataLen)
	{
		int length = pInfo.ColumnNames.length;
		try
		{
			int columnCount = length - 4;
			Vector<Integer> offsets = new Vector<Integer>();
			short shortStartOffset = dis.readShort();
			int intStartOffset;
			if (shortStartOffset >= 0)
				intStartOffset = shortStartOffset;
			else
				intStartOffset = 65536 + (int) shortStartOffset;
			offsets.add(new Integer(intStartOffset));
			// As above, the count of offsets is the first offset divided by 2, since each offset
			// takes 2 bytes ahead of the column data.
			for (int noOfColumns = intStartOffset / 2; noOfColumns - 1 > 0; noOfColumns--)
			{
				shortStartOffset = dis.readShort();
				int intStartOffset1;
				if (shortStartOffset >= 0)
					intStartOffset1 = shortStartOffset;
				else
					intStartOffset1 = 65536 + (int) shortStartOffset;
				offsets.add(new Integer(intStartOffset1));
			}
			
			String insertQuery = "Insert into [" + pInfo.ProfileName + "] values (" + recSource + "," + recID + ",0,'', ";
			for (short columnCounter = 0; columnCounter < columnCount; columnCounter++)
			{
				switch (pInfo.columnType[columnCounter + 4])
				{
					default:
						break;
					
					case -1:
					case 1:
					case 2:
					case 3:
					case 12:
					{
						int i = columnCounter + 1;
						int len;
						try
						{
							len = ((Integer) offsets.elementAt(i)) - offsets.elementAt(columnCounter);
						}
						catch (Exception e)
						{
							len = recDataLen - offsets.elementAt(columnCounter);
						}
						byte strByteData[] = new byte[len];
						dis.read(strByteData, 0, len);
						strByteData = LE_TO_BE(strByteData, len);
						String strColumnData;
						if (len > 0)
							strColumnData = new String(strByteData, 0, len, "UTF-16BE").trim();
						else
							strColumnData = "";
						if (strColumnData.contains("'"))
							strColumnData = strColumnData.replaceAll("'", "''");
						insertQuery = insertQuery + "'" + strColumnData + "',";
						break;
					}
					
					case -7:
					insertQuery = insertQuery + "'" + String.valueOf(dis.readBoolean()) + "',";
					break;
					
					case -6:
					insertQuery = insertQuery + dis.readByte() + ",";
					break;
					
					case 4:
					insertQuery = insertQuery + dis.readInt() + ",";
					break;
					
					case 5:
					insertQuery = insertQuery + dis.readShort() + ",";
					break;
					
					case 6:
					case 7:
					insertQuery = insertQuery + dis.readFloat() + ",";
					break;
					
					case 8:
					insertQuery = insertQuery + dis.readDouble() + ",";
					break;
					
					case 9:
					case 10:
					case 11:
					case 15:
					case 93:
					{
						short yyyy = dis.readShort();
						short mm = dis.readShort();
						short dd = dis.readShort();
						short hh = dis.readShort();
						short mi = dis.readShort();
						short ss = dis.readShort();
						dis.readInt();
						String strColumnData = yyyy + "-" + (mm >= 10 ? ((Object) (Short.valueOf(mm))) : "0" + mm) + "-" + (dd >= 10 ? ((Object) (Short.valueOf(dd))) : "0" + dd) + " " + (hh >= 10 ? ((Object) (Short.valueOf(hh))) : "0" + hh) + ":" + (mi >= 10 ? ((Object) (Short.valueOf(mi))) : "0" + mi) + ":" + (ss >= 10 ? ((Object) (Short.valueOf(ss))) : "0" + ss);
						insertQuery = insertQuery + "'" + strColumnData + "',";
						break;
					}
				}
			}
			
			insertQuery = insertQuery.substring(0, insertQuery.length() - 1);
			insertQuery = insertQuery + ")";
			// InsertRowForADD receives the record keys and profile name separately from the
			// statement, on pInfo's destination.
			DatabaseHandler.getInstance().InsertRowForADD(insertQuery, pInfo.destination, recID, recSource, pInfo.ProfileName);
			return 1;
		}
		catch (Exception e)
		{
			System.out.println("\t Exception in RecordAdd() " + e.toString());
			logHandler.getInstance().appendLogEntry("<05> DBProfHandlr.recordAddInSyncProfile() : " + e.toString());
			return -1;
		}
	}

	/**
	 * Decodes a record in the same layout as recordAddInSyncProfile and rewrites the row with the
	 * same source and record ID, setting each column by name and resetting recordStatus to 0 and
	 * recordInfo to empty. Returns -9999 without reading the stream when destination 1 needs the
	 * SD card and it is unavailable, 1 once the update is issued, and -1 after an exception, which
	 * is printed but not logged.
	 */
	public static int recordUpdateInSyncProfile(ProfileInfo pInfo, DataInputStream dis, int recordSource, int recID, int recDataLen)
	{
		int i;
		if (pInfo.destination == 1 && !CSSUtilities.isSDCardAvailable())
		{
			CSSUtilities.broadcastSDCardUnavailable();
			logHandler.getInstance().appendLogEntry("DBPH.recordUpdateInSyncProfile : Exit, Since no SD Card available for added profile.");
			i = -9999;
		}
		else
		{
			int length = pInfo.ColumnNames.length;
			try
			{
				// As in the insert, pInfo counts the four bookkeeping columns, so the stream
				// carries length - 4 column values.
				int columnCount = length - 4;
				Vector<Integer> offsets = new Vector<Integer>();
				short shortStartOffset = dis.readShort();
				int intStartOffset;
				if (shortStartOffset >= 0)
					intStartOffset = shortStartOffset;
				else
					intStartOffset = 65536 + (int) shortStartOffset;
				offsets.add(new Integer(intStartOffset));
				for (int noOfColumns = intStartOffset / 2; noOfColumns - 1 > 0; noOfColumns--)
				{
					shortStartOffset = dis.readShort();
					int intStartOffset1;
					if (shortStartOffset >= 0)
						intStartOffset1 = shortStartOffset;
					else
						intStartOffset1 = 65536 + (int) shortStartOffset;
					offsets.add(new Integer(intStartOffset1));
				}
				
				// The update resets the sync state of the row; each decoded column then adds a
				// "[name] = value," pair below.
				String updateQuery = "Update [" + pInfo.ProfileName + "] set recordStatus=0, recordInfo ='',";
				for (short columnCounter = 0; columnCounter < columnCount; columnCounter++)
				{
					// Both columnType and ColumnNames are indexed like the table, so the +4 shift
					// picks the type and name of the same column.
					switch (pInfo.columnType[columnCounter + 4])
					{
						default:
							break;
						
						case -1:
						case 1:
						case 2:
						case 3:
						case 12:
						{
							int i1 = columnCounter + 1;
							int len;
							try
							{
								len = ((Integer) offsets.elementAt(i1)) - offsets.elementAt(columnCounter);
							}
							catch (Exception e)
							{
								len = recDataLen - offsets.elementAt(columnCounter);
							}
							byte strByteData[] = new byte[len];
							dis.read(strByteData, 0, len);
							strByteData = LE_TO_BE(strByteData, len);
							String strColumnData;
							if (len > 0)
								strColumnData = new String(strByteData, 0, len, "UTF-16BE").trim();
							else
								strColumnData = "";
							if (strColumnData.contains("'"))
								strColumnData = strColumnData.replaceAll("'", "''");
							// Column names are wrapped in square brackets so names containing
							// spaces stay valid identifiers.
							updateQuery = updateQuery + "[" + pInfo.ColumnNames[columnCounter + 4] + "] = '" + strColumnData + "',";
							break;
						}
						
						case -7:
						updateQuery = updateQuery + "[" + pInfo.ColumnNames[columnCounter + 4] + "] = '" + String.valueOf(dis.readBoolean()) + "',";
						break;
						
						case -6:
						updateQuery = updateQuery + "[" + pInfo.ColumnNames[columnCounter + 4] + "] = " + dis.readByte() + ",";
						break;
						
						case 4:
						updateQuery = updateQuery + "[" + pInfo.ColumnNames[columnCounter + 4] + "] = " + dis.readInt() + ",";
						break;
						
						case 5:
						updateQuery = updateQuery + "[" + pInfo.ColumnNames[columnCounter + 4] + "] = " + dis.readShort() + ",";
						break;
						
						case 6:
						case 7:
						updateQuery = updateQuery + "[" + pInfo.ColumnNames[columnCounter + 4] + "] = " + dis.readFloat() + ",";
						break;
						
						case 8:
						updateQuery = updateQuery + "[" + pInfo.ColumnNames[columnCounter + 4] + "] = " + dis.readDouble() + ",";
						break;
						
						case 9:
						case 10:
						case 11:
						case 15:
						case 93:
						{
							short yyyy = dis.readShort();
							short mm = dis.readShort();
							short dd = dis.readShort();
							short hh = dis.readShort();
							short mi = dis.readShort();
							short ss = dis.readShort();
							dis.readInt();
							String strColumnData = yyyy + "-" + (mm >= 10 ? ((Object) (Short.valueOf(mm))) : "0" + mm) + "-" + (dd >= 10 ? ((Object) (Short.valueOf(dd))) : "0" + dd) + " " + (hh >= 10 ? ((Object) (Short.valueOf(hh))) : "0" + hh) + ":" + (mi >= 10 ? ((Object) (Short.valueOf(mi))) : "0" + mi) + ":" + (ss >= 10 ? ((Object) (Short.valueOf(ss))) : "0" + ss);
							updateQuery = updateQuery + "[" + pInfo.ColumnNames[columnCounter + 4] + "] = '" + strColumnData + "',";
							break;
						}
					}
				}
		
				updateQuery = updateQuery.substring(0, updateQuery.length() - 1);
				// The trailing comma is cut above, and the row is matched on the two primary key
				// columns set up by createNewProfile.
				updateQuery = updateQuery + " where wdbvpSource =" + recordSource + " AND wdbvpRecID =" + recID;
				DatabaseHandler.getInstance().execSQL(updateQuery, pInfo.destination);
				return 1;
			}
			catch (Exception e)
			{
				System.out.println("\t Exception in RecordUpdate() " + e.toString());
				i = -1;
			}
		}
		return i;
	}
	
	/**
	 * Same update as the DataInputStream overload, reading from a CSSBufferedInputStream; both
	 * copies have to change together when the record layout changes.
	 */
	public static int recordUpdateInSyncProfile(ProfileInfo pInfo, CSSBufferedInputStream dis, int recordSource, int recID, int recDataLen)
	{
		int i;
		if (pInfo.destination == 1 && !CSSUtilities.isSDCardAvailable())
		{
			CSSUtilities.broadcastSDCardUnavailable();
			logHandler.getInstance().appendLogEntry("DBPH.recordUpdateInSyncProfile : Exit, Since no SD Card available for added profile.");
			i = -9999;
		}
		else
		{
			int length = pInfo.ColumnNames.length;
			try
			{
				int columnCount = length - 4;
				Vector<Integer> offsets = new Vector<Integer>();
				short shortStartOffset = dis.readShort();
				int intStartOffset;
				if (shortStartOffset >= 0)
					intStartOffset = shortStartOffset;
				else
					intStartOffset = 65536 + (int) shortStartOffset;
				offsets.add(new Integer(intStartOffset));
				for (int noOfColumns = intStartOffset / 2; noOfColumns - 1 > 0; noOfColumns--)
				{
					shortStartOffset = dis.readShort();
					int intStartOffset1;
					if (shortStartOffset >= 0)
						intStartOffset1 = shortStartOffset;
					else
						intStartOffset1 = 65536 + (int) shortStartOffset;
					offsets.add(new Integer(intStartOffset1));
				}
				
				String updateQuery = "Update [" + pInfo.ProfileName + "] set recordStatus=0, recordInfo ='',";
				for (short columnCounter = 0; columnCounter < columnCount; columnCounter++)
				{
					switch (pInfo.columnType[columnCounter + 4])
					{
						default:
							break;
						
						case -1:
						case 1:
						case 2:
						case 3:
						case 12:
						{
							int i1 = columnCounter + 1;
							int len;
							try
							{
								len = ((Integer) offsets.elementAt(i1)) - offsets.elementAt(columnCounter);
							}
							catch (Exception e)
							{
								len = recDataLen - offsets.elementAt(columnCounter);
							}
							byte strByteData[] = new byte[len];
							dis.read(strByteData, 0, len);
							strByteData = LE_TO_BE(strByteData, len);
							String strColumnData;
							if (len > 0)
								strColumnData = new String(strByteData, 0, len, "UTF-16BE").trim();
							else
								strColumnData = "";
							if (strColumnData.contains("'"))
								strColumnData = strColumnData.replaceAll("'", "''");
							updateQuery = updateQuery + "[" + pInfo.ColumnNames[columnCounter + 4] + "] = '" + strColumnData + "',";
							break;
						}
						
						case -7:
						updateQuery = updateQuery + "[" + pInfo.ColumnNames[columnCounter + 4] + "] = '" + String.valueOf(dis.readBoolean()) + "',";
						break;
						
						case -6:
						updateQuery = updateQuery + "[" + pInfo.ColumnNames[columnCounter + 4] + "] = " + dis.readByte() + ",";
						break;
						
						case 4:
						updateQuery = updateQuery + "[" + pInfo.ColumnNames[columnCounter + 4] + "] = " + dis.readInt() + ",";
						break;
						
						case 5:
						updateQuery = updateQuery + "[" + pInfo.ColumnNames[columnCounter + 4] + "] = " + dis.readShort() + ",";
						break;
						
						case 6:
						case 7:
						updateQuery = updateQuery + "[" + pInfo.ColumnNames[columnCounter + 4] + "] = " + dis.readFloat() + ",";
						break;
						
						case 8:
						updateQuery = updateQuery + "[" + pInfo.ColumnNames[columnCounter + 4] + "] = " + dis.readDouble() + ",";
						break;
						
						case 9:
						case 10:
						case 11:
						case 15:
						case 93:
						{
							short yyyy = dis.readShort();
							short mm = dis.readShort();
							short dd = dis.readShort();
							short hh = dis.readShort();
							short mi = dis.readShort();
							short ss = dis.readShort();
							dis.readInt();
							String strColumnData = yyyy + "-" + (mm >= 10 ? ((Object) (Short.valueOf(mm))) : "0" + mm) + "-" + (dd >= 10 ? ((Object) (Short.valueOf(dd))) : "0" + dd) + " " + (hh >= 10 ? ((Object) (Short.valueOf(hh))) : "0" + hh) + ":" + (mi >= 10 ? ((Object) (Short.valueOf(mi))) : "0" + mi) + ":" + (ss >= 10 ? ((Object) (Short.valueOf(ss))) : "0" + ss);
							updateQuery = updateQuery + "[" + pInfo.ColumnNames[columnCounter + 4] + "] = '" + strColumnData + "',";
							break;
						}
					}
				}
		
				updateQuery = updateQuery.substring(0, updateQuery.length() - 1);
				updateQuery = updateQuery + " where wdbvpSource =" + recordSource + " AND wdbvpRecID =" + recID;
				DatabaseHandler.getInstance().execSQL(updateQuery, pInfo.destination);
				return 1;
			}
			catch (Exception e)
			{
				System.out.println("\t Exception in RecordUpdate() " + e.toString());
				i = -1;
			}
		}
		return i;
	}
	
	/**
	 * Deletes one row, matched by source and record ID, from the table named profName. Returns -1
	 * for an empty name, destination -1 or any exception, -9999 when destination 1 needs external
	 * storage and its state is not "mounted", and 1 otherwise. This overload checks storage
	 * through Environment and sends no broadcast, unlike the overloads that take a ProfileInfo or
	 * a profile ID alone.
	 */
	public static int recordRemoveInSyncProfile(int ProfileID, String profName, int recordSource, int recID)
	{
		int i;
		try
		{
			String profileName = profName;
			if (profileName.length() == 0)
			{
				logHandler.getInstance().appendLogEntry("<DBPH:recordUpdateInSyncProfile> Profile with PID:" + ProfileID + " not found.");
				i = -1;
			}
			else
			{
				// The destination comes from the profile name, so the delete runs against the
				// database that holds that table.
				int type = getProfileDest(profName);
				if (type == -1)
				{
					logHandler.getInstance().appendLogEntry("<DBPH:recordRemoveInSyncProfile> Invalid Profile Destination");
					i = -1;
				}
				else if (type == 1 && !Environment.getExternalStorageState().equals("mounted"))
				{
					logHandler.getInstance().appendLogEntry("DBProfHandlr.addMultipleRecordData() : Exit, Since no SD Card available for added profile.");
					i = -9999;
				}
				else
				{
					String deleteQuery = "delete from '" + profileName.replace("'", "''") + "' where wdbvpSource =" + recordSource + " AND wdbvpRecID =" + recID;
					DatabaseHandler.getInstance().execSQL(deleteQuery, type);
					logHandler.getInstance().appendLogEntry("Record deleted from " +  profName);
					i = 1;
				}
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<07> DBProfHandlr.recordRemoveInSyncProfile() : " + e.toString());
			i = -1;
		}
		return i;
	}
	
	/**
	 * Deletes the row matching source and record ID from pInfo's table. Returns -9999 when
	 * destination 1 needs the SD card and it is unavailable (after broadcasting that), -1 after a
	 * logged exception, and 1 otherwise; the result is 1 whether or not a row matched.
	 */
	public static int recordRemoveInSyncProfile(ProfileInfo pInfo, int recordSource, int recID)
	{
		int i = 1;
		try
		{
			if (pInfo.destination == 1 && !CSSUtilities.isSDCardAvailable())
			{
				CSSUtilities.broadcastSDCardUnavailable();
				logHandler.getInstance().appendLogEntry("DBPH.addMultipleRecordData : Exit, Since no SD Card available for added profile.");
				i = -9999;
			}
			else
			{
				String deleteQuery = "delete from [" + pInfo.ProfileName + "] where wdbvpSource =" + recordSource + " AND wdbvpRecID =" + recID;
				DatabaseHandler.getInstance().execSQL(deleteQuery, pInfo.destination);
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<06> DBProfHandlr.recordRemoveInSyncProfile() : " + e.toString());
			i = -1;
		}
		return i;
	}
	
	/**
	 * Looks up the profile's name and destination from its ID, then deletes the row matching
	 * source and record ID. Returns -1 for an unknown profile, destination -1 or an exception,
	 * -9999 when destination 1 needs the SD card and it is unavailable, and 1 otherwise. A null
	 * name from the lookup fails at length() and also ends in -1 through the catch.
	 */
	public static int recordRemoveInSyncProfile(int ProfileID, int recordSource, int recID)
	{
		int i;
		try
		{
			String profileName = getProfileName(ProfileID);
			if (profileName.length() == 0)
			{
				logHandler.getInstance().appendLogEntry("<DBPH:recordUpdateInSyncProfile> Profile with PID:" + ProfileID + " not found.");
				i = -1;
			}
			else
			{
				int type = getProfileDest(ProfileID);
				if (type == -1)
				{
					logHandler.getInstance().appendLogEntry("<DBPH:recordRemoveInSyncProfile> Invalid Profile Destination");
					i = -1;
				}
				else if (type == 1 && !CSSUtilities.isSDCardAvailable())
				{
					CSSUtilities.broadcastSDCardUnavailable();
					logHandler.getInstance().appendLogEntry("DBPH.addMultipleRecordData : Exit, Since no SD Card available for added profile.");
					i = -9999;
				}
				else
				{
					String deleteQuery = "delete from '" + profileName.replace("'", "''") + "' where wdbvpSource =" + recordSource + " AND wdbvpRecID =" + recID;
					DatabaseHandler.getInstance().execSQL(deleteQuery, type);
					i = 1;
				}
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<06> DBProfHandlr.recordRemoveInSyncProfile() : " + e.toString());
			i = -1;
		}
		return i;
	}

	/**
	 * Removes a profile known by ID: its rows in DBVPSysTable, ackRemainTable, resendRecordsTab,
	 * GridInfo, PMDSysTable and ProfilePassword, then its table. Returns -1 when the destination
	 * is -1 or the name is empty, and 0 in every other case, including an ID not found in
	 * DBVPSysTable and a caught exception.
	 */
	public static int deleteProfile(int ProfileID)
	{
		int i = -1;
		String profileName = "";
		try
		{
			// isTableExists(int) checks for the ID in DBVPSysTable, not for the profile's own
			// table.
			if (isTableExists(ProfileID))
			{
				int type = getProfileDest(ProfileID);
				if (type == -1)
				{
					logHandler.getInstance().appendLogEntry("<DBPH:deleteProfile> Invalid Profile Destination");
					return i;
				}
				else
				{
					// The name is read before the DBVPSysTable row is deleted below, because
					// getProfileName looks it up in that row and the later deletes are keyed by
					// name.
					profileName = getProfileName(ProfileID);
					if (profileName.length() == 0)
					{
						logHandler.getInstance().appendLogEntry("<DBPH:recordRemoveInSyncProfile> Profile not found.");
						return i;
					}
					else
					{
						// System rows are cleared first, all on destination 0, whatever the
						// profile's own destination.
						DatabaseHandler.getInstance().execSQL("delete from DBVPSysTable where profileID =" + ProfileID,0);
						DatabaseHandler.getInstance().execSQL("delete from ackRemainTable where profileName ='" + profileName.replace("'", "''") + "'",0);
						DatabaseHandler.getInstance().execSQL("delete from resendRecordsTab where profileName ='" + profileName.replace("'", "''") + "'",0);
						DatabaseHandler.getInstance().execSQL("delete from GridInfo where profileName = '" + profileName.replace("'", "''") + "'",0);
						DatabaseHandler.getInstance().execSQL("delete from PMDSysTable where ProfileName = '" + profileName.replace("'", "''") + "'",0);
						DatabaseHandler.getInstance().execSQL("delete from ProfilePassword Where profileId = " + ProfileID,0);
						// dropTableIfEmpty runs before the storage check, so it is attempted even
						// when the profile's table itself cannot be dropped.
						BackupHandler.dropTableIfEmpty(profileName, type);	
						 // The storage check applies whatever the destination; when the SD card is
						 // missing the system rows are already gone but the table is kept, and
						 // this is logged as a partial delete.
						 if (!CSSUtilities.isSDCardAvailable())
						 {
							 logHandler.getInstance().appendLogEntry(" Profile " + profileName + " with ID " + ProfileID  + " partially deleted as SD Card was unavailable.");
						 }
						 else
						 {
							 DatabaseHandler.getInstance().execSQL("drop table '" + profileName.replace("'", "''") + "'", type);
							 logHandler.getInstance().appendLogEntry(" Profile " + profileName + " with ID " + ProfileID + " deleted Successfully.");
						 }
						} 
				}
			}
			else
			{
				logHandler.getInstance().appendLogEntry(" Profile not present with ID " + ProfileID + ", delete request ignored.");
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<07><DBProfHandlr.deleteProfile()><" + ProfileID + ":" + profileName + ">: " + e.toString());
		}
		return 0;
	}

	/**
	 * Removes a profile known by name: its DBVPSysTable and GridInfo rows and its table. Returns
	 * -1 for an empty name or destination -1, and 0 otherwise, including when no profile of that
	 * name exists and after a caught exception.
	 */
	public static int deleteLocalProfile(int ProfileID, String ProfileName)
	{
		int i = -1;
		try
		{
			if (ProfileName.length() == 0)
			{
				logHandler.getInstance().appendLogEntry("<DBPH:recordRemoveInSyncProfile> Profile not found.");
				return i;
			}
			else {
					// isTableExists(String) compares names ignoring case, so a request in
					// different case still matches the stored profile.
					if (isTableExists(ProfileName))
					{
						int type = getProfileDest(ProfileName);
						if (type == -1)
						{
							logHandler.getInstance().appendLogEntry("<DBPH:deleteProfile> Invalid Profile Destination");
							return i;
						}
						else {
							DatabaseHandler.getInstance().execSQL("delete from DBVPSysTable where profileName = '" + ProfileName.replace("'", "''") + "'",0);
							DatabaseHandler.getInstance().execSQL("delete from GridInfo where profileName = '" + ProfileName.replace("'", "''") + "'",0);
							DatabaseHandler.getInstance().execSQL("drop table '" + ProfileName.replace("'", "''") + "'", type);
							BackupHandler.dropTableIfEmpty(ProfileName, type);
							logHandler.getInstance().appendLogEntry(" Profile " + ProfileName + " with ID " + ProfileID + " deleted Successfully.");								
						} 
					}
					else
					{
						logHandler.getInstance().appendLogEntry(" Profile not present with ID " + ProfileID + ", delete request ignored.");
					}
		    	}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<88><DBProfHandlr.deleteLocalProfile()><" + ProfileID + ":" + ProfileName + ">: " + e.toString());
		}
		return 0;
	}

	/**
	 * Returns the titles of forms in FormInfo whose FormID is not in SyncSettings' invisible list.
	 * The array is first sized to all rows, then copied into a shorter one when any were skipped;
	 * five forms with two hidden give a three-element array. Returns null on an exception.
	 */
	public static String[] getFormNamesForStartup()
	{
		String FormNames[] = null;
		try
		{
			Cursor c = null;
			c = DatabaseHandler.getInstance().rawQuery("Select FormTitle, FormID from FormInfo", 0);
			FormNames = new String[c.getCount()];
			c.moveToFirst();
			int i = 0;
			// The invisible list holds FormIDs, checked against column 1 of each row.
			Vector<Integer> Vector4Id = SyncSettings.getInstance().getInvisibleIds();
			for (; !c.isAfterLast(); c.moveToNext())
			if (!Vector4Id.contains(c.getInt(1)))
			{
				FormNames[i] = c.getString(0);
				i++;
			}

			c.close();
			String temp[] = new String[i];
			// Trimming is needed because skipped rows leave null slots at the end of the full-size
			// array.
			if (FormNames.length != i)
			{
				for (int j = 0; j < i; j++)
					temp[j] = FormNames[j];

				FormNames = temp;
				temp = null;
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("FormHandler.getFormNames : Exception : " + e);
		}
		return FormNames;
	}
	
	
	/**
	 * Returns visible forms as [title, profile name] pairs, ordered by SyncSettings' sort order: 0
	 * in table order, 1 by title ascending, 2 by title descending. As with getFormNamesForStartup,
	 * the array is trimmed when invisible forms are skipped; null on an exception.
	 */
	public static String[][] getFormNames()
	{
		String FormNames[][] = null;
		try
		{
			Cursor c = null;
			String query = "";
			int sortorder = SyncSettings.getInstance().getSortOrder();
			// Any sort order other than 0, 1 or 2 leaves the query empty.
			if (sortorder == 0)
				query = "Select ProfileID , FormTitle, FormID from FormInfo";
			else if (sortorder == 1)
				query = "Select ProfileID , FormTitle, FormID from FormInfo Order by FormTitle ASC";
			else if (sortorder == 2)
				query = "Select ProfileID , FormTitle, FormID from FormInfo Order by FormTitle DESC";
			
			c = DatabaseHandler.getInstance().rawQuery(query,0);
			FormNames = new String[c.getCount()][2];
			c.moveToFirst();
			int i = 0;
			Vector<Integer> Vector4Id = SyncSettings.getInstance().getInvisibleIds();
			for ( ; !c.isAfterLast(); c.moveToNext())
			if (!Vector4Id.contains(c.getInt(2)))
			{
					FormNames[i][0] = c.getString(1);
					// The profile name comes from a separate DBVPSysTable lookup per visible row.
					FormNames[i][1] = getProfileName(c.getInt(0));
					i++;
			}		
			
			// Same trimming as in getFormNamesForStartup, with both halves of each pair copied.
			String temp[][] = new String[i][2];
			if (FormNames.length != i)
			{
				for (int j = 0; j < i; j++)
				{
					temp[j][0] = FormNames[j][0];
					temp[j][1] = FormNames[j][1];
				}
				FormNames = temp;
				temp = null;
			}
			c.close();
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("FormHandler.getFormNames : Exception : " + e);
		}
		return FormNames;
	}
				
	/**
	 * Clears every profile returned by getProfileNamesWithTypeForDelete: a first pass removes the
	 * rows referring to each profile in the form, grid, precision, image and profile tables, and a
	 * second pass drops the profile tables themselves except SampleDatabase. With app type 2 all
	 * forms are cleared up front as well. Returns true in every case, including when no profiles
	 * are found and when an exception stops the loops part way, which is logged.
	 */
	public static boolean removeAllProfiles()
	{
		try
		{
			String profileNamesWithType[][] = getProfileNamesWithTypeForDelete();
			// A null list means there is nothing to delete, so the passwords below are not cleared
			// either.
			if (profileNamesWithType == null)
			{
				logHandler.getInstance().appendLogEntry("No profiles found to delete.");
				return true;
			}
			
			// For app type 2 each form's extra info is removed through CSSUtilities before its
			// tables are emptied; the FormIDs handled are collected in log for the log entry.
			if (SyncSettings.getInstance().getAppType() == 2)
			{
				String log = "<Rmv_Extra_Frm><";
				try{
				Cursor cursor4FormId = DatabaseHandler.getInstance().rawQuery("select FormID from FormInfo",0);
				if (cursor4FormId != null)
				{
					cursor4FormId.moveToFirst();
					for (; !cursor4FormId.isAfterLast(); cursor4FormId.moveToNext())
					{
						CSSUtilities.removeExtraFormInfo(cursor4FormId.getInt(0));
						log += cursor4FormId.getInt(0) + ",";
					}
				}

				log += ">";
				DatabaseHandler.getInstance().execSQL("delete from FormGridInfo",0);
				DatabaseHandler.getInstance().execSQL("delete from FormDetails",0);
				DatabaseHandler.getInstance().execSQL("delete from FormInfo",0);
				DatabaseHandler.getInstance().execSQL("delete from FormPassword",0);
				logHandler.getInstance().appendLogEntry(log);
				}catch(Exception e)
				{
					logHandler.getInstance().appendLogEntry(e.toString() + log);	
				}
			}
			
			// Form and profile passwords are cleared for every profile before the per-profile
			// passes.
			DatabaseHandler.getInstance().execSQL("delete from FormPassword",0);

			DatabaseHandler.getInstance().execSQL("delete from ProfilePassword",0);
			int i = 0;
			do
			{
				// Once the first pass has covered all profiles, the index is reset and the second
				// pass drops each table on the destination stored with it; SampleDatabase's table
				// is kept.
				if (i >= profileNamesWithType.length)
				{
					i = 0;
					do
					{
						if (i >= profileNamesWithType.length)
							break;
						// Element [i][1] is the profile type text, parsed as the destination for
						// the drop.
						if (!profileNamesWithType[i][0].equals("SampleDatabase"))
							DatabaseHandler.getInstance().execSQL("drop table '" + profileNamesWithType[i][0].replace("'", "''") + "'", Integer.parseInt(profileNamesWithType[i][1]));
						i++;
					}
					while (true);
					break;
				}
				// The broadcast has to come before the DBVPSysTable row is deleted below, since
				// getProfileID looks the ID up in that row.
				CSSUtilities.broadcastProfileDelete(getProfileID(profileNamesWithType[i][0]));				
				// Order matters: FormDetails and FormGridInfo are cleared before FormInfo because
				// their subqueries find FormIDs through FormInfo, and every subquery resolves the
				// profile ID through DBVPSysTable, whose row goes last.
				DatabaseHandler.getInstance().execSQL("delete from FormDetails where FormID in (Select FormID from FormInfo where ProfileID in (select profileId from DBVPSysTable where profileName = '" + profileNamesWithType[i][0].replace("'", "''") + "'))",0);				
				DatabaseHandler.getInstance().execSQL("delete from FormGridInfo where FormID in (Select FormID from FormInfo where ProfileID in (select profileId from DBVPSysTable where profileName = '" + profileNamesWithType[i][0].replace("'", "''") + "'))",0);
				DatabaseHandler.getInstance().execSQL("delete from FormInfo where ProfileID in (select profileId from DBVPSysTable where profileName = '" + profileNamesWithType[i][0].replace("'", "''") + "')",0);				
				DatabaseHandler.getInstance().execSQL("delete from GridInfo where profileName = '" + profileNamesWithType[i][0].replace("'", "''") + "'",0);
				DatabaseHandler.getInstance().execSQL("delete from PMDSysTable where profileName = '" + profileNamesWithType[i][0].replace("'", "''") + "'",0);
				DatabaseHandler.getInstance().execSQL("delete from Images where ProfileID in (select profileId from DBVPSysTable where profileName = '" + profileNamesWithType[i][0].replace("'", "''") + "')",0);
				DatabaseHandler.getInstance().execSQL("delete from DBVPSysTable where profileName = '" + profileNamesWithType[i][0].replace("'", "''") + "'",0);
				// dropTableIfEmpty runs for each profile in the first pass, before its table is
				// dropped in the second.
				BackupHandler.dropTableIfEmpty(profileNamesWithType[i][0], Integer.parseInt(profileNamesWithType[i][1]));
				i++;
			}
			while (true);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<08> DBProfHandlr.removeAllProfiles() : " + e.toString());
		}
		return true;
	}
	
	/**
	 * Replaces a profile's grid layout text: the old GridInfo row is deleted and one row inserted,
	 * so through this method each profile keeps one row. A result of -2 from the delete is taken
	 * as the table being absent, and it is created before the insert. Returns false only when an
	 * exception reaches the catch.
	 */
	public static boolean storeGridInfo(String profileName, String GridInfoString)
	{
		boolean res;
		try
		{
			if (DatabaseHandler.getInstance().execSQLForRetry("delete from GridInfo where profileName ='" + profileName.replace("'", "''") + "'", 0) == -2)
				DatabaseHandler.getInstance().execSQL("create table GridInfo ( profileName text, gridInfoString text)", 0);
			DatabaseHandler.getInstance().execSQL("Insert into GridInfo Values('" + profileName.replace("'", "''") + "','" + GridInfoString + "')", 0);
			res = true;
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<11> DBProfHandlr.storeGridInfo() : " + e.toString());
			res = false;
		}
		return res;
	}
	
	/**
	 * Deletes a profile's GridInfo row, creating the table when the delete returns -2 so later
	 * reads and inserts find it; true unless an exception is caught.
	 */
	public static boolean deleteGridInfoEntry(String profileName)
	{
		boolean res;
		try
		{
			if (DatabaseHandler.getInstance().execSQLForRetry("delete from GridInfo where profileName ='" + profileName.replace("'", "''") + "'", 0) == -2)
				DatabaseHandler.getInstance().execSQL("create table GridInfo ( profileName text, gridInfoString text)", 0);
			res = true;
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<11> DBProfHandlr.deleteGridInfoEntry() : " + e.toString());
			res = false;
		}
		return res;
	}
	
	/**
	 * Empties the whole GridInfo table, creating it when the delete returns -2; true unless an
	 * exception is caught.
	 */
	public static boolean deleteAllGridInfoEntry(String profileName)
	{
		boolean res;
		try
		{
			if (DatabaseHandler.getInstance().execSQLForRetry("delete from GridInfo", 0) == -2)
				DatabaseHandler.getInstance().execSQL("create table GridInfo ( profileName text, gridInfoString text)", 0);
			res = true;
		}
	catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<11> DBProfHandlr.deleteGridInfoEntry() : " + e.toString());
			res = false;
		}
		return res;
	}

	/**
	 * Returns the stored grid layout text for a profile as getSingleValue gives it, or null after
	 * an exception.
	 */
	public static String getGridInfoString(String profileName)
	{
		String obj = null;
		try
		{
			obj = DatabaseHandler.getInstance().getSingleValue("select gridInfoString from GridInfo where profileName = '" + profileName.replace("'", "''") + "'",0);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("Unable to get GridInfo for " + profileName);
			obj = null;
		}
		return obj;
	}

	/**
	 * Empties ackRemainTable on destination 0; errors are logged and not rethrown.
	 */
	public static void resetAckTable()
	{
		try
		{
			DatabaseHandler.getInstance().execSQL("delete from ackRemainTable", 0);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("DBProflHandlr.resetAckTable() : " + e.toString());
		}
	}
	
	/**
	 * Empties resendRecordsTab on destination 0; errors are logged and not rethrown.
	 */
	public static void resetResendTable()
	{
		try
		{
			DatabaseHandler.getInstance().execSQL("delete from resendRecordsTab", 0);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("DBProflHandlr.resetResendTable() : " + e.toString());
		}
	}
	
	// Swaps the bytes of each pair (UTF-16LE to UTF-16BE order)
	public static byte[] LE_TO_BE(byte Data[], int size)
	{
		// Expects size to be even and no larger than Data.length, since each step reads two bytes;
		// {A, B, C, D} comes back as {B, A, D, C} in a new array, and Data is left unchanged.
		byte newByteData[] = new byte[size];
		for (int i = 0; i < size; i++)
		{
			newByteData[i] = Data[i + 1];
			i++;
			newByteData[i] = Data[i - 1];
		}
		
		return newByteData;
	}
	
	 
	/**
	 * Returns the names of all columns of a profile table, bookkeeping columns included, in table
	 * order. Returns null for destination -1 or when the query fails; the finally block closes the
	 * cursor on both paths.
	 */
	public static String[] getColumnNames(String tableName)
	{
		String[] columnNames = null;
		Cursor cursorForTable = null;
		try
		{
			int i = 0;
			try
			{
				int type = getProfileDestByName(tableName, "DBPH.getColumnNames()");
				if (type == -1)
				{
					logHandler.getInstance().appendLogEntry("<DBPH:getColumnNames> Invalid Profile Destination");
				}
				else
				{
					cursorForTable = DatabaseHandler.getInstance().rawQuery("PRAGMA table_info('" + tableName.replace("'", "''") + "')", type);
					columnNames = new String[cursorForTable.getCount()];
					cursorForTable.moveToFirst();
					for (; !cursorForTable.isAfterLast(); cursorForTable.moveToNext())
					{
						columnNames[i] = cursorForTable.getString(1);
						i++;
					}
				}
			}
			catch (Exception e)
			{
				logHandler.getInstance().appendLogEntry("<09> DBProfHandlr.getColumnNames() : " + e.toString());
			}
		}
		finally
		{
			if (cursorForTable != null)
				cursorForTable.close();
		}
		return columnNames;
	}
	
	/**
	 * Returns one more than the largest value in ColumnName, e.g. 41 gives 42. When the table is
	 * empty MAX yields no number, the parse fails, and the result is 0, as it is after any other
	 * exception.
	 */
	public static long getNextAutoNumber(int Destination, String ProfileName, String ColumnName)
	{
		long l = 0L;
		try
		{
			String value = DatabaseHandler.getInstance().getSingleValue("Select MAX([" + ColumnName + "])+1 from " + ProfileName, Destination);
			l = Long.parseLong(value + "");
		}
		catch (Exception e)
		{
		}
		return l;
	}
	
	/**
	 * Reads the stored auto-number list for a profile and shifts each index by 4 so it lines up
	 * with the table's columns; "0,2" gives [4, 6]. Tokens that fail to parse are skipped, and a
	 * missing or empty list gives an empty vector rather than null.
	 */
	public static Vector<Short> getAutoNoInfo(String profileName)
	{
		Vector<Short> autoinfo = new Vector<Short>();
		try
		{
			String info = DatabaseHandler.getInstance().getSingleValue("select autoNumberInfo from DBVPSysTable where profileName ='" + profileName.replace("'", "''") + "'",0);
			if (info != null)
			{
				if (info.length() > 0)
				{
					StringTokenizer tokenizer = new StringTokenizer(info, ",");
					while (tokenizer.hasMoreTokens())
					{
						try
						{
							autoinfo.add(new Short((short) (Short.parseShort(tokenizer.nextToken()) + 4)));
						}
						catch (Exception e)
						{
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("DBProHandlr.getAutoNoInfo() : " + e.toString());
		}
		
		return autoinfo;
	}
	
	public static String[] getColumnType(String tableName)
	{
		String[] columnType = null;
		try
		{
			int i = 0;
			int type = getProfileDestByName(tableName, "DBPH.getColumnType()");
			if (type != -1)
			{
				Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("PRAGMA table_info('" + tableName.replace("'", "''") + "')", type);
				columnType = new String[cursorForTable.getCount()];
				for (cursorForTable.moveToFirst(); !cursorForTable.isAfterLast(); cursorForTable.moveToNext())
				{
					columnType[i] = cursorForTable.getString(2);
					i++;
				}
				
				cursorForTable.close();
			}
			else
			{
				logHandler.getInstance().appendLogEntry("<DBPH:getColumnType> Invalid Profile Destination");
				columnType = null;
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getColumnType(" + tableName + ")>: " + e.toString());
		}
		return columnType;
	}
	
	/**
	 * Returns every profile name in DBVPSysTable in table order; null when the query fails.
	 */
	public static String[] getProfileNames()
	{
		String[] profileNames = null;
		int i = 0;
		try
		{
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("select profileName from DBVPSysTable",0);
			profileNames = new String[cursorForTable.getCount()];
			cursorForTable.moveToFirst();
			for (; !cursorForTable.isAfterLast(); cursorForTable.moveToNext())
			{
				profileNames[i] = cursorForTable.getString(0);
				i++;
			}
			cursorForTable.close();
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<11> DBProfHandlr.getColumnNames() : " + e.toString());
		}
		return profileNames;
	}

	/**
	 * Same as getProfileNames but limited to profiles with ID 0 or below.
	 */
	public static String[] getLocalProfileNames()
	{
		String[] profileNames = null;
		int i = 0;
		try
		{
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("select profileName from DBVPSysTable where profileID <= 0",0);
			profileNames = new String[cursorForTable.getCount()];
			cursorForTable.moveToFirst();
			for (; !cursorForTable.isAfterLast(); cursorForTable.moveToNext())
			{
				profileNames[i] = cursorForTable.getString(0);
				i++;
			}
			cursorForTable.close();
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<11> DBProfHandlr.getLocalProfileNames() : " + e.toString());
		}
		return profileNames;
	}
	
	
	/**
	 * Returns [name, profile type, resend count] for each profile, ordered by name per
	 * SyncSettings' sort order (0 table order, 1 ascending, 2 descending). Returns null when there
	 * are no rows or on an exception. logstr records how far the method got and is written to the
	 * log on failure, e.g. "12467###" means the third row failed.
	 */
	public static String[][] getProfileNamesWithType()
	{
		String[][] profileNamesWithType = null;
		String logstr = "1";
		 
		try
		{
			Cursor cursorForTable;
			int sortorder = SyncSettings.getInstance().getSortOrder();
			String query = "";
			if (sortorder == 0)
				query = "select profileName, profileType from DBVPSysTable";
			else if (sortorder == 1)
				query = "select profileName, profileType from DBVPSysTable Order by profileName ASC";
			else if (sortorder == 2)
				query = "select profileName, profileType from DBVPSysTable Order by profileName DESC";
			
			cursorForTable = DatabaseHandler.getInstance().rawQuery(query,0);
			logstr = logstr  + "2";
			if (cursorForTable == null)
			{
				logstr = logstr + "3";
			}
			else
			{
				logstr = logstr + "4";
				int tempcnt =cursorForTable.getCount();
				if (tempcnt >= 1)
				{
					logstr = logstr + "6";
					cursorForTable.moveToFirst();
					logstr = logstr + "7";
					profileNamesWithType = new String[tempcnt][3];
					for (int cnt=0;cnt< tempcnt; cnt++)
					{
						logstr = logstr + "#";
						profileNamesWithType[cnt][0] = cursorForTable.getString(0);
						profileNamesWithType[cnt][1] = cursorForTable.getString(1);
						// The third element is the count of the profile's rows in
						// resendRecordsTab, stored as text.
						profileNamesWithType[cnt][2] = getResendRecordCount(profileNamesWithType[cnt][0]) + "";
						cursorForTable.moveToNext(); 
					}
					logstr = logstr + "10";
					cursorForTable.close();
				}
				else
				{
					logstr = logstr + "5";
					cursorForTable.close();
				}
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getProfileNamesWithType><" + logstr + ">: " + e.toString());
		}
		return profileNamesWithType;
	}
	
	/**
	 * Returns [name, profile type] for profiles removeAllProfiles may delete: IDs above 0 for app
	 * type 2 and above 2 otherwise, with SampleDatabase removed for app type 2. Returns null when
	 * no rows match or none remain after that removal, and on an exception; logstr traces progress
	 * for the log as in getProfileNamesWithType.
	 */
	public static String[][] getProfileNamesWithTypeForDelete()
	{
		String[][] profileNamesWithType = null;
		Vector<String> profNames = new Vector<String>();
		Vector<String> profType = new Vector<String>();
		String logstr = "1";
		try
		{
			Cursor cursorForTable;
			if (SyncSettings.getInstance().getAppType() == 2)
				cursorForTable = DatabaseHandler.getInstance().rawQuery("select profileName,profileType from DBVPSysTable where profileID > 0",0);
			else
				cursorForTable = DatabaseHandler.getInstance().rawQuery("select profileName,profileType from DBVPSysTable where profileID > 2",0);
				
			logstr = logstr + "2";
			if (cursorForTable == null)
			{
				logstr = logstr + "3";
			}
			else
			{
				logstr = logstr + "4";
				int tempcnt =cursorForTable.getCount();
				if (tempcnt >= 1)
				{
					logstr = logstr + "6";
					cursorForTable.moveToFirst();
					logstr = logstr + "7";
					while(!cursorForTable.isAfterLast())
                    {
                        logstr = logstr + "*";
                        profNames.add(cursorForTable.getString(0));
                        profType.add(cursorForTable.getString(1));
						cursorForTable.moveToNext(); 
                    }
					
					// profNames and profType are parallel vectors, so the type is removed at the
					// name's index to keep them aligned.
					if(SyncSettings.getInstance().getAppType() == 2)
					{
						if(profNames.contains("SampleDatabase"))
						{
							logstr = logstr + "8";
							int tempIndex = profNames.indexOf("SampleDatabase");
							profNames.removeElement("SampleDatabase");
							profType.removeElementAt(tempIndex);	
						}
					}
					
					// An empty list after the removal returns null, which removeAllProfiles reads
					// as nothing to delete.
					int size = profNames.size();
					if (size < 1)
					{
						cursorForTable.close();
						return null;
					}
					
					logstr = logstr + "9";
					profileNamesWithType = new String[size][2];
					for (int cnt=0; cnt< size; cnt++)
					{
						logstr = logstr + "#";
						profileNamesWithType[cnt][0] = profNames.elementAt(cnt).toString();
						profileNamesWithType[cnt][1] = profType.elementAt(cnt).toString();
					}
					logstr = logstr + "10";
					cursorForTable.close();
				}
				else
				{
					logstr = logstr + "5";
					cursorForTable.close();
				}
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getProfileNamesWithTypeForDelete><" + logstr + ">: " + e.toString());
		}
		return profileNamesWithType;
	}
	
	/**
	 * Returns the row count of a profile table, or 0 for type -1, a non-numeric result or an
	 * exception.
	 */
	public static int getRecordCountFromCurrentProfile(String profileName, int type)
	{
		int recCount = 0;
		try
		{
		
			if (type == -1)
			{
				logHandler.getInstance().appendLogEntry("<DBPH:getColumnType> Invalid Profile Destination");
			}
			else
			{
				String count = DatabaseHandler.getInstance().getSingleValue("select COUNT(*) from [" + profileName + "]", type);
				recCount = Integer.parseInt(count);
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getRecordCountFromCurrentProfile><" + profileName + "><" + type + ">: " + e.toString());
		}
		return recCount;
	}
	
	/**
	 * Counts every column of the profile table, the four bookkeeping columns included; 0 for
	 * destination -1 or on an exception.
	 */
	public int getColumnCountFromProfile(String profileName)
	{
		int columnCount = 0;
		try
		{
			int type = getProfileDestByName(profileName, "DBVP.getColumnCountFromProfile");
			if (type == -1)
			{
				logHandler.getInstance().appendLogEntry("<DBPH:getColumnCountFromProfile> Invalid Profile Destination");
				columnCount = 0;
			}
			else
			{
				Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("PRAGMA table_info('" + profileName.replace("'", "''") + "')", type);
				columnCount = cursorForTable.getCount();
				cursorForTable.close();
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<09> DBProfHandlr.getColumnNames() : " + e.toString());
		}
		return columnCount;
	}
	
	/**
	 * Runs a search query and returns how many rows it yields, or 0 for type -1 or on an
	 * exception. profileName appears only in the log entry.
	 */
	public static int getRecordCountForFind(String query, String profileName, boolean isCase, int type)
	{
		int i = 0;
		try
		{
			if (type == -1)
			{
				logHandler.getInstance().appendLogEntry("<DBPH:getRecordCountForFind> Invalid Profile Destination");
			}
			else
			{
				if (isCase)
					DatabaseHandler.getInstance().execSQL("PRAGMA case_sensitive_like=ON", type);
				else
					DatabaseHandler.getInstance().execSQL("PRAGMA case_sensitive_like=OFF", type);
					
				Cursor c = DatabaseHandler.getInstance().rawQuery(query, type);
				if (c != null)
				{
					int recCount = c.getCount();
					c.close();
					i = recCount;
				}
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getRecordCountForFind(" + query + "," + profileName + ")>:" + e.toString());
		}
		return i;
	}

	/**
	 * Runs sampleQuery with the profile's stored sort clause and a page window appended;
	 * startIndex 20 and limit 10 return rows 21 to 30 of the sorted result. Returns null on an
	 * exception.
	 */
	public static Cursor getCurrentProfileDataByRowsForForm(String ProfileName, String sampleQuery, int startIndex, int limit, int destination)
	{
		Cursor c = null;
		try
		{
			String query = getSortQuery(ProfileName);
			if (query == null)
				query = "";
			// The stored clause is appended as text, so sampleQuery must end where an ORDER BY or
			// LIMIT may follow.
			query = sampleQuery + query+ " limit " + startIndex + "," + limit;
			c = DatabaseHandler.getInstance().rawQuery(query,destination);
			// getCount makes the cursor run its query here, so a failing query is caught and
			// logged in this method instead of at the caller.
			c.getCount();
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getCurrentProfileDataByRows()>" + "<" + sampleQuery + ">" + "<" + startIndex + ">" + "<" + limit + ">:" + e.toString());
		}
		return c;
	}
	
	/**
	 * Returns the sort clause saved for the profile in DBVPSysTable, as getSingleValue gives it,
	 * or "" after an exception; callers check for null as well.
	 */
	public static String getSortQuery(String ProfileName)
	{
		String s = "";
		try
		{
			s = DatabaseHandler.getInstance().getSingleValue("select sortQuery from DBVPSysTable where profileName = '"+ ProfileName.replace("'", "''") + "'",0);
		}
		catch (Exception e) {}
		return s;
	}
	
	
	/**
	 * Same paging as getCurrentProfileDataByRowsForForm: sampleQuery, stored sort clause, then
	 * LIMIT startIndex,limit; null on an exception.
	 */
	public static Cursor getCurrentProfileDataByRows(String ProfileName, String sampleQuery,int startIndex, int limit, int destination)
	{
		Cursor c = null;
		try
		{
			String query = getSortQuery(ProfileName);
			if (query == null)
				query = "";
		
			query = sampleQuery + query + " limit "+ startIndex+ "," + limit;
			c = DatabaseHandler.getInstance().rawQuery(query,destination);
			c.getCount();
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBPH.getCurrentProfileDataByRows()>" + "<" + sampleQuery + ">" + "<" + startIndex + ">" + "<" + limit + ">:" + e.toString());
		}
		return c;
	}
	
	/**
	 * Pages a search result like getCurrentProfileDataByRows, after setting case_sensitive_like on
	 * the destination so LIKE in sampleQuery follows isCase; null on an exception.
	 */
	public static Cursor getCurrentProfileDataForFindResult(String sampleQuery, boolean isCase, String profName, int startIndex, int limit, int destination)
	{
		Cursor c = null;
		try
		{
			String query = getSortQuery(profName);
			if (query == null)
				query = "";
		
			query = sampleQuery + query + " limit " + startIndex+ "," + limit;
			if (isCase)
				DatabaseHandler.getInstance().execSQL("PRAGMA case_sensitive_like=ON", destination);
			else
				DatabaseHandler.getInstance().execSQL("PRAGMA case_sensitive_like=OFF", destination);
				
			c = DatabaseHandler.getInstance().rawQuery(query,destination);
			c.getCount();
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBPH.getCurrentProfileDataForFindResult>" + "<" + (sampleQuery) + ">" + "<" + (isCase) + ">" + (e.toString()));
		}
		return c;
	}
	
	/**
	 * Returns every column of one record as text for resending, with FLOAT, REAL and DOUBLE
	 * columns formatted to four decimals in US format, e.g. 3.14159 becomes "3.1416". When the
	 * destination cannot be verified or the record is gone, it returns a one-element array holding
	 * a message string instead. A column that fails to read leaves its slot null; other exceptions
	 * give null.
	 */
	public static String[] getRecordDataForResend(int recordSource, int recordID, String profileName)
	{
		String[] recordData = null;
		try
		{
			// getProfileDestWithVerify signals an unusable destination with -999, not the -1 used
			// elsewhere in this class.
			int type = DatabaseHandler.getInstance().getProfileDestWithVerify(profileName);
			if (type == -999)
			{
				logHandler.getInstance().appendLogEntry("<DBPH:getRecordData> Invalid Profile Destination");
				recordData = new String[1];
				recordData[0] = "CellicaMessage:Delete Ack remain entry for this profile";
			}
			else
			{
				short colTypes[] = getColumnType(profileName, type);
				Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("select * from [" + profileName + "] where wdbvpSource = " + recordSource + " AND wdbvpRecID = " + recordID, type);
				cursorForTable.moveToFirst();
				// A missing row gets the same one-element message as an unusable destination, so
				// the caller handles both alike.
				if (cursorForTable.getCount() == 0)
				{
					recordData = new String[1];
					recordData[0] = "CellicaMessage:Delete Ack remain entry for this profile";
				}
				else
				{
					recordData = new String[cursorForTable.getColumnCount()];
					for (int i = 0; i < cursorForTable.getColumnCount(); i++)
					try
					{
						switch (colTypes[i])
						{
							case 6:
							case 7:
							case 8:
							recordData[i] = String.format(Locale.US,"%.4f", cursorForTable.getDouble(i));
							break;
										
							default:
							recordData[i] = cursorForTable.getString(i);
							break;
						}
					}
					catch (Exception e) {}
					
					cursorForTable.close();
				}
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<13> DBProfHandlr.getRecordData() : " + e.toString());
		}
		return recordData;
	}
	
	/**
	 * Returns every column of one record as text, with numeric user columns formatted without
	 * grouping and with up to 15 fraction digits, so 2.50 becomes "2.5" and 1234567.0 becomes
	 * "1234567". Returns null for type -1 or on an exception. If no row matches, each read fails
	 * and its slot stays null.
	 */
	public static String[] getRecordData(int recordSource, int recordID, String profileName, int type)
	{
		String[] recordData = null;
		// US symbols keep the decimal separator a dot whatever the device locale.
		DecimalFormat dFormat = new DecimalFormat();
		dFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		dFormat.setMaximumFractionDigits(15);
		dFormat.setMinimumFractionDigits(0);
		dFormat.setGroupingUsed(false);
		try
		{
			if (type != -1)
			{
				short colTypes[] = getColumnType(profileName, type);
				Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("select * from [" + profileName + "] where wdbvpSource = " + recordSource + " AND wdbvpRecID = " + recordID, type);
				recordData = new String[cursorForTable.getColumnCount()];
				cursorForTable.moveToFirst();
				for (int i = 0; i < cursorForTable.getColumnCount(); i++)
				try
				{
					switch (colTypes[i])
					{
						case 2:
						case 3:
						case 6:
						case 7:
						case 8:
						// The four bookkeeping columns are returned as raw text even when their
						// declared type is numeric.
						if (i < 4)
							recordData[i] = cursorForTable.getString(i);
						else
							recordData[i] = dFormat.format(cursorForTable.getDouble(i));
						break;
						
						default:
						recordData[i] = cursorForTable.getString(i);
						break;
					}
				}
				catch (Exception e) {}
				
				cursorForTable.close();
			}
			else
			{
				logHandler.getInstance().appendLogEntry("<DBPH:getRecordData> Invalid Profile Destination");
				recordData = null;
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<13> DBProfHandlr.getRecordData() : " + e.toString());
		}
		return recordData;
	}
	
	/**
	 * True when the table has at least one row with this source and record ID; false when none
	 * matches or the query fails.
	 */
	public static boolean isRecordExists(int recordSource, int recordID, String profileName, int type)
	{
		boolean moveToFirst;
		try
		{
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("select * from [" + profileName + "] where wdbvpSource = " + recordSource + " AND wdbvpRecID = " + recordID, type);
			moveToFirst = cursorForTable.moveToFirst();
			cursorForTable.close();
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<13> DBProfHandlr.isRecordExists() : " + e.toString());
			moveToFirst = false;
		}
		return moveToFirst;
	}

	/**
	 * Same check as the overload above, with the table name and destination looked up from the
	 * profile ID.
	 */
	public static boolean isRecordExists(int recordSource, int recordID, int profileId)
	{
		boolean moveToFirst;
		try
		{
			String profileName = getProfileName(profileId);
			int destination = getProfileDest(profileId);
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("select * from [" + profileName + "] where wdbvpSource = " + recordSource + " AND wdbvpRecID = " + recordID, destination);
			moveToFirst = cursorForTable.moveToFirst();
			cursorForTable.close();
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<13> DBProfHandlr.isRecordExists() : " + e.toString());
			moveToFirst = false;
		}
		return moveToFirst;
	}

	/**
	 * Returns record ID, source and the x and y columns for a chart page. SQLite reads LIMIT
	 * From,To as offset and count, so To is a number of rows, not an end index. Exceptions are not
	 * caught here.
	 */
	public static Cursor getRecordCursorForBarChart(String xColName, String yColName, String profileName, int From, int To,int dest)
	{
		String query = "Select [wdbvpRecID], [wdbvpSource], [" + xColName + "], [" + yColName + "] From [" + profileName + "] Limit " + From + "," + To;
		Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery(query,dest);
		return cursorForTable;
	}
	
	/**
	 * Same page query with sortType 1 ordering by the y column ascending and 2 descending; any
	 * other value leaves the rows unsorted. When isCompare is true the query is replaced by an
	 * unsorted one that also returns cmprColumn.
	 */
	public static Cursor getRecordCursorForBarChart(String xColName, String yColName, String cmprColumn, String profileName, int From,
	    int To, int sortType, boolean isCompare, int dest)
	{
		String query;
		if (sortType == 1)
			query = "Select [wdbvpRecID], [wdbvpSource], [" + xColName + "], [" + yColName + "] From [" + profileName + "] Order By [" + yColName + "] ASC Limit " + From + "," + To;
		else if (sortType == 2)
			query = "Select [wdbvpRecID], [wdbvpSource], [" + xColName + "], [" + yColName + "] From [" + profileName + "] Order By [" + yColName + "] DESC Limit " + From + "," + To;
		else
			query = "Select [wdbvpRecID], [wdbvpSource], [" + xColName + "], [" + yColName + "] From [" + profileName + "] Limit " + From + "," + To;
		// This replaces whatever query the sortType branch built, so comparison pages are never
		// sorted.
		if (true == isCompare)
			query = "Select [wdbvpRecID], [wdbvpSource], [" + xColName + "], [" + yColName + "], [" + cmprColumn + "] From [" + profileName + "] Limit " + From + "," + To;
		Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery(query,dest);
		return cursorForTable;
	}
	
	/**
	 * Same as the overload above, with extraColumn also returned when isCompare is true; the
	 * comparison query again ignores sortType.
	 */
	public static Cursor getRecordCursorForBarChart(String xColName, String yColName, String cmprColumn, String extraColumn, String profileName, int From,
	    int To, int sortType, boolean isCompare, int dest)
	{
		String query;
		if (sortType == 1)
			query = "Select [wdbvpRecID], [wdbvpSource], [" + xColName + "], [" + yColName + "] From [" + profileName + "] Order By [" + yColName + "] ASC Limit " + From + "," + To;
		else if (sortType == 2)
			query = "Select [wdbvpRecID], [wdbvpSource], [" + xColName + "], [" + yColName + "] From [" + profileName + "] Order By [" + yColName + "] DESC Limit " + From + "," + To;
		else
			query = "Select [wdbvpRecID], [wdbvpSource], [" + xColName + "], [" + yColName + "] From [" + profileName + "] Limit " + From + "," + To;
		if (true == isCompare)
			query = "Select [wdbvpRecID], [wdbvpSource], [" + xColName + "], [" + yColName + "], [" + cmprColumn + "] , [" + extraColumn + "]  From [" + profileName + "] Limit " + From + "," + To;
		Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery(query,dest);
		return cursorForTable;
	}
	
	/**
	 * Unsorted page of record ID, source and five data columns, with the same offset and count
	 * meaning of From and To.
	 */
	public static Cursor getRecordCursorForBarChart(String xColName, String yColName, String cmprColumn, String extraColumn, String extraColumn2,
			String profileName, int From, int To,int dest)
	{
		String query = "Select [wdbvpRecID], [wdbvpSource], [" + xColName + "], [" + yColName + "], [" + cmprColumn + "] , [" + extraColumn + "] , ["
		    + extraColumn2 + "] From [" + profileName + "] Limit " + From + "," + To;
		Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery(query,dest);
		return cursorForTable;
	}
	
	/**
	 * Returns record ID, x and y for every row, largest y first; null on an exception.
	 */
	public static Cursor getRecordCursorForPieChart(String xColName, String yColName, String profileName,int dest)
	{
		Cursor cursor;
		try
		{
			cursor = DatabaseHandler.getInstance().rawQuery("select [wdbvpRecID], [" + xColName + "], [" + yColName + "] from [" + profileName + "] order by [" + yColName + "] desc ",dest);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBPH.GRCFPC>" + e.toString());
			cursor = null;
		}
		return cursor;
	}
	
	/**
	 * Returns the largest value of the y column, or -1.0 when the query or read fails.
	 */
	public static double getMax(String yColName, String profileName,int dest)
	{
		String query = "";
		double d;
		try
		{
			query = "Select Max([" + yColName + "]) From [" + profileName + "]";
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery(query,dest);
			cursorForTable.moveToFirst();
			d = cursorForTable.getDouble(0);
			cursorForTable.close();
		}
		catch (Exception e)
		{
			System.out.println("<DBPH.max>" + query + e.toString());
			d = -1.0;
		}
		return d;
	}
	
	public static double getMin(String yColName, String profileName,int dest)
	{
		String query = "";
		double d;
		try
		{
			query = "Select Min([" + yColName + "]) From [" + profileName + "]";
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery(query,dest);
			cursorForTable.moveToFirst();
			d = cursorForTable.getDouble(0);
			cursorForTable.close();
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBPH.min>" + (query) + e.toString());
			d = -1.0;
		}
		return d;
	}
	
	/**
	 * Returns the sum of a column over the whole table, or -1.0 on an exception.
	 */
	public static double getRowSumValue(String columnName, String profileName, int dest)
	{
		double d;
		try
		{
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("Select SUM([" + columnName + "]) from [" + profileName + "]",dest);
			cursorForTable.moveToFirst();
			d = cursorForTable.getDouble(0);
			cursorForTable.close();
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBPH.GRSV>" + e.toString());
			d = -1.0;
		}
		return d;
	}
	
	/**
	 * Lists the rows left after the nine with the largest numeric values, nCount - 9 of them, each
	 * with its share of total as text; a value of 25 with total 200 gives ROUND(12.5, 2) || ' %',
	 * i.e. "12.5 %". The record ID is returned as _id, the column name Android's cursor adapters
	 * look for. Returns null on an exception.
	 */
	public static Cursor getCursorForChartList(String strColumnName, String numColumnName, String profileName, double total, int nCount,int dest)
	{
		Cursor cursor;
		try
		{
			cursor = DatabaseHandler.getInstance().rawQuery("select wdbvpRecID as _id,[" + strColumnName + "],ROUND(([" + numColumnName + "] / " + total + ") * 100,2)  || ' %'  'Percentage' from ["
			    + profileName + "] order by [" + numColumnName + "] desc limit 9," + (nCount - 9),dest);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBPH.GCFCL>" + e.toString());
			cursor = null;
		}
		return cursor;
	}
	
	/**
	 * Like getCursorForChartList but over all rows whose string column starts with value, largest
	 * number first; value's quotes are doubled by sqlLiteral before it enters the LIKE pattern.
	 */
	public static Cursor getCursorForChartSearchList(String strColumnName, String numColumnName, String profileName, String value, double total, int dest)
	{
		Cursor cursor;
		try
		{
			cursor = DatabaseHandler.getInstance().rawQuery("select wdbvpRecID as _id,[" + strColumnName + "],ROUND(([" + numColumnName + "] / " + total + ") * 100,2)  || ' %'  'Percentage' from ["
			    + profileName + "] where [" + strColumnName + "] like '" + sqlLiteral(value) + "%' order by [" + numColumnName + "] desc",dest);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBPH.GCFCSL>" + e.toString());
			cursor = null;
		}
		return cursor;
	}
	
	/**
	 * Returns every column of the first row with this record ID, from any source, as text; FLOAT,
	 * REAL and DOUBLE columns use four decimals in US format. Returns null when the destination is
	 * -1 or on an exception.
	 */
	public static String[] getRecordData(int recordID, String profileName)
	{
		String[] recordData = null;
		try
		{	
			int type = getProfileDestByName(profileName, "DBVP.getRecordData");
			if (type != -1)
			{
				short colTypes[] = getColumnType(profileName, type);
				Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("select * from [" + profileName + "] where wdbvpRecID = " + recordID, type);
				recordData = new String[cursorForTable.getColumnCount()];
				cursorForTable.moveToFirst();
				for (int i = 0; i < cursorForTable.getColumnCount(); i++)
				try
				{
					switch (colTypes[i])
					{
						case 6:
						case 7:
						case 8:
						recordData[i] = String.format(Locale.US,"%.4f", cursorForTable.getDouble(i));
						break;
						
						default:
						recordData[i] = cursorForTable.getString(i);
						break;
					}
				}
				catch (Exception e) {}
				
				cursorForTable.close();
			}
			else
			{
				logHandler.getInstance().appendLogEntry("<DBPH:getRecordData> Invalid Profile Destination");
				recordData = null;
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<13> DBProfHandlr.getRecordData() : " + e.toString());
		}
		return recordData;
	}
	
	/**
	 * Returns one more than the highest record ID used by recSource, e.g. 41 gives 42; a null
	 * result, destination -1 or an exception gives 0.
	 */
	public static int getNextRecordId(String profileName, int recSource)
	{
		int nextRecordId = 0;
		try
		{
			int type = getProfileDestByName(profileName, "DBVP.getNextRecordID");
			if (type == -1)
			{
				logHandler.getInstance().appendLogEntry("<DBPH:getNextRecordId> Invalid Profile Destination");
				nextRecordId = 0;
			}
			
			else {
				String Query = "select MAX(wdbvpRecID) from [" + profileName + "] where wdbvpSource = " + recSource;
				String str = DatabaseHandler.getInstance().getSingleValue(Query, type);
				if (str == null)
				{
					nextRecordId = 0;
				}
				else
				{
					nextRecordId = Integer.parseInt(str) + 1;
				}
			}		
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<14> DBProfHandlr.getRecordSource() : " + e.toString());
		}
		return nextRecordId;
	}
	
	/**
	 * Returns the profile's ID from DBVPSysTable, or -1 when the name is not found, when the
	 * lookup gives null (failing at length()) or on a parse error.
	 */
	public static int getProfileID(String profileName)
	{
		int profileID = -1;
		try
		{

			String str = DatabaseHandler.getInstance().getSingleValue("select profileID from DBVPSysTable where profileName ='" + profileName.replace("'", "''") + "'",0);
			if (str.length() == 0)
			{
				profileID = -1;
			}
			else
			{
				profileID = Integer.parseInt(str);
			}	
			
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<15> DBProfHandlr.getProfileID() : " + e.toString());
		}
		return profileID;
	}
	
	/**
	 * Runs a query that yields one number and returns it as a double; an empty result gives -1,
	 * and an exception, including a null result, gives 0.0.
	 */
	public static double ExecuteAggregateQuery(String Query, int destination)
	{
		double aggregateValue = 0.0;
		try
		{
			String str = DatabaseHandler.getInstance().getSingleValue(Query,destination);
			if (str.length() == 0)
			{
				aggregateValue = -1;
			}
			else
			{
				aggregateValue = Double.parseDouble(str);
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<15> DBProfHandlr.ExecuteAggregateQuery() : " + e.toString());
		}
		return aggregateValue;
	}
	
	/**
	 * Returns the number of rows in ackRemainTable, or 0 on an exception.
	 */
	public static int getAckRemainCount()
	{
		int i = 0;
		try
		{
			String cnt = DatabaseHandler.getInstance().getSingleValue("select count(*) from ackRemainTable",0);
			i = Integer.parseInt(cnt);

		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<16> DBProfHandlr.getAckRemainCount() : " + e.toString());
		}
		return i;
	}
	
	/**
	 * Returns the number of rows in resendRecordsTab, or 0 on an exception.
	 */
	public static int getResendRemainCount()
	{
		int i = 0;
		try
		{
			String cnt = DatabaseHandler.getInstance().getSingleValue("select count(*) from resendRecordsTab",0);
			i = Integer.parseInt(cnt);

		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<17> DBProfHandlr.getResendRemainCount() : " + e.toString());
		}
		return i;
	}
	
	/**
	 * Reports whether profileID is present in DBVPSysTable. The query orders the IDs so the array
	 * meets Arrays.binarySearch's need for sorted input. If the read fails the array stays null,
	 * binarySearch throws and the method returns false.
	 */
	public static boolean isTableExists(int profileID)
	{
	   	 int iProfileID[] =null;
		try
		{
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("select profileId from DBVPSysTable order by profileId",0);
			cursorForTable.moveToFirst();
			iProfileID = new int[cursorForTable.getCount()];
			for (int i = 0; i < cursorForTable.getCount(); i++)
			{
				iProfileID[i] = Integer.parseInt(cursorForTable.getString(0));
				cursorForTable.moveToNext();
			}
			
			cursorForTable.close();
		}
		catch (Exception e)
		{
			System.out.println("DBProfHandlr.isTableExis() : " + e.toString());
			logHandler.getInstance().appendLogEntry("DBProfHandlr.isTableExist() : " + e.toString());
		}
		try
		{
		// binarySearch returns the index when found and a negative value otherwise.
		if (Arrays.binarySearch(iProfileID, profileID) >= 0)
			return true;
		else
		return false;
		}
		catch (Exception e)
		{
			System.out.println("DBProfHandlr.isTableExist() : " + e.toString());
		}
		
		return false;		
	}
	
	/**
	 * Reports whether a profile of this name is registered in DBVPSysTable, comparing names
	 * ignoring case; false on an exception.
	 */
	public static boolean isTableExists(String ProfileName)
	{
		boolean z = false;
		try
		{
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("select profileName from DBVPSysTable",0);
			cursorForTable.moveToFirst();
			for (int i = 0; i < cursorForTable.getCount(); i++)
			{
				String temp = cursorForTable.getString(0);
				if (temp.equalsIgnoreCase(ProfileName))
				{
					z = true;
					break;
				}
				cursorForTable.moveToNext();
			}
			cursorForTable.close();

			
		}
		catch (Exception e)
		{
			System.out.println("DBProfHandlr.isTableExis() : " + e.toString());
			logHandler.getInstance().appendLogEntry("DBProfHandlr.isTableExist() : " + e.toString());
		}
 
		return z;		
	}
	
	/**
	 * Returns the profile's isTable value, which createNewProfile fills from the attributes field
	 * of the profile header; 0 on an exception.
	 */
	public static int getProfileType(String profileName, String CalledFrom)
	{
		int i = 0;
		try
		{
			i = Integer.parseInt(DatabaseHandler.getInstance().getSingleValue("select isTable from DBVPSysTable where profileName ='" + profileName.replace("'", "''") + "'",0));
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBPH.getProfileType><" + profileName + "><CalledFrom:" + CalledFrom + ">: " + e.toString());
		}
		return i;
	}
	
	/**
	 * Maps a numeric type code to the SQL type name used when createNewProfile builds a table.
	 * Codes 11 and 15 both map to DATETIME, which the text parsers read back as 11. Codes not
	 * listed, including -2 that the text parsers give BLOB, return null.
	 */
	public static String getColumnTypeInString(short columnType)
	{
		String retType = null;
		switch (columnType)
		{
			case -7:
			retType = "BIT";
			break;
			case -6:
			retType = "TINYINT";
			break;
			case -1:
			retType = "LONGVARCHAR";
			break;
			case 1:
			retType = "CHAR";
			break;
			case 2:
			retType = "NUMERIC";
			break;
			case 3:
			retType = "DECIMAL";
			break;
			case 4:
			retType = "INTEGER";
			break;
			case 5:
			retType = "SMALLINT";
			break;
			case 6:
			retType = "FLOAT";
			break;
			case 7:
			retType = "REAL";
			break;
			case 8:
			retType = "DOUBLE";
			break;
			case 11:
			case 15:
			retType = "DATETIME";
			break;
				
			case 9:
			retType = "DATE";
			break;
			case 10:
			retType = "TIME";	
			break;
			case 12:
			retType = "VARCHAR";
			break;
			case 93:
			retType = "TIMESTAMP";
			break;
		}
		
		return retType;
	}
	
	/**
	 * The permission value is a bit set in which 1 means add, 2 edit and 4 delete; the cases are
	 * the values from 1 to 7 with the add bit set, so 5 (add and delete) allows adding and 2 does
	 * not.
	 */
	public static boolean isAddAllowed(String profileName)
	{
		boolean z = false;
		short permission = (short) getProfilePermissions(profileName);
		switch (permission)
		{
			case 1:
			case 3:
			case 5:
			case 7:
			z = true;
			break;
		}
		
		return z;
	}
	
	/**
	 * Values from 1 to 7 with the edit bit, 2, set allow editing; 3 (add and edit) does, 5 does
	 * not.
	 */
	public static boolean isEditAllowed(String profileName)
	{
		boolean z = false;
		short permission = (short) getProfilePermissions(profileName);
		switch (permission)
		{
			case 2:
			case 3:
			case 6:
			case 7:
			z = true;
			break;
		}
		
		return z;
	}
	
	/**
	 * Values from 1 to 7 with the delete bit, 4, set allow deleting; 6 (edit and delete) does, 3
	 * does not.
	 */
	public static boolean isDeleteAllowed(String profileName)
	{
		boolean z = false;
		short permission = (short) getProfilePermissions(profileName);
		switch (permission)
		{
			case 4:
			case 5:
			case 6:
			case 7:
			z = true;
			break;
		}
		
		return z;
	}
	
	/**
	 * Returns the profile's stored permission bits; when the lookup or parse fails it returns 7,
	 * which the three checks above read as add, edit and delete all allowed.
	 */
	public static int getProfilePermissions(String profileName)
	{
		try
		{
			return Integer.parseInt(DatabaseHandler.getInstance().getSingleValue(
			    "select profilePermission from DBVPSysTable where profileName ='" + profileName.replace("'", "''") + "'", 0));
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("DBProfHandlr.getProfPer() : <" + profileName + "> " + e.toString());
			return 7;
		}
	}
	
	/**
	 * Maps declared type texts to numeric codes with the same startsWith tests and the same order
	 * as getColumnType(String, int), so both give identical codes for a table; unmatched texts
	 * stay 0, and a null element throws.
	 */
	public static short[] getColumnTypeInShort(String colTypes[])
	{
		short colTypeInShort[] = new short[colTypes.length];
		for (int i = 0; i < colTypes.length; i++)
		{
			if (colTypes[i].startsWith("BLOB"))
				colTypeInShort[i] = -2;
			else if (colTypes[i].startsWith("BIT"))
				colTypeInShort[i] = -7;
			else if (colTypes[i].startsWith("CHAR"))
				colTypeInShort[i] = 1;
			else if (colTypes[i].startsWith("VARCHAR") || colTypes[i].startsWith("TEXT") || colTypes[i].startsWith("text"))
				colTypeInShort[i] = 12;
			else if (colTypes[i].startsWith("LONGVARCHAR"))
				colTypeInShort[i] = -1;
			else if (colTypes[i].startsWith("TINYINT"))
				colTypeInShort[i] = -6;
			else if (colTypes[i].startsWith("INTEGER"))
				colTypeInShort[i] = 4;
			else if (colTypes[i].startsWith("SMALLINT"))
				colTypeInShort[i] = 5;
			else if (colTypes[i].startsWith("FLOAT"))
				colTypeInShort[i] = 6;
			else if (colTypes[i].startsWith("REAL"))
				colTypeInShort[i] = 7;
			else if (colTypes[i].startsWith("DOUBLE"))
				colTypeInShort[i] = 8;
			else if (colTypes[i].startsWith("NUMERIC"))
				colTypeInShort[i] = 2;
			else if (colTypes[i].startsWith("DECIMAL"))
				colTypeInShort[i] = 3;
			else if (colTypes[i].startsWith("TIMESTAMP"))
				colTypeInShort[i] = 93;
			else if (colTypes[i].startsWith("TIME"))
				colTypeInShort[i] = 10;
			else if (colTypes[i].startsWith("DATETIME"))
				colTypeInShort[i] = 11;
			else if (colTypes[i].startsWith("DATE"))
				colTypeInShort[i] = 9;
		}
		
		return colTypeInShort;
	}
	
	/**
	 * True when DBVPSysTable has a non-empty name for profileId; false for a missing row, a null
	 * or empty name, or an exception.
	 */
	public static boolean isProfileAlreadyExist(int profileId)
	{
		boolean z = false;
		try
		{
			String profilename = DatabaseHandler.getInstance().getSingleValue("select profileName from DBVPSysTable where profileID = " + profileId,0);
			if (profilename != null)
			{
				if (profilename.length() != 0)
					z = true;
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBPH.isProfileAlreadyExist><" + profileId + ">" + (e.toString()));
		}
		return z;
	}
	
	/**
	 * Returns the profile's name as getSingleValue gives it for the ID, or "" after an exception;
	 * callers test the length to detect an unknown profile.
	 */
	public static String getProfileName(int profileId)
	{
		String singleValue;
		try
		{
			singleValue = DatabaseHandler.getInstance().getSingleValue("select profileName from DBVPSysTable where profileID = " + profileId,0);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getProfileName(" + profileId + "): " + e.toString());
			singleValue = "";
		}
		return singleValue;
	}
	
	/**
	 * Returns the recordInfo text of one record, or "" when the destination is -1, the value is
	 * null or the read fails.
	 */
	public static String getRecordStatusMessage(String profileName, int recordSource, int recordID)
	{
		String status = "";
		
		int type = getProfileDestByName(profileName, "DBVP.getSyncStatusInSyncProfile");
		if (type == -1)
		{
			logHandler.getInstance().appendLogEntry("<DBPH:getSyncStatusInSyncProfile> Invalid Profile Destination");
		}
		else {
			try
			{
				status = DatabaseHandler.getInstance().getSingleValue("select recordInfo from '" + profileName.replace("'", "''") + "' where wdbvpSource =" + recordSource + " AND wdbvpRecID =" + recordID,type);
				if(status == null)
					status = "";
			}
			catch (Exception e)
			{
				logHandler.getInstance().appendLogEntry("<19> DBProfHandlr.getSyncStatusInSyncProfile() : " + e.toString());
			}
		}
		return status;
	}

	/**
	 * Returns the recordStatus of one record on the given destination; 9999 is returned when the
	 * destination is -1, the row is missing or the value does not parse.
	 */
	public static short getSyncStatusInSyncProfile(String profileName, int recordSource, int recordID, int dest)
	{
		short status = 9999;
		if(dest == -1)
		{
			logHandler.getInstance().appendLogEntry("<DBPH:getSyncStatusInSyncProfile> Invalid Profile Destination");
		}
		else {
			try
			{
				status = Short.parseShort(DatabaseHandler.getInstance().getSingleValue(
								"select recordStatus from '" +profileName.replace("'", "''")+"' where wdbvpSource =" + recordSource +" AND wdbvpRecID =" + recordID,
								dest));
			}
			catch (Exception e)
			{
				logHandler.getInstance().appendLogEntry("<19> DBProfHandlr.getSyncStatusInSyncProfile() : " + e.toString());
			}
			
		}
		return status;
	}

	
	/**
	 * Same as the overload above, with the destination looked up from the profile name.
	 */
	public static short getSyncStatusInSyncProfile(String profileName, int recordSource, int recordID)
	{
		short status = 9999;
		int dest = getProfileDest(profileName);
		if(dest == -1)
		{
			logHandler.getInstance().appendLogEntry("<DBPH:getSyncStatusInSyncProfile> Invalid Profile Destination");
		}
		else {
			try
			{
				status = Short.parseShort(DatabaseHandler.getInstance().getSingleValue(
				                                                                       "select recordStatus from '" +profileName.replace("'", "''")+"' where wdbvpSource =" + recordSource +" AND wdbvpRecID =" + recordID,
				                                                                       dest));
			}
			catch (Exception e)
			{
				logHandler.getInstance().appendLogEntry("<19> DBProfHandlr.getSyncStatusInSyncProfile() : " + e.toString());
			}
		
		}
		return status;
	}
	/**
	 * Same as the overloads above, with the destination and the table name both looked up from the
	 * profile ID.
	 */
	public short getSyncStatusInSyncProfile(int profileID, int recordSource, int recordID)
	{
		short status = 9999;
		int dest = getProfileDest(profileID);
		if(dest == -1)
		{
			logHandler.getInstance().appendLogEntry("<DBPH:getSyncStatusInSyncProfile> Invalid Profile Destination");
		}
		else {
			try
			{
				String profileName = getProfileName(profileID);
				status = Short.parseShort(DatabaseHandler.getInstance().getSingleValue(
				                                                                       "select recordStatus from '" +profileName.replace("'", "''")+"' where wdbvpSource =" + recordSource +" AND wdbvpRecID =" + recordID,
				                                                                       dest));
			}
			catch (Exception e)
			{
				logHandler.getInstance().appendLogEntry("<19> DBProfHandlr.getSyncStatusInSyncProfile() : " + e.toString());
			}
		
		}
		return status;
	}
	

	/**
	 * Sets recordStatus and recordInfo of one record after a sync acknowledgement, doubling quotes
	 * in recordInfo first. Returns 1 once the update is issued, -1 for destination -1 or on an
	 * exception; a null recordInfo fails at contains() and ends in -1.
	 */
	public static int updateRecordAckInSyncProfile(String profileName, int recordSource, int recordID, int status, String recordInfo)
	{
		int i;
		try
		{
			if (recordInfo.contains("'"))
				recordInfo = recordInfo.replaceAll("'", "''");
			int type = getProfileDestByName(profileName, "DBVP.getSyncStatusInSyncProfile");
			if (type == -1)
			{
				logHandler.getInstance().appendLogEntry("<DBPH:updateRecordAckInSyncProfile> Invalid Profile Destination");
				i = -1;
			}
			else
			{
				DatabaseHandler.getInstance().execSQL("UPDATE '" + profileName.replace("'", "''") + "' SET recordStatus =" + status + ", recordInfo ='" + recordInfo + "' where wdbvpSource =" + recordSource + " AND wdbvpRecID =" + recordID, type);
				
				i = 1;
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBProfileHandler.updateRecordAckInSyncProfile(" + profileName + "," + recordSource + "," + recordID + "," + status + "," + recordInfo + "):" + e.toString());
			i = -1;
		}
		return i;
	}
	
	/**
	 * Returns DatabaseHandler's destination for the profile ID; an exception is logged and gives
	 * 0.
	 */
	public static int getProfileDest(int profile_ID)
	{
		int profileDest;
		try
		{
			profileDest = DatabaseHandler.getInstance().getProfileDest(profile_ID);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getProfileDest><tempStr>" + e.toString());
			profileDest = 0;
		}
		return profileDest;
	}
	
	/**
	 * Returns DatabaseHandler's destination for the profile name; an exception is logged and gives
	 * 0.
	 */
	public static int getProfileDest(String profileName)
	{
		int profileDest;
		try
		{
			profileDest = DatabaseHandler.getInstance().getProfileDest(profileName);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getProfileDest><tempStr>" + e.toString());
			profileDest = 0;
		}
		return profileDest;
	}
	
	/**
	 * Same lookup as getProfileDest(String), with CalledFrom added to the log entry so a failure
	 * can be traced to its caller.
	 */
	public static int getProfileDestByName(String profileName, String CalledFrom)
	{
		int profileDest;
		try
		{
			profileDest = DatabaseHandler.getInstance().getProfileDest(profileName);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBProfHandlr.getProfileDestByName()><" + profileName + "><CalledFrom:" + CalledFrom + ">: " + e.toString());
			profileDest = 0;
		}
		return profileDest;
	}
	
	/**
	 * Builds an AND of equality tests over the given key columns and reports whether any row
	 * matches; columns {A, B} with values {1, x} give "[A] = '1' AND [B] = 'x'". The two arrays
	 * are paired by index, so pkValues needs at least as many entries as pkColumns. False on an
	 * exception.
	 */
	public static boolean isRecordExitsForGivenPK(String profileName, String pkColumns[], String pkValues[])
	{
		boolean isRecordExist;
		int dest;
		isRecordExist = false;
		String query = "select Count(*) from [" + profileName + "] where ";
		int ii = 0;
		try
		{
			for (; ii < pkColumns.length; ii++)
			{
				query = query + "[" + pkColumns[ii] + "] = '" + pkValues[ii] + "'";
				if (ii < pkColumns.length - 1)
					query = query + " AND ";
			}

			dest = getProfileDest(profileName);
			String count = DatabaseHandler.getInstance().getSingleValue(query, dest);
			if (Integer.parseInt(count) > 0)
				isRecordExist = true;

		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("DBProfHandlr.isRecordExistsForGivenPK() : " + e.toString());
		}

		return isRecordExist;
	}
	
	/**
	 * Reads the profile's primary key column indexes from DBVPSysTable, where noOfPrimaryKeyCols
	 * gives the count and primaryKeyColInfo the comma list; count 2 with "1,3" gives [1, 3]. A
	 * count that is 0 or fails to parse gives null; a list with fewer entries than the count
	 * fails, is logged, and leaves the array partly filled.
	 */
	public static short[] getPrimaryColumns(String profileName)
	{
		short[] primaryColumns = null;
		int pkColumnCount = 0;
		
		try
		{
			pkColumnCount = Integer.parseInt(DatabaseHandler.getInstance().getSingleValue("select noOfPrimaryKeyCols from DBVPSysTable where profileName ='" + profileName.replace("'", "''") + "'",0));
		
		}
		catch (Exception e)
		{
			 pkColumnCount = 0;
		}
		
		try
		{
			String str = DatabaseHandler.getInstance().getSingleValue("select primaryKeyColInfo from DBVPSysTable where profileName ='" + profileName.replace("'", "''") + "'",0);
			if (pkColumnCount != 0)
			{
				primaryColumns = new short[pkColumnCount];
				int c = pkColumnCount;
				int ii = 0;
				// Takes count - 1 values up to each comma; the last value runs to the end of the
				// string.
				for (int j = 0; c > 1; j++)
				{
					int ii0 = str.indexOf(',', ii);
					primaryColumns[j] = Short.parseShort(str.substring(ii, ii0));
					ii = ii0 + 1;
					c--;
				}

				primaryColumns[pkColumnCount - 1] = Short.parseShort(str.substring(ii, str.length()));
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("DBProfHandlr.getPrimaryColumn() : " + e.toString());
		}
	
		return primaryColumns;
	}
	
	/**
	 * Deletes one record's entries, by profile name, source and record ID, from both
	 * ackRemainTable and resendRecordsTab; SQLite matches identifiers ignoring case, so wdbvpRecID
	 * and wdbvpRecId name the same column.
	 */
	public static void removeEntryFromSendAckRemain(String profileName, int source, int ID)
	{
		try
		{
			DatabaseHandler.getInstance().execSQL("delete from ackRemainTable where profileName ='" + profileName.replace("'", "''") + "' AND wdbvpRecID =" + ID + " AND wdbvpSource =" + source,0);
			DatabaseHandler.getInstance().execSQL("delete from resendRecordsTab where profileName ='" + profileName.replace("'", "''") + "' AND wdbvpRecId =" + ID + " AND wdbvpSource =" + source,0);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("DBProfHandlr.removeEntryFromSendAckRemain() : " + e.toString());
		}
	}

	/**
	 * Same as the overload above, with the profile name looked up from the ID.
	 */
	public static void removeEntryFromSendAckRemain(int profileID, int source, int ID)
	{
		try
		{
			String profileName = getProfileName(profileID);
			DatabaseHandler.getInstance().execSQL("delete from ackRemainTable where profileName ='" + profileName.replace("'", "''") + "' AND wdbvpRecID =" + ID + " AND wdbvpSource =" + source, 0);
			DatabaseHandler.getInstance().execSQL("delete from resendRecordsTab where profileName ='" + profileName.replace("'", "''") + "' AND wdbvpRecId =" + ID + " AND wdbvpSource =" + source,0);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("DBProfHandlr.removeEntryFromSendAckRemain() : " + e.toString());
		}
	}
	
	/**
	 * Splits a CREATE TABLE statement into column names: commas after the first '(' are counted to
	 * size the array, then each name is taken from just after '(' or a comma up to the next space.
	 * For "create table t (a TEXT, b NUMERIC)" one comma is found and the names collected are "a"
	 * and " b". The names are kept in a local array and printed only.
	 */
	public void parseSqlCreateForColumnNames(String s)
	{
		int len;
		int cnt;
		int lenOfBracket;
		cnt = 0;
		len = s.length();
		lenOfBracket = s.indexOf('(');
		try
		{
			System.out.println("\t s " + s);
			while (len > lenOfBracket) 
			{
				if (s.charAt(len - 1) == ',')
					cnt++;
				len--;
			}
			
			System.out.println("\t No. Of Commas " + cnt);
			int x = s.indexOf('(');
			x++;
			int i = 0;
			String[] columnNames = new String[cnt + 1];
			int x1;
			while (cnt > 0)
			{
				x1 = s.indexOf(' ', x + 1);
				columnNames[i] = s.substring(x, x1).trim();
				cnt--;
				x = s.indexOf(',', x1);
				x++;
				i++;
			}

			x1 = s.indexOf(' ', x + 1);
			columnNames[i] = s.substring(x, x1);
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<DBProfileHandler.parseSqlCreateForColumnNames><" + s + ">" + e.toString());
		}
	}
	
	/**
	 * Splits a CREATE TABLE statement into column types by taking the text between each name's
	 * following space and the next comma, and the last one up to ')'. Commas are counted over the
	 * whole statement. For "create table t (a TEXT, b NUMERIC)" it collects " TEXT" and "
	 * NUMERIC", leading space kept, into a local array that is printed only.
	 */
	public void parseSqlCreateForColumnTypes(String s)
	{
		int i;
		int cnt = 0;
		int len = s.length(), x=0;
		System.out.println("\t s " + s);
		for (; len > 0; len--)
			if (s.charAt(len - 1) == ',')
				cnt++;
		
		System.out.println("\t No. Of Commas " + cnt);
		x = s.indexOf('(');
		x = s.indexOf(' ', x);
		int x1;
		String[] columnNames = new String[cnt + 1];
		for (i = 0; cnt > 0; i++)
		{
			x1 = s.indexOf(',', x);
			System.out.println("\t String between " + s.substring(x, x1));
			columnNames[i] = s.substring(x, x1);
			cnt--;
			x = s.indexOf(' ', x1);
			x = s.indexOf(' ', x + 1);
		}

		x1 = s.indexOf(')', x);
		columnNames[i] = s.substring(x, x1);
	}

		
	/**
	 * Runs each statement of recordData in order on the given destination; the first exception
	 * stops the rest and is logged, leaving the earlier statements applied.
	 */
	public void addBunchRecords(int type, String[] recordData)
    {
		try
		{
			logHandler.getInstance().appendLogEntry("<BUNCH.ADD> START<" + recordData.length + ">");
			for (int i = 0; i < recordData.length; i++)
			{
				DatabaseHandler.getInstance().execSQL(recordData[i], type);
			}
			
			logHandler.getInstance().appendLogEntry("<BUNCH.ADD> END");
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("DBProfHandlr.addBunchRecords() : " + e.toString());
		}
     }
		
/**
 * Returns every value of ColumnName in the profile table, in table order, for a lookup list.
 * Returns null for destination -1 or when the query fails; the cursor is closed in finally on both
 * paths.
 */
public String[] getColumnDataForLookup(String profileName,String ColumnName)
{
	String[] columnNames = null;
	Cursor cursorForTable = null;
	try
	{
		int i = 0;
		try
		{
			int type = getProfileDestByName(profileName, "DBPH.getColumnDataForLookup()");
			if (type == -1)
			{
				logHandler.getInstance().appendLogEntry("<DBPH:getColumnDataForLookup> Invalid Profile Destination");
			}
			else
			{
				cursorForTable = DatabaseHandler.getInstance().rawQuery("select `"+ColumnName+"` from " + profileName, type);
				columnNames = new String[cursorForTable.getCount()];
				cursorForTable.moveToFirst();
				for (; !cursorForTable.isAfterLast(); cursorForTable.moveToNext())
				{
					columnNames[i] = cursorForTable.getString(0);
					i++;
				}
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<09> DBProfHandlr.getColumnDataForLookup() : " + e.toString());
		}
	}
	finally
	{
		if (cursorForTable != null)
			if (!cursorForTable.isClosed())
				cursorForTable.close();
	}
	return columnNames;
}

/**
 * Returns, in a Bundle, the lookup column's values under "LookupColumnName" and the matching
 * display column's values under "ViewColumnName", in the same row order. For destination -1 or on
 * an exception the Bundle comes back empty.
 */
public Bundle getColumnDataForLookup(String profileName,String ColumnName,String viewColumnName)
{
	Bundle bdl = new Bundle();
	Cursor cursorForTable = null;
	try
	{
		int i = 0;
		try
		{
			int type = getProfileDestByName(profileName, "<1>DBPH.getColumnDataForLookup()");
			if (type != -1)
			{
				cursorForTable = DatabaseHandler.getInstance().rawQuery("select [" + ColumnName + "],[" + viewColumnName+ "] from " + profileName, type);
				String columnNames[] = new String[cursorForTable.getCount()];
				String view[] = new String[cursorForTable.getCount()];
				cursorForTable.moveToFirst();
				for (; !cursorForTable.isAfterLast(); cursorForTable.moveToNext())
				{
					columnNames[i] = cursorForTable.getString(0);
					view[i] = cursorForTable.getString(1);
					i++;
				}
				
				bdl.putStringArray("LookupColumnName", columnNames);
				bdl.putStringArray("ViewColumnName", view);
			}
			else
				logHandler.getInstance().appendLogEntry("<1><DBPH:getColumnDataForLookup> Invalid Profile Destination");
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<99> DBProfHandlr.getColumnDataForLookup() : " + e.toString());
		}
	}
	finally
	{
		if (cursorForTable != null)
			if (!cursorForTable.isClosed())
				cursorForTable.close();
	}
	return bdl;
}
	


/**
 * Returns record ID as _id, source and the lookup column for a combo list, filtered by whereClause
 * and ordered by the profile's stored sort clause. When a filter is given and no sort clause is
 * stored, " COLLATE NOCASE " is appended instead. whereClause must not be null. Returns null on an
 * exception.
 */
public static Cursor getColumnDataForCombo(String profileName, int dest, String lookupColumn, String whereClause)
{
	Cursor cursorForTable = null;
	try
	{
		String sort = getSortQuery(profileName);
		if(whereClause.length() > 0 )
			if(sort == null || sort.length() < 1)
				sort = " COLLATE NOCASE ";
			
		cursorForTable = DatabaseHandler.getInstance().rawQuery("select wdbvpRecID as _id, wdbvpSource, [" + lookupColumn + "] from [" + profileName + "] " + whereClause + " " + sort, dest);
		cursorForTable.getCount();
	}
	catch (Exception e)
	{
		logHandler.getInstance().appendLogEntry("<09> DBProfHandlr.getColumnDataForLookup() : " + e.toString());
	}
	return cursorForTable;


}
/**
 * Returns each main-profile row's ID as _id, its source and the display column of the matching
 * lookup row, joined case-insensitively on the data and lookup columns; main rows without a match
 * stay in with a null display value. The join runs as one query on one destination, so both
 * profiles must share it, and null is returned when they do not.
 */
public static Cursor getColumnDataForComboLookupCase(String MainProfile, int MainProfileDest, 
        String LookupProfile, int LookupProfileDest, String DataColumn, String LookupColumn, String ViewColumn, String whereClause)
{
	Cursor cursorForTable = null;
	if (MainProfileDest != LookupProfileDest)
	{
		return cursorForTable;
	}
	try
	{
		 String sort = getSortQuery(MainProfile);
		 if(sort == null)
			 sort = "";
		// The stored sort clause names columns of the main profile, so each "[" is prefixed with
		// the MAINP alias; " order by [Name]" becomes " order by  MAINP.[Name]".
		if(sort.length() > 0)
			sort = sort.replace("[" , " MAINP.[");
 
		cursorForTable = DatabaseHandler.getInstance().rawQuery("select MAINP.wdbvpRecID as _id, MAINP.wdbvpSource,  LOOKP.[" + ViewColumn + "]  COLLATE NOCASE " 
		                + " from [" + MainProfile+"] MAINP LEFT OUTER JOIN [" + LookupProfile   + "] LOOKP on " 
		                + "LOOKP.[" + LookupColumn + "]  COLLATE NOCASE  = MAINP.[" + DataColumn + "]  COLLATE NOCASE " + whereClause + " " +  sort,
		                LookupProfileDest);
		
		cursorForTable.getCount();
	}
	catch (Exception e)
	{
		logHandler.getInstance().appendLogEntry("<09> DBProfHandlr.getColumnDataForLookup() : " + e.toString());
	}
	return cursorForTable;
}

/**
 * Returns the display column of the lookup row whose lookup column matches data ignoring case;
 * data's quotes are doubled first. An exception gives "".
 */
public static String getViewValue(String lookupProfileName, int dest, String lookupColumn,
	String data, String viewColumn)
{
	String singleValue;
	try
	{
		singleValue = DatabaseHandler.getInstance().getSingleValue("select [" + viewColumn + "] from ["+ lookupProfileName + "] where [" + lookupColumn + "] = '" + data.replaceAll("'", "''") + "'  COLLATE NOCASE ", dest);
	}
	catch (Exception e)
	{
		logHandler.getInstance().appendLogEntry("<DBProfHandlr.getViewValue(" + lookupProfileName + "): " + e.toString());
		singleValue = "";
	}
	return singleValue;
}

/**
 * Returns the lookup column of the row at zero-based position currentSelected, using LIMIT offset,
 * 1; 3 gives the fourth row. An exception gives "".
 */
public String getLookupValue(String lookupProfileName, int dest, String lookupColumn, int currentSelected)
{
	String singleValue;
	try
	{
		singleValue = DatabaseHandler.getInstance().getSingleValue("select [" + lookupColumn + "] from ["+ lookupProfileName + "] limit " + currentSelected + " , 1", dest);
	}
	catch (Exception e)
	{
		logHandler.getInstance().appendLogEntry("<DBProfHandlr.getViewValue(" + lookupProfileName + "): " + e.toString());
		singleValue = "";
	}
	return singleValue;
}

/**
 * Deletes every stored image of a profile, logos included; errors are printed, not logged.
 */
public static void deleteImage(int profileID)
{
	try
	{
		DatabaseHandler.getInstance().execSQL("delete from Images where ProfileID = " + profileID,0);
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
}

/**
 * Deletes the images of one record, for every control of that record.
 */
public static void deleteImage(int profileID, int recID, int recSource)
{
	try
	{
		DatabaseHandler.getInstance().execSQL("delete from Images where ProfileID = " + profileID +" and RecordID = " + recID + " and RecordSource = " + recSource,0);
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
}

/**
 * Deletes the image of one control of one record.
 */
public static void deleteImage(int profileID, int recID, int recSource, String controlID)
{
	try
	{
		DatabaseHandler.getInstance().execSQL("delete from Images where ProfileID = " + profileID +" and RecordID = " + recID + " and RecordSource = " + recSource + " and ControlID = '" + controlID+"'",0);
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
}

/**
 * Stores a bitmap for one control of one record as a serialized CellImage string. The existing row
 * for the same keys is deleted first, so each key keeps a single image. Errors are printed and the
 * old row may already be gone.
 */
public static void storeImage(int profileID, int recID, int recSource, String controlID, Bitmap bmp)
{
	try
	{
		CellImage image = new CellImage(bmp);
		String imgString = CSSUtilities.getInstance().ObjectToString(image);
		String query = "Insert into Images Values("+profileID + "," + recID + "," + recSource + ",'" + controlID + "','" + imgString + "')";
		DatabaseHandler.getInstance().execSQL("delete from Images where ProfileID = " + profileID +" and RecordID = " + recID + " and RecordSource = " + recSource + " and ControlID = '" + controlID+"'",0);
		DatabaseHandler.getInstance().execSQL(query,0);
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
}

/**
 * Returns the bitmap stored for one control of one record, or null when no row exists or decoding
 * fails.
 */
public static Bitmap getImage(int profileID, int recID, int recSource, String controlID)
{
	Bitmap bitmap = null;
	try
	{
		String query = "Select Image from Images where ProfileID = " + profileID +" and RecordID = " + recID + " and RecordSource = " + recSource + " and ControlID = '" + controlID+"'";
		String image = DatabaseHandler.getInstance().getSingleValue(query,0);
		CellImage cell = (CellImage) CSSUtilities.getInstance().StringToObject(image);
		bitmap = cell.getBitmap();
 	}
	catch (Exception e)
	{
		bitmap = null;
	}
	return bitmap;
}

/**
 * Stores a profile-level image for a control under record ID and source -1, replacing any row with
 * the same profile and control.
 */
public static void storeLogo(int profileID, String controlID, Bitmap bmp)
{
	try
	{
		CellImage image = new CellImage(bmp);
		String imgString = CSSUtilities.getInstance().ObjectToString(image);
		String query = "Insert into Images Values("+profileID + ", -1, -1, '" + controlID + "','" + imgString + "')";
		DatabaseHandler.getInstance().execSQL("delete from Images where ProfileID = " + profileID + " and ControlID = '" + controlID+"'",0);
		DatabaseHandler.getInstance().execSQL(query,0);
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
}

/**
 * The delete matches only profile and control, so it also removes record images of that control.
 */
public static void deleteLogo(int profileID, String controlID)
{
	try
	{
		DatabaseHandler.getInstance().execSQL("delete from Images where ProfileID = " + profileID + " and ControlID = '" + controlID+"'",0);
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
}

/**
 * Returns the first stored image for the profile and control, whatever its record keys, or null
 * when none exists or decoding fails.
 */
public static Bitmap getLogo(int profileID, String controlID)
{
	Bitmap bitmap = null;
	try
	{
		String query = "Select Image from Images where ProfileID = " + profileID +" and ControlID = '" + controlID+"'";
		String image = DatabaseHandler.getInstance().getSingleValue(query,0);
		CellImage cell = (CellImage) CSSUtilities.getInstance().StringToObject(image);
		bitmap = cell.getBitmap();
 	}
	catch (Exception e)
	{
		bitmap = null;
	}
	return bitmap;
}

// Reads one column value of a single record directly from the profile table
public static String getColumnData(String childProfileName, int destination, int record_index,
    int record_source, String dataColumn)
{
	String singleValue;
	try
	{
		singleValue = DatabaseHandler.getInstance().getSingleValue("select [" + dataColumn + "] from ["+ childProfileName + "] where wdbvpSource = " + record_source + " AND wdbvpRecID = " + record_index, destination);
	}
	catch (Exception e)
	{
		// An exception gives "", while a missing row gives whatever getSingleValue returns.
		logHandler.getInstance().appendLogEntry("<DBProfHandlr.getColumnData(" + childProfileName + "): " + e.toString());
		singleValue = "";
	}
	
	return singleValue;
}


/**
 * Returns the grid layout text for one control of a form; the value "Try Again" is treated as no
 * value and gives null, as does an exception.
 */
public static String getFormGridInfoString(String controlID, int formID) 
{
	String obj = null;
	try {
		obj = DatabaseHandler.getInstance().getSingleValue("select gridInfoString from FormGridInfo where FormID = " + formID + " AND ControlID = '" + controlID + "'",0);
		if(obj.equals("Try Again"))
			obj = null;
	} catch (Exception e) {
		logHandler.getInstance().appendLogEntry("Unable to get FormGridInfo for FormID" + formID);
	}
	return obj;
}

/**
 * Replaces a form control's grid layout text: the old row is deleted, creating FormGridInfo when
 * the delete returns -2, then one row is inserted. Returns false only when an exception is caught.
 */
public static boolean storeFormGridInfo(String controlID, int formID, String gridinfo)
{
	boolean res;
	try
	{
		if (DatabaseHandler.getInstance().execSQLForRetry("delete from FormGridInfo where ControlID ='" + controlID + "' AND FormID = " + formID, 0) == -2)
			DatabaseHandler.getInstance().execSQL("create table FormGridInfo ( ControlID text, FormID NUMERIC, gridInfoString text)", 0);
		DatabaseHandler.getInstance().execSQL("Insert into FormGridInfo Values('" + controlID + "'," + formID + ",'" + gridinfo + "')", 0);
		res = true;
	}
	catch (Exception e)
	{
		logHandler.getInstance().appendLogEntry("<11> DBProfHandlr.storeGridInfo() : " + e.toString());
		res = false;
	}
	return res;
}

/**
 * Serializes a search configuration and writes it into the SearchConfiguration column of a form
 * (isForm) or a profile row, adding the column first when the check below reports it missing. A
 * null serialization is stored as an empty string. Returns true when the update is issued and
 * false after any exception.
 */
public static boolean StoreSearchConfiguration(SearchConfiguration obj, boolean isForm, int id)
{
	try 
	{
		String data = CSSUtilities.ObjectToString(obj);
		if(data == null)
			data = "";
		
		if(isForm)
		{
			Cursor c = DatabaseHandler.getInstance().rawQuery("PRAGMA table_info( FormInfo )", 0);
			int Index = c.getColumnIndex("SearchConfiguration");
			c.close();
			if(Index == -1)
				DatabaseHandler.getInstance().execSQL("ALTER TABLE FormInfo ADD SearchConfiguration TEXT",0);
			DatabaseHandler.getInstance().execSQL("Update FormInfo set SearchConfiguration = '" + data + "' where FormID = " + id,0);
		}
		else
		{
			Cursor c = DatabaseHandler.getInstance().rawQuery("PRAGMA table_info( DBVPSysTable )", 0);
			int Index = c.getColumnIndex("SearchConfiguration");
			c.close();
			if(Index == -1)
				DatabaseHandler.getInstance().execSQL("ALTER TABLE DBVPSysTable ADD SearchConfiguration TEXT",0);
			DatabaseHandler.getInstance().execSQL("Update DBVPSysTable set SearchConfiguration = '" + data + "' where profileID = " + id,0);
		}
		
		return true;
	} catch (Exception e)
	{ 
	}
	   
	return false;
}

/**
 * Reads and deserializes the search configuration of a form (isForm) or a profile; a null stored
 * value or any exception gives null. getSingleValueSilent is used so a missing column does not add
 * a log entry here.
 */
public static SearchConfiguration getSearchConfiguration(int ID, boolean isForm)
{
	SearchConfiguration configuration = null;
	try {
		String query = "";
		if(isForm)
		{
			query = "select " +"SearchConfiguration" + " from " + "FormInfo" + " where FormID = " + ID;
		}
		else
		{
			query = "select " +"SearchConfiguration" + " from " + "DBVPSysTable" + " where profileID = " + ID;
		}
		query = DatabaseHandler.getInstance().getSingleValueSilent(query,0);
		if(query == null)
			configuration = null;
		else
		{
			configuration = (SearchConfiguration) CSSUtilities.StringToObject(query);
		}
	} catch (Exception e) 
	{
		String str = e.toString();
		System.out.println(str);
		configuration = null;
	}	
	return configuration;
}

/**
 * Deletes all forms of a profile: details, grid info and passwords first, because their subqueries
 * find FormIDs through FormInfo, and FormInfo last. The invisible-form list in SyncSettings is
 * then cleared for every form, not only this profile's. Returns 0, or -1 after an exception.
 */
public static int deleteAllFormOfProfile(int profileID) {
	int i = 0;
	try
	{
		DatabaseHandler.getInstance().execSQL("delete from FormDetails where FormID in (Select FormID from FormInfo where ProfileID = '" + profileID + "')", 0);
		DatabaseHandler.getInstance().execSQL("delete from FormGridInfo where FormID in (Select FormID from FormInfo where ProfileID = '" + profileID + "')", 0);
		DatabaseHandler.getInstance().execSQL("delete from FormPassword where FormID in (Select FormID from FormInfo where ProfileID = '" + profileID + "')", 0);
		DatabaseHandler.getInstance().execSQL("delete from FormInfo Where ProfileID = '" + profileID + "'", 0);
		SyncSettings.getInstance().removeAllInvisibleFormId();
	}catch (Exception e)
	{
		i = -1;
	}	
	return i;
}

/**
 * Returns the display column of the row whose lookup column equals data exactly, case included;
 * null on an exception.
 */
public static String getViewValue(String profileName, String lookupColumn, String data, String viewColumn, int dest, int pos)
{
	String str = null;
	try
	{
		str = DatabaseHandler.getInstance().getSingleValue("select [" + viewColumn + "] from ["
				+ profileName + "] where ["+ lookupColumn + "] = '" + data.replaceAll("'", "''") + "'", dest);
	}
	catch (Exception e)
	{
		logHandler.getInstance().appendLogEntry("<DBProfHandlr.getViewValue1 " + e.toString());
	}
	return str;
}

/**
 * Returns the name of the profile behind a form, found through its title in FormInfo; "" on an
 * exception. If several forms share a title, getSingleValue decides which result is returned.
 */
public static String getProfileName(String FormTitle) 
{
	String singleValue;
	try
	{
		String Query = "select profileName from DBVPSysTable where profileID in (select ProfileID from FormInfo where FormTitle = '" + FormTitle + "')";
		singleValue = DatabaseHandler.getInstance().getSingleValue(Query, 0);
	}catch (Exception e) 
	{
		logHandler.getInstance().appendLogEntry("DBProfHdlr.GPN1" + e.toString());
		singleValue = "";
	}
	return singleValue;
}

/**
 * Same type-code mapping as getColumnType(String, int), over every column including the
 * bookkeeping ones; destination -1 logs and returns null, and after an exception the partly filled
 * array is returned.
 */
@SuppressWarnings("unused") 
public static short[] getColumnTypeInShortArray(String tableName, int Destination)
{
	short[] colTypeInShort = null;
	try
	{
		int i = 0;
		String dataTypeInText = "";
		if (Destination != -1)
		{
			Cursor cursorForTable = DatabaseHandler.getInstance().rawQuery("PRAGMA table_info('" + tableName.replace("'", "''") + "')", Destination);
			cursorForTable.moveToFirst();
			colTypeInShort = new short[cursorForTable.getCount()];
			for ( ; !cursorForTable.isAfterLast(); cursorForTable.moveToNext())
			{
				dataTypeInText = cursorForTable.getString(2);
				if (dataTypeInText.startsWith("BLOB"))
					colTypeInShort[i] = -2;
				else if (dataTypeInText.startsWith("BIT"))
					colTypeInShort[i] = -7;
				else if (dataTypeInText.startsWith("CHAR"))
					colTypeInShort[i] = 1;
				else if (dataTypeInText.startsWith("VARCHAR") || dataTypeInText.startsWith("TEXT") || dataTypeInText.startsWith("text"))
					colTypeInShort[i] = 12;
				else if (dataTypeInText.startsWith("LONGVARCHAR"))
					colTypeInShort[i] = -1;
				else if (dataTypeInText.startsWith("TINYINT"))
					colTypeInShort[i] = -6;
				else if (dataTypeInText.startsWith("INTEGER"))
					colTypeInShort[i] = 4;
				else if (dataTypeInText.startsWith("SMALLINT"))
					colTypeInShort[i] = 5;
				else if (dataTypeInText.startsWith("FLOAT"))
					colTypeInShort[i] = 6;
				else if (dataTypeInText.startsWith("REAL"))
					colTypeInShort[i] = 7;
				else if (dataTypeInText.startsWith("DOUBLE"))
					colTypeInShort[i] = 8;
				else if (dataTypeInText.startsWith("NUMERIC"))
					colTypeInShort[i] = 2;
				else if (dataTypeInText.startsWith("DECIMAL"))
					colTypeInShort[i] = 3;
				else if (dataTypeInText.startsWith("TIMESTAMP"))
					colTypeInShort[i] = 93;
				else if (dataTypeInText.startsWith("TIME"))
					colTypeInShort[i] = 10;
				else if (dataTypeInText.startsWith("DATETIME"))
					colTypeInShort[i] = 11;
				else if (dataTypeInText.startsWith("DATE"))
					colTypeInShort[i] = 9;
				
				i++;
			}
	
			cursorForTable.close();
		}
		else
		{
			logHandler.getInstance().appendLogEntry("<DBPH:getColumnType> Invalid Profile Destination");
		    
			return null;
		}
	}
	catch (Exception e)
	{
		logHandler.getInstance().appendLogEntry("<DBProfHandlr.getColumnTypeInShortArray(" + tableName + ")>: " + e.toString());
	}
	
	return colTypeInShort;
}	


/**
 * Returns rows for a lookup list: record ID as _id, source and viewColumn, filtered by
 * runTimeQuery and, when searchedText is given, by a substring match on viewColumn. Rows with
 * recordStatus -6 or 3 are always left out. The stored sort clause, or " COLLATE NOCASE " when
 * none is stored, goes at the end. Returns null on an exception.
 */
public static Cursor getLookupConditionData(String profileName, int profileDest, String viewColumn, String searchedText, String runTimeQuery) 
{
	Cursor cursorForTable = null;
	try
	{
		String sort = getSortQuery(profileName);
		if(sort == null || sort.length() < 1)
			sort = " COLLATE NOCASE ";
		
			// The status filter is joined to runTimeQuery with AND when there is one; "[x] = 1"
			// with no search text gives "Where [x] = 1 AND recordStatus != '-6' AND recordStatus
			// != '3'" followed by the sort text.
			String extraQuery = "recordStatus != '-6' AND recordStatus != '3' ";
			if(runTimeQuery.length() > 0)
				extraQuery = " AND " + extraQuery;
			else
				extraQuery = " WHERE " +extraQuery;
			String query;
		if(searchedText.length() > 0)
			query ="select wdbvpRecID as _id,  wdbvpSource, [" + viewColumn + "] from ["+ profileName+ "] Where [" + viewColumn + "] LIKE '%" + sqlLiteral(searchedText) + "%' AND (" + runTimeQuery+ extraQuery +") " + sort;
		else
			query ="select wdbvpRecID as _id,  wdbvpSource, [" + viewColumn + "] from ["+ profileName+ "] Where " + runTimeQuery + extraQuery + " " + sort;
			cursorForTable = DatabaseHandler.getInstance().rawQuery(query, profileDest);
		cursorForTable.getCount();
	}
	catch (Exception e)
	{
		logHandler.getInstance().appendLogEntry("<09> DBProfHandlr.getLookupConditionData() : " + e.toString());
	}
	 
	return cursorForTable;
}

/**
 * Returns the number of resendRecordsTab rows for one profile, or 0 when the count cannot be read
 * or parsed.
 */
public static int getResendRecordCount(String profileName)
{
	int i = 0;
	try
	{
		String cnt = DatabaseHandler.getInstance().getSingleValue("select count(*) from resendRecordsTab WHERE profileName = '" + profileName.replace("'", "''") + "'", 0);
		i = Integer.parseInt(cnt);
	} catch (Exception e)
	{
	}
	
	return i;
}
}
