/*
 * Shared codes, message texts and limits: sync status bytes, request and response codes, form and
 * property identifiers, record navigation actions, permission masks and crypto sizes. Numbers
 * repeat between groups and within one, e.g. ISVISIBLE and FOCUS are both 3, so a code means
 * something only against the group it is read with.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import android.content.Intent;

public interface CSSConstants 
{

	/*Action Value*/
public static final short NO_BACKSYNC 					= 	0;
/**
 * The in-progress codes 1 to 3 and the error codes -1 to -3 pair up by sign for new, updated and
 * deleted records, send errors go on at -4 to -6 and 0 is synced; ACK_FROM_DESKTOP_SYNCED shares 1
 * with SYNCING_IN_PROGRESS_NEWREC.
 */
public static final byte ACK_FROM_DESKTOP_SYNCED 			=   1;
public static final byte ERROR_ON_SENDDATAFROMDEVICE_NEWREC			=   -4;
public static final byte ERROR_ON_SENDDATAFROMDEVICE_UPDATED		=   -5;
public static final byte ERROR_ON_SENDDATAFROMDEVICE_DELETED		=   -6;
public static final byte UPDATE_UPDATE_CONFLICT 			=   -7;
public static final byte ERROR_IN_SYNCING_NEWREC =-1;
public static final byte ERROR_IN_SYNCING_UPDATED =-2;
public static final byte ERROR_IN_SYNCING_DELETED =-3;
public static final byte SYNCING_IN_PROGRESS_NEWREC =1;
public static final byte SYNCING_IN_PROGRESS_UPDATED =2;
public static final byte SYNCING_IN_PROGRESS_DELETED =3;

public static final byte SYNCED =0;
/*Get Property Value*/
public static final short GET_ACK_DATA 		=	111;
public static final short HEADERSIZE			=	112; 

/*Forms List */
public static final int PROPERTY	   =	1;
public static final int LIST		   =	2;
public static final int ASSIGN	   	   =	4;
public static final int RUNMACRO       =    6;
public static final int STOPMACRO      =    7;
public static final int RTNFROMMACRO   =    8;
/**
 * MESSAGE, RUNFORM and RESTORE (21 to 23) have the same numbers as FORM_ADD, FORM_DELETE and
 * NEW_FORM_TAB further down.
 */
public static final int MESSAGE        =    21;
public static final int RUNFORM        =    22;
public static final int RESTORE        =    23;

/*Property List*/
public static final int CAPTION	   	   =	1;		
public static final int ISVISIBLE	   =	3;
public static final int READONLY	   =	2;
public static final int FOCUS		   =	3;

/*Forms Colors Property*/
public static final int FONTNAME	   = 	4;
public static final int FONTSIZE	   =	5;
public static final int FORECOLOR 	   =	6;
public static final int BACKCOLOR 	   =	7;
public static final int AUTOUPDATE     =    9;
public static final int RECORD_NEXT    =    11;
/**
 * SHOWBORDER shares 11 with RECORD_NEXT, which fills the gap in the navigation run below: FIRST 9,
 * PREV 10, NEXT 11, LAST 12, on to MCLOSE 18.
 */
public static final int SHOWBORDER     =    11;

/*Controls */
public static final int MANDOTARY	   =	8;
public static final int MCROSTLABEL    =	5;

//Backsync Messages
public static final String SUCCESS_AUTOBACKSYNC = "Record submitted to desktop successfully.";
public static final String ERROR_ATUOBACKSYNC = "Problem occurred to record while submitting to desktop."; 
/**
 * The RECEIVED texts start with a line break so they can follow other text as new lines, while the
 * two auto-backsync texts above stand alone.
 */
public static final String RECEIVED_BACKSYNC_UPDATE = "\nRecords submitted to desktop successfully.";
public static final String RECEIVED_BACKSYNC_UPDATE_ERROR = "\nProblem occurred to some records while submitting to desktop.";
public static final String RECEIVED_UPDATE = "\nUpdates received from desktop.";
public static final String RECEIVED_NO_UPDATE = "\nNo new updates available from desktop.";

//Database Strings
public static final String DATABASE_NAME   = "Profiles1.db";
/**
 * Padded with a space on each side so it can be joined straight between a column name and the next
 * SQL word, as in name COLLATE NOCASE ASC.
 */
public static final String CASE_INSENSITIVE   = " COLLATE NOCASE ";


public static final int syncingDialog   = 1;

/* **************************Get Application Information**************************/
public static final short APP_INFO 		=	24; 		/*Status info of the Application*/	
public static final short APP_EXPIRED	=	15; 		/*Code sent in place of exclusive properties when app is expired*/
public static final short APP_REGISTERED=	16;		/*When application is registered*/
public static final short DISABLE		=    17;		/*Disable all exclusive properties*/
/*********************************************************************************/

