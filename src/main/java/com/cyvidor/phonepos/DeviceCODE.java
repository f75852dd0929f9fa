/*
 * Names four int request codes, 0x01 to 0x04, as shared static constants, with no instance state.
 */
package com.cyvidor.phonepos;

public class DeviceCODE {
	/**
	 * 刷卡
	 */
	public final static int swipecard = 0x01;
	
	/**
	 * 签到，下载密钥,泰国上传签名
	 */
	public final static int signKey = 0x02;
	/**
	 * 获取pos关键信息
	 */
	public final static int getPosnum = 0x03;
	/**
	 * 获取公钥
	 */
	public final static int getCard = 0x04;


}
