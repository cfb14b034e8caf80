/*
 * Declares a single no-argument dispose method for implementers to supply.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

interface IDisposable {
	void dispose();
}
