/*
 * Data holder for one review or forward record. type decides which of the other fields apply, and
 * userName, addTime and type are shared by both kinds.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;

/**
 * 审阅/转发记录: type "0" is a review (remark, imgs), any other a forward (forwardUserNames).
 */
public class TaskInfo implements Serializable {
    /**
     * type is a String, so the review case is the text "0"; test it with equals, not by comparing
     * to the number 0.
     */
    private String type;
    private String userName;
    private String remark;
    private String addTime;
    private String imgs;
    /**
     * forwardUserNames is one string holding the names for a forward, not a list.
     */
    private String forwardUserNames;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getForwardUserNames() {
        return forwardUserNames;
    }

    public void setForwardUserNames(String forwardUserNames) {
        this.forwardUserNames = forwardUserNames;
    }
}
