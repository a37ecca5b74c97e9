/*
 * Data holder for one system message: its id, content, sender name, time, and a flag with its
 * flagId, all kept as text with plain getters and setters.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;

/**
 * 系统消息; flag tells what flagId points at.
 */
public class SystemInfo implements Serializable {
    private String messageId;
    /**
     * flagId means something only together with flag, so set a row's pair together.
     */
    private String flag;
    private String flagId;
    private String content;
    /**
     * addTime is kept as received; StringUtils.formatDate turns a yyyy-MM-dd HH:mm:ss value into
     * yyyy-MM-dd HH:mm.
     */
    private String addTime;
    private String userName;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFlagId() {
        return flagId;
    }

    public void setFlagId(String flagId) {
        this.flagId = flagId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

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
}
