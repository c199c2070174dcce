/*
 * Holds one purchase request as plain fields with getters and setters. It applies no checks or
 * defaults, so any field not set stays null, and platform stays 0. Amount, count and rate are kept
 * as text and passed on exactly as given, with no number parsing here. Being Serializable, it can
 * be serialized whole, nested RoleInfo included; that works only while RoleInfo, and any field
 * type added later, is Serializable too.
 */
package com.velvonex.sdk.bean;

import java.io.Serializable;

public class PayInfo implements Serializable {
    /**
     * A plain int with no range check; it is 0 until set.
     */
    private int platform;
    private String orderId;
    private String velvonexOrderId;
    private String productId;
    private String velvonexProductId;
    private String productName;
    private String productDescribe;
    /**
     * Text, not a number: for example "0.99" stays "0.99", with no rounding or locale formatting
     * here.
     */
    private String amount;
    private String count;
    private String currencyCode;
    private String rate;
    private String notifyUrl;
    /**
     * Kept by reference, because setRoleInfo stores the caller's object, so later changes to that
     * RoleInfo show through this PayInfo.
     */
    private RoleInfo roleInfo;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getVelvonexOrderId() {
        return velvonexOrderId;
    }

    public void setVelvonexOrderId(String velvonexOrderId) {
        this.velvonexOrderId = velvonexOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getVelvonexProductId() {
        return velvonexProductId;
    }

    public void setVelvonexProductId(String velvonexProductId) {
        this.velvonexProductId = velvonexProductId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDescribe() {
        return productDescribe;
    }

    public void setProductDescribe(String productDescribe) {
        this.productDescribe = productDescribe;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

}
