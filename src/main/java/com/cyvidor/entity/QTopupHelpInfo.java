/*
 * Pairs a Q-coin top-up type code with its display name, both unchecked strings that stay null
 * until set.
 */
package com.cyvidor.entity;

/**
 * Description: Q币充值类型
 */
public class QTopupHelpInfo {
	private String number;// 类型编号
	private String numberStr;// 类型名称

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumberStr() {
		return numberStr;
	}

	public void setNumberStr(String numberStr) {
		this.numberStr = numberStr;
	}
}
