/*
 * Feeds a list view with Selectpos items, each shown as an item_select_pos row holding an image
 * and a text. The image uses getIds() as a drawable resource id, and the text comes from
 * getShowtext(). getView inflates a row only when no recycled view is given, and keeps its two
 * child views in a Holder stored as the view's tag, so later calls skip findViewById. Rows read
 * the held list at call time.
 */
package com.cyvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvidor.entity.Selectpos;
import com.cyvidor.hongdapay.R;

import java.util.List;

public class Device_list_SwitchPos extends BaseAdapter {

	private Context context;
	private List<Selectpos> posLists;

	public Device_list_SwitchPos(Context context,List<Selectpos> selects) {
		this.context = context;
		this.posLists= selects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		if (convertView==null) {
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_pos, null);
			holder =new Holder();
			holder.images = (ImageView) convertView.findViewById(R.id.imgshowpos);
			holder.posText = (TextView) convertView.findViewById(R.id.textshowpos);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		holder.images.setImageResource(posLists.get(position).getIds());
		holder.posText.setText(posLists.get(position).getShowtext());
		return convertView;
	}
	
	/**
	 * Caches one inflated row's child views; one Holder exists per inflated row.
	 */
	class Holder{
		ImageView images;
		TextView posText;
	}
	

	@Override
	public int getCount() {
		return posLists.size();
	}

	@Override
	public Object getItem(int position) {
		return posLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
