/*
 * Checks how TimeStamp shows stored date-times under the SyncSettings date and time format codes,
 * which are set on the singleton that AppTest resets before each test. Time format 0 gives a
 * 24-hour clock, and time format 1 gives a 12-hour clock with AM/PM.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import static org.junit.Assert.assertEquals;

import com.DB.android.WWDBViewerPlus.WDBViewerPlus.AppTest;

import org.junit.Test;

/** Stored date-times as the screens show them under the Date Format and Time Format settings. */
public class TimeStampTest extends AppTest
	{
		@Test
		public void dateFormatsZeroToSix()
			{
				// The index in shown is the date format code, and every case reads the same stored
				// value.
				String[] shown = { "2024-03-07", "03-07-2024", "07-03-2024", "07-Mar-2024", "03.07.2024", "07.03.2024", "24-03-07" };
				for (int code = 0; code < shown.length; code++)
					{
						SyncSettings.getInstance().setDateFormat(code);
						assertEquals(shown[code], TimeStamp.getDateByPreference("2024-03-07 13:05:09"));
					}
			}

		@Test
		public void timeFormatsAndMissingParts()
			{
				SyncSettings.getInstance().setDateFormat(0);
				SyncSettings.getInstance().setTimeFormat(0);
				assertEquals("2024-03-07 13:05:09", TimeStamp.getDateTimeByPreference("2024-03-07 13:05:09"));
				// A time of midnight is dropped, and the date 1899-12-30 counts as no date, so
				// only the time is left.
				assertEquals("2024-03-07", TimeStamp.getDateTimeByPreference("2024-03-07 00:00:00"));
				assertEquals("10:00:00", TimeStamp.getDateTimeByPreference("1899-12-30 10:00:00"));
				SyncSettings.getInstance().setTimeFormat(1);
				assertEquals("01:05:09 PM", TimeStamp.getTimeByPreference("13:05:09"));
				assertEquals("12:00:01 PM", TimeStamp.getTimeByPreference("12:00:01"));
				assertEquals("09:30:00 AM", TimeStamp.getTimeByPreference("2024-03-07 09:30:00"));
				TimeStamp t = new TimeStamp("");
				// An empty TimeStamp given only an hour and minute is stored on that same no-date
				// day.
				t.set_HOUR_MINUTE(9, 30);
				assertEquals("1899-12-30 09:30:00", t.getDateTimeStringForStorage());
			}

		@Test
		public void invalidDateShowsNothing()
			{
				// Text that is not in the stored form, and null, both show as an empty string.
				assertEquals("", TimeStamp.getDateTimeByPreference("31/12/2024"));
				assertEquals("", TimeStamp.getDateByPreference("not-a-date"));
				assertEquals("", TimeStamp.getDateByPreference(null));
			}
	}
