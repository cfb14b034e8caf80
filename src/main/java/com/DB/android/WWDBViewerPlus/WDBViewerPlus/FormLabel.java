/*
 * A caption label, ellipsized at the end, with its font, color and alignment taken from LabelInfo.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.LabelInfo;

class FormLabel extends TextView{

	LabelInfo Info;
	public int tabID;

	FormLabel(Context ctx,LabelInfo Info,int TabID){
		super(ctx);

		this.Info = Info;
		tabID = TabID;
		setTextSize(Info.FontSize);
		setTextColor(Info.TextColor);

		setEllipsize(TextUtils.TruncateAt.END);
		
		// Alignment 1 centers horizontally, 2 aligns right, and any other value aligns left.
		int alignment = Gravity.LEFT;
		
		if(Info.Alignment == 1)
			alignment = Gravity.CENTER_HORIZONTAL;
		else if(Info.Alignment == 2)
			alignment = Gravity.RIGHT;
		
			
		// Vertical alignment 0 is top, 1 is center and any other value is bottom; Alignment 2 with
		// vertical 0 gives RIGHT|TOP. Versions 16 and below are always vertically centered.
		if(Info.Version > 16){ //to support vertical alignment
			if(Info.VerticalAlignment == 0){
				alignment = alignment | Gravity.TOP;
			}
			else if(Info.VerticalAlignment == 1){
				alignment = alignment | Gravity.CENTER_VERTICAL;
			}
			else{
				alignment = alignment | Gravity.BOTTOM;
			}
		}
		else{
			alignment = alignment | Gravity.CENTER_VERTICAL;
		}
		
		setGravity(alignment);		
		
		setText(Info.Caption);
		setTypeface(FormScreen.font[Info.FontFaceType]);
	}
}
