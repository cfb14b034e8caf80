/*
 * Holds a date and time as six integers (year, month 1–12, day, hour, minute, second) in one
 * public array that every constructor, setter and formatter reads or writes. Values come from a
 * Date, a Calendar or a dash/colon string, and go out either as a fixed storage string or as text
 * shaped by the date and time format codes read from SyncSettings.getInstance(). All-zero fields,
 * 1-1-1 and 1899-12-30 count as "no date", and 00:00:00 counts as "no time", so formatters drop
 * those parts. Every method swallows its exceptions, so bad input leaves whatever fields were
 * already set.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.util.Calendar;
import java.util.Date;

public class TimeStamp
{
	// year, month, day, hour, minute, second
	public int array[] = new int[6];
	
	/**
	 * Copies all six fields from the date as seen in the default Calendar's time zone; if setTime
	 * or a get throws, the fields not yet reached stay zero.
	 */
	public TimeStamp(Date datetime)
	{		
		try
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime(datetime);
			
			array[0] = cal.get(Calendar.YEAR);
			// Calendar months count from zero, so the +1 stores January as 1, matching the string
			// parser and getMonthName.
			array[1] = cal.get(Calendar.MONTH)+1;
			array[2] = cal.get(Calendar.DAY_OF_MONTH);
			array[3] = cal.get(Calendar.HOUR_OF_DAY);
			array[4] = cal.get(Calendar.MINUTE);
			array[5] = cal.get(Calendar.SECOND);
		}
		catch(Exception ex){}
	}	
	
	public TimeStamp(Calendar cal)
	{		
		try
		{
			array[0] = cal.get(Calendar.YEAR);
			array[1] = cal.get(Calendar.MONTH)+1;
			array[2] = cal.get(Calendar.DAY_OF_MONTH);
			array[3] = cal.get(Calendar.HOUR_OF_DAY);
			array[4] = cal.get(Calendar.MINUTE);
			array[5] = cal.get(Calendar.SECOND);
		}
		catch(Exception ex){}
	}	
	
	/**
	 * Chooses the layout by which separators appear: both dash and colon means full date-time,
	 * dash only means date, colon only means time; a string with neither leaves everything zero.
	 */
	public TimeStamp(String datetimestring) 		// yyyy-MM-dd HH:mm:ss, yyyy-MM-dd or HH:mm:ss
	{
		if((datetimestring == null) || (datetimestring.length() == 0))
			return;
		
		try
		{
			if(datetimestring.contains("-"))
			{
				if(datetimestring.contains(":"))
				{
					// Each step splits at the first separator, parses the head and keeps the tail,
					// so "2023-05-07 14:03:09" yields 2023, 5, 7, 14, 3 and finally 9 from the
					// leftover "09".
					int index = datetimestring.indexOf('-');
					String yearstr = datetimestring.substring(0,index);
					array[0] = Integer.parseInt(yearstr);
					datetimestring = datetimestring.substring(index+1);
					
					index = datetimestring.indexOf('-');
					String monthstr = datetimestring.substring(0,index);
					array[1] = Integer.parseInt(monthstr);
					datetimestring = datetimestring.substring(index+1);
					
					// Date and time must be split by a single space; without one indexOf gives -1,
					// substring throws, and only year and month remain set.
					index = datetimestring.indexOf(' ');
					String daystr = datetimestring.substring(0,index);
					array[2] = Integer.parseInt(daystr);
					datetimestring = datetimestring.substring(index+1);
					
					index = datetimestring.indexOf(':');
					String hourstr = datetimestring.substring(0,index);
					array[3] = Integer.parseInt(hourstr);
					datetimestring = datetimestring.substring(index+1);
					
					index = datetimestring.indexOf(':');
					String minutestr = datetimestring.substring(0,index);
					array[4] = Integer.parseInt(minutestr);
					datetimestring = datetimestring.substring(index+1);
					
					array[5] = Integer.parseInt(datetimestring);
				}
				else
				{
					int index = datetimestring.indexOf('-');
					String yearstr = datetimestring.substring(0,index);
					array[0] = Integer.parseInt(yearstr);
					datetimestring = datetimestring.substring(index+1);
					
					index = datetimestring.indexOf('-');
					String monthstr = datetimestring.substring(0,index);
					array[1] = Integer.parseInt(monthstr);
					datetimestring = datetimestring.substring(index+1);
					
					// Everything after the second dash is taken as the day, so "2023-05-07" gives
					// day 7 while hour, minute and second stay zero.
					array[2] = Integer.parseInt(datetimestring);
				}				
			}
			else if(datetimestring.contains(":"))
			{
				// Time-only strings set slots 3 to 5 and leave the date slots zero, which
				// isDateAvailable later treats as no date.
				int index = datetimestring.indexOf(':');
				String hourstr = datetimestring.substring(0,index);
				array[3] = Integer.parseInt(hourstr);
				datetimestring = datetimestring.substring(index+1);
				
				index = datetimestring.indexOf(':');
				String minutestr = datetimestring.substring(0,index);
				array[4] = Integer.parseInt(minutestr);
				datetimestring = datetimestring.substring(index+1);
				
				array[5] = Integer.parseInt(datetimestring);
			}
		}
		catch(Exception ex){}
	}
	
	/**
	 * Overwrites all six slots in place, so no earlier value survives a successful call.
	 */
	public void setDate(Date datetime)
	{	
		try
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime(datetime);
			
			array[0] = cal.get(Calendar.YEAR);
			array[1] = cal.get(Calendar.MONTH)+1;
			array[2] = cal.get(Calendar.DAY_OF_MONTH);
			array[3] = cal.get(Calendar.HOUR_OF_DAY);
			array[4] = cal.get(Calendar.MINUTE);
			array[5] = cal.get(Calendar.SECOND);
		}
		catch(Exception ex){}
	}	
	
	public void setDate(Calendar cal)
	{	
		// Zeroing first means an exception partway through leaves no fields from the previous
		// value.
		array = new int[6];
		
		try
		{			
			array[0] = cal.get(Calendar.YEAR);
			array[1] = cal.get(Calendar.MONTH)+1;
			array[2] = cal.get(Calendar.DAY_OF_MONTH);
			array[3] = cal.get(Calendar.HOUR_OF_DAY);
			array[4] = cal.get(Calendar.MINUTE);
			array[5] = cal.get(Calendar.SECOND);
		}
		catch(Exception ex){}
	}	
	
	/**
	 * Same parsing as the String constructor, but the array is reset first, so a time-only string
	 * leaves the date cleared rather than keeping the old date.
	 */
	public void setDateWithClear(String datetimestring)
	{
		array = new int[6];
		
		if((datetimestring == null) || (datetimestring.length() == 0))
			return;
		
		try
		{
			if(datetimestring.contains("-"))
			{
				if(datetimestring.contains(":"))
				{
					int index = datetimestring.indexOf('-');
					String yearstr = datetimestring.substring(0,index);
					array[0] = Integer.parseInt(yearstr);
					datetimestring = datetimestring.substring(index+1);
					
					index = datetimestring.indexOf('-');
					String monthstr = datetimestring.substring(0,index);
					array[1] = Integer.parseInt(monthstr);
					datetimestring = datetimestring.substring(index+1);
					
					index = datetimestring.indexOf(' ');
					String daystr = datetimestring.substring(0,index);
					array[2] = Integer.parseInt(daystr);
					datetimestring = datetimestring.substring(index+1);
					
					index = datetimestring.indexOf(':');
					String hourstr = datetimestring.substring(0,index);
					array[3] = Integer.parseInt(hourstr);
					datetimestring = datetimestring.substring(index+1);
					
					index = datetimestring.indexOf(':');
					String minutestr = datetimestring.substring(0,index);
					array[4] = Integer.parseInt(minutestr);
					datetimestring = datetimestring.substring(index+1);
					
					array[5] = Integer.parseInt(datetimestring);
				}
				else
				{
					int index = datetimestring.indexOf('-');
					String yearstr = datetimestring.substring(0,index);
					array[0] = Integer.parseInt(yearstr);
					datetimestring = datetimestring.substring(index+1);
					
					index = datetimestring.indexOf('-');
					String monthstr = datetimestring.substring(0,index);
					array[1] = Integer.parseInt(monthstr);
					datetimestring = datetimestring.substring(index+1);
					
					array[2] = Integer.parseInt(datetimestring);
				}				
			}
			else if(datetimestring.contains(":"))
			{
				int index = datetimestring.indexOf(':');
				String hourstr = datetimestring.substring(0,index);
				array[3] = Integer.parseInt(hourstr);
				datetimestring = datetimestring.substring(index+1);
				
				index = datetimestring.indexOf(':');
				String minutestr = datetimestring.substring(0,index);
				array[4] = Integer.parseInt(minutestr);
				datetimestring = datetimestring.substring(index+1);
				
				array[5] = Integer.parseInt(datetimestring);
			}
		}
		catch(Exception ex){}
	}
	
	/**
	 * Unlike setDateWithClear, slots the string does not cover keep their old values: "14:03:09"
	 * changes only the time and keeps the stored date.
	 */
	public void setDate(String datetimestring)
	{	
		if((datetimestring == null) || (datetimestring.length() == 0))
			return;
		
		try
		{
			if(datetimestring.contains("-"))
			{
				if(datetimestring.contains(":"))
				{
					int index = datetimestring.indexOf('-');
					String yearstr = datetimestring.substring(0,index);
					array[0] = Integer.parseInt(yearstr);
					datetimestring = datetimestring.substring(index+1);
					
					index = datetimestring.indexOf('-');
					String monthstr = datetimestring.substring(0,index);
					array[1] = Integer.parseInt(monthstr);
					datetimestring = datetimestring.substring(index+1);
					
					index = datetimestring.indexOf(' ');
					String daystr = datetimestring.substring(0,index);
					array[2] = Integer.parseInt(daystr);
					datetimestring = datetimestring.substring(index+1);
					
					index = datetimestring.indexOf(':');
					String hourstr = datetimestring.substring(0,index);
					array[3] = Integer.parseInt(hourstr);
					datetimestring = datetimestring.substring(index+1);
					
					index = datetimestring.indexOf(':');
					String minutestr = datetimestring.substring(0,index);
					array[4] = Integer.parseInt(minutestr);
					datetimestring = datetimestring.substring(index+1);
					
					array[5] = Integer.parseInt(datetimestring);
				}
				else
				{
					int index = datetimestring.indexOf('-');
					String yearstr = datetimestring.substring(0,index);
					array[0] = Integer.parseInt(yearstr);
					datetimestring = datetimestring.substring(index+1);
					
					index = datetimestring.indexOf('-');
					String monthstr = datetimestring.substring(0,index);
					array[1] = Integer.parseInt(monthstr);
					datetimestring = datetimestring.substring(index+1);
					
					array[2] = Integer.parseInt(datetimestring);
				}				
			}
			else if(datetimestring.contains(":"))
			{
				int index = datetimestring.indexOf(':');
				String hourstr = datetimestring.substring(0,index);
				array[3] = Integer.parseInt(hourstr);
				datetimestring = datetimestring.substring(index+1);
				
				index = datetimestring.indexOf(':');
				String minutestr = datetimestring.substring(0,index);
				array[4] = Integer.parseInt(minutestr);
				datetimestring = datetimestring.substring(index+1);
				
				array[5] = Integer.parseInt(datetimestring);
			}
		}
		catch(Exception ex){}
	}
	
	/**
	 * Pads month through second to two digits but not the year, so [2023,5,7,14,3,9] gives
	 * "2023-05-07 14:03:09", which the String constructor reads back; an untouched object gives
	 * "0-00-00 00:00:00".
	 */
	public String getDateTimeStringForStorage()	// yyyy-MM-dd HH:mm:ss
	{
		String datetimestring = "";
		try
		{
			datetimestring += array[0] + "-";
			datetimestring += (array[1]<10 ? "0"+array[1] : array[1]) + "-";
			datetimestring += (array[2]<10 ? "0"+array[2] : array[2]) + " ";
			datetimestring += (array[3]<10 ? "0"+array[3] : array[3]) + ":";
			datetimestring += (array[4]<10 ? "0"+array[4] : array[4]) + ":";
			datetimestring += (array[5]<10 ? "0"+array[5] : array[5]);
		}
		catch(Exception ex){}
		return datetimestring;
	}
	
	/**
	 * Stores the values as given, with no range check; month is expected as 1–12 because every
	 * formatter reads it that way.
	 */
	public void set_YEAR_MONTH_DAY(int year, int month, int day)
	{
		try
		{
			array[0] = year;
			array[1] = month;			
			array[2] = day;
		}
		catch(Exception ex){}
	}
	
	/**
	 * Seconds are not touched, so they keep any earlier value.
	 */
	public void set_HOUR_MINUTE(int hour, int minute)
	{
		try
		{
			array[3] = hour;
			array[4] = minute;
			
			// When no real date is stored, the date is set to 1899-12-30, which isDateAvailable
			// also treats as no date, so formatters still show the time alone.
			if(((array[0] == 0) && (array[1] == 0) && (array[2] == 0)) || ((array[0] == 1) && (array[1] == 1) && (array[2] == 1)))
			{
				array[0] = 1899; array[1] = 12; array[2] = 30;
			}
		}
		catch(Exception ex){}
	}
	
	/**
	 * Numbers outside 1–12 return an empty string, so format 3 would then print something like
	 * "07--2023".
	 */
	public String getMonthName(int monthNum)
	{
		String monthName = "";
		switch(monthNum)
		{
			case 1:
				monthName = "Jan";
				break;				
			case 2:
				monthName = "Feb";
				break;
			case 3:
				monthName = "Mar";
				break;
			case 4:
				monthName = "Apr";
				break;
			case 5:
				monthName = "May";
				break;
			case 6:
				monthName = "Jun";
				break;
			case 7:
				monthName = "Jul";
				break;
			case 8:
				monthName = "Aug";
				break;
			case 9:
				monthName = "Sep";
				break;
			case 10:
				monthName = "Oct";
				break;
			case 11:
				monthName = "Nov";
				break;
			case 12:
				monthName = "Dec";
				break;
		}
		return monthName;
	}
	
	/**
	 * Builds the date part, then the time part, each only if present; a format code with no
	 * matching case adds nothing for that part.
	 */
	public String getDateTimeStringByPreference()
	{
		String retString = "";
		
		try
		{	
			if((array != null))
			{
				// Both codes are read once per call, so a change to the settings shows up on the
				// next call with no caching here.
				int DefaultDateFormat = SyncSettings.getInstance().getDateFormat();
				int DefaultTimeFormat = SyncSettings.getInstance().getTimeFormat();
				
				if(isDateAvailable())
				{
					switch(DefaultDateFormat)
					{
						case 0:	// yyyy-MM-dd
							retString += array[0] + "-";
							retString += (array[1]<10 ? "0"+array[1] : array[1]) + "-";
							retString += (array[2]<10 ? "0"+array[2] : array[2]);
							break;
						case 1:	// MM-dd-yyyy
							retString += (array[1]<10 ? "0"+array[1] : array[1]) + "-";
							retString += (array[2]<10 ? "0"+array[2] : array[2]) + "-";
							retString += array[0];
							break;						
						case 2:	// dd-MM-yyyy
							retString += (array[2]<10 ? "0"+array[2] : array[2]) + "-";
							retString += (array[1]<10 ? "0"+array[1] : array[1]) + "-";
							retString += array[0];
							break;								
						case 3:	// dd-MMM-yyyy
							retString += (array[2]<10 ? "0"+array[2] : array[2]) + "-";
							retString += getMonthName(array[1]) + "-";
							retString += array[0];
							break;						
						case 4:	// MM.dd.yyyy
							retString += (array[1]<10 ? "0"+array[1] : array[1]) + ".";
							retString += (array[2]<10 ? "0"+array[2] : array[2]) + ".";
							retString += array[0];
							break;
						case 5:	// dd.MM.yyyy
							retString += (array[2]<10 ? "0"+array[2] : array[2]) + ".";
							retString += (array[1]<10 ? "0"+array[1] : array[1]) + ".";
							retString += array[0];
							break;	
						case 6:	// yy-MM-dd
							// Drops the first two digits, so 2023 becomes "23"; a year with fewer
							// than three digits makes substring throw, and the catch returns the
							// text built so far.
							String _year = String.valueOf(array[0]);
							_year = _year.substring(2);
							retString += _year + "-";
							retString += (array[1]<10 ? "0"+array[1] : array[1]) + "-";
							retString += (array[2]<10 ? "0"+array[2] : array[2]);
							break;
					}
				}
				
				if(isTimeAvailable())
				{
					// The space goes in only after a date, so a time-only value starts directly
					// with the hour.
					if(retString.length() > 0)
						retString += " ";
					
					switch(DefaultTimeFormat)
					{
						case 0:	// 24-hour
							retString += (array[3]<10 ? "0"+array[3] : array[3]) + ":";
							retString += (array[4]<10 ? "0"+array[4] : array[4]) + ":";
							retString += (array[5]<10 ? "0"+array[5] : array[5]);
							break;
						case 1:	// 12-hour with AM/PM
							String AM_PM = " AM";
							// Converts to 12-hour by subtracting 12 from hours 13–23; hour 12
							// stays "12 PM", 15 gives "03 PM", and hour 0 stays "00 AM" because
							// only hours of 12 and above are changed.
							int hour = array[3];
							if(array[3] >= 12)
							{
								AM_PM = " PM";
								if(hour!=12)
									hour -= 12;
							}			
							retString += (hour<10 ? "0"+hour : hour) + ":";
							retString += (array[4]<10 ? "0"+array[4] : array[4]) + ":";
							retString += (array[5]<10 ? "0"+array[5] : array[5]);
							retString += AM_PM;
							break;
					}
				}
			}
		}
		catch(Exception ex){}
		
		return retString;
	}
	
	/**
	 * Same time formatting as getDateTimeStringByPreference but with no date; returns an empty
	 * string when the time is 00:00:00.
	 */
	public String getTimeStringByPreference()
	{
		String retString = "";
		
		try
		{	
			if((array != null))
			{
				int DefaultTimeFormat = SyncSettings.getInstance().getTimeFormat();
				
				if(isTimeAvailable())
				{
					if(retString.length() > 0)
						retString += " ";
					
					switch(DefaultTimeFormat)
					{
						case 0:	// 24-hour
							retString += (array[3]<10 ? "0"+array[3] : array[3]) + ":";
							retString += (array[4]<10 ? "0"+array[4] : array[4]) + ":";
							retString += (array[5]<10 ? "0"+array[5] : array[5]);
							break;
						case 1:	// 12-hour with AM/PM
							String AM_PM = " AM";
							int hour = array[3];
							if(array[3] >= 12)
							{
								AM_PM = " PM";
								if(hour!=12)
									hour -= 12;
							}			
							retString += (hour<10 ? "0"+hour : hour) + ":";
							retString += (array[4]<10 ? "0"+array[4] : array[4]) + ":";
							retString += (array[5]<10 ? "0"+array[5] : array[5]);
							retString += AM_PM;
							break;
					}
				}
			}
		}
		catch(Exception ex){}
		
		return retString;
	}
	
	/**
	 * Same date formatting as getDateTimeStringByPreference but with no time; returns an empty
	 * string when the date is zero, 1-1-1 or 1899-12-30.
	 */
	public String getDateStringByPreference()
	{
		String retString = "";
		
		try
		{	
			if((array != null))
			{
				int DefaultDateFormat = SyncSettings.getInstance().getDateFormat();
				
				if(isDateAvailable())
				{
					switch(DefaultDateFormat)
					{
						case 0:	// yyyy-MM-dd
							retString += array[0] + "-";
							retString += (array[1]<10 ? "0"+array[1] : array[1]) + "-";
							retString += (array[2]<10 ? "0"+array[2] : array[2]);
							break;
						case 1:	// MM-dd-yyyy
							retString += (array[1]<10 ? "0"+array[1] : array[1]) + "-";
							retString += (array[2]<10 ? "0"+array[2] : array[2]) + "-";
							retString += array[0];
							break;						
						case 2:	// dd-MM-yyyy
							retString += (array[2]<10 ? "0"+array[2] : array[2]) + "-";
							retString += (array[1]<10 ? "0"+array[1] : array[1]) + "-";
							retString += array[0];
							break;								
						case 3:	// dd-MMM-yyyy
							retString += (array[2]<10 ? "0"+array[2] : array[2]) + "-";
							retString += getMonthName(array[1]) + "-";
							retString += array[0];
							break;						
						case 4:	// MM.dd.yyyy
							retString += (array[1]<10 ? "0"+array[1] : array[1]) + ".";
							retString += (array[2]<10 ? "0"+array[2] : array[2]) + ".";
							retString += array[0];
							break;
						case 5:	// dd.MM.yyyy
							retString += (array[2]<10 ? "0"+array[2] : array[2]) + ".";
							retString += (array[1]<10 ? "0"+array[1] : array[1]) + ".";
							retString += array[0];
							break;	
						case 6:	// yy-MM-dd
							String _year = String.valueOf(array[0]);
							_year = _year.substring(2);
							retString += _year + "-";
							retString += (array[1]<10 ? "0"+array[1] : array[1]) + "-";
							retString += (array[2]<10 ? "0"+array[2] : array[2]);
							break;
					}
				}
			}
		}
		catch(Exception ex){}
		
		return retString;
	}
	
	/**
	 * Parses through the String constructor and formats the date, so a time-only or empty input
	 * gives an empty string.
	 */
	public static String getDateByPreference(String datetimestring)
	{		
		String retString = "";
		try
		{
			TimeStamp date = new TimeStamp(datetimestring);
			retString = date.getDateStringByPreference();
		}
		catch(Exception ex) {}
		
		return retString;
	}
	
	/**
	 * A date-only input leaves hour, minute and second at zero, so the result is an empty string.
	 */
	public static String getTimeByPreference(String datetimestring)
	{
		String retString = "";
		try
		{
			TimeStamp date = new TimeStamp(datetimestring);
			retString = date.getTimeStringByPreference();
		}
		catch(Exception ex) {}
		
		return retString;
	}
	
	/**
	 * For "2023-05-07 00:00:00" the zero time is dropped and only the date text is returned.
	 */
	public static String getDateTimeByPreference(String datetimestring)
	{
		String retString = "";
		try
		{
			TimeStamp date = new TimeStamp(datetimestring);
			retString = date.getDateTimeStringByPreference();
		}
		catch(Exception ex) {}
		
		return retString;
	}
	
	public boolean isDateAvailable()
	{
		boolean isDateAvail = false;
		
		try
		{
			// Three year-month-day triples count as no date: 0-0-0 (never set), 1-1-1, and
			// 1899-12-30, which set_HOUR_MINUTE writes itself.
			if(((array[0] == 0) && (array[1] == 0) && (array[2] ==0)) || ((array[0] == 1) && (array[1] == 1) && (array[2] ==1)) || ((array[0] == 1899) && (array[1] == 12) && (array[2] ==30)))
				return isDateAvail;
			else
				return true;
		}
		catch(Exception ex){}
		
		// Reached only if reading the array throws, for example when the public field has been set
		// to null.
		return isDateAvail;
	}
	
	public boolean isTimeAvailable()
	{
		boolean isTimeAvail = false;
		
		try
		{
			// Exactly midnight is treated as no time, so a real 00:00:00 is never printed by the
			// formatters.
			if((array[3] == 0) && (array[4] == 0) && (array[5] == 0))
				return isTimeAvail;
			else
				return true;
		}
		catch(Exception ex){}
		
		return isTimeAvail;
	}
}
