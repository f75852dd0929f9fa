/*
 * Pairs a Q-coin card face value with a quantity, both kept exactly as the strings given.
 */
package com.cyvidor.entity;

/**
 * Description: Q币充值面值
 */
public class QTopupGameFace {
	private String face;// 卡面
	private String number;// 数量

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
