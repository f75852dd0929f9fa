/*
 * Holds one page of history results: a list of HistoryBill rows, a list of BalanceEntity rows, the
 * PageView paging data, a result code and a balance string.
 */
package com.cyvidor.entity;

import java.util.List;

public class HistoryBillPage {
	/**
	 * The setters store the list reference itself, so changes the caller makes to a list after
	 * setting it show through the getter.
	 */
	private List<HistoryBill> listHistoryBill;
	private List<BalanceEntity> listBalance;// 余额信息
	private PageView pageView;// 分页信息
	private String resultCode;
	/**
	 * The balance is text and is not summed from listBalance by this class.
	 */
	private String balance;// 余额

	public PageView getPageView() {
		return pageView;
	}

	public void setPageView(PageView pageView) {
		this.pageView = pageView;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public List<HistoryBill> getListHistoryBill() {
		return listHistoryBill;
	}

	public void setListHistoryBill(List<HistoryBill> listHistoryBill) {
		this.listHistoryBill = listHistoryBill;
	}

	public List<BalanceEntity> getListBalance() {
		return listBalance;
	}

	public void setListBalance(List<BalanceEntity> listBalance) {
		this.listBalance = listBalance;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
}
