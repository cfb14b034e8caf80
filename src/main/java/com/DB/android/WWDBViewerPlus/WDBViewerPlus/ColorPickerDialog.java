/*
 * The dialog's only content is a SwatchView, which builds the 24 colours once, sizes itself from
 * the offered width, paints them, and turns a lifted touch back into an array index.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour choice from a grid of swatches: a row of greys, then six hues at full, dark and light
 * shades. The swatch equal to the initial colour is outlined. A touch hands the swatch's colour
 * to the listener and closes the dialog.
 */
class ColorPickerDialog extends Dialog
{
	private static final int COLS = 6, ROWS = 4;
	private OnColorChangedListener listener;
	private int initialColor;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor)
	{
		super(context);
		this.listener = listener;
		this.initialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("Pick a Color");
		setContentView(new SwatchView(getContext()));
	}

	class SwatchView extends View
	{
		private int[] colors = new int[COLS * ROWS];
		private Paint paint = new Paint();

		SwatchView(Context context)
		{
			super(context);
			for (int i = 0; i < COLS; i++)
			{
				// Integer steps from black to white; for example i=2 gives 255*2/5 = 102.
				int grey = 255 * i / (COLS - 1);
				// Hues are 60 degrees apart: 0, 60, …, 300.
				float hue = 360f * i / COLS;
				colors[i] = Color.rgb(grey, grey, grey);
				colors[COLS + i] = Color.HSVToColor(new float[] {hue, 1f, 1f});
				colors[2 * COLS + i] = Color.HSVToColor(new float[] {hue, 1f, 0.5f});
				colors[3 * COLS + i] = Color.HSVToColor(new float[] {hue, 0.4f, 1f});
			}
			paint.setStrokeWidth(6);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// An unspecified width spec can report 0, so 300 px is used then.
			if (width == 0)
				width = 300;
			// Height is width*4/6, so swatches come out square; 300 wide gives 200 tall and 50x50
			// cells.
			setMeasuredDimension(width, width * ROWS / COLS);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			float w = getWidth() / (float) COLS, h = getHeight() / (float) ROWS;
			for (int i = 0; i < colors.length; i++)
			{
				float x = (i % COLS) * w, y = (i / COLS) * h;
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(colors[i]);
				canvas.drawRect(x, y, x + w, y + h, paint);
				// The comparison covers alpha too; every swatch is opaque, so a translucent
				// initial colour outlines none.
				if (colors[i] == initialColor)
				{
					paint.setStyle(Paint.Style.STROKE);
					// XOR inverts RGB but keeps alpha, so white gets a black outline.
					paint.setColor(colors[i] ^ 0x00FFFFFF);
					// An inset of 3, half the stroke width of 6, keeps the outline inside its
					// cell.
					canvas.drawRect(x + 3, y + 3, x + w - 3, y + h - 3, paint);
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0)
			{
				// The clamps cover a lift outside the view; with width 300, x=130 gives 2, x=300
				// gives 6, clamped to 5.
				int col = Math.min(COLS - 1, Math.max(0, (int) (event.getX() * COLS / getWidth())));
				int row = Math.min(ROWS - 1, Math.max(0, (int) (event.getY() * ROWS / getHeight())));
				listener.colorChanged(colors[row * COLS + col]);
				dismiss();
			}
			return true;
		}
	}
}
