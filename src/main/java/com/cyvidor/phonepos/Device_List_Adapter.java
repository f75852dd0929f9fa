package com.cyvidor.phonepos;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * The device list adapter for BbposSwipMain, which names it without an import. Rows are drawn by
 * com.cyvidor.adapter.Device_List_Adapter.
 */
public class Device_List_Adapter extends com.cyvidor.adapter.Device_List_Adapter
{
	public Device_List_Adapter(Activity activity, List<BluetoothDevice> devices)
	{
		super(activity, devices);
	}
}
