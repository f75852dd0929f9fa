/*
 * Collects the Q-coin top-up request parameters as strings; money and number are neither parsed
 * nor checked against each other here, and being Serializable the whole request can be passed
 * between screens.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * Description: Q币充值的请求参数
 */
public class QqCoinsEntity implements Serializable {
	private String account;// 充值账号
	private String money;// 金额
	private String number;// 充值数量
	private String type;// 充值类型

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
