/*
 * Drives a card reader through the Bluetooth controller it extends. Each public request wraps a
 * command code from Instruct and a payload built from hex into a packet and sends it. Replies come
 * back asynchronously to mResponseListener, which checks the status byte and cuts out the command
 * and payload. dispatchData then routes them to a handler that parses the payload and calls the
 * matching QPosListener callback. Bad arguments and parse failures go to onError instead.
 * setQPosListener must run before any request, because these paths call the listener without a
 * null check.
 */
package com.dalledor.qpos.hdsy.api;

import android.content.Context;
import android.util.Base64;

import cn.com.fmsh.util.FM_Bytes;

import com.dalledor.qpos.sdk.BluetoothController;
import com.dalledor.qpos.sdk.QPosError;
import com.dalledor.qpos.sdk.ResponseListener;
import com.dalledor.qpos.sdk.utils.PacketsUtils;
import com.dalledor.qpos.sdk.utils.Utils;

import java.util.regex.Pattern;

public class QPosManager extends BluetoothController {
    private static QPosManager mQPosManager;
    private QPosListener mQPosListener;

    private ResponseListener mResponseListener = new ResponseListener() {
        @Override
        public void onResponse(byte[] response) {
            // Response layout used here: bytes 4-5 echo the command, byte 6 is a status where 0
            // means success, bytes 7-8 hold the payload length, and the payload starts at byte 9.
            // Any other status is passed straight to onError as the error code.
            int respCode = response[6];
            if (respCode == 0x00) {

                byte[] lenBytes = new byte[2];
                System.arraycopy(response, 7, lenBytes, 0, 2);
                byte[] data = new byte[FM_Bytes.bytesToInt(lenBytes)];
                System.arraycopy(response, 9, data, 0, data.length);

                byte[] cmd = new byte[2];
                System.arraycopy(response, 4, cmd, 0, 2);

                dispatchData(cmd, data);

            } else {
                mQPosListener.onError(new QPosError(respCode));
            }
        }
    };

    private QPosManager(Context context) {
        super(context);
        setResponseListener(mResponseListener);
    }

    /**
     * Creates one shared instance on first use. Later calls ignore their context and return that
     * instance until destroy clears it.
     */
    public static QPosManager getInstance(Context context) {
        if (mQPosManager == null) {
            mQPosManager = new QPosManager(context);
        }
        return mQPosManager;
    }

    /**
     * The same object is registered as the base class's Bluetooth listener and as the target of
     * the command callbacks.
     */
    public void setQPosListener(QPosListener listener) {
        super.setBluetoothListener(listener);
        this.mQPosListener = listener;
    }

    @Override
    public void destroy() {
        super.destroy();
        mQPosManager = null;
        mQPosListener = null;
    }

    @Override
    public void setDebug(boolean debug) {
        super.setDebug(debug);
        Logger.setDebug(debug);
    }

    /**
     * 获取设备信息<br />
     * callback:{@link onGetDeviceInfo}
     */
    public void getDeviceInfo() {
        sendRequest(PacketsUtils.encapsulatePackets(Instruct.GET_DEVICEID, null));
    }

    /**
     * 签到
     *
     * @param pinKey PINKey密文
     * @param macKey MACKey
     * @param tckKey TCKKey
     */
    public void signIn(String pinKey, String macKey, String tckKey) {
        // Each key must be exactly 48 hex characters (24 bytes). The three are joined into 144
        // characters and sent as a 72-byte payload. Any other length reports error -6 without
        // sending.
        if (pinKey.length() == 48 && macKey.length() == 48 && tckKey.length() == 48) {
            sendRequest(PacketsUtils.encapsulatePackets(Instruct.SIGN_IN,
                    FM_Bytes.hexStringToBytes(pinKey + macKey + tckKey)));
        } else {
            mQPosListener.onError(new QPosError(-6));
        }
    }

    /**
     * 激活初始化<br />
     * callback:{@link onActTerminal}
     */
    public void actTerminal() {
        sendRequest(PacketsUtils.encapsulatePackets(Instruct.ACT_TERMINAL, null));
    }

