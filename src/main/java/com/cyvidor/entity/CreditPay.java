/*
 * Serializable holder for the card number and issuing bank of a credit card repayment, with no
 * checks on either value.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * 信用卡还款
 * @ClassName: CreditPay 
 */
public class CreditPay implements Serializable{
	private String creditcardno;//信用卡号
	private String issuing;//发卡行

	public String getIssuing() {
		return issuing;
	}

	public void setIssuing(String issuing) {
		this.issuing = issuing;
	}

	public String getCreditcardno() {
		return creditcardno;
	}

	public void setCreditcardno(String creditcardno) {
		this.creditcardno = creditcardno;
	}
}
