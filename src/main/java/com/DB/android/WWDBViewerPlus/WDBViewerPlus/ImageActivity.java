/*
 * Shows one record's image full-screen with pinch zoom and lets the user step through the records
 * of a profile table with first, previous, next and last buttons. onCreate builds a vertical
 * layout of an ImageViewTouch above a NavigationButton bar, then initialize reads the launching
 * Intent's extras and the form's profile. Every navigation call ends in MapControlData, which runs
 * getRecordData and getRecordInCursor to fetch the row at CurrentRecordIndex, then loads that
 * row's image or the form logo. The shared fields bitmap, recordID, recordSource and
 * isImageAvailble tie the current record to the options menu, whose change, delete, email and save
 * actions all act on them. Gallery and camera picks come back through onActivityResult, which
 * decodes, rotates, displays and stores the new bitmap, and the back key returns the current index
 * to the caller.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormStartupInfo;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Deprecation warnings are suppressed because the class calls Display.getWidth/getHeight,
 * FILL_PARENT, managedQuery and startManagingCursor.
 */
@SuppressWarnings("deprecation")
public class ImageActivity extends ActivityCompat{
	
	//Global Components - Start
	private int screenWidth, screenHeight;
    /**
     * Root view; onConfigurationChanged empties it and rebuilds its children with the new screen
     * size.
     */
    private LinearLayout mainLayout;
    /**
     * Zoomable image view; it is replaced on each orientation change, and cleanUp drops the
     * reference before finish.
     */
    private ImageViewTouch zImage;
    /**
     * Bitmap currently shown. The email and save actions write this bitmap, and it holds the
     * placeholder drawable when the record has no stored image.
     */
    Bitmap bitmap;
    //Global Components - End
    
    //Other Variables - Start
    private String 		FormTitle, FormMode, imageColumnName, profileName;
    /**
     * isImageAvailble is false while the placeholder is shown; onPrepareOptionsMenu reads it to
     * offer either "Add Image" or "Change Image" with "Delete Image".
     */
    private boolean 	FieldBeginsWith
    						   ,WholeWordOnly
    						   ,isImageAvailble;
    /**
     * JumpColumnName and JumpValue are parallel arrays read by the same index i when the where
     * clause is built; JumpValue_1 holds the upper bounds and is read only for operators ending in
     * "Between".
     */
    private String[] 	JumpColumnName,
    					JumpValue,
    					JumpValue_1;
    
    private boolean AdvanceSearch = false;
    private int AdvanceSearchDataTypeMode = 0;
    private String AdvanceSearchOperator;
    /**
     * Values below 2 enable the change and delete menu items; deleteImage treats every value other
     * than 0 as a logo.
     */
    private int ContentType;
    private int profileID;
    /*ContentType
     * 0 = Normal
     * 1 = Form Logo
    */
    //Other variables - End
    
  //Table Data Variables - Start
	private String sampleQuery;
  	private Cursor cursorForTableData;
  	Bundle bundle;
  //Table Data Variables - End
	
	private boolean MultipleWordSearch;
	
	/**
	 * Parallel to columnName: columnDataType[k] is the type code of columnName[k], which
	 * isDateColumn reads.
	 */
	private short[] 	columnDataType;
	private String[] 	columnName; 
	
	/**
	 * dest is passed to every DBProfileHandler query. recordSource, recordID and status come from
	 * the first three columns of the current row. totalTableRows is recounted on each fetch.
	 * CurrentRecordIndex is zero-based.
	 */
	private int 	dest
			,recordSource
			,recordID
			,status
			,totalTableRows
			,CurrentRecordIndex;
	 
	private String[] recordValues;
	
	/**
	 * These values are the positions of the gallery and camera entries in the
	 * R.array.ImageDestination list, the request codes for startActivityForResult, and the source
	 * argument of getRotationAngle.
	 */
	public static final byte SELECT_IMAGE_GALLERY = 0;
	public static final byte SELECT_IMAGE_CAMERA = 1;
	
    private int totalImageColumn;
    //Other Variables - End
    
    //Menu Related Codes - Start
    private static final int mnuChange = 1;
    private static final int mnuDelete = 2;
    private static final int mnuOption = 3;
    //Menu Related Codes - End
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
        	bundle = getIntent().getExtras();
  
        	FormTitle = bundle.getString("FormTitle");
            FormMode = bundle.getString("Mode");
        	
        	mainLayout = new LinearLayout(this);
    		mainLayout.setOrientation(LinearLayout.VERTICAL);
    		mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            mainLayout.setGravity(Gravity.CENTER);
        	
            screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();

