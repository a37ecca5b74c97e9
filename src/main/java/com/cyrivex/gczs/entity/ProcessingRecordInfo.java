/*
 * Data holder for one processing record: when it was added, who added it, its remark and its
 * images, all kept as text with plain getters and setters.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;

/**
 * 处理记录 of a quality report.
 */
public class ProcessingRecordInfo implements Serializable {
    /**
     * The time is held as the server sends it; nothing here parses or checks it.
     */
    private String addTime;
    private String userName;
    private String remark;
    private String imgs;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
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

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }
}
