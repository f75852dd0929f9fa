/*
 * Carries a dealer's application and review details as thirteen strings. They can be filled
 * through the all-field constructor, or one at a time with setters after the empty constructor.
 * The class is Serializable and declares no serialVersionUID, so adding or removing a field
 * changes the computed one, and copies serialized before that change fail to load.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * 经销商审核状态
 * @ClassName: DealerInfo 
 */
public class DealerInfo implements Serializable{
	private String dmNum;
	private String dmName;
	private String phone;
	private String idcard;
	/**
	 * The review outcome is kept as text, and this class does not define which values mean
	 * success.
	 */
	private String isSuccess;
	private String accountName;
	private String posnum;
	private String bankCard;
	private String corporateName;
	private String salesAddress;
	private String applayTime;
	private String filesUrl;
	private String backreason;
	/**
	 * Leaves every field null, for callers that fill the fields through setters.
	 */
	public DealerInfo(){

	}

	/**
	 * The arguments must follow the parameter order exactly. All of them are Strings, so the
	 * compiler cannot catch a swap, for example phone passed where idcard is expected.
	 */
	public DealerInfo(String dmNum, String dmName, String phone,
					  String idcard, String isSuccess, String accountName, String posnum,
					  String bankCard, String corporateName, String salesAddress,
					  String applayTime, String filesUrl,String backreason) {
		super();
		this.dmNum = dmNum;
		this.dmName = dmName;
		this.phone = phone;
		this.idcard = idcard;
		this.isSuccess = isSuccess;
		this.accountName = accountName;
		this.posnum = posnum;
		this.bankCard = bankCard;
		this.corporateName = corporateName;
		this.salesAddress = salesAddress;
		this.applayTime = applayTime;
		this.filesUrl = filesUrl;
		this.backreason = backreason;
	}

	public String getDmNum() {
		return dmNum;
	}

	public void setDmNum(String dmNum) {
		this.dmNum = dmNum;
	}

	public String getDmName() {
		return dmName;
	}

	public void setDmName(String dmName) {
		this.dmName = dmName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getPosnum() {
		return posnum;
	}

	public void setPosnum(String posnum) {
		this.posnum = posnum;
	}

	public String getBankCard() {
		return bankCard;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public String getCorporateName() {
		return corporateName;
	}

	public void setCorporateName(String corporateName) {
		this.corporateName = corporateName;
	}

	public String getSalesAddress() {
		return salesAddress;
	}

	public void setSalesAddress(String salesAddress) {
		this.salesAddress = salesAddress;
	}

	public String getApplayTime() {
		return applayTime;
	}

	public void setApplayTime(String applayTime) {
		this.applayTime = applayTime;
	}

	public String getFilesUrl() {
		return filesUrl;
	}

	public void setFilesUrl(String filesUrl) {
		this.filesUrl = filesUrl;
	}

	public String getBackreason() {
		return backreason;
	}

	public void setBackreason(String backreason) {
		this.backreason = backreason;
	}
	
	
}
