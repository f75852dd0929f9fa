/*
 * Holds the outcome of a scan-to-collect payment as fourteen strings, among them card, amount,
 * time, serial, merchant details, return code, bank data, POS number, merchant phone and the
 * collection record id. Each value is stored exactly as set, so amounts and dates stay in their
 * received text form and getters return null until filled. Being Serializable, the result can be
 * passed to another screen whole.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * Description: 扫一扫收款返回的结果
 */
public class Result_collection implements Serializable {
	private String cardno;// 卡号
	private String money;// 金额
	private String chargetime;// 日期
	private String serial;// 流水号
	private String dmnum;// 商户编号
	private String businessname;// 商品描述
	private String businesstype;// 交易类型
	/**
	 * businessno and dmnum share the same field note but are two separate fields, each set and
	 * read on its own.
	 */
	private String businessno;// 商户编号
	/**
	 * code is a plain string; nothing here interprets which values mean success.
	 */
	private String code;// 返回编号
	private String bank;// 银行卡
	private String bankdate;// 银行日期
	private String posno;// pos编号
	private String phone;// 商户手机号
	private String colid;// 收款记录id

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getChargetime() {
		return chargetime;
	}

	public void setChargetime(String chargetime) {
		this.chargetime = chargetime;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getDmnum() {
		return dmnum;
	}

	public void setDmnum(String dmnum) {
		this.dmnum = dmnum;
	}

	public String getBusinessname() {
		return businessname;
	}

	public void setBusinessname(String businessname) {
		this.businessname = businessname;
	}

	public String getBusinesstype() {
		return businesstype;
	}

	public void setBusinesstype(String businesstype) {
		this.businesstype = businesstype;
	}

	public String getBusinessno() {
		return businessno;
	}

	public void setBusinessno(String businessno) {
		this.businessno = businessno;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBankdate() {
		return bankdate;
	}

	public void setBankdate(String bankdate) {
		this.bankdate = bankdate;
	}

	/**
	 * posno and phone are set-only in this class; every other field also has a getter.
	 */
	public void setPosno(String posno) {
		this.posno = posno;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getColid() {
		return colid;
	}

	public void setColid(String colid) {
		this.colid = colid;
	}
}
