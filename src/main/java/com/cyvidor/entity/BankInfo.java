/*
 * Holds a bank's code and display name as unchecked strings; being Serializable, an instance can
 * travel between screens.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * Description: 开户银行
 */
public class BankInfo implements Serializable {
	private String bankNum;// 银行代码
	private String bankName;// 银行名称

	public String getBankNum() {
		return bankNum;
	}

	public void setBankNum(String bankNum) {
		this.bankNum = bankNum;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}
