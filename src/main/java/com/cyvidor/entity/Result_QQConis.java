/*
 * Holds the outcome of a Q-coin top-up as ten strings, covering the paying card, amount, game
 * type, card face, target account, time, merchant, phone, order number and POS number. Nothing is
 * parsed or validated; each value is stored as given and stays null until set. Being Serializable,
 * the whole result can be handed to another screen.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * Description: Q币充值返回的结果
 */
public class Result_QQConis implements Serializable {
	private String cardno;// 卡号
	private String money;// 金额
	private String gametype;// 游戏类型
	private String num;// 卡面
	private String qq;// qq账号
	/**
	 * paytime, like money, stays as the raw text it was set with.
	 */
	private String paytime;// 充值时间
	private String dmnum;// 商户编号
	private String phone;// 手机号
	private String qid;// QQ订单号
	private String posno;// pos编号

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getGametype() {
		return gametype;
	}

	public void setGametype(String gametype) {
		this.gametype = gametype;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	/**
	 * dmnum, phone and qid have setters but no getters, so this class can be filled with them but
	 * not read back through its own methods.
	 */
	public void setDmnum(String dmnum) {
		this.dmnum = dmnum;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getPosno() {
		return posno;
	}

	public void setPosno(String posno) {
		this.posno = posno;
	}
}
