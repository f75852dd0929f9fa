/*
 * Shows a bank chooser whose views are all built in the constructor, so initListViewData can
 * refill it any time after construction. The dialog owns one banks list: initListViewData replaces
 * its contents and notifies BankAdapter, BankAdapter draws from it, and the click handler reads
 * the same list by position. A valid tap passes the chosen bank's name, logo bitmap and picture
 * number to the listener, then dismisses.
 */
package com.cyvidor.dialog;

import java.util.ArrayList;
import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.entity.RePayBank;
import com.cyvidor.hongdapay.R;

/**
 * Bank chooser for a repayment card: each row shows the bank's logo and name. Tapping a row
 * reports the bank to the listener and closes the dialog.
 */
public class RePayDialog extends Dialog
{
	public interface RePayDialogListener
	{
		/**
		 * searchKey receives the bank name from getBank_name; image and bank_picno come from the
		 * same RePayBank.
		 */
		void onListItemClick(int position, String searchKey, Bitmap image, String bank_picno);
	}

	private Context context;
	private RePayDialogListener listener;
	/**
	 * Owned by the dialog; callers' lists are copied in by addAll, so later changes to a caller's
	 * list do not reach the rows.
	 */
	private List<RePayBank> banks = new ArrayList<RePayBank>();
	private BankAdapter adapter;

	public RePayDialog(Context context, String title, RePayDialogListener listener)
	{
		super(context, R.style.blend_theme_dialog);
		this.context = context;
		this.listener = listener;
		View layout = LayoutInflater.from(context).inflate(R.layout.repay_dialog_layout, null);
		TextView titleView = (TextView) layout.findViewById(R.id.repay_title);
		titleView.setText(title);
		ListView listView = (ListView) layout.findViewById(R.id.repay_listView);
		adapter = new BankAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Ignores positions outside banks, e.g. 3 when only 3 banks are shown, so neither
				// the listener nor dismiss runs.
				if (position < 0 || position >= banks.size())
				{
					return;
				}
				RePayBank bank = banks.get(position);
				if (RePayDialog.this.listener != null)
				{
					// The listener is called before dismiss, so it runs while the dialog is still
					// showing.
					RePayDialog.this.listener.onListItemClick(position, bank.getBank_name(),
							bank.getBitmap(), bank.getBank_picno());
				}
				dismiss();
			}
		});
		setContentView(layout);
	}

	/**
	 * Replaces the rows with a copy of the given list. A null list leaves the dialog empty.
	 */
	public void initListViewData(List<RePayBank> list)
	{
		// Clearing first means a null argument leaves zero rows rather than the previous banks.
		banks.clear();
		if (list != null)
		{
			banks.addAll(list);
		}
		adapter.notifyDataSetChanged();
	}

	private class BankAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return banks.size();
		}

		@Override
		public Object getItem(int position)
		{
			return banks.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Only the layout is recycled; both child views are looked up again on every call, and
			// image and text are always overwritten so no reused row keeps an old bank.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_repaycard_dialog, parent, false);
			}
			RePayBank bank = banks.get(position);
			ImageView img = (ImageView) convertView.findViewById(R.id.item_repay_img);
			TextView text = (TextView) convertView.findViewById(R.id.item_repay_text);
			img.setImageBitmap(bank.getBitmap());
			text.setText(bank.getBank_name());
			return convertView;
		}
	}
}
