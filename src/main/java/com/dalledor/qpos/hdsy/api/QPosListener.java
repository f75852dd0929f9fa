/*
 * Callbacks that QPosManager fires once a device response has been parsed, one per command;
 * failures arrive through the inherited onError. Byte fields are passed as hex strings, and card
 * numbers as text.
 */
package com.dalledor.qpos.hdsy.api;

import com.dalledor.qpos.sdk.BluetoothListener;

public interface QPosListener extends BluetoothListener {
    void onGetDeviceInfo(String deviceId, String batchNo);

    void onSignIn();

    void onActTerminal(String mac1);

    void onActTerminalResultNotify();

    void onMagneticTrade(String hexPin, String cardNo, String track2, String track3);

    void onICCardTrade(String hexPin, String data55, String cardValidPeriod, String cardNo,
                       String cardSeq, String track2);

    void onGetMac(String mac);
}
