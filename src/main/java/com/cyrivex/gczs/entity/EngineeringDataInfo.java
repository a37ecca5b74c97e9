/*
 * Serializable bean for an engineering data record, with project, data type, author, time, remark,
 * images and nested user, task and feedback lists. CloudDataAdapter reads projectName, dtName and
 * addTime for display and passes only dataId to the detail screen. Every field starts null until
 * set.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 工程资料 (data record); taskId is set only in getProjectDataTaskList rows.
 */
public class EngineeringDataInfo implements Serializable {
    /**
     * The id CloudDataAdapter sends as the "dataId" extra to open the record's detail.
     */
    private String dataId;
    private String taskId;
    private String projectId;
    private String projectName;
    private String dtTypeId;
    /**
     * The type name shown as the second text in the cloud data row.
     */
    private String dtName;
    private String userId;
    private String userName;
    /**
     * Kept as a raw string; the list shows it through StringUtils.formatDate only when non-empty.
     */
    private String addTime;
    private String remark;
    private String imgs;
    /**
     * The nested lists are null unless set; serializing this bean also serializes their elements.
     */
    private List<UserInfo> userList;
    private List<TaskInfo> taskList;
    private List<FeedBackInfo> feedBackList;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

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

    public String getDtTypeId() {
        return dtTypeId;
    }

    public void setDtTypeId(String dtTypeId) {
        this.dtTypeId = dtTypeId;
    }

    public String getDtName() {
        return dtName;
    }

    public void setDtName(String dtName) {
        this.dtName = dtName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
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

    public List<UserInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<UserInfo> userList) {
        this.userList = userList;
    }

    public List<TaskInfo> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<TaskInfo> taskList) {
        this.taskList = taskList;
    }

    public List<FeedBackInfo> getFeedBackList() {
        return feedBackList;
    }

    public void setFeedBackList(List<FeedBackInfo> feedBackList) {
        this.feedBackList = feedBackList;
    }
}
