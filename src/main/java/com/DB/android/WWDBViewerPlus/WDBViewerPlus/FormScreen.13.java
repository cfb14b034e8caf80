package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.DialogInterface;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.BackupHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DatabaseHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;
import com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.WebServiceInvoker;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * Form screen. Validates field values and saves records, building SQL
 * statements and, when syncing, sending the record to the desktop side.
 */
public class FormScreen extends TabActivityCompat implements GridActionListener, DialogInterface.OnDismissListener,
        ValueChangeListener, SubFormListener, ActionListener, CSSConstants, ComboBoxActionListener, BarcodeScanListener,
        SearchTextListener, GlobalActionListener {

    public static int ProfileID;
    public static byte Mode = 1;

    String profileName;
    private int recordSource;
    private int recordID;
    private int destination;
    private byte status;

    private short[] columnDataType;
    private String[] columnNames;
    private short[] pkColumns;
    private String[] recordValues;

    /**
     * Normalises values in place and checks each field, stopping at the first bad field with a
     * message to the user and false. values[ii] belongs to columnNames[ii + 4], so values needs at
     * least columnNames.length - 4 entries.
     */
    boolean validateField(String[] values) {
        try {
            String oneFieldText;
            String LogMsg;
            // colType is indexed with the full column index i, not ii, so it lines up with
            // columnNames and columnDataType.
            String[] colType = DBProfileHandler.getColumnType(profileName);

            // The first four columns are record bookkeeping columns; columnDataType holds SQL type codes.
            for (short i = 4, ii = 0; i < columnNames.length; i++, ii++) {
                switch (columnDataType[i]) {
                case -7:
                    oneFieldText = values[ii];
                    // Only "true" in any case or "1" counts as set. Anything else, including "yes"
                    // or an empty string, becomes "0".
                    if (!oneFieldText.equalsIgnoreCase("true")
                            && !oneFieldText.equals("1")) {
                        values[ii] = "0";
                    } else {
                        values[ii] = "1";
                    }
                    break;
                case -6:
                case 4:
                case 5:
                    oneFieldText = values[ii];
                    // An empty field counts as zero, so a blank numeric field always passes
                    // parsing.
                    if (oneFieldText.length() < 1)
                        oneFieldText = "0";
                    try {
                        // A decimal is rounded up before the integer parse: "12.3" becomes 13 and
                        // "-2.5" becomes -2. The int cast clamps, so "5000000000.5" becomes
                        // 2147483647. If the double parse fails, the text is kept and the integer
                        // parse below rejects it.
                        if (oneFieldText.contains(".")) {
                            try {
                                oneFieldText = ""
                                        + (int) Math.ceil(Double
                                                .parseDouble(oneFieldText));
                            } catch (Exception e) {
                            }
                        }
                        int tempVal = Integer.parseInt(oneFieldText);
                        oneFieldText = Integer.toString(tempVal);
                    } catch (NumberFormatException e) {
                        LogMsg = "<EditScn.validateField><0><" + oneFieldText
                                + ">NumberFormatException :" + e;
                        logHandler.getInstance().appendLogEntry(LogMsg);
                        String msg = "Please enter valid value in \""
                                + columnNames[i] + "\" field.";
                        inform(msg);
                        return false;
                    }
                    values[ii] = oneFieldText;
                    if (!CheckValidations(oneFieldText, columnDataType[i],
                            colType[i])) {
                        LogMsg = "<EditScn.validateField><1><" + oneFieldText
                                + ">Invalid";
                        logHandler.getInstance().appendLogEntry(LogMsg);
                        String msg = "Please enter valid value in \""
                                + columnNames[i] + "\" field.";
                        inform(msg);
                        return false;
                    }
                    break;
                case 2:
                case 3:
                    oneFieldText = values[ii];
                    if (oneFieldText.length() < 1)
                        oneFieldText = "0";
                    try {
                        // This round trip fixes the stored form: "" gives "0.0" and "1e3" gives
                        // "1000.0". CheckValidations then sees that form, not the raw input.
                        double tempVal = Double.parseDouble(oneFieldText);
                        oneFieldText = Double.toString(tempVal);
                    } catch (NumberFormatException e) {
                        LogMsg = "<EditScn.validateField><4><" + oneFieldText
                                + ">NumberFormatException :" + e;
                        logHandler.getInstance().appendLogEntry(LogMsg);
                        String msg = "Please enter valid value in \""
                                + columnNames[i] + "\" field.";
                        inform(msg);
                        return false;
                    }
                    values[ii] = oneFieldText;
                    if (!CheckValidations(oneFieldText, columnDataType[i],
                            colType[i])) {
                        LogMsg = "<EditScn.validateField><5><" + oneFieldText
                                + ">Invalid";
                        logHandler.getInstance().appendLogEntry(LogMsg);
                        String msg = "Please enter valid value in \""
                                + columnNames[i] + "\" field.";
                        inform(msg);
                        return false;
                    }
                    break;
                case 6:
                case 7:
                case 8:
                    oneFieldText = values[ii];
                    if (oneFieldText.length() < 1)
                        oneFieldText = "0";
                    try {
                        double tempVal = Double.parseDouble(oneFieldText);
                        oneFieldText = Double.toString(tempVal);
                    } catch (NumberFormatException e) {
                        LogMsg = "<EditScn.validateField><2><" + oneFieldText
                                + ">NumberFormatException :" + e;
                        logHandler.getInstance().appendLogEntry(LogMsg);
                        String msg = "Please enter valid value in \""
                                + columnNames[i] + "\" field.";
                        inform(msg);
                        return false;
                    }
                    values[ii] = oneFieldText;
                    if (!CheckValidations(oneFieldText, columnDataType[i],
                            colType[i])) {
                        LogMsg = "<EditScn.validateField><3><" + oneFieldText
                                + ">Invalid";
                        logHandler.getInstance().appendLogEntry(LogMsg);
                        String msg = "Please enter valid value in \""
                                + columnNames[i] + "\" field.";
                        inform(msg);
                        return false;
                    }
                    break;
                case 9:
                case 11:
                case 15:
                case 93: {
                    // These codes are stored as entered, with no parsing or range check.
                    values[ii] = values[ii];
                    break;
                }
                case 10: {
                    values[ii] = values[ii];
                    break;
                }
                default:
                } // switch end
            }

            // The duplicate key check runs only in Mode 2, the insert path of saveRecord. Edits
            // keep their existing key and skip it.
            if (Mode == 2) {
                if ((pkColumns != null)) {
                    String pkColumnsInString[] = new String[pkColumns.length];
                    String pkColumnValues[] = new String[pkColumns.length];
                    for (int ii = 0; ii < pkColumns.length; ii++) {
                        int jj = pkColumns[ii];
                        // pkColumns holds indexes relative to the user columns: name index jj + 4,
                        // value index jj.
                        pkColumnsInString[ii] = columnNames[jj + 4];
                        pkColumnValues[ii] = values[jj];
                    }
                    boolean isExist = DBProfileHandler.isRecordExitsForGivenPK(
                            profileName, pkColumnsInString, pkColumnValues);
                    if (isExist) {
                        inform("This data will creates duplicate value in table, Please insert data with proper values.");
                        return false;
                    }
                }
                return true;
            } else {
                return true;
            }

        } catch (Exception e) {
            String LogMsg = "<FormS.VF><6>Exception" + e;
            logHandler.getInstance().appendLogEntry(LogMsg);
            inform("Entered values are not proper, please enter proper values.");
            return false;
        }

    }

    /**
     * Writes the current record to the local table: an INSERT in Mode 2, otherwise an UPDATE. For
     * ProfileID > 0 it also records a backup and, in sync mode 0, sends the record at once.
     * Returns true once the local SQL has run, even if the send fails.
     */
    public boolean saveRecord() {
        boolean retVal;
        int rSource = recordSource;
        int rID = recordID;
        try {
            String query;
            String msg1;
            short msgType;

            // The new key is a source plus the next ID for that source. App type 1 always uses
            // source 0. The fields are overwritten before the insert runs, so they hold the new
            // key even if execSQL throws.
            if (Mode == 2) {
                if (SyncSettings.getInstance().getAppType() == 1) {
                    rSource = 0;
                } else {
                    rSource = SyncSettings.getInstance().getDeviceSource();
                }
                rID = DBProfileHandler.getNextRecordId(profileName, rSource);
                recordSource = rSource;
                recordID = rID;

                // The first four values fill the bookkeeping columns in table order: source, ID,
                // status and info. A profile with ProfileID <= 0 is never sent, so it gets source
                // 1, status 0 and no info.
                if (ProfileID <= 0) {
                    query = "INSERT INTO '" + profileName + "' VALUES ( 1 ,"
                            + rID + " ,0,'', ";
                } else {
                    query = "INSERT INTO '" + profileName + "' VALUES ( "
                            + rSource
                            + " ,"
                            + rID
                            + " "
                            + ",1,'New Record has been send to Desktop database and waiting for acknowledgment of successful record submission.', ";
                }

                for (short i = 4, ii = 0; i < columnNames.length; i++, ii++) {
                    switch (columnDataType[i]) {
                    case -7:
                        // This match is case-sensitive. "TRUE" is written as 'false' unless
                        // validateField turned it into "1" first.
                        if (recordValues[ii].equals("1")
                                || recordValues[ii].equals("true")) {
                            query += "'" + "true" + "',";
                        } else {
                            query += "'" + "false" + "',";
                        }
                        break;
                    case -6:
                    case 4:
                    case 5:
                        try {
                            // A value that won't parse as an int is stored as 0, so "12.5" gives 0
                            // unless validateField rounded it up first.
                            query += Integer.parseInt(recordValues[ii]) + ",";
                        } catch (NumberFormatException e) {
                            query += Integer.parseInt("0") + ",";
                        }
                        break;
                    case -1:
                    case 1:
                    case 12:
                        query += "'"
                                + (recordValues[ii]).replaceAll("'", "''")
                                + "',";
                        break;
                    case 2:
                    case 3:
                        // Only an empty value falls back to 0.0 here. Non-numeric text throws,
                        // reaches the outer catch, and saveRecord returns false.
                        if (recordValues[ii].length() > 0) {
                            query += Double.parseDouble(recordValues[ii]) + ",";
                        } else {
                            query += "0.0,";
                        }
                        break;
                    case 6:
                        try {
                            query += Float.parseFloat(recordValues[ii]) + ",";
                        } catch (NumberFormatException e) {
                            query += 0.0 + ",";
                        }
                        break;
                    case 7:
                    case 8:
                        try {
                            query += Double.parseDouble(recordValues[ii]) + ",";
                        } catch (NumberFormatException e) {
                            query += 0.0 + ",";
                        }
                        break;
                    case 9:
                    case 11:
                    case 15:
                    case 93: {
                        query += "'" + recordValues[ii].replaceAll("'", "''") + "',";
                        break;
                    }
                    case 10: {
                        query += "'" + recordValues[ii].replaceAll("'", "''") + "',";
                        break;
                    }
                    default:
                    } // switch end
                }
                // This cuts the separator after the last value. Every case that appends ends with
                // a comma, so the last comma is always that separator.
                query = query.substring(0, query.lastIndexOf(','));

                query += ")";
                msgType = 3;

            } else {
                // Statuses -4 and -1 are records the desktop has not yet accepted as new, so an
                // edit is still reported as a new record. Every other status is reported as an
                // update.
                switch (status) {
                case -5:
                case -2:
                    msgType = 2;
                    msg1 = "Updated Record has been send to Desktop database and waiting for acknowledgment of successful record submission.";
                    break;
                case -4:
                case -1:
                    msgType = 1;
                    msg1 = "New Record has been send to Desktop database and waiting for acknowledgment of successful record submission.";
                    break;
                default:
                    msgType = 2;
                    msg1 = "Updated Record has been send to Desktop database and waiting for acknowledgment of successful record submission.";
                }
                // Only ProfileID 0 clears the status. Any other ProfileID, negative included, gets
                // the pending status msgType and its message.
                if (ProfileID == 0) {
                    query = "UPDATE '" + profileName
                            + "' SET recordStatus = 0, recordInfo ='', ";
                } else {
                    query = "UPDATE '" + profileName
                            + "' SET recordStatus = " + msgType
                            + ", recordInfo ='" + msg1 + "', ";
                }

                // Column names go inside single quotes, so embedded quotes are doubled: a'b
                // becomes 'a''b'.
                String[] tempColumnNames = new String[columnNames.length];
                for (int i = 0; i < tempColumnNames.length; i++) {
                    if (columnNames[i].contains("'"))
                        tempColumnNames[i] = columnNames[i].replaceAll("'",
                                "''");
                    else
                        tempColumnNames[i] = columnNames[i];
                }

                for (short i = 4, ii = 0; i < tempColumnNames.length; i++, ii++) {
                    switch (columnDataType[i]) {
                    case -7:
                        if (recordValues[ii].equals("1")
                                || recordValues[ii].equals("true")) {
                            query += "'" + tempColumnNames[i] + "' = '"
                                    + "true" + "', ";
                        } else {
                            query += "'" + tempColumnNames[i] + "' = '"
                                    + "false" + "', ";
                        }
                        break;
                    case -6:
                    case 4:
                    case 5:
                        try {
                            query += "'" + tempColumnNames[i] + "' = "
                                    + Integer.parseInt(recordValues[ii]) + ", ";
                        } catch (NumberFormatException e) {
                            query += "'" + tempColumnNames[i] + "' = "
                                    + Integer.parseInt("0") + ", ";
                        }
                        break;
                    case -1:
                    case 1:
                    case 12:
                        query += "'" + tempColumnNames[i] + "' = '"
                                + recordValues[ii].replaceAll("'", "''") + "', ";
                        break;
                    case 2:
                    case 3:
                        if (recordValues[ii].length() > 0) {
                            query += "'" + tempColumnNames[i] + "' = "
                                    + Double.parseDouble(recordValues[ii])
                                    + ", ";
                        } else {
                            query += "'" + tempColumnNames[i] + "' = " + 0.0
                                    + ", ";
                        }
                        break;
                    case 6:
                        try {
                            query += "'" + tempColumnNames[i] + "' = "
                                    + Float.parseFloat(recordValues[ii]) + ", ";
                        } catch (NumberFormatException e) {
                            query += "'" + tempColumnNames[i] + "' = " + 0.0
                                    + ", ";
                        }
                        break;
                    case 7:
                    case 8:
                        try {
                            query += "'" + tempColumnNames[i] + "' = "
                                    + Double.parseDouble(recordValues[ii])
                                    + ", ";
                        } catch (NumberFormatException e) {
                            query += "'" + tempColumnNames[i] + "' = " + 0.0
                                    + ", ";
                        }
                        break;
                    case 9:
                    case 11:
                    case 15:
                    case 93:
                        query += "'" + tempColumnNames[i] + "' = " + "'"
                                + recordValues[ii].replaceAll("'", "''") + "', ";
                        break;
                    case 10:
                        query += "'" + tempColumnNames[i] + "' = " + "'"
                                + recordValues[ii].replaceAll("'", "''") + "', ";
                        break;
                    default:
                    }
                }

                // Drops the trailing ", " from the last assignment. With no user columns it drops
                // the one after recordInfo.
                query = query.substring(0, query.length() - 2);
                // Rows are keyed by wdbvpSource plus wdbvpRecID. In edit mode rSource and rID are
                // the loaded record's fields.
                query += " where wdbvpSource = " + rSource
                        + " AND wdbvpRecID = " + rID;

                // This is the code sent to the desktop: 3 for add, 4 for edit. Status 1 keeps
                // recordStatus 2 above but is sent as an add.
                switch (status) {
                case -5:
                case -2:
                    msgType = 4;
                    break;
                case -4:
                case -1:
                case 1:
                    msgType = 3;
                    break;
                default:
                    msgType = 4;
                }

            }
            // The local write happens before backup and sending, so the saved record stays even if
            // everything after it fails.
            DatabaseHandler.getInstance().execSQL(query, destination);
            if (ProfileID <= 0) {
                if (msgType == 3)
                    logHandler.getInstance().appendLogEntry(
                            "Record Added in SampleDatabase.");
                else if (msgType == 4)
                    logHandler.getInstance().appendLogEntry(
                            "Record Updated in SampleDatabase.");
                retVal = true;
            } else {
                if (Mode == 2) {
                    BackupHandler.addRecord(profileName, query, destination,
                            rSource, rID);
                } else {
                    BackupHandler.updateRecord(profileName, query, destination,
                            rSource, rID);
                }

                try {

                    String returnMessage = "InvalidResponse";
                    // Only sync mode 0 sends at once. In other modes returnMessage stays
                    // "InvalidResponse", and the record goes to the resend queue below.
                    if (SyncSettings.getInstance().getSyncMode() == 0) {
                        // Sending record to Desktop database
                        byte[] recordsInByte = createRecordData();
                        int dataLength = recordsInByte.length;
                        // Preparing msg format :
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(baos);
                        // DataOutputStream writes big-endian: a 2-byte msgType plus four 4-byte
                        // ints make an 18-byte header. A 100-byte record gives 118 bytes before
                        // encryption.
                        dos.writeShort(msgType);
                        dos.writeInt(ProfileID);
                        dos.writeInt(rSource);
                        dos.writeInt(rID);

                        dos.writeInt(dataLength);
                        dos.write(recordsInByte);
                        byte[] dataToEncrypt = baos.toByteArray();

                        String s1 = new String(dataToEncrypt);
                        System.out.println("\t s1 = " + s1);

                        byte[] encryptedDataToSend = CSSUtilities.getInstance()
                                .encryptData(dataToEncrypt);
                        String s2 = new String(encryptedDataToSend);
                        System.out.println("\t s2 = " + s2);

                        byte[] finaldataToSend = encryptedDataToSend;
                        // Base64 turns n encrypted bytes into 4 * ceil(n / 3) ASCII bytes, e.g.
                        // 120 bytes into 160.
                        byte[] finaldataToSend1 = Base64
                                .encodeBase64(finaldataToSend);

                        String s3 = new String(finaldataToSend1);
                        System.out.println("\t s3 = " + s3);

                        if ((Base64.isArrayByteBase64(finaldataToSend1)) == true) {
                            System.out.println("\t in base64 form!...");
                        } else {
                            System.out.println("\t not in base64 form!...");
                        }

                        // sending in base64form
                        byte[] finaldataToSend2 = finaldataToSend1;

                        ByteArrayOutputStream baosq = new ByteArrayOutputStream();
                        DataOutputStream dosq = new DataOutputStream(baosq);

                        dosq.write(finaldataToSend2);

                        String SoapMessage = "<?xml version="
                                + '"'
                                + "1.0"
                                + '"'
                                + " encoding="
                                + '"'
                                + "utf-8"
                                + '"'
                                + "?>";
                        SoapMessage += "<soap:Envelope xmlns:xsi="
                                + '"'
                                + "http://www.w3.org/2001/XMLSchema-instance"
                                + '"'
                                + " xmlns:xsd="
                                + '"'
                                + "http://www.w3.org/2001/XMLSchema"
                                + '"'
                                + " xmlns:soap="
                                + '"'
                                + "http://schemas.xmlsoap.org/soap/envelope/"
                                + '"' + ">";

                        SoapMessage += "<soap:Body>";
                        SoapMessage += "<SendDataFromDevice xmlns=" + '"'
                                + "WDBViewer" + '"' + ">";
                        SoapMessage += "<DeviceID>"
                                + CSSUtilities.getInstance().getDeviceID()
                                + "</DeviceID>";
                        // Concatenation uses the stream's toString, which decodes with the
                        // platform charset. Base64 output is ASCII, so the text matches the
                        // encoded bytes.
                        SoapMessage += "<DataBuffer>" + baosq + "</DataBuffer>";
                        SoapMessage += "</SendDataFromDevice>";
                        SoapMessage += "</soap:Body>";
                        SoapMessage += "</soap:Envelope>";
                        // getBytes uses the platform default charset, and every part of the
                        // envelope is ASCII except the device ID.
                        byte[] data = SoapMessage.getBytes();
                        String s4 = new String(data);
                        System.out.println("\t s4 = " + s4);

                        int length = data.length;

                        WebServiceInvoker.setSendData(data);
                        returnMessage = new WebServiceInvoker(
                                (short) 3)
                                .getReturnMessage();
                    }

                    // No usable reply counts as a failed send, but the local save still stands and
                    // true is returned.
                    if (returnMessage.equalsIgnoreCase("InvalidResponse")) {
                        SyncSettings.getInstance().setSyncingInProgressFlag(
                                false);
                        retVal = true;

                        // Mark the record for resending on the next sync
                        int recStat;
                        String recInfo;
                        // -4 and -5 are the statuses that a later edit maps back to "new" and
                        // "updated", so the desktop still gets the right kind of message.
                        if (msgType == 3) {
                            recStat = -4;
                            recInfo = "New record has been added on device side but not send to Desktop database, Please sync again to resend the record.";
                        } else {
                            recStat = -5;
                            recInfo = "Record has been updated on device side but not send to Desktop database, Please sync again to resend the record.";
                        }
                        // The status update goes to the profile's own destination, read again here
                        // rather than taken from destination.
                        int currentProfileDest = DBProfileHandler.getProfileDest(profileName);
                        DatabaseHandler.getInstance().execSQL(
                                "UPDATE ["
                                        + profileName
                                        + "] SET recordStatus ="
                                        + recStat
                                        + " ,recordInfo ='"
                                        + recInfo
                                        + "' where wdbvpSource ="
                                        + rSource
                                        + " AND wdbvpRecID ="
                                        + rID, currentProfileDest);

                        // Deleting before inserting keeps one resend entry per record when a save
                        // fails more than once.
                        DatabaseHandler.getInstance().execSQL(
                                "delete from resendRecordsTab where profileName = '"
                                        + profileName + "' and wdbvpRecID = "
                                        + rID + " and wdbvpSource = " + rSource, 0);

                        DatabaseHandler.getInstance().execSQL(
                                "INSERT INTO resendRecordsTab VALUES('"
                                        + profileName + "'," + rID + ","
                                        + rSource + ")", 0);
                    } else {
                        // Record now awaits acknowledgement from the desktop
                        DatabaseHandler.getInstance().execSQL(
                                "INSERT INTO ackRemainTable VALUES('"
                                        + profileName + "'," + rID + ","
                                        + rSource + ")", 0);
                        if (msgType == 3) {
                            logHandler.getInstance().appendLogEntry(
                                    "<FS.SR><Add><" + ProfileID + ":"
                                            + profileName + "><RS : "
                                            + rSource + " RID : " + rID + ">");
                        } else {
                            logHandler.getInstance().appendLogEntry(
                                    "<FS.SR><Edt><" + ProfileID + ":"
                                            + profileName + "><RS : "
                                            + rSource + " RID : " + rID + ">");
                        }
                        CSSUtilities.HandleReturnMessagesSDFD(returnMessage,
                                "FS", profileName, recordSource, recordID,
                                msgType);
                        retVal = true;
                    }
                } catch (Exception e) {
                    retVal = true;
                }
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry(
                    ".Error in record save " + e.toString());
            SyncSettings.getInstance().setSyncingInProgressFlag(false);
            retVal = false;
        }
        return retVal;
    }

}
