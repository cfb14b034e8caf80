/*
 * Declares callbacks that take a lookup value or cursor with column indices, plus accessors for a
 * record column's value and a mode.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.database.Cursor;

import java.util.Vector;

interface SearchTextListener {
	void mapLookupData(String val,Vector<String> selectedVal,int lookupCol, int targetCol);
	void mapLookupData(Cursor cursor,Vector<String> selectedVal,int lookupCol, int targetCol);
	void mapLookupDataAtNavigation(Cursor cursor, Vector<String> indexVal, int lkpCol_);
	String getValueFromRecordData(int colIndex);
	int getMode();
}
