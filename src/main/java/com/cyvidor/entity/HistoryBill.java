/*
 * Represents one row of order history as plain string fields plus a reference to a
 * HistoryBillPage. HistoryBillPage in turn holds a list of HistoryBill, so the two types can nest
 * each other. The class does no parsing or checks.
 */
package com.cyvidor.entity;

/**
 * Title: HistoryBill.java
 * Description: 历史订单
 */
public class HistoryBill {
	/**
	 * The status is compared as a string, so 000000 must be matched as text and not as the number
	 * zero.
	 */
	private String abhstatus;//状态000000 成功 本地数据库处理
	private String abhmoney;//产生金额
	private String abhid;//订单编号
	private String abhdatetime;//订单时间
	private String abhname;//订单事物名称 如电话充值
	private String abhtype;//订单类型 	A,B,C,D,E,F,G,H
	/**
	 * status is separate from abhstatus, and this class never derives one from the other.
	 */
	private String status;//交易详情状态  服务端返回
	/**
	 * A bill and a page can point at each other, so code that walks both links recursively needs a
	 * stop condition.
	 */
	private HistoryBillPage pageView;
	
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
	public HistoryBillPage getPageView() {
		return pageView;
	}
	public void setPageView(HistoryBillPage pageView) {
		this.pageView = pageView;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
