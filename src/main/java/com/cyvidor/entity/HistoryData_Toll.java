/*
 * Serializable holder for the detail of a toll order: card and serial numbers, the rate, a
 * platform serial, the fee and the amount, all as strings.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * Title: HistoryData_Toll.java
 * Description: 高速过路
 */
public class HistoryData_Toll  implements Serializable{
	private String cardno;//交易卡序号
	/**
	 * serial and collid are two separate numbers, and this class never copies one into the other.
	 */
	private String serial;//交易流水号
	private String rate;//业务费率
	private String collid;//平台流水号
	/**
	 * charge is stored as given and is not computed from rate and realmoney, so the three values
	 * can disagree if they are set separately.
	 */
	private String charge;//手续费
	private String realmoney;//交易金额

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getCollid() {
		return collid;
	}

	public void setCollid(String collid) {
		this.collid = collid;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getRealmoney() {
		return realmoney;
	}

	public void setRealmoney(String realmoney) {
		this.realmoney = realmoney;
	}
}
