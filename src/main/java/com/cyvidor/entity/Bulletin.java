/*
 * Carries one announcement's title, body and publish time as plain strings; the time stays in
 * whatever text form was set, with no parsing here.
 */
package com.cyvidor.entity;

/**
 * Description: 公告
 */
public class Bulletin {
	private String title;// 标题
	private String content;// 内容
	private String pubtime;// 发布时间

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}
}
