/*
 * Serializable holder for the detail of a credit card repayment: the credit card, the paying card,
 * the issuing bank, the serial and the reminder, as five strings.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * HistoryData_creditpay
 *
 */
public class HistoryData_creditpay implements Serializable{
	private String creditcard;// 信用卡号
	/**
	 * cdcard is separate from creditcard, and this class never compares the two.
	 */
	private String cdcard;// 提现银行卡
	private String issuing;// 发卡行
	private String serial;// 交易流水号
	/**
	 * remind is text, and no date parsing or scheduling happens here.
	 */
	private String remind;//还款日提醒
	
	public String getCreditcard() {
		return creditcard;
	}
	public void setCreditcard(String creditcard) {
		this.creditcard = creditcard;
	}
	public String getCdcard() {
		return cdcard;
	}
	public void setCdcard(String cdcard) {
		this.cdcard = cdcard;
	}
	public String getIssuing() {
		return issuing;
	}
	public void setIssuing(String issuing) {
		this.issuing = issuing;
	}
	public String getSerial() {
		return serial;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	public String getRemind() {
		return remind;
	}
	public void setRemind(String remind) {
		this.remind = remind;
	}
	
}
