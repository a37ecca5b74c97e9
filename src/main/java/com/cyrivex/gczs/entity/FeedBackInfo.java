/*
 * Serializable pair of a feedback entry's author name and its text, both null until set.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;

/**
 * 反馈: one line of EngineeringDataInfo.feedBackList.
 */
public class FeedBackInfo implements Serializable {
    private String userName;
    private String content;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
