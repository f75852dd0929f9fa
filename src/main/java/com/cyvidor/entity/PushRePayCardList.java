/*
 * Wraps a push response: a result code string plus the list of pushed cards, both filled through
 * setters only.
 */
package com.cyvidor.entity;

import java.util.List;

/**
 * Description: 推送的还卡信息列表
 */
public class PushRePayCardList {
	private String resultCode;// 0 成功
	private List<PushRePayCard> listPushRePayCard;// 还卡信息

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setListPushRePayCard(List<PushRePayCard> listPushRePayCard) {
		this.listPushRePayCard = listPushRePayCard;
	}
}
