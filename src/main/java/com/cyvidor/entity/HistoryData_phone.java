/*
 * Holds one phone top-up record as three unchecked strings (target number, carrier, serial); being
 * Serializable it can be passed between screens, and each getter returns null until its setter
 * runs.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * Description: 手机充值
 */
public class HistoryData_phone implements Serializable {
	private String topupphone;// 充值手机号
	private String operator;// 运营商
	private String serial;// 流水号

	public String getTopupphone() {
		return topupphone;
	}

	public void setTopupphone(String topupphone) {
		this.topupphone = topupphone;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}
}
