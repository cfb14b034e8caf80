package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

/**
 * "Get Location from map" picker of a FormTextBox: the map of CellicaMapActivity, writing the
 * tapped point as "lat,lon", the form "Show On Map" looks up.
 */
public class TextMapActivity extends CellicaMapActivity
	{
		// Set by the text box just before it starts this activity.
		public static FormTextBox loc;

		@Override
		protected void setLocation(double latitude, double longitude)
			{
				if (loc != null)
					{
						loc.setText(latitude + "," + longitude);
					}
			}
	}
