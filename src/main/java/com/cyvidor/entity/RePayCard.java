/*
 * Describes one credit card set up for repayment reminders: number, holder, bank, icon path, cycle
 * and reminder switch, plus a byte array and a Bitmap. The Bitmap is transient, so after standard
 * deserialization getBitmap returns null until a caller sets it again, while the byte array is
 * kept.
 */
package com.cyvidor.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Description:还款类
 */
public class RePayCard implements Serializable {
    private String creditno;//信用卡号
	private byte[] bytes;
	/**
	 * reminderdate, isreminder, day and remind are separate strings with no link kept between
	 * them; updating one never changes another.
	 */
	private String reminderdate;
	private String cardholdername;//持卡人
	private String isreminder;//是否提醒
	//跳转进去附带的图标信息
	private String picid;//银行图标路径
	private String bank;//银行
	private String day;//周期
	private String remind;//开启关闭
	//银行图标
	private transient Bitmap bitmap;
	
	public byte[] getBytes() {
		return bytes;
	}
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
	public String getCreditno() {
		return creditno;
	}
	public void setCreditno(String creditno) {
		this.creditno = creditno;
	}
	public String getReminderdate() {
		return reminderdate;
	}
	public void setReminderdate(String reminderdate) {
		this.reminderdate = reminderdate;
	}
	public String getCardholdername() {
		return cardholdername;
	}
	public void setCardholdername(String cardholdername) {
		this.cardholdername = cardholdername;
	}
	public String getIsreminder() {
		return isreminder;
	}
	public void setIsreminder(String isreminder) {
		this.isreminder = isreminder;
	}
	public String getPicid() {
		return picid;
	}
	public void setPicid(String picid) {
		this.picid = picid;
	}
	public String getBank() {
		return bank;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getRemind() {
		return remind;
	}
	public void setRemind(String remind) {
		this.remind = remind;
	}
	/**
	 * Returns null on any instance restored by deserialization, because the field is transient.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
}
