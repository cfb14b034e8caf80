package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * "Get Location from map" picker of a FormLocation. Each tap on the map moves the pin there and
 * writes the point into loc at once; Back returns to the form.
 */
public class CellicaMapActivity extends ActivityCompat
	{
		// Set by the field just before it starts this activity.
		public static FormLocation loc;

		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				try
					{
						setContentView(R.layout.map);
						MapView mapView = (MapView) findViewById(R.id.mapview);
						mapView.getOverlays().add(new PinOverlay(getResources().getDrawable(R.drawable.gd_map_pin_pin)));
					}
				catch (Exception e)
					{
						logHandler.getInstance().appendLogEntry("<MAP.OC>" + e.toString());
					}
			}

		/**
		 * Writes the point in the form the field's own fix takes (Location_Field 0 latitude, 1
		 * longitude, otherwise "lat,lon").
		 */
		protected void setLocation(double latitude, double longitude)
			{
				if (loc != null)
					{
						if (loc.Info.Location_Field == 0)
							loc.setText("" + latitude);
						else if (loc.Info.Location_Field == 1)
							loc.setText("" + longitude);
						else
							loc.setText(latitude + "," + longitude);
					}
			}

		/**
		 * Shows the pin at the last tapped point and hands each tap to setLocation.
		 */
		private class PinOverlay extends Overlay
			{
				private Drawable pin;
				private GeoPoint point;

				PinOverlay(Drawable pin)
					{
						this.pin = pin;
					}

				@Override
				public boolean onTap(GeoPoint p, MapView mapView)
					{
						point = p;
						setLocation(p.getLatitudeE6() / 1E6, p.getLongitudeE6() / 1E6);
						mapView.invalidate();
						return true;
					}

				@Override
				public void draw(Canvas canvas, MapView mapView, boolean shadow)
					{
						if (point != null)
							{
								// The pin's bottom centre marks the point.
								Point xy = mapView.getProjection().toPixels(point, null);
								int halfWidth = pin.getIntrinsicWidth() / 2;
								pin.setBounds(xy.x - halfWidth, xy.y - pin.getIntrinsicHeight(), xy.x + halfWidth, xy.y);
								pin.draw(canvas);
							}
					}
			}
	}