    /**
     * 激活验证结果通知
     *
     * @param mac2 Base64格式
     */
    public void actTerminalResultNotify(String mac2) {
        // mac2 is Base64 of ASCII hex text, the reverse of how handleActTerminal builds mac1. For
        // the text "A1", decoding gives bytes 0x41 0x31, bytesToHexString gives "4131", and
        // hexToAscii restores "A1".
        String mac2Hex = Utils.hexToAscii(FM_Bytes.bytesToHexString(Base64.decode(mac2.getBytes(), Base64.DEFAULT)));
        // The prefix is the byte count, half the hex length (2 for "A1B2"), formatted with width
        // 4.
        String mac2Len = Utils.getHexStringLength(mac2Hex.length() / 2, 4, false);
        sendRequest(PacketsUtils.encapsulatePackets(Instruct.ACT_TERMINAL_RESULT_NOTIFY, FM_Bytes.hexStringToBytes(mac2Len + mac2Hex)));
    }

    /**
     * 开始磁条卡/IC卡交易<br />
     * callback:{@link onMagneticTrade},{@link onICCardTrade}
     *
     * @param amount    交易金额，最长12位
     * @param date      交易日期，12位
     * @param tradeMode 0、1 或 2，分别以 00、01、02 发送
     */
    public void doTrade(String amount, String date, int tradeMode) {
        // The date must be exactly 12 hex digits, which become the 6 bytes announced by the "06"
        // before it.
        if (amount.length() <= 12 && date.length() == 12) {
            // Only modes 0, 1 and 2 are accepted. Any other mode reports error -7 and sends
            // nothing.
            String modeCode = null;
            if (tradeMode == 0) {
                modeCode = "00";
            } else if (tradeMode == 1) {
                modeCode = "01";
            } else if (tradeMode == 2) {
                modeCode = "02";
            } else {
                mQPosListener.onError(new QPosError(-7));
                return;
            }
            String amountLen = Utils.getHexStringLength(amount.length(), 2, false);
            // The fields go in this order: the amount's ASCII bytes after "00" and their count,
            // the date after "06", and the one-byte mode after "01". For amount "100" and mode 1,
            // the amount field carries 3 bytes and the payload ends in 01 01.
            String data = "00" + amountLen + Utils.asciiToHex(amount)
                    + "06" + date
                    + "01" + modeCode;
            sendRequest(PacketsUtils.encapsulatePackets(Instruct.DO_TRADE, FM_Bytes.hexStringToBytes(data)));
        } else {
            mQPosListener.onError(new QPosError(-6));
        }
    }

    /**
     * 取消刷卡
     */
    public void cancelSwipeCard() {
        // The payload is the single byte 0xFF.
        sendRequest(PacketsUtils.encapsulatePackets(Instruct.CANCEL_SWIPECARD, new byte[]{-0x01}));
    }

    /**
     * 计算mac值
     *
     * @param macSrc mac源串
     */
    public void getMac(String macSrc) {
        // macSrc must already be hex; "0102AB" is sent as 3 bytes after a length of 3.
        String len = Utils.getHexStringLength(macSrc.length() / 2, 4, false);
        sendRequest(PacketsUtils.encapsulatePackets(Instruct.GET_MAC, FM_Bytes.hexStringToBytes(len + macSrc)));
    }

    /**
     * Two fields, each a one-byte length followed by that many bytes: the device id, returned as
     * hex, and the batch number, returned as text.
     */
    private void handleGetDeviceInfo(byte[] data) throws Exception {
        int index = 0;

        int termSnLength = data[index++];
        final byte[] termSn = new byte[termSnLength];
        System.arraycopy(data, index, termSn, 0, termSn.length);
        index += termSn.length;

        int termBnLenth = data[index++];
        final byte[] termBn = new byte[termBnLenth];
        System.arraycopy(data, index, termBn, 0, termBn.length);

        //Log info start
        Logger.d("==========设备信息==========");
        Logger.d("设备ID = " + FM_Bytes.bytesToHexString(termSn));
        Logger.d("批次号 = " + Utils.hexToAscii(FM_Bytes.bytesToHexString(termBn)));
        Logger.d("==========设备信息==========");
        //Log info end

        mQPosListener.onGetDeviceInfo(FM_Bytes.bytesToHexString(termSn),
                Utils.hexToAscii(FM_Bytes.bytesToHexString(termBn)));
    }

    private void handleSignIn() {
        Logger.d("签到成功");
        mQPosListener.onSignIn();
    }

    private void handleActTerminal(byte[] data) {
        int index = 0;
        int mac1Len = data[index++];
        byte[] mac1 = new byte[mac1Len];
        System.arraycopy(data, index, mac1, 0, mac1.length);
        // mac1 is Base64 of its hex text, not of the raw bytes. Base64.DEFAULT inserts line
        // breaks, so trim and the whitespace pattern remove them.
        String mac1Base64 = new String(Base64.encode(FM_Bytes.bytesToHexString(mac1).getBytes(), Base64.DEFAULT)).trim();
        String regEx = "\\s*|\t|\r|\n";
        Pattern p = Pattern.compile(regEx);
        mac1Base64 = p.matcher(mac1Base64).replaceAll("");

        //Log info start
        Logger.d("==========激活初始化==========");
        Logger.d("mac1 = " + FM_Bytes.bytesToHexString(mac1));
        Logger.d("mac1Base64 = " + mac1Base64);
        Logger.d("==========激活初始化==========");
        //Log info end

        mQPosListener.onActTerminal(mac1Base64);
    }

