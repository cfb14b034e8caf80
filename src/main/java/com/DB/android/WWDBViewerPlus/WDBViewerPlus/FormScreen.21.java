package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.syncingHandler;
import java.util.Calendar;

@SuppressWarnings("deprecation")
public class FormScreen extends TabActivityCompat implements GridActionListener,DialogInterface.OnDismissListener,ValueChangeListener, SubFormListener , ActionListener , CSSConstants, ComboBoxActionListener,BarcodeScanListener,SearchTextListener ,GlobalActionListener
{
	String SearchString;
	SubForm[] Vector4SubForm;
	FormTextBox[] Vector4TextBox;
	private boolean isStartupForm;
	private int dotcounter;
	SyncThread syncThread;
	public ProgressDialog myProgressDialog;
	boolean displaySyncFinishDialog;
	boolean SearchAllFields =false;
	
	
	class SyncThread extends Thread{

		@Override
		public void run() {
			// Polls the sync service every 250 ms and posts msg 0 on each pass; an exception is
			// only logged and polling goes on.
			while(CSSUtilities.getIsServiceRunning(CellicaDatabase.contextForLog,"com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.syncingHandler")){
				try{
					//Ask the handler to update the progress text
					Message msg = new Message();
					Bundle bdl = new Bundle();
					bdl.putInt("msg",0);
					msg.setData(bdl);
					SyncMessageHandler.sendMessage(msg);
					Thread.sleep(250);
				}
				catch(Exception e){
					logHandler.getInstance().appendLogEntry("<%%%>"+e.toString());
				}
			}
			//Send the 'finish' message to the progressdialog
			Message msg = new Message();
			Bundle bdl = new Bundle();
			bdl.putInt("msg",1);
			msg.setData(bdl);
			SyncMessageHandler.sendMessage(msg);
			syncThread = null;
		}
	}

	public void syncronizeData(){
		try{
			isStartupForm = true;
			// When the flag is set but the service is not running, the flag is cleared and no new
			// service is started.
			if(SyncSettings.getInstance().getSyncingInProgressFlag()==true)
			{
				if(CSSUtilities.getIsServiceRunning(this,"com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.syncingHandler"))
				{
					// Any old progress dialog is dismissed before showDialog, so only one is on
					// screen while the new SyncThread reports progress.
					if(myProgressDialog!=null)
					{myProgressDialog.dismiss();
					myProgressDialog = null;}
					dotcounter = 0;
					showDialog(109);
					syncThread = new SyncThread();
					syncThread.start();
					displaySyncFinishDialog = true;
				}
				else
				{
					SyncSettings.getInstance().setSyncingInProgressFlag(false);
				}
			}
			else
			{
				try{
					//Start the service
					startService(new Intent(this, syncingHandler.class));
					//Display progress dialog
					if(myProgressDialog!=null)
					{myProgressDialog.dismiss();
					myProgressDialog = null;}
					dotcounter = 0;
					showDialog(109);
					//Create a new SyncThread to check 
					//progress of service and update progressdialog
					syncThread = new SyncThread();
					syncThread.start();
					displaySyncFinishDialog = true;
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					logHandler.getInstance().appendLogEntry("<01> homeScr.mnuSync : "+ex.toString());
				}
			}}
		catch(Exception e){
			logHandler.getInstance().appendLogEntry("<FS.SyncData>"+e.toString());
		}
	}

