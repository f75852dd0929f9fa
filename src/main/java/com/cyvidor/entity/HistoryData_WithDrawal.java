/*
 * Serializable holder for the detail of a withdrawal: serial number, issuing bank, card number and
 * the amount received, all as strings.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * HistoryData_WithDrawal
 *
 */
public class HistoryData_WithDrawal  implements Serializable{
	private String wdSerial;//提现流水号
	private String wdCardIssuers;//提现卡发卡行
	/**
	 * The card number is kept as a string, so leading zeros and the full length survive.
	 */
	private String wdCard;//提现银行卡号
	/**
	 * wdActualAmount is stored as given, and no fee is deducted in this class.
	 */
	private String wdActualAmount;//实际到账金额

	public String getWdSerial() {
		return wdSerial;
	}

	public void setWdSerial(String wdSerial) {
		this.wdSerial = wdSerial;
	}

	public String getWdCardIssuers() {
		return wdCardIssuers;
	}

	public void setWdCardIssuers(String wdCardIssuers) {
		this.wdCardIssuers = wdCardIssuers;
	}

	public String getWdCard() {
		return wdCard;
	}

	public void setWdCard(String wdCard) {
		this.wdCard = wdCard;
	}

	public String getWdActualAmount() {
		return wdActualAmount;
	}

	public void setWdActualAmount(String wdActualAmount) {
		this.wdActualAmount = wdActualAmount;
	}
}
