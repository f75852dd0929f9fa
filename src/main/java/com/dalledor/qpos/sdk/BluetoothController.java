/*
 * Wraps the device's Bluetooth adapter to switch it on or off, scan, pair and unpair, and keeps at
 * most one RFCOMM link to a terminal at a time. The constructor registers a receiver that forwards
 * adapter, scan and bond broadcasts to the BluetoothListener. connect() starts a ConnectThread;
 * once its socket connects, it hands the socket to a ConnectedThread, which collects
 * length-prefixed packets and posts each one to the ResponseListener, while sendRequest() writes
 * through that same thread. mState and the thread and device fields are shared between callers and
 * both worker threads, and are handed over under the controller's monitor. Set the
 * BluetoothListener before any broadcast or connect, because both paths call it directly.
 */
package com.dalledor.qpos.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import cn.com.fmsh.util.FM_Bytes;

import com.dalledor.qpos.sdk.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

public class BluetoothController {

    /**
     * The well-known Serial Port Profile UUID, passed to createRfcommSocketToServiceRecord in
     * ConnectThread.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final int STATE_NONE = 0;      // 未连接任何设备
    public static final int STATE_CONNECTING = 1;// 正在连接某设备
    public static final int STATE_CONNECTED = 2; // 已连接到某设备

    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothReceiver mBluetoothReceiver;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    private BluetoothDevice mConnectedDevice;
    /**
     * Written by setState from both caller and worker threads, and read under the controller's
     * lock in connect() and sendRequest().
     */
    private int mState;
    private ExecutorDelivery mExecutorDelivery;
    private BluetoothListener mBluetoothListener;
    private ResponseListener mResponseListener;

