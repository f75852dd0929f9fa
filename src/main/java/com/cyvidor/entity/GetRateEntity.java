/*
 * Holds one rate entry as a key/value string pair plus a fee-reduction amount, each stored exactly
 * as given.
 */
package com.cyvidor.entity;

public class GetRateEntity {
	private String rateKey;//业务费率key
	/**
	 * The rate is kept as a string, so a caller must parse it before using it in any fee
	 * calculation.
	 */
	private String rateValue;//业务费率value
	private String windmoney;//手续费减免
	

	public String getRateKey() {
		return rateKey;
	}
	public void setRateKey(String rateKey) {
		this.rateKey = rateKey;
	}
	public String getRateValue() {
		return rateValue;
	}
	public void setRateValue(String rateValue) {
		this.rateValue = rateValue;
	}
	public String getWindmoney() {
		return windmoney;
	}
	public void setWindmoney(String windmoney) {
		this.windmoney = windmoney;
	}
	
	
}
