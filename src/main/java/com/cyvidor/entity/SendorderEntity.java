/*
 * Holds an order-submission reply as three strings: tn, resultCode and a description of the
 * response code. Each is set and read unchanged and is null until set.
 */
package com.cyvidor.entity;

public class SendorderEntity {
private String tn;
private String resultCode;
private String respCodedescribe;
public String getResultCode() {
	return resultCode;
}
public void setResultCode(String resultCode) {
	this.resultCode = resultCode;
}
public String getTn() {
	return tn;
}
public void setTn(String tn) {
	this.tn = tn;
}
public String getRespCodedescribe() {
	return respCodedescribe;
}
public void setRespCodedescribe(String respCodedescribe) {
	this.respCodedescribe = respCodedescribe;
}
}
