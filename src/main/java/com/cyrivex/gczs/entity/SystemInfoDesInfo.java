/*
 * Data holder for the detail of a notice: its title, time, author name, body content and images,
 * all kept as text with plain getters and setters.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;

/**
 * 公告详情 (notice).
 */
public class SystemInfoDesInfo implements Serializable {
    private String title;
    private String addTime;
    private String userName;
    /**
     * content and imgs are plain strings; this class does not split imgs into single images.
     */
    private String content;
    private String imgs;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }
}
