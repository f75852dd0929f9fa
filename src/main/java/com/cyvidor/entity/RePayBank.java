/*
 * Carries one bank's display data: its name, icon path and card BIN, plus a decoded icon Bitmap.
 * The class is not Serializable, so it cannot be written out with standard Java serialization.
 */
package com.cyvidor.entity;

import android.graphics.Bitmap;

/**
 * Description: 银行卡的详情信息
 */
public class RePayBank{
	
	private Bitmap bitmap;
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	//银行卡名称
	private String bank_name;
	//银行图标路径
	private String bank_picno;
	//银行卡bin号(区分储蓄卡和信用卡)
	private String bin_no;
	public String getBin_no() {
		return bin_no;
	}
	public void setBin_no(String bin_no) {
		this.bin_no = bin_no;
	}
	public String getBank_name() {
		return bank_name;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public String getBank_picno() {
		return bank_picno;
	}
	public void setBank_picno(String bank_picno) {
		this.bank_picno = bank_picno;
	}
}
