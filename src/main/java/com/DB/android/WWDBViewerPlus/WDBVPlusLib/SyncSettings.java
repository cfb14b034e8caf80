/*
 * Stores app and sync settings in one private SharedPreferences file named
 * syncSettingsPreferences, reached through one lazily created shared instance. Most methods are
 * getter/setter pairs over a single key. Every setter goes through the one shared Editor and
 * commits at once, and every getter falls back to a fixed default when its key is absent.
 * Per-profile and per-form values use keys that begin with the numeric ID, and integer lists are
 * stored as semicolon-terminated strings. The sync result message and a short rolling list of
 * progress lines are held only in memory, and setSyncingInProgressFlag resets them when a sync
 * starts.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import android.app.Activity;
import android.content.SharedPreferences;

import com.DB.android.WWDBViewerPlus.WDBViewerPlus.CellicaDatabase;
import com.DB.android.WWDBViewerPlus.WDBViewerPlus.logHandler;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

public class SyncSettings
{
	/**
	 * Holds the sync result text. Null means a sync has started and no message has arrived yet, as
	 * set by setSyncingInProgressFlag.
	 */
	private String msg = "";
	private static SyncSettings syncSettings = null;
	/**
	 * Rolling list of at most five progress lines. It stays null until the first
	 * setCurrentSyncMessage call after a sync starts.
	 */
	private Vector<String> current_msg;

	private SyncSettings() {

	}

	/**
	 * The instance is created on the first call. The preference fields below are initialized
	 * during construction, so CellicaDatabase.contextForLog must be non-null by then or
	 * construction throws.
	 */
	public static SyncSettings getInstance() {
		if (syncSettings == null) {
			syncSettings = new SyncSettings();
		}
		return syncSettings;
	}

	int mode = Activity.MODE_PRIVATE;
	public SharedPreferences syncSettingsPreferences = CellicaDatabase.contextForLog.getSharedPreferences(
			"syncSettingsPreferences", mode);
	/**
	 * One Editor is kept for the object's whole life and shared by every setter. Each setter
	 * commits right after its put, so the change is written synchronously before the setter
	 * returns.
	 */
	SharedPreferences.Editor editor = syncSettingsPreferences.edit();

	/**
	 * Returns size entries parsed from the profile's "_Currency" string. Unlike getNumberFormat,
	 * it asks for exactly size tokens and swallows every exception. For stored "2;5;" and size 3,
	 * the third nextToken throws and [2,5,-1] is returned; a non-numeric token also stops parsing
	 * at that point.
	 */
	public int[] getCurrency(int profileID, int size)
	{
		int[] savedList = new int[size];
		// -1 marks an entry with no saved value.
		Arrays.fill(savedList, -1);

		try
		{
			String columnScales = syncSettingsPreferences.getString(profileID +"_Currency", "");
			if(columnScales.length() != 0)
			{
				StringTokenizer st = new StringTokenizer(columnScales, ";");
				for(int i = 0; i < size; i++)
				{
					savedList[i] = Integer.parseInt(st.nextToken());
				}
			}
		}
		catch (Exception e)
		{}
		return savedList;
	}

	/**
	 * Each value is written followed by ';', so [2,0] becomes "2;0;". An empty array stores "",
	 * which getCurrency treats like a missing key.
	 */
	public void setCurrency(int profileID, int[] DecimalPlaces)
	{
		StringBuilder str = new StringBuilder();
		for(int i=0;i<DecimalPlaces.length;i++)
		{
			str.append(DecimalPlaces[i]).append(";");
		}
		editor.putString(profileID+"_Currency", str.toString());
		editor.commit();
	}
	public void removeCurrency(int profileID)
	{		
		// Blanking the key is enough, because getCurrency reads an empty string as no saved values
		// and returns all -1.
		editor.putString(profileID+"_Currency", "");
		editor.commit();
	}


	public String getStartupForm(){

		String result = syncSettingsPreferences.getString("StartupForm", "");
		return result;
	}
	public void setStartupForm(String StartupForm){

		editor.putString("StartupForm", StartupForm);
		editor.commit();
	}

	public void setDontAskConfirmation(boolean val) {
		editor.putBoolean("DontAskConfirmation", val);
		editor.commit();
	}

	public boolean getDontAskConfirmation() {
		boolean result = syncSettingsPreferences.getBoolean("DontAskConfirmation", false);
		return result;
	}
	public void setProfileColumnScale(int profileID, String columnScales)
	{
		// The string is stored exactly as given, under the same key that setNumberFormat writes.
		// getNumberFormat expects it in the semicolon-separated form.
		editor.putString(profileID+"_NUMBERFORMATS", columnScales);
		editor.commit();		
	}

	public String getProfileColumnScale(int profileID)
	{
		String columnScales = syncSettingsPreferences.getString(profileID +"_NUMBERFORMATS", "");
		return columnScales;
	}

	//filling Number format value by splitting string columnScales
	public int[] getNumberFormat(int profileID, int size)
	{
		// Reads the "_NUMBERFORMATS" key that both setProfileColumnScale and setNumberFormat
		// write.
		String columnScales = syncSettingsPreferences.getString(profileID +"_NUMBERFORMATS", "");
		int[] savedList = new int[size];
		Arrays.fill(savedList, -1);

		if(columnScales.length() != 0)
		{
			StringTokenizer st = new StringTokenizer(columnScales, ";");
			// The loop stops at whichever runs out first. Stored "2;0;" with size 4 gives
			// [2,0,-1,-1], and tokens beyond size are ignored. A non-numeric token is not caught
			// here, so NumberFormatException reaches the caller.
			for(int i = 0; i < size && st.hasMoreTokens(); i++)
			{
				//Storing each column Scale
				savedList[i] = Integer.parseInt(st.nextToken());
			}
		}

		return savedList;
	}

	/**
	 * Uses the same "value;" format as setCurrency, e.g. [2,0,3] becomes "2;0;3;".
	 */
	public void setNumberFormat(int profileID, int[] DecimalPlaces)
	{
		StringBuilder str = new StringBuilder();
		for(int i=0;i<DecimalPlaces.length;i++)
		{
			str.append(DecimalPlaces[i]).append(";");
		}
		editor.putString(profileID+"_NUMBERFORMATS", str.toString());
		editor.commit();
	}

	public void removeNumberFormat(int profileId){

		editor.putString(profileId +"_NUMBERFORMATS", "");
		editor.commit();
	}

	public void setRequestID(int requestid){

		// Exceptions during the write are logged under a tag and are not rethrown.
		try {
			editor.putInt("requestID", requestid);
			editor.commit();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<HCT.SRID>"+e.toString());
		}			
	}
	public int getRequestID(){

		// -1 is returned both when no request ID was ever stored and when the read throws; a
		// failed read is logged.
		int i = -1;
		try {
			i = syncSettingsPreferences.getInt("requestID", -1);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<HCT.GRID>"+e.toString());
		}
		
		return i;

	}
	public void setServiceID(int serviceid){

		editor.putInt("serviceID", serviceid);
		editor.commit();
	}
	public int getServiceID(){

		// The default is 1, not 0, when no service ID has been stored.
		int result = syncSettingsPreferences.getInt("serviceID", 1);
		return result;
	}

	/**
	 * Keeps the first message received after a sync starts. Once msg is non-empty, a later message
	 * replaces it only if it starts with the device-identifier prefix checked below; any other
	 * message is dropped. A null msg is treated as empty first, so the first call after
	 * setSyncingInProgressFlag(true) is always kept.
	 */
	public void setMessageString(String str)
	{
		if(msg == null)
			msg = "";

		if(msg.length() == 0){
			msg = str;
		}
		else {
			if(str.startsWith("IMEI/MEID/MAC Address of your device is")){
				msg = str;
			}
		}		
	}

	public void setSyncingInProgressFlag(boolean isSyncing){

		// Acts only when the stored flag really changes. Passing true again during a sync
		// therefore does not wipe messages already gathered.
		if(getSyncingInProgressFlag() != isSyncing)
		{
			editor.putBoolean("isSyncInProgress", isSyncing);
			editor.commit();
			if(isSyncing){

				msg = null;									//signifies that the msg is not yet received.
				current_msg = null;							//signifies that the current_msg is not yet received.
			}

			// When a sync finishes without producing a message, msg gets the default text for
			// getSyncMessage to report.
			if(!isSyncing)
			{
				if(msg == null)
					msg = "";

				if(msg.length() == 0)
					msg = "No new updates from desktop.";
			}
		}
	}
	public String getSyncMessage()
	{
		// Applies the same normalization, so callers never receive null or an empty string. The
		// default text is also stored back into msg.
		if(msg == null)
			msg = "";

		if(msg.length() == 0)
			msg = "No new updates from desktop.";		
		return msg;
	}
	public boolean getSyncingInProgressFlag(){

		boolean result = syncSettingsPreferences.getBoolean("isSyncInProgress", false);
		return result;

	}
	public void setIntervalChangeStatus(boolean syncStatus){

		editor.putBoolean("intervalChangeStatus", syncStatus);
		editor.commit();

	}
	public boolean getIntervalChangeStatus(){

		boolean result = syncSettingsPreferences.getBoolean("intervalChangeStatus", false);
		return result;

	}
	public void setIsAppStartFlag(boolean isAppStart){

		editor.putBoolean("isAppStart", isAppStart);
		editor.commit();

	}
	public boolean getIsAppStartFlag(){

		// Defaults to true, so the flag reads as set until something stores false.
		boolean result = syncSettingsPreferences.getBoolean("isAppStart", true);
		return result;

	}
	/**
	 * The caller supplies the complete key. 0 is returned when that key was never set.
	 */
	public void setRecordIDForProfile(String keyProfile, int recID){

		editor.putInt(keyProfile, recID);
		editor.commit();

	}
	public int getRecordIDForProfile(String keyProfile){

		int result = syncSettingsPreferences.getInt(keyProfile, 0);
		return result;

	}
	public void setRefreshFlag(boolean flag){

		editor.putBoolean("isRefreshFlag", flag);
		editor.commit();

	}
	public boolean getRefreshFlag(){

		boolean result = syncSettingsPreferences.getBoolean("isRefreshFlag", false);
		return result;

	}
	public void setAckRequestID(int requestID){

		editor.putInt("ackRequestID", requestID);
		editor.commit();

	}
	public int getAckRequestID(){

		int result = syncSettingsPreferences.getInt("ackRequestID", -1);
		return result;

	}
	public void setCurrentProfileName(String profileName){

		editor.putString("currentProfile",  profileName);
		editor.commit();

	}
	public String getCurrentProfileName(){

		String result = syncSettingsPreferences.getString("currentProfile", "");
		return result;

	}
	public void setCurrentProfileDest(int dest){

		editor.putInt("profileDest", dest);
		editor.commit();

	}
	public int getCurrentProfileDest(){

		int result = syncSettingsPreferences.getInt("profileDest", 0);
		return result;

	}
	public void setSyncMode(int mode)
	{
		editor.putInt("syncMode", mode);
		editor.commit();
	}
	public int getSyncMode()
	{
		int result = syncSettingsPreferences.getInt("syncMode", 0);
		return result;
	}
	public void setCurrentProfileID(int ID){

		editor.putInt("profileID", ID);
		editor.commit();

	}
	public int getCurrentProfileID(){

		int result = syncSettingsPreferences.getInt("profileID", 0);
		return result;

	}
	public void setRecordNumber(int recNumber){

		editor.putInt("recordNumber", recNumber);
		editor.commit();

	}
	public int getRecordNumber(){

		int result = syncSettingsPreferences.getInt("recordNumber", 0);
		return result;

	}
	public void setColumnNumber(int recNumber){

		editor.putInt("columnNumber", recNumber);
		editor.commit();
	}
	public int getColumnNumber(){

		int result = syncSettingsPreferences.getInt("columnNumber", 0);
		return result;
	}
	public void setURL(String URL){

		editor.putString("URL", URL);
		editor.commit();

	}
	public String getURL(){

		String result = syncSettingsPreferences.getString("URL", "");
		return result;

	}
	/**
	 * The short is widened to int for storage, and getAppType returns it as an int.
	 */
	public void setAppType(short appType){

		editor.putInt("appType", appType);
		editor.commit();

	}
	public int getAppType(){

		int result = syncSettingsPreferences.getInt("appType", 0);
		return result;

	}
	public void setDeviceSource(int deviceSource){

		editor.putInt("deviceSource", deviceSource);
		editor.commit();

	}
	public int getDeviceSource(){

		int result = syncSettingsPreferences.getInt("deviceSource", 0);
		return result;

	}
	public void setPrevFlag(boolean flag){

		editor.putBoolean("prFlag", flag);
		editor.commit();
	}
	public boolean getPrevFlag(){

		boolean result = syncSettingsPreferences.getBoolean("prFlag", false);
		return result;
	}

	public void setAppMode(int app_mode){

		editor.putInt("getCellicaAppMode", app_mode);
		editor.commit();
	}
	public int getAppMode()
	{		
		// Defaults to 4 when no mode has been stored.
		return syncSettingsPreferences.getInt("getCellicaAppMode", 4);		
	}
	public void setAppRegistered(boolean reg){

		editor.putBoolean("getCellicaAppRegistration", reg);
		editor.commit();
	}

	public int getImageQuality()
	{
		int result = syncSettingsPreferences.getInt("ImageQuality", 50);
		return result;
	}
	public void setImageQuality(int quality) {
		editor.putInt("ImageQuality", quality);
		editor.commit();
	}
	public boolean isAppRegistered(){
		// Defaults to true when the key was never written.
		boolean result = syncSettingsPreferences.getBoolean("getCellicaAppRegistration", true);
		return result;
	}
	public int getRecordView(){

		int result = syncSettingsPreferences.getInt("recordview", 1);
		return result;

	}

	public void setRecordView(int val){

		editor.putInt("recordview", val);
		editor.commit();

	}	

	public int getHomeScreenView(){

		int result = syncSettingsPreferences.getInt("homeScreenview", 0);
		return result;

	}
	public void setHomeScreenView(int val){

		editor.putInt("homeScreenview", val);
		editor.commit();

	}

	public int getDateFormat(){

		int result = syncSettingsPreferences.getInt("dateformat", 1);
		return result;

	}
	public void setDateFormat(int val){

		editor.putInt("dateformat", val);
		editor.commit();

	} 	

	public int getTimeFormat(){

		int result = syncSettingsPreferences.getInt("timeformat", 1);
		return result;

	}
	public void setElaspedTime(int val){

		editor.putInt("ElaspedTime", val);
		editor.commit();

	}
	public int getElaspedTime(){

		int result = syncSettingsPreferences.getInt("ElaspedTime", 0);
		return result;

	}

	public void setSortOrder(int dest)
	{
		editor.putInt("SortOrder", dest);
		editor.commit();
	}
	public int getSortOrder()
	{	
	    int result = syncSettingsPreferences.getInt("SortOrder", 0);
	    return result;	
	}

    public void setTimeFormat(int val){

        editor.putInt("timeformat", val);
        editor.commit();

    } 
    public int getAutoSyncInterval(){

        // Defaults to 2 when no interval has been stored.
        int result = syncSettingsPreferences.getInt("syncInterval", 2);
		return result;

	}

	public void setAutoSyncInterval(int val){

		editor.putInt("syncInterval", val);
		editor.commit();

	}
	public void setIsNoDesktopFound(boolean isNoDeskTop){

		editor.putBoolean("isNoDesktop", isNoDeskTop);
		editor.commit();

	}
	public boolean getIsNoDesktopFound(){

		boolean result = syncSettingsPreferences.getBoolean("isNoDesktop", false);
		return result;

	}
	public void setCurrentSyncMessage(String msg)
	{
		if(current_msg == null)
			current_msg = new Vector<String>();

		current_msg.add(msg);
		// Adding the sixth line makes the size 6, so the oldest line is dropped. After m1 through
		// m6 the list holds m2 through m6.
		if(current_msg.size() == 6)
			current_msg.remove(0);
	}

	/**
	 * Joins the buffered lines in insertion order, each followed by a newline. It returns "" when
	 * no line has been added since the last sync start.
	 */
	public String getCurrentSyncMessage()
	{
		String s = "";
		if(current_msg != null)
		{
			int size = current_msg.size();
			for(int i = 0; i < size; i++)
			{
				s += current_msg.elementAt(i) + "\n";
			}
		}
		return s;
	}

	public void setHomeScreenProfileList(String ProfileString)
	{
		editor.putString("ProfileList", ProfileString);
		editor.commit();
	}
	/**
	 * Returns null when no profile list is stored. Otherwise it returns a new 1-by-1 String array
	 * created through reflection, whose single cell is null.
	 */
	public String[][] getHomeScreenProfileList()
	{
		String[][] ss = null;
		String profileList = syncSettingsPreferences.getString("ProfileList", "");
		if(profileList != null && profileList.length() != 0)
		{
			int[] is = {1,1};
			ss = (String[][]) Array.newInstance(String.class, is);
		}
		return ss;
	}
	public void setRandomSalt(String RandomSalt)
	{	
		editor.putString("RandomSalt", RandomSalt);
		editor.commit();
	}

	public String getRandomSalt()
	{
		String result = syncSettingsPreferences.getString("RandomSalt", "");
		return result;
	}

	public void setInitialVector(String InitialVector)
	{
		editor.putString("InitialVector", InitialVector);
		editor.commit();
	}

	public String getInitialVector()
	{
		String result = syncSettingsPreferences.getString("InitialVector", "");
		return result;
	}

	public short getStartIndex()
	{
		// The stored int is narrowed to short, so values outside -32768..32767 wrap around; 40000
		// reads back as -25536.
		short result = (short)syncSettingsPreferences.getInt("StartIndex", 0);
		return result;
	}

	public void setStartIndex(int StartIndex)
	{
		editor.putInt("StartIndex", StartIndex);
		editor.commit();
	}
	public void setDatabaseEncryptFlag(boolean flag){

		// The key is shared with isDBEncrypted, which reads the same flag.
		editor.putBoolean("DatabaseDecryptionFlag", flag);
		editor.commit();
	}
	public boolean isDBEncrypted()
	{
		boolean result = syncSettingsPreferences.getBoolean("DatabaseDecryptionFlag", false);
		return result;
	}
	public void enableDatabaseSecurity(boolean flag)
	{
		editor.putBoolean("DatabaseSecurity", flag);
		editor.commit();                         
	}
	public boolean isDatabaseSecurityEnabled()
	{
		boolean result = syncSettingsPreferences.getBoolean("DatabaseSecurity", false);
		return result;
	}
	public void setUserPassword(String pwd)
	{
		editor.putString("UserPassword", pwd);
		editor.commit();
	}
	public String getUserPassword()
	{
		String result = syncSettingsPreferences.getString("UserPassword", "");
		return result;
	}

	public void setCompressDatabase(boolean flag){

		editor.putBoolean("CompressDatabase", flag);
		editor.commit();
	}
	public boolean isCompressDatabase()
	{
		boolean result = syncSettingsPreferences.getBoolean("CompressDatabase", false);
		return result;
	}

	public int getDBOpenFailCount()
	{		
		// Only the stored number is kept here. Any change is made by reading it, adjusting it and
		// writing it back through setDBOpenFailCount.
		int result = syncSettingsPreferences.getInt("DBOpenFailCount", 0);
		return result;
	}
	public void setDBOpenFailCount(int val)
	{		
		editor.putInt("DBOpenFailCount", val);
		editor.commit();
	}

	public int getSearchSettings()
	{
		// Defaults to 2 when no search setting has been stored.
		int result = syncSettingsPreferences.getInt("SearchSettings", 2);
		return result;
	}
	public void setSearchSettings(int val)
	{
		editor.putInt("SearchSettings", val);
		editor.commit();
	}
	public void setSearchUsingQRCode(boolean isSearchUsingQRCode){

		editor.putBoolean("SearchUsingQRCode", isSearchUsingQRCode);
		editor.commit();
	}
	public boolean getSearchUsingQRCode(){
		boolean isSearchUsingQRCode = syncSettingsPreferences.getBoolean("SearchUsingQRCode", false);
		return isSearchUsingQRCode;             
	}

	public void setFitToScreen(boolean isFitToScreen){

		editor.putBoolean("FitToScreen", isFitToScreen);
		editor.commit();
	}
	public boolean getFitToScreen(){
		boolean isFitToScreen = syncSettingsPreferences.getBoolean("FitToScreen", false);
		return isFitToScreen;
	}
	public String getStForm(){

		String result = syncSettingsPreferences.getString("StForm", "");
		return result;
	}
	public void setStForm(String StartupForm){

		editor.putString("StForm", StartupForm);
		editor.commit();
	}


	public String getPreviousForm(){

		String result = syncSettingsPreferences.getString("PreviousForm", "");
		return result;
	}
	public void setPreviousForm(String StartupForm){

		editor.putString("PreviousForm", StartupForm);
		editor.commit();
	}

	public String getSyncSpecificProfileInfo(){

		String result = syncSettingsPreferences.getString("SyncSpecificProfileInfo", "");
		return result;
	}
	public void setSyncSpecificProfileInfo(String StartupForm){

		editor.putString("SyncSpecificProfileInfo", StartupForm);
		editor.commit();
	}


	public void setFormSyncMode(int syncMode){
		try {
			editor.putInt("FormSyncMode", syncMode);
			editor.commit();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<HCT.SFSM>"+e.toString());
		}
		
	}
	public int getFormSyncMode(){

		// 0 is returned both when the key is absent and when the read throws.
		int i = 0;
		try {
			i = syncSettingsPreferences.getInt("FormSyncMode", 0);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<HCT.GFSM>"+e.toString());
		}
		return i;

	}

	public void setImageRotation(int type, int angle){
		try {
			// Type 0 writes the gallery key and any other type writes the camera key.
			// getImageRotation reads the camera key only for type 1 and returns 0 for every other
			// type.
			if(type==0)
				editor.putInt("GallaryImageRotation", angle);
			else
				editor.putInt("CameraImageRotation", angle);
			editor.commit();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<HCT.SIR>"+e.toString());
		}	
		
	}
	public int getImageRotation(int type){

		int i =0;
		try {
			if(type==0)
				i = syncSettingsPreferences.getInt("GallaryImageRotation", 0);
			else if(type==1)
				i = syncSettingsPreferences.getInt("CameraImageRotation", 0);		
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<HCT.GIR>"+e.toString());
		}
		return i;
	}
	/**
	 * Replaces the whole stored list with the given IDs, each written as "id;", so [3,7] becomes
	 * "3;7;". An empty vector stores "".
	 */
	public void addInvisibleFormIds(Vector<Integer> vector4Id){
		String strId ="";
		try {

			for (int _Id : vector4Id) {
				strId = strId+_Id+";";
			}
			editor.putString("InvisibleFormId", strId);
			editor.commit();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SSetting.aInVFrmId>"+e.toString());
		}

	}
	public void addInvisibleFormId(int _Id){
		try {
			// This reads, changes and rewrites the full list. Duplicates are not checked, so
			// adding an ID that is already present stores it twice.
			Vector<Integer> vector4Id = getInvisibleIds();
			vector4Id.add(_Id);
			addInvisibleFormIds(vector4Id);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SSetting.aInVFrmId1>"+e.toString());
		}

	}
	public void removeInvisibleFormId(int _Id){
		try {
			Vector<Integer> vector4Id = getInvisibleIds();
			// The cast to Integer selects Vector.remove(Object). The first element equal to the ID
			// is removed, not the element at that index.
			vector4Id.remove((Integer)_Id);
			addInvisibleFormIds(vector4Id);
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SSetting.rInVFrmId>"+e.toString());
		}
	}
	public void removeAllInvisibleFormId(){
		try {
			editor.putString("InvisibleFormId", "");
			editor.commit();
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SSetting.rInVFrmId>"+e.toString());
		}
	}
	public Vector<Integer> getInvisibleIds()
	{
		Vector<Integer> vector4Id = new  Vector<Integer>();
		try {
			// If a token is not numeric, the exception is logged and the IDs parsed before it are
			// returned.
			String strId = syncSettingsPreferences.getString("InvisibleFormId", "");
			StringTokenizer strTokens = new StringTokenizer(strId,";");
			while(strTokens.hasMoreTokens()){
				vector4Id.add(Integer.parseInt(strTokens.nextToken()));
			}
			return vector4Id;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SSetting.gInVFrmId>"+e.toString());
		}
		return vector4Id;

	}
	public void setInstantBarCodeSearch(boolean isCheck){
		editor.putBoolean("InstantBarCodeSearch", isCheck);
		editor.commit();
	}
	public boolean getInstantBarCodeSearch(){
		boolean isCheck = syncSettingsPreferences.getBoolean("InstantBarCodeSearch", false);
		return isCheck;             
	}
	public void setBackSyncMessageType(int value){
		editor.putInt("SyncMessageExtraType", value);
		editor.commit();
	}
	public int getBackSyncMessageType(){
		int value = syncSettingsPreferences.getInt("SyncMessageExtraType", 0);
		return value;
	}

	public void setTrackSyncMessageType(int intData){
		editor.putInt("TrackSyncMessageType", intData);
		editor.commit();
	}
	public int getTrackSyncMessageType(){
		int intData = syncSettingsPreferences.getInt("TrackSyncMessageType", 0);
		return intData;
	}
	public void setInfo(int formId,int storeId,String strInfo){
		// The key is the form ID followed by the suffix from getStoreId: formId 12 with storeId 1
		// gives "12_ExtraFormInfo".
		editor.putString(formId+getStoreId(storeId), strInfo);
		editor.commit();
	}
	public String getInfo(int formId,int storeId){		
		return syncSettingsPreferences.getString(formId+getStoreId(storeId), "");
	}
	public String getStoreId(int storeId){
		String strId[]={"_ExtraData","_ExtraFormInfo"};
		// Index 0 selects "_ExtraData" and index 1 selects "_ExtraFormInfo". Any larger index
		// falls back to "_ExtraData", while a negative storeId passes this check and throws
		// ArrayIndexOutOfBoundsException.
		if(storeId<strId.length)
			return	strId[storeId];
		else
			return 	strId[0];
	}
	public void setDesktopName(String DesktopName){
		editor.putString("DesktopName", DesktopName);
		editor.commit();	
	}
	public String getDesktopName(){
		String result = syncSettingsPreferences.getString("DesktopName", "");
		return result;
	}

	public void setAdvanceSearchInfo(int formID,AdvanceSearchInfo advSrchIfo)
	{
		// The object is turned into a string by CSSUtilities.ObjectToString and stored under
		// formID plus "_AdvanceSearchInfo". getAdvanceSearchInfo reverses this with
		// StringToObject.
		String strSrchInfo  = CSSUtilities.ObjectToString(advSrchIfo); 
		editor.putString(formID+"_AdvanceSearchInfo", strSrchInfo);
		editor.commit();
	}

	/**
	 * This method will return AdvanceSearchInfo of AdvanceSearch
	 */
	public AdvanceSearchInfo getAdvanceSearchInfo(int formID)
	{
		String strSrchInfo = syncSettingsPreferences.getString(formID+"_AdvanceSearchInfo", "");
		// When nothing was stored for the form, or after removeAdvanceSearchInfo, an empty string
		// is passed to StringToObject.
		AdvanceSearchInfo advSInfo = (AdvanceSearchInfo)CSSUtilities.StringToObject(strSrchInfo);
		return advSInfo;
	}

	public void removeAdvanceSearchInfo(int formID)
	{
		editor.putString(formID+"_AdvanceSearchInfo", "");
		editor.commit();
	}
	public void setDefaultEmailApplicationPackage(String packageName)
	{
		editor.putString("DefaultEmailApplicationPackage",packageName);
		editor.commit();
	}
	public String getDefaultEmailApplicationPackage()
	{
		return syncSettingsPreferences.getString("DefaultEmailApplicationPackage", "");		
	}
	
	public void setDefaultEmailApplication(String packageName)
	{
		editor.putString("DefaultEmailApplication",packageName);
		editor.commit();
	}
	
	public String getDefaultEmailApplication()
	{
		return syncSettingsPreferences.getString("DefaultEmailApplication", "");
	}
}
