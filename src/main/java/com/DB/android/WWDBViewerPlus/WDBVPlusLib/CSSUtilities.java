/*
 * Collects static helpers used across the app: device identification, AES encryption of sync
 * messages and of the database files, binary record packing, SOAP delete requests and the parsing
 * of their replies, plus intents for calls, mail, maps and files. The device ID from getDeviceID
 * is hashed into every key, so encryptData/DecryptData and each database encrypt/decrypt pair only
 * fit together while that ID stays the same. Database encryption saves its salt, IV and key offset
 * in SyncSettings for the matching decrypt method, which is chosen by the same compress flag. Most
 * Android calls go through the static CellicaDatabase.contextForLog, which must be set first, and
 * most failures are caught and logged through logHandler.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.DB.android.WWDBViewerPlus.WDBVPlusSyncApp.WebServiceInvoker;
import com.DB.android.WWDBViewerPlus.WDBViewerPlus.AutoSyncReceiver;
import com.DB.android.WWDBViewerPlus.WDBViewerPlus.CellicaDatabase;
import com.DB.android.WWDBViewerPlus.WDBViewerPlus.GridScreen;
import com.DB.android.WWDBViewerPlus.WDBViewerPlus.R;
import com.DB.android.WWDBViewerPlus.WDBViewerPlus.StartEmailActivityHelper;
import com.DB.android.WWDBViewerPlus.WDBViewerPlus.homeScreen;
import com.DB.android.WWDBViewerPlus.WDBViewerPlus.logHandler;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * Mostly static helpers; the one instance from getInstance also carries the find bundle, the RID
 * and CID values and the instance methods for intents, passwords and record deletes.
 */
public class CSSUtilities {

    /**
     * Fixed id given to every notification from displayNotification, so a new notification
     * replaces any earlier one still on screen.
     */
    private static int NOTIFICATION_ID = 1234;

    /**
     * Created on the first getInstance call, without any locking.
     */
    private static CSSUtilities cssUtilities = null;
    /**
     * FindBundle, RID and CID are plain fields on the shared instance: a value set through a
     * setter is seen by every later getInstance caller until it is overwritten.
     */
    Bundle FindBundle;
    int RID = 0;
    int CID = 0;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private CSSUtilities() {

    }
    public static String getBuild() {
        return "";
    }

