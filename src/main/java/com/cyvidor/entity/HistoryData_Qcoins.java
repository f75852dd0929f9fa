/*
 * Serializable holder of four strings, gametype, paycard, numtype and qqno, which are set and read
 * without checks.
 */
package com.cyvidor.entity;

import java.io.Serializable;

public class HistoryData_Qcoins implements Serializable{
	private String gametype;
	private String paycard;
	private String numtype;
	/**
	 * qqno is a string, so leading zeros and length are kept exactly as set.
	 */
	private String qqno;
	
	public String getGametype() {
		return gametype;
	}
	public void setGametype(String gametype) {
		this.gametype = gametype;
	}
	public String getPaycard() {
		return paycard;
	}
	public void setPaycard(String paycard) {
		this.paycard = paycard;
	}
	public String getNumtype() {
		return numtype;
	}
	public void setNumtype(String numtype) {
		this.numtype = numtype;
	}
	public String getQqno() {
		return qqno;
	}
	public void setQqno(String qqno) {
		this.qqno = qqno;
	}
	
}
