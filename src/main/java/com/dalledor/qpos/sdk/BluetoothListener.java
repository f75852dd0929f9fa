package com.dalledor.qpos.sdk;

import android.bluetooth.BluetoothDevice;

/**
 * Broadcast callbacks arrive on the main thread from the receiver. Connect-state and error
 * callbacks are posted there too. Connect states are BluetoothController's STATE_* values.
 */
public interface BluetoothListener {
    /**
     * 蓝牙状态改变回调（关闭、正在关闭、打开、正在打开）
     * @param bluetoothState 蓝牙当前状态
     */
    void onStateChanged(int bluetoothState);

    /**
     * 搜索到设备
     * @param device 搜索到的设备
     * @param rssi   信号强度
     */
    void onDeviceFound(BluetoothDevice device, short rssi);

    /**
     * 开始搜索设备
     */
    void onDiscoveryStarted();

    /**
     * 搜索设备结束
     */
    void onDiscoveryFinished();

    /**
     * 绑定状态回调
     * @param device 设备
     * @param state  状态
     */
    void onBondStateChanged(BluetoothDevice device, int state);

    /**
     * 连接状态回调
     * @param device 设备
     * @param state  状态
     */
    void onConnectStateChanged(BluetoothDevice device, int state);

    /**
     * 错误回调
     * @param error 错误
     */
    void onError(QPosError error);
}
