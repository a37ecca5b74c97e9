/*
 * Data holder for a collaboration team on a project stage. It carries project and stage ids with
 * their names, a time span, a place, contacts, a remark, images, users and review or forward
 * records. All scalar fields are Strings, times included. The two lists start null and stay null
 * until set, so check them before looping.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 协同 (collaboration team); taskId is set only in getProjectTeamTaskList rows.
 */
public class TeamInfo implements Serializable {
    /**
     * teamId identifies the team; taskId, where present, identifies a single task row for it.
     */
    private String teamId;
    private String taskId;
    /**
     * userId is a single id and is kept apart from userList below.
     */
    private String userId;
    private String projectId;
    private String projectName;
    /**
     * stageId and stageName use the same names as the fields in JieDuanInfo.
     */
    private String stageId;
    private String stageName;
    private String addTime;
    /**
     * beginTime and endTime are text as received; nothing here checks that the begin time comes
     * before the end time.
     */
    private String beginTime;
    private String endTime;
    private String place;
    private String remark;
    private String contactsName;
    private String contactsPhone;
    private String imgs;
    /**
     * userList holds UserInfo entries. taskList holds TaskInfo records, and each record is a
     * review or a forward according to its type.
     */
    private List<UserInfo> userList;
    private List<TaskInfo> taskList;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getStageId() {
        return stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public void setContactsPhone(String contactsPhone) {
        this.contactsPhone = contactsPhone;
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
}
