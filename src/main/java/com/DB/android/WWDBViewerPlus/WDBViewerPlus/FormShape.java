/*
 * Draws a single line, rectangle, oval or rounded rectangle described by a ShapeInfo, with an
 * optional fill and a solid or dashed border. One Paint is reused across draws, so each branch of
 * onDraw sets the style, colour, width and path effect it needs before drawing.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.view.View;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.ShapeInfo;

class FormShape extends View {

	ShapeInfo Info;
	RectF rect;
	Paint paint;
	public int tabID;
	public FormShape(Context context, ShapeInfo info,int TabID) 
	{
		super(context);
		tabID = TabID;
		Info = info;
		rect = new RectF();
		paint = new Paint();
		paint.setColor(info.BorderColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try{
			float x, y;
			// ShapeType 1 is a line, 2 a rectangle, 3 an oval and 4 a rounded rectangle; any other
			// value draws nothing, and any exception is swallowed.
			switch (Info.ShapeType) {

			case 1:

				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Info.BorderColor);
				paint.setStrokeWidth(Info.BorderThickness);
				paint.setPathEffect(getPathEffect(Info.BorderStyle));

				// LineType 1 is vertical through the centre, 2 horizontal through the centre, 3
				// top-left to bottom-right, and 4 top-right to bottom-left.
				switch (Info.LineType) {
				case 1:
					x =  getWidth() / 2;
					canvas.drawLine(x, 0, x, getHeight(), paint);
					break;

				case 2:
					y =  getHeight() / 2;
					canvas.drawLine(0, y, getWidth(), y, paint);
					break;

				case 3:
					canvas.drawLine(0, 0, getWidth(), getHeight(), paint);
					break;

				case 4:
					canvas.drawLine(getWidth(), 0, 0, getHeight(), paint);
					break;
				}

				break;

			case 2: 
				// Even border widths start the rectangle at 1px and odd ones at 0; right and
				// bottom always stop 1px short of the view's edge.
				if(Info.BorderThickness%2 == 0 ){
					rect.left = 1;
					rect.top = 1; 
				}
				else{
					rect.left = 0;
					rect.top = 0; 
				}
				rect.right = getWidth() -1; 
				rect.bottom = getHeight() -1;
				if (Info.isFill) {
					paint.setColor(Info.FillColor);
					paint.setStyle(Paint.Style.FILL);
					// Clearing the path effect keeps the fill solid even when the border is
					// dashed.
					paint.setPathEffect(null);
					canvas.drawRect(rect, paint);
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Info.BorderColor);
				paint.setStrokeWidth(Info.BorderThickness);
				paint.setPathEffect(getPathEffect(Info.BorderStyle));

				canvas.drawRect(rect, paint);
				break;

			case 3: 
				if(Info.BorderThickness%2 == 0 ){
					rect.left = 1;
					rect.top = 1; 
				}
				else{
					rect.left = 0;
					rect.top = 0; 
				}
				rect.right = getWidth() -1; 
				rect.bottom = getHeight() -1;
				if (Info.isFill) { 
					paint.setColor(Info.FillColor);
					paint.setStyle(Paint.Style.FILL);
					paint.setPathEffect(null);
					

					// Shrinks the rect by half the border width before filling: a width of 4 turns
					// (1,1,w-1,h-1) into (3,3,w-3,h-3). The border below is then drawn on this
					// shrunken rect, so a filled oval's outline sits further in than an unfilled
					// one's.
					float Thickness = Info.BorderThickness;
					Thickness = (Float) (Thickness  / 2); 
					rect.left = rect.left + Thickness;
					rect.top = rect.top + Thickness;
					rect.right = rect.right - Thickness ;
					rect.bottom = rect.bottom - Thickness;

					canvas.drawOval(rect, paint);
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Info.BorderColor);
				paint.setStrokeWidth(Info.BorderThickness);
				paint.setPathEffect(getPathEffect(Info.BorderStyle));
				
				canvas.drawOval(rect, paint);
				break;

			case 4:
				if(Info.BorderThickness%2 == 0 ){
					rect.left = 1;
					rect.top = 1; 
				}
				else{
					rect.left = 0;
					rect.top = 0; 
				}
				rect.right = getWidth() -1; 
				rect.bottom = getHeight() -1;
				if (Info.isFill) { 
					paint.setColor(Info.FillColor);
					paint.setStyle(Paint.Style.FILL);
					paint.setPathEffect(null);
					
					

					float Thickness = Info.BorderThickness;
					Thickness = (Float) (Thickness  / 2); 
					rect.left = rect.left + Thickness;
					rect.top = rect.top + Thickness;
					rect.right = rect.right - Thickness ;
					rect.bottom = rect.bottom - Thickness;

					// Same inset as the oval, with Info.Radius used for both corner radii of the
					// fill and the border.
					canvas.drawRoundRect(rect, Info.Radius, Info.Radius, paint);
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Info.BorderColor);
				paint.setStrokeWidth(Info.BorderThickness);
				paint.setPathEffect(getPathEffect(Info.BorderStyle));
				
				canvas.drawRoundRect(rect, Info.Radius, Info.Radius, paint);
				break;

			} 
		} catch (Exception e) {
		}
	}

	private PathEffect getPathEffect(short type)
	{
		PathEffect pe = null;
		// Border styles: 1 is dashes of 10 on and 5 off; 2 is dots of 2 on and 2 off; 3 is
		// dash-dot; 4 is dash-dot-dot; 5 is zero-length marks every 10px. Any other value returns
		// null, which gives a solid line.
		switch(type)
		{
		case 1:	
			pe=new DashPathEffect(new float[]{10,5},0);
			break;

		case 2:
			pe=new DashPathEffect(new float[]{2,2},0);
			break;

		case 3:
			pe=new DashPathEffect(new float[]{10,5,2,5},0);
			break;

		case 4:
			pe=new DashPathEffect(new float[]{10,5,2,5,2,5},0);
			break;
		case 5:
			pe=new DashPathEffect(new float[]{0,10},0);
			break;

		}
		return pe;

	}

}
