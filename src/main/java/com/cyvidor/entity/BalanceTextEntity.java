/*
 * Holds the detail of one balance record as seven strings. Four field names are shared with
 * BalanceEntity, and fee, serial and credited-amount fields are added; nothing here checks that
 * the amounts agree.
 */
package com.cyvidor.entity;

public class BalanceTextEntity {
	private String abhstatus;// 现金
	private String abhmoney;// 产生金额
	private String abhdatetime;// 产生时间
	private String abhname;// 业务名称
	private String poundage;//手续费
	private String abhserial;//交易流水
	/**
	 * No relation between abhmoney, poundage and realmoney is computed here, and each is stored
	 * exactly as given. A caller must not assume that realmoney equals abhmoney minus poundage.
	 */
	private String realmoney;//实际入账
	
	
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
	public String getPoundage() {
		return poundage;
	}
	public void setPoundage(String poundage) {
		this.poundage = poundage;
	}
	public String getAbhserial() {
		return abhserial;
	}
	public void setAbhserial(String abhserial) {
		this.abhserial = abhserial;
	}
	public String getRealmoney() {
		return realmoney;
	}
	public void setRealmoney(String realmoney) {
		this.realmoney = realmoney;
	}
	
}
