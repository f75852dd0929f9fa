/*
 * Two-byte command codes. QPosManager sends one with each request and matches bytes 4 and 5 of
 * every response against them to pick a handler.
 */
package com.dalledor.qpos.hdsy.api;

public class Instruct {
    public static final byte[] GET_DEVICEID = new byte[] { 0x02, 0x0d };
    public static final byte[] SIGN_IN = new byte[] { 0x0d, 0x0f };

    public static final byte[] ACT_TERMINAL = new byte[] { 0x02, 0x0b };
    public static final byte[] ACT_TERMINAL_RESULT_NOTIFY = new byte[] { 0x02, 0x0c };

    public static final byte[] DO_TRADE = new byte[] { 0x02, 0x08 };
    public static final byte[] CANCEL_SWIPECARD = new byte[] { 0x02, -0x78 };

    public static final byte[] GET_MAC = new byte[] { 0x02, 0x0a };
}
