/*
 * Gathers the fields of an agent's real-name verification form as a serializable bean of strings:
 * phone, image path, account name, identity and bank numbers, business name and address, and
 * several codes. Every getter returns the stored value and every setter replaces it without
 * checks, so empty or malformed input is kept as given and must be validated by the caller. All
 * fields start as null.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * Description: 代理商实名认证
 */
public class RealDealerAuth implements Serializable {
	private String filesUrl;//图片路径
	private String phone;//手机号
	private String accountname;
	/**
	 * Kept as text rather than a boolean, so callers compare its string value; null means it was
	 * never set.
	 */
	private String iscertification;
	private String commissary;
	private String dmnum;
	private String  posno;
	private String screenname;
	private String hdmcc;
	/**
	 * Identity and bank numbers are stored as strings, so leading zeros and long digit runs
	 * survive unchanged, which a numeric type would not guarantee; for example "0012" stays
	 * "0012".
	 */
	private String identitynum;
	private String screennum;
	private String banknum;
	private String operation;
	private String headname;
	private String headnum;
	private String backmodule;
	private String selladdress;
	private String businessname;
	/**
	 * Accessors follow the JavaBeans pattern, so bean-based mapping sees property names exactly as
	 * spelled here, such as businessname and selladdress.
	 */
	public String getBusinessname() {
		return businessname;
	}
	public void setBusinessname(String businessname) {
		this.businessname = businessname;
	}
	
	public String getSelladdress() {
		return selladdress;
	}
	public void setSelladdress(String selladdress) {
		this.selladdress = selladdress;
	}
	public String getBackmodule() {
		return backmodule;
	}
	public void setBackmodule(String backmodule) {
		this.backmodule = backmodule;
	}
	public String getFilesUrl() {
		return filesUrl;
	}
	public void setFilesUrl(String filesUrl) {
		this.filesUrl = filesUrl;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAccountname() {
		return accountname;
	}
	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}
	public String getIscertification() {
		return iscertification;
	}
	public void setIscertification(String iscertification) {
		this.iscertification = iscertification;
	}
	public String getCommissary() {
		return commissary;
	}
	public void setCommissary(String commissary) {
		this.commissary = commissary;
	}
	public String getPosno() {
		return posno;
	}
	public void setPosno(String posno) {
		this.posno = posno;
	}
	public String getScreenname() {
		return screenname;
	}
	public void setScreenname(String screenname) {
		this.screenname = screenname;
	}
	public String getHdmcc() {
		return hdmcc;
	}
	public void setHdmcc(String hdmcc) {
		this.hdmcc = hdmcc;
	}
	public String getIdentitynum() {
		return identitynum;
	}
	public void setIdentitynum(String identitynum) {
		this.identitynum = identitynum;
	}
	public String getDmnum() {
		return dmnum;
	}
	public void setDmnum(String dmnum) {
		this.dmnum = dmnum;
	}
	public String getScreennum() {
		return screennum;
	}
	public void setScreennum(String screennum) {
		this.screennum = screennum;
	}
	public String getBanknum() {
		return banknum;
	}
	public void setBanknum(String banknum) {
		this.banknum = banknum;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public String getHeadname() {
		return headname;
	}
	public void setHeadname(String headname) {
		this.headname = headname;
	}
	public String getHeadnum() {
		return headnum;
	}
	public void setHeadnum(String headnum) {
		this.headnum = headnum;
	}
}