	private void showAdanceSearch(FormButton btn) {

		try{

			LayoutInflater inflactor = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			AssetManager assetMgr = this.getAssets();
			Typeface appFont = Typeface.createFromAsset(assetMgr, "fonts/Roboto-Light.ttf");

			LinearLayout myRoot=new LinearLayout(this);

			// Because a root is passed, inflate returns myRoot itself, which is why the cast to
			// LinearLayout holds.
			final LinearLayout advance_search_layout = (LinearLayout)inflactor.inflate(R.layout.advance_search, myRoot);

			final EditText searchText=(EditText)advance_search_layout.findViewById(R.id.adv_search_text_from);
			searchText.setTypeface(appFont);

			final EditText searchTextTo=(EditText)advance_search_layout.findViewById(R.id.adv_search_text_to);
			searchTextTo.setTypeface(appFont);

			TextView columnSelectSpinnerLabel = (TextView)advance_search_layout.findViewById(R.id.adv_search_column_label);
			columnSelectSpinnerLabel.setTypeface(appFont);

			final TextView columnSelectSpinner=(TextView)advance_search_layout.findViewById(R.id.adv_search_column);
			columnSelectSpinner.setTypeface(appFont);

			TextView operatorLabel=(TextView)advance_search_layout.findViewById(R.id.adv_search_opr_label);
			operatorLabel.setTypeface(appFont);

			final TextView operator=(TextView)advance_search_layout.findViewById(R.id.adv_search_opr);
			operator.setTypeface(appFont);

			final EditText searchTextFromOpr=(EditText)advance_search_layout.findViewById(R.id.adv_search_text_from_opr);
			searchTextFromOpr.setTypeface(appFont);

			final EditText searchTextOpr=(EditText)advance_search_layout.findViewById(R.id.adv_search_text_to_opr);
			searchTextOpr.setTypeface(appFont);

			final AdvanceSearchConfig advSearchConfig=new AdvanceSearchConfig(btn);

			final ImageButton actionSearchText = (ImageButton)advance_search_layout.findViewById(R.id.adv_search_action_text);

			final ImageButton actionSearchNumber = (ImageButton)advance_search_layout.findViewById(R.id.adv_search_action_number);

			final ImageButton actionSearchDate = (ImageButton)advance_search_layout.findViewById(R.id.adv_search_action_date);

			// Sets the starting radio from the stored mode; any other value leaves all three
			// unchecked.
			switch (advSearchConfig.advControlInfo.DataTypeMode) {

			case 0:
				actionSearchText.setImageResource(R.drawable.checkded_black_radio);
				break;
			case 1:
				actionSearchNumber.setImageResource(R.drawable.checkded_black_radio);
				// Number mode uses the phone input type on both value fields.
				searchText.setInputType(InputType.TYPE_CLASS_PHONE);
				searchTextTo.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			case 2:
				actionSearchDate.setImageResource(R.drawable.checkded_black_radio);
				break;
			default:
				break;
			}

			// Registered before operator.setText below, so the stored operator already sets the
			// "to" row's visibility and fills searchTextFromOpr when the dialog opens.
			operator.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, 
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, 
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					String text=s.toString();

					// The second value row is shown only for operators whose text ends with
					// "Between"; for every other operator it stays hidden.
					if(!text.endsWith("Between"))
					{
						advance_search_layout.findViewById(R.id.adv_search_text_to_layout).setVisibility(View.GONE);
					}
					else
					{
						advance_search_layout.findViewById(R.id.adv_search_text_to_layout).setVisibility(View.VISIBLE);
					}
					searchTextFromOpr.setText(text);

				}
			});

			searchText.setText(advSearchConfig.advControlInfo.SearchString[0]);
			searchTextTo.setText(advSearchConfig.advControlInfo.SearchString[1]);

			operator.setText(advSearchConfig.advControlInfo.SQLOperator);

			if(advSearchConfig.advControlInfo.IsSearchAllField)
				columnSelectSpinner.setText("All Field");
			else
				columnSelectSpinner.setText("Selected Field");

			actionSearchText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					actionSearchText.setImageResource(R.drawable.checkded_black_radio);

					actionSearchNumber.setImageResource(R.drawable.unchecked_radio);

					actionSearchDate.setImageResource(R.drawable.unchecked_radio);

					advSearchConfig.advControlInfo.DataTypeMode=0;
					if(!advSearchConfig.isOpratorExist(operator.getText().toString()))
						operator.setText("=");
					searchText.setInputType(InputType.TYPE_CLASS_TEXT);

				}
			});

			actionSearchNumber.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					actionSearchText.setImageResource(R.drawable.unchecked_radio);

					actionSearchNumber.setImageResource(R.drawable.checkded_black_radio);

					actionSearchDate.setImageResource(R.drawable.unchecked_radio);

					// Text that is not numeric is cleared before the switch to number mode, so a
					// number search never starts from leftover text.
					if(!advSearchConfig.isNumericValue(searchText.getText().toString()))
						searchText.setText("");
					if(!advSearchConfig.isNumericValue(searchTextTo.getText().toString()))
						searchTextTo.setText("");
					advSearchConfig.advControlInfo.DataTypeMode=1;
					if(!advSearchConfig.isOpratorExist(operator.getText().toString()))
						operator.setText("=");
					searchText.setInputType(InputType.TYPE_CLASS_PHONE);

				}
			});

			actionSearchDate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					actionSearchText.setImageResource(R.drawable.unchecked_radio);

					actionSearchNumber.setImageResource(R.drawable.unchecked_radio);

					actionSearchDate.setImageResource(R.drawable.checkded_black_radio);

					advSearchConfig.advControlInfo.DataTypeMode=2;
					if(!advSearchConfig.isOpratorExist(operator.getText().toString()))
						operator.setText("=");
				}
			});

			searchText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// In date mode a tap opens a picker and the event is consumed; otherwise
					// returning false keeps normal text editing.
					if (event.getAction() == MotionEvent.ACTION_UP) 
					{
						if(advSearchConfig.advControlInfo.DataTypeMode==2)
						{
							Calendar c = Calendar.getInstance();
							DatePickerDialog datePicker = new DatePickerDialog(FormScreen.this, new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view,int year, int monthOfYear, int dayOfMonth) {
									// DatePicker months count from 0, so 1 is added and both parts
									// are padded to two digits, e.g. monthOfYear 2 and day 5 give
									// year + "-03-05".
									String strMonth="" + (monthOfYear+1);
									String strDayOfMonth="" + dayOfMonth;
									if(monthOfYear+1<10)
										strMonth="0" + (monthOfYear+1);
									if(dayOfMonth<10)
										strDayOfMonth="0" + dayOfMonth;
									String dateString=year + "-" + strMonth + "-" + strDayOfMonth;
									searchText.setText(dateString);
								}}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
							datePicker.show();
							return true;
						}
					}
					return false;
				}
			}); 

			searchTextTo.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) 
					{
						if(advSearchConfig.advControlInfo.DataTypeMode==2)
						{
							Calendar c = Calendar.getInstance();
							DatePickerDialog datePicker = new DatePickerDialog(FormScreen.this, new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view,int year, int monthOfYear, int dayOfMonth) {
									// Same zero-based month and padding as the "from" field, e.g.
									// monthOfYear 0 and day 9 give year + "-01-09".
									String strMonth="" + (monthOfYear+1);
									String strDayOfMonth="" + dayOfMonth;
									if(monthOfYear+1<10)
										strMonth="0" + (monthOfYear+1);
									if(dayOfMonth<10)
										strDayOfMonth="0" + dayOfMonth;
									String dateString=year + "-" + strMonth + "-" + strDayOfMonth;
									searchTextTo.setText(dateString);
								}}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
							datePicker.show();
							return true;
						}
					}
					return false;
				}
			}); 

			LinearLayout oprLayout=(LinearLayout)advance_search_layout.findViewById(R.id.adv_search_opr_layout);
			LinearLayout fieldLayout=(LinearLayout)advance_search_layout.findViewById(R.id.adv_search_column_layout);

			oprLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AlertDialog.Builder adb=new AlertDialog.Builder(FormScreen.this);

					adb.setTitle("Select Operator");

					adb.setItems(advSearchConfig.getAndUpdateOperator(), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							operator.setText(advSearchConfig.getSelectedOperator(which));
						}

					}).create().show();
				}// end of onclick
			});

			fieldLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					final boolean[] isCheckedArray=new boolean[advSearchConfig.isChecked.length];

					// The dialog edits a copy, so Cancel leaves advSearchConfig.isChecked
					// untouched; only Ok stores the copy.
					System.arraycopy(advSearchConfig.isChecked, 0, isCheckedArray, 0, isCheckedArray.length);

					// Reset from the stored config each time the column dialog opens, so an edit
					// that was cancelled does not leak into the next one.
					SearchAllFields=advSearchConfig.advControlInfo.IsSearchAllField;

					AlertDialog.Builder adb= new AlertDialog.Builder(FormScreen.this);

					adb.setTitle("Select Column");

					adb.setMultiChoiceItems(advSearchConfig.searchColumn, isCheckedArray, new DialogInterface.OnMultiChoiceClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which, boolean isChecked) {

							try 
							{

								// Row 0 is the all-fields toggle, and ticking or clearing it sets
								// every row the same way.
								if(which==0)
								{
									for(int clickCount=0;clickCount<advSearchConfig.searchColumn.length;clickCount++)
									{
										((AlertDialog)dialog).getListView().setItemChecked(clickCount, isChecked);

										isCheckedArray[clickCount]=isChecked;
									}
									SearchAllFields=isChecked;
								}// end if which=0
								else
								{

									isCheckedArray[which]=isChecked;

									// After a single row changes, row 0 is re-derived so it stays
									// ticked only while every row is ticked.
									boolean isMarked=advSearchConfig.isAllChecked(isCheckedArray);

									isCheckedArray[0]=isMarked;

									((AlertDialog)dialog).getListView().setItemChecked(0, isMarked);

									SearchAllFields=isMarked;
								}
							}
							catch (Exception e) {

								Log("<FS.sAdvSrch.FL.onClk>" + e.toString());
							}

						}
					});

					adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{

							// With no row ticked, nothing is stored and the earlier selection
							// stays in effect.
							if(advSearchConfig.isCheckedAtListOneField(isCheckedArray))
							{
								advSearchConfig.advControlInfo.IsSearchAllField=SearchAllFields;
								advSearchConfig.isChecked=isCheckedArray;
								advSearchConfig.setSelectedFieldList();
								if(advSearchConfig.advControlInfo.IsSearchAllField)
									columnSelectSpinner.setText("All Field");
								else
									columnSelectSpinner.setText("Selected Field");

								advSearchConfig.isChecked=isCheckedArray;
							}
							else
							{
								Toast.makeText(FormScreen.this, "Select at least one field.", Toast.LENGTH_SHORT).show();
							}
						}

					});

					adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}

					}).create().show();
				}// end of onclick
			});

			AlertDialog.Builder advSearchDialog = new AlertDialog.Builder(this);

			advSearchDialog.setTitle("Advance Search");

			advSearchDialog.setView(advance_search_layout);

			advSearchDialog.setPositiveButton("Search", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					// Values and operator are copied into the config before commit, so both
					// branches store what was typed.
					advSearchConfig.advControlInfo.SearchString[0] = searchText.getText().toString();
					advSearchConfig.advControlInfo.SearchString[1] = searchTextTo.getText().toString();
					advSearchConfig.advControlInfo.SQLOperator=operator.getText().toString();

					// Only a non-empty first value commits as true; an empty one commits false and
					// shows a toast.
					if(searchText.getText().toString().length() > 0)
					{
						advSearchConfig.commit(true);
					}
					else
					{
						advSearchConfig.commit(false);
						Toast.makeText(FormScreen.this, "No text entered.", Toast.LENGTH_SHORT).show();
					}
				}
			});

			advSearchDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});

			advSearchDialog.create().show();
		}
		catch(Exception e)
		{
			Log("<FS.showASearch>"+e.toString());
		}

	}//end of method


	/**
	 * Swallows any logging failure so a call to Log never throws into its caller.
	 */
	public void Log(String log)
	{
		try{

			logHandler.getInstance().appendLogEntry(log);
		}
		catch(Exception e){

		}

	}

	private short[]  columnDataType;

	public boolean isDateColumn(int i)
	{
		try
		{
			// A null array or an index out of range is caught and reported as not a date column.
			short type=columnDataType[i];

			// column type codes treated as date/time
			switch(type)
			{
			// These column type codes are the ones this form treats as date or time.
			case 		9:
			case 		10:
			case 		11:
			case 		15:
			case 		93:
				return true;

			}
		}
		catch(Exception e)
		{}
		return false;

	}
	private FormTextBox getTextBox(String dataColumn) {
		try {
			if (Vector4TextBox != null) {
				for (int i = 0; i < Vector4TextBox.length; i++) {
					// Returns the first text box whose DataColumn matches exactly, case included;
					// null when none match or the array is null.
					if (Vector4TextBox[i].Info.DataColumn.equals(dataColumn)) {
						return Vector4TextBox[i];
					}
				}
				
			}
		} catch (Exception e) {
			// An exception while searching, such as a box without Info, is logged and null is
			// returned.
			Log("<FS.GTC"+e.toString());
		}
		return null;
	}
	
	private SubForm getSubformById(String subformId)
	{
		SubForm subform = null;
		// Vector4SubForm must be non-null here, because this loop has no null check or catch.
		for(SubForm subf: Vector4SubForm)
		{
			// Unlike getTextBox, the ID match ignores case and returns the first subform found, or
			// null.
			if(subf.Info.ControlID.equalsIgnoreCase(subformId))
			{
				subform = subf;
				break;
			}
		}
		return subform;
	}

}
