/*
 * Shows one record of a profile's data as a scrolling list of column-name and value rows, and
 * opens a dialog with a row's full text when it is tapped. onCreate reads the record index and
 * profile name from the intent, builds the list view through initialize, then fills it in
 * setDataToList from DBProfileHandler column names, types and record data. Image-typed columns are
 * listed with a placeholder instead of their value. Failures in onCreate and the other entry
 * points are logged rather than thrown.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ParserError")
public class RecordDetails extends ActivityCompat{

	private LinearLayout mainLayout;
	private Cursor cursorForTableData;
	private ListView list;
	private SimpleAdapter adapter;
	/**
	 * Record index passed to DBProfileHandler.getRecordData; it defaults to 1 when the intent
	 * carries no rIndex.
	 */
	private int rIndex;
	/**
	 * Column names and column types are read as parallel arrays, indexed by the same column
	 * position in setDataToList.
	 */
	private String[] nColName; 
	private short[] colDataType;
	private String profileName;
	/**
	 * Profile destination from DBProfileHandler.getProfileDest, passed on to getColumnType.
	 */
	private int dest;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Fix the Orientation for this page
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try{
			Bundle getBDL = new Bundle(); getBDL = this.getIntent().getExtras();
			rIndex=getBDL.getInt("rIndex", 1);
			profileName=getBDL.getString("profile");

			setTitle(profileName);

			mainLayout=new LinearLayout(this);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT));


			// initialize must run before setDataToList, because it creates the ListView that
			// setDataToList attaches its adapter to; in the other order list is still null.
			initialize();

			setDataToList();

			this.setContentView(mainLayout);
		}catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<RD.OnCrt>"+e.toString());
		}
	}

	/**show a dialog with the full value of the selected column
	 * 
	 */
	public void showRecordDialog(String colName,String recordData) {
      
		  // Both the OK button and a back-press cancel only dismiss the dialog; nothing is
		  // returned to the caller.
		  new AlertDialog.Builder(this)
		  .setTitle(colName)
		  .setMessage(recordData)
		  .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int which) {
		   dialog.dismiss();
		  }
		  }) 
		  .setOnCancelListener(new DialogInterface.OnCancelListener() {
		   public void onCancel(DialogInterface dialog) {
		    dialog.dismiss();
		   }
		  }).show();

		 }
		 
	/**
	 * Reads every column of the cursor's first row as strings, then closes the cursor and sets the
	 * field to null. Any exception, including a null cursor, is logged and null is returned.
	 */
	public String[] getRecordData(int recordIdx){
		String[] retArr=new String[1];
		String[] recArr;
		int nCol; 
		retArr[0]="";
		try{
			
			dest=DBProfileHandler.getProfileDest(profileName);
			nCol=cursorForTableData.getColumnCount();
			recArr=new String[cursorForTableData.getColumnCount()];
			
			cursorForTableData.moveToPosition(0);
			
			for(int ii=0;ii<nCol;ii++){
				recArr[ii]=cursorForTableData.getString(ii);
			}
		    
		    cursorForTableData.close();
			cursorForTableData=null;
		    
			return recArr;
		}catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<RD.GRD>"+ex.toString());}
		return null;
	}

	/**
	 * initialize Activity Display for List View
	 * 
	 */
	public void initialize(){
		try{
			LinearLayout ll=new LinearLayout(this);
			ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT));
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setBackgroundColor(Color.DKGRAY);
			createListViewGUI();
			ll.addView(list);
			mainLayout.addView(ll);
		}catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<RD.init>"+e.toString());
		}
	}
	/**
	 * click listener for list view and create list view userinterface
	 */
	private void createListViewGUI() {
		list=new ListView(this);

		list.setBackgroundColor(Color.DKGRAY);
		list.setCacheColorHint(Color.DKGRAY);
		list.setDividerHeight(0);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int row, long id) {
				TextView txt ;
				
				// The row view comes from R.layout.layout, whose item11 and item22 hold the name
				// and the padded value set by the adapter, so the dialog shows the value with its
				// surrounding newlines.
				txt = (TextView) view.findViewById(R.id.item11);
				String colName = (String)txt.getText();
				txt = (TextView) view.findViewById(R.id.item22);
				String recordData = (String)txt.getText();
				showRecordDialog(colName,recordData);
			}
		});

	}

	/**
	 * draw the list for all column values depend on selected record
	 */
	@SuppressLint("ParserError")
	public void setDataToList(){
		// String type variable to store column from and item from list view
		String[] from = {"col_1","col_2" }; 
		// Integer type variable to store column to and item to list view 
		int[] to = {R.id.item11,R.id.item22 };

		//get Column Name
		nColName = DBProfileHandler.getColumnNames(profileName);
		//get dest
		dest=DBProfileHandler.getProfileDest(profileName);
		//get ColDataType
		colDataType=DBProfileHandler.getColumnType(profileName,dest);
		
		//get selected Row Data
		String[] nRecData=DBProfileHandler.getRecordData(rIndex, profileName);
		List<HashMap<String, String>> fillMaps=new ArrayList<HashMap<String, String>>();
		
		// Starts at index 4, so the first four columns are not listed; nRecData and colDataType
		// must be at least as long as nColName. For example, seven names give rows for indices 4,
		// 5 and 6.
		for (int i=4;i<nColName.length;i++) {

		    HashMap<String, String> map = new HashMap<String, String>();
		    map.put("col_1", nColName[i]);
		    // -2 marks an image column
		    if(colDataType[i]!=-2 ){
		    // The newlines pad the value with a blank line above and below it inside the row.
		    map.put("col_2", "\n"+nRecData[i]+"\n");}
		    else{
		    	map.put("col_2", "\n <image> \n");
		    }
		    fillMaps.add(map);
		}
		
		// The keys col_1 and col_2 map in order to item11 and item22.
		adapter = new SimpleAdapter(this, fillMaps, R.layout.layout, from, to);
		list.setAdapter(adapter);

	}  

	/**
	 * This method shows the image stored in the given column in a dialog
	 * @param index
	 */ 
	@SuppressLint("ParserError")
	public void showImage(int index) {
		// Negative column indexes are ignored.
		if (index<0){return ;}
		try {
			
				byte[] bytedata=cursorForTableData.getBlob(index);
				// A null blob shows nothing.
				if(bytedata!=null){
					
				// The raw bytes are first written to newImage.bmp at the root of external storage,
				// replacing any earlier file of that name, and only then decoded.
				File root = Environment.getExternalStorageDirectory();  
				File  gpxfile = new File(root, "newImage.bmp");  
				   FileOutputStream fout = new FileOutputStream(gpxfile);
				   try {
				   fout.write(bytedata);
				   fout.flush();
				   } finally {
				   // Closing in finally releases the file even when write or flush fails; that
				   // failure still reaches the outer catch, so no dialog is shown.
				   fout.close();
				   }
					
					
				   ByteArrayInputStream imageStream = new ByteArrayInputStream(bytedata);
				   // decodeStream returns null for bytes it cannot decode, which leaves the
				   // ImageView empty.
				   Bitmap theImage = BitmapFactory.decodeStream(imageStream);
				   ImageView view = new ImageView(this);
					view.setImageBitmap(theImage);
					
					AlertDialog dlg=new AlertDialog.Builder(this)
					.setTitle("Acme Records")
					.setIcon(R.drawable.wdbvpo).setView(view)
					.create();
					dlg.show(); 		   
			}
		}
		catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<RD.SI>"+e.toString());
		}

	}

}
