/*
 * Shows one text passed in the launching intent's "arguments" string array. Element 0 is kept as
 * prevScreen and element 1 is displayed in the details text view. A Close menu item and the Back
 * key both finish the screen. Static rowIndex and colIndex are printed each time an instance is
 * built.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

public class LongViewScreen extends ActivityCompat {
	/**
	 * Menu.FIRST is a compile-time constant, so this private final field can be used as a switch
	 * case label below.
	 */
	private final int mnuClose = Menu.FIRST;
	TextView txtdetailview;
	Bundle bdl;
	String prevScreen;
	/**
	 * Static, so the value is shared by all instances and outlives any single screen. Here it is
	 * only read, by the constructor.
	 */
	public static int rowIndex = 0;
	public static int colIndex = 0;
	String[] arrAsParameter = null;

	Canvas canvas;
	Paint paint;
	ScrollView scrollView;

	public LongViewScreen() {
		System.out.println("\t RowIndex " + rowIndex + "ColIndex " + colIndex);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dvscreen);
		setTitle("Details View");
		bdl = getIntent().getExtras();
		arrAsParameter = new String[2];
		// The intent must carry extras holding an "arguments" array with at least two elements.
		// Element 0 is read outside the try block and element 1 inside it.
		arrAsParameter = bdl.getStringArray("arguments");
		prevScreen = arrAsParameter[0];

		try {
			txtdetailview = (TextView) findViewById(R.id.txtdetailsview);
			txtdetailview.setPadding(2, 6, 2, 6);
			txtdetailview.setText(arrAsParameter[1]);
		} catch (final Exception e) {
			final String exp = e.toString();
			System.out.println("\t q" + exp);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, mnuClose, 0, "Close");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		switch (item.getItemId()) {
		case mnuClose:

			this.finish();

			break;
		}

		// Returns true for every item, including ones this switch does not handle.
		return true;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		// Only Back is handled. Every other key returns false without reaching the superclass.
		boolean retValue = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			retValue = true;
			break;
		}
		return (retValue);
	}
}
