/*
 * Builds a dark-gray dialog titled "Top" that lists label and percentage pairs, one row per pair.
 * The constructor stores two parallel arrays, creates the layout and calls initialize. initialize
 * filters the pairs into row maps and binds them through SampleListAdapter. show wraps that
 * prebuilt layout in a cancelable AlertDialog. The adapter paints each row's swatch view with a
 * fixed color chosen by the row's position in the filtered list.
 */
package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ShowTopListData {

	/**
	 * Parallel to percent: entry i of each describes the same row, so percent must have at least
	 * as many entries as strData.
	 */
	private String strData[];
	private String percent[];
	private ListView list;
	private LinearLayout listLayout;
	private Context context;
	SampleListAdapter adapter;

	public ShowTopListData(Context context, String[] strData, String[] per) {
		this.context = context;
		this.strData = strData;
		this.percent = per;
		listLayout = new LinearLayout(context);
		listLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		listLayout.setOrientation(LinearLayout.VERTICAL);
		listLayout.setBackgroundColor(Color.DKGRAY);
		initialize();
	}

	private void initialize() {
		list = new ListView(context);
		list.setBackgroundColor(Color.DKGRAY);
		String[] from = { "col_1", "col_2" };
		int[] to = { R.id.item112, R.id.item113 };

		List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < strData.length; i++) {
			// Skips pairs whose percent text is exactly "0.00" or whose label is "other" in any
			// letter case. Example: labels {A, Other, B} with {12.50, 5.00, 0.00} yield only the
			// row A / "12.50%".
			if(percent[i].compareToIgnoreCase("0.00")!=0 && strData[i].compareToIgnoreCase("other")!=0){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("col_1", strData[i]);
				map.put("col_2", new StringBuilder(percent[i])
						.append("%").toString());
				fillMaps.add(map);
			}
			
		}

		// Keys col_1 and col_2 feed item112 and item113 of top_item_list; item111 is not bound to
		// data and only gets a color in getView.
		adapter = new SampleListAdapter(context, fillMaps, R.layout.top_item_list,
				from, to);
		list.setAdapter(adapter);
		listLayout.addView(list);
	}

	public void show() {
		// Uses the layout built in the constructor, so the rows reflect the arrays as they were at
		// construction.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Top");
		builder.setIcon(R.drawable.wdbvpo);
		builder.setView(listLayout);
		builder.setCancelable(true);

		AlertDialog alert = builder.create();
		alert.show();
	}

	class SampleListAdapter extends SimpleAdapter {

		int color[];

		public SampleListAdapter(Context context,
				List<HashMap<String, String>> items, int resource,
				String[] from, int[] to) {
			super(context, items, resource, from, to);
			setColor();
		}

		private void setColor() {

			color = new int[10];

			color[0] = Color.rgb(109, 109, 109);
			color[1] = Color.rgb(255, 157, 30);
			color[2] = Color.rgb(255, 44, 87);
			color[3] = Color.rgb(50, 221, 93);
			color[4] = Color.rgb(54, 194, 221);
			color[5] = Color.rgb(231, 225, 69);
			color[6] = Color.rgb(164, 115, 197);
			color[7] = Color.rgb(231, 115, 150);
			color[8] = Color.rgb(145, 201, 76);
			color[9] = Color.rgb(97, 113, 211);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);

			TextView tv1 = (TextView) view.findViewById(R.id.item111);
			// position counts rows after filtering, so the first shown row takes color[0] whatever
			// its index in strData.
			tv1.setBackgroundColor(color[position]);
			return view;
		}
	}
}
