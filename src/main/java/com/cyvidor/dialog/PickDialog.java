package com.cyvidor.dialog;

import java.util.ArrayList;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.hongdapay.R;

/**
 * A titled list dialog. The rows are filled by initListViewData, which callers post right after
 * show(), so the views are built in the constructor. Tapping a row reports its index and text to
 * the listener and closes the dialog.
 */
public class PickDialog extends Dialog
{
	private PickDialogListener listener;
	private ArrayList<String> items = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public PickDialog(Context context, String title, PickDialogListener listener)
	{
		super(context, R.style.blend_theme_dialog);
		this.listener = listener;
		View layout = LayoutInflater.from(context).inflate(
				R.layout.blend_dialog_preview_layout, null);
		TextView titleView = (TextView) layout.findViewById(R.id.blend_dialog_title);
		titleView.setText(title);
		ListView listView = (ListView) layout.findViewById(R.id.blend_dialog_preview);
		adapter = new ArrayAdapter<String>(context, R.layout.blend_dialog_list_item,
				R.id.blend_dialog_list_item_textview, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (position < 0 || position >= items.size())
				{
					return;
				}
				if (PickDialog.this.listener != null)
				{
					PickDialog.this.listener.onListItemClick(position, items.get(position));
				}
				dismiss();
			}
		});
		setContentView(layout);
	}

	/**
	 * Replaces the rows with a copy of the given list. A null list leaves the dialog empty.
	 */
	public void initListViewData(ArrayList<String> list)
	{
		items.clear();
		if (list != null)
		{
			items.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}
}