public static final short PROFILE_ADD				=	1;
public static final short PROFILE_DELETE			=	2;
public static final short PROFILE_DELETE_FINISH		=	-2;
public static final short RECORD_ADD                =   3;  //RecordAdd
public static final short RECORD_UPDATE             =   4;  //RecordUpdate
public static final short RECORD_DELETE             =   5;  //Record Delete
public static final short RECORD_ACK                =   7;  //Record Acknowledgement
/**
 * GET_DATA, SEND_ACK_RESPONSE and SEND_DATA reuse 1 to 3, the same numbers as PROFILE_ADD,
 * PROFILE_DELETE and RECORD_ADD.
 */
public static final short GET_DATA				    =	1;  //new Requests
public static final short SEND_ACK_RESPONSE			=	2;	//Send Acknowledge from server to client 
public static final short SEND_DATA				    =	3;	//Send actuall data from server to client

/************************* LWWDB request **************************/
public static final short APP_EVAL				    =	18;
public static final short NEW_PROFILE_REC		    =	6;
public static final short USER_PWD			        =	11;
public static final short PROFILE_PWD			    =	12;
public static final short FORM_ADD			        =	21;
public static final short FORM_DELETE		        =	22;
public static final short USER_DATA			        =	25;
public static final short FORM_PWD			        =	26;
public static final short GETAPPINFO			    =	4;
public static final short EVAL_RECORD_COUNT		    =	7;
public static final short NO_DATA				    =	2;/*no data for given request*/
public static final short DELETE_ALL_PROFILES       =   10;/*for delete from profiletable*/
public static final short NEW_FORM_TAB		        =	23;/*Requests Information Value for generating tab*/
/**
 * As shorts this stays 255 and SYNC_FINISH 254; in a byte the same bits read as -1 and -2, so a
 * byte holding them matches only after masking with 0xFF.
 */
public static final short SD_CARD_UNAVAILABLE	    =	(short)255;/*Generate perticular message on SD card*/
public static final short LOGO_INFO				    =	54;

public static final int DefaultColumnWidth   =	33;
public static final int SKIP                =    20;

public static final int RECORD_FIRST                =    9;
public static final int RECORD_PREV                 =    10;
public static final int RECORD_LAST                 =    12;
public static final int RECORD_MINSERT              =    13;
public static final int RECORD_MDELETE              =    14;
public static final int RECORD_MDUPLICATE           =    15;
public static final int RECORD_MSEARCH              =    16;
public static final int RECORD_MSAVE                =    17;
public static final int RECORD_MCLOSE               =    18;
public static final int RECORD_MEDIT               =    24;
public static final int SUBACTIVITY_RESULTCODE_CHAINCLOSE				= 1010;


// APP_EVAL Types 

public static final short ADD_PASSWORD 				=	1;
public static final short EDIT_PASSWORD 		 	=	2;
public static final short DELETE_PASSWORD			=	3;
public static final short START_INDEX				=  (short)-1;

/*PROFILE EVAL TYPE*/
public static final short ADD	  		 			=	1;
public static final short EDIT	   	 				=	2;
public static final short DELETE   	 				=	4;
public static final short ADD_EDIT 	 				=	3;
public static final short ADD_DELETE 				=	5;
public static final short EDIT_DELETE				=	6;
public static final short ALL					    =	7;


public static final short CONTENT_TYPE_HIDE_TEXT		=3;
public static final short CONTENT_TYPE_URL			=	7;
public static final short TEXTUUID			=	9;


/************************* CONNECTION GROUP **************************/

public static final short SYNC_FINISH			=  (short)254;                // end of database sync
public static final short ERROR_ACK_FAILED		=	3;
public static final short ERROR_RID_FAILED		=	4;
public static final short NO_DESKTOP_FOUND  	=	5;
public static final short ERROR_GET_DESK_NAME	=	6;
public static final short MAX_RECORDS	        =   2000; // maximum number of records
public static final short MAX_BM_SEARCH_LIMIT   =   1024;
public static final int MINIMUM_INTERVAL      =   2;
public static final String MYPREFS = "syncSettingsPreferences";

public static final int SELECTEDTAB				=	19;
/**
 * NAVIGAION shares 10 with RECORD_PREV, and SELECTEDTAB 19 follows RECORD_MCLOSE 18.
 */
public static final int NAVIGAION				= 	10;

/**
 * RANDOM_SALT_LENGTH is a short while the other three lengths are int, so it widens unchanged
 * wherever an int length is expected.
 */
public static final int IV_LENGTH 		= 	16;
public static final int KEY_LENGTH 		= 	16;
public static final int SHA_DIGEST_LENGTH	=32;
public static final short RANDOM_SALT_LENGTH =32;
/**
 * -256 is 0xFFFFFF00 as an ARGB int: alpha, red and green at 255 and blue at 0, which is opaque
 * yellow.
 */
public static final int CONFLICT_COLOR = -256; //Yellow Color

	public static Intent gridScreen = null;
	public static String Device_ID = null;
	/**
	 * CALL_AGAIN_FLAG and NO_CALL_AGAIN_FLAG are the 1 and 0 states of a single flag.
	 */
	public static final short CALL_AGAIN_FLAG	=   1;
	public static final short NO_CALL_AGAIN_FLAG=   0;

}
