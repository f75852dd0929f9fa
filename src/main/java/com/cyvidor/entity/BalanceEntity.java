/*
 * Holds one balance-record row as six string fields, each with a plain getter and setter, and does
 * no validation or conversion. HistoryBillPage carries a list of these rows next to its balance
 * string.
 */
package com.cyvidor.entity;

public class BalanceEntity {
	private String abhstatus;// 状态
	/**
	 * The amount is kept as text, so any arithmetic on it needs the caller to parse it first.
	 */
	private String abhmoney;// 收支金额
	private String abhid;
	private String abhdatetime;// 提现时间
	private String abhname;// 名称
	private String abhtype;// 类型 提现订单号

	public String getAbhstatus() {
		return abhstatus;
	}

	public void setAbhstatus(String abhstatus) {
		this.abhstatus = abhstatus;
	}

	public String getAbhmoney() {
		return abhmoney;
	}

	public void setAbhmoney(String abhmoney) {
		this.abhmoney = abhmoney;
	}

	public String getAbhid() {
		return abhid;
	}

	public void setAbhid(String abhid) {
		this.abhid = abhid;
	}

	public String getAbhdatetime() {
		return abhdatetime;
	}

	public void setAbhdatetime(String abhdatetime) {
		this.abhdatetime = abhdatetime;
	}

	public String getAbhname() {
		return abhname;
	}

	public void setAbhname(String abhname) {
		this.abhname = abhname;
	}

	public String getAbhtype() {
		return abhtype;
	}

	public void setAbhtype(String abhtype) {
		this.abhtype = abhtype;
	}
}
