/*
 * Collects the fields of an order request as seven plain strings, each with one getter and one
 * setter, and applies no validation or defaults.
 */
package com.cyvidor.entity;

/**
 * Order data built from strings. rate and txnAmt carry no numeric type, so scale and rounding
 * depend on whoever sets them.
 */
public class GetOrderNumber {
    private String rate;//费率
    private String txnAmt;//金额
    private String orderDesc;
    private String logo;
    /**
     * dmphone and topupphone are independent fields, so setting one never fills the other.
     */
    private String dmphone;
    private String topupphone;
    /**
     * type is free text, and no set of allowed values is enforced here.
     */
    private String type;

    public String getDmphone() {
        return dmphone;
    }

    public void setDmphone(String dmphone) {
        this.dmphone = dmphone;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getTxnAmt() {
        return txnAmt;
    }

    public void setTxnAmt(String txnAmt) {
        this.txnAmt = txnAmt;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTopupphone() {
        return topupphone;
    }

    public void setTopupphone(String topupphone) {
        this.topupphone = topupphone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
