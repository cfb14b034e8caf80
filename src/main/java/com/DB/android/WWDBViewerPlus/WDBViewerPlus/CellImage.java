package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * An image as stored in the Images table through Java serialization. Bitmap is not serializable,
 * so the image is kept as PNG bytes and decoded again on read.
 */
public class CellImage implements Serializable, IBitmapDrawable
{
	private static final long serialVersionUID = 1L;
	private byte[] png;

	public CellImage(Bitmap bmp)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		png = out.toByteArray();
	}

	public Bitmap getBitmap()
	{
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}
}
