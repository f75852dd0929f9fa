/*
 * Holds a merchant's real-name verification data in two groups, identity and shop fields and then
 * settlement-account fields, plus posgenre. The eight-argument constructor fills only the first
 * group and posgenre, leaving accountName through paynumber null. The fourteen-argument
 * constructor fills both groups, and the no-argument constructor leaves every field null for
 * setter-based filling. All fields are Strings, so standard serialization can write any instance.
 */
package com.cyvidor.entity;

import java.io.Serializable;

/**
 * Description: 实名认证的实体类
 */
public class RealNameAuthentic implements Serializable{
	private String userName;//用户名
	private String IDNumber;//证件号
	private String merName;//商户名称
	private String industryText; //行业
	private String merAddr; //商户地址
	private String posNo; //终端编号
	private String hdMcc; //MCC码
	
	private String accountName; //开户名
	private String accountAddress; //开户地址
	private String cardNo; //开户卡号
	private String tvBankList; //tvBankList
	private String bankNum; // 支行联行号
	/**
	 * Kept as a string, so a value like "0.50" is stored exactly as entered and any arithmetic
	 * needs parsing first.
	 */
	private String paynumber; //支付最小手续费
	private String posgenre;
	public String getPosgenre() {
		return posgenre;
	}

	public void setPosgenre(String posgenre) {
		this.posgenre = posgenre;
	}

	public RealNameAuthentic() { 
		super();
	}

	/**
	 * The account-group fields are not touched here, so a later getAccountName returns null unless
	 * setAccountName is called.
	 */
	public RealNameAuthentic(String userName, String iDNumber, String merName,
			String industryText, String merAddr, String posNo, String hdMcc,String posgenre) {
		super();
		this.userName = userName;
		// No this. is needed: the parameter is iDNumber with a lower-case i, so the bare name
		// IDNumber resolves to the field.
		IDNumber = iDNumber;
		this.merName = merName;
		this.industryText = industryText;
		this.merAddr = merAddr;
		this.posNo = posNo;
		this.hdMcc = hdMcc;
		this.posgenre=posgenre;
	}

	/**
	 * Parameter order matches the field declaration order, so posgenre comes last, after
	 * paynumber.
	 */
	public RealNameAuthentic(String userName, String iDNumber, String merName,
			String industryText, String merAddr, String posNo, String hdMcc,
			String accountName, String accountAddress, String cardNo,
			String tvBankList, String bankNum, String paynumber,String posgenre) {
		super();
		this.userName = userName;
		IDNumber = iDNumber;
		this.merName = merName;
		this.industryText = industryText;
		this.merAddr = merAddr;
		this.posNo = posNo;
		this.hdMcc = hdMcc;
		this.accountName = accountName;
		this.accountAddress = accountAddress;
		this.cardNo = cardNo;
		this.tvBankList = tvBankList;
		this.bankNum = bankNum;
		this.paynumber = paynumber;
		this.posgenre=posgenre;
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getIDNumber() {
		return IDNumber;
	}
	/**
	 * Same case-only difference as in the constructors: assigning to IDNumber writes the field,
	 * not the parameter.
	 */
	public void setIDNumber(String iDNumber) {
		IDNumber = iDNumber;
	}
	public String getMerName() {
		return merName;
	}
	public void setMerName(String merName) {
		this.merName = merName;
	}
	public String getIndustryText() {
		return industryText;
	}
	public void setIndustryText(String industryText) {
		this.industryText = industryText;
	}
	public String getMerAddr() {
		return merAddr;
	}
	public void setMerAddr(String merAddr) {
		this.merAddr = merAddr;
	}
	public String getPosNo() {
		return posNo;
	}
	public void setPosNo(String posNo) {
		this.posNo = posNo;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getAccountAddress() {
		return accountAddress;
	}
	public void setAccountAddress(String accountAddress) {
		this.accountAddress = accountAddress;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getTvBankList() {
		return tvBankList;
	}
	public void setTvBankList(String tvBankList) {
		this.tvBankList = tvBankList;
	}
	public String getBankNum() {
		return bankNum;
	}
	public void setBankNum(String bankNum) {
		this.bankNum = bankNum;
	}
	public String getHdMcc() {
		return hdMcc;
	}
	public void setHdMcc(String hdMcc) {
		this.hdMcc = hdMcc;
	}

	public String getPaynumber() {
		return paynumber;
	}

	public void setPaynumber(String paynumber) {
		this.paynumber = paynumber;
	}
	
}
