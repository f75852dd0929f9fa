/*
 * Holds paging state as strings, so callers parse currentPage and totalPage themselves; either is
 * null until set.
 */
package com.cyvidor.entity;

/**
 * Description: 分页信息 (页码保持服务器给的文本)
 */
public class PageView {
	private String currentPage;// 当前页
	private String totalPage;// 总页数

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}
}
