/*
 * Callbacks to delete, fit or select a form image.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

interface ActionListener
	{
		void deleteImage(FormImage image);

		void FitToImage(String path, int mheight);

		void selectImage(String imagePath);
	}