    public BluetoothController(Context context) {
        mContext = context;

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);                 // 蓝牙状态改变
        filter.addAction(BluetoothDevice.ACTION_FOUND);                          // 搜索到设备
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);             // 开始搜索
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);            // 结束搜索
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);             // 绑定状态改变

        mBluetoothReceiver = new BluetoothReceiver();
        // The receiver is live from construction on, so broadcasts can arrive before a listener is
        // set; destroy() unregisters it.
        mContext.registerReceiver(mBluetoothReceiver, filter);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // All connection-state, error and response callbacks go through the main looper, so
        // listeners run on the main thread whichever thread raised them.
        mExecutorDelivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));

        mState = STATE_NONE;
    }

    // 蓝牙状态监听、连接状态监听、错误监听
    public void setBluetoothListener(BluetoothListener listener) {
        mBluetoothListener = listener;
    }

    // 响应状态监听
    protected void setResponseListener(ResponseListener responseListener) {
        mResponseListener = responseListener;
    }

    // 打开蓝牙
    public boolean openBluetooth() {
        // Returns whether the adapter accepted the request to turn on; it returns true without a
        // call when the adapter is already on.
        if (!isEnabled()) return mBluetoothAdapter.enable();
        return true;
    }

    // 关闭蓝牙
    public boolean closeBluetooth() {
        if (isEnabled()) return mBluetoothAdapter.disable();
        return true;
    }

    // 蓝牙是否已打开
    public boolean isEnabled() {
        return mBluetoothAdapter.isEnabled();
    }

    // 蓝牙是否正在搜索
    public boolean isDiscovery() {
        return mBluetoothAdapter.isDiscovering();
    }

    // 获取全部已配对设备
    public Set<BluetoothDevice> getBondedDevices() {
        return mBluetoothAdapter.getBondedDevices();
    }

    // 开始搜索设备
    public boolean startDiscovery() {
        return mBluetoothAdapter.startDiscovery();
    }

    // 取消搜索设备
    public boolean cancelDiscovery() {
        // Returns true when no scan is running, so callers can use it before pairing or connecting
        // without checking first.
        if (isDiscovery()) return mBluetoothAdapter.cancelDiscovery();
        return true;
    }

    // 绑定设备
    public boolean createBond(BluetoothDevice device) {
        try {
            // Stops any running scan so it does not run alongside pairing.
            cancelDiscovery();
            // The BluetoothDevice method is found and called by reflection; it returns the boxed
            // Boolean result. Any reflection failure is printed and turns into false.
            Method method = device.getClass().getMethod("createBond");
            return (Boolean) method.invoke(device);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return false;
    }
    public boolean createBond(String mac) {
        // getRemoteDevice rejects a malformed MAC address with IllegalArgumentException, which is
        // not caught here.
        return createBond(mBluetoothAdapter.getRemoteDevice(mac));
    }

    // 取消配对
    public boolean removeBond(BluetoothDevice device) {
        try {
            cancelDiscovery();
            Logger.w("正在取消绑定 " + device.getName());
            Method removeBondMethod = device.getClass().getMethod("removeBond");
            return (Boolean) removeBondMethod.invoke(device);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return false;
    }
    public boolean removeBond(String mac) {
        return removeBond(mBluetoothAdapter.getRemoteDevice(mac));
    }

    public void connect(BluetoothDevice device) {
        synchronized (this) {
            // Only a connect already in progress is refused; a call while CONNECTED goes on, and
            // disconnect() below drops the current link first.
            if (mState == STATE_CONNECTING) return;
        }
        // disconnect() below closes any previous attempt or link before a new ConnectThread
        // replaces it.
        Logger.d("正在连接: " + device.getName());

        // 停止任何当前的连接线程
        disconnect();

        // 开始线程连接设备
        mConnectThread = new ConnectThread(device);
        // State moves to CONNECTING before the thread starts, so the thread's NONE on failure or
        // CONNECTED on success always comes after it.
        setState(device, STATE_CONNECTING);
        // From here, run() reports the outcome on its own thread; this method does not wait for
        // it.
        mConnectThread.start();
    }
    public void connect(String mac) {
        connect(mBluetoothAdapter.getRemoteDevice(mac));
    }

    /**
     * Closing each thread's socket ends its blocking connect or read. NONE is posted here only
     * when a link was complete. A cancelled attempt reports NONE itself: either connect() fails,
     * or run() finds it has been replaced.
     */
    public synchronized void disconnect() {
        if (mConnectThread  != null) {mConnectThread.cancel();  mConnectThread  = null;}
        if (mConnectedThread != null) {mConnectedThread.cancel(); mConnectedThread = null;}
        if (mConnectedDevice != null) {
            Logger.e("断开连接: " + mConnectedDevice.getName());
            setState(mConnectedDevice, STATE_NONE);
            mConnectedDevice = null;
        }
    }

    /**
     * A request sent while not CONNECTED is dropped with no error. The thread is read under the
     * lock but written to outside it, so a slow write does not hold the monitor.
     */
    protected void sendRequest(byte[] request) {
        ConnectedThread r;
        synchronized (this) {
            if (mState != STATE_CONNECTED) return;
            r = mConnectedThread;
        }
        r.write(request);
    }

    /**
     * A second call makes unregisterReceiver throw IllegalArgumentException, which is swallowed.
     */
    public void destroy() {
        try {
            cancelDiscovery();
            disconnect();
            mContext.unregisterReceiver(mBluetoothReceiver);
            mContext = null;
        } catch (IllegalArgumentException e) {
        }
    }

    public void setDebug(boolean debug) {
        Logger.setDebug(debug);
    }

    /**
     * Each change is posted in the order setState is called, so the listener sees CONNECTING
     * before the worker's NONE or CONNECTED.
     */
    private void setState(BluetoothDevice device, int state) {
        Logger.d("蓝牙连接状态: " + state);
        mState = state;
        mExecutorDelivery.postConnectStateChanged(mBluetoothListener, device, state);
    }

    /**
     * Runs on the main thread; each handled action is logged and then passed to the
     * BluetoothListener without filtering.
     */
    private class BluetoothReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF://蓝牙已关闭
                        Logger.w("蓝牙已关闭");
                        break;
                    case BluetoothAdapter.STATE_ON://蓝牙已打开
                        Logger.w("蓝牙已打开");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF://正在关闭蓝牙
                        Logger.w("正在关闭蓝牙");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON://正在打开蓝牙
                        Logger.w("正在打开蓝牙");
                        break;
                }
                mBluetoothListener.onStateChanged(state);
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {// 搜索发现设备
                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                short rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI); // 信号强度
                Logger.d("搜索到设备 " + device.getName() + ", RSSI:" + rssi);
                mBluetoothListener.onDeviceFound(device, rssi);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {// 开始搜索
                Logger.d("开始搜索蓝牙设备");
                mBluetoothListener.onDiscoveryStarted();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {// 搜索结束
                Logger.d("搜索蓝牙设备结束");
                mBluetoothListener.onDiscoveryFinished();
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {// 绑定状态改变
                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int state = intent.getExtras().getInt(BluetoothDevice.EXTRA_BOND_STATE);
                switch (state) {
                    case BluetoothDevice.BOND_NONE:
                        Logger.w("已取消绑定 " + device.getName());
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        Logger.w("正在绑定 " + device.getName());
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Logger.w("已绑定 " + device.getName());
                        break;
                }
                mBluetoothListener.onBondStateChanged(device, state);
            }
        }
    }


    /**
     * One connection attempt to one device; it ends either by handing its socket to a
     * ConnectedThread or by reporting NONE.
     */
    private class ConnectThread extends Thread {
        private BluetoothDevice mDevice;
        private BluetoothSocket mSocket;

        public ConnectThread(BluetoothDevice device) {
            mDevice = device;
            BluetoothSocket tmp = null;

            // 获取蓝牙Socket用于连接
            try {
                // On failure, error -1 is posted at once and mSocket stays null, which run()
                // checks.
                tmp = mDevice.createRfcommSocketToServiceRecord(MY_UUID);
            } catch (IOException e) {
                Logger.e("蓝牙Socket创建异常!");
                mExecutorDelivery.postError(mBluetoothListener, new QPosError(-1));
            }
            mSocket = tmp;
        }

        public void run() {

            // 停止蓝牙搜索
            cancelDiscovery();

            // No socket: error -1 was posted by the constructor; only the state goes back to NONE.
            if (mSocket == null) {
                setState(mDevice, STATE_NONE);
                return;
            }

            // 为蓝牙Socket建立连接
            try {
                // Blocks until the link is up or fails; cancel() from another thread closes the
                // socket, which makes this throw.
                mSocket.connect();
            } catch (IOException e) {
                // 关闭蓝牙Socket
                try {
                    mSocket.close();
                } catch (IOException e2) {
                    Logger.e("蓝牙Socket关闭异常!");
                }
                Logger.e("连接失败: " + mDevice.getName());
                setState(mDevice, STATE_NONE);
                // 发送连接失败消息
                mExecutorDelivery.postError(mBluetoothListener, new QPosError(-2));
                return;
            }

            // 重置连接线程
            synchronized (BluetoothController.this) {
                // disconnect() ran while connecting: this link is not taken up.
                if (mConnectThread != this) {
                    cancel();
                    setState(mDevice, STATE_NONE);
                    return;
                }
                // The handoff happens under the controller's lock, so a concurrent disconnect()
                // sees either this attempt or the new ConnectedThread, never neither.
                mConnectedDevice = mDevice;
                // The socket now belongs to the ConnectedThread, so a later disconnect() closes it
                // only through that thread.
                mConnectThread = null;

                // 开始连接线程
                mConnectedThread = new ConnectedThread(mDevice, mSocket);
                mConnectedThread.start();
                Logger.d("已连接: " + mDevice.getName());
                // CONNECTED is posted only after the reader has started, so a sendRequest() made
                // in response finds a running thread.
                setState(mDevice, STATE_CONNECTED);
            }
        }

        /**
         * Does nothing when socket creation failed.
         */
        public void cancel() {
            if (mSocket == null) return;
            try {
                mSocket.close();
            } catch (IOException e) {
                Logger.e("蓝牙Socket关闭异常!");
            }
        }
    }


    /**
     * Owns a connected socket and frames its input: bytes 1 and 2 of a packet hold a big-endian
     * body length, and the whole packet is that length plus 4.
     */
    private class ConnectedThread extends Thread {
        private static final int OPERATOR_CODE_LENGTH = 5;  // 操作码长度
        private static final int HEADER_LENGTH = 4;         // 头长度
        private BluetoothDevice mDevice;
        private BluetoothSocket mSocket;
        private InputStream mInStream;
        private OutputStream mOutStream;
        /**
         * Holds bytes received but not yet posted, including the start of any packet that follows
         * a complete one.
         */
        private ByteArrayOutputStream baos;
        private boolean mIsReading = false; // 是否正在读取

        public ConnectedThread(BluetoothDevice device, BluetoothSocket socket) {
            mDevice = device;
            mSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // 获取蓝牙Socket的输入/输出流
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
                baos = new ByteArrayOutputStream();
            } catch (IOException e) {
                Logger.e("蓝牙Socket未创建!");
            }

            mInStream = tmpIn;
            mOutStream = tmpOut;
        }

        public void run() {
            // At most 100 bytes per read, so longer packets are built up over several reads.
            byte[] buffer = new byte[100];
            int bytes = 0;
            // 一直监听输入流
            while (true) {
                try {
                    // Chunks accumulate until checkPacketsLength sees a complete packet; bytes kept
                    // from the last read are checked before reading more.
                    while (!checkPacketsLength(baos.toByteArray())
                            && (bytes = mInStream.read(buffer)) != -1) {
                        mIsReading = true;
                        baos.write(buffer, 0, bytes);
                    }
                    // End of stream: the device closed its side, which ends the link as below.
                    if (bytes == -1) throw new IOException("end of stream");
                    byte[] packets = baos.toByteArray();
                    // Same formula as checkPacketsLength: with packets[1] = 0x01 and packets[2] =
                    // 0x02, the length is 4 + 256 + 2 = 262 bytes.
                    int length = HEADER_LENGTH + (packets[1] & 0xff) * 256 + (packets[2] & 0xff);
                    // Packets carry card and PIN data, so only their size is logged.
                    Logger.d("readData length = " + length);
                    // Only the first packet is posted; the bytes after it begin the next one and
                    // stay in baos.
                    mExecutorDelivery.postResponse(mResponseListener, Arrays.copyOf(packets, length));
                    baos.reset();
                    // For example, 270 bytes buffered with a 262-byte packet leaves 8 bytes, which
                    // are checked on the next pass before any new read.
                    baos.write(packets, length, packets.length - length);
                } catch (IOException e) {
                    Logger.e(mDevice.getName() + " connection was lost");
                    // Closes the socket and reports NONE, unless disconnect() already ended this
                    // link.
                    synchronized (BluetoothController.this) {
                        if (mConnectedThread == this) disconnect();
                    }
                    // After the link is lost, the loop and the thread end.
                    break;
                } finally {
                    mIsReading = false;
                }
            }
        }
        /**
         * Runs on the caller's thread. Write errors are only logged; a broken link is reported
         * when the reader's read fails.
         */
        public void write(byte[] request) {
            try {
                Logger.d("writeData length = " + request.length);
                mOutStream.write(request);
            } catch (IOException e) {
                Logger.e("蓝牙发送数据异常!");
            }
        }
        /**
         * The reader then fails its blocked read and exits without calling disconnect() again,
         * since it is no longer mConnectedThread.
         */
        public void cancel() {
            try {
                mSocket.close();
            } catch (IOException e) {
                Logger.e("蓝牙Socket关闭异常!");
            }
        }

        // 判断数组长度是否完整，完整返回true
        public boolean checkPacketsLength(byte[] packets) {
            // A buffer shorter than 9 bytes never counts as complete, even when its header names a
            // shorter packet.
            if (packets == null || packets.length < OPERATOR_CODE_LENGTH + HEADER_LENGTH) return false;
            int length = HEADER_LENGTH +
                    (packets[OPERATOR_CODE_LENGTH - 4] & 0xff) * 256 +
                    (packets[OPERATOR_CODE_LENGTH - 3] & 0xff);
            // True once the whole packet is there; bytes beyond it belong to the next packet.
            return packets.length >= length;
        }
    }
}
