/*
 * Declares one method that returns a Bitmap from the implementing object.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.graphics.Bitmap;

interface IBitmapDrawable {
	Bitmap getBitmap();
}
