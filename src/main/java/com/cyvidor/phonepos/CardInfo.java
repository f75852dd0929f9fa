/*
 * Carries the card, terminal and user data for one POS request as plain string properties with no
 * logic: each setter stores its argument as given, null included, and each getter returns it
 * unchanged, so any formatting, padding or validation is up to the code that fills or reads the
 * object.
 */
package com.cyvidor.phonepos;

public class CardInfo {
	private String cardnum; //主账号
	private String pinblock; //密码

	private String cardExpire; //卡有效期
	private String seriaNo; //系統流水號
	private String data55; //55域數據
	private String track2; //磁條01數據
	private String track3; //磁條02數據

	private String mac; //mac加密

	private String posno; //商家编码
	private String termBn; //终端编号
	/**
	 * Held as a string, so no numeric range or format is enforced here; a caller that parses it
	 * must handle a non-numeric or null value.
	 */
	private String money; //金额(分)

	/**
	 * Stored as a string, although its codes 1 to 4 line up with the int constants in DeviceCODE;
	 * comparing it with one of those constants needs a conversion first.
	 */
	private String postype;//(1)刷卡,(2)signkey,(3)posnum,(4)公钥.

	public String getPinblock() {
		return pinblock;
	}

	public void setPinblock(String pinblock) {
		this.pinblock = pinblock;
	}

	public String getCardnum() {
		return cardnum;
	}

	public void setCardnum(String cardnum) {
		this.cardnum = cardnum;
	}

	public String getTrack2() {
		return track2;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public String getTrack3() {
		return track3;
	}

	public void setTrack3(String track3) {
		this.track3 = track3;
	}

	public String getData55() {
		return data55;
	}

	public void setData55(String data55) {
		this.data55 = data55;
	}

	public String getSeriaNo() {
		return seriaNo;
	}

	public void setSeriaNo(String seriaNo) {
		this.seriaNo = seriaNo;
	}

	public String getCardExpire() {
		return cardExpire;
	}

	public void setCardExpire(String cardExpire) {
		this.cardExpire = cardExpire;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getPosno() {
		return posno;
	}

	public void setPosno(String posno) {
		this.posno = posno;
	}

	public String getTermBn() {
		return termBn;
	}

	public void setTermBn(String termBn) {
		this.termBn = termBn;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	private String phoneNum;

	private String repayNum;

	private String QQNum;

	private String userno;
     public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getRepayNum() {
		return repayNum;
	}

	public void setRepayNum(String repayNum) {
		this.repayNum = repayNum;
	}

	public String getQQNum() {
		return QQNum;
	}

	/**
	 * The parameter's casing differs from the field's, so the bare name on the next line already
	 * refers to the field and needs no this.
	 */
	public void setQQNum(String qQNum) {
		QQNum = qQNum;
	}

	public String getUserno() {
		return userno;
	}

	public void setUserno(String userno) {
		this.userno = userno;
	}

	public String getPostype() {
		return postype;
	}

	public void setPostype(String postype) {
		this.postype = postype;
	}

}
