// A plain stand-in for the retired Maps add-on's Overlay, not the real map.
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn over a MapView that may take its taps.
 */
public abstract class Overlay
	{
		public void draw(Canvas canvas, MapView mapView, boolean shadow)
			{
			}

		public boolean onTap(GeoPoint p, MapView mapView)
			{
				return false;
			}
	}
