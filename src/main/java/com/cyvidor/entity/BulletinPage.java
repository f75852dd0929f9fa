/*
 * Wraps one page of Bulletin items together with its PageView paging data and a result code, all
 * as plain settable fields.
 */
package com.cyvidor.entity;

import java.util.List;

public class BulletinPage {
	private List<Bulletin> listBulletin;
	private PageView pageView;
	/**
	 * The code is stored as text, so callers compare it as a string rather than as a number.
	 */
	private String resultCode;//0 1
	
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public List<Bulletin> getListBulletin() {
		return listBulletin;
	}
	public void setListBulletin(List<Bulletin> listBulletin) {
		this.listBulletin = listBulletin;
	}
	public PageView getPageView() {
		return pageView;
	}
	public void setPageView(PageView pageView) {
		this.pageView = pageView;
	}
	
}
