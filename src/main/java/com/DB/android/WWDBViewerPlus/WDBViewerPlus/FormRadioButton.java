/*
 * A radio button that takes its caption, font, colour and check mark from a RadioButtonInfo,
 * switches to a coloured mark when checked, and reports each check to a ValueChangeListener.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.RadioButtonInfo;

class FormRadioButton extends RadioButton {
	private ValueChangeListener listener;
	private String DataColumn = "";
	/**
	 * Set only at the end of a successful constructor, so setChecked skips its focus step for any
	 * call made before then.
	 */
	private boolean isTrue=false;
	public RadioButtonInfo Info;
	public int tabID;

	FormRadioButton(Context ctx,RadioButtonInfo info,int TabID) {
		super(ctx);
		try {
			Info=info;
			tabID = TabID;

			setTextSize(info.FontSize);
			setText(info.Caption);
			setEllipsize(TextUtils.TruncateAt.MARQUEE);
			setTextColor(info.TextColor);
			setButtonDrawable(R.drawable.radio_unchecked);

			setOnCheckedChangeListener(new OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				}
			});
			// FontFaceType indexes the shared font table in FormScreen.
			setTypeface(FormScreen.font[Info.FontFaceType]);
			isTrue=true;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CTR_RDO> " + e.toString());
		}
	}
	public void cleanUp(){
		listener = null;
		Info = null;
	}
	public void setChecked(boolean b) {
		super.setChecked(b);
		if (b) {
			// markDword 0–5 chooses the mark colour; any other value keeps the current drawable.
			switch (Info.markDword) {
			case 0:
				setButtonDrawable(R.drawable.radio_black);
				break;
			case 1:
				setButtonDrawable(R.drawable.radio_blue);
				break;
			case 2:
				setButtonDrawable(R.drawable.radio_green);
				break;
			case 3:
				setButtonDrawable(R.drawable.radio_orange);
				break;
			case 4:
				setButtonDrawable(R.drawable.radio_red);
				break;
			case 5:
				setButtonDrawable(R.drawable.radio_yellow);
				break;
			}
		} else
			setButtonDrawable(R.drawable.radio_unchecked);
		if (isEnabled()&&isTrue){
			// Briefly allows touch-mode focus so the checked button can take focus, then turns it
			// off again.
			setFocusableInTouchMode(true);
			requestFocus();
			setFocusableInTouchMode(false);
		}

		// Only checking notifies the listener, passing the caption, data column and control id;
		// unchecking is silent.
		if (b && listener != null)
			listener.valueChanged(getText().toString(), Info.DataColumn,
					Info.ControlID);
	}

	public void setValueChangeListener(ValueChangeListener l) {
		listener = l;
	}
}
