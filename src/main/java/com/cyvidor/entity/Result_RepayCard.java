/*
 * Holds the outcome of a credit card repayment as eleven strings: merchant name and number, POS
 * number, amount, paying card, serial, payment time, due date, credit card number, status and
 * transaction type. Every value is stored exactly as set, with no parsing of amounts or dates.
 * Being Serializable, a filled result can be passed to another screen as one object.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * Description: 信用卡还款返回的结果
 */
public class Result_RepayCard implements Serializable {
	private String businessname;// 商户名称
	private String dmnum;// 商户编号
	private String posno;// pos编号
	private String money;// 还款金额
	private String cardno;// 卡号
	private String serial;// 流水号
	private String paydate;// 还款时间
	/**
	 * remind is a separate field from paydate and is not derived from it; each is set on its own.
	 */
	private String remind;// 还款日期
	private String creditcardno;// 信用卡号
	private String status;// 状态
	private String businesstype;// 交易类型

	public String getBusinessname() {
		return businessname;
	}

	public void setBusinessname(String businessname) {
		this.businessname = businessname;
	}

	public String getDmnum() {
		return dmnum;
	}

	public void setDmnum(String dmnum) {
		this.dmnum = dmnum;
	}

	public String getPosno() {
		return posno;
	}

	public void setPosno(String posno) {
		this.posno = posno;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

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

	public String getPaydate() {
		return paydate;
	}

	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

	/**
	 * remind, creditcardno, status and businesstype are set-only here; getters exist just for the
	 * first seven fields.
	 */
	public void setRemind(String remind) {
		this.remind = remind;
	}

	public void setCreditcardno(String creditcardno) {
		this.creditcardno = creditcardno;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setBusinesstype(String businesstype) {
		this.businesstype = businesstype;
	}
}
