package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/** Robolectric fakes TabActivity's and TabHost's tabs; these let the framework's own run, as on a device. */
public class RealTabs
	{
		@Implements(TabActivity.class)
		public static class Activity extends ShadowActivityGroup
			{
			}

		@Implements(TabHost.class)
		public static class Host extends ShadowViewGroup
			{
			}

		@Implements(TabHost.TabSpec.class)
		public static class Spec
			{
			}
	}
