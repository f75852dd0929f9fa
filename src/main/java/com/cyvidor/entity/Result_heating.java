/*
 * Holds the account figures returned by a heating query together with the details of a payment
 * against that account, as one serializable bean of strings. The first block matches
 * QueryHeatingEntity's account fields, except that the account number is householdno here rather
 * than userno, so a name-based copy between the two classes skips it. No field is computed from
 * another: totals such as usersummoney and money are stored as received and never recomputed.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * Description: 供热返回的结果
 */
public class Result_heating implements Serializable{
	private String householdno;// 户号
	
	private String username;// 用户姓名
	
	private String useraddress;// 用户地址
	
	private String userarea;// 面积
	
	private String userprice;// 计费单价
	
	private String userannualmoney;// 年需缴费
	
	private String userpayingmoney;// 本期应缴
	
	private String useroverduemoney;// 往期欠费
	
	private String userowemoney;// 双位单体欠费
	
	private String usersummoney;// 总计欠费
	
	private String userheating;
	
	
	/**
	 * Separate from usersummoney; the class does not compare the paid total with the amount owed.
	 */
	private String money;//交易总金额
	
	
	private String serial; //交易流水号
	
	private String payname;// 缴费人
	
	/**
	 * Status and time are plain strings with no fixed format enforced, so a date is returned in
	 * whatever layout it was set with.
	 */
	private String status;// 交易状态
	
	private String paydate;// 交易时间
	
	
	/**
	 * Card number and phone stay as text, so leading zeros and digit count are kept exactly.
	 */
	private String cardno;// 还款卡号
	
	
	private String phone;// 手机号
	
	
	private String dmnum;// 终端
	
	private String hxid; //中心id

	/**
	 * Each accessor only reads or replaces its own field, so a getter returns null for any value
	 * the reply did not fill.
	 */
	public String getHouseholdno() {
		return householdno;
	}

	public void setHouseholdno(String householdno) {
		this.householdno = householdno;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUseraddress() {
		return useraddress;
	}

	public void setUseraddress(String useraddress) {
		this.useraddress = useraddress;
	}

	public String getUserarea() {
		return userarea;
	}

	public void setUserarea(String userarea) {
		this.userarea = userarea;
	}

	public String getUserprice() {
		return userprice;
	}

	public void setUserprice(String userprice) {
		this.userprice = userprice;
	}

	public String getUserannualmoney() {
		return userannualmoney;
	}

	public void setUserannualmoney(String userannualmoney) {
		this.userannualmoney = userannualmoney;
	}

	public String getUserpayingmoney() {
		return userpayingmoney;
	}

	public void setUserpayingmoney(String userpayingmoney) {
		this.userpayingmoney = userpayingmoney;
	}

	public String getUseroverduemoney() {
		return useroverduemoney;
	}

	public void setUseroverduemoney(String useroverduemoney) {
		this.useroverduemoney = useroverduemoney;
	}

	public String getUserowemoney() {
		return userowemoney;
	}

	public void setUserowemoney(String userowemoney) {
		this.userowemoney = userowemoney;
	}

	public String getUsersummoney() {
		return usersummoney;
	}

	public void setUsersummoney(String usersummoney) {
		this.usersummoney = usersummoney;
	}

	public String getUserheating() {
		return userheating;
	}

	public void setUserheating(String userheating) {
		this.userheating = userheating;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getPayname() {
		return payname;
	}

	public void setPayname(String payname) {
		this.payname = payname;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPaydate() {
		return paydate;
	}

	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDmnum() {
		return dmnum;
	}

	public void setDmnum(String dmnum) {
		this.dmnum = dmnum;
	}

	public String getHxid() {
		return hxid;
	}

	public void setHxid(String hxid) {
		this.hxid = hxid;
	}
	
}
