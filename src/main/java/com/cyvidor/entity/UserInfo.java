/*
 * Holds a user's profile and account state as a serializable bean of strings: merchant name, user
 * id, bank details, app version, phone, balance, certification flag and several codes. The
 * nine-argument constructor sets only merchantCnName, userId, iscertification, credentialCode,
 * key, posno, dmnum, fileurl and posgenre. bankName, bankAccount, appVersion, asvlink, phone,
 * resultCode and balance stay null until their setters run. Because resultCode sits beside the
 * profile fields, one object can carry both a reply status and the data.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * Description: 用户的基本信息，该类在多个类中都用到了
 */
public class UserInfo implements Serializable{
	private String merchantCnName;	//用户名
	private String userId;
	private String bankName;		//银行名称
	private String bankAccount;		//银行账号
	private String appVersion;		//版本号
	private String asvlink;			//总单位名字
	private String phone;            //手机号码
	private String resultCode;		//结果
	/**
	 * Balance is text, so a value like "100.00" must be parsed before any arithmetic and is
	 * returned exactly as set.
	 */
	private String balance;		//余额
	private String credentialCode;//证件类型
	private String key;	
	private String posno;
	private String dmnum;
	private String fileurl;
	private String posgenre;
	private String iscertification;

	/**
	 * Leaves all sixteen fields null.
	 */
	public UserInfo() {
		super();
	}
	/**
	 * Parameter order differs from field order: iscertification comes third, before
	 * credentialCode, so positional calls must follow this list and not the declarations.
	 */
	public UserInfo(String merchantCnName, String userId,
			String iscertification, String credentialCode, String key,
			String posno, String dmnum, String fileurl,String posgenre) {
		super();
		this.merchantCnName = merchantCnName;
		this.userId = userId;
		this.iscertification = iscertification;
		this.credentialCode = credentialCode;
		this.key = key;
		this.posno = posno;
		this.dmnum = dmnum;
		this.fileurl = fileurl;
		this.posgenre=posgenre;
	}
	/**
	 * @return the merchantCnName
	 */
	public String getMerchantCnName() {
		return merchantCnName;
	}
	/**
	 * @param merchantCnName the merchantCnName to set
	 */
	public void setMerchantCnName(String merchantCnName) {
		this.merchantCnName = merchantCnName;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getCredentialCode() {
		return credentialCode;
	}
	public void setCredentialCode(String credentialCode) {
		this.credentialCode = credentialCode;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * @return the bankName
	 */
	public String getBankName() {
		return bankName;
	}
	/**
	 * @param bankName the bankName to set
	 */
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	/**
	 * @return the bankAccount
	 */
	public String getBankAccount() {
		return bankAccount;
	}
	/**
	 * @param bankAccount the bankAccount to set
	 */
	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}
	/**
	 * @return the appVersion
	 */
	public String getAppVersion() {
		return appVersion;
	}
	/**
	 * @param appVersion the appVersion to set
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	/**
	 * @return the asvlink
	 */
	public String getAsvlink() {
		return asvlink;
	}
	/**
	 * @param asvlink the asvlink to set
	 */
	public void setAsvlink(String asvlink) {
		this.asvlink = asvlink;
	}
	/**
	 * The certification flag is a string, so callers test its text value; null means it was never
	 * set.
	 */
	public String getIscertification() {
		return iscertification;
	}
	public void setIscertification(String iscertification) {
		this.iscertification = iscertification;
	}
	/**
	 * Not filled by either constructor; only setResultCode sets it.
	 */
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getPosno() {
		return posno;
	}
	public void setPosno(String posno) {
		this.posno = posno;
	}
	public String getDmnum() {
		return dmnum;
	}
	public void setDmnum(String dmnum) {
		this.dmnum = dmnum;
	}
	public String getFileurl() {
		return fileurl;
	}
	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}
	public String getPosgenre() {
		return posgenre;
	}
	public void setPosgenre(String posgenre) {
		this.posgenre = posgenre;
	}
}
