package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.DB.android.WWDBViewerPlus.WDBVPlusLib.SyncSettings;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * An image as stored in the Images table through Java serialization. Bitmap is not serializable,
 * so the image is kept as JPEG bytes at the Image Quality setting and decoded again on read.
 */
public class CellImage implements Serializable, IBitmapDrawable
{
	private static final long serialVersionUID = 1L;
	private byte[] jpeg;

	public CellImage(Bitmap bmp)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, SyncSettings.getInstance().getImageQuality(), out);
		jpeg = out.toByteArray();
	}

	public Bitmap getBitmap()
	{
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}
}
