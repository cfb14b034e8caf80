package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;

/**
 * Lists the rows of a chart cursor, showing strColumnName beside a Percentage of the numeric
 * column's total. A search box filters the list, and tapping a row opens RecordDetails for it.
 */
public class SearchListActivity extends  ActivityCompat{

	//variables for string the name of Columns
	String strColumnName;
	String numColumnName;
	// variable store profile file name
	String profileName;
	//ListView variable 
	ListView list;
	//cursor variables
	Cursor c;

	double total;

	int nCount;

	//progress dialog variable
	ProgressDialog progressBar;
	//simple cursor adapter
	SimpleCursorAdapter listAdapter;
	
	//destination file of the selected Profile
	int dest;
	
	LinearLayout mainLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The profile, strColumnName and numColumnName extras are required. If the bundle is
		// missing this throws, the error is only logged and no content view is set.
		try{
			//Bundle for getting the string value from previous activity
			Bundle getBDL = new Bundle(); getBDL = this.getIntent().getExtras();
			profileName=getBDL.getString("profile");
			strColumnName=getBDL.getString("strColumnName");
			numColumnName=getBDL.getString("numColumnName");
			//set the title
			setTitle(profileName);

			//create the main Layout for this Activity Display
			mainLayout=new LinearLayout(this);
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT));

			//create the progress bar
			progressBar=new ProgressDialog(this); 
			// The dialog cannot be cancelled, so it stays up until the "finish" message dismisses
			// it.
			progressBar.setCancelable(false); 
			progressBar.setMessage("Loading .."); 
			progressBar.show(); 
			//generate and append the list of values and Piachart GUI
			// Generate progress thread
			new Thread(){ 

				@Override 
				public void run(){ 
					
					try { 
						//short pause so the progress dialog can be displayed
						Thread.sleep(100);  
					}  
					catch (InterruptedException e) { 
						e.printStackTrace(); 
					} 
					
					//create the message bundle
					Message msg=new Message(); 
					Bundle bd=new Bundle(); 
					bd.putString("msg", "Start"); 
					msg.setData(bd); 
					StartupHandler.sendMessage(msg);
					//create the new nessage for updating the finish message to handler for removing the progrss bar
					msg=new Message(); 
					//cleate the new bundle
					bd=new Bundle(); 
					bd.putString("msg", "finish"); 
					msg.setData(bd); 
					//send the updated one to the Handler for cancel the progress bar
					StartupHandler.sendMessage(msg); 
					}; 
			}.start(); 
			//set the main layout as the content view
			this.setContentView(mainLayout);
		}catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<SLA.SLA>"+ex.toString());}
		
	}
	
	/**
	 * for handling the Progress bar
	 */
	Handler StartupHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			//get the message data
			String temp=msg.getData().getString("msg");
			//on message is started than start the peichart generation
			if(temp.equalsIgnoreCase("Start")){
				//generate the piachart
				CreatePiaChartList(); 
			}else{
				//cancel the progress bar
				progressBar.dismiss();
			}
		}
	};
	/**
	 * generate and append th evalues to the layout
	 */
	public void CreatePiaChartList(){
		try{
			//color for the textview and layout
			int[] colors = {Color.DKGRAY,Color.DKGRAY,Color.rgb(35, 35, 35)};
			LinearLayout listLayout=new LinearLayout(this);
			listLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT));
			listLayout.setOrientation(LinearLayout.VERTICAL);
			listLayout.setBackgroundColor(Color.DKGRAY);
			//set the background color to layout
			listLayout.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,  colors));
			
			//list for adding the values of cursor cluster to the list

			list=new ListView(this);
			// set the colors for the list
			list.setBackgroundColor(0);
			list.setCacheColorHint(0);
			//get the color array to set divider color
			int[] colors1 = {Color.rgb(99, 97, 99),Color.rgb(99, 97, 99),Color.DKGRAY};
			//get the work of the divieder to list
			list.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,  colors1));
			list.setDividerHeight(1);
			
			//set the item click listener events to the list
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,int row, long id) {
					SimpleCursorAdapter adp =(SimpleCursorAdapter) list.getAdapter();
					// Column 0 of the clicked row is passed on as rIndex, so both the chart and
					// search cursors must put the record index first. As with any CursorAdapter,
					// they also need an _id column.
					int RI = ((Cursor) adp.getItem(row)).getInt(0);
					Intent intent = new Intent(SearchListActivity.this, RecordDetails.class);
					Bundle b = new Bundle();
					b.putInt("rIndex",RI);
					b.putString("profile", profileName);
					intent.putExtras(b);
					startActivity(intent);
					
				}
			});

			TextView separaterBar=new TextView(this); separaterBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 4));
			separaterBar.setBackgroundColor(Color.GRAY);
			listLayout.addView(separaterBar);
			
			//create the layout for the edittext
			LinearLayout lt=new LinearLayout(this);
			//set the color for the layout
			lt.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,  
					new int[]{Color.GRAY,Color.GRAY,0}));
			//create the edittext box
			EditText txtSearch=new EditText(this); 
			txtSearch.setSingleLine(); 
			txtSearch.setBackgroundResource(R.xml.search);
			list.setTextFilterEnabled(true);
			
			// set theor listener to edittext
			txtSearch.addTextChangedListener(new TextWatcher() { 
				public void afterTextChanged(Editable s) 
				{  

					// Each edit re-queries through the FilterQueryProvider set in getAdapter. The
					// filter runs the query on a worker thread and then swaps in the new cursor.
					final ListAdapter lAdapter = list.getAdapter(); 
					if (lAdapter == null) return;
					((SimpleCursorAdapter)lAdapter).getFilter().filter(s.toString()); 
				} 

				public void beforeTextChanged(CharSequence s, int start, int count, int after)  
				{} 

				public void onTextChanged(CharSequence s, int start, int before, int count)  
				{}										 

			});
			// get the drawable search icon to edittext text box with edit area holds         
			txtSearch.setCompoundDrawablesWithIntrinsicBounds(null,null, 
					this.getResources().getDrawable(android.R.drawable.ic_menu_search), null); 
			txtSearch.setTextColor(Color.BLACK); 
			
			//set the hint for edittext
			txtSearch.setHint("Enter filter text"); 
			//set the view to layout view
			lt.addView(txtSearch,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 45));
			//add the search layout to the list layout
			listLayout.addView(lt);
			
			//create the textview to add on top of the list as header
			TextView separaterBar1=new TextView(this); 
			separaterBar1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 4));
			separaterBar1.setBackgroundColor(Color.BLACK);
			listLayout.addView(separaterBar1); 


			//set the separtor
			TextView separaterBar2=new TextView(this); 
			separaterBar2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
			separaterBar2.setBackgroundColor(Color.GRAY); 
			listLayout.addView(separaterBar2); 

			// If getAdapter fails it returns null, and the list is left without data.
			list.setAdapter(getAdapter()); 
			list.setTextFilterEnabled(true);
			listLayout.addView(list);
			mainLayout.addView(listLayout);
		}catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SLA.CPCL>"+e.toString());
		}
	}
	/**
	 * This method will return the Simplecursor Adapter that contains the cursor data of list values the count percentage
	 */
	public BaseAdapter getAdapter(){
		// total and nCount are kept in fields because the filter provider reuses them for every
		// query.
		try {
			BaseAdapter result = null;
			//String array for storing the values from the string column
			String[] from = { strColumnName,"Percentage" }; 
			
			//get the dest
			dest=DBProfileHandler.getProfileDest(profileName);
			//get the total count value of selected number column
			total=DBProfileHandler.getRowSumValue(numColumnName,profileName,dest);
			//get the record count from the profile file
			nCount=DBProfileHandler.getRecordCountFromCurrentProfile(profileName,dest);
			//create the cursor cluster to return the percentage of values in a string column 
			Cursor c=DBProfileHandler.getCursorForChartList(strColumnName, numColumnName, profileName, total, 
					nCount, dest);
			
			c.moveToFirst(); 
			//create the cursor adapter to hold the cursor of percentge values to list

			listAdapter=new SimpleCursorAdapter(this,R.layout.grid_item ,c,from,
					new int[]{R.id.item1, R.id.item2 }); 

			// Column 1 is used when the adapter converts a row to a string.
			listAdapter.setStringConversionColumn(1);
			//create the filter for value of pecentage search from the list
			listAdapter.setFilterQueryProvider(new FilterQueryProvider() {
				
				public Cursor runQuery(CharSequence constraint) 
				{  
									
					Cursor cursor = null;
					try {
					   // Empty text reloads the full chart list; any other text runs the search
					   // query. If the query fails, a null cursor is returned and the list is left
					   // empty.
					   if (constraint.toString().compareToIgnoreCase("")!=0){
					    cursor = DBProfileHandler.getCursorForChartSearchList(strColumnName, numColumnName, 
					    		profileName, constraint.toString(), total,dest); 
					   }else cursor = DBProfileHandler.getCursorForChartList(strColumnName, numColumnName, profileName, total, 
								nCount,dest); 
					} catch (Exception e) {
						logHandler.getInstance().appendLogEntry("<SLA.GA>"+e.toString());
					}  
					
				return cursor;	 
				} 
			});
			result = listAdapter;
			//return the list adapter
			return result;
		} catch (Exception e) {
			System.out.println("<SLA.GA>"+e.toString());
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listAdapter != null && listAdapter.getCursor() != null) {
			listAdapter.getCursor().close();
		}
	}
}
