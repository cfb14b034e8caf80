package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Activity that shows one form's records. Controls are kept in one array per control type, and a
 * null array means the form has no control of that type.
 */
public class FormScreen extends TabActivityCompat implements GridActionListener, DialogInterface.OnDismissListener,
        ValueChangeListener, SubFormListener, ActionListener, CSSConstants, ComboBoxActionListener, BarcodeScanListener,
        SearchTextListener, GlobalActionListener
{
    //region Variables
    String profileName;
    /**
     * Compared against "Normal", "Searched" and "Jumped" and never null-checked, so it must be set
     * before ClearAllControls or exitForm runs.
     */
    private String FormMode;
    String FormTitle;
    private int CurrentRecordIndex;
    private int destination;
    /**
     * Static, so the value is shared by every FormScreen instance. A value of 1 is what exitForm
     * restores after discarding edits, and any other value makes exitForm ask to discard changes.
     */
    public static byte Mode = 1;
    Vector<String> Vector4AutoNumber;
    FormCheckBox[] Vector4CheckBox;
    FormComboBox[] Vector4ComboBox;
    FormDateTime[] Vector4DateTime;
    FormFormula[] Vector4Formula;
    FormImage[] Vector4Image;
    FormLocation[] Vector4Location;
    FormRadioButton[] Vector4RadioButton;
    SubForm[] Vector4SubForm;
    FormTextBox[] Vector4TextBox;
    FormWebView[] Vector4WebView;
    /**
     * Parallel to MappedValues: the value for MappedColumns.elementAt(k) is
     * MappedValues.elementAt(k), so both vectors must stay the same length and order.
     */
    Vector<String> MappedColumns;
    Vector<String> MappedValues;
    //endregion Variables

    public void ClearAllControls()
    {
        // Resets every control to its start value for a new record. Depending on FormMode and
        // MappedColumns, a control gets a generated value, a mapped value or its configured
        // default.
        try
        {
            if(Vector4TextBox != null)
            {
                for (int i = 0; i < Vector4TextBox.length; i++)
                {
                    try
                    {
                        // Precedence for text boxes is auto-number, then UUID, then "User ID",
                        // then mapped value, then default. A failure is caught per box, so one bad
                        // box does not stop the rest.
                        if (Vector4AutoNumber.contains(Vector4TextBox[i].Info.DataColumn))
                        {
                            Vector4TextBox[i].setText("" + DBProfileHandler.getNextAutoNumber(destination, profileName, Vector4TextBox[i].Info.DataColumn));
                        } else if(Vector4TextBox[i].Info.ContentType == 9) {
                           //UUID
                            Vector4TextBox[i].setText(CSSUtilities.getRandomUUID());
                        } else if (Vector4TextBox[i].Info.DefaultValue.equalsIgnoreCase("User ID"))
                        {
                            Vector4TextBox[i].setText(CSSUtilities.getDeviceID());
                        } else if (FormMode.equals("Jumped")) {
                            if (MappedColumns != null) {
                                if (MappedColumns.indexOf(Vector4TextBox[i].Info.DataColumn) > -1) {
                                    // indexOf returns the first match, so if a column name is
                                    // mapped twice, only its first value is used.
                                    Vector4TextBox[i].clearControlData(MappedValues.elementAt(MappedColumns.indexOf(Vector4TextBox[i].Info.DataColumn)));
                                } else {
                                    Vector4TextBox[i].clearControlData(Vector4TextBox[i].Info.DefaultValue);
                                }
                            } else
                                Vector4TextBox[i].clearControlData(Vector4TextBox[i].Info.DefaultValue);
                        } else
                        {
                            Vector4TextBox[i].clearControlData(Vector4TextBox[i].Info.DefaultValue);
                        }
                    }
                    catch(Exception ex)
                    {
                        logHandler.getInstance().appendLogEntry("<FS.CALLC.txt>" + ex.toString());
                    }
                }
            }

            if(Vector4WebView != null)
            {
                for (int i = 0; i < Vector4WebView.length; i++)
                {
                    // Web views check "User ID" before auto-number, which is the reverse of text
                    // boxes. This loop has no per-item catch, so an exception here skips every
                    // later control type through the outer catch.
                    if (Vector4WebView[i].Info.DefaultValue.equalsIgnoreCase("User ID"))
                    {
                        Vector4WebView[i].setText(CSSUtilities.getDeviceID());
                    } else if(Vector4AutoNumber.contains(Vector4WebView[i].Info.DataColumn))
                    {
                        Vector4WebView[i].setText("" + DBProfileHandler.getNextAutoNumber(destination, profileName, Vector4WebView[i].Info.DataColumn));
                    } else
                    {
                        Vector4WebView[i].setText(Vector4WebView[i].Info.DefaultValue);
                    }
                }
            }

            FormCheckBox temp3;
            if(Vector4CheckBox != null)
            {
                for(int i = 0; i< Vector4CheckBox.length; i++)
                {
                    temp3 = Vector4CheckBox[i];

                    // Mapped values apply to check boxes whenever MappedColumns is non-null,
                    // whatever FormMode is.
                    if(MappedColumns == null)
                    {
                        if(temp3.getDefaultValue().equals("Checked"))
                        {
                            temp3.setChecked(true);
                        } else
                        {
                            temp3.setChecked(false);
                        }
                    } else if(MappedColumns.indexOf(Vector4CheckBox[i].Info.DataColumn) > -1)
                    {
                        // The box is checked only if the mapped value exactly equals CheckedValue,
                        // with case counting. Any other value, including an empty one, leaves it
                        // unchecked.
                        if(temp3.Info.CheckedValue.equals(MappedValues.elementAt(MappedColumns.indexOf(Vector4CheckBox[i].Info.DataColumn))))
                        {
                            temp3.setChecked(true);
                        } else
                        {
                            temp3.setChecked(false);
                        }
                    } else
                    {
                        if(temp3.getDefaultValue().equals("Checked"))
                        {
                            temp3.setChecked(true);
                        } else
                        {
                            temp3.setChecked(false);
                        }
                    }
                }
            }

            if(Vector4ComboBox != null)
            {
                for (int i = 0; i < Vector4ComboBox.length; i++)
                {
                    try
                    {
                        // In any FormMode other than these three, combo boxes keep their current
                        // value.
                        if (FormMode.equals("Normal") || FormMode.equals("Searched"))
                        {
                            Vector4ComboBox[i].clearControlData(Vector4ComboBox[i].Info.DefaultValue);
                        } else if(FormMode.equals("Jumped"))
                        {
                            if(MappedColumns != null) {
                                if (MappedColumns.indexOf(Vector4ComboBox[i].Info.DataColumn) > -1) {
                                    Vector4ComboBox[i].clearControlData(MappedValues.elementAt(MappedColumns.indexOf(Vector4ComboBox[i].Info.DataColumn)));
                                } else {
                                    Vector4ComboBox[i].clearControlData(Vector4ComboBox[i].Info.DefaultValue);
                                }
                            } else
                            {
                                Vector4ComboBox[i].clearControlData(Vector4ComboBox[i].Info.DefaultValue);
                            }
                        }
                    }
                    catch(Exception ex)
                    {
                        logHandler.getInstance().appendLogEntry("<FS.CALLC.Combo>" + ex.toString());
                    }
                }
            }

            if(Vector4DateTime != null)
            {
                for(int i = 0; i<Vector4DateTime.length; i++)
                {
                    if(FormMode.equals("Normal") || FormMode.equals("Searched"))
                    {
                        if (Vector4DateTime[i].Info.DefaultValue.equalsIgnoreCase("Now") || Vector4DateTime[i].Info.DefaultValue.equalsIgnoreCase("TimeStamp")) {
                            Vector4DateTime[i].setDate(new Date());
                        } else if (Vector4DateTime[i].Info.DefaultValue.contains("DayOfCurrentMonth"))
                        {
                            try
                            {
                                // The first two characters of the default are the day. For
                                // example, "15DayOfCurrentMonth" gives the 15th of the current
                                // month. A non-numeric or too-short prefix throws and is caught
                                // below.
                                int DD = Integer.parseInt(Vector4DateTime[i].Info.DefaultValue.substring(0, 2));
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(new Date());
                                // Calendar is lenient by default, so a day past the month's end
                                // rolls forward. For example, day 31 set in a 30-day month becomes
                                // the 1st of the next month.
                                cal.set(Calendar.DAY_OF_MONTH, DD);
                                Vector4DateTime[i].setDate(cal.getTime());
                            } catch(Exception ex)
                            {
                                // Any parse or range failure leaves the date empty rather than
                                // keeping the old value.
                                Vector4DateTime[i].setDate("");
                            }
                        } else
                        {
                            // A null or empty default takes the normal-mode clear path instead of
                            // being passed through as a value.
                            if(Vector4DateTime[i].Info.DefaultValue != null && Vector4DateTime[i].Info.DefaultValue.length() >= 1)
                                Vector4DateTime[i].clearControlData(Vector4DateTime[i].Info.DefaultValue);
                            else
                                Vector4DateTime[i].clearControlDataInNormalMode();
                        }
                    } else if(FormMode.equals("Jumped"))
                    {
                        //set the mapped value
                        if(MappedColumns != null)
                        {
                            if(MappedColumns.indexOf(Vector4DateTime[i].Info.DataColumn) > -1)
                            {
                                Vector4DateTime[i].clearControlData(MappedValues.elementAt(MappedColumns.indexOf(Vector4DateTime[i].Info.DataColumn)));
                            }
                        } else
                        {
                            if(Vector4DateTime[i].Info.DefaultValue.equalsIgnoreCase("Now") || Vector4DateTime[i].Info.DefaultValue.equalsIgnoreCase("TimeStamp")) {
                                Vector4DateTime[i].setDate(new Date());
                            } else if(Vector4DateTime[i].Info.DefaultValue.contains("DayOfCurrentMonth"))
                            {
                                try
                                {
                                    int DD = Integer.parseInt(Vector4DateTime[i].Info.DefaultValue.substring(0, 2));
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(new Date());
                                    cal.set(Calendar.DAY_OF_MONTH, DD);
                                    Vector4DateTime[i].setDate(cal.getTime());
                                } catch(Exception ex)
                                {
                                    Vector4DateTime[i].setDate("");
                                }
                            } else
                            {
                                Vector4DateTime[i].setDate(Vector4DateTime[i].Info.DefaultValue);
                            }
                        }
                    }
                }
            }

            if(Vector4RadioButton != null)
            {
                for(int i = 0; i<Vector4RadioButton.length; i++)
                {
                    // Radio buttons always return to their configured State, with no regard to
                    // FormMode or mapped values.
                    Vector4RadioButton[i].setChecked(Vector4RadioButton[i].Info.State);
                }
            }

            FormLocation temp7;
            if(Vector4Location != null)
            {
                for(int i = 0; i<Vector4Location.length; i++)
                {
                    temp7 = Vector4Location[i];

                    if(FormMode.equals("Normal") || FormMode.equals("Searched"))
                    {
                        // Only AutoUpdate 1 or 3 fills in the current location. Every other value
                        // leaves the field empty.
                        if(temp7.Info.AutoUpdate == 1 || temp7.Info.AutoUpdate == 3)
                        {
                            temp7.setText(CSSUtilities.getCurrentLocation(temp7.Info.Location_Field));
                        } else
                        {
                            temp7.clearControlData("");
                        }
                    } else if(FormMode.equals("Jumped"))
                    {
                        if(MappedColumns != null) {
                            //set the mapped value
                            if(MappedColumns.indexOf(temp7.Info.DataColumn) > -1)
                            {
                                temp7.clearControlData(MappedValues.elementAt(MappedColumns.indexOf(temp7.Info.DataColumn)));
                            } else
                            {
                                if(temp7.Info.AutoUpdate == 1 || temp7.Info.AutoUpdate == 3)
                                {
                                    temp7.setText(CSSUtilities.getCurrentLocation(temp7.Info.Location_Field));
                                } else
                                {
                                    temp7.clearControlData("");
                                }
                            }
                        } else
                        {
                            if(temp7.Info.AutoUpdate == 1 || temp7.Info.AutoUpdate == 3)
                            {
                                temp7.setText(CSSUtilities.getCurrentLocation(temp7.Info.Location_Field));
                            } else
                            {
                                temp7.clearControlData("");
                            }
                        }
                    }
                }
            }

            byte ContentType;
            FormImage temp6;

            if(Vector4Image != null)
            {
                for(int i = 0; i<Vector4Image.length; i++)
                {
                    temp6 = Vector4Image[i];
                    // the content type is kept in the top byte of Param1
                    ContentType = (byte) (temp6.Info.Param1 >> 24);
                    // Only images whose content type is 0 are cleared. For example, Param1 =
                    // 0x02000010 gives 2 and the image is kept, while 0x00000010 gives 0 and it is
                    // cleared.
                    if(ContentType == 0)
                    {
                        temp6.setImageBitmap(null);
                    }
                }
            }

            if(Vector4SubForm != null)
            {
                for (int i=0; i< Vector4SubForm.length; i++)
                {
                    Vector4SubForm[i].EmptyAllControls();
                }
            }

            boolean ProcessS = true;
            if(Vector4Formula != null)
            {
                for (int i=0; i<Vector4Formula.length; i++)
                {
                    if(FormMode.equals("Jumped"))
                    {
                        if(MappedColumns != null) {
                            if(MappedColumns.indexOf(Vector4Formula[i].Info.DataColumn) > -1)
                            {
                                Vector4Formula[i].clearControlData(MappedValues.elementAt(MappedColumns.indexOf(Vector4Formula[i].Info.DataColumn)));
                                ProcessS = false;
                            }
                        }
                    }
                    if(ProcessS) {
                        evaluateFormula(Vector4Formula[i], true);
                    }
                }
            }
        } catch(Exception ex)
        {
            // An exception that escapes a loop without its own catch ends the whole reset. Control
            // types after that point keep their old values.
            logHandler.getInstance().appendLogEntry("<FormS.CAC>" + ex.toString());
        }
    }



    // encrypts the database in the background and notifies the handler when done
    class DatabaseEncryptionThread extends Thread
    {
        /**
         * Runs off the UI thread, so the screen stays responsive while the database is encrypted.
         * The result goes back only through the handler message.
         */
        public void run()
        {
            CSSUtilities.encryptDatabase();
            Message msg = new Message();
            Bundle bdl = new Bundle();
            bdl.putInt("msg",2);
            msg.setData(bdl);
            // The bundle key "msg" with value 2 is how the handler tells encryption completion
            // apart from its other messages.
            DecryptionMessageHandler.sendMessage(msg);
        }
    }

    /**
     * True if any subform has a Mode other than 1. False if there are no subforms, if all are in
     * Mode 1, or if reading them throws.
     */
    public boolean isSubFormInEditMode()
    {
        boolean result = true;
        try
        {
            if(Vector4SubForm == null)
                return false;
            else
            {
                for (int i=0; i<Vector4SubForm.length;i++)
                {
                    if(Vector4SubForm[i].Mode != 1)
                        return true;
                }
                return false;
            }
        }
        catch(Exception ex)
        {
            result = false;
        }
        return result;
    }

    /**
     * Back-navigation logic. With no edit in progress, it leaves the form or jumps back. With an
     * edit in progress, it discards or asks to discard, and in those cases the screen stays open.
     */
    public void exitForm()
    {
        try
        {
            if (Mode == 1)
            {
                if (!isSubFormInEditMode())
                {
                    // Non-null jump info means this form was reached by a jump, and leaving
                    // returns to the form described by the bundle.
                    Bundle temp = FormHandler.getInstance().getJumpInfo();
                    if (temp != null) {
                        if (FormMode.equals("Searched"))
                        {
                            // A searched form reopens its normal records in place instead of
                            // restarting the activity.
                            openNormalRecords(temp);
                        } else
                        {
                            // finish() only marks this activity to close, so the startActivity
                            // call below still runs and opens a fresh FormScreen with the jump
                            // extras.
                            finish();
                            Intent intent = new Intent(this, FormScreen.class);
                            intent.putExtras(temp);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    } else
                    {
                        cleanUp();
                        String CurrentFormName = (SyncSettings.getInstance().getStartupForm());
                        // A missing startup form is treated as "" so the comparison below cannot
                        // throw on null.
                        if (CurrentFormName == null) {
                            CurrentFormName = "";
                        }
                        // Only the startup form ends the app session. Any other form returns to
                        // the home screen.
                        if (!FormTitle.equalsIgnoreCase(CurrentFormName))
                        {
                            Intent intent = new Intent(this, homeScreen.class);
                            startActivity(intent);
                            finish();
                        } else
                        {
                            SyncSettings.getInstance().setIsAppStartFlag(true);
                            if (SyncSettings.getInstance().isDatabaseSecurityEnabled())
                            {
                                // Dialog 97 is requested before the thread starts, so the
                                // encryption always begins with the dialog showing.
                                showDialog(97);
                                DatabaseEncryptionThread dbThr = new DatabaseEncryptionThread();
                                dbThr.start();
                            } else
                            {
                                finish();
                            }
                        }
                    }
                } else
                {
                    // Pending subform edits are discarded, either silently or after a Yes, but the
                    // form stays open. Another back press is needed to leave.
                    if (!SyncSettings.getInstance().getDontAskConfirmation()) {
                        new AlertDialog.Builder(this).setTitle("Sample Records").setMessage("Discard subform changes?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {
                                        try
                                        {
                                            if (Vector4SubForm != null) {
                                                for (int i = 0; i < Vector4SubForm.length; i++) {
                                                    if (Vector4SubForm[i].Mode != 1)
                                                        Vector4SubForm[i].discardChanges();
                                                }
                                            }
                                        } catch (Exception ex)
                                        {
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {

                                    }
                                })
                                .show();
                    } else
                    {
                        try {
                            if (Vector4SubForm != null) {
                                for (int i = 0; i < Vector4SubForm.length; i++) {
                                    if (Vector4SubForm[i].Mode != 1)
                                        Vector4SubForm[i].discardChanges();
                                }
                            }
                        } catch (Exception ex)
                        {
                        }
                    }
                }
            } else
            {
                if (!SyncSettings.getInstance().getDontAskConfirmation())
                {
                    new AlertDialog.Builder(this).setTitle("Sample Records").setMessage("Discard changes?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    try
                                    {
                                        if (isSubFormInEditMode()) {
                                            if (Vector4SubForm != null) {
                                                for (int i = 0; i < Vector4SubForm.length; i++) {
                                                    if (Vector4SubForm[i].Mode != 1)
                                                        Vector4SubForm[i].discardChanges();
                                                }
                                            }
                                        }
                                    }
                                    catch(Exception es)
                                    {
                                        logHandler.getInstance().appendLogEntry("<FS.ExitFrm.Sub>" + es.toString());
                                    }
                                    // Mode goes back to 1 and the stored record at
                                    // CurrentRecordIndex is mapped again, which replaces the
                                    // edited values shown in the controls.
                                    Mode = 1;
                                    MapControlData(CurrentRecordIndex);
                                    resetSaveButton();
                                    DisableAllControls();
                                    EnableAllButtons();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    try {
                                        if (Vector4SubForm != null) {
                                            for (int i = 0; i < Vector4SubForm.length; i++) {
                                                if (Vector4SubForm[i].Mode != 1)
                                                    Vector4SubForm[i].discardChanges();
                                            }
                                        }
                                    } catch (Exception ex)
                                    {
                                    }
                                }
                            })
                            .show();
                } else
                {
                    if (isSubFormInEditMode()) {
                        try {
                            if (Vector4SubForm != null) {
                                for (int i = 0; i < Vector4SubForm.length; i++) {
                                    if (Vector4SubForm[i].Mode != 1)
                                        Vector4SubForm[i].discardChanges();
                                }
                            }
                        } catch (Exception ex)
                        {
                            logHandler.getInstance().appendLogEntry("<FS.ExitFrm.Sub>" + ex.toString());
                        }
                    }
                    Mode = 1;
                    MapControlData(CurrentRecordIndex);
                    resetSaveButton();
                    DisableAllControls();
                    EnableAllButtons();
                }
            }
        }catch(Exception ex)
        {
            exitForm();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is always routed through exitForm, which decides whether the activity
            // actually finishes.
            case KeyEvent.KEYCODE_BACK:
                exitForm();
                return false;
        }
        return false;
    }
}
