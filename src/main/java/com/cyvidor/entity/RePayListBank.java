/*
 * Wraps a bank list response: a text result code plus the RePayBank entries, a list that is null
 * until setBankList runs.
 */
package com.cyvidor.entity;

import java.util.List;

/**
 * Description: 银行列表
 */
public class RePayListBank {
	private String resultCode;// 0 成功
	private List<RePayBank> bankList;// 银行

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public List<RePayBank> getBankList() {
		return bankList;
	}

	public void setBankList(List<RePayBank> bankList) {
		this.bankList = bankList;
	}
}
