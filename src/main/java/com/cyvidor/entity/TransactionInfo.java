/*
 * Carries the card data gathered from one swipe: terminal and PSAM ids, track data, pin, IC-card
 * field data and flags, card serial, expiry and number, plus an IC parameter object. The
 * twelve-argument constructor sets every field at once in declaration order, and the no-argument
 * one leaves all fields null for setter use.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * Description: 刷卡返回交易信息
 */
public class TransactionInfo implements Serializable{
	private String tid;			/** 终端编号 */
	private String pid;			//psam卡ID
	private String ci2;			/** 磁道2 */
	private String ci3;			/** 磁道3 */
	private String pin;			/** pin */
	private String PBOC;		/** 55域 */
	private String PBOCNo55;	/** 无55域条件标识 */
	private String ms;			/** 磁条标志 */
	private String cardSn;		/** 卡片序列号(IC卡时有)*/
	private String cardExpire;	/** 有效期 */
	private String cardNum;		/** 卡号 */
	/**
	 * Declared as Object, so standard serialization of a TransactionInfo succeeds only if the
	 * object stored here is itself serializable or null; otherwise writeObject throws
	 * NotSerializableException.
	 */
	private Object parametersObject;	/** IC卡相关参数对象 */
	
	public TransactionInfo() {
		super();
	}

	public TransactionInfo(String tid, String pid, String ci2, String ci3,
			String pin, String pBOC, String pBOCNo55, String ms, String cardSn,
			String cardExpire, String cardNum, Object parametersObject) {
		super();
		this.tid = tid;
		this.pid = pid;
		this.ci2 = ci2;
		this.ci3 = ci3;
		this.pin = pin;
		// PBOC and PBOCNo55 are assigned without this. because the parameters start with a
		// lower-case p, so the bare names refer to the fields.
		PBOC = pBOC;
		PBOCNo55 = pBOCNo55;
		this.ms = ms;
		this.cardSn = cardSn;
		this.cardExpire = cardExpire;
		this.cardNum = cardNum;
		this.parametersObject = parametersObject;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getCi2() {
		return ci2;
	}

	public void setCi2(String ci2) {
		this.ci2 = ci2;
	}

	public String getCi3() {
		return ci3;
	}

	public void setCi3(String ci3) {
		this.ci3 = ci3;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getPBOC() {
		return PBOC;
	}

	/**
	 * setPBOC and setPBOCNo55 rely on the same case difference between parameter and field name.
	 */
	public void setPBOC(String pBOC) {
		PBOC = pBOC;
	}

	public String getPBOCNo55() {
		return PBOCNo55;
	}

	public void setPBOCNo55(String pBOCNo55) {
		PBOCNo55 = pBOCNo55;
	}

	public String getMs() {
		return ms;
	}

	public void setMs(String ms) {
		this.ms = ms;
	}

	public String getCardSn() {
		return cardSn;
	}

	public void setCardSn(String cardSn) {
		this.cardSn = cardSn;
	}

	public String getCardExpire() {
		return cardExpire;
	}

	public void setCardExpire(String cardExpire) {
		this.cardExpire = cardExpire;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public Object getParametersObject() {
		return parametersObject;
	}

	public void setParametersObject(Object parametersObject) {
		this.parametersObject = parametersObject;
	}
}
