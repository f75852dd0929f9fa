/*
 * Shows RePayCard entries as item_repay rows with bank name and image, the last four card digits,
 * the holder name, a reminder flag, a repayment countdown and a delete button. A click on that
 * button hands the row position to the rePay callback given at construction. It then calls
 * notifyDataSetChanged, so the rows are rebuilt from the list's current contents. Each getView
 * call resets every field, because rows are recycled through the ViewRePay tag.
 */
package com.cyvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvidor.entity.RePayCard;
import com.cyvidor.hongdapay.R;

import java.util.List;

public class ListRepayAdapter extends BaseAdapter {

	private Context context;
	private List<RePayCard> listPayCard;
	/**
	 * Receives delete clicks and must be non-null before any delete button is clicked.
	 */
	private rePay repay;
	public ListRepayAdapter(Context context,List<RePayCard> listPayCard,rePay repays){
		this.context = context;
		this.listPayCard = listPayCard;
		this.repay = repays;
	}
	
	@Override
	public int getCount() {
		return listPayCard.size();
	}

	@Override
	public Object getItem(int position) {
		return listPayCard.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup vg) {
		ViewRePay holder;
		if(convertView==null){
			holder = new ViewRePay();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_repay, null);
			holder.repay_bank_text = (TextView) convertView.findViewById(R.id.repay_bank_text);
			holder.repay_tail_text = (TextView) convertView.findViewById(R.id.repay_tail_text);
			holder.repay_reimbursement_text = (TextView) convertView.findViewById(R.id.repay_reimbursement_text);
			holder.repay_state_text = (TextView) convertView.findViewById(R.id.repay_state_text);
			holder.remind_info = (TextView) convertView.findViewById(R.id.remind_info);
			holder.repay_bank_img = (ImageView) convertView.findViewById(R.id.repay_bank_img);
			holder.repay_username_text = (TextView) convertView.findViewById(R.id.repay_username_text);
			holder.delBtn = (TextView) convertView.findViewById(R.id.repay_reimbursement_btn);
		convertView.setTag(holder);
		}else{
			holder = (ViewRePay) convertView.getTag();
		}
		RePayCard card = listPayCard.get(position);
		holder.repay_bank_text.setText(card.getBank());
		// remind_info shows only for a remind value of exactly "T"; null or any other value hides
		// it. The null check comes first, so equals is never called on null.
		if(card.getRemind()!=null && card.getRemind().equals("T")){
			holder.remind_info.setVisibility(View.VISIBLE);
		}else{
			holder.remind_info.setVisibility(View.GONE);
		}
		// Reminder text is set only when getIsreminder() is "0", and blanked otherwise, as a
		// recycled row may still show another card's. A reminder date of "0" reads 今天, an empty
		// one blanks both texts, and any other value N reads 还有N天, e.g. "3" gives 还有3天.
		// Neither getter may return null.
		if(card.getIsreminder().equals("0")){
			
			if(card.getReminderdate().equals("0")){
				holder.repay_reimbursement_text.setText("今天");
				holder.repay_state_text.setText("还款提醒");
			}else if (card.getReminderdate().equals("")) {
				holder.repay_reimbursement_text.setText("");
				holder.repay_state_text.setText("");
			}else{
				holder.repay_reimbursement_text.setText("还有"+card.getReminderdate()+"天");
				holder.repay_state_text.setText("还款提醒");
			}
		}else{
			holder.repay_reimbursement_text.setText("");
			holder.repay_state_text.setText("");
		}
		
		// A new listener is made on each call and captures this call's position. A recycled row's
		// button therefore deletes the item it now shows, not the one it was inflated for.
		View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.repay_reimbursement_btn:
					
					repay.delRePay(position);
					// The redraw runs after the callback returns, so the rows show whatever the
					// callback left in the list.
					ListRepayAdapter.this.notifyDataSetChanged();
					break;

				default:
					break;
				}
			}
		};
		
		holder.delBtn.setOnClickListener(clickListener);
		
		String tailCard = card.getCreditno();
		// Keeps the last four characters; for a 16-character number this is substring(12, 16).
		// getCreditno() must be non-null and at least four characters long, or substring throws.
		tailCard = tailCard.substring((tailCard.length()-4), tailCard.length());
		holder.repay_tail_text.setText("尾号"+tailCard);
		holder.repay_username_text.setText(card.getCardholdername());
		holder.repay_bank_img.setImageBitmap(card.getBitmap());
		
		return convertView;
	}
	
	class ViewRePay{
		TextView repay_bank_text;
		TextView repay_tail_text;
		TextView repay_reimbursement_text;
		TextView repay_state_text;
		TextView remind_info;
		ImageView repay_bank_img;
		TextView repay_username_text;
		TextView delBtn;
	}
	
	public interface rePay{
		void delRePay(int position);
	}
}
