// A plain stand-in for the retired Maps add-on's Projection, not the real map.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between a MapView's pixels and points.
 */
public interface Projection
	{
		GeoPoint fromPixels(int x, int y);

		Point toPixels(GeoPoint in, Point out);
	}
