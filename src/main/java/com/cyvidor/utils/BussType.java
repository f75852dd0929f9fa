package com.cyvidor.utils;

/**
 * 业务分类
 */
public class BussType {

	/**
	 * 余额查询
	 */
	public static final String DATA_BALANCEQUERY = "HC001";
	/**
	 * 过路费
	 */
	public static final String DATA_TOLL = "HC002";
	/**
	 * 话费充值
	 */
	public static final String DATA_PHONEPAY = "HC003";
	/**
	 * 转账
	 */
	public static final String DATA_TRANSFER = "HC004";
	/**
	 * 信用卡还款
	 */
	public static final String DATA_CREDITCARD = "HC005";
	/**
	 * 取暖费
	 */
	public static final String DATA_HEATING = "HC006";
	/**
	 * 提现
	 */
	public static final String DATA_WITHDRAWAL = "HC007";
	/**
	 * 流水查询
	 */
	public static final String DATA_ACCOUNT = "HC008";
	/**
	 * q币充值
	 */
	public static final String DATA_QCOINS = "HC009";

}
