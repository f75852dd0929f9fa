/*
 * Describes one history order in detail. It holds fields shared by every business type plus six
 * detail objects, one named for each business kind. busstype is stored alongside them, but nothing
 * here ties its value to which detail object is filled, so a reader must check the expected one
 * for null. The heating, Q coins, toll, withdrawal and creditpay detail classes also implement
 * Serializable, which serializing this object needs.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * Title: HistoryData.java
 * Description: 历史订单详情
 */
public class HistoryData implements Serializable {
	/**
	 * Every detail field stays null until its setter is called, and the class fills none of them
	 * itself.
	 */
	private HistoryData_phone data_phone;
	private HistoryData_Heating data_Heating;
	private HistoryData_Qcoins data_Qcoins;
	private HistoryData_Toll data_Toll;
	private HistoryData_WithDrawal data_WithDrawal;
	private HistoryData_creditpay data_creditpay;
	
	/**
	 * resultCode and status are distinct strings, and this class does not derive one from the
	 * other.
	 */
	private String resultCode;
	private String busstype;
	private String status;
	
	private String abhmoney;// 单价
	private String abhname;
	private String abhdatetime;
	private String abhstatus;
	private String dmnum;//经销商编号
	private String bussname;
	/**
	 * liquidationstatus is stored as given, with no fixed set of values defined here.
	 */
	private String liquidationstatus;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getBusstype() {
		return busstype;
	}

	public void setBusstype(String busstype) {
		this.busstype = busstype;
	}

	public HistoryData_Toll getData_Toll() {
		return data_Toll;
	}

	public void setData_Toll(HistoryData_Toll data_Toll) {
		this.data_Toll = data_Toll;
	}

	public HistoryData_phone getData_phone() {
		return data_phone;
	}

	public void setData_phone(HistoryData_phone data_phone) {
		this.data_phone = data_phone;
	}

	public String getAbhmoney() {
		return abhmoney;
	}

	public void setAbhmoney(String abhmoney) {
		this.abhmoney = abhmoney;
	}

	public String getAbhname() {
		return abhname;
	}

	public void setAbhname(String abhname) {
		this.abhname = abhname;
	}

	public String getAbhdatetime() {
		return abhdatetime;
	}

	public void setAbhdatetime(String abhdatetime) {
		this.abhdatetime = abhdatetime;
	}

	public String getAbhstatus() {
		return abhstatus;
	}

	public void setAbhstatus(String abhstatus) {
		this.abhstatus = abhstatus;
	}

	public String getDmnum() {
		return dmnum;
	}

	public void setDmnum(String dmnum) {
		this.dmnum = dmnum;
	}

	public String getBussname() {
		return bussname;
	}

	public void setBussname(String bussname) {
		this.bussname = bussname;
	}

	public String getLiquidationstatus() {
		return liquidationstatus;
	}

	public void setLiquidationstatus(String liquidationstatus) {
		this.liquidationstatus = liquidationstatus;
	}

	public HistoryData_creditpay getData_creditpay() {
		return data_creditpay;
	}

	public void setData_creditpay(HistoryData_creditpay data_creditpay) {
		this.data_creditpay = data_creditpay;
	}

	public HistoryData_Qcoins getData_Qcoins() {
		return data_Qcoins;
	}

	public void setData_Qcoins(HistoryData_Qcoins data_Qcoins) {
		this.data_Qcoins = data_Qcoins;
	}

	public HistoryData_WithDrawal getData_WithDrawal() {
		return data_WithDrawal;
	}

	public void setData_WithDrawal(HistoryData_WithDrawal data_WithDrawal) {
		this.data_WithDrawal = data_WithDrawal;
	}

	public HistoryData_Heating getData_Heating() {
		return data_Heating;
	}

	public void setData_Heating(HistoryData_Heating data_Heating) {
		this.data_Heating = data_Heating;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
}