    private void handleActTerminalResultNotify() {
        Logger.d("激活验证结果成功");
        mQPosListener.onActTerminalResultNotify();
    }

    /**
     * A one-byte PIN length and the PIN come first. The next length decides the branch: a nonzero
     * track 2 length means a magnetic stripe card, and zero means a chip card with a different
     * layout.
     */
    private void handleDoTrade(byte[] data) {
        int index = 0;

        int pinLen = data[index++];
        byte[] pin = new byte[pinLen];
        System.arraycopy(data, index, pin, 0, pin.length);
        index += pinLen;

        int track2Len = data[index++];
        if (track2Len != 0x00) {
            byte[] track2 = new byte[track2Len];
            System.arraycopy(data, index, track2, 0, track2.length);
            index += track2Len;

            int track3Len = data[index++];
            if (track3Len != 0x00) {
                byte[] track3 = new byte[track3Len];
                System.arraycopy(data, index, track3, 0, track3.length);
                index += track3Len;

                // Four bytes are skipped, then the card number follows as a one-byte length and
                // ASCII bytes.
                index += 4;
                int cardNoLen = data[index];
                byte[] cardNo = new byte[cardNoLen];
                index++;
                System.arraycopy(data, index, cardNo, 0, cardNo.length);

                //Log info start
                Logger.d("==========磁条卡交易==========");
                Logger.d("pin密文长度 = " + pin.length);
                // Every character that still has four characters after it becomes "*", so
                // "1234567890" is logged as "******7890".
                Logger.d("卡号 = " + Utils.hexToAscii(FM_Bytes.bytesToHexString(cardNo)).replaceAll(".(?=.{4})", "*"));
                Logger.d("二磁长度 = " + track2.length);
                Logger.d("三磁长度 = " + track3.length);
                Logger.d("==========磁条卡交易==========");
                //Log info end

                mQPosListener.onMagneticTrade(FM_Bytes.bytesToHexString(pin),
                        Utils.hexToAscii(FM_Bytes.bytesToHexString(cardNo)),
                        FM_Bytes.bytesToHexString(track2), FM_Bytes.bytesToHexString(track3));
            } else {
                // Without track 3, the same skip and card number layout follow, and track3 is
                // reported as an empty string.
                index += 4;
                int cardNoLen = data[index];
                byte[] cardNo = new byte[cardNoLen];
                index++;
                System.arraycopy(data, index, cardNo, 0, cardNo.length);

                //Log info start
                Logger.d("==========磁条卡交易==========");
                Logger.d("pin密文长度 = " + pin.length);
                Logger.d("卡号 = " + Utils.hexToAscii(FM_Bytes.bytesToHexString(cardNo)).replaceAll(".(?=.{4})", "*"));
                Logger.d("二磁长度 = " + track2.length);
                Logger.d("==========磁条卡交易==========");
                //Log info end

                mQPosListener.onMagneticTrade(FM_Bytes.bytesToHexString(pin),
                        Utils.hexToAscii(FM_Bytes.bytesToHexString(cardNo)),
                        FM_Bytes.bytesToHexString(track2), "");
            }
        } else {
            // One byte is skipped, then a two-byte length is read. Only data55Len - 4 bytes are
            // kept while index moves past all data55Len, so a length of 100 keeps 96 bytes.
            index++;
            int data55Len = FM_Bytes.bytesToInt(new byte[]{data[index], data[index + 1]});
            index += 2;
            byte[] data55 = new byte[data55Len - 4];
            System.arraycopy(data, index, data55, 0, data55.length);
            index += data55Len;

            // Next come a one-byte length and the TLV block, then four skipped bytes, a 3-byte
            // validity period and the length-prefixed card number.
            int iccTlvLen = data[index];
            index++;
            byte[] iccTlv = new byte[iccTlvLen];
            System.arraycopy(data, index, iccTlv, 0, iccTlv.length);

            index += iccTlvLen + 4;
            byte[] cardValidPeriod = new byte[3];
            System.arraycopy(data, index, cardValidPeriod, 0, cardValidPeriod.length);
            index += cardValidPeriod.length;

            int cardNoLen = data[index];
            byte[] cardNo = new byte[cardNoLen];
            index++;
            System.arraycopy(data, index, cardNo, 0, cardNo.length);

            // The TLV block is read in a fixed order: a one-byte tag, length and value; a two-byte
            // tag, length and card sequence; then a one-byte tag, length and track 2. With a first
            // length of 8, the sequence length sits at 12 = 1 + 8 + 1 + 2.
            index = 1;
            int firstTlvLen = iccTlv[index];
            index += firstTlvLen + 1 + 2;
            int cardSeqLen = iccTlv[index];
            index++;
            byte[] cardSeq = new byte[cardSeqLen];
            System.arraycopy(iccTlv, index, cardSeq, 0, cardSeq.length);
            // The +1 steps over the one byte before the track 2 length.
            index += cardSeq.length + 1;

            track2Len = iccTlv[index];
            index++;
            byte[] track2 = new byte[track2Len];
            System.arraycopy(iccTlv, index, track2, 0, track2.length);

            //Log info start
            Logger.d("==========IC卡交易==========");
            Logger.d("pin密文长度 = " + pin.length);
            Logger.d("55域数据 = " + FM_Bytes.bytesToHexString(data55));
            Logger.d("卡有效期 = " + FM_Bytes.bytesToHexString(cardValidPeriod));
            Logger.d("卡号 = " + Utils.hexToAscii(FM_Bytes.bytesToHexString(cardNo)).replaceAll(".(?=.{4})", "*"));
            Logger.d("IC卡序列号 = " + FM_Bytes.bytesToHexString(cardSeq));
            Logger.d("二磁等效数据长度 = " + track2.length);
            Logger.d("==========IC卡交易==========");
            //Log info end

            mQPosListener.onICCardTrade(FM_Bytes.bytesToHexString(pin), FM_Bytes.bytesToHexString(data55),
                    FM_Bytes.bytesToHexString(cardValidPeriod), Utils.hexToAscii(FM_Bytes.bytesToHexString(cardNo)),
                    FM_Bytes.bytesToHexString(cardSeq), FM_Bytes.bytesToHexString(track2));
        }
    }

