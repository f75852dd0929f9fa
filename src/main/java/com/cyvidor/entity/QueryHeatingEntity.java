/*
 * Holds the conditions and the returned figures of a heating-fee query as a mutable bean of string
 * fields. Each field has one getter and one setter, with no checks or conversions. Amounts, area
 * and unit price are all kept as text, so callers parse and format numbers themselves, and a field
 * that was never set reads back as null. Implementing Serializable lets an instance be written and
 * restored with standard Java serialization, which works because every field is a String.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * Description: 查询供热信息的检索条件类
 */
public class QueryHeatingEntity implements Serializable{
	/**
	 * Kept apart from the per-account amounts below; nothing here sums them into this field, so
	 * callers set it explicitly.
	 */
	private String money;//缴费总金额
	private String userno;//户号
	private String username;//用户姓名
	private String useraddress;//用户地址
	private String userarea;//面积
	private String userprice;//计费单价
	/**
	 * The amount fields store whatever text they are given, for example 1200.50 stays the string
	 * "1200.50", so precision and format are decided by the code that fills them.
	 */
	private String userannualmoney;//年需缴费
	private String userpayingmoney;//本期应缴
	private String useroverduemoney;//往期欠费
	private String userowemoney;//双位单体欠费
	private String usersummoney;//总计欠费
	private String userheating;
	/**
	 * resultCode and rescode are independent fields; setting one leaves the other unchanged.
	 */
	private String resultCode;//交易状态
	private String rescode;//上次结果码
	private String paytype;//缴费类型标志
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getUserno() {
		return userno;
	}
	public void setUserno(String userno) {
		this.userno = userno;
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
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public String getRescode() {
		return rescode;
	}
	public void setRescode(String rescode) {
		this.rescode = rescode;
	}
	public String getPaytype() {
		return paytype;
	}
	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}
}
