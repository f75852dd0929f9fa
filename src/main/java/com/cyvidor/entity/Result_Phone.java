/*
 * Holds the outcome of a phone top-up as six strings: target number, amount, carrier, POS number,
 * card number and top-up time. Values are kept exactly as set, with no parsing of the amount or
 * the time, and each getter returns null until its setter runs. Being Serializable, a filled
 * instance can pass to another screen as one object.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * Description: 手机充值返回的结果
 */
public class Result_Phone implements Serializable {
	private String phone;// 充值手机号
	private String money;// 充值金额
	private String operator;// 运营商
	private String posno;// pos编号
	private String cardno;// 卡号
	private String topupdate;// 充值时间

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getPosno() {
		return posno;
	}

	public void setPosno(String posno) {
		this.posno = posno;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getTopupdate() {
		return topupdate;
	}

	public void setTopupdate(String topupdate) {
		this.topupdate = topupdate;
	}
}