            zImage = new ImageViewTouch(this);
            zImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
            // The image takes the full width and the screen height less 85 pixels, which leaves
            // room for the navigation bar added below it.
            mainLayout.addView(zImage,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, screenHeight - 85));
            
            NavigationButton bar = new NavigationButton(this, screenWidth, 44);
            mainLayout.addView(bar);
            
            // zImage must exist before this call, because initialize loads the first record and
            // MapControlData hands its bitmap to zImage.
            initialize();
            setContentView(mainLayout);
       } catch (Exception ex) {
           // Any failure during setup is only logged, so the activity can open with part of its
           // state unset.
           logHandler.getInstance().appendLogEntry("<IA.OnCrt>"+ex.toString());
       }  
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Rebuilds the view tree for the new width and height instead of re-querying. The bitmap
	    // already held is shown again, and the record state is kept.
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE 
	    		|| newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
	            try {
	            	mainLayout.removeAllViews();
	            	
	            	screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
	                screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();

	                zImage = new ImageViewTouch(this);
	                zImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
	                mainLayout.addView(zImage,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, screenHeight -85));
	                
	                NavigationButton bar = new NavigationButton(this, screenWidth, 44);
	                mainLayout.addView(bar);
	                // A new Matrix is always the identity, so null is passed and the view applies
	                // its own FIT_IF_BIGGER fit; -1, -1 leave the zoom limits to the view.
	                Matrix m = new Matrix();
					zImage.setImageBitmap(bitmap, (m.isIdentity() ? null : m) , -1, -1);
	            } catch (Exception ex) {
	                logHandler.getInstance().appendLogEntry("<IA.OnConfig>"+ex.toString());
	            }
	     }
	}
		
    /**
     * Loads profile metadata for the form, then reads the extras that match FormMode. If no
     * startup info exists, or the mode is not "Normal", "Jumped" or "Searched", no record is
     * loaded. A null FormMode throws and is logged.
     */
    public void initialize() {
        try {
			CurrentRecordIndex = 0;
			
			FormStartupInfo fInfo = DatabaseHandler.getInstance().getFormStartUpInfo(FormTitle);
            if(fInfo != null) {
            	//Get Current Profile Information
            	profileName = DBProfileHandler.getProfileName(fInfo.ProfileID);
            	dest = DBProfileHandler.getProfileDest(fInfo.ProfileID);
            	// isDateColumn reads these for a date search.
            	columnName = DBProfileHandler.getColumnNames(profileName);
            	columnDataType = DBProfileHandler.getColumnTypeInShort(DBProfileHandler.getColumnType(profileName));
            	
            	profileID = fInfo.ProfileID;
            	
            	//Get Startup Information
            	if (FormMode.equals("Normal")) {
                    CurrentRecordIndex = bundle.getInt("RecordIndex");
                    imageColumnName = bundle.getString("imagecolumnname");
                    // ContentType defaults to 0, an ordinary record image, when the extra is
                    // missing.
                    ContentType = bundle.getInt("ContentType",0);
                    totalImageColumn = bundle.getInt("TotalImageColumn");
                    MapControlData(CurrentRecordIndex);
                }
				else if (FormMode.equals("Jumped")) {
					JumpColumnName = bundle.getStringArray("ColumnName");
                    JumpValue = bundle.getStringArray("ColumnValue");
                    CurrentRecordIndex = bundle.getInt("RecordIndex");
                    imageColumnName = bundle.getString("imagecolumnname");
                    ContentType = bundle.getInt("ContentType",0);
                    totalImageColumn = bundle.getInt("TotalImageColumn");
                    MapControlData(CurrentRecordIndex);
				} else if (FormMode.equals("Searched")) {
					FieldBeginsWith = bundle.getBoolean("FieldBeginsWith");
					WholeWordOnly = bundle.getBoolean("WholeWordOnly");
					
					JumpColumnName = bundle.getStringArray("ColumnName");
                    JumpValue = bundle.getStringArray("ColumnValue");
                    CurrentRecordIndex = bundle.getInt("RecordIndex");
                    imageColumnName = bundle.getString("imagecolumnname");
                    ContentType = bundle.getInt("ContentType",0);
                    totalImageColumn = bundle.getInt("TotalImageColumn");
					
                    // MapControlData sets the title again once a record loads, so this "[Search
                    // Result]" title lasts only while no record has been mapped.
                    setTitle(FormTitle + "[Search Result]");
                    
                    AdvanceSearch = bundle.getBoolean("AdvanceSearch",false);
                    
                    if (AdvanceSearch) {
                    	AdvanceSearchDataTypeMode = bundle.getInt("AdvanceSearchDataTypeMode",0);
                    	AdvanceSearchOperator = bundle.getString("AdvanceSearchOperator");
                    	// Only "...Between" operators carry a second value array; other operators
                    	// leave JumpValue_1 unread.
                    	if (AdvanceSearchOperator.endsWith("Between")) {
                    		JumpValue_1 = bundle.getStringArray("ColumnValue_1");
                    	}
                    }
                    MapControlData(CurrentRecordIndex);
				}		
            }//end of successful startup
        } catch (Exception ex) {
             logHandler.getInstance().appendLogEntry("<IA.Int>"+ex.toString());
        }
    }
    
    public void moveFirst() {
        try {
            CurrentRecordIndex = 0;
            MapControlData(CurrentRecordIndex);
         } catch (Exception ex) {}
    }

    public void moveNext() {
        try {
            // Stepping past the end is clamped. With totalTableRows 5 and index 4, the index goes
            // to 5 and is pulled back to 4, so the last record is reloaded.
            CurrentRecordIndex += 1;
            if (CurrentRecordIndex > totalTableRows - 1)
                CurrentRecordIndex = totalTableRows - 1;
            MapControlData(CurrentRecordIndex);
         } catch (Exception ex) {}
    }

    public void movePrevious() {
        try {
            // Stepping before the start is clamped to 0, which reloads the first record.
            CurrentRecordIndex -= 1;
            if (CurrentRecordIndex < 0)
                CurrentRecordIndex = 0;
            MapControlData(CurrentRecordIndex);
         } catch (Exception ex) {}
    }
    
    public void moveLast() {
        try {
            // Uses the row count from the most recent fetch; getRecordInCursor recounts and clamps
            // again.
            CurrentRecordIndex = totalTableRows - 1;
            MapControlData(CurrentRecordIndex);
         } catch (Exception ex) {}
    }
    
    // Doubles single quotes so a value can be embedded in a quoted SQL literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Builds the query for the current mode, closes any previous cursor, counts the matching rows,
     * and opens a cursor at recordNumber. The clamp changes only the local recordNumber, so
     * CurrentRecordIndex keeps the caller's value.
     */
    public void getRecordInCursor(int recordNumber) {
        try {
        		if (FormMode.equals("Normal")) {
        			// Normal mode has no where clause and pages through every row of the profile
        			// table.
        			this.sampleQuery = "select [wdbvpSource], [wdbvpRecID], [recordStatus], [recordInfo] from [" + profileName + "]";
        			
        			if (cursorForTableData != null) {
        				cursorForTableData.close();
        				cursorForTableData = null ;
        			}

        			// The count is taken before the cursor is opened so the clamp below uses the
        			// fresh total.
        			totalTableRows = DBProfileHandler.getRecordCountFromCurrentProfile(profileName, dest);
        			
        			//Clamp to the last available record
        			if (recordNumber >= totalTableRows)
        				recordNumber = totalTableRows-1;
        			
        			cursorForTableData = DBProfileHandler.getCurrentProfileDataByRows(profileName, this.sampleQuery, recordNumber, 1, dest);
        			cursorForTableData.moveToFirst();
        		}
        		else if (FormMode.equals("Jumped")) {
        			String temp;
        			sampleQuery = "";
        			// temp holds the select and a trailing " where", and sampleQuery collects
        			// equality tests joined by AND. For columns [A,B] with values [x, O'k], the
        			// result is " [A] = 'x'  AND  [B] = 'O''k' ".
        			temp = "select [wdbvpSource], [wdbvpRecID], [recordStatus], [recordInfo] from [" + profileName + "] ";
        			temp = temp + " where"; 
                		
        			for (int i = 0; i < JumpColumnName.length; i++) {
        				sampleQuery = sampleQuery + " [" + JumpColumnName[i] + "] = '" + escapeSql(JumpValue[i]) + "' ";
                   
        				if (i < JumpColumnName.length-1)
        					sampleQuery = sampleQuery + " AND ";
        			}
        			
        			if (cursorForTableData != null) {
        				cursorForTableData.close();
        				cursorForTableData = null ;
        			}
        			totalTableRows = DBProfileHandler.getRecordCountForFind(temp + sampleQuery, profileName, false, dest);
        			
        			if (totalTableRows == 0) {
        				// temp ends in "]  where": one space after the table name plus the space
        				// at the start of " where". Cutting 7 characters removes that whole tail,
        				// so the fallback counts and shows all rows when the jump values match
        				// nothing.
        				temp = temp.substring(0, temp.length() - 7);
        				sampleQuery = "";
        				totalTableRows = DBProfileHandler.getRecordCountForFind(temp, profileName, false, dest);
        			}
        			
        			//Clamp to the last available record
        			if (recordNumber >= totalTableRows)
        				recordNumber = totalTableRows-1;
        			

        			cursorForTableData = DBProfileHandler.getCurrentProfileDataByRows(profileName, temp + sampleQuery, recordNumber, 1, dest);
               		cursorForTableData.moveToFirst();
				} else if (FormMode.equals("Searched")) {
					String temp;
					sampleQuery = "";
					
					// words holds the space-separated tokens of JumpValue[0]; size stays 0 unless
					// MultipleWordSearch is set.
					Vector<String> words = new Vector<String>();
                    int size=0;
        				
        			if (MultipleWordSearch) {
            			StringTokenizer tok = new StringTokenizer(JumpValue[0]," ");
            			while (tok.hasMoreTokens()) {
            				String nxtTok = tok.nextToken();
            				words.add(nxtTok);
            			}
            			size = words.size();
            		}
            		temp = "select [wdbvpSource], [wdbvpRecID], [recordStatus], [recordInfo] from [" + profileName + "] ";
            		temp = temp + " where"; 
                		
            		// One condition is built per searched column, and the conditions are joined
            		// with OR. In the multi-word branch the words of one column are joined with
            		// AND without brackets; SQL gives AND higher precedence than OR, so each
            		// column's words still form one group.
            		for (int i = 0; i < JumpColumnName.length; i++) {
            			if (AdvanceSearch) {
            				
            				switch (AdvanceSearchDataTypeMode) {
                	case 0: //Normal
                		// Normal mode quotes the value as text, for example " [Name] = 'Bob'" when
                		// the operator is "=".
                		sampleQuery = sampleQuery + " [" + JumpColumnName[i] + "] " + AdvanceSearchOperator + " '" + escapeSql(JumpValue[i]) + "'" ;
                		break;
                	case 1: //Numeric
                		
                		// Numeric values go in unquoted so the database compares numbers.
                		// "Between" yields " [Price] Between 10 AND 20", and ">" yields " [Price]
                		// >10".
                		if (AdvanceSearchOperator.endsWith("Between")) {
                			sampleQuery = sampleQuery + " [" + JumpColumnName[i] + "] " + AdvanceSearchOperator + " " + JumpValue[i] + " AND " + JumpValue_1[i];
                		} else {
                			sampleQuery = sampleQuery + " [" + JumpColumnName[i] + "] " + AdvanceSearchOperator + JumpValue[i];
                		}
                		
                		break;
                	case 2: //Date
                		// For columns whose type code marks a date or time, both sides are wrapped
                		// in DATE() so only the date part is compared. Other columns are compared
                		// as quoted text.
                		boolean isDateColumn = isDateColumn(JumpColumnName[i]);
                			
                		if (AdvanceSearchOperator.endsWith("Between")) {
                			if (isDateColumn) {
                				sampleQuery = sampleQuery + " DATE([" + JumpColumnName[i] + "]) " + AdvanceSearchOperator + " DATE('" + escapeSql(JumpValue[i]) + "') AND " + " DATE('" + escapeSql(JumpValue_1[i])+ "')";
                			} else {
                				sampleQuery = sampleQuery + " [" + JumpColumnName[i] + "] " + AdvanceSearchOperator + " '" + escapeSql(JumpValue[i]) + "' AND '" + escapeSql(JumpValue_1[i]) + "'";
                			}
                		} else {
                			if (isDateColumn) {
                				sampleQuery = sampleQuery + " DATE([" + JumpColumnName[i] + "]) " + AdvanceSearchOperator + " DATE('" + escapeSql(JumpValue[i]) + "') ";
                			} else {
                				sampleQuery = sampleQuery + " [" + JumpColumnName[i] + "] " + AdvanceSearchOperator + " '" + escapeSql(JumpValue[i])  + "' ";
                			}
                		}
                		break;
                }
                			
            			} else {
            				// The options are checked in this order: WholeWordOnly,
            				// FieldBeginsWith, MultipleWordSearch, then contains. For the value ab
            				// they give like 'ab', like 'ab%', one like '%word%' per word, or like
            				// '%ab%'.
            				if (WholeWordOnly) {
            					sampleQuery = sampleQuery + " [" + JumpColumnName[i] + "] like '" + escapeSql(JumpValue[i]) + "'";
            				} else if (FieldBeginsWith) {
            					sampleQuery = sampleQuery + " [" + JumpColumnName[i] + "] like '" + escapeSql(JumpValue[i]) + "%'";
            				} else if (MultipleWordSearch) {
            					for (int j = 0; j < size; j++) {
            						sampleQuery = sampleQuery + " [" + JumpColumnName[i] + "] like '%" + escapeSql(words.elementAt(j)) + "%'";
            						if (j < size-1)
            							sampleQuery = sampleQuery + " AND ";
            					}
            				}else {
            					sampleQuery = sampleQuery + " [" + JumpColumnName[i] + "] like '%" + escapeSql(JumpValue[i]) + "%'";
            				}
            			}
            			
            			if (i < JumpColumnName.length-1)
                    	   sampleQuery = sampleQuery + " OR ";
            		}
            		
        			if (cursorForTableData!=null)
        			{
        				cursorForTableData.close();
        				cursorForTableData = null ;
        			}
        			
        			// The fallback below works as in Jumped mode: with zero matches the trailing "
        			// where" is cut and every row is counted.
        			totalTableRows = DBProfileHandler.getRecordCountForFind(temp + sampleQuery, profileName, false, dest);
        			//If nothing matches, fall back to all records
        			if (totalTableRows == 0){
        				temp = temp.substring(0, temp.length()-7);
        				sampleQuery = "";
        				totalTableRows = DBProfileHandler.getRecordCountForFind(temp, profileName, false, dest);
        			}
        			
        			//Clamp to the last available record
        			if (recordNumber >= totalTableRows)
        				recordNumber = totalTableRows-1;
        			
        			cursorForTableData = DBProfileHandler.getCurrentProfileDataByRows(profileName, temp + sampleQuery, recordNumber, 1, dest);
               		cursorForTableData.moveToFirst();
				}
         } catch (Exception ex) {
             logHandler.getInstance().appendLogEntry("<IA.GRIC>"+ex.toString());
         }
    }

	/**
	 * Fetches the row through getRecordInCursor, copies every column as a string, and closes the
	 * cursor so none is kept between records. If anything throws, such as reading from a cursor
	 * with no row, null is returned and MapControlData leaves the screen unchanged.
	 */
	public String[]  getRecordData(int recordIndex) {
         try {
        	 getRecordInCursor(recordIndex);
        	
        	 int colCount = cursorForTableData.getColumnCount();
             String[] values = new String[cursorForTableData.getColumnCount()];
             
             // Positions on the single fetched row again before reading, in case the cursor moved
             // after getRecordInCursor.
             cursorForTableData.moveToPosition(0);
             
             for (int index = 0; index < colCount; index++)
                 values[index] = cursorForTableData.getString(index);
            
             //Release the cursor
             cursorForTableData.close();
             cursorForTableData = null;
             
             return values;
         } catch (Exception ex) {
             logHandler.getInstance().appendLogEntry("<IA.GRD>"+ex.toString());
         }
         return null;
    }
	
	/**
	 * Shows the current bitmap, or the placeholder when it is null, as happens after deleteImage
	 * clears it.
	 */
	public void setImage() {
		
		try {
		    if (bitmap == null)
				 bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_preview);
			   
		    Matrix m = new Matrix();
			
		    zImage.setImageBitmap(bitmap, (m.isIdentity() ? null : m) , -1, -1);
			}
		 catch (Exception ex) {
		    logHandler.getInstance().appendLogEntry("<IA.SI>"+ex.toString());
		}
	}
	
	/**
	 * Parses source, record id and status from the first three columns, loads the matching image
	 * for ContentType, and updates the title text and colour. A status outside the byte range
	 * -128..127 throws, and the error is only logged.
	 */
	public void MapControlData(int RecordIndex) {
		try {
			recordValues = getRecordData(RecordIndex);
			
			if (recordValues != null) {
				recordSource = Integer.parseInt(recordValues[0]);
				recordID = Integer.parseInt(recordValues[1]);
				status = Byte.parseByte(recordValues[2]);
			
				// Cleared first so an image from the previous record cannot stay on screen when
				// ContentType is neither 0 nor 1.
				bitmap = null;
				
				switch (ContentType) {
					case 0: //Usual Image
						bitmap = DBProfileHandler.getImage(profileID, recordID, recordSource, imageColumnName);	
						break;
					case 1: //Form Logo
						bitmap = DBProfileHandler.getLogo(profileID, imageColumnName);
						break;
				}
				
				// Marked available by default; the check below resets the flag when the
				// placeholder has to be used.
				isImageAvailble = true;
				
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_preview);
					isImageAvailble = false;
				}
				
				Matrix m = new Matrix();
				
				zImage.setImageBitmap(bitmap, (m.isIdentity() ? null : m) , -1, -1);
				
				// Status -6 to -1 gives red, 1 to 3 cyan, and -7 yellow; 0 and any other value
				// keep white.
				int TitleColor = Color.WHITE;
				//Title color reflects the record status
				switch (status)
				 {
					case -6:
					case -5:
					case -4:
					case -3:
					case -2:
					case -1: 
						TitleColor = Color.RED;
						break;
					case 1:
			        case 2:
					case 3:
						TitleColor = Color.CYAN;
						break;
					case -7:
						TitleColor = Color.YELLOW;
						break;
				 }
				setTitleColor(TitleColor);
				
				// The index is shown 1-based. CurrentRecordIndex 0 of 12 rows gives "[1/12]".
				setTitle(FormTitle + " [" + (CurrentRecordIndex+1) + "/" + totalTableRows + "]");
			}
		}
		catch (Exception ex){
            logHandler.getInstance().appendLogEntry("<IA.MCD>"+ex.toString());
        }
	}
	
	/**
	 * Drops the bitmap and view references just before finish.
	 */
	public void cleanUp() {
     	try{
			bitmap = null;
			zImage = null;
		} catch (Exception ex) {}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean retValue = false;
		
		switch(keyCode){
			// Back sends CurrentRecordIndex under "currentindex" with RESULT_OK so the calling
			// screen can move to the record last viewed here.
			case KeyEvent.KEYCODE_BACK:
				try{
					 Intent i = new Intent();

					 Bundle bundle = new Bundle();

					 bundle.putInt("currentindex", CurrentRecordIndex);

					 i.putExtras(bundle);

					 setResult(RESULT_OK, i);

					 cleanUp();
					 finish();
				break;
				}
				catch(Exception ex){}
		}
		// retValue is never set to true, so false is returned for every key.
		return retValue;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		int menuCounter = 0;

		// ContentType 0 and 1 get the change and delete items; onPrepareOptionsMenu rebuilds this
		// list before each display.
		if (ContentType < 2) {
			menu.add(Menu.NONE, mnuChange, menuCounter, "Change Image").setIcon(android.R.drawable.ic_menu_edit);
			menuCounter++;
			menu.add(Menu.NONE, mnuDelete, menuCounter, "Delete Image").setIcon(android.R.drawable.ic_menu_delete);
			menuCounter++;
		}
		menu.add(Menu.NONE, mnuOption, menuCounter, "More").setIcon(android.R.drawable.ic_menu_more);
		menuCounter++;
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		int menuCounter = 0;
		
		// The menu is cleared and rebuilt on each opening so it follows isImageAvailble: "Add
		// Image" alone when only the placeholder is shown, otherwise "Change Image" and "Delete
		// Image".
		menu.clear();

		if (ContentType < 2) {
			if (!isImageAvailble) {	
				menu.add(Menu.NONE, mnuChange, menuCounter, "Add Image").setIcon(android.R.drawable.ic_menu_add);
				menuCounter++;
			}else {
				menu.add(Menu.NONE, mnuChange, menuCounter, "Change Image").setIcon(android.R.drawable.ic_menu_edit);
				menuCounter++;
				menu.add(Menu.NONE, mnuDelete, menuCounter, "Delete Image").setIcon(android.R.drawable.ic_menu_delete);
				menuCounter++;
			}
		}
		menu.add(Menu.NONE, mnuOption, menuCounter, "More").setIcon(android.R.drawable.ic_menu_more);
		menuCounter++;
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case mnuChange:
				selectImage();
				break;
			case mnuDelete:
			    deleteImage();
			    break;
			case mnuOption:
	
				 // The position of each entry is the which value handled in the dialog's onClick
				 // below.
				 String [] MoreOptions = new String[2];
				 
				 MoreOptions[0] = "Send As Email";
				 MoreOptions[1] = "Save To SDCard";
				
				 ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, MoreOptions);
				 adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
				
			 	 AlertDialog dlg = new AlertDialog.Builder(this)
			 	.setTitle("Record Viewer")
			 	.setIcon(R.drawable.wdbvpo)
			 	.setAdapter(adp, new DialogInterface.OnClickListener() {
			 		
			 		public void onClick(DialogInterface dialog, int
			 				which) {
			 			dialog.dismiss();
			 			
						switch(which) {
							case 0: 
	
								// Both options write to external storage and stop with a message
								// when it is not mounted.
								String state = Environment.getExternalStorageState();
								
								if ( !Environment.MEDIA_MOUNTED.equals(state)){
									showMessage("This feature needs presence of SD Card. Please insert SD Card and try again.");
				 					break;
								}
								
							    try {
							    	File root,imagefile; 		
							    	
							    	root = Environment.getExternalStorageDirectory();
							    	// The email copy always goes to the same file in the storage
							    	// root, so each send overwrites the previous one. PNG is
							    	// lossless, so the quality value 100 has no effect.
							    	imagefile = new File(root + "/tempImage.png") ;  
							       
									FileOutputStream out = new FileOutputStream(imagefile);
							        try {
										bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
								        out.flush();
							        } finally {
								        out.close();
							        }
							       
									Intent emailIntent = new Intent("android.intent.action.SEND");
									
									emailIntent.setType("image/png");

									// The file URI is attached as EXTRA_STREAM, and the chooser
									// lets the user pick the sending app.
									Uri uri = Uri.fromFile(new File(root + "/tempImage.png"));
									
									emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
									
									startActivity(Intent.createChooser(emailIntent, "Send mail"));
								} catch (Exception e) {  
								    e.printStackTrace();  
								}  
							break;
							
							case 1:
								
								String state2 = Environment.getExternalStorageState();
								
								if ( !Environment.MEDIA_MOUNTED.equals(state2)){
									showMessage("This feature needs presence of SD Card. Please insert SD Card and try again.");
				 					break;
								}
								
								// The user types a file name; "cat" is saved as <storage
								// root>/cat.png. An empty name or any write error shows "Invalid
								// filename.".
								final EditText txtGotoInput = new EditText(ImageActivity.this);
								
								LinearLayout layout = new LinearLayout(ImageActivity.this);
								layout.setPadding(10, 5, 10, 5);
						        txtGotoInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						        layout.addView(txtGotoInput);
								
								new AlertDialog.Builder(ImageActivity.this)
								.setTitle("Enter File Name")
								.setView(layout)
								.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										
										if(txtGotoInput.getText().toString().length() >= 1) {
											
											try{
												File root, imagefile;
												
												root = Environment.getExternalStorageDirectory();
												
												imagefile = new File(root + "/" + txtGotoInput.getText().toString() + ".png");
												
												FileOutputStream out = new FileOutputStream(imagefile);
												try {
													bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
											        out.flush();
												} finally {
											        out.close();
												}
											}
											catch(Exception ex) {
												showMessage("Invalid filename.");
											}
										}else{
											showMessage("Invalid filename.");
										}
									}
								}).show();
							// Case 1 falls through to default, which only breaks, so nothing more
							// runs.
							default:
				 				break;
			 			
					}
					}
				})
				.create();
				dlg.show();
			// mnuOption falls through to this default, which only breaks; the method returns true
			// for every item.
			default:
				break;
		}//end of switch case
		return true;		
	}
	
	/**
	 * Shared modal message box with a single Ok button that dismisses it.
	 */
	public void showMessage(String msg) {
		new AlertDialog.Builder(this)
	 	.setTitle("Record Viewer")
	 	.setIcon(R.drawable.wdbvpo)
	 	.setMessage(msg)
	 	.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	 		
	 		public void onClick(DialogInterface dialog, int
	 				which) {
	 			dialog.dismiss();
	 		}
	 	})
	 	.show();
	}

	/**
	 * Deletes the stored image or logo using FormScreen.ProfileID, then clears bitmap so setImage
	 * shows the placeholder and the menu offers "Add Image".
	 */
	public void deleteImage() {
		try {
			switch (ContentType) {
				case 0: //Usual Image
					DBProfileHandler.deleteImage(FormScreen.ProfileID, recordID, recordSource, imageColumnName);
					break;
				default: //Logo
					DBProfileHandler.deleteLogo(FormScreen.ProfileID, imageColumnName);
					break;
			}
			
			bitmap=null;
			
			isImageAvailble = false;

		}
		catch (Exception e) {
			e.printStackTrace();	
		}
		DBProfileHandler.deleteImage(FormScreen.ProfileID, recordID, recordSource, imageColumnName);
		setImage();
	}
	
	/**
	 * The list entry chosen maps to SELECT_IMAGE_GALLERY or SELECT_IMAGE_CAMERA. The same value is
	 * used as the request code that onActivityResult switches on.
	 */
	public void selectImage() {
		
	  new AlertDialog.Builder(ImageActivity.this)
	 .setTitle("Select Image")
	 .setIcon(R.drawable.wdbvpo)
	 .setAdapter(ArrayAdapter.createFromResource(ImageActivity.this, R.array.ImageDestination, android.R.layout.simple_dropdown_item_1line), 
	 new DialogInterface.OnClickListener() {
	 	public void onClick(DialogInterface dialog, int which) {
	 		dialog.dismiss();
	 		switch (which) {
	 		
	 			case SELECT_IMAGE_GALLERY: //INTERNAL GALLERY
	 				  startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_IMAGE_GALLERY);
	 				break;
	 			
	 			case SELECT_IMAGE_CAMERA://Camera
	 			// The camera writes to a fixed file under external storage, and onActivityResult
	 			// builds the same path to read it, so the two strings must stay identical.
	 			final String TEMP_IMAGE_FILENAME = "/CellDBAnywhere/temp_camera.dat";
	 			final String TEMP_IMAGE_FILEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + TEMP_IMAGE_FILENAME;
				
				Intent tempintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				File file = new File(TEMP_IMAGE_FILEPATH);
				// Any earlier capture is deleted so an old photo cannot be read if the camera
				// writes nothing.
				file.delete();//delete previous instance
				
				tempintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(tempintent, SELECT_IMAGE_CAMERA);	 			

	 			break;
	 		}
	 	}
	 }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	 	public void onClick(DialogInterface dialog, int which) {
	 		dialog.dismiss();
	 	}
	 }).show();
	}
	
	@Override
	public void startManagingCursor (Cursor c) {
		// Cursors are not handed to the activity for management when the OS release string starts
		// with "3.".
		if (!Build.VERSION.RELEASE.startsWith("3.")){
			super.startManagingCursor(c);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 10 returns a "currentindex" extra; that record is reloaded and displayed.
		if(requestCode==10) { 
			if(resultCode != RESULT_OK)  return;       	
			try {
				CurrentRecordIndex = data.getExtras().getInt("currentindex", 0);
				MapControlData(CurrentRecordIndex);
			} 
			catch(Exception e){ e.printStackTrace(); }
		}
		else if(requestCode == SELECT_IMAGE_CAMERA)  {
			if(resultCode==RESULT_OK)  {

				try{
					final String TEMP_IMAGE_FILENAME = "/CellDBAnywhere/temp_camera.dat";
					final String TEMP_IMAGE_FILEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + TEMP_IMAGE_FILENAME;
					
					File file = new File(TEMP_IMAGE_FILEPATH);
					
   					// A null decode ends with a message, and the current bitmap and stored image
   					// stay unchanged.
   					Bitmap decoded = CSSUtilities.DecodeImage(file.getAbsolutePath());
   					if (decoded == null) {
   						showMessage("Unable to load the image.");
   						return;
   					}
   					bitmap = decoded;
   					
   					Matrix bMat = new Matrix();
					// The rotation configured for camera images is applied by copying the bitmap
					// through a rotation matrix with filtering on.
					bMat.postRotate(getRotationAngle(SELECT_IMAGE_CAMERA));
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), bMat, true);
   					
					// The new image is displayed first and then stored, either against the current
					// record or as the form logo according to ContentType.
					setImage();
					
					if(bitmap != null) {
						switch (ContentType) {
							case 0: //Usual Image
								DBProfileHandler.storeImage(FormScreen.ProfileID, recordID, recordSource, imageColumnName, bitmap);
								break;
							case 1: //Form Logo
								DBProfileHandler.storeLogo(FormScreen.ProfileID, imageColumnName, bitmap);
								break;
						}

						isImageAvailble = true;
					}
				} 
				catch(Exception e){}
			}
		} 
		else if(requestCode == SELECT_IMAGE_GALLERY) {
			if(resultCode==RESULT_OK)  {
				try {
					// The content URI from the picker is turned into a file path through the media
					// store's DATA column before decoding.
					Uri selectedImageUri = data.getData();
					String selectedImagePath = getPath(selectedImageUri);
                    
					Bitmap decoded = CSSUtilities.DecodeImage(selectedImagePath);
					if (decoded == null) {
						showMessage("Unable to load the image.");
						return;
					}
					bitmap = decoded;
    						
					Matrix bMat = new Matrix();
					bMat.postRotate(getRotationAngle(SELECT_IMAGE_GALLERY));
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), bMat, true);

					setImage();
					
					if(bitmap!=null) {
						switch (ContentType) {
						case 0: //Usual Image
							DBProfileHandler.storeImage(FormScreen.ProfileID, recordID, recordSource, imageColumnName, bitmap);
							break;
						case 1: //Form Logo
							DBProfileHandler.storeLogo(FormScreen.ProfileID, imageColumnName, bitmap);
							break;
						}
						isImageAvailble = true;
					}
				} catch (Throwable t) {
				    System.out.println("#### " + t.toString());
				    showMessage("Unable to load the image.");
				}
			}
		}	
	}
	
	/**
	 * Queries the content URI and returns the file path from its DATA column, or null when the
	 * query returns no cursor.
	 */
	public String getPath(Uri uri) {
		  Cursor cursor = managedQuery(uri, null, null, null, null);
		  if(cursor!=null)
		  {
		      int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		      cursor.moveToFirst();
		      return cursor.getString(column_index);
		  }
		  else return null;
	}
	
	/**
	 * Maps the stored rotation setting for the given source to degrees; 1 gives 90, 2 gives 180, 3
	 * gives 270. Any other value or an exception gives 0.
	 */
	public int getRotationAngle(int ImageSource) {
		int angle = 0;
		
		try {
			switch (SyncSettings.getInstance().getImageRotation(ImageSource)) {
				case 0: angle = 0;break;
				case 1: angle = 90;break;
				case 2: angle = 180;break;
				case 3: angle = 270;break;
			}
		} catch (Exception ex) {}	
		
		return angle;
	}
	
	public boolean isDateColumn(String strDateColumn) {
		try {
			int ColumnIndex = -1;
			// The search starts at index 4, so names at positions 0 to 3 never match and count as
			// not a date.
			for (int index = 4; index < columnName.length; index++) {
				if (strDateColumn.equals(columnName[index])) {
					ColumnIndex = index;
					break;
				}
			}
		
			// An unknown column, or any exception, gives false, and the search then compares the
			// column as quoted text.
			if (ColumnIndex > -1) {
				//Date and time column types
				switch (columnDataType[ColumnIndex]) {
					case 9:
					case 10:
					case 11:
					case 15:
					case 93:
						return true;
					default:
						return false;    
				}
			}
		} catch (Exception ex) {}
		
		return false;
	}
			
	/**
	 * Row of four image buttons (first, previous, next, last) that call the matching move method
	 * of the enclosing activity.
	 */
	class NavigationButton extends RelativeLayout {
		public NavigationButton(Context context, int width, int height) {
			super(context);

			try {	
				ImageButton first = new ImageButton(context);
				ImageButton prev = new ImageButton(context);
				ImageButton next = new ImageButton(context);
				ImageButton last = new ImageButton(context);
				first.setImageResource(R.drawable.first);
				prev.setImageResource(R.drawable.prev);
				next.setImageResource(R.drawable.next);
				last.setImageResource(R.drawable.last);
				first.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						try {
							moveFirst();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}	
				});
				prev.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						try {
							movePrevious();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}	
				});
				next.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						try {
							moveNext();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}	
				});
				last.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						try {
							moveLast();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}	
				});


				int edgerows = 1;
			    // Splits the width after a 5-pixel left margin into four equal columns. A width of
			    // 480 gives ceil(475/4.0) = 119, so the buttons start at 5, 124, 243 and 362.
			    int buttoncolwidth = (int)Math.ceil((width-5)/4.0);
			
			    int left = 5;
			   
			    LayoutParams lp;
			
			    // Every button is 45 pixels high, with a 1-pixel top and bottom margin taken from
			    // edgerows.
			    int buttonheight = 45;
			    
			    lp = new LayoutParams(buttoncolwidth, buttonheight);
			    lp.leftMargin = left;
			    lp.topMargin = edgerows;
			    lp.bottomMargin = edgerows;
			    
			    addView(first, lp);
			    left += buttoncolwidth;
			    
			    lp = new LayoutParams(buttoncolwidth, buttonheight);
			    lp.leftMargin = left;
			    lp.topMargin = edgerows;
			    lp.bottomMargin = edgerows;
			    
			    addView(prev, lp);
			    left += buttoncolwidth;
			    
			    lp = new LayoutParams(buttoncolwidth, buttonheight);
			    lp.leftMargin = left;
			    lp.topMargin = edgerows;
			    lp.bottomMargin = edgerows;
			    
			    addView(next, lp);
			    left += buttoncolwidth;
			    
			    lp = new LayoutParams(buttoncolwidth, buttonheight);
			    lp.leftMargin = left;
			    lp.topMargin = edgerows;
			    lp.bottomMargin = edgerows;
			    
			    addView(last, lp);
			} catch (Exception ex) {}    
		}
	}
}
