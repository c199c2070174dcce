/*
 * A greenDAO entity, marked by @Entity, that holds one stored account row. It has a full
 * constructor that fills every column and a no-argument constructor for building an account field
 * by field. Every field has a plain getter and setter with no checks, and the class is
 * Serializable so an account can be passed whole.
 */
package com.velvonex.sdk.database.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;
import java.util.Date;

/**
 * A logged-in account, as the server answers it and as it is kept for auto login. User types:
 * 0 official (e-mail), 1 guest, 2 Facebook, 3 Google, 4 Naver.
 */
@Entity
public class Account implements Serializable {
    /**
     * Fixes the version of the serialized form, so saved or passed Account objects still read back
     * after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Autoincrement: leave id null on a new Account and the database assigns the next key on
     * insert.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * An Integer rather than an int, so an unknown type can stay null; the codes are listed in the
     * class comment.
     */
    private Integer userType;
    private String userName;
    private String nickName;
    private String email;
    private String openId;
    private String password;
    private String tempToken;
    private Date createTime;

    public Account(Long id, Integer userType, String userName, String nickName, String email,
            String openId, String password, String tempToken, Date createTime) {
        this.id = id;
        this.userType = userType;
        this.userName = userName;
        this.nickName = nickName;
        this.email = email;
        this.openId = openId;
        this.password = password;
        this.tempToken = tempToken;
        this.createTime = createTime;
    }

    public Account() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserType() {
        return this.userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOpenId() {
        return this.openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTempToken() {
        return this.tempToken;
    }

    public void setTempToken(String tempToken) {
        this.tempToken = tempToken;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Prints only id, user type, user name, nick name and open id; email, password, temp token
        // and create time are left out.
        return "Account{id=" + id + ", userType=" + userType + ", userName='" + userName
                + "', nickName='" + nickName + "', openId='" + openId + "'}";
    }
}
