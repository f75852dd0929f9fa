/*
 * Serializable record of one online payment: order id, account number, amount, time and the result
 * code, all as strings.
 */
package com.cyvidor.entity;

import java.io.Serializable;

public class OnlinePaymentEntity implements Serializable {
	private String orderId;// 流水号
	private String accNO;// 账号
	private String txnAmt;// 金额
	/**
	 * txnTime is kept as text with no format enforced, so sorting by it gives the right order only
	 * when every value uses the same fixed-width pattern.
	 */
	private String txnTime;// 时间
	private String resultCode;// 返回结果

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getAccNO() {
		return accNO;
	}

	public void setAccNO(String accNO) {
		this.accNO = accNO;
	}

	public String getTxnAmt() {
		return txnAmt;
	}

	public void setTxnAmt(String txnAmt) {
		this.txnAmt = txnAmt;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTxnTime() {
		return txnTime;
	}

	public void setTxnTime(String txnTime) {
		this.txnTime = txnTime;
	}
}
