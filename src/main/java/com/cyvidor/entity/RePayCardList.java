/*
 * Wraps a credit card list response: resultCode as text and the cards in listPayCard, which stays
 * null unless set, so readers check both.
 */
package com.cyvidor.entity;

import java.util.List;

/**
 * Description: 信用卡列表
 */
public class RePayCardList {
	private String resultCode;// 0 成功
	private List<RePayCard> listPayCard;// 信用卡

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public List<RePayCard> getListPayCard() {
		return listPayCard;
	}

	public void setListPayCard(List<RePayCard> listPayCard) {
		this.listPayCard = listPayCard;
	}
}
