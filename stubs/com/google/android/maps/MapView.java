// A plain stand-in for the retired Maps add-on's MapView, not the real map: the whole world, equirectangular over the view, with no tiles, zoom or panning.
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Longitude -180..180 runs left to right and latitude 90..-90 top to bottom. A tap (touch up)
 * goes to the overlays as a GeoPoint, and the overlays draw over a 30 degree grid.
 */
public class MapView extends View
	{
		private final List<Overlay> overlays = new ArrayList<Overlay>();
		private final Paint gridPaint = new Paint();

		public MapView(Context context, AttributeSet attrs)
			{
				super(context, attrs);
				gridPaint.setColor(Color.GRAY);
			}

		public List<Overlay> getOverlays()
			{
				return overlays;
			}

		public Projection getProjection()
			{
				return new Projection()
					{
						@Override
						public GeoPoint fromPixels(int x, int y)
							{
								return new GeoPoint((int) Math.round((90 - 180.0 * y / getHeight()) * 1E6), (int) Math.round((360.0 * x / getWidth() - 180) * 1E6));
							}

						@Override
						public Point toPixels(GeoPoint in, Point out)
							{
								if (out == null)
									out = new Point();
								out.set((int) Math.round((in.getLongitudeE6() / 1E6 + 180) * getWidth() / 360), (int) Math.round((90 - in.getLatitudeE6() / 1E6) * getHeight() / 180));
								return out;
							}
					};
			}

		@Override
		public boolean onTouchEvent(MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
					{
						GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
						for (Overlay overlay : overlays)
							if (overlay.onTap(p, this))
								break;
					}
				return true;
			}

		@Override
		protected void onDraw(Canvas canvas)
			{
				canvas.drawColor(Color.rgb(200, 225, 245));
				for (int degrees = 30; degrees < 360; degrees += 30)
					{
						float x = getWidth() * degrees / 360f;
						canvas.drawLine(x, 0, x, getHeight(), gridPaint);
						if (degrees < 180)
							{
								float y = getHeight() * degrees / 180f;
								canvas.drawLine(0, y, getWidth(), y, gridPaint);
							}
					}
				for (Overlay overlay : overlays)
					overlay.draw(canvas, this, false);
			}
	}
