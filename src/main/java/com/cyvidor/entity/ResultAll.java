/*
 * Wraps one reply as a resultCode and an error text, plus six typed result slots. Nothing here
 * ties the code to a slot or prevents several slots being set, so readers take the slot they
 * expect and get null for any left unset. Unlike Result_heating, it is not Serializable.
 */
package com.cyvidor.entity;

/**
 * Description: 所有结果entity
 *
 */
public class ResultAll {
	private String resultCode;
	private Result_Phone resultPhone;
private Result_heating result_heating;
	
	private Result_QQConis result_QQConis;
	/**
	 * The accessors use the same spelling, getBlanace and setBlanace, so bean-style mapping sees
	 * the property as blanace.
	 */
	private Result_SelectBlanace blanace;
	private Result_collection resultCollection;
	private Result_RepayCard result_RepayCard;

	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	public Result_collection getResultCollection() {
		return resultCollection;
	}
	public void setResultCollection(Result_collection resultCollection) {
		this.resultCollection = resultCollection;
	}
	public Result_SelectBlanace getBlanace() {
		return blanace;
	}
	public void setBlanace(Result_SelectBlanace blanace) {
		this.blanace = blanace;
	}
	public Result_Phone getResultPhone() {
		return resultPhone;
	}
	public void setResultPhone(Result_Phone resultPhone) {
		this.resultPhone = resultPhone;
	}
	public Result_RepayCard getResult_RepayCard() {
		return result_RepayCard;
	}
	public void setResult_RepayCard(Result_RepayCard result_RepayCard) {
		this.result_RepayCard = result_RepayCard;
	}
	public Result_QQConis getResult_QQConis() {
		return result_QQConis;
	}
	public void setResult_QQConis(Result_QQConis result_QQConis) {
		this.result_QQConis = result_QQConis;
	}
	
	/**
	 * Independent of resultCode; both may be set or both left null.
	 */
	private String error;

	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public Result_heating getResult_heating() {
		return result_heating;
	}
	public void setResult_heating(Result_heating result_heating) {
		this.result_heating = result_heating;
	}
	
	
	
}
