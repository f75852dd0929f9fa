/*
 * Holds a balance query result: the current balance as an unparsed string.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * Description: 余额查询返回的结果
 */
public class Result_SelectBlanace implements Serializable {
	private String money;// 当前余额

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