    /**
     * A successful cancel has no callback, so its response ends here.
     */
    private void handleCancelSwipeCard() {

    }

    private void handleGetMac(byte[] data) {
        // A one-byte length followed by the MAC, which is returned as hex.
        int macLen = data[0];
        byte[] mac = new byte[macLen];
        System.arraycopy(data, 1, mac, 0, mac.length);

        //Log info start
        Logger.d("==========MAC值计算==========");
        Logger.d("mac = " + FM_Bytes.bytesToHexString(mac));
        Logger.d("==========MAC值计算==========");
        //Log info end

        mQPosListener.onGetMac(FM_Bytes.bytesToHexString(mac));
    }

    /**
     * Both command bytes are compared against each Instruct code, and an unknown command is
     * ignored. Any exception while parsing, such as reading past a short payload, is printed and
     * reported as error -5.
     */
    private void dispatchData(byte[] cmd, byte[] data) {
        try {
            if (cmd[0] == Instruct.GET_DEVICEID[0] && cmd[1] == Instruct.GET_DEVICEID[1]) {
                handleGetDeviceInfo(data);

            } else if (cmd[0] == Instruct.SIGN_IN[0] && cmd[1] == Instruct.SIGN_IN[1]) {
                handleSignIn();
            } else if (cmd[0] == Instruct.DO_TRADE[0] && cmd[1] == Instruct.DO_TRADE[1]) {
                handleDoTrade(data);
            } else if (cmd[0] == Instruct.CANCEL_SWIPECARD[0]
                    && cmd[1] == Instruct.CANCEL_SWIPECARD[1]) {
                handleCancelSwipeCard();
            } else if (cmd[0] == Instruct.GET_MAC[0] && cmd[1] == Instruct.GET_MAC[1]) {
                handleGetMac(data);
            } else if (cmd[0] == Instruct.ACT_TERMINAL[0] && cmd[1] == Instruct.ACT_TERMINAL[1]) {
                handleActTerminal(data);
            } else if (cmd[0] == Instruct.ACT_TERMINAL_RESULT_NOTIFY[0]
                    && cmd[1] == Instruct.ACT_TERMINAL_RESULT_NOTIFY[1]) {
                handleActTerminalResultNotify();
            }

        } catch (Exception e) {
            e.printStackTrace();
            mQPosListener.onError(new QPosError(-5));
        }
    }
}
