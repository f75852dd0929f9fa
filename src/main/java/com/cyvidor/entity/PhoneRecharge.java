/*
 * Holds a phone number and an opt string for a recharge request, with no validation.
 */
package com.cyvidor.entity;

/**
 * 充手机号码
 * @ClassName: PhoneRecharge 
 */
public class PhoneRecharge {
	private String phoneNum;
	
	/**
	 * opt is free text, and no allowed values are defined here.
	 */
	private String opt;
	
	

	public String getOpt() {
		return opt;
	}

	public void setOpt(String opt) {
		this.opt = opt;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	
	
	
}
