package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ListBoxInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

class FormListBox extends HorizontalScrollView{
	private EditText 						txtSearch;
	private LinearLayout 					listLayout;
	private ListView  						listView;
	ListBoxInfo 							Info;
	private Vector<Integer> 				checkedId;
	private LinkedHashMap<Integer, String> 	strAllData;
	private Vector<Integer> 				colorId;
	private MatrixCursor 					backup_MatrixCursor;
	private int 							fontSize, fontFace, tempColor;
	private ListCursorAdapter 				lCAdapter;
	private boolean 						occurFirstTime = true;
	private static final int 				VALUE_LIST = 1;
	private byte 							Mode;
	Vector<String> 			  				Items; //---list of all items
	Context 								ctx;
	// The form's fonts, kept from the build: FormScreen releases its own once every control is built.
	private Typeface[]						font = FormScreen.font.clone();

	public FormListBox(Context context, ListBoxInfo info, int tabID, int iWidth, int iHeight) {
		super(context);

		try{
			ctx = context;
			Info = info;
			tempColor = Info.TextColor;
			fontFace = Info.FontFaceType;
			fontSize = Info.FontSize;
			Items = Info.Items;

			LayoutParams controlParam = new LayoutParams(iWidth, iHeight);
			this.setLayoutParams(controlParam);
			this.setPadding(1, 1, 1, 1);
			this.setBackgroundColor(Color.GRAY);
			this.setFillViewport(true);
			this.setEnabled(!Info.isDisabled);

			if(!Info.isVisible){
				this.setVisibility(View.GONE);
			}else{
				this.setVisibility(View.VISIBLE);
			}

			//--- the layout for the list box
			listLayout = new LinearLayout(context);
			LayoutParams nParam = new LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			listLayout.setLayoutParams(nParam);
			listLayout.setOrientation(LinearLayout.VERTICAL);

			//--- the search box for the list box
			txtSearch = new EditText(context);
			txtSearch.setSingleLine();
			txtSearch.setBackgroundColor(Color.WHITE);
			txtSearch.setVisibility(View.GONE);
			// The tag records search-box visibility as a Boolean; setMode and setText cast it, so
			// it must always be a Boolean.
			txtSearch.setTag(false);
			txtSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(android.R.drawable.ic_menu_search), null);
			txtSearch.setTextColor(Color.BLACK);

			LinearLayout.LayoutParams lm = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 45);
			lm.setMargins(-3, -1, -3, -5); //--- left, top, right, bottom
			txtSearch.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int i2, int i3) {}

				public void beforeTextChanged(CharSequence s, int start, int i2, int i3) {}

				public void afterTextChanged(Editable edit) {
					// In value-list mode typing never filters the rows.
					switch(Mode){
					case VALUE_LIST:
						//do nothing...
						break;
					default:
						lCAdapter.getFilter().filter(edit);
						break;
					}
				}
			});
			listLayout.addView(txtSearch, lm);

			listView = new ListView(context);
			// Width fills, height wraps, and weight 1 gives the list the space left under the
			// search box.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,-2, 1);
			listView.setLayoutParams(lp);
			listView.setHorizontalScrollBarEnabled(true);
			listView.setVerticalScrollBarEnabled(true);
			listView.setDivider(null);
			listView.setDividerHeight(0);
			listView.setBackgroundColor(Color.GRAY);
			listView.setCacheColorHint(0x00000000);

			//--- gradient drawable as backdrop for the selected row
			listView.setDrawSelectorOnTop(true);
			int[] colors2 = {Color.argb(150, 188, 188, 188), Color.argb(40, 188, 188, 188), Color.argb(150, 188, 188, 188)};
			GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors2);
			listView.setSelector(grad);
			listLayout.addView(listView);

			//--- initialize the variables
			checkedId = new Vector<Integer>();
			colorId   = new Vector<Integer>();
			strAllData = new LinkedHashMap<Integer, String>();

			//--- toggles the check state of the clicked item
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try{
						if((Mode != VALUE_LIST)){
							// Ids 1 and 2 are the ones newView assigns to the checkbox and the
							// first text cell.
							CheckBox cBox = (CheckBox)view.findViewById(1);
							cBox.toggle();
							TextView txtBox = (TextView)view.findViewById(2);
							lCAdapter.addCheckedValue(cBox, txtBox);
						}
					}catch(Exception err){
						logHandler.getInstance().appendLogEntry("<FLB.LV.onItemClick>" + err.toString());
					}
				}
			});

			listView.setTextFilterEnabled(true);
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					if(Mode != VALUE_LIST){
						//--- check if search text is currently visible
						if(txtSearch.isShown()){
							txtSearch.setVisibility(View.GONE);
							txtSearch.setTag(false);
						}else{
							txtSearch.setVisibility(View.VISIBLE);
							txtSearch.setTag(true);
						}

						// Clearing the text fires afterTextChanged, which filters with an empty
						// key and shows all rows again.
						if(txtSearch.length() > 0)
							txtSearch.setText("");
					}
					//--- return true since we handle the event
					return true;
				}
			});

			this.addView(listLayout);
		}catch(Exception err){
			logHandler.getInstance().appendLogEntry("<FLB.FLB>" + err.toString());
		}
	}

	public void setTextColor(int color){
		tempColor = color;
		// Enough here because bindView reapplies the text colour on every bind.
		lCAdapter.notifyDataSetChanged();
	}

	public void setTextSize(int _size){
		fontSize = _size;
		// Setting the adapter again forces newView for every row; bindView does not apply size or
		// typeface, so notifyDataSetChanged alone would keep the old font.
		listView.setAdapter(lCAdapter);
	}

	public void setTypeface(int _id){
		fontFace = _id;
		listView.setAdapter(lCAdapter);
	}

	public void clearVectors(){
		checkedId.clear();
		colorId.clear();
		strAllData.clear();
	}

	public void setMode(byte Mode){
		this.Mode = Mode;
		if(this.Mode == VALUE_LIST){
			//--- if it is markers only, hide this first then check
			//--- for its own if search text is still visible.
			if((Boolean)txtSearch.getTag()){
				txtSearch.setVisibility(View.GONE);
				txtSearch.setTag(false);

				if(txtSearch.length() > 0)
					txtSearch.setText("");
			}
		}
	}

	public void setText(String strData){
		try{
			// Row ids restart at 0, so the old checked, colour and data entries must go first.
			clearVectors();
			//---Create and populate a table Cursor.
			String [] columnNames = {"_id", "text"}; //The following builds the cursor for    the ListView.
			MatrixCursor cursor = new MatrixCursor(columnNames);
			int nCounter = 0; String[] temp = new String[2];
			String [] items = null;

			if(strData.length()>0){
				if(Info.IsSingleChoise){
					// In single choice the whole string is one item and the delimiter is ignored.
					items = new String[]{strData};
				}else{
					try{
						StringTokenizer strSepToken = new StringTokenizer(strData, Info.Delimiter);
						int nTokenCount = 0;
						items = new String[strSepToken.countTokens()];

						while(strSepToken.hasMoreTokens()){
							items[nTokenCount] = strSepToken.nextToken();
							nTokenCount++;
						}
					}catch(Exception err){
						logHandler.getInstance().appendLogEntry("<FLB.sText.Delim><Delim:"+Info.Delimiter+"><Data:"+strData+">"+err.toString());
					}
				}

				for(String item : items){
					//--- check if existing on previous vector
					if(!Items.contains(item)){
						//--- set color to red
						colorId.add(nCounter);
					}

					//--- add the new rows
					temp[0] = Integer.toString(nCounter);
					temp[1] = item;
					cursor.addRow(temp); 

					nCounter++;
				}
			}

			updateAdapter(cursor);
		}catch(Exception err){
			logHandler.getInstance().appendLogEntry("<FLB.sText>" + err.toString());
		}
	}

	public void setItemList(Vector<String> items, boolean isAssign){
		try{
			//--- retain whatever reference is passed
			clearVectors();
			// With isAssign false the current Items are kept and only the rows are rebuilt.
			if(isAssign)
				this.Items = items;

			//---Create and populate a table Cursor.
			String [] columnNames = {"_id", "text"}; //The following builds the cursor for the ListView
			MatrixCursor cursor = new MatrixCursor(columnNames);
			
			int nCounter = 0; String[] temp = new String[2];
			for(String item : Items){
				//--- add the new rows
				temp[0] = Integer.toString(nCounter);
				temp[1] = item;
				cursor.addRow(temp); 
				nCounter++;
			}
			
			updateAdapter(cursor);
		}catch(Exception err){
			logHandler.getInstance().appendLogEntry("<FLB.sIText>" + err.toString());
		}
	}


	public void setItemList(String[] items){ 
		try{
			clearVectors();
			// Refills the current vector in place rather than replacing it, so other holders of
			// this reference see the change.
			Items.clear();
			Items.addAll(Arrays.asList(items));
			setItemList(Items, false);
		}catch(Exception err){
			logHandler.getInstance().appendLogEntry("<FLB.sIText1>" + err.toString());
		}
	}
	
	public void setText(int nMode, String strData){
		try{
			Mode = (byte)nMode;
			clearVectors();

			// Only source type 1 builds rows; any other type leaves the list unchanged.
			switch(Info.SourceType){
			case 1:
				String [] columnNames = {"_id", "text"}; //The following builds the cursor for the ListView
				MatrixCursor cursor = new MatrixCursor(columnNames);
				int nCounter = 0; String[] temp = new String[2];
				String [] items = null;

				if(nMode != VALUE_LIST){
					//--- show search box if there's none
					txtSearch.setVisibility(View.VISIBLE);
					txtSearch.setTag(true);

					//--- list of values to be checked
					Vector<String> strList = new Vector<String>();
					//--- set when a default value is used
					boolean isExistDefaultValue = false;

					// Mode 3 ignores the default value; otherwise a set default replaces strData
					// in single choice, even when the default is not in Items.
					if((Info.DefaultValue.length() > 0) && (nMode != 3)){
						if(Items.contains(Info.DefaultValue)) //--- add only if existing on the FL
							strList.add(Info.DefaultValue);
						isExistDefaultValue = true;
					}
					
					if(Info.IsSingleChoise){ // --- process single value
						//--- if it has default value we use that instead
						//--- else add the strData
						if(!isExistDefaultValue){
							if(strData.length()>0)
								strList.add(strData);							
						}
					}else{ //--- process multiple values using the delimiter
						// StringTokenizer skips empty tokens, so "a;;b" yields only a and b.
						StringTokenizer strSepToken = new StringTokenizer(strData, Info.Delimiter);
						while(strSepToken.hasMoreTokens()){
							strList.add(strSepToken.nextToken());
						}
					}

					// Maps each already listed item that is checked to its row number, so the
					// second loop reuses that row instead of appending a duplicate.
					HashMap<String, Integer> tempDeleted = new HashMap<String, Integer>();
					for(String item : Items){
						//--- check if existing on previous vector
						if(strList.contains(item)){
							//--- add to check vectors
							checkedId.add(nCounter);
							tempDeleted.put(item, nCounter);
						}

						//--- add the new rows
						temp[0] = Integer.toString(nCounter);
						temp[1] = item;
						cursor.addRow(temp); 
						nCounter++;
					}

					// Values not found in Items become extra rows that are checked and shown red.
					// For example, with Items [A,B], data "B;C" and delimiter ";", the rows are
					// 0:A, 1:B, 2:C, checked {1,2}, red {2}, and getText gives "B;C".
					for(String item : strList){
						if(!tempDeleted.containsKey(item)){
							//--- add to check vectors
							checkedId.add(nCounter);

							//--- add to colour list
							colorId.add(nCounter);

							//--- add to all data
							AddData(nCounter, item);

							//--- add the new rows
							temp[0] = Integer.toString(nCounter);
							temp[1] = item;
							cursor.addRow(temp); 
							nCounter++;
						}else{
							//--- add to all data
							AddData(tempDeleted.get(item), item);
						}
					}
				}else{
					//--- hide search box if it is shown
					if((Boolean) txtSearch.getTag()){
						txtSearch.setVisibility(View.GONE);
						txtSearch.setTag(false);

						if(txtSearch.length() > 0)
							txtSearch.setText("");
					}

					if(strData.length()>0){
						if(Info.IsSingleChoise){
							items = new String[]{strData};
						}else{
							try{
								StringTokenizer strSepToken = new StringTokenizer(strData, Info.Delimiter);
								int nTokenCount = 0;
								items = new String[strSepToken.countTokens()];

								while(strSepToken.hasMoreTokens()){
									items[nTokenCount] = strSepToken.nextToken();
									nTokenCount++;
								}
							}catch(Exception err){
								logHandler.getInstance().appendLogEntry("<FLB.sText.Delim><Delim:"+Info.Delimiter+"><Data:"+strData+">"+err.toString());
							}
						}

						for(String item : items){
							//--- check if existing on previous vector
							if(!Items.contains(item)){
								//--- 'coloring part'
								colorId.add(nCounter);
							}

							//--- add to check vectors
							checkedId.add(nCounter);

							//--- add to all data
							AddData(nCounter, item);

							//--- add the new rows
							temp[0] = Integer.toString(nCounter);
							temp[1] = item;
							cursor.addRow(temp); 

							nCounter++;
						}
					}
				}
				updateAdapter(cursor);
				break;
			default: 
				logHandler.getInstance().appendLogEntry("<FLB:gWrongSrcType>");
				break;
			}
		}catch(Exception err){
			logHandler.getInstance().appendLogEntry("<FLB.sText>" + err.toString());
		}
	}

	public void updateAdapter(Cursor cursor){
		try{
			int nCol = 1;
			// The adapter and its filter provider are created only once; later calls just swap the
			// cursor in.
			if(occurFirstTime){
				lCAdapter = new ListCursorAdapter(ctx, cursor, nCol);
				listView.setAdapter(lCAdapter);
				lCAdapter.setFilterQueryProvider(new FilterQueryProvider(){
					@Override 
					public Cursor runQuery(CharSequence key) {
						//---create a new cursor to hold the values that matches the filter
						String filterText = key.toString().toLowerCase();
						String [] columnNames = {"_id", "text"}; //The following builds the cursor for the ListView
						MatrixCursor cursor = new MatrixCursor(columnNames);
						String[] temp = null;

						// Filtering always scans the full cursor saved in updateAdapter, never the
						// currently shown filtered one; matching is a case-insensitive prefix
						// test.
						backup_MatrixCursor.moveToFirst();
						while(!backup_MatrixCursor.isAfterLast()){
							String strData = backup_MatrixCursor.getString(1).toLowerCase();
							if(strData.startsWith(filterText)){
								// Filtered rows keep their original _id, so checkedId, colorId and
								// strAllData still match after filtering.
								temp = new String[]{backup_MatrixCursor.getString(0),backup_MatrixCursor.getString(1)};
								cursor.addRow(temp); 
							}
							backup_MatrixCursor.moveToNext();  //---Move cursor to the next row  
						}

						return cursor;
					}
				});

				occurFirstTime = false;
			}else{
				lCAdapter.changeCursor(cursor);
				listView.setAdapter(lCAdapter);
			}

			// Saved after the adapter is set up so later filter queries read the newest full data
			// set.
			backup_MatrixCursor = (MatrixCursor) cursor;
		}catch(Exception err){
			logHandler.getInstance().appendLogEntry("<FLB.updtAdp>" + err.toString());
		}
	}


	public String getText(){
		String strData = ""; int _id = 0;
		try{
			// The result is joined in insertion order of strAllData, not row order. For example,
			// values a and b with delimiter ";" give "a;b", and no values give "".
			for(Map.Entry<Integer, String> entry : strAllData.entrySet()){
				if(_id > 0){
					strData += Info.Delimiter + entry.getValue();
				}else{
					strData += entry.getValue();
				}
				_id++;
			}

			return strData;
		}catch(Exception err){
			logHandler.getInstance().appendLogEntry("<FLB.gData>" + err.toString());
			return strData;
		}
	}

	public void AddData(int _id, String data){
		try{
			strAllData.put(_id, data);
		}catch(Exception err){
			logHandler.getInstance().appendLogEntry("<FLB.aData>" + err.toString());
		}
	}

	public void Reset(int nMode, String data){
		// Items and Info.Items are the same vector again, so setItemList(String[]) later changes
		// Info.Items too.
		Items = Info.Items;
		// Rows are rebuilt only for mode 1.
		if(nMode == 1)
		setText(nMode, data);
		tempColor = Info.TextColor;
		fontSize = Info.FontSize;
		fontFace = Info.FontFaceType;

		if(Info.isVisible)
			this.setVisibility(View.VISIBLE);
		else
			this.setVisibility(View.INVISIBLE);

		// In value-list mode the enabled state is left as it is.
		if(nMode != VALUE_LIST){
			if(Info.isDisabled)
				this.setEnabled(false);
			else
				this.setEnabled(true);
		}

		lCAdapter.notifyDataSetInvalidated();
	}
	
	public void cleanUp(){
		// After this the control must not be reused; its methods would fail and only log.
		checkedId = null;
		colorId = null;
		strAllData = null;
		lCAdapter = null;

	}

	public class ListCursorAdapter extends CursorAdapter implements FilterQueryProvider{
		int nColumn; TableRow.LayoutParams cParam, tParam;
		private static final int FIXED_CELL_WIDTH = 120;
		CheckBox prevCheck;
		Context context;
		LayoutInflater inflater; Cursor currentCursor;

		public ListCursorAdapter(Context mContext, Cursor c, int nCol){
			super(mContext, c);

			try{
				context = mContext;
				currentCursor = c;
				nColumn = nCol;

				inflater = LayoutInflater.from(context);

				//------compute for the gravity of text
				Paint p = new Paint();
				p.setTypeface(font[Info.FontFaceType]);
				p.setTextSize(Info.FontSize);
				Rect r = new Rect();
				p.getTextBounds("H", 0, 1, r);

				//--- 27 is extra room added to the text height
				cParam = new TableRow.LayoutParams(40, (r.height() + 27));
				cParam.setMargins(0, 1, 1, 0); // left, top, right, bottom
				cParam.gravity = android.view.Gravity.CENTER;

				//--- Value List Rule...
				int width = (Info.SourceType == VALUE_LIST) ? -1 : FIXED_CELL_WIDTH;
				tParam = new TableRow.LayoutParams(width, (r.height() + 27));

				tParam.setMargins(0, 1, 0, 0); // left, top, right, bottom
				tParam.gravity = android.view.Gravity.CENTER;
			}catch(Exception err){
				logHandler.getInstance().appendLogEntry("<FLB.LCA>" + err.toString());
			}
		}

		public void changeFont(){
			try{
				Paint p = new Paint();
				p.setTypeface(font[Info.FontFaceType]);
				p.setTextSize(Info.FontSize);
				Rect r = new Rect();
				p.getTextBounds("H", 0, 1, r);

				//--- 27 is extra room added to the text height
				cParam = new TableRow.LayoutParams(40, (r.height() + 27));
				cParam.setMargins(0, 1, 1, 0); // left, top, right, bottom
				cParam.gravity = android.view.Gravity.CENTER;

				//--- Value List Rule...
				int width = (Info.SourceType == VALUE_LIST) ? -1 : FIXED_CELL_WIDTH;
				tParam = new TableRow.LayoutParams(width, (r.height() + 27));

				tParam.setMargins(0, 1, 1, 0); // left, top, right, bottom
				tParam.gravity = android.view.Gravity.CENTER;

			}catch(Exception err){}
		}


		@Override
		public void bindView(View view, Context mContext, Cursor c) {
			try{
				LinearLayout layout = (LinearLayout)view;
				CheckBox cBox = (CheckBox)layout.findViewById(1);
				// Recycled views get the current row's _id as their tag.
				cBox.setTag(c.getInt(0));

				// Views are recycled, so the check state must be restored from checkedId on every
				// bind.
				if(checkedId.contains(c.getInt(0)))
					cBox.setChecked(true);
				else
					cBox.setChecked(false);

				for(int nCnt = 0; nCnt < nColumn; nCnt++){
					// Cell id nCnt + 2 matches newView, and column nCnt + 1 skips _id.
					TextView txt = (TextView)layout.findViewById(nCnt + 2);
					txt.setText(c.getString(nCnt + 1));

					if(colorId.contains(c.getInt(0)))
						//--- newly added items will be highlighted red
						txt.setTextColor(Color.RED);
					else
						txt.setTextColor(tempColor);
				}
			}catch(Exception err){
				logHandler.getInstance().appendLogEntry("<FLB.LCA.BindView>" + err.toString());
			}
		}

		@Override
		public View newView(Context mContext, Cursor c, ViewGroup parent) {
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.listview_item1, null);

			try{
				//--- check box part
				CheckBox cBox = new CheckBox(context);
				cBox.setId(1);
				cBox.setPadding(2, 1, 2, 2);
				cBox.setBackgroundColor(Color.WHITE);
				//--- check if item is currently on the selected list
				if(checkedId.contains(c.getInt(0)))
					cBox.setChecked(true);
				else
					cBox.setChecked(false);

				// A disabled, non-focusable checkbox leaves clicks to the row, and onItemClick
				// toggles the box itself.
				cBox.setEnabled(false);
				cBox.setFocusable(false);
				layout.addView(cBox, cParam);

				for(int i = 0; i < nColumn; i++){
					TextView txt = new TextView(context);
					txt.setId(i + 2);
					txt.setBackgroundColor(Color.WHITE);

					//--- check if item inserted is a new one
					if(colorId.contains(c.getInt(0)))
						//--- newly added items will be highlighted red
						txt.setTextColor(Color.RED);
					else
						txt.setTextColor(tempColor);

					txt.setTextSize(fontSize);
					txt.setTypeface(font[fontFace]);
					txt.setSingleLine(true);
					txt.setGravity(android.view.Gravity.CENTER);
					txt.setFocusable(false);
					txt.setText(c.getString(i + 1));
					//--- ensure that the height will be the same
					layout.addView(txt, tParam);
				}
				return layout;
			}catch(Exception err){
				logHandler.getInstance().appendLogEntry("<FLB.LCA.NewView>" + err.toString());
			}

			return layout;
		}

		public Cursor runQuery(CharSequence arg0) {
			return null;
		}

		public void addCheckedValue(CheckBox cBox, TextView txtBox){
			try{
				// The tag holds the row's _id set in bindView, not the list position, so it stays
				// correct while the list is filtered.
				Integer _id = (Integer) cBox.getTag();
				if(cBox.isChecked()){
					// Single choice clears every earlier check first, then redraws so the other
					// checkboxes show unchecked.
					if(Info.IsSingleChoise){
						checkedId.clear();
						strAllData.clear();
						lCAdapter.notifyDataSetChanged();
					}

					checkedId.add(_id);

					//--- update the checked state since we made it true
					cBox.setChecked(true);

					//--- add data to our hash table
					AddData(_id, txtBox.getText().toString());
				}else{
					if(checkedId.contains(_id)){
						// _id is a boxed Integer, so this calls remove(Object) and drops the
						// value; passing an int would remove by index instead.
						checkedId.remove(_id);
						strAllData.remove(_id);
					}
				}
			}catch(Exception err){
				logHandler.getInstance().appendLogEntry("<FLB.LCA.ACV>" + err.toString());
			}
		}
	}
}
