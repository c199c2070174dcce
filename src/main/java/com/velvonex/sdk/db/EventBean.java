/*
 * One row of the event table held in memory, field for field: userName holds user_name, createTime
 * holds create_time and isSend holds is_send. The event observers fill in name, type, uid and user
 * name before adding a row. The account event sender sets isSend to 1 after each row's statistics
 * call.
 */
package com.velvonex.sdk.db;

public class EventBean {
    private int id;
    private String name;
    private int type;
    private String uid;
    private String userName;
    private int createTime;
    private int isSend;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getIsSend() {
        return isSend;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }
}
