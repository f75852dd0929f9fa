package com.cyvidor.entity;

public class Selectpos {
	/**
	 * The fields are package-private, so code in com.cyvidor.entity can read and write them without
	 * the accessors.
	 */
	int ids;

	String showtext;
	public int getIds() {
		return ids;
	}
	public void setIds(int ids) {
		this.ids = ids;
	}
	public String getShowtext() {
		return showtext;
	}
	public void setShowtext(String showtext) {
		this.showtext = showtext;
	}
}
