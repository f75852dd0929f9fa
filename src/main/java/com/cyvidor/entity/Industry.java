/*
 * Serializable pairing of hdMcc with mccName, both stored exactly as given.
 */
package com.cyvidor.entity;

import java.io.Serializable;

public class Industry  implements Serializable{
	/**
	 * The code is kept as a string, so it is matched as text.
	 */
	private String hdMcc;// 208
	private String mccName;// 餐饮油费

	public String getHdMcc() {
		return hdMcc;
	}

	public void setHdMcc(String hdMcc) {
		this.hdMcc = hdMcc;
	}

	public String getMccName() {
		return mccName;
	}

	public void setMccName(String mccName) {
		this.mccName = mccName;
	}

}
