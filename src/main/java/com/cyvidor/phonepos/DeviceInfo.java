package com.cyvidor.phonepos;

/**
 * One Bluetooth reader found by a scan: name, address, bond state and the RSSI of the last
 * sighting. The RSSI is kept as text, the way the scan callback passes it.
 */
public class DeviceInfo {
	private String bluetoothName;// 蓝牙名称
	private String bluetoothAddress;// 蓝牙地址
	private int bondState;// BluetoothDevice.BOND_*
	private String rssi;// 信号强度

	public String getBluetoothName() {
		return bluetoothName;
	}

	public void setBluetoothName(String bluetoothName) {
		this.bluetoothName = bluetoothName;
	}

	public String getBluetoothAddress() {
		return bluetoothAddress;
	}

	public void setBluetoothAddress(String bluetoothAddress) {
		this.bluetoothAddress = bluetoothAddress;
	}

	public int getBondState() {
		return bondState;
	}

	public void setBondState(int bondState) {
		this.bondState = bondState;
	}

	public String getRssi() {
		return rssi;
	}

	public void setRssi(String rssi) {
		this.rssi = rssi;
	}
}
