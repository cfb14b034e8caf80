/*
 * Checks what a new install's home screen shows: two tabs, the sample form and its two profiles,
 * the device-id message, and an unregistered app name. A second test checks that the lists are
 * still built when the startup form no longer exists. Each test calls start() from AppTest and
 * reads the home screen's adapters and the latest dialog.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabWidget;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSUtilities;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: what the launcher's home screen shows on a new install. */
public class StartTest extends AppTest
	{
		@Test
		public void homeScreenShowsSampleFormProfilesAndDeviceIdMessage()
			{
				homeScreen home = start();
				TabWidget tabs = home.getTabHost().getTabWidget();
				List<String> titles = new ArrayList<String>();
				// Reads each tab's label from the TextView with id android.R.id.title inside that
				// tab's indicator.
				for (int i = 0; i < tabs.getTabCount(); i++)
					titles.add(((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
				String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
				// The printed values only show up in the test output; the assertions below do the
				// checking.
				System.out.println("Tabs: " + titles);
				System.out.println("Forms: " + rows(home.formListAdapter));
				System.out.println("Profiles: " + rows(home.profileListAdapter));
				System.out.println("Message: " + message);
				assertEquals("[Forms, Profiles]", titles.toString());
				assertEquals("[SampleOrders_Form]", rows(home.formListAdapter).toString());
				assertEquals("[SampleOrders, SampleOrderDetails]", rows(home.profileListAdapter).toString());
				assertTrue(message.startsWith("IMEI/MEID/MAC Address of your device is: "));
				assertTrue(CSSUtilities.getInstance().getAppName().endsWith("(Unregistered)"));
			}

		/** A startup form that has since been renamed or removed leaves the home screen's lists in place. */
		@Test
		public void aStartupFormThatIsGoneStillShowsTheLists()
			{
				// The startup form is set between two starts, so only the second start meets the
				// missing form.
				start();
				SyncSettings.getInstance().setStartupForm("Old_Form");
				assertEquals("[SampleOrders, SampleOrderDetails]", rows(start().profileListAdapter).toString());
			}
	}
