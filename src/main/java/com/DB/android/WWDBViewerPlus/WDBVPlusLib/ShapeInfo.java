/*
 * Holds a shape's type, border color, thickness and style, fill flag and color, corner radius and
 * line type over the shared ControlInfo data.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;

public class ShapeInfo extends ControlInfo implements Serializable{
	public int Radius;
	private static final long serialVersionUID = 1L;
	public int BorderColor;
	public short ShapeType, BorderThickness, BorderStyle;
	public short LineType;
	public int FillColor;
	public boolean isFill;
	
	public ShapeInfo(ControlInfo super_totalControlReadFromFile, 
			short shapeType,int color,short boderThickness,
			short boderStyle,boolean fill, int fillColor, int radius)
	{
		super(super_totalControlReadFromFile);
		ShapeType =shapeType;
		// The color argument becomes the border color; the fill color arrives separately as
		// fillColor.
		BorderColor = color;
		BorderThickness = boderThickness;
		BorderStyle = boderStyle;
		isFill = fill;
		FillColor = fillColor;
		Radius = radius;
	}
	
	/**
	 * Copies only the base control; LineType is not set by either constructor.
	 */
	public ShapeInfo(ControlInfo super_totalControlReadFromFile) 
	{
		super(super_totalControlReadFromFile);
	}
}
