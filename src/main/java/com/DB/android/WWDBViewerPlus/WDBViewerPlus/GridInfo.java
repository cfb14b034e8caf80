/*
 * Holds a grid's per-column widths, alignments and text colors as Serializable arrays; the
 * constructor keeps references to the given arrays rather than copies.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import java.io.Serializable;

class GridInfo implements Serializable
{

	int[] columnWidths=null,Alignments,ColumnTextColors;
	
	GridInfo(){}
	
	GridInfo(int[] widths,int[] alignment,int[] textcolors) 
	{		
		columnWidths = widths;
		Alignments = alignment;
		ColumnTextColors = textcolors;
	}

	public void setColumnWidths(int[] a)
	{
		columnWidths = a;
	}
	
	public int[] getColumnWidths()
	{
		return columnWidths;
	}

}
