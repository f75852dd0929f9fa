/*
 * Takes a pushed repayment card's bank and card number through setters only.
 */
package com.cyvidor.entity;

/**
 * Description: 推送的还卡信息
 */
public class PushRePayCard {
	private String bank;// 银行
	private String creditno;// 信用卡号

	public void setBank(String bank) {
		this.bank = bank;
	}

	public void setCreditno(String creditno) {
		this.creditno = creditno;
	}
}
