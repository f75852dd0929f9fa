/*
 * Shows BalanceEntity records as list_balance_item rows with a name, a signed and coloured amount
 * and a date. getView reuses recycled rows through the ViewHolder tag. On every call it sets the
 * background and each shown text, so a reused row never keeps values from its earlier position.
 */
package com.cyvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvidor.entity.BalanceEntity;
import com.cyvidor.hongdapay.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ListBalanceAdapter extends BaseAdapter{
	List<BalanceEntity> listBill=null;
	Context context=null;
	int color=0;
	public ListBalanceAdapter(Context context ,List<BalanceEntity> listBill){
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_balance_item, null);
			holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
			holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
			holder.tv_3 = (TextView) convertView.findViewById(R.id.tv_3);
			holder.tv_4 = (TextView) convertView.findViewById(R.id.tv_4);
			holder.item_linearLayout = (LinearLayout) convertView.findViewById(R.id.item_LinearLayout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		BalanceEntity bill = listBill.get(position);
		// Backgrounds alternate by position: rows 0, 2 and 4 get mybalance_bg, and rows 1, 3 and 5
		// get mybalance_bg1.
		if(position%2==0){
			holder.item_linearLayout.setBackgroundResource(R.drawable.mybalance_bg);
		}else{
			holder.item_linearLayout.setBackgroundResource(R.drawable.mybalance_bg1);
		}
		
		// The raw string is the fallback: if parsing fails, the stack trace is printed and the
		// string is shown as is. Parsing reads only a leading yyyy-MM-dd part, so a trailing time
		// is dropped on reformat.
		String date=bill.getAbhdatetime();
		SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd");
		try {
			date= format.format( format.parse(bill.getAbhdatetime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Type HC002 shows the amount with a plus sign in green_light, and every other type shows
		// a minus sign in red. getAbhtype() must not be null.
		if(bill.getAbhtype().equals("HC002")){
			holder.tv_3.setTextColor(context.getResources().getColor(R.color.green_light));
			holder.tv_3.setText("+"+bill.getAbhmoney());
		}else{
			holder.tv_3.setTextColor(context.getResources().getColor(R.color.red));
			holder.tv_3.setText("-"+bill.getAbhmoney());
		}
			holder.tv_1.setText(bill.getAbhname());
			holder.tv_4.setText(date);
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_1;
		TextView tv_2;
		TextView tv_3;
		TextView tv_4;
		LinearLayout item_linearLayout;
	}
}
