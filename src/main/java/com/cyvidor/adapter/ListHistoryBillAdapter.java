/*
 * Shows HistoryBill records as list_item rows with a name, a status text, a date and an amount in
 * yuan, styled by the record's status code. getView reuses recycled rows through the ViewHolder
 * tag and picks the icon, frame and text colours from getAbhstatus(). It then reformats the date
 * and sets all four texts. Styling is applied only for codes 0, 1 and 2, so a recycled row with
 * any other code keeps the look of the record it last showed.
 */
package com.cyvidor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvidor.entity.HistoryBill;
import com.cyvidor.hongdapay.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ListHistoryBillAdapter extends BaseAdapter {
	List<HistoryBill> listBill=null;
	Context context=null;
	public ListHistoryBillAdapter(Context context ,List<HistoryBill> listBill){
		this.listBill = listBill;
		this.context = context;
	}
	@Override
	public int getCount() {
		return listBill.size();
	}

	@Override
	public Object getItem(int position) {
		return listBill.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup vg) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
			viewHolder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
			viewHolder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
			viewHolder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
			viewHolder.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);
			viewHolder.item_photo = (ImageView)convertView.findViewById(R.id.item_photo);
			viewHolder.item_linearLayout = (LinearLayout) convertView.findViewById(R.id.item_LinearLayout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HistoryBill bill = listBill.get(position);
		
		// Status "0" sets the success icon and frame, with the success colour on all four texts.
		// "1" sets the failure icon and frame with black text. "2" sets the layout's plain look again
		// (no icon, white frame, dark grey text), as a recycled row may carry another status' look,
		// and recolours the status text.
		// getAbhstatus() must not be null.
		if(bill.getAbhstatus().equals("0")){
			viewHolder.item_photo.setImageResource(R.drawable.consum_suc);
			viewHolder.item_linearLayout.setBackgroundResource(R.drawable.kuang_consum);
			viewHolder.tv_1.setTextColor(context.getResources().getColor(R.color.consum_parentheses_suc));
			viewHolder.tv_2.setTextColor(context.getResources().getColor(R.color.consum_parentheses_suc));
			viewHolder.tv_3.setTextColor(context.getResources().getColor(R.color.consum_parentheses_suc));
			viewHolder.tv_4.setTextColor(context.getResources().getColor(R.color.consum_parentheses_suc));
		}else if(bill.getAbhstatus().equals("1")){
			viewHolder.item_photo.setImageResource(R.drawable.consum_failure);
			viewHolder.item_linearLayout.setBackgroundResource(R.drawable.kuang_consum_failure);
			viewHolder.tv_1.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.tv_2.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.tv_3.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.tv_4.setTextColor(context.getResources().getColor(R.color.black));
		}else if(bill.getAbhstatus().equals("2")){
			viewHolder.item_photo.setImageDrawable(null);
			viewHolder.item_linearLayout.setBackgroundColor(Color.WHITE);
			viewHolder.tv_1.setTextColor(Color.parseColor("#333333"));
			viewHolder.tv_3.setTextColor(Color.parseColor("#333333"));
			viewHolder.tv_4.setTextColor(Color.parseColor("#333333"));
			viewHolder.tv_2.setTextColor(context.getResources().getColor(R.color.return_blue));
		}
		
		// The raw string stays as the fallback when parsing fails, after the stack trace is
		// printed. Parsing with yyyy-MM-dd reads only that leading part, so a value with a time
		// after the date is shown as the date alone.
		String date=bill.getAbhdatetime();
		SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd");
		try {
			date= format.format( format.parse(bill.getAbhdatetime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Here tv_3 gets the date and tv_4 the amount, unlike the balance rows, where tv_3 holds
		// the amount and tv_4 the date.
		viewHolder.tv_1.setText(bill.getAbhname());
		viewHolder.tv_2.setText(bill.getStatus());
		viewHolder.tv_3.setText(date);
		// Concatenation appends the yuan sign to the amount as the getter returns it, so an amount
		// of 12.5 reads 12.5元, with no rounding or formatting.
		viewHolder.tv_4.setText(bill.getAbhmoney()+"元");
		return convertView;
	}
	
	/**
	 * Holds one row's four texts, status icon and frame layout, each found once per inflated row.
	 */
	class ViewHolder{
		TextView tv_1;
		TextView tv_2;
		TextView tv_3;
		TextView tv_4;
		ImageView item_photo;
		LinearLayout item_linearLayout;
	}
}
