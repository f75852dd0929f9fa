/*
 * Shows Bulletin items as item_bulletin rows with title, content and publish time, copied
 * unchanged from the entity's getters. getView inflates a row only when the list gives no recycled
 * view. It keeps the three text views in a ViewBulletin tag, so a reused row is rebound without
 * findViewById. The adapter reads the list it was given on each getCount and getView call, so
 * later changes to that list show on the next redraw.
 */
package com.cyvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvidor.entity.Bulletin;
import com.cyvidor.hongdapay.R;

import java.util.List;

public class ListBulletinAdapter extends BaseAdapter {
	private Context context;
	private List<Bulletin> listBulletin;
	public ListBulletinAdapter(Context context,List<Bulletin> listBulletin){
		this.context = context;
		this.listBulletin = listBulletin;
	}
	@Override
	public int getCount() {
		return listBulletin.size();
	}

	@Override
	public Object getItem(int position) {
		return listBulletin.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup vg) {
		ViewBulletin holder;
		if(convertView==null){
			holder = new ViewBulletin();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bulletin, null);
			holder.bull_title = (TextView) convertView.findViewById(R.id.bull_title);
			holder.bull_message = (TextView) convertView.findViewById(R.id.bull_message);
			holder.bull_date = (TextView) convertView.findViewById(R.id.bull_date);
			convertView.setTag(holder);
		}else{
			holder = (ViewBulletin) convertView.getTag();
		}
		Bulletin bt = listBulletin.get(position); 
		holder.bull_title.setText(bt.getTitle());
		holder.bull_message.setText(bt.getContent());
		holder.bull_date.setText(bt.getPubtime());
		return convertView;
	}
	
	class ViewBulletin{
		TextView bull_title;
		TextView bull_message;
		TextView bull_date;
	}

}
