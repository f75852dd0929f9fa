/*
 * Turns the owner's list of readers into list rows: getView checks each entry's runtime type,
 * pulls name, address, bond state and (for DeviceInfo only) RSSI, then writes them into a cached
 * Holder and maps the bond state through bondText. getCount returns 0 for a null list, but getItem
 * and getView index into it directly, so the list must be non-null once any row is drawn.
 */
package com.cyvidor.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvidor.hongdapay.R;
import com.cyvidor.phonepos.DeviceInfo;

import java.util.List;

/**
 * Lists Bluetooth readers as name, address, bond state and RSSI. The list may hold DeviceInfo
 * (scan results with RSSI) or BluetoothDevice (no RSSI known). It is kept by reference, so the
 * owner changes it and calls notifyDataSetChanged.
 */
public class Device_List_Adapter extends BaseAdapter
{
	private Activity activity;
	/**
	 * Wildcard-typed because getView sorts entries with instanceof; any element that is not a
	 * DeviceInfo goes through the BluetoothDevice cast.
	 */
	private List<?> devices;

	public Device_List_Adapter(Activity activity, List<?> devices)
	{
		this.activity = activity;
		this.devices = devices;
	}

	@Override
	public int getCount()
	{
		return devices == null ? 0 : devices.size();
	}

	@Override
	public Object getItem(int position)
	{
		return devices.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are just positions, so they shift whenever the owner reorders the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		// No recycled row: inflate once and store the four TextViews in a Holder tag, so later
		// reuse of this row skips findViewById.
		if (convertView == null)
		{
			convertView = activity.getLayoutInflater().inflate(R.layout.device_item, parent, false);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.device_name);
			holder.address = (TextView) convertView.findViewById(R.id.device_address);
			holder.bonded = (TextView) convertView.findViewById(R.id.device_bonded);
			holder.rssi = (TextView) convertView.findViewById(R.id.device_rssi);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		String name;
		String address;
		int bondState;
		// Only the DeviceInfo branch assigns rssi; BluetoothDevice entries leave it null, which
		// hides the signal field below.
		String rssi = null;
		Object item = devices.get(position);
		if (item instanceof DeviceInfo)
		{
			DeviceInfo info = (DeviceInfo) item;
			name = info.getBluetoothName();
			address = info.getBluetoothAddress();
			bondState = info.getBondState();
			rssi = info.getRssi();
		}
		else
		{
			BluetoothDevice device = (BluetoothDevice) item;
			name = device.getName();
			address = device.getAddress();
			bondState = device.getBondState();
		}
		// A null or empty name shows a fixed placeholder label instead.
		holder.name.setText(name == null || name.length() == 0 ? "未知设备" : name);
		holder.address.setText(address);
		holder.bonded.setText(bondText(bondState));
		// Visibility is set in both branches because a recycled row may still be in the state left
		// by the device it showed before.
		if (rssi == null || rssi.length() == 0)
		{
			holder.rssi.setVisibility(View.GONE);
		}
		else
		{
			holder.rssi.setVisibility(View.VISIBLE);
			holder.rssi.setText("信号:" + rssi + "dBm");
		}
		return convertView;
	}

	private static String bondText(int bondState)
	{
		// Anything other than bonded or bonding, BOND_NONE included, falls to the not-paired
		// label.
		switch (bondState)
		{
		case BluetoothDevice.BOND_BONDED:
			return "已配对";
		case BluetoothDevice.BOND_BONDING:
			return "正在配对";
		default:
			return "未配对";
		}
	}

	/**
	 * Per-row view cache kept as the row's tag for as long as that inflated row is reused.
	 */
	static class Holder
	{
		TextView name;
		TextView address;
		TextView bonded;
		TextView rssi;
	}
}
