/*
 * Serializable holder for the bill detail of a heating account: account number, name, address,
 * area, unit price and several money amounts, all as strings. No field is computed from another.
 * The class does not check that area times price matches the annual amount, or that the partial
 * amounts add up to the sum.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * Title: HistoryData_Heating.java
 * Description: 热力数据
 */
public class HistoryData_Heating implements Serializable {
	private String heatinguserno;// 热力用户号
	private String username;// 热力用户名
	private String useraddress;// 热力用户地址
	/**
	 * The area is text, so multiplying it by userprice needs both values parsed, and a blank value
	 * would fail to parse.
	 */
	private String userarea;// 热力用户面积
	private String userprice;// 热力单价
	private String userannualmoney;// 热力计年款
	/**
	 * userpayingmoney through usersummoney are separate amounts, and usersummoney is stored as
	 * given rather than totalled from the others.
	 */
	private String userpayingmoney;
	private String useroverduemoney;
	private String userowemoney;
	private String usersummoney;
	/**
	 * userheating and paycostarea are stored as given, and paycostarea is independent of userarea
	 * here.
	 */
	private String userheating;
	private String paycostarea;
	

	public String getHeatinguserno() {
		return heatinguserno;
	}
	public void setHeatinguserno(String heatinguserno) {
		this.heatinguserno = heatinguserno;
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
	public String getPaycostarea() {
		return paycostarea;
	}
	public void setPaycostarea(String paycostarea) {
		this.paycostarea = paycostarea;
	}
}
