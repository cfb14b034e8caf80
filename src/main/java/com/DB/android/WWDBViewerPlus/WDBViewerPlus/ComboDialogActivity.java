package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filterable;
import android.widget.ListView;

/**
 * List dialog of a combo box's items. FormComboBox sets combo before starting it. In navigation
 * mode the items are records of the form's profile, and a pick moves the form to that record;
 * otherwise the picked text goes into the combo and its lookup mapping runs.
 */
public class ComboDialogActivity extends ActivityCompat
{
	public static FormComboBox combo;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.combo_dialog);
		final BaseAdapter adapter = combo.getAdapter();
		ListView list = (ListView) findViewById(R.id.combolist);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				try
				{
					Object item = adapter.getItem(position);
					// Navigation rows are (_id = record ID, wdbvpSource, value).
					if (combo.isNavigationMode() && item instanceof Cursor)
						combo.comboListener.itemSelected(((Cursor) item).getInt(1), ((Cursor) item).getInt(0));
					else
					{
						combo.setText(((Filterable) adapter).getFilter().convertResultToString(item));
						combo.onChangeLookupData();
					}
				}
				catch (Exception e)
				{
					logHandler.getInstance().appendLogEntry("<CDA.onItemClick>" + e.toString());
				}
				finish();
			}
		});
		findViewById(R.id.combo_cancel_button).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
