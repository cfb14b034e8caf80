package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

/**
 * Screen for showing Form controls and data for a particular record.<p>
 * Navigation between records is done from this screen.
 */
public class FormScreen extends TabActivityCompat implements GridActionListener, DialogInterface.OnDismissListener,
                                                         ValueChangeListener, SubFormListener, ActionListener,
                                                         CSSConstants, ComboBoxActionListener, BarcodeScanListener,
                                                         SearchTextListener, GlobalActionListener
{
    public static float ScreenWidth;
	
	public static int ProfileID;

    /**
     * Mode used in number of places to either show controls normally or to show controls in editing mode.
     */
    public static byte Mode = 1;//'1' for normal mode, '2' for edit mode.

    private Document document;
    String profileName;
    private int destination;

    private View v1;

    /**
     * Scroll views holding the tabs of this form.
     */
    public TabScrollView[] TabScreen;
    
    String FormTitle;
    private int totalTableRows;

    // CSS Custom Controls
    FormTextBox[] Vector4TextBox;
    FormRadioButton[] Vector4RadioButton;
    FormComboBox[] Vector4ComboBox;
    FormListBox[] Vector4ListBox;
    FormDateTime[] Vector4DateTime;
    FormCheckBox[] Vector4CheckBox;
    FormButton[] Vector4Button;
    FormImage[] Vector4Image;
    FormWebView[] Vector4WebView;
    GridView[] Vector4Grid;
    SubForm[] Vector4SubForm;
    FormLocation[] Vector4Location;
    FormFormula[] Vector4Formula;
    FormLineGraph[] Vector4LineGraph;
    FormStackGraph[] Vector4StackGraph;
    FormBarGraph[] Vector4BarGraph;
    FormClusterGraph[] Vector4ClusterGraph;


    Vector<String> MappedColumns;
    Vector<String> MappedValues;
    public Vector<String> UnmapedFieldNames;
    public Vector<String> UnmapedFieldValues;
    public static Object SelectedView;

    /**
     * Contains names of columns whose value is to be auto-incremented.
     */
    Vector<String> Vector4AutoNumber;
    private int recordSource;
    private int recordID;
    private byte status;

    private int CurrentRecordIndex;
    private String[] recordValues;
    public String selectedTab;
    private short[] columnDataType;
    /**
     * Index of the grid whose start record the other grids copy when a record is mapped.
     */
    public int skipGridIndex =0;

    public void  MapControlData(int RecordSource, int RecordIndex)
    {
        // A null row leaves every control and the title unchanged.
        recordValues = DBProfileHandler.getRecordData(RecordSource,RecordIndex,profileName,destination);

        if(recordValues!=null)
        {
            // The first three entries of the row are record source, record ID and status; the
            // columns that controls read come after them. A non-numeric value throws out of this
            // method before any control is touched.
            recordSource = Integer.parseInt(recordValues[0]);
        	recordID = Integer.parseInt(recordValues[1]);
        	status = Byte.parseByte(recordValues[2]);
        	
        	if(Vector4BarGraph!=null){
                for (int i = 0; i < Vector4BarGraph.length; i++) {

		        	// Only graphs on the selected tab or on tab 0 are refreshed; the others keep
		        	// the previous record's data. A null selectedTab throws here, and the
		        	// remaining controls are not mapped.
		        	if(selectedTab.compareTo(("tab_" +Vector4BarGraph[i].tabID))==0 ||"tab_0".compareTo(("tab_" +Vector4BarGraph[i].tabID))==0 ){
			        	// Graphs get CurrentRecordIndex, not the RecordIndex argument, so that
			        	// field must hold the new position before this method runs, as the move
			        	// methods ensure.
			        	Vector4BarGraph[i].onNextRecordData(CurrentRecordIndex,totalTableRows,recordID);
	        		
	        	}
                }
        	}
        	
        	if(Vector4LineGraph!=null){
                for (int i = 0; i < Vector4LineGraph.length; i++) {
		        	if(selectedTab.compareTo(("tab_" +Vector4LineGraph[i].tabID))==0 ||"tab_0".compareTo(("tab_" +Vector4LineGraph[i].tabID))==0 ){
			        	Vector4LineGraph[i].onNextRecordData(CurrentRecordIndex,totalTableRows,recordID);
		        	}
                }
        	}
        	
        	if(Vector4StackGraph!=null){
                for (int i = 0; i < Vector4StackGraph.length; i++) {

		        	if(selectedTab.compareTo(("tab_" +Vector4StackGraph[i].tabID))==0 ||"tab_0".compareTo(("tab_" +Vector4StackGraph[i].tabID))==0 ){
			        	Vector4StackGraph[i].onNextRecordData(CurrentRecordIndex,totalTableRows,recordID);
		        	}
                }
        	}
        	if(Vector4ClusterGraph!=null){
                for (int i = 0; i < Vector4ClusterGraph.length; i++) {

		        	if(selectedTab.compareTo(("tab_" +Vector4ClusterGraph[i].tabID))==0 ||"tab_0".compareTo(("tab_" +Vector4ClusterGraph[i].tabID))==0 ){
			        	Vector4ClusterGraph[i].onNextRecordData(CurrentRecordIndex,totalTableRows,recordID);
		        	}
                }
        	}    	
        	    	
        	if(Vector4Grid!=null)
            {
            	// every grid other than the skipped one follows its start record
            	int skipIndex = skipGridIndex;
            	for(int i=0;i<Vector4Grid.length;i++)
                {
                	if(i!=skipIndex)
                	{
                		GridView temp = Vector4Grid[i];
                		// skipGridIndex must be a valid index into Vector4Grid; this loop has no
                		// catch, so a bad index stops all mapping after this point.
                		temp.startRID = Vector4Grid[skipIndex].startRID;
                		temp.Refresh();
                	}
                }
            }

            if(Vector4TextBox!=null)
            {
            	for(int i=0;i<Vector4TextBox.length;i++)
            	{
            		try
            		{
                        int Index = Vector4TextBox[i].Info.Index;

                        // An unmapped text box (Index -1) keeps its current text, while other
                        // control types are cleared.
                        if (Index != -1) {
                            String var = ConvertToFormat(Index);

                            // Lookup-mapped boxes get the raw stored value; other boxes get the
                            // value formatted by ConvertToFormat.
                            if(Vector4TextBox[i].Info.isLFieldMapped)
                            	Vector4TextBox[i].setData(recordValues[Index]);
                            else
                            Vector4TextBox[i].setData(var);
                        }
                    }
                    catch (Exception e)
                    {
                        // The fallback shows the unformatted value at the same index.
                        Vector4TextBox[i].setText(recordValues[Vector4TextBox[i].Info.Index]);
                        logHandler.getInstance().appendLogEntry("Unable to map TextBox <"+ i + ">" + e.toString());
                    }
                }
            }

            if(Vector4WebView != null)
            {
            	for(int i = 0; i < Vector4WebView.length;i++)
            	{
            		try
            		{
            			// Any load still running from the previous record is stopped before the
            			// new content is set.
            			Vector4WebView[i].stopLoading();
                        if (Vector4WebView[i].Info.Index == -1) {
                            Vector4WebView[i].setText(Vector4WebView[i].Info.DefaultValue);
                        } else {
                            Vector4WebView[i].setText(recordValues[Vector4WebView[i].Info.Index]);
                        }
                    }
                    catch (Exception e)
                    {
                        logHandler.getInstance().appendLogEntry("Unable to map WebView <"+i+">"+e.toString());
                    }
            	}
            }
            
            if(Vector4ListBox!=null)
            {
            	for(int i=0;i<Vector4ListBox.length;i++)
            	{
                    // An unmapped list box only has its mode applied. This loop has no catch, so
                    // an error here stops the mapping of later controls.
                    if (Vector4ListBox[i].Info.Index == -1) {
                        Vector4ListBox[i].setMode(Mode);
                    } else {
                        Vector4ListBox[i].setText(Mode, recordValues[Vector4ListBox[i].Info.Index]);
                    }
                }
           	}
            if(Vector4Location!=null)
            {
            	for(int i=0;i<Vector4Location.length;i++)
            	{
            		try
            		{
                        int tempIndex = Vector4Location[i].Info.Index;

                        if (tempIndex == -1) {
                            Vector4Location[i].setText("");
                        } else {
                            Vector4Location[i].setData(recordValues[tempIndex]);
                        }
                    }
                    catch (Exception e)
                    {
                        logHandler.getInstance().appendLogEntry("Unable to map TextBox <"+i+">"+e.toString());
                    }
                }
             }
            if(Vector4CheckBox!=null)
            {
            	for(int i=0;i<Vector4CheckBox.length;i++)
                {
            		try
            		{  
            			int tempIndex = Vector4CheckBox[i].Info.Index;
            			
            			if(tempIndex == -1)
            			{
            				Vector4CheckBox[i].setChecked(false);
            			}
            			else
            			{
	            			String Data = recordValues[tempIndex];
	            			// The column's data type is stored on the check box and is also passed
	            			// to setData, which receives both the value and the type.
	            			Vector4CheckBox[i].type = columnDataType[tempIndex];
	
		                    Vector4CheckBox[i].setData(Data,columnDataType[tempIndex]);
            			}
	                }
	                catch (Exception e)
	                {
                        logHandler.getInstance().appendLogEntry("Unable to map CheckBox <"+i+">"+e.toString());
                    }
	            }
            }
            if(Vector4ComboBox!=null)
            {
            	for(int i=0;i<Vector4ComboBox.length;i++)
            	{
            		try
            		{
                        String var;
                        int Index = Vector4ComboBox[i].Info.Index;

                        if (Index == -1) {
                            var = "";
                        }else {
                            // Lookup-mapped combos resolve the stored value themselves and keep
                            // the text from getData; other combos get the formatted value.
                            var = Vector4ComboBox[i].getData(recordValues[Vector4ComboBox[i].Info.Index]);

                            if (Vector4ComboBox[i].Info.isLFieldMapped) {
                                Vector4ComboBox[i].handleLookupAtNavigation(recordValues[Vector4ComboBox[i].Info.Index]);
                            } else {
                                var = ConvertToFormat(var, Index,true);
                            }
                        }
                        Vector4ComboBox[i].setText(var);
                    }
                    catch (Exception e)
                    {
                        // If mapping fails, the raw stored value is passed to the combo unchanged.
                        Vector4ComboBox[i].setData(recordValues[Vector4ComboBox[i].Info.Index]);
                    }
                }
            }
            if(Vector4DateTime!=null)
            {
            	for(int i=0;i<Vector4DateTime.length;i++)
            	{
            		try
            		{
                        int tempIndex = Vector4DateTime[i].Info.Index;

                        if (tempIndex == -1) {
                            Vector4DateTime[i].setDate("");
                        } else {
                            String Data = recordValues[tempIndex];
                            Vector4DateTime[i].setData(Data);
                        }
                    }
                    catch (Exception e)
                    {
                        logHandler.getInstance().appendLogEntry("Unable to map DateTime <"+i+">"+e.toString());
                    }
                }
            }
            if(Vector4RadioButton!=null)
            {
            	for(int i=0;i<Vector4RadioButton.length;i++)
                {
                	try
                	{
                        int tempIndex = Vector4RadioButton[i].Info.Index;

                        if(tempIndex == -1)
                        {
                        	Vector4RadioButton[i].setChecked(false);
                        }
                        else if (Vector4RadioButton[i].Info.Caption.equalsIgnoreCase(recordValues[tempIndex]))
	                    {
	                        Vector4RadioButton[i].setChecked(true);
	                    } else {
	                        Vector4RadioButton[i].setChecked(false);
	                    }
	                }
                	catch (Exception e)
	                {
                        logHandler.getInstance().appendLogEntry("Unable to map RadioButton <"+i+">"+e.toString());
                    }
                }
            }

            if(Vector4Button!=null)
            {
            	for(int i=0;i<Vector4Button.length;i++)
            	{
            		try
            		{
                        // Buttons read their caption from Index1; -1 keeps the designed caption,
                        // and a failure restores it.
                        if (Vector4Button[i].Info.Index1 != -1) {
                            Vector4Button[i].setText(recordValues[Vector4Button[i].Info.Index1]);
                        }
                    }
                    catch (Exception e)
                    {
                        Vector4Button[i].setText(Vector4Button[i].Info.Caption);
                    }
                }
            }
            if(Vector4SubForm!=null)
            {
            	for(int i=0;i<Vector4SubForm.length;i++)
            	{
                    try {
                        int size = Vector4SubForm[i].Info.Indexces.length;
                        int k;
                        Vector<String> ValuesToBeMaped = new Vector<String>();

                        for (int j = 0; j < size; j++) {
                            k = Vector4SubForm[i].Info.Indexces[j];

                            // A negative index adds an empty string, so ValuesToBeMaped stays
                            // aligned position by position with Indexces.
                            if (k < 0) {
                                ValuesToBeMaped.add("");
                            } else {
                                ValuesToBeMaped.add(recordValues[k]);
                            }
                        }

                        Vector4SubForm[i].Map(ValuesToBeMaped);
                    }
                    catch (Exception e)
                    {
                        logHandler.getInstance().appendLogEntry("Unable to map SubForm <"+i+">"+e.toString());
                    }
                }
            }

            if(Vector4Formula!=null)
            {
            	for(int i=0;i<Vector4Formula.length;i++)
            	{
            		try
            		{
	                    // Formulas are evaluated only after every other control has been filled
	                    // for this record.
	                    evaluateFormula(Vector4Formula[i],true);
                    }
                    catch (Exception e)
                    {
                        logHandler.getInstance().appendLogEntry("Unable to map Formula <"+i+">"+e.toString());
                    }
                }
            }

            if(Vector4Image!=null)
            {
            	for(int i = 0;i<Vector4Image.length;i++)
                {
            		byte ContentType;
        			try
        			{
        				// content type is held in the top byte of Param1
        				ContentType = (byte)(Vector4Image[i].Info.Param1 >>24);
        				// Only content type 0 loads a bitmap from the profile. Other types keep
        				// whatever image the control already shows.
        				if(ContentType == 0)
        				{
	        				Bitmap bmp =DBProfileHandler.getImage(ProfileID,recordID,recordSource,Vector4Image[i].Info.ControlID);
	        				Vector4Image[i].setImageBitmap(bmp);
        				}
        			}
        			catch(Exception e)
        			{
        				e.printStackTrace();
        			}
                }
            }
            // Title colouring and the row count apply only to forms without grids. Status -6 to -1
            // is red, 1 to 3 is cyan, and 0 or any other value is white. With 12 rows the title
            // reads "Title [12]".
            if(Vector4Grid==null)
            {
	            int cellColor = Color.WHITE;
	            
	            switch (status)
		        {
	            	case -1:
	            	case -2:
	            	case -3:
	            	case -4:
	            	case -5:
	            	case -6:
		               	cellColor = Color.RED;
		               	break;
		            case 1:
		            case 2:
		            case 3:
		               	cellColor = Color.CYAN;
		               	break;
		             case 0:
		               	cellColor = Color.WHITE;
		               	break;
		        }
	            setTitleColor(cellColor);
	            setTitle(FormTitle+" ["+totalTableRows+"]");
	    	}
                    	   
        }
    }

    class EditDialogDismisListener implements DialogInterface.OnDismissListener
    {
    	@Override
    	public void onDismiss(DialogInterface dialog) 
    	{
    		GridView gv;
			try
			{
				subFormAction((byte) 5,"");
				if(Vector4Grid!=null)
	        	{
	    			for(int i=0;i<Vector4Grid.length;i++)
	    			{
	    				// The cursor is reloaded before the cells are redrawn, so the cells show
	    				// the data as it stands after the edit.
	    				Vector4Grid[i].getDataInCursor();
	    				Vector4Grid[i].refreshCells();
	    			}
	    			// If no grid has focus, the exception is swallowed and the EditDialog.empty
	    			// calls below are skipped.
	    			gv = getFocusedGridView();
	    			gv.forceToFocusCell();
	    		}
				EditDialog.empty();
				EditDialog.empty();
			}catch(Exception e){}        	
        }    		
    }

    public void startListening(View view, int Mode)
    {
        try 
        {   
        	SelectedView = view;
 
        	// The recognised text comes back with request code 4, and SelectedView records which
        	// view it is for.
        	Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");  
 
        	intent.putExtra("android.speech.extra.LANGUAGE_MODEL",
        			"free_form");  
 
        	intent.putExtra("android.speech.extra.MAX_RESULTS", "5");  
 
        	intent.putExtra("android.speech.extra.PROMPT", "Listening for search string");  
        	 startActivityForResult(intent, 4);
        	
        } catch (Exception e) {  
        	// If no speech recogniser is installed, starting the activity throws and this message
        	// is shown instead.
        	showMessage("Recognizer not found!");
        }  
    }

    public void moveFirst() {
        try {
            // Navigation is refused while a sub-form is being edited, and exceptions are
            // swallowed, so a failed move leaves the screen as it was.
            if (!isSubFormInEditMode()) {
                if (Vector4Grid == null) {
                    CurrentRecordIndex = 0;
                    MapControlData(CurrentRecordIndex);
                } else {
                    GridView gv = getFocusedGridView();
                    gv.convertCellToNormal();
                    gv.Refresh();
                    gv.setFocus(0, 4);
                }
            } else {
                inform("Please finish SubForm action and try again.");
            }
        } catch (Exception e) {
        }
    }

    public void moveNext() {
        try {
            if (!isSubFormInEditMode()) {
                if (Vector4Grid == null) {
                    CurrentRecordIndex = CurrentRecordIndex + 1;
                    // The index is clamped to the last row: with 5 rows, index 4 stays at 4. With
                    // 0 rows it becomes -1.
                    if (CurrentRecordIndex > (totalTableRows - 1)) {
                        CurrentRecordIndex = totalTableRows - 1;
                    }
                    MapControlData(CurrentRecordIndex);
                } else {
                    GridView gv = getFocusedGridView();
                    gv.convertCellToNormal();
                    gv.moveDown();
                    // Focus returns to the first data cell after the grid has moved.
                    gv.Cells[1][1].requestFocus();
                }
            } else {
                inform("Please finish SubForm action and try again.");
            }
        } catch (Exception e) {
        }
    }

    public void movePrevious() {
        try {
            if (!isSubFormInEditMode()) {
                if (Vector4Grid == null) {
                    CurrentRecordIndex = CurrentRecordIndex - 1;

                    // The index is clamped so it never moves before the first row.
                    if (CurrentRecordIndex < 0) {
                        CurrentRecordIndex = 0;
                    }
                    MapControlData(CurrentRecordIndex);
                } else {
                    GridView gv = getFocusedGridView();
                    gv.convertCellToNormal();
                    gv.moveUp();
                    gv.Cells[1][1].requestFocus();
                }
            } else {
                inform("Please finish SubForm action and try again.");
            }
        } catch (Exception e) {
        }
    }

    public void moveLast() {
        try {
            if (!isSubFormInEditMode()) {
                if (Vector4Grid == null) {
                    // With no rows this sets the index to -1.
                    CurrentRecordIndex = totalTableRows - 1;
                    MapControlData(CurrentRecordIndex);
                } else {
                    GridView gv = getFocusedGridView();
                    gv.convertCellToNormal();
                    gv.Refresh();
                    gv.setFocus(gv.totNoOfRecords - 1, 4);
                }
            } else {
                inform("Please finish SubForm action and try again.");
            }
        } catch (Exception e) {
        }
    }

    public void Print()
    {
    	View v1;
    	Bitmap bmp; 
    	
    	try
    	{
    		
    		if(CSSUtilities.isPrintAllowed())
        	{
    			String outDir = Environment.getExternalStorageDirectory().getAbsolutePath(); 
	        	File gpxfile = new File(outDir + "/Print"+ ".pdf");
	        	// Each print overwrites the single Print.pdf file in the root of external storage.
	        	gpxfile.delete();
	        	gpxfile.createNewFile(); 
	        	
	        	FileOutputStream fout = new FileOutputStream(gpxfile); 
	        	
	        	Document document= new Document();
	        	PdfWriter.getInstance(document,fout );
	           
	        	document.open();
	        	ByteArrayOutputStream out;
	        	byte[] byteArray;
	        	// Each tab becomes one image, and the tabs are added in order.
	        	for (int TabID = 0; TabID < TabScreen.length; TabID++) {
                    v1 = TabScreen[TabID];
                    bmp = v1.getDrawingCache();

                    out = new ByteArrayOutputStream();

                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    byteArray = out.toByteArray();
                    out.close();
                    Image image = Image.getInstance(byteArray);

                    // resize
                    float image_width = image.getWidth();
                    float image_height = image.getHeight();

                    Rectangle rect = document.getPageSize();
                    float available_width = rect.getWidth() - (document.leftMargin() + document.rightMargin() );
                    float available_height = rect.getHeight() - (document.topMargin() + document.bottomMargin() );

                    // Images are only ever scaled down, with the aspect ratio kept. On an A4 page
                    // with 36 pt margins there is 523 x 770 pt available, so a 1080 x 1920 capture
                    // becomes about 433 x 770.
                    if ((image_width > available_width) || (image_height > available_height) ) {
                        image.scaleToFit(available_width, available_height);
                    }

                    document.add(image);
                }
	        	// The document is closed before the file is handed to the print activity, so the
	        	// PDF is complete when it is read.
	        	document.close();
		        
		        Intent printIntent = new Intent(this, PrintDialogActivity.class);
		        printIntent.setDataAndType(Uri.fromFile(gpxfile),"application/pdf");
            String title = getTitle().toString();
            if(title == null) title = "";
            // An empty window title is replaced by "Untitled-Print".
            if(title.length() == 0) title = "Untitled-Print";

            
	        printIntent.putExtra("title", title);
        	    	
            startActivity(printIntent);
        	}
    		else
    		{
    			showMessage("Print functionality is not supported on this device.");
    		}
    			
        	}catch(Exception e)
        	{
        	}
    }
    
    public void newRecord(FormButton btn,boolean isCopyRecord) {
        try {
            if (!isSubFormInEditMode()) {
                if (Vector4Grid != null) {
                    GridView gv = Vector4Grid[0];
                    Vector<String> ColNames = new Vector<String>();
                    Vector<String> ColHeaders = new Vector<String>();
                    int size;

                    for (int i = 0; i < Vector4Grid.length; ++i) {
                        size = Vector4Grid[i].Info.Columns.size();

                        for (int j = 0; j < size; j++) {
                            // Column names are merged across all grids, and the first occurrence
                            // wins. The header is added in the same step so that ColHeaders stays
                            // index-aligned with ColNames.
                            if (!ColNames.contains(Vector4Grid[i].Info.Columns.elementAt(j))) {
                                ColNames.add(Vector4Grid[i].Info.Columns.elementAt(j));
                                ColHeaders.add(Vector4Grid[i].Info.Headers.elementAt(j));
                            }
                        }
                    }
                    
                    EditDialog dlg;
                    
                    // Copy mode (2) starts from the focused record of the first grid; new mode (0)
                    // passes 0 for both source and index.
                    if(isCopyRecord)
                    {
                    	dlg = EditDialog.getInstance(this, profileName, (byte) 2, (int) ScreenWidth,
        						gv.getRecordSoruce(), gv.getRecordIndex(), new EditDialogDismisListener(),
                                UnmapedFieldNames, UnmapedFieldValues,ColNames,ColHeaders,new Vector<String>(),new Vector<String>());
        				
                    }
                    else
                    {
					
						// Without mapped columns, empty vectors are passed so the dialog never
						// receives null mapping lists.
						if(MappedColumns==null)
							dlg = EditDialog.getInstance(this, profileName, (byte) 0, (int) ScreenWidth,
									0,0, new EditDialogDismisListener(),
									UnmapedFieldNames, UnmapedFieldValues,ColNames,ColHeaders,new Vector<String>(),new Vector<String>());
						else
			                dlg = EditDialog.getInstance(this, profileName, (byte) 0, (int) ScreenWidth,
			                		0,0, new EditDialogDismisListener(),
			                		UnmapedFieldNames, UnmapedFieldValues,ColNames,ColHeaders,MappedColumns,MappedValues);
                    }
                    
                    dlg.show();
                    // The first grid's cursor is closed once the dialog is open;
                    // EditDialogDismisListener reopens it through getDataInCursor when the dialog
                    // is dismissed.
                    gv.cursorForTableData.close();

                } else {
                    // ValidateAction returns an empty string when the action is allowed. Null is
                    // treated as an error, and any other text is shown to the user.
                    String msg = ValidateAction(3);

                    if (msg == null) {
                        msg = "Unknown Error";
                    }
                    if (msg.length() == 0) {
                        Mode = 2;
                        // The old action and caption are saved before the button becomes Save, so
                        // they can be restored afterwards.
                        btn.setOldAction(btn.getAction());
                        btn.setOldCaption(btn.getCaption());
                        btn.setCaption("Save");
                        btn.setAction("Save");

                        if(!isCopyRecord)
                        {
                        	ClearAllControls();
                        }
                        else
                        {
                        	// A copied record keeps its values, but each auto-number column gets
                        	// the next number so it does not repeat the source record's value.
                        	if (Vector4AutoNumber != null && Vector4AutoNumber.size() > 0 && Vector4TextBox != null) {

                                for (int i = 0; i < Vector4TextBox.length; i++) 
                                {
                                    if (Vector4AutoNumber.contains(Vector4TextBox[i].Info.DataColumn)) 
                                    {
                                        Vector4TextBox[i].setText("" + DBProfileHandler.getNextAutoNumber(destination, profileName, Vector4TextBox[i].Info.DataColumn));
                                    }
                                }
                            }
                        }
                        EnableAllControls();

                        Vector<String> actionnames = new Vector<String>();
                        actionnames.addElement("Save");
                        actionnames.addElement("Capture");
                        actionnames.addElement("Exit");

                        // While the new record is being edited, only Save, Capture and Exit stay
                        // enabled.
                        DisableButtonsOtherThan(actionnames);
                    } else {
                        inform(msg);
                    }
                }
            } else {
                inform("Please finish sub form's action.");
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<FS.NR>"+e.toString());
        }
    }
}
