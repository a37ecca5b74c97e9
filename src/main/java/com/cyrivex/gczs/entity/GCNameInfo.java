/*
 * Serializable project entry pairing projectId with a display name, plus a boolean flag.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;

/**
 * 工程名称 (project): one entry of request_userProject and of UserInfo.projectList.
 */
public class GCNameInfo implements Serializable {
    private String projectId;
    private String projectName;
    /**
     * Starts false and changes only through setCheck; its accessors are named isCheck and
     * setCheck.
     */
    private boolean isCheck;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