    /**
     * Finds a device ID in three steps: the 'UDID' preference, then the telephony device ID, then
     * the Wi-Fi MAC address. Whichever later step succeeds is saved back to 'UDID', so the next
     * call returns it from the first step. Every key in this class is derived from this value, so
     * if it changes (preference cleared, a different fallback result) data encrypted earlier can
     * no longer be decrypted. Returns an empty string when no source gives a value.
     */
    public static String getDeviceID() {
        String strDeviceID = "";
        String returnData = "";
        try
        {
            // 'try other way' is the default for a missing key, so a missing preference and a
            // rejected value both reach the fallback branch below. If the read throws, returnData
            // stays empty and the length check sends it to the same fallback.
            returnData = PreferenceManager.getDefaultSharedPreferences(CellicaDatabase.contextForLog).getString("UDID", "try other way");

        }
        catch (Exception e)
        {
            logHandler.getInstance().appendLogEntry("<CSSU.GUDID>Unable to retrive value. Trying to get it dynamically.");
        }

        if(returnData.length() == 0) {
            strDeviceID = "try other way";
        }
        else {
            // contains is called on the zeros string, so any value made only of zeros and at most
            // 20 characters long is rejected, e.g. '000000000000000', while '0000000000000001' is
            // kept.
            if("00000000000000000000".contains(returnData)) {
                strDeviceID = "try other way";
            }
            else {
                strDeviceID = returnData;
            }
        }

        if (strDeviceID.equalsIgnoreCase("try other way"))
        {

            // Starts null, so a telephony lookup that fails before assigning still ends in the
            // empty-string checks below.
            strDeviceID = null;
            TelephonyManager mTelephonyMgr;
            try {
                mTelephonyMgr = (TelephonyManager) CellicaDatabase.contextForLog
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // A null ID makes the contains call throw; the catch then turns it into an empty
                // string, the same as an all-zero ID.
                strDeviceID = mTelephonyMgr.getDeviceId();

                if("00000000000000000000".contains(strDeviceID)) {
                    strDeviceID = "";
                }
            } catch (Exception e) {
                logHandler.getInstance().appendLogEntry("CSSUtilities.getDeviceID() : " + e.toString());
                strDeviceID = "";
                logHandler.getInstance().appendLogEntry("Device IMEI/MEID Not Present");
            }
            if (strDeviceID == null) {
                strDeviceID = "";
            }
            // The literal text 'null' is handled the same as no ID at all.
            if (strDeviceID.equalsIgnoreCase("null")) {
                strDeviceID = "";
            }
            // Only an empty telephony result falls through to the MAC address; a usable telephony
            // ID is saved in the else branch instead.
            if (strDeviceID.length() == 0) {
                try {

                    WifiManager wm = (WifiManager) CellicaDatabase.contextForLog.getSystemService(Context.WIFI_SERVICE);
                    String mac = wm.getConnectionInfo().getMacAddress();

                    if(mac != null) {
                        // Separators are stripped so the ID is plain hex: 'aa:bb:cc:dd:ee:ff'
                        // becomes 'aabbccddeeff', then the dot filter and upper-casing give
                        // 'AABBCCDDEEFF'.
                        mac = mac.replaceAll(":", "");
                        mac = mac.replaceAll("-", "");

                        String newmac = "";

                        for(int i = 0; i < mac.length(); i++) {
                            if(mac.charAt(i) != '.') {
                                newmac += mac.charAt(i);
                            }
                        }

                        strDeviceID = newmac.toUpperCase();
                        SharedPreferences prefs = PreferenceManager
                                .getDefaultSharedPreferences(CellicaDatabase.contextForLog);
                        SharedPreferences.Editor spe = prefs.edit();
                        spe.putString("UDID", strDeviceID);
                        // commit writes synchronously, so the value is stored before this method
                        // returns and the next call finds it in preferences.
                        spe.commit();
                    }
                    else {
                        strDeviceID = "";
                        logHandler.getInstance().appendLogEntry("<123>Device MAC Address Not Present");
                    }

                } catch (Exception e) {
                    logHandler.getInstance().appendLogEntry("CSSUtilities.getDeviceID() : " + e.toString());
                    logHandler.getInstance().appendLogEntry("Device MAC Address Not Present");
                }
            } else {
                // Stores the telephony ID so the next call returns it from the preference step
                // without asking the telephony service again.
                SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(CellicaDatabase.contextForLog);
                SharedPreferences.Editor spe = prefs.edit();
                spe.putString("UDID", strDeviceID);
                spe.commit();
            }
        }
        return strDeviceID;

    }
    /**
     * Serializes an object with Java serialization and Base64-encodes the bytes into a String;
     * this is how byte arrays and ExtraFormInfo objects are kept in SyncSettings. Returns null
     * when serialization fails, for example for an object that does not implement Serializable.
     */
    public static String ObjectToString(Object obj) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        String result = null;
        try {
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.flush();
            // The streams are closed before toByteArray so the object stream has flushed all of
            // its data into bos.
            oos.close();
            bos.close();
            byte[] bytes = bos.toByteArray();
            bytes = Base64.encodeBase64(bytes);
            // new String uses the platform charset, but Base64 output is plain ASCII, so the text
            // comes out the same on any device.
            result = new String(bytes);

        }
        catch (Exception ex) {
            logHandler.getInstance().appendLogEntry("<CSSUTIL.TOBA>" + ex.toString());
            result = null;
        }
        return result;
    }

    /**
     * Inverse of ObjectToString: Base64-decodes the text and reads one serialized object. Returns
     * null for null input (logged), for an empty string (not logged) and when decoding or
     * deserialization fails. Callers cast the result, so a stored object of the wrong class shows
     * up as a ClassCastException in the caller.
     */
    public static Object StringToObject(String objStr) {

        Object o = null;
        if (objStr == null) {
            logHandler.getInstance().appendLogEntry("<CSSUTIL.STRTOOBJ> Null received");
        }
        else if (objStr.length() == 0) {

        }
        else {
            try {
                byte[] bytes = objStr.getBytes();
                bytes = Base64.decodeBase64(bytes);
                ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                ObjectInputStream ois = new ObjectInputStream(bis);

                o = ois.readObject();
            }
            catch (Exception ex) {
                logHandler.getInstance().appendLogEntry("<CSSUTIL.STRTOOBJ>" + ex.toString());
                o = null;
            }
        }
        return o;
    }

    public void setFindBundle(Bundle b) {
        this.FindBundle = b;
    }

    public Bundle getFindBundle() {
        return this.FindBundle;
    }

    public void setRID(int i) {
        this.RID = i;
    }

    public void setCID(int i) {
        this.CID = i;
    }

    public int getRID() {
        return this.RID;
    }

    public int getCID() {
        return this.CID;
    }

    /**
     * The first call creates the object and every later call returns the same one.
     */
    public static CSSUtilities getInstance() {
        if (cssUtilities == null)
            cssUtilities = new CSSUtilities();
        return cssUtilities;
    }

    /**
     * Builds an int from the first four bytes of data in the given byte order; data must hold at
     * least four bytes. Example {0x00,0x00,0x01,0x02}: big-endian gives 0x00000102 = 258,
     * little-endian gives 0x02010000 = 33619968.
     */
    public static int GetInt(byte[] data, boolean isBigEndian) {
        int n;

        if (isBigEndian) {
            // Each byte is masked with 0xff before shifting so a negative byte such as 0xFF adds
            // 255 instead of filling the int with sign bits.
            n = (int)(((data[3] & 0xff) | (data[2] & 0xff) << 8 |(data[1] & 0xff) << 16
                    | (data[0] & 0xff) << 24));
        }
        else {
            n = (int)(((data[0] & 0xff) | (data[1] & 0xff) << 8 |(data[2] & 0xff) << 16
                    | (data[3] & 0xff) << 24));
        }
        return n;
    }

    /**
     * Two-byte version of GetInt; the cast to short keeps the sign, so {0xFF,0xFE} read big-endian
     * gives 0xFFFE = -2.
     */
    public static short GetShort(byte[] data, boolean isBigEndian) {
        short n;

        if (isBigEndian) {
            n = (short)(((data[1] & 0xff) | (data[0] & 0xff) << 8));
        }
        else {
            n = (short)(((data[0] & 0xff) | (data[1] & 0xff) << 8));
        }
        return n;
    }
    
    /**
     * Reads the layout that encryptData writes: a 50-byte header (32-byte salt, 2-byte big-endian
     * key offset, 16-byte IV), then ciphertext. Rebuilds the key from the device ID and the salt,
     * decrypts with AES/CBC without padding and returns only the payload named by the length
     * prefix. Any failure, such as input shorter than 50 bytes or ciphertext that is not a
     * multiple of 16 bytes, is logged and gives null.
     */
    public static synchronized byte[] DecryptData(byte[] rawData) {
        int index = 0;
        
        try {

            byte[] RandomSalt = new byte[32];
            byte[] InitVector = new byte[16];
            
            byte[] Key = new byte[16];
            short StartIndexRecieved;
            String strDevID;
            byte[] Output_Bytes,temp;
            byte[] DeviceIDBytes,KeyData;
            
            System.arraycopy(rawData, index, RandomSalt, 0, 32);
            index += 32;

            // Four bytes long so it can be reused later for the plaintext length prefix; only two
            // bytes are filled here.
            byte[] data = new byte[4];

            System.arraycopy(rawData, index, data, 0, 2);
            index += 2;

            // Start index of the key inside the derived key data
            StartIndexRecieved =(short)(((data[1] & 0xff) | (data[0] & 0xff) << 8));
            
            System.arraycopy(rawData, index, InitVector, 0, 16);
            index += 16;

            strDevID = getDeviceID();

            DeviceIDBytes = strDevID.getBytes();

            // SHA-256 of the device ID, XOR, hash, XOR with the salt and a final hash give 32
            // bytes, of which 16 are taken at the received offset. The offset must be 0 to 16 or
            // the copy throws; encryptData only writes values from 0 to 14.
            KeyData = SHA(XOR(SHA(XOR(SHA(DeviceIDBytes), new byte[] {})),RandomSalt));
            // Example: an offset of 5 copies KeyData[5] through KeyData[20] into Key.
            System.arraycopy(KeyData, StartIndexRecieved, Key, 0, 16);

            // Rest of the data after IV
            Output_Bytes = new byte[rawData.length - 50];
            System.arraycopy(rawData, index, Output_Bytes, 0, Output_Bytes.length);
            byte[] OutputBytesInPlainText = new byte[Output_Bytes.length];


            IvParameterSpec ivSpec = new IvParameterSpec(InitVector);

            SecretKey key = new SecretKeySpec(Key, "AES");
            Cipher cipher = null;

            // No padding mode: the sender already padded the plaintext to whole 16-byte blocks
            // (see AESEncryption), and the real length is read from the prefix instead.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");

            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            // Unpadded CBC output is as long as its input, so OutputBytesInPlainText is filled
            // exactly.
            cipher.doFinal(Output_Bytes, 0, OutputBytesInPlainText.length,
                    OutputBytesInPlainText);

            // the first four bytes of the plain text hold the data length
            System.arraycopy(OutputBytesInPlainText, 0, data, 0,
                    4);
            index = (data[3] & 0xff) | (data[2] & 0xff) << 8 |
            (data[1] & 0xff) << 16 | (data[0] & 0xff) << 24;

            // index now holds the payload length from the prefix and any padding after it is
            // dropped. Example: a prefix of 0x0000000A keeps plaintext bytes 4 to 13 and discards
            // the two pad bytes that filled the 16-byte block.
            temp = new byte[index];
            System.arraycopy(OutputBytesInPlainText, 4, temp, 0,
                    index);
            return temp;
        } catch (Exception exe) {
            logHandler.getInstance().appendLogEntry("<02> CSSUtitlities.DecryptData() : " + exe.toString());
        }
        return null;
    }
    /**
     * Quotes a value as an SQL string literal via DatabaseUtils.sqlEscapeString, which doubles
     * embedded single quotes and wraps the result in quotes, so it's becomes 'it''s'.
     * String.valueOf turns null into the text null, so a null value is written as that four-letter
     * string.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Returns the 32-byte SHA-256 digest of Source, or null when hashing fails; a null Source also
     * gives null, because reading its length throws inside the try.
     */
    private static synchronized byte[] SHA(byte[] Source) {
        try {
            MessageDigest KeyDigest;
            KeyDigest = MessageDigest.getInstance("SHA-256");
            KeyDigest.update(Source, 0, Source.length);
            return KeyDigest.digest();
        } catch (Exception exe) {
            System.out.println("<00> Exception on SHA in DBProfileHandler.SHA() = "
                    + exe.toString());
            return null;
        }
    }
    

	/**
	 * Loads a bitmap from a path, downsampling larger files: above 1048576 bytes it decodes at 1/8
	 * of width and height, above 512000 at 1/4, above 102400 at 1/2, otherwise at full size.
	 * Example: a 600000-byte file exceeds 512000 but not 1048576, so inSampleSize is 4. Returns
	 * null for a null or empty path, for a file that does not decode and on any exception.
	 */
	public static Bitmap DecodeImage(String filepath) {
		try {

			if (filepath != null && filepath.length() > 0) {

				File tempFile = new File(filepath);
				// Stays null for files of 102400 bytes or less; decodeFile accepts null options
				// and then decodes at full size.
				BitmapFactory.Options options = null;
                Long fileLength = tempFile.length();
				if (fileLength > 1048576) {
					options = new BitmapFactory.Options();
					options.inSampleSize = 8;
				} else if (fileLength > 512000) {
					options = new BitmapFactory.Options();
					options.inSampleSize = 4;
				} else if (fileLength > 102400) {
					options = new BitmapFactory.Options();
					options.inSampleSize = 2;
				}
				Bitmap b = BitmapFactory.decodeFile(filepath, options);
				if (b != null) {
					return b;
				} else {
                    // Reached only when decodeFile returned null: files under 524288 bytes and
                    // longer than 3 bytes are read into memory for more decode attempts, but this
                    // path still ends at the final return null, since only the first decode's
                    // result is ever returned.
                    if (fileLength < 524288 && tempFile.length() > 3) {
                        
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        FileInputStream fin = new FileInputStream(tempFile);
                        byte[] buffer = new byte[2048];
                        int byteCount = 0;
                        while ((byteCount = fin.read(buffer)) != -1) {
                            bout.write(buffer, 0, byteCount);
                        }
                        byte[] bytedata = bout.toByteArray();
                        bout.close();
                        int offset = 0;
                        
                        String sByteData = new String(bytedata, "UTF7");
                        while( sByteData.indexOf("") != -1 ) {
                            offset = sByteData.indexOf("");
                            
                            Bitmap b1 = BitmapFactory.decodeByteArray(bytedata, offset, (bytedata.length - offset)); 
                            if ( b1 != null) {
                                break;
                            } else if (offset > 1024) {
                                break;
                            }
                            
                            sByteData = sByteData.replaceFirst("", "");
                            
                        }

                    }
                    
				}
				
			}
		} catch (Exception e) {

		}

		return null;
	}

            /**
             * Byte-wise XOR of the first 32 bytes of both arrays, sized for SHA-256 digests; bytes
             * past index 31 are ignored. If either array is null or shorter than 32 bytes, the
             * exception is swallowed and null is returned, which then makes the outer SHA call
             * return null as well.
             */
            private static synchronized byte[] XOR(byte[] FirstArray,byte[] SecondArray) {
        try {
            byte[] result = new byte[32];
            int bb;
            
            for(int i = 0;i < 32;i++){
                bb = (int)(FirstArray[i] ^ SecondArray[i]);
                result[i] = (byte)bb;
                
            }//END for loop
            
            return result;
        } catch (Exception e) {}
        return null;
    }//END XOR

	/**
	 * Encrypts a message for the server: a 32-byte salt and a random key offset select a 16-byte
	 * key derived from the device ID, and the output is the salt, the 2-byte offset, the 16-byte
	 * IV and then the AESEncryption ciphertext. That 50-byte header is what DecryptData parses.
	 * Returns null and logs when any step fails.
	 */
	public static synchronized byte[] encryptData(byte[] dataToEncrypt) {
		byte[] DataToSend = null;

			try {
				
				// XOR reads the first 32 bytes of this text, so it must stay at least 32 ASCII
				// characters long.
				String FixedBytesString = "FIXED_BYTES_PLACEHOLDER_FIXED_BYTES_PLACEHOLDER";
				
				String strDevID = getDeviceID();

							
				byte[] FixedBytes = FixedBytesString.getBytes("US-ASCII");
				byte[] DeviceIdBytes = strDevID.getBytes("US-ASCII");
				byte[] RandomSalt = SecureRandom.getInstance("").generateSeed(32);
				byte[] keyData = SHA(XOR(SHA(XOR(SHA(DeviceIdBytes), FixedBytes)), RandomSalt));

				// nextInt(15) yields 0 to 14, so the 16 key bytes taken from the 32-byte digest
				// stay inside it; e.g. 14 takes bytes 14 to 29.
				short StartIndex = (short)SecureRandom.getInstance("").nextInt(15);
				byte[] IV = SecureRandom.getInstance("").generateSeed(16);
				
				// write random salt to Data Stream				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    DataOutputStream dos = new DataOutputStream (baos);

			    dos.write(RandomSalt,0,RandomSalt.length);			    
				// writeShort is big-endian, matching how DecryptData rebuilds the offset from its
				// two bytes.
				dos.writeShort(StartIndex);
				
				dos.write(IV,0,IV.length);
		
				byte[] Key = new byte[16];

				// Same slice as the System.arraycopy calls in the decrypt paths: 16 bytes starting
				// at StartIndex.
				for (int ii = StartIndex, pp = 0; ii < StartIndex + 16; ii++, pp++)
					Key[pp] = keyData[ii];

				// encrypt data from this point
				int len = dataToEncrypt.length;
				byte[] CipherText = new byte[len];
				byte[] outs = AESEncryption(Key,IV, dataToEncrypt, CipherText, len);	
				int length = outs.length;
				dos.write(outs);

				DataToSend = baos.toByteArray();
				return DataToSend;

			} catch (Exception exe) {
				System.out.println("<00> Exception on Encryption Of Data in DBProfileHandler.EncryptData() ="+exe.toString());
				logHandler.getInstance().appendLogEntry("<05> CSSUtilities.encryptData() : " + exe.toString());
			}
			return DataToSend;
	}
	

	/**
	 * Prefixes the data with its 4-byte big-endian length, pads with the character '0' to a
	 * multiple of 16 and encrypts with AES/CBC without padding. Example: 10 bytes become 14 with
	 * the prefix, 14 % 16 = 14, so 2 pad bytes complete one 16-byte block. The prefix counts
	 * plainText.length while dataLength bytes are written, so callers pass the full array length,
	 * as encryptData does.
	 */
	public static byte[] AESEncryption (byte[] secretKey, byte[] initVector, byte[] plainText, byte[] cipherText, int dataLength) throws IOException {
		ByteArrayOutputStream out = null;
		
		try{
	        SecretKey key = new SecretKeySpec(secretKey, "AES");
	        IvParameterSpec iv = new IvParameterSpec(initVector);
	       
	        out = new ByteArrayOutputStream();	        	        
	        
	        // prepare the proper data array with
	        // data Length at the first four bytes
	        // prepare 16 bytes for padding
	        int OLength 			= plainText.length;
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    DataOutputStream dos1 = new DataOutputStream (baos);
	        dos1.writeInt(OLength);
	        dos1.write(plainText, 0, dataLength);
	       
	        byte[] newByteArray 	= baos.toByteArray();	        
	        int newByteArrayLength 	= newByteArray.length;
	        
			// Pad bytes come from this string, so the padding is the character '0' (0x30), not
			// zero bytes; DecryptData skips it through the length prefix.
			String strToPad = new String("0000000000000000");
	        // check length to be a multiple of 16
	        int NoOfBytesToPad = newByteArrayLength % 16;
	        boolean PaddingFlag = false;
	        byte[] BytesToPad = null;
	        if (NoOfBytesToPad != 0) {
	        	NoOfBytesToPad = 16 - NoOfBytesToPad;
	        	BytesToPad = strToPad.substring(0, NoOfBytesToPad).getBytes();
	        	PaddingFlag = true;
	        }
	        
	        Cipher cipher = null;				
	        cipher = Cipher.getInstance("AES/CBC/NoPadding");
		
	        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
	        CipherOutputStream cipherOutputStream = new CipherOutputStream(out, cipher);
	        cipherOutputStream.write(newByteArray, 0, newByteArrayLength);
	        
	        if (PaddingFlag) {
	        	cipherOutputStream.write(BytesToPad, 0, NoOfBytesToPad);
	        }
	        
		} catch (Exception e) {			
			System.out.println("<00> 2-Exception on Encryption in DBProfileHandler.AESEncryption() = "+e.toString());			
			logHandler.getInstance().appendLogEntry("<06> CSSUtilities.AESEncryption() : " + e.toString());
		}        		
		return out.toByteArray();    
	}

    /**
     * Swaps every pair of bytes, turning UTF-16BE text into UTF-16LE; size must be even and Data
     * at least size bytes long. Example: {0x00,0x41,0x00,0x00} ('A' plus terminator) becomes
     * {0x41,0x00,0x00,0x00}.
     */
    public static byte[] BE_TO_LE(byte[] Data,int size) {

        byte[] newByteData = new byte[size];
        int newByteIndex = 0,oldByteIndex = 0;

        while( newByteIndex < size)
        {
            newByteData[newByteIndex] = Data[oldByteIndex + 1];
            newByteIndex++;
            newByteData[newByteIndex] = Data[oldByteIndex];
            newByteIndex++;
            oldByteIndex += 2;
        }

        return newByteData;

    }

    /**
     * The same pair swap as BE_TO_LE; swapping twice restores the input, so either method converts
     * in either direction.
     */
    public byte[] LE_TO_BE(byte[] Data,int size) {
        byte[] newByteData = new byte[size];
        int newByteIndex = 0,oldByteIndex = 0;

        while( newByteIndex < size)
        {
            newByteData[newByteIndex] = Data[oldByteIndex + 1];
            newByteIndex++;
            newByteData[newByteIndex] = Data[oldByteIndex];
            newByteIndex++;
            oldByteIndex += 2;

        }
        return newByteData;

    }

    /**
     * Reverses the byte order of an int: the bytes are split big-endian and reassembled
     * little-endian, so 0x01020304 becomes 0x04030201.
     */
    public final int IntToInt(int value) {
        byte[] tempInt = new byte[4];
        int temp,newValue;

        tempInt[0] = (byte) (value >>> 24);
        tempInt[1] = (byte) (value >>> 16);
        tempInt[2] = (byte) (value >>> 8);
        tempInt[3] = (byte) value;

        temp = (tempInt[0] & 0xff) | (tempInt[1] & 0xff) << 8 |(tempInt[2] & 0xff) << 16
                | (tempInt[3] & 0xff) << 24;
        newValue = (int) temp;

        return newValue;

    }

    /**
     * Two-byte counterpart of IntToInt: 0x0102 becomes 0x0201.
     */
    public static final short ShortToShort(short value) {
        byte[] data = new byte[2];
        short newValue;

        data[0] = (byte) (value >>> 8);
        data[1] = (byte) value;
        newValue = (short) ((data[0] & 0xff) | (data[1] & 0xff) << 8);
        return (short) newValue;
    }

	/**
	 * True only when an active network exists and is connected or connecting; a missing context or
	 * service makes the caught exception return false.
	 */
	public static boolean isOnline() {
		boolean result = false;
		try {

			ConnectivityManager cm = (ConnectivityManager) CellicaDatabase.contextForLog
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getActiveNetworkInfo() != null
					&& cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
				result = true;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

    /**
     * Deletes a record on the device and, depending on its sync status, reports the delete to the
     * server. Status -4 or -1, the codes deleteRecordSubFormCase also selects, only issues delete
     * statements against the profile table on dest and against ackRemainTable and resendRecordsTab
     * on database 0, then calls BackupHandler.removeRecord. Any other status sends a type-5
     * message; the row is then marked 3 and queued for acknowledgment, or on failure marked -6 and
     * queued for resend. Returns 1 for a local delete or failed send, 0 after a send, -1 on error.
     */
    public int deleteRecord(int recordSource, int recID, String profileName,
            int dest) {

        try {
            short msgType = 5;
            String deleteQuery = "";
            short status = DBProfileHandler.getSyncStatusInSyncProfile(
                    profileName, recordSource, recID, dest);

            if ((status == -4)
                    || (status == -1)) {

                // Profile names are used as quoted table names, so embedded single quotes are
                // doubled to keep the statement well formed.
                deleteQuery = "delete from '" + profileName.replace("'", "''")
                        + "' where wdbvpSource =" + recordSource + "" + recID;
                DatabaseHandler.getInstance().execSQL(deleteQuery, dest);

                deleteQuery = "delete from ackRemainTable where profileName ='"
                        + profileName.replace("'", "''") + "" + recID + " AND wdbvpSource ="
                        + recordSource;
                DatabaseHandler.getInstance().execSQL(deleteQuery, 0);

                deleteQuery = "delete from resendRecordsTab where profileName ='"
                        + profileName.replace("'", "''") + "" + recID + " AND wdbvpSource ="
                        + recordSource;
                DatabaseHandler.getInstance().execSQL(deleteQuery, 0);

				BackupHandler.removeRecord(
                                        profileName,
                                        dest,
                                        recordSource, recID);

                return 1;
            } else {

                try {
                    String returnMessage = "InvalidResponse";
                    // Only sync mode 0 sends anything; in any other mode returnMessage keeps
                    // 'InvalidResponse' and the code below takes the failure path, marking the
                    // record for resending.
                    if (SyncSettings.getInstance().getSyncMode() == 0) {

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(baos);
                        // Message body: short type 5, then int profile ID, record source and
                        // record ID, 14 bytes in all, big-endian as DataOutputStream writes them.
                        dos.writeShort(msgType);
                        int profileID = DBProfileHandler
                                .getProfileID(profileName);
                        dos.writeInt(profileID);
                        dos.writeInt(recordSource);
                        dos.writeInt(recID);

                        // The encrypted message is carried as Base64 text so it can sit inside the
                        // XML DataBuffer element.
                        byte[] finaldataToSend = Base64.encodeBase64(
                                CSSUtilities.encryptData(baos.toByteArray()));

                        // Prints a console diagnostic only; neither branch changes what is sent.
                        if (Base64.isArrayByteBase64(finaldataToSend)) {
                            System.out.println("\t in base64 form!...");
                        } else {
                            System.out.println("\t not in base64 form!...");
                        }


                        ByteArrayOutputStream baosq = new ByteArrayOutputStream();
                        DataOutputStream dosq = new DataOutputStream(baosq);
                        dosq.write(finaldataToSend);
                        String SoapMessage = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
                        SoapMessage += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
                        SoapMessage += "<soap:Body>";
                        // SendDataFromDevice
                        SoapMessage += "<SendDataFromDevice xmlns=\"WDBViewer\">";
                        SoapMessage += "<DeviceID>" + CSSUtilities.getDeviceID()
                                + "</DeviceID>";
                        // Concatenating baosq calls ByteArrayOutputStream.toString, which decodes
                        // the Base64 bytes with the platform charset; being ASCII, they appear
                        // unchanged in the XML.
                        SoapMessage += "<DataBuffer>" + baosq + "</DataBuffer>";
                        SoapMessage += "</SendDataFromDevice>";
                        SoapMessage += "</soap:Body>";
                        SoapMessage += "</soap:Envelope>";
                        // setSendData is a static setter called right before the invoker is built
                        // with SEND_DATA; the invoker's return message drives the branches below,
                        // so the two calls stay together and in this order.
                        WebServiceInvoker.setSendData(SoapMessage.getBytes());
                        returnMessage = new WebServiceInvoker(
                                CSSConstants.SEND_DATA)
                                .getReturnMessage();


                    }
                    // Failure path: clears the syncing flag, marks the row -6 with an explanation,
                    // and replaces any resendRecordsTab entry for the record with a new one so it
                    // is listed for resending.
                    if (returnMessage.equalsIgnoreCase("InvalidResponse")) {
                        SyncSettings.getInstance().setSyncingInProgressFlag(
                                false);
                        logHandler.getInstance().appendLogEntry(
                                        "<01><MRS:DR> Error in data Send ");
                        int recStat = -6;
                        String recInfo = "Record has been deleted on device side but not send to Desktop database, Please sync again to resend the record.";
                        deleteQuery = "UPDATE '" + profileName.replace("'", "''")
                                + "' SET recordStatus =" + recStat
                                + " ,recordInfo ='" + recInfo
                                + "' where wdbvpSource =" + recordSource + ""
                                + recID;
                        DatabaseHandler.getInstance().execSQL(deleteQuery, dest);
                        deleteQuery = "delete from resendRecordsTab where profileName = '"
                                + profileName.replace("'", "''")
                                + ""
                                + recID
                                + " and wdbvpSource = " + recordSource;
                        DatabaseHandler.getInstance().execSQL(deleteQuery, 0);
                        deleteQuery = "INSERT INTO resendRecordsTab VALUES("
                                + sqlLiteral(profileName) + "," + recID + ","
                                + recordSource + ")";
                        DatabaseHandler.getInstance().execSQL(deleteQuery, 0);
                        return 1;
                    }

                    // Success path: the row stays with status 3 and gets an ackRemainTable entry;
                    // HandleReturnMessagesSDFD then parses the reply, and a status -1 reply moves
                    // the record to the resend queue through resendErrorRecord.
                    String recInfo = "Record has been deleted on device and waiting for acknowledgment of successful record deletion in desktop database.";
                    deleteQuery = "UPDATE '"
                            + profileName.replace("'", "''")
                            + "' SET recordStatus = 3, recordInfo ='" + recInfo
                            + "' where wdbvpSource =" + recordSource + ""
                            + recID;

                    DatabaseHandler.getInstance().execSQL(deleteQuery, dest);

                    deleteQuery = "Insert into ackRemainTable Values("
                            + sqlLiteral(profileName) + "," + recID + "," + recordSource
                            + ")";
                    DatabaseHandler.getInstance().execSQL(deleteQuery, 0);
                    String responceGetFromClass = "DEL";
                    HandleReturnMessagesSDFD(returnMessage,
                            responceGetFromClass, profileName, recordSource,
                            recID, msgType);

                    // Returns 0 whatever HandleReturnMessagesSDFD decided; its boolean result is
                    // not used here.
                    return 0;
                } catch (Exception e) {
                    logHandler.getInstance().appendLogEntry("" + e.toString());
                }

                return -1;
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry(
                    "<02> MultiRecScr.deleteRecord() Error in Record delete : "
                            + e.toString());
            return -1;
        }

    }

    /**
     * Same flow as deleteRecord for forms with sub forms: before the local delete of the master
     * record it finds, in each child profile, the rows with status -4 or -1 whose link columns
     * equal the master's link values, and issues the same three delete statements for each. Unlike
     * deleteRecord, the local path does not call BackupHandler.removeRecord. Return values match
     * deleteRecord: 1, 0 or -1.
     */
    public int deleteRecordSubFormCase(int recordSource, int recID,
            String profileName, int dest, SubFormInfo[] subForms) {

        try {
            String deleteQuery = "";
            short msgType = 5;
            short status = DBProfileHandler.getSyncStatusInSyncProfile(
                    profileName, recordSource, recID, dest);

            logHandler.getInstance().appendLogEntry("");
            if ((status == -4)
                    || (status == -1)) {

                try {
                    String[] RecordData = DBProfileHandler.getRecordData(
                            recordSource, recID, profileName, dest);
                    // RecordData and ColNames share indexes, so a master column's value is found
                    // by its position in ColNames.
                    String[] ColNames = DBProfileHandler.getColumnNames(profileName);
                    if (RecordData != null) {
                        // delete the linked, not yet synchronized records of every sub form
                        for (int formIndex = 0; formIndex < subForms.length; formIndex++) {
                            String ChildProfileName = DBProfileHandler
                                    .getProfileName(subForms[formIndex].ChildProfileID);
                            int Destination = DBProfileHandler
                                    .getProfileDest(subForms[formIndex].ChildProfileID);
                            // Child table names go in square brackets and every linked value goes
                            // through sqlLiteral. Example: linkMaster {OrderNo}, linkChild {Order}
                            // and a master value 42 add AND [Order] = '42' to the query.
                            String query = "select wdbvpSource, wdbvpRecID from ["
                                    + ChildProfileName
                                    + "] where (recordStatus = -4 OR recordStatus = -1 ) ";
                            for (int k = 0; k < subForms[formIndex].linkMaster.size(); k++) {
                                String MColumnName = subForms[formIndex].linkMaster.elementAt(k);
                                String SColumnName = subForms[formIndex].linkChild.elementAt(k);
                                String Value = "";
                                // A master link column missing from ColNames leaves Value empty,
                                // so the child rows are matched against ''.
                                for (int j = 0; j < ColNames.length; j++) {
                                    if (ColNames[j].equalsIgnoreCase(MColumnName)) {
                                        Value = RecordData[j];
                                        break;
                                    }
                                }
                                query += " AND [" + SColumnName + "] = " + sqlLiteral(Value) + " ";
                            }
                            Cursor c = DatabaseHandler.getInstance().rawQuery(query, Destination);
                            if (c != null) {
                                int count = c.getCount();
                                logHandler.getInstance().appendLogEntry(
                                        "" + count + "Record(s) deleting from "
                                                + ChildProfileName);
                                if (count > 0) {
                                    // moveToNext sits in finally, so one failing row does not keep
                                    // the loop from moving on to the rest.
                                    c.moveToFirst();
                                    while (!c.isAfterLast()) {
                                        try {
                                            // Column 0 is wdbvpSource and column 1 wdbvpRecID, in
                                            // the order of the select above.
                                            deleteQuery = "delete from '" + ChildProfileName.replace("'", "''")
                                                    + "' where wdbvpSource =" + c.getString(0) + ""
                                                    + c.getString(1);
                                            DatabaseHandler.getInstance().execSQL(deleteQuery, Destination);

                                            deleteQuery = "delete from ackRemainTable where profileName ='"
                                                    + ChildProfileName.replace("'", "''") + "" + c.getString(1)
                                                    + " AND wdbvpSource =" + c.getString(0);
                                            DatabaseHandler.getInstance().execSQL(deleteQuery, 0);

                                            deleteQuery = "delete from resendRecordsTab where profileName ='"
                                                    + ChildProfileName.replace("'", "''") + "" + c.getString(1)
                                                    + " AND wdbvpSource =" + c.getString(0);
                                            DatabaseHandler.getInstance().execSQL(deleteQuery, 0);
                                        } catch (Exception e) {
                                            logHandler.getInstance().appendLogEntry("" + e.toString());
                                        } finally {
                                            c.moveToNext();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Errors while clearing child rows are only logged; the master record is still
                    // deleted below.
                    logHandler.getInstance().appendLogEntry("" + e.toString());
                }

                deleteQuery = "delete from '" + profileName.replace("'", "''")
                        + "' where wdbvpSource =" + recordSource + "" + recID;
                DatabaseHandler.getInstance().execSQL(deleteQuery, dest);

                deleteQuery = "delete from ackRemainTable where profileName ='"
                        + profileName.replace("'", "''") + "" + recID + " AND wdbvpSource ="
                        + recordSource;
                DatabaseHandler.getInstance().execSQL(deleteQuery, 0);

                deleteQuery = "delete from resendRecordsTab where profileName ='"
                        + profileName.replace("'", "''") + "" + recID + " AND wdbvpSource ="
                        + recordSource;
                DatabaseHandler.getInstance().execSQL(deleteQuery, 0);

                return 1;
            } else {
                try {
                    String returnMessage = "InvalidResponse";
                    // Same sync-mode check and the same 14-byte type-5 message as in deleteRecord.
                    if (SyncSettings.getInstance().getSyncMode() == 0) {

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(baos);
                        dos.writeShort(msgType);
                        int profileID = DBProfileHandler.getProfileID(profileName);
                        dos.writeInt(profileID);
                        dos.writeInt(recordSource);
                        dos.writeInt(recID);
                        
                        byte[] finaldataToSend = Base64.encodeBase64(
                                CSSUtilities.encryptData(baos.toByteArray()));

                        if (Base64.isArrayByteBase64(finaldataToSend)) {
                            System.out.println("\t in base64 form!...");
                        } else {
                            System.out.println("\t not in base64 form!...");
                        }

                        ByteArrayOutputStream baosq = new ByteArrayOutputStream();
                        DataOutputStream dosq = new DataOutputStream(baosq);
                        dosq.write(finaldataToSend);
                        String SoapMessage = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
                        SoapMessage += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
                        SoapMessage += "<soap:Body>";
                        // SendDataFromDevice
                        SoapMessage += "<SendDataFromDevice xmlns=\"WDBViewer\">";
                        SoapMessage += "<DeviceID>" + CSSUtilities.getDeviceID() + "</DeviceID>";
                        SoapMessage += "<DataBuffer>" + baosq + "</DataBuffer>";
                        SoapMessage += "</SendDataFromDevice>";
                        SoapMessage += "</soap:Body>";
                        SoapMessage += "</soap:Envelope>";
                        WebServiceInvoker.setSendData(SoapMessage
                                .getBytes());
                        returnMessage = new WebServiceInvoker(
                                        CSSConstants.SEND_DATA)
                                        .getReturnMessage();

                    }
                    // Failure handling matches deleteRecord: status -6, a new resendRecordsTab
                    // entry, and a return value of 1.
                    if (returnMessage.equalsIgnoreCase("InvalidResponse")) {
                        SyncSettings.getInstance().setSyncingInProgressFlag(
                                        false);
                        logHandler.getInstance()
                                        .appendLogEntry(
                                                        "<01><MRS:DR> Error in data Send ");
                        int recStat = -6;
                        String recInfo = "Record has been deleted on device side but not send to Desktop database, Please sync again to resend the record.";
                        deleteQuery = "UPDATE '" + profileName.replace("'", "''")
                                        + "' SET recordStatus =" + recStat
                                        + " ,recordInfo ='" + recInfo
                                        + "' where wdbvpSource =" + recordSource
                                        + "" + recID;
                        DatabaseHandler.getInstance().execSQL(deleteQuery, dest);
                        deleteQuery = "delete from resendRecordsTab where profileName = '"
                                        + profileName.replace("'", "''") + "" + recID + " and wdbvpSource = "
                                        + recordSource;
                        DatabaseHandler.getInstance().execSQL(deleteQuery, 0);
                        deleteQuery = "INSERT INTO resendRecordsTab VALUES("
                                        + sqlLiteral(profileName) + "," + recID + ","
                                        + recordSource + ")";
                        DatabaseHandler.getInstance().execSQL(deleteQuery, 0);
                        return 1;
                    }
                    
                    String recInfo = "Record has been deleted on device and waiting for acknowledgment of successful record deletion in desktop database.";
                    deleteQuery = "UPDATE '"
                            + profileName.replace("'", "''")
                            + "' SET recordStatus = 3, recordInfo ='" + recInfo
                            + "' where wdbvpSource =" + recordSource + ""
                            + recID;

                    DatabaseHandler.getInstance().execSQL(deleteQuery, dest);

                    deleteQuery = "Insert into ackRemainTable Values("
                            + sqlLiteral(profileName) + "," + recID + "," + recordSource
                            + ")";
                    DatabaseHandler.getInstance().execSQL(deleteQuery, 0);
                    String responceGetFromClass = "DEL";
                    HandleReturnMessagesSDFD(
                                    returnMessage,
                                    responceGetFromClass,
                                    profileName, recordSource, recID, msgType);


                    return 0;
                }

                catch (Exception e) {
                    logHandler.getInstance().appendLogEntry("" + e.toString());
                }

                return -1;
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("" + e.toString());
            return -1;
        }
    }

    /**
     * Starts the call action for the number with FLAG_ACTIVITY_NEW_TASK, which startActivity needs
     * when the context is not an Activity. Returns false only when building or starting the intent
     * throws.
     */
    public boolean makePhoneCall(String phNo) {
        boolean result = false;
        try {

            Uri uri = Uri.fromParts("", phNo, null);
            Intent intent = new Intent("android.intent.action.CALL", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CellicaDatabase.contextForLog.startActivity(intent);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;

    }

    /**
     * Opens the messaging app through ACTION_VIEW on an sms: URI and returns true unless starting
     * it throws. With settings 1 the number is left empty and the text arrives as the sms_body
     * extra, so the user picks the recipient.
     */
    public boolean sendSMS(String phNo, int settings) {
        boolean result = true;
        try {

            // settings == 1: the argument holds the message text, not the number
            String strData = "";
            if (settings == 1) {
                strData = phNo;
                phNo = "";
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"
                    + phNo));
            intent.putExtra("sms_body", strData);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CellicaDatabase.contextForLog.startActivity(intent);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public boolean goToURL(String url) {
        boolean result = false;
        try {

            Uri uriUrl = null;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                uriUrl = Uri.parse(url);
            } else {
                uriUrl = Uri.parse("http://" + url);
            }
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CellicaDatabase.contextForLog.startActivity(launchBrowser);
            result = true;

        } catch (Exception e) {
            result = false;
        }

        return result;

    }

    /**
     * Opens an ACTION_SEND mail composer; with emailType 1 the argument becomes the body and the
     * recipient list holds one empty address. When SyncSettings names a default mail package the
     * intent is bound to it, so if that package cannot handle it, startActivity throws and the
     * method returns false.
     */
    public boolean sendEmail(String to, int emailType) {
        boolean result = true;
        try {

            String strData = "";
            // emailType == 1: the argument holds the message text, not the address
            if (emailType == 1) {
                strData = to;
                to = "";
            }
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            intent.putExtra(Intent.EXTRA_EMAIL, (new String[] { to }));
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, strData);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// use the configured email application, if any
			if (!SyncSettings.getInstance().getDefaultEmailApplicationPackage().isEmpty()) {
                intent.setPackage(SyncSettings.getInstance().getDefaultEmailApplicationPackage());
            }
            CellicaDatabase.contextForLog.startActivity(intent);

        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Big-endian split: 258 gives {0, 0, 1, 2}, the same order DataOutputStream.writeInt uses.
     */
    public static final byte[] intToByteArray(int value) {
        return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16),
                (byte) (value >>> 8), (byte) value };
    }

    /**
     * FLAG_NO_CREATE returns null when no matching PendingIntent exists, so the answer is true
     * only while one built from the same AutoSyncReceiver intent and request code 0 as in
     * startAutoSyncAlarm is still present.
     */
    public static boolean isAutoSyncAlarmSet() {
        boolean result = false;
        try {
            Intent intent = new Intent(CellicaDatabase.contextForLog,
                    AutoSyncReceiver.class);
            PendingIntent servicePending = PendingIntent.getBroadcast(
                    CellicaDatabase.contextForLog, 0, intent,
                    PendingIntent.FLAG_NO_CREATE);
            if (servicePending != null) {
                result = true;
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<CU.IASAS>" + e.toString());
            result = false;
        }
        return result;
    }

    /**
     * Schedules a repeating broadcast to AutoSyncReceiver every 60000 ms, first firing one period
     * from now on the elapsed-realtime clock and waking the device. The same intent and request
     * code 0 let stopAutoSyncAlarm and isAutoSyncAlarmSet match this PendingIntent, and calling
     * again replaces the existing alarm instead of adding a second one.
     */
    public static void startAutoSyncAlarm() {
        long Period = 60000;
        try {
            Intent intent = new Intent(CellicaDatabase.contextForLog,
                    AutoSyncReceiver.class);

            PendingIntent sender = PendingIntent.getBroadcast(
                    CellicaDatabase.contextForLog, 0, intent, 0);

            AlarmManager am = (AlarmManager) CellicaDatabase.contextForLog.getSystemService
                    (Context.ALARM_SERVICE);

            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + Period, Period, sender);

        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<CU.SRASA>" + e.toString());
        }

    }

    // The listener of the last call, removed when a form asks again so that only one stays.
    private static LocationListener locationListener;

    /**
     * Registers a listener that ignores every callback, on GPS when it is enabled and otherwise on
     * the network provider, with no minimum time or distance between updates. Registration keeps
     * the provider producing fixes, which getCurrentLocation reads through getLastKnownLocation.
     * All failures, such as a missing permission, are silently ignored.
     */
    public static void UpdateLocation() {
        try {
            LocationManager lm = (LocationManager) CellicaDatabase.contextForLog
                    .getSystemService(Context.LOCATION_SERVICE);
            if (locationListener != null) lm.removeUpdates(locationListener);
            // requestLocationUpdates without a Looper argument needs a Looper on the calling
            // thread; on a thread without one it throws and the empty catch drops the request.
            if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                        locationListener = new LocationListener() {

                            @Override
                            public void onStatusChanged(String provider, int status, Bundle extras) {
                            }

                            @Override
                            public void onProviderEnabled(String provider) {
                            }

                            @Override
                            public void onProviderDisabled(String provider) {
                            }

                            @Override
                            public void onLocationChanged(Location location) {
                            }
                        });
            } else {
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,
                        0, locationListener = new LocationListener() {

                            @Override
                            public void onStatusChanged(String provider, int status, Bundle extras) {

                            }

                            @Override
                            public void onProviderEnabled(String provider) {

                            }

                            @Override
                            public void onProviderDisabled(String provider) {

                            }

                            @Override
                            public void onLocationChanged(Location location) {

                            }
                        });
            }

        } catch (Exception e) {

        }
    }

    /**
     * Returns one location value as text from the last known fix, without waiting for a new one: 0
     * latitude, 1 longitude, 2 both, 3 bearing, 5 altitude, 6 accuracy; 4 and 8 give '0.0', other
     * codes ''. Formats 0 to 2 prefer GPS and fall back to the network fix; 3, 5 and 6 give ''
     * when GPS is disabled. Any exception gives ''.
     */
    public static String getCurrentLocation(int format) {
        String ReturnValue = "";
        try {

            LocationManager lm = (LocationManager) CellicaDatabase.contextForLog
                    .getSystemService(Context.LOCATION_SERVICE);
            // Stays true unless a GPS fix was used, so a disabled GPS and a missing GPS fix both
            // fall through to the network provider.
            boolean tryForNetworkProvider = true;
            switch (format) {
			case 0:
				// latitude

				if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					Location location = lm
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (location != null) {
						tryForNetworkProvider = false;
						ReturnValue += location.getLatitude();
					}
				}
				if (tryForNetworkProvider) {
					Location location = lm
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (location != null) {
						ReturnValue += (location.getLatitude());
					}
				}
                break;
			case 1:
				// longitude

				if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					Location location = lm
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (location != null) {
						tryForNetworkProvider = false;
						ReturnValue += location.getLongitude();
					}
				}
				if (tryForNetworkProvider) {
					Location location = lm
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (location != null) {
						ReturnValue += (location.getLongitude());
					}
				}

                break;
			case 2:
				// latitude and longitude

				if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					Location location = lm
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (location != null) {
						tryForNetworkProvider = false;
						// The GPS branch puts no space after the comma but the network branch adds
						// one, e.g. '1.5,2.25' versus '1.5, 2.25', so parsers must accept both
						// forms.
						ReturnValue += location.getLatitude() + ","
								+ location.getLongitude();
					}
				}
				if (tryForNetworkProvider) {
					Location location = lm
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (location != null) {
						ReturnValue += (location.getLatitude() + ", " + location
								.getLongitude());
					}
				}

                break;
            case 3:
                // direction

                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        ReturnValue = String.valueOf(location.getBearing());
                    } else {
                        // With GPS enabled but no GPS fix, the network provider's last fix is
                        // used; if that is also null the call throws and the caught exception
                        // makes the result ''.
                        ReturnValue = String.valueOf(lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER).getBearing());
                    }
                }

                break;
			case 4:

				// Codes 4 and 8 return '0.0' without reading any provider.
				ReturnValue = String.valueOf("0.0");
				logHandler.getInstance().appendLogEntry("");
                break;
            case 5:
                // altitude
                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        ReturnValue = String.valueOf(location.getAltitude());
                    } else {
                        ReturnValue = String.valueOf(lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER).getAltitude());
                    }
                }
                break;
			case 6:
				// accuracy

				if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					Location location = lm
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (location != null) {
						ReturnValue = String.valueOf(location.getAccuracy());
					} else {
						ReturnValue = String.valueOf(lm
								.getLastKnownLocation(
										LocationManager.NETWORK_PROVIDER)
								.getAccuracy());
					}
				}
                break;
			case 8:

				ReturnValue = String.valueOf("0.0");
				logHandler.getInstance().appendLogEntry("");
                break;
			default:
				ReturnValue = "";
                break;
            }
        } catch (Exception e) {
            ReturnValue = "";
        }
        return ReturnValue.toString();

    }

    /**
     * Geocodes free text into at most 3 matches: none does nothing, one opens the map at once,
     * several show a dialog and open the map for the tapped entry. Any failure, including a null
     * result list, is silently ignored.
     */
    public static void showMapFromAddress(String Address1, Context context) {
        try {
            // getFromLocationName is synchronous, so the calling thread blocks until the geocoder
            // answers.
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocationName(Address1, 3);

            int size = addresses.size();
            if (size != 0) {
                if (size == 1) {
                    final Address adr = addresses.get(0);
                    // Coordinates are passed to goToMap as text, latitude first.
                    String logitute = String.valueOf(adr.getLongitude());
                    String latitude = String.valueOf(adr.getLatitude());
                    goToMap(latitude, logitute, context);
                } else {
                    ArrayList<String> list = new ArrayList<String>();
                    for (Address addr : addresses) {
                        String str = "";
                        // Inside this loop the country name is appended after every address line,
                        // so a two-line address shows it twice; the text only labels the dialog
                        // row.
                        for (int i = 0; i <= addr.getMaxAddressLineIndex(); i++) {
                            str += addr.getAddressLine(i) + " ";
                            str += ((addr.getCountryName() != null) ? addr
                                    .getCountryName() : "");
                        }
                        list.add(str);
                    }
                    ArrayAdapter<String> adp = new ArrayAdapter<String>(
                            context, android.R.layout.simple_dropdown_item_1line, list);
                    adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

                    new AlertDialog.Builder(context)
                            .setTitle("Mobile Database")
                            .setAdapter(adp,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface arg0,
                                                int arg1) {

                                            // arg1 is the tapped row, which is also the index in
                                            // addresses because list was built in the same order.
                                            Address adr = addresses.get(arg1);

                                            String logitute = String
                                                    .valueOf(adr.getLongitude());
                                            String latitude = String
                                                    .valueOf(adr.getLatitude());

                                            CSSUtilities.goToMap(latitude, logitute, context);


                                        }
                                    }).show();
                }
            }
        } catch (Exception e) {

        }
    }

    public String getURL() {
        return "http://www.dbviewer.example/AdminService/service.asmx";
    }

    /**
     * Picks the display name from the SyncSettings app type: 1 and 2 have their own names, any
     * other value gets the unregistered name.
     */
    public String getAppName() {

        if (SyncSettings.getInstance().getAppType() == 1) {
            return "Mobile Database (Internet)";
        } else if (SyncSettings.getInstance().getAppType() == 2) {
            return "Mobile Database (Internet) Enterprise";
        } else {
            return "Mobile Database (Internet) (Unregistered)";
        }
    }


    /**
     * Builds, but does not start, an intent for GridScreen with the record index, column index and
     * profile name as extras. CLEAR_TOP brings an existing GridScreen forward and removes the
     * activities above it. On an exception it logs the arguments and returns an intent for
     * homeScreen instead.
     */
    public Intent getMultiRecordScreen(Context cxt, int recIndex, int colIndex, String Profile) {
        Intent intent;
        try {

            Bundle bd = new Bundle();
            bd.putInt("selectedRecordIndex", recIndex);
            bd.putInt("selectedColumnIndex", colIndex);
            bd.putString("profileName", Profile);
            // Static flag on GridScreen, set before the intent exists, so it changes even if the
            // caller never starts the returned intent.
            GridScreen.isFirstTime = true;
            intent = new Intent(cxt, GridScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bd);
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry(""+recIndex+"><"+colIndex+"><"+Profile+">"+e.toString());
            intent = new Intent(cxt, homeScreen.class);
        }
        return intent;
    }

    /**
     * Reads versionName of this app's own package and returns 'Not Found' when the package lookup
     * fails; other exceptions are not caught here.
     */
    public String getApplicationVersion() {
        String version = "Not Found";
        try {
            PackageInfo pInfo = null;
            pInfo = CellicaDatabase.contextForLog.getPackageManager()
                    .getPackageInfo(CellicaDatabase.contextForLog.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return version;

    }

    /**
     * Delete then insert leaves at most one FormPassword row per form ID written by this method.
     * The password goes through sqlLiteral, while formId is an int and is concatenated directly.
     * Errors are only logged, so a failed insert after a successful delete leaves the form with no
     * stored password.
     */
    public void SetFormPassword(int formId, String aUserPwd) {
        try {
          DatabaseHandler.getInstance().execSQL("delete from FormPassword Where FormID = " + formId, 0);         
          DatabaseHandler.getInstance().execSQL("Insert Into FormPassword Values(" + formId + "," + sqlLiteral(aUserPwd) + ")", 0);
        }
        catch (Exception e) {
            logHandler.getInstance().appendLogEntry("CSSUtilities.SetFormPassword() : " + e.toString());
        }

    }

    /**
     * Returns the stored form password, or '' when none is stored, the query gives null or it
     * fails, so callers cannot tell no password from a read error.
     */
    public String GetFormPassword(int formId) {

        String profilePwdStr = "";

        try {
            profilePwdStr = DatabaseHandler.getInstance().getSingleValue("Select FormPassword From FormPassword Where formId = " + formId, 0);
            if (profilePwdStr == null) {
                profilePwdStr = "";
            }
        }
        catch (Exception e) {
            profilePwdStr = "";
        }
        return profilePwdStr;

    }

    /**
     * After this delete, GetFormPassword returns '' for the form.
     */
    public void resetFormPassword(int formId) {
       try {
           DatabaseHandler.getInstance().execSQL("delete from FormPassword Where FormID = " + formId, 0);
        }
       catch (Exception e) {
           logHandler.getInstance().appendLogEntry("CSSUtilities.resetFormPassword() : " + e.toString());
        }
    }

   /**
    * Same delete-then-insert pattern as SetFormPassword, keyed by profile ID in ProfilePassword.
    */
   public void SetProfilePassword(int profileId, String aUserPwd) {
       try {
           DatabaseHandler.getInstance().execSQL("delete from ProfilePassword Where profileId = " + profileId, 0);
           DatabaseHandler.getInstance().execSQL("Insert Into ProfilePassword Values(" + profileId + "," + sqlLiteral(aUserPwd) + ")", 0);
        }
       catch (Exception e) {
           logHandler.getInstance().appendLogEntry("CSSUtilities.SetProfilePassword() : " + e.toString());
        }

   }

    /**
     * Gives '' for a missing value or any failure, as GetFormPassword does.
     */
    public String GetProfilePassword(int profileId) {

        String profilePwdStr = "";

        try {
            profilePwdStr = DatabaseHandler.getInstance().getSingleValue("Select profilePassword From ProfilePassword Where profileId = " + profileId, 0);
            if (profilePwdStr == null) {
                profilePwdStr = "";
            }
        }
        catch (Exception e) {
            profilePwdStr = "";
        }
        return profilePwdStr;

    }

    public void resetProfilePassword(int profileId) {
        try {
            DatabaseHandler.getInstance().execSQL("delete from ProfilePassword Where profileId = " + profileId, 0);
        }
        catch (Exception e) {
            logHandler.getInstance().appendLogEntry("CSSUtilities.resetProfilePassword() : " + e.toString());
        }

    }

   /**
    * Updates the SyncSettings copy first, then replaces every UserPassword row with one; if the
    * database step fails the two copies differ, and GetUserPassword reads only the table.
    */
   public void SetUserPassword(String aUserPwd) {
       try {
           SyncSettings.getInstance().setUserPassword(aUserPwd);
           DatabaseHandler.getInstance().execSQL("delete from UserPassword", 0);
           DatabaseHandler.getInstance().execSQL("Insert Into UserPassword Values(" + sqlLiteral(aUserPwd) + ")", 0);
        }
       catch (Exception e) {
           logHandler.getInstance().appendLogEntry("CSSUtilities.SetUserPassword() : " + e.toString());
        }

   }

    /**
     * Reads from the table, not from SyncSettings; '' when no row exists or the read fails.
     */
    public String GetUserPassword() {
        String userPwdStr = "";
        try {
            userPwdStr = DatabaseHandler.getInstance().getSingleValue("Select userPassword From UserPassword", 0);
            if (userPwdStr == null) {
                userPwdStr = "";
            }
        }
        catch (Exception e) {
            userPwdStr = "";
        }

        return userPwdStr;
    }

    /**
     * Clears both the SyncSettings copy and the table, in the same order SetUserPassword writes
     * them.
     */
    public void resetUserPassword() {
        try {
            SyncSettings.getInstance().setUserPassword("");
            DatabaseHandler.getInstance().execSQL("delete from UserPassword", 0);
        }
        catch (Exception e) {
            logHandler.getInstance().appendLogEntry("CSSUtilities.resetUserPassword() : " + e.toString());
        }
    }

	/**
	 * True only for MEDIA_MOUNTED, so media mounted read-only counts as unavailable.
	 */
	public static boolean isSDCardAvailable() {
		boolean result = false;

		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;

	}
	/**
	 * Every broadcast helper below sends this same action; receivers tell them apart by the
	 * 'Action' extra (a CSSConstants value) and read 'FormID', 'ProfileID' or 'Mode' where a
	 * helper adds them. Failures, such as a missing context, are only logged.
	 */
	public static void broadcastFormDelete(int form_id) {
		try {
			Intent tempIntent = new Intent("com.DB.android.WWDBViewerPlus.SYNC_START");
			tempIntent.putExtra("Action", CSSConstants.FORM_DELETE);
			tempIntent.putExtra("FormID", form_id);

			CellicaDatabase.contextForLog.sendBroadcast(tempIntent);
		} catch (Exception e) {

			logHandler.getInstance().appendLogEntry("" + e.toString());
		}
	}

	/**
	 * Carries only the action code, with no ID.
	 */
	public static void broadcastSyncFinish() {
		try {
			Intent tempIntent = new Intent("com.DB.android.WWDBViewerPlus.SYNC_START");
			tempIntent.putExtra("Action",
					CSSConstants.SYNC_FINISH);

			CellicaDatabase.contextForLog.sendBroadcast(tempIntent);
		} catch (Exception e) {

			logHandler.getInstance().appendLogEntry("" + e.toString());
		}
	}

	public static void broadcastSDCardUnavailable() {
		try {
			Intent tempIntent = new Intent("com.DB.android.WWDBViewerPlus.SYNC_START");
			tempIntent.putExtra("Action",
					CSSConstants.SD_CARD_UNAVAILABLE);

			CellicaDatabase.contextForLog.sendBroadcast(tempIntent);
		} catch (Exception e) {

			logHandler.getInstance().appendLogEntry("" + e.toString());
		}
	}

	public static void broadcastFormAdd(int form_id) {
		try {
			Intent tempIntent = new Intent("com.DB.android.WWDBViewerPlus.SYNC_START");
			tempIntent.putExtra("Action", CSSConstants.FORM_ADD);
			tempIntent.putExtra("FormID", form_id);

			CellicaDatabase.contextForLog.sendBroadcast(tempIntent);
		} catch (Exception e) {

			logHandler.getInstance().appendLogEntry("" + e.toString());
		}
	}

	public static void broadcastProfileDelete(int profile_id) {
		try {
			Intent tempIntent = new Intent("com.DB.android.WWDBViewerPlus.SYNC_START");
			tempIntent.putExtra("Action",
					CSSConstants.PROFILE_DELETE);
			tempIntent.putExtra("ProfileID", profile_id);

			CellicaDatabase.contextForLog.sendBroadcast(tempIntent);
		} catch (Exception e) {

			logHandler.getInstance().appendLogEntry("" + e.toString());
		}
	}

	public static void broadcastProfileDeleteFinish() {
		try {
			Intent tempIntent = new Intent("com.DB.android.WWDBViewerPlus.SYNC_START");
			tempIntent.putExtra("Action",
                    CSSConstants.PROFILE_DELETE_FINISH);

			CellicaDatabase.contextForLog.sendBroadcast(tempIntent);
		} catch (Exception e) {

			logHandler.getInstance().appendLogEntry("" + e.toString());
		}
	}

	public static void broadcastProfileAdd(int profile_id) {
		try {
			Intent tempIntent = new Intent("com.DB.android.WWDBViewerPlus.SYNC_START");
			tempIntent.putExtra("Action", CSSConstants.PROFILE_ADD);
			tempIntent.putExtra("ProfileID", profile_id);

			CellicaDatabase.contextForLog.sendBroadcast(tempIntent);
		} catch (Exception e) {

			logHandler.getInstance().appendLogEntry("" + e.toString());
		}
	}

	/**
	 * Mode is put as a byte extra, so a receiver must read it with getByteExtra to get the value
	 * back.
	 */
	public static void broadcastFormPassword(int form_id, byte modeAddOrDelete) {
		try {
			Intent tempIntent = new Intent("com.DB.android.WWDBViewerPlus.SYNC_START");
			tempIntent.putExtra("Action",
					CSSConstants.FORM_PWD);
			tempIntent.putExtra("FormID", form_id);
			tempIntent.putExtra("Mode", modeAddOrDelete);

			CellicaDatabase.contextForLog.sendBroadcast(tempIntent);
		} catch (Exception e) {

			logHandler.getInstance().appendLogEntry("" + e.toString());
		}
	}

	public static void broadcastProfilePassword(int profile_id,
			byte modeAddOrDelete) {
		try {
			Intent tempIntent = new Intent("com.DB.android.WWDBViewerPlus.SYNC_START");
			tempIntent.putExtra("Action",
					CSSConstants.PROFILE_PWD);
			tempIntent.putExtra("ProfileID", profile_id);
			tempIntent.putExtra("Mode", modeAddOrDelete);

			CellicaDatabase.contextForLog.sendBroadcast(tempIntent);
		} catch (Exception e) {

			logHandler.getInstance().appendLogEntry("" + e.toString());
		}
	}

	/**
	 * Reuses the 'Mode' key for a byte, read the same way as the password modes.
	 */
	public static void broadcastUserData(byte homeScrenView) {
		try {
			Intent tempIntent = new Intent("com.DB.android.WWDBViewerPlus.SYNC_START");
			tempIntent.putExtra("Action",
					CSSConstants.USER_DATA);
			tempIntent.putExtra("Mode", homeScrenView);

			CellicaDatabase.contextForLog.sendBroadcast(tempIntent);
		} catch (Exception e) {

			logHandler.getInstance().appendLogEntry("" + e.toString());
		}
	}

	public static void broadcastUserPassword(byte modeAddOrDelete) {
		try {
			Intent tempIntent = new Intent("com.DB.android.WWDBViewerPlus.SYNC_START");
			tempIntent.putExtra("Action",
					CSSConstants.USER_PWD);
			tempIntent.putExtra("Mode", modeAddOrDelete);

			CellicaDatabase.contextForLog.sendBroadcast(tempIntent);
		} catch (Exception e) {

			logHandler.getInstance().appendLogEntry("" + e.toString());
		}
	}

	/**
	 * Looks for a running service whose fully qualified class name equals className exactly; a
	 * simple class name never matches. An empty list returns false at once; an exception is logged
	 * and gives false.
	 */
	public static boolean getIsServiceRunning(Context context, String className) {
		boolean isRunning = false;
		try {

			ActivityManager manager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> serviceList = manager
					.getRunningServices(Integer.MAX_VALUE);

			if (serviceList.size() <= 0) {
				return false;
			}

			for (int i = 0; i < serviceList.size(); i++) {
				ActivityManager.RunningServiceInfo serviceInfo = serviceList
						.get(i);
				ComponentName serviceName = serviceInfo.service;

				if (serviceName.getClassName().equals(className)) {
					isRunning = true;
					break;
				}
			}
		} catch (Exception e) {

			logHandler.getInstance().appendLogEntry(
					"<CSSUtil.getIsServiceRunning><" + className + ">"
							+ e.toString());
		}
		return isRunning;
	}

	/**
	 * Keeps digits and the characters ( ) + , - in their original order and drops everything else,
	 * e.g. 'Call +12 (34) 56-78' becomes '+12(34)56-78'. A null argument throws
	 * NullPointerException, which is not caught.
	 */
	public static String extractPhoneNumber(String orgString) {

		String phoneNumber = "";
		int len = orgString.length();

		for (int count = 0; count < len; count++) {
			if (orgString.charAt(count) == '(' || orgString.charAt(count) == ')'
					|| orgString.charAt(count) == '+'
					|| orgString.charAt(count) == ','
					|| orgString.charAt(count) == '-') {
				phoneNumber += orgString.charAt(count);
			} else if (orgString.charAt(count) >= '0'
					&& orgString.charAt(count) <= '9') {
				phoneNumber += orgString.charAt(count);
			}
		}

		return phoneNumber;
	}

	/**
	 * Packs one record into the binary message the server reads, then encrypts and Base64-encodes
	 * it. The first four entries of recordData and of the column metadata are skipped; the rest
	 * are laid out as a 4-byte zero, a table of 2-byte field offsets, then the field bytes. The
	 * outer message holds type, profile ID, record source and record ID, and for any type other
	 * than 5 also the body length and body. Returns null on failure.
	 */
	public static ByteArrayOutputStream createRecordData(String[] recordData,
			String profileName, short msgType, int recordSource, int recordID) {

		// recordData must have at least 4 entries; recordValues[0] is recordData[4], so
		// recordValues and the metadata arrays are 4 apart, hence the idx + 4 lookups below.
		String[] recordValues = new String[recordData.length - 4];
		int i=4, ii=0;
		while(i < recordData.length) {
			recordValues[ii] = recordData[i];
			i++;
			ii++;
		}

		String[] columnNames = DBProfileHandler.getColumnNames(profileName);
		String[] colType = DBProfileHandler.getColumnType(profileName);
		short[] columnTypeInShort = DBProfileHandler
				.getColumnTypeInShort(colType);

		try {
			// calculate first the Length of
			// the data included in this Chunk
			short[] columnDataType = columnTypeInShort;

			int columnCount = columnNames.length - 4;
			// Offsets count from the start of the offset table, right after the 4-byte zero, so
			// the first field starts at columnCount * 2. Example: an int column and then a text
			// column holding 'ab' give offsets 4 and 8, and the body after the zero is 4 + 4 + 6 =
			// 14 bytes. offset is a short, so totals past 32767 bytes wrap to negative values.
			short offset = (short) (columnCount * 2);// This is the
			// Offset
			// Array Length
			short[] fieldOffset = new short[columnCount];

			for (int idx = 0; idx < columnCount; idx++) {
				fieldOffset[idx] = offset;
				// The sizes counted in this loop must match the bytes the second switch writes for
				// each type code, or every later offset points into the wrong field.
				switch (columnDataType[(short) idx + 4]) {
				case -7: {
					// 1 byte
					offset += 1;
					break;
				}
				case -6: {
					// 1 byte
					offset += 1;
					break;
				}
				case -1:
				case 1:
				// length() counts UTF-16 code units, surrogate pairs as two, so (length + 1) * 2
				// equals the UTF-16 bytes plus terminator written below.
				case 12: {
					// UTF-16 characters plus a 2 byte terminator
					offset += (((recordValues[idx].length()) + 1) * 2);
					break;
				}
				case 2:
				case 3: {
					// UTF-16 characters plus a 2 byte terminator
					offset += (((recordValues[idx].length()) + 1) * 2);
					break;
				}
				case 4: {
					// 4 bytes
					offset += 4;
					break;
				}
				case 5: {
					// 2 bytes
					offset += 2;
					break;
				}
				case 6:
				case 7: {
					// 4 bytes
					offset += 4;
					break;
				}
				case 8: {
					// 8 bytes
					offset += 8;
					break;
				}
				case 9:
				case 10:
				case 11:
				case 15:
				case 93: {
					// six 2 byte date/time parts + 4 bytes
					offset += 16;
					break;
				}
				// Unknown type codes take no bytes here and the second loop writes none, so such a
				// field shares its offset with the next field.
				default: {
					break;
				}
				}

			}

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos1 = new DataOutputStream(baos);

			dos1.writeInt(0);
			for (int pp = 0; pp < columnCount; pp++) {
				dos1.writeShort(fieldOffset[pp]);
			}

			for (int idx = 0; idx < columnCount; idx++) {

				switch (columnDataType[(short) idx + 4]) {
				case -7: {

					int val;
					String strFieldVal = recordValues[idx];
					if (strFieldVal.equalsIgnoreCase("true")
							|| strFieldVal.equalsIgnoreCase("1")) {
						val = 1;
					} else {
						val = 0;
					}
					dos1.writeByte(val);
					break;
				}
				case -6: {
					// 1 byte
					int val;
					String strFieldVal = recordValues[idx];
					try {
						// Unparseable text becomes 0, and writeByte keeps only the low 8 bits, so
						// 300 is sent as 44.
						val = Integer.parseInt(strFieldVal);
					} catch (NumberFormatException nfe) {
						val = 0;
					}
					dos1.writeByte(val);
					break;
				}
				case -1:
				case 1:
				case 12: {
					byte[] tempByteData = recordValues[idx]
							.getBytes("UTF-16BE");
					byte[] byteData = new byte[tempByteData.length + 2];
					System.arraycopy(tempByteData, 0, byteData, 0,
							tempByteData.length);
					int len = byteData.length;
					byteData[len - 2] = 0;
					byteData[len - 1] = 0;

					// Strings go out as UTF-16LE with a two-byte zero terminator; the terminator
					// stays zero after the swap.
					byteData = CSSUtilities.BE_TO_LE(byteData, len);
					dos1.write(byteData, 0, len);
					break;
				}
				case 2:
				case 3: {
					byte[] tempByteData = recordValues[idx]
							.getBytes("UTF-16BE");
					byte[] byteData = new byte[tempByteData.length + 2];
					System.arraycopy(tempByteData, 0, byteData, 0,
							tempByteData.length);
					int len = byteData.length;
					byteData[len - 2] = 0;
					byteData[len - 1] = 0;

					byteData = CSSUtilities.BE_TO_LE(byteData, len);
					dos1.write(byteData, 0, len);
					break;
				}
				case 4: {
					// 4 byte
					int val;
					String strFieldVal = recordValues[idx];
					try {
						val = Integer.parseInt(strFieldVal);
					} catch (NumberFormatException nfe) {
						val = 0;
					}
					dos1.writeInt(val);
					break;
				}
				case 5: {
					// 2 byte
					short val;
					String strFieldVal = recordValues[idx];
					try {
						// Values outside the short range, such as 40000, make parseShort throw and
						// are sent as 0.
						val = Short.parseShort(strFieldVal);
					} catch (NumberFormatException nfe) {
						val = 0;
					}
					dos1.writeShort(val);
					break;
				}
				case 6:
				case 7: {
					float val;
					String strFieldVal = recordValues[idx];
					try {
						val = Float.parseFloat(strFieldVal);
					} catch (NumberFormatException nfe) {
						val = 0.0f;
					}
					dos1.writeFloat(val);
					break;
				}
				case 8: {
					String strFieldVal = recordValues[idx];
					double val;
					try {
						val = Double.parseDouble(strFieldVal);
					} catch (NumberFormatException nfe) {
						val = 0.0;
					}
					dos1.writeDouble(val);
					break;
				}
				case 9:
				case 10:
				case 11:
				case 15:
				case 93: {
					// Year, Month, Day, Hour, Minutes, Seconds: 2 bytes each

					String strFieldVal = recordValues[idx];
					// TimeStamp parses the field text; the first six entries of its array are
					// written in index order.
					TimeStamp t = new TimeStamp(strFieldVal);

					dos1.writeShort(t.array[0]);
					dos1.writeShort(t.array[1]);
					dos1.writeShort(t.array[2]);
					dos1.writeShort(t.array[3]);
					dos1.writeShort(t.array[4]);
					dos1.writeShort(t.array[5]);

					// These four zero bytes bring the field to the 16 bytes the sizing loop
					// counted for these type codes.
					dos1.writeInt(0);
					break;
				}
				default: {
					break;
				}
				}

			}

			byte[] recordsInByte = baos.toByteArray();
			int dataLength = recordsInByte.length;

			ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos1);
			dos.writeShort(msgType);
			int profileID = DBProfileHandler.getProfileID(profileName);
			dos.writeInt(profileID);
			dos.writeInt(recordSource);
			dos.writeInt(recordID);
			// Type 5 messages carry only the identifiers, the same 14 bytes deleteRecord builds,
			// so the packed body is left out for them.
			if (msgType != 5) {
				dos.writeInt(dataLength);
				dos.write(recordsInByte);
			}

			byte[] dataToEncrypt = baos1.toByteArray();
			byte[] encryptedDataToSend = CSSUtilities.encryptData(dataToEncrypt);
			byte[] finaldataToSend = Base64.encodeBase64(encryptedDataToSend);
			ByteArrayOutputStream baosq = new ByteArrayOutputStream();
			DataOutputStream dosq = new DataOutputStream(baosq);
			dosq.write(finaldataToSend);


			// Returned as a stream holding the Base64 bytes; its toString gives the text to embed
			// in a SOAP body.
			return baosq;
		} catch (Exception e) {
			String LogMsg = "<CSSUtil.createRecordData><" + 0 + ">Exception :"
					+ e;
			logHandler.getInstance().appendLogEntry(LogMsg);
			return null;
		}
	}

	/**
	 * Builds a URI from the two coordinate strings and starts ACTION_VIEW on it with NEW_TASK
	 * through the shared context; a null coordinate returns at once, and any failure is logged
	 * with both values.
	 */
	public static void goToMap(String Latitude, String Longitude, Context context) {

		if (Latitude == null || Longitude == null)
			return;

		try {
			Uri uri = Uri.parse("" + Latitude + "," + Longitude + "" + Latitude + "," + Longitude);
			Intent intent;
            intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CellicaDatabase.contextForLog.startActivity(intent);

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<GOTOMAP>LAT=" + Latitude + "" + Longitude + " " + e.toString());
		}
	}

	/**
	 * Compresses and encrypts both copies of the database file, first the one on external storage,
	 * then the one at DatabaseHandler.DB_PATH. Each copy is gzipped into a '__' file, the plain
	 * file deleted, the gzip data encrypted with AES/CBC/PKCS5Padding into a '_' file, and the
	 * gzip file deleted. Salt, IV and key offset are saved in SyncSettings first for
	 * zipDecryptDatabase, and the encrypt flag is set only after both copies are done.
	 */
	public static synchronized void zipEncryptDatabase() {
		String logStr = "";
		try {

			String strDevID = getDeviceID();
			byte[] DeviceIdBytes = strDevID.getBytes("US-ASCII");
			// ------ Generation of Key------
			byte[] RandomSalt = SecureRandom.getInstance("").generateSeed(32);
			byte[] keyData = SHA(XOR(SHA(XOR(SHA(DeviceIdBytes),
                    new byte[] {})), RandomSalt));
			// -----------------------------------

			int StartIndexInt = SecureRandom.getInstance("").nextInt(15);
			logStr += "";
			if (StartIndexInt < 0) {
				StartIndexInt = StartIndexInt * -1;
			}

			short startIndexValue = (short) StartIndexInt;

			short StartIndex = (short) SecureRandom.getInstance("").nextInt(15);
			byte[] IV = SecureRandom.getInstance("").generateSeed(16);

			// These three values are the only record of how the key was built; overwriting them
			// before both files are decrypted again leaves the old files undecryptable.
			// ObjectToString stores the arrays as Base64 text.
			SyncSettings.getInstance().setRandomSalt(ObjectToString(RandomSalt));
            SyncSettings.getInstance().setInitialVector(ObjectToString(IV));
			SyncSettings.getInstance().setStartIndex(StartIndex);

			byte[] Key = new byte[16];
			// StartIndex comes from nextInt(15), so it is 0 to 14 and the 16-byte slice stays
			// inside the 32-byte digest.
			System.arraycopy(keyData, StartIndex, Key, 0, 16);

			SecretKey secretKey = new SecretKeySpec(Key, "AES");
			IvParameterSpec iv = new IvParameterSpec(IV);

			// One cipher object serves both files: closing a CipherOutputStream runs doFinal,
			// which returns the cipher to its initialized state with the same key and IV, so both
			// copies are encrypted alike.
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

			logStr += "";

			File outFile = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + File.separator + "__"
                            + DatabaseHandler.DB_NAME);
			// Leftover output from an earlier run is deleted before the new file is created.
			outFile.delete();
			outFile.createNewFile();
			FileOutputStream fout = new FileOutputStream(outFile);
			GZIPOutputStream zout = new GZIPOutputStream(fout);

			// The database instance is released before its file is read and deleted; the output
			// streams above are opened earlier, but nothing is written until after the release.
			DatabaseHandler.getInstance().releaseDatabaseInstance();

			String DB_PATH_SD = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator
                    + DatabaseHandler.DB_NAME;

			File file = new File(DB_PATH_SD);
			FileInputStream fin;
			fin = new FileInputStream(file);

			byte[] buffer = new byte[2048];
			int byteCount = 0;
			while ((byteCount = fin.read(buffer)) != -1) {
				zout.write(buffer, 0, byteCount);
			}

			zout.flush();
			zout.close();
			fout.close();
			fin.close();
			// The plain external copy is deleted as soon as its compressed form is complete, so an
			// exception before the next step leaves only the '__' file.
			file.delete();

			logStr += "";

			// Now Encrypt this file
			File file1 = new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + File.separator + "_"
                                    + DatabaseHandler.DB_NAME);
			file1.delete();
			file1.createNewFile();

			FileOutputStream fout1 = new FileOutputStream(file1);
			CipherOutputStream cout = new CipherOutputStream(fout1, cipher);
			// Reads the gzip file back and streams it through the cipher into the '_' file; the
			// gzip file is deleted once the encrypted copy is closed.
			FileInputStream fin1 = new FileInputStream(outFile);

			byteCount = 0;
			while ((byteCount = fin1.read(buffer)) != -1) {
				cout.write(buffer, 0, byteCount);
			}

			cout.close();
			fout1.close();
			fin1.close();
			outFile.delete();

			logStr += "";

			File file2 = new File(DatabaseHandler.DB_PATH
                            + DatabaseHandler.DB_NAME);
			FileInputStream fin2 = new FileInputStream(file2);

			outFile = new File(DatabaseHandler.DB_PATH + "__"
                            + DatabaseHandler.DB_NAME);
			outFile.delete();
			outFile.createNewFile();
			fout = new FileOutputStream(outFile);
			// Second pass: the internal copy at DB_PATH goes through the same compress, delete,
			// encrypt, delete sequence.
			zout = new GZIPOutputStream(fout);
			byteCount = 0;
			while ((byteCount = fin2.read(buffer)) != -1) {
				zout.write(buffer, 0, byteCount);
			}

			zout.flush();
			zout.close();
			fout.close();
			fin2.close();
			file2.delete();

			logStr += "";

			// encrypt the compressed database file
			file1 = new File(DatabaseHandler.DB_PATH + "_"
                            + DatabaseHandler.DB_NAME);
			file1.delete();
			file1.createNewFile();

			fout1 = new FileOutputStream(file1);
			cout = new CipherOutputStream(fout1, cipher);

			fin1 = new FileInputStream(outFile);

			byteCount = 0;
			while ((byteCount = fin1.read(buffer)) != -1) {
				cout.write(buffer, 0, byteCount);
			}

			cout.close();
			fout1.close();
			fin1.close();
			outFile.delete();
			logStr += "";

			// Set last, so an exception in any earlier step leaves the flag unchanged.
			SyncSettings.getInstance().setDatabaseEncryptFlag(true);
		} catch (Exception exe) {
			String msg = "<CSSU.ZEDB><" + logStr + ">" + exe.toString();
			logHandler.getInstance().appendLogEntry(msg);
		}

	}

	/**
	 * Encrypts both database copies without compression using AES/CBC/NoPadding, writing '_' files
	 * beside them and deleting the plain files, external copy first. Salt, IV and offset are saved
	 * in SyncSettings as in zipEncryptDatabase, for normalDecryptDatabase to read back.
	 */
	public static synchronized void normalEncryptDatabase() {
		String logStr = "";
		try {
			String strDevID = getDeviceID();

			byte[] DeviceIdBytes = strDevID.getBytes("US-ASCII");
			// ------ Generation of Key------
			byte[] RandomSalt = SecureRandom.getInstance("").generateSeed(32);
			byte[] keyData = SHA(XOR(SHA(XOR(SHA(DeviceIdBytes),
                    new byte[] {})), RandomSalt));

			// -----------------------------------
			int StartIndexInt = SecureRandom.getInstance("").nextInt(15);
			logStr += "";
			if (StartIndexInt < 0) {
				StartIndexInt = StartIndexInt * -1;
			}

			short startIndexValue = (short) StartIndexInt;

			short StartIndex = (short) SecureRandom.getInstance("").nextInt(15);

			byte[] IV = SecureRandom.getInstance("").generateSeed(16);

			SyncSettings.getInstance().setRandomSalt(ObjectToString(RandomSalt));
            SyncSettings.getInstance().setInitialVector(ObjectToString(IV));
			SyncSettings.getInstance().setStartIndex(StartIndex);

			byte[] Key = new byte[16];

			System.arraycopy(keyData, StartIndex, Key, 0, 16);

			SecretKey secretKey = new SecretKeySpec(Key, "AES");
			IvParameterSpec iv = new IvParameterSpec(IV);

			// Unlike zipEncryptDatabase's PKCS5Padding; normalDecryptDatabase uses the same
			// NoPadding mode, so the two file formats are not interchangeable.
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
			logStr += "";

			String newFilePath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + File.separator + "_"
                            + DatabaseHandler.DB_NAME;
			// The output stream is opened before the instance is released, but reading the
			// database file starts only after the release.
			FileOutputStream fout = new FileOutputStream(newFilePath);
			CipherOutputStream cout = new CipherOutputStream(fout, cipher);

			DatabaseHandler.getInstance().releaseDatabaseInstance();

			String DB_PATH_SD = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator
                    + DatabaseHandler.DB_NAME;

			File file = new File(DB_PATH_SD);
			FileInputStream fin = new FileInputStream(file);

			byte[] buffer = new byte[2048];
			int byteCount = 0;
			while ((byteCount = fin.read(buffer)) != -1) {
				cout.write(buffer, 0, byteCount);
			}

			fin.close();
			cout.close();
			fout.close();

			// The plain external copy is deleted only after the encrypted one has been closed.
			file.delete();

			logStr += "";

			File file2 = new File(DatabaseHandler.DB_PATH + DatabaseHandler.DB_NAME);
			FileInputStream fin1 = new FileInputStream(file2);
			newFilePath = DatabaseHandler.DB_PATH + "_" + DatabaseHandler.DB_NAME;
			fout = new FileOutputStream(newFilePath);
			cout = new CipherOutputStream(fout, cipher);

			byteCount = 0;
			while ((byteCount = fin1.read(buffer)) != -1) {
				cout.write(buffer, 0, byteCount);
			}

			fin1.close();
			cout.close();
			fout.close();
			file2.delete();

			logStr += "";
			SyncSettings.getInstance().setDatabaseEncryptFlag(true);
		} catch (Exception exe) {
			String msg = "<CSSU.NEDB><" + logStr + ">" + exe.toString();
			logHandler.getInstance().appendLogEntry(msg);
		}
	}

	/**
	 * Undoes zipEncryptDatabase for both copies: decrypts each '_' file into '__', gunzips it back
	 * to the database name and deletes the intermediate files. The key is rebuilt from the salt,
	 * IV and offset saved in SyncSettings plus the current device ID, so a changed ID gives a
	 * different key and the files cannot be restored. The encrypt flag is cleared only when every
	 * step succeeds.
	 */
	public static synchronized void zipDecryptDatabase() {
        String logStr = "";
        try {
            byte[] RandomSalt, InitVector, KeyData, Key, DeviceIDBytes;
            short StartIndexRecieved;
            String strDevID;

            RandomSalt = (byte[]) StringToObject(SyncSettings.getInstance().getRandomSalt());
            InitVector = (byte[]) StringToObject(SyncSettings.getInstance().getInitialVector());
            
            Key = new byte[16];
            StartIndexRecieved = SyncSettings.getInstance().getStartIndex();

            strDevID = getDeviceID();
            // getBytes uses the platform charset while the encrypt side uses US-ASCII; both give
            // the same bytes as long as the ID is ASCII.
            DeviceIDBytes = strDevID.getBytes();

            KeyData = SHA(XOR(SHA(XOR(SHA(DeviceIDBytes), new byte[] {})),
                    RandomSalt));

            logStr += "";
            // The stored offset must be the one saved at encryption, which is 0 to 14 when written
            // by this class.
            System.arraycopy(KeyData, StartIndexRecieved, Key, 0, 16);

            IvParameterSpec ivSpec = new IvParameterSpec(InitVector);
            SecretKey key = new SecretKeySpec(Key, "AES");
            Cipher cipher = null;

            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

            logStr += "";

            String DB_PATH_SD = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "_"
                    + DatabaseHandler.DB_NAME;
            File file = new File(DB_PATH_SD);
            FileInputStream fin = new FileInputStream(file);
            BufferedInputStream bin = new BufferedInputStream(fin);
            // The CipherInputStream returns plaintext as it reads and, at the end of input,
            // finishes the last block and removes its padding.
            CipherInputStream cin = new CipherInputStream(bin, cipher);

            File outFile = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "__"
                    + DatabaseHandler.DB_NAME);
            FileOutputStream fout = new FileOutputStream(outFile);

            byte[] buffer = new byte[2048];
            int byteCount = 0;
            while ((byteCount = cin.read(buffer)) != -1) {
                fout.write(buffer, 0, byteCount);
            }

            cin.close();
            bin.close();
            fin.close();
            fout.close();

            // The encrypted external file is deleted before decompression, so if decompression
            // then fails only the '__' intermediate remains.
            file.delete();

            logStr += "";

            // Decompress the file
            fout = new FileOutputStream(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator
                    + DatabaseHandler.DB_NAME);

            FileInputStream fin1 = new FileInputStream(outFile);
            // Decompresses the decrypted gzip data into the database name on external storage,
            // replacing any file already there.
            GZIPInputStream zin = new GZIPInputStream(fin1);

            byteCount = 0;
            while ((byteCount = zin.read(buffer)) != -1) {
                fout.write(buffer, 0, byteCount);
            }

            fout.close();
            zin.close();
            fin1.close();
            outFile.delete();

            logStr += "";

            // now decrypt the file from the database
            DB_PATH_SD = DatabaseHandler.DB_PATH + "_"
                    + DatabaseHandler.DB_NAME;
            // The same decrypt and decompress steps for the internal copy at DB_PATH, using the
            // same cipher object, which is reset once the first stream reaches its end.
            File file1 = new File(DB_PATH_SD);
            fin = new FileInputStream(file1);
            bin = new BufferedInputStream(fin);
            cin = new CipherInputStream(fin, cipher);

            outFile = new File(DatabaseHandler.DB_PATH + "__"
                    + DatabaseHandler.DB_NAME);
            fout = new FileOutputStream(outFile);

            byteCount = 0;
            while ((byteCount = cin.read(buffer)) != -1) {
                fout.write(buffer, 0, byteCount);
            }

            cin.close();
            bin.close();
            fin.close();
            fout.close();

            file1.delete();
            logStr += "";

            fout = new FileOutputStream(DatabaseHandler.DB_PATH
                    + DatabaseHandler.DB_NAME);

            fin1 = new FileInputStream(outFile);
            zin = new GZIPInputStream(fin1);

            byteCount = 0;
            while ((byteCount = zin.read(buffer)) != -1) {
                fout.write(buffer, 0, byteCount);
            }

            fout.close();
            zin.close();
            fin1.close();
            outFile.delete();

            logStr += "";
            // Cleared last, mirroring how the encrypt methods set it.
            SyncSettings.getInstance().setDatabaseEncryptFlag(false);
        } catch (Exception exe) {
            String msg = "" + logStr + ">" + exe.toString();
            logHandler.getInstance().appendLogEntry(msg);
        }

    }

            /**
             * Decrypts both '_' files with the saved key material and AES/CBC/NoPadding straight
             * back to the database name, external copy first, deleting each encrypted file after
             * its plain copy is written. It must follow normalEncryptDatabase with the same device
             * ID and the same SyncSettings values.
             */
            public static synchronized void normalDecryptDatabase() {
        String logStr = "";

        try {
            byte[] RandomSalt, InitVector, KeyData, Key, DeviceIDBytes;
            short StartIndexRecieved;
            String strDevID;
            
            RandomSalt = (byte[])StringToObject(SyncSettings.getInstance().getRandomSalt());        
            InitVector = (byte[])StringToObject(SyncSettings.getInstance().getInitialVector());
			Key = new byte[16];
			StartIndexRecieved = SyncSettings.getInstance().getStartIndex();

			strDevID = getDeviceID();

			DeviceIDBytes = strDevID.getBytes();

			KeyData = SHA(XOR(SHA(XOR(SHA(DeviceIDBytes), new byte[] {})),RandomSalt));

			logStr += "";
			System.arraycopy(KeyData, StartIndexRecieved, Key, 0, 16);

			IvParameterSpec ivSpec = new IvParameterSpec(InitVector);
			SecretKey key = new SecretKeySpec(Key, "AES");
			Cipher cipher = null;

			cipher = Cipher.getInstance("AES/CBC/NoPadding");

			cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

			logStr += "";

			String DB_PATH_SD = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + File.separator + "_"
                            + DatabaseHandler.DB_NAME;

			File file = new File(DB_PATH_SD);
			FileInputStream fin = new FileInputStream(file);
			BufferedInputStream bin = new BufferedInputStream(fin);
			// Decrypted bytes overwrite the database name on external storage directly, since this
			// format has no compressed intermediate file.
			CipherInputStream cin = new CipherInputStream(bin, cipher);

			FileOutputStream fout = new FileOutputStream(Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + File.separator + DatabaseHandler.DB_NAME);

			byte[] buffer = new byte[2048];
			int byteCount = 0;

			while ((byteCount = cin.read(buffer)) != -1) {
				fout.write(buffer, 0, byteCount);
			}

			bin.close();
			cin.close();
			fin.close();
			fout.close();

			file.delete();

			logStr += "";

			// -------------------- Now From Database --------------------
			DB_PATH_SD = DatabaseHandler.DB_PATH + "_" + DatabaseHandler.DB_NAME;

			// Internal copy at DB_PATH, decrypted with the same cipher object, which was reset
			// when the first stream reached its end.
			File file1 = new File(DB_PATH_SD);

			fin = new FileInputStream(file1);
			bin = new BufferedInputStream(fin);
			cin = new CipherInputStream(bin, cipher);

			fout = new FileOutputStream(DatabaseHandler.DB_PATH
                            + DatabaseHandler.DB_NAME);

			byteCount = 0;
			while ((byteCount = cin.read(buffer)) != -1) {
				fout.write(buffer, 0, byteCount);
			}

			bin.close();
			cin.close();
			fin.close();
			fout.close();

			file1.delete();

			logStr += "";
			SyncSettings.getInstance().setDatabaseEncryptFlag(false);
		} catch (Exception exe) {
			String msg = "" + logStr + ">" + exe.toString();
			logHandler.getInstance().appendLogEntry(msg);
		}

	}

	/**
	 * The compress flag must still have the value it had at encryption time: the zip and normal
	 * formats differ in padding and intermediate files, so the other branch cannot restore the
	 * database.
	 */
	public synchronized static void DecryptDatabase() {
		try {
			// check the case of Zipping and unzipping the database
			if (SyncSettings.getInstance().isCompressDatabase()) {
				zipDecryptDatabase();
			} else {
				normalDecryptDatabase();
			}

		} catch (Exception exe) {

			logHandler.getInstance().appendLogEntry("" + exe.toString());
		}
	}

	/**
	 * Chooses by the same compress flag DecryptDatabase reads later, so the two stay paired.
	 */
	public synchronized static void encryptDatabase() {
		try {
			if (SyncSettings.getInstance().isCompressDatabase()) {
				// check the case of Zipping and unzipping the database
				zipEncryptDatabase();
			} else {
				normalEncryptDatabase();
			}

		} catch (Exception exe) {

			logHandler.getInstance().appendLogEntry("" + exe.toString());
		}
	}

	public static void sendRegistrationId(String RegistrationId) {

	}
	/**
	 * Only releases starting with '1.' or '2.0' are refused, e.g. '2.0.1' gives false and '2.1'
	 * true; if the check throws, the answer is true.
	 */
	public static boolean isPrintAllowed() {
		boolean result = false;
		try {
			String str =  Build.VERSION.RELEASE;
			if (str.startsWith("1.")||str.startsWith("2.0")) {
				result = false;
			}
			else {
				result = true;
			}
		} catch (Exception e) {
			result = true;
		}
		return result;
	}
	
	// Displays a notification in the notification bar
	public static void displayNotification(String msg) {

		// Uses the Notification constructor and setLatestEventInfo; tapping opens homeScreen and
		// removes the notification, with default lights and sound.
		NotificationManager manager = (NotificationManager) CellicaDatabase.contextForLog.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(
				R.drawable.wdbvpo, msg, System.currentTimeMillis());

		Intent notificationIntent = new Intent(CellicaDatabase.contextForLog, homeScreen.class);
		PendingIntent contentIntent = PendingIntent.getActivity(CellicaDatabase.contextForLog, 0, notificationIntent, 0);
		notification.setLatestEventInfo(CellicaDatabase.contextForLog, "Push Message", msg, contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_SOUND;

		manager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * Ends this app's own process at once; no code after this call runs.
	 */
	public static void Kill() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Same URL handling as goToURL but reports the outcome as text: '' on success, the exception's
	 * text on failure.
	 */
	public String goToHttpURL(String url) {
		String result = "";
		try {

			Uri uriUrl = null;
			if (url.startsWith("http://") || url.startsWith("https://")) {
				uriUrl = Uri.parse(url);
			} else {
				uriUrl = Uri.parse("http://" + url);
			}
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CellicaDatabase.contextForLog.startActivity(launchBrowser);
			result = "";
		} catch (Exception e) {
			result = e.toString();
		}
		return result;
	}

	/**
	 * Copies a file from an SMB share to the external storage root under its own name and opens it
	 * as a PDF. The URL is lower-cased, backslashes become slashes and a non-empty ip is put in
	 * front with a slash, e.g. url 'Docs\A.PDF' with ip 'srv' gives 'srv/docs/a.pdf'. Returns null
	 * after a successful open and the exception text otherwise, so callers must treat null, not
	 * '', as success.
	 */
	public String goToLanURL(String url, String domain, String ip,
			String username, String password) {
		String result = "";
		try {

			url = url.toLowerCase().replace('\\', '/');
			String prefix = "";
			if (ip.length() > 0) {
				prefix = new StringBuilder(String.valueOf(prefix)).append(ip)
						.append("/").toString();
			}
			url = new StringBuilder(String.valueOf(prefix)).append(url)
					.toString();

			try {
				NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(
						domain, username, password);

				SmbFile file = new SmbFile(url, auth);

				SmbFileInputStream in = new SmbFileInputStream(file);

				File root = Environment.getExternalStorageDirectory();

				// Any file of the same name already on external storage is deleted and replaced.
				File gpxfile = new File(root, file.getName());
				gpxfile.delete();
				gpxfile.createNewFile();

				FileOutputStream out = new FileOutputStream(gpxfile);
				byte[] b = new byte[8192];
				int n;

				// read returns -1 at the end of the stream; the > 0 test also stops on a
				// zero-length read.
				while ((n = in.read(b)) > 0) {
					out.write(b, 0, n);
				}

				out.close();
				in.close();

				Uri uriUrl = Uri.fromFile(gpxfile);
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				// The MIME type is always application/pdf, whatever kind of file was copied.
				launchBrowser.setDataAndType(uriUrl, "application/pdf");
				launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				CellicaDatabase.contextForLog.startActivity(launchBrowser);
				return null;

			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("" + e.toString());

				result = e.toString();
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("" + e.toString());
			result = e.toString();
		}
		return result;

	}

	/**
	 * Path and FileName are joined with no separator, so Path needs its trailing slash, e.g.
	 * '/sdcard/docs/' + 'a.pdf'. Returns '' once the viewer is started, a not-found message when
	 * the file is missing, and the exception text on failure.
	 */
	public String goToLocalURL(String FileName, String Path) {
		String result = "";
		try {

			File file = new File(new StringBuilder(String.valueOf(Path))
					.append(FileName).toString());

			if (!file.exists()) {
				result = "File '" + Path + FileName + "' not found.";
			} else {
				Uri uriUrl = Uri.fromFile(file);
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				launchBrowser.setDataAndType(uriUrl, "application/pdf");
				launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				CellicaDatabase.contextForLog.startActivity(launchBrowser);
				result = "";
			}
		} catch (Exception e) {
			result = e.toString();
		}
		return result;

	}

	/**
	 * Lists only the stack frames between two separator lines; the exception's message and cause
	 * are left out. The Exception overload below does exactly the same and is picked for Exception
	 * arguments.
	 */
	public static String stackTraceToString(Throwable e) {
		StringBuilder sb = new StringBuilder();
		sb.append("=============================================");
		sb.append("\n");
		for (StackTraceElement element : e.getStackTrace()) {
			sb.append(element.toString());
			sb.append("\n");
		}
		sb.append("=============================================");
		sb.append("\n");
		return sb.toString();
	}

	public static String stackTraceToString(Exception e) {
		StringBuilder sb = new StringBuilder();
		sb.append("=============================================");
		sb.append("\n");
		for (StackTraceElement element : e.getStackTrace()) {
			sb.append(element.toString());
			sb.append("\n");
		}
		sb.append("=============================================");
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Builds a plain-text body of 'column : value' lines for columns from index 4 on and offers it
	 * through an app chooser; nothing happens when the record is missing, and every failure is
	 * silently ignored.
	 */
	public static void sendRecordAsEmail(String ProfileName, int RS, int RID,
			Context ctx) {
		try {
			int dest = DBProfileHandler.getProfileDest(ProfileName);
			String[] RecordData = DBProfileHandler.getRecordData(RS, RID,
					ProfileName, dest);
			String[] columnNames = DBProfileHandler
					.getColumnNames(ProfileName);
			if (RecordData != null) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				String body = "";
				for (int i = 4; i < RecordData.length; i++) {
					body += columnNames[i] + " : " + RecordData[i] + "\n";
				}
				sendIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Profile : " +
						ProfileName);
				ctx.startActivity(Intent.createChooser(sendIntent, "Pick your " +
                        "preferred email application."));
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Formats the current time as day, abbreviated month, two-digit year and time, with unpadded
	 * milliseconds after the last colon; dateFormat is always created here because it starts null.
	 */
	public static String getTimeString() {
		String result = "";
		try {

			SimpleDateFormat dateFormat = null;

			if (dateFormat == null) {
				dateFormat = new SimpleDateFormat("dd MMM yy HH:mm:ss:S");
			}

			Calendar c = Calendar.getInstance();
			result = dateFormat.format(c.getTime());

		} catch (Exception e) {
			result = "Time not available : " + e.toString();
		}
		return result;

	}

	/**
	 * Returns a random UUID as text, or '' if generation throws.
	 */
	public static String getRandomUUID() {
		String strUUID = "";
		try {
			strUUID = UUID.randomUUID().toString();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSSUtil.gRndUUID>"+e.toString());
		}
		return strUUID;
	}

	/**
	 * Parses the acknowledgment reply found between the SendAckResponseResult tags. The body is
	 * 'flag#length#payload': flag 1 carries 'processStatus#infoLength#info', flag -1 carries
	 * 'errorMode#messageLength#message'. A process status of -1 or an error flag stores reqId
	 * through setAckRequestID; everything else is only logged, and a malformed reply is caught and
	 * logged with its raw text.
	 */
	public static void handleReturnMessagesOfSAR(String ackStrData, int reqId) {

		String LogStr = "";
		try {

			String strString = "<SendAckResponseResult>";
			String strString1 = "</SendAckResponseResult>";

			int startIndex = ackStrData.indexOf(strString);
			int endIndex = ackStrData.indexOf(strString1);

			// A missing closing tag makes endIndex -1, so substring throws and the catch logs the
			// whole reply.
			ackStrData = ackStrData.substring(strString.length() + startIndex, endIndex);

			int hashLimitLen = ackStrData.indexOf("#");
			String strDataFlag = ackStrData.substring(0, hashLimitLen);
			ackStrData = ackStrData.substring(hashLimitLen + 1);

			hashLimitLen = ackStrData.indexOf("#");
			String strDataLen = ackStrData.substring(0, hashLimitLen);
			ackStrData = ackStrData.substring(hashLimitLen + 1);
			hashLimitLen = Integer.parseInt(strDataLen);
			// The length field must not exceed the characters left, or substring throws. Example:
			// '1#9#1#5#hello' gives flag 1 and payload '1#5#hello', then status 1, info length 5
			// and info 'hello'.
			ackStrData = ackStrData.substring(0, hashLimitLen);

			LogStr += "" + strDataFlag;
			int dataFlag = Integer.parseInt(strDataFlag);

			switch (dataFlag) {

			case 1:
				hashLimitLen = ackStrData.indexOf("#");
				String strProcessStatus = ackStrData.substring(0, hashLimitLen);
				ackStrData = ackStrData.substring(hashLimitLen + 1);
				LogStr += "" + strProcessStatus;

				hashLimitLen = ackStrData.indexOf("#");
				String strInfoLen = ackStrData.substring(0, hashLimitLen);
				ackStrData = ackStrData.substring(hashLimitLen + 1);
				hashLimitLen = Integer.parseInt(strInfoLen);
				String info = ackStrData.substring(0, hashLimitLen);
				LogStr += "" + info;

				int processStatus = Integer.parseInt(strProcessStatus);
				switch (processStatus) {
				case 1:
					// Success clears the log text, so only '>' is written to the log for it.
					LogStr = "";
					break;
				case -1:
					// mark this request ID to be resent to the desktop
					SyncSettings.getInstance().setAckRequestID(reqId);
					LogStr += "" + reqId;
					break;
				}
				break;

			case -1:
				hashLimitLen = ackStrData.indexOf("#");
				String errorMode = ackStrData.substring(0, hashLimitLen);
				ackStrData = ackStrData.substring(hashLimitLen + 1);
				LogStr += "" + errorMode;

				hashLimitLen = ackStrData.indexOf("#");
				String strErrorMsgLen = ackStrData.substring(0, hashLimitLen);
				ackStrData = ackStrData.substring(hashLimitLen + 1);
				hashLimitLen = Integer.parseInt(strErrorMsgLen);

				SyncSettings.getInstance().setAckRequestID(reqId);
				LogStr += "" + reqId;

				String errorMsg = ackStrData.substring(0, hashLimitLen);
				LogStr += "" + errorMsg;
				break;
			default:
				LogStr += "";
				break;
			}

			logHandler.getInstance().appendLogEntry(LogStr + ">");
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSSU.HRMSAR><" + LogStr + "><" + ackStrData + "><" + reqId + ">");
		}
	}

	/**
	 * Marks a record for resending after the server reported an error. msgType picks the status (3
	 * gives -4, 5 gives -6, anything else -5) and a matching text for the profile table update;
	 * the record's pending-acknowledgment entry is removed through DBProfileHandler and a
	 * resendRecordsTab row is added. Returns a log fragment starting with msgType; on failure
	 * '|Err' is appended in place of the record identifiers.
	 */
	public static String resendErrorRecord(String profileName, short msgType,
			int recordSource, int recordIndex) {
		String logStr = "" + (int) msgType;
		try {
			String recInfo = "";
			int recordStatus = 0;
			if (msgType == 3) {
				recInfo = "New Record has been send to Desktop database and waiting for acknowledgment of successful record submission.";
				recordStatus = -4;
			} else if (msgType == 5) {
				recInfo = "Record has been deleted on device and waiting for acknowledgment of successful record deletion in desktop database.";
				recordStatus = -6;
			} else {
				recInfo = "Updated Record has been send to Desktop database and waiting for acknowledgment of successful record submission.";
				recordStatus = -5;
			}

			String updateQuery = "UPDATE '" + profileName.replace("'", "''")
					+ "' SET recordStatus =" + recordStatus + " ,recordInfo ='"
					+ recInfo + "' where wdbvpSource =" + recordSource + ""
					+ recordIndex;

			DatabaseHandler.getInstance().execSQL(updateQuery, DBProfileHandler.getProfileDest(profileName));

			DBProfileHandler.removeEntryFromSendAckRemain(profileName,
					recordSource, recordIndex);
			updateQuery = "INSERT INTO resendRecordsTab VALUES(" + sqlLiteral(profileName)
					+ "," + recordIndex + "," + recordSource + ")";
			DatabaseHandler.getInstance().execSQL(updateQuery, 0);
			logStr += "" + recordSource + "" + recordIndex;
		} catch (Exception e) {
			logStr += "|Err";
		}
		return logStr;
	}

	/**
	 * Parses the server's reply to a SendDataFromDevice call and returns true only for an explicit
	 * success status. Layout: 'flag#length#payload'; for flag 1 the payload is
	 * 'msgType#length#profileID#recordSource#recordIndex#processStatus#infoLength#info'. Status -1
	 * resends the record named in the reply if it still exists; flag -1 resends the record given
	 * by oProfileName, oMsgType, oRecordSource and oRecordIndex. Parse errors are caught, logged
	 * with the remaining text and give false.
	 */
	public static boolean HandleReturnMessagesSDFD(String ackStrData,
			String responceGetFromClass, String oProfileName,
			int oRecordSource, int oRecordIndex, short oMsgType) {

		boolean isSuccess = false;

		String LogStr = "" + responceGetFromClass + ">" + "<";

		try {

			int hashLimitLen = ackStrData.indexOf("#");
			String strDataFlag = ackStrData.substring(0, hashLimitLen);
			ackStrData = ackStrData.substring(hashLimitLen + 1);

			hashLimitLen = ackStrData.indexOf("#");
			String strDataLen = ackStrData.substring(0, hashLimitLen);
			ackStrData = ackStrData.substring(hashLimitLen + 1);
			hashLimitLen = Integer.parseInt(strDataLen);
			// Example reply '1#19#5#14#7#0#42#-1#2#ok': the 19 characters after the second '#' are
			// the payload; msgType 5 with length 14 leaves '7#0#42#-1#2#ok', giving profile 7,
			// source 0, record 42, status -1 and info 'ok', so record 42 is looked up and, if
			// present, resent as a deletion.
			ackStrData = ackStrData.substring(0, hashLimitLen);

			LogStr += "" + strDataFlag;
			int dataFlag = Integer.parseInt(strDataFlag);

			switch (dataFlag) {

			case 1:
				hashLimitLen = ackStrData.indexOf("#");
				String strMsgType = ackStrData.substring(0, hashLimitLen);
				ackStrData = ackStrData.substring(hashLimitLen + 1);
				LogStr += "" + strMsgType;

				hashLimitLen = ackStrData.indexOf("#");
				String strMsgTypeDataLen = ackStrData
						.substring(0, hashLimitLen);
				ackStrData = ackStrData.substring(hashLimitLen + 1);
				hashLimitLen = Integer.parseInt(strMsgTypeDataLen);
				ackStrData = ackStrData.substring(0, hashLimitLen);

				hashLimitLen = ackStrData.indexOf("#");
				String strProfileID = ackStrData.substring(0, hashLimitLen);
				ackStrData = ackStrData.substring(hashLimitLen + 1);
				LogStr += "|PID:" + strMsgType;

				hashLimitLen = ackStrData.indexOf("#");
				String strRecordSource = ackStrData.substring(0, hashLimitLen);
				ackStrData = ackStrData.substring(hashLimitLen + 1);
				LogStr += "" + strMsgType;

				hashLimitLen = ackStrData.indexOf("#");
				String strRecordIndex = ackStrData.substring(0, hashLimitLen);
				ackStrData = ackStrData.substring(hashLimitLen + 1);
				LogStr += "" + strMsgType;

				hashLimitLen = ackStrData.indexOf("#");
				String strProcessStatus = ackStrData.substring(0, hashLimitLen);
				ackStrData = ackStrData.substring(hashLimitLen + 1);
				LogStr += "" + strMsgType;

				hashLimitLen = ackStrData.indexOf("#");
				String strInfoLen = ackStrData.substring(0, hashLimitLen);
				ackStrData = ackStrData.substring(hashLimitLen + 1);
				hashLimitLen = Integer.parseInt(strInfoLen);

				String info = ackStrData.substring(0, hashLimitLen);
				LogStr += "" + info;

				int processStatus = Integer.parseInt(strProcessStatus);
				switch (processStatus) {
				case 1:
					isSuccess = true;
					LogStr = "";
					break;

				case -1:

					short msgType = Short.parseShort(strMsgType);
					int profileId = Integer.parseInt(strProfileID);
					int recordSource = Integer.parseInt(strRecordSource);
					int recordIndex = Integer.parseInt(strRecordIndex);

					// A record already gone from the device is only logged as NOREC; nothing is
					// queued for it.
					boolean isExist = DBProfileHandler.isRecordExists(
							recordSource, recordIndex, profileId);
					if (!isExist) {
						LogStr += "|NOREC";
						break;
					}

					// Types 3, 4 and 5 fall through to one shared resend call; any other type is
					// ignored.
					switch (msgType) {
					case 3:
						// new records
					case 4:
						// updated records
					case 5:
						// deleted records: mark the record to be resent to the desktop
						String profileName = DBProfileHandler
								.getProfileName(profileId);
						LogStr += CSSUtilities.resendErrorRecord(profileName,
								msgType, recordSource, recordIndex);
						break;
					default:
						break;
					}
					break;
				}
				break;

			case -1:
				hashLimitLen = ackStrData.indexOf("#");
				String errorMode = ackStrData.substring(0, hashLimitLen);
				ackStrData = ackStrData.substring(hashLimitLen + 1);
				LogStr += "" + errorMode;

				hashLimitLen = ackStrData.indexOf("#");
				String strErrorMsgLen = ackStrData.substring(0, hashLimitLen);
				ackStrData = ackStrData.substring(hashLimitLen + 1);
				hashLimitLen = Integer.parseInt(strErrorMsgLen);

				String errorMsg = ackStrData.substring(0, hashLimitLen);
				LogStr += "" + errorMsg;
				// An error reply holds no record identifiers, so the record the caller sent is the
				// one queued for resending.
				LogStr += CSSUtilities.resendErrorRecord(oProfileName,
						oMsgType, oRecordSource, oRecordIndex);
				break;

			default:
				LogStr += "";
				break;
			}
			logHandler.getInstance().appendLogEntry(LogStr + ">");
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry(
					"" + LogStr + "><" + ackStrData + ">");
		}

		return isSuccess;
	}

	/**
	 * Formats the current date according to the numeric text in arg: 2 gives date and time as
	 * yyyy-MM-dd HH:mm:ss, other numbers except 1 give yyyy-MM-dd. Non-numeric or null arg makes
	 * parseInt throw, which is logged and gives ''.
	 */
	public static String getCurrentDate(String arg) {

		String result = "";
		Calendar c = Calendar.getInstance();
		try {

			int flag = Integer.parseInt(arg);

			switch (flag) {
			case 1:
				SimpleDateFormat dateFormat = new SimpleDateFormat("");
				result = dateFormat.format(c.getTime());
				break;
			case 2:
				dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				result = dateFormat.format(c.getTime());
				break;
			default:
				dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				result = dateFormat.format(c.getTime());
			}

		} catch (Exception e) {

			logHandler.getInstance().appendLogEntry("" + arg + ">" + e.toString());

		}
		return result;

	}

	/**
	 * Stores the form's extra settings, serialized by ObjectToString, in info slot 1 of
	 * SyncSettings for formId; getExtraFormInfo reads the same slot back. If serialization fails,
	 * null is passed on as the stored value.
	 */
	public static void setExtraFormInfo(int formId, ExtraFormInfo eFormInfo) {

		try {
			String strInfo = CSSUtilities.ObjectToString(eFormInfo);
			SyncSettings.getInstance().setInfo(formId, 1, strInfo);

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSSU.SEFI>"
					+ e.toString());
		}
	}

	/**
	 * Clears the number format, column scale and currency settings of the profile; it returns
	 * false in every case, including success.
	 */
	public static boolean removeExtraProfileInfo(int profileId) {
		try {
			SyncSettings.getInstance().removeNumberFormat(profileId);
			SyncSettings.getInstance().setProfileColumnScale(profileId, "");
			SyncSettings.getInstance().removeCurrency(profileId);

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSSU.RemExtraPInfo>"
					+ e.toString());
		}
		return false;

	}

	/**
	 * Returns null when nothing usable is stored, since StringToObject gives null for an empty or
	 * null string; an object of another class makes the cast throw, which is logged and also
	 * leaves null.
	 */
	public static ExtraFormInfo getExtraFormInfo(int formId) {

		ExtraFormInfo eFormInfo = null;

		String strInfo = "";
		try {
			strInfo = SyncSettings.getInstance().getInfo(formId, 1);
			eFormInfo = (ExtraFormInfo) CSSUtilities.StringToObject(strInfo);

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSSU.GEFI>"
					+ e.toString());

		}

		return eFormInfo;
	}

	/**
	 * On a new thread, writes the record as numbered 'column: value' lines into Record.txt at the
	 * external storage root and offers that file as an attachment through a chooser. When the
	 * configured email package is not installed, StartEmailActivityHelper is started instead.
	 * columnName and recordData must share indexes; entries from index 4 on are listed, numbered
	 * from 1.
	 */
	public static void sendRecordToEmail(final String profileName,
			final Vector<String> columnName, final String[] recordData,
			final String emailId, final Context context) {
		if (!isEmailPackageExisted(context)) {
			StartEmailActivityHelper.startActivity(context);
		} else {
			// send mail as a thread
			Thread thread = new Thread() {

				@Override
				public void run() {
					try {
						File root = Environment.getExternalStorageDirectory();
						File gpxfile = new File(root, "Record.txt");
						// The previous Record.txt is deleted and replaced on every call.
						gpxfile.delete();
						gpxfile.createNewFile();

						FileOutputStream fOut = new FileOutputStream(gpxfile);
						OutputStreamWriter osw = new OutputStreamWriter(fOut);

						// Profile Name first
						osw.append("Profile Name: " + profileName + "\r\n");
						for (int i = 4; i < recordData.length; i++) {
							osw.append(new StringBuilder(String
									.valueOf(i - 3)).append(") ").append(
									columnName.elementAt(i)).append(": ")
									.append(recordData[i]).append("\r\n")
									.toString());
						}

						osw.flush();
						fOut.close();

						Intent sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						if (emailId != null) {
							sendIntent.putExtra(Intent.EXTRA_EMAIL,
									new String[] { emailId });
						}
						sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Emailed "
								+ profileName + " record.");

						// send record file
						Uri uri = Uri.fromFile(gpxfile);
						sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

						// use the configured email application, if any
						if (!SyncSettings.getInstance().getDefaultEmailApplicationPackage().isEmpty()) {
                            sendIntent.setPackage(SyncSettings.getInstance().getDefaultEmailApplicationPackage());
                        }
						context.startActivity(Intent
								.createChooser(sendIntent,
										"Please pick your preferred email application."));
						Toast.makeText(context, "Send email successfully",
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						logHandler.getInstance().appendLogEntry("<CSSU.SRTE>" + e.toString());
					}
				}
			};
			thread.start();
		}
	}

	/**
	 * True when no default email package is configured or when it is installed; false only when
	 * the lookup throws, such as NameNotFoundException for a package that is not installed.
	 */
	public static boolean isEmailPackageExisted(Context _context) {
		boolean result = true;
		try {
			if (!SyncSettings.getInstance()
					.getDefaultEmailApplicationPackage().isEmpty()) {
				String packageName = SyncSettings.getInstance()
						.getDefaultEmailApplicationPackage();
				_context.getPackageManager().getPackageInfo(packageName,
						PackageManager.GET_ACTIVITIES);
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Clears the serialized extra info slot, the invisible-form entry and the advanced search info
	 * of the form; like removeExtraProfileInfo it always returns false.
	 */
	public static boolean removeExtraFormInfo(int formId) {
		try {
			SyncSettings.getInstance().setInfo(formId, 1, "");
			SyncSettings.getInstance().removeInvisibleFormId(formId);
			SyncSettings.getInstance().removeAdvanceSearchInfo(formId);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CSSU.RemExtraFInfo><FID:" + formId + ">" + e.toString());
		}
		return false;

	}

	/**
	 * Rebuilds the same PendingIntent as startAutoSyncAlarm, an intent for AutoSyncReceiver with
	 * request code 0, so cancel matches and removes that repeating alarm.
	 */
	public static void stopAutoSyncAlarm() {
		try {
			Intent intent = new Intent(CellicaDatabase.contextForLog, AutoSyncReceiver.class);
			PendingIntent sender = PendingIntent.getBroadcast(CellicaDatabase
                            .contextForLog, 0, intent, 0);
			AlarmManager am = (AlarmManager) CellicaDatabase.contextForLog
                            .getSystemService(Context.ALARM_SERVICE);
			am.cancel(sender);

		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CU.SOASA>" + e.toString());

		}

	}
}
