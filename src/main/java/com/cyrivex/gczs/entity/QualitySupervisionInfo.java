/*
 * Data holder for an acceptance booking on a project stage: which project and stage, a contact
 * person, a remark, the status and the review result. Every field is a String, ids and times
 * included, so status must be compared as text such as "1", not as a number.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;

/**
 * 工程验收预约 (bespeak). status: "0" 待审核, "1" 已通过, "2" 未通过.
 */
public class QualitySupervisionInfo implements Serializable {
    /**
     * Identifies the booking itself; projectId and stageId below point at the project and the
     * stage it is for.
     */
    private String bespeakId;
    /**
     * projectId and projectName come as a pair, one an id and one its name. stageId and stageName
     * below form the same kind of pair and use the field names JieDuanInfo uses.
     */
    private String projectId;
    private String projectName;
    private String stageId;
    private String stageName;
    /**
     * spUserId and spUserName pair an id with a name in the same way.
     */
    private String spUserId;
    private String spUserName;
    /**
     * collectTime, addTime and examineTime are kept as received text; StringUtils.formatDate can
     * shorten a yyyy-MM-dd HH:mm:ss value to minutes.
     */
    private String collectTime;
    private String contactsName;
    private String contactsPhone;
    private String remark;
    private String status;
    private String addTime;
    /**
     * examineTime and examineOpinion belong to the review result that status "1" or "2" reports.
     */
    private String examineTime;
    private String examineOpinion;

    public String getBespeakId() {
        return bespeakId;
    }

    public void setBespeakId(String bespeakId) {
        this.bespeakId = bespeakId;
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

    public String getSpUserId() {
        return spUserId;
    }

    public void setSpUserId(String spUserId) {
        this.spUserId = spUserId;
    }

    public String getSpUserName() {
        return spUserName;
    }

    public void setSpUserName(String spUserName) {
        this.spUserName = spUserName;
    }

    public String getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(String collectTime) {
        this.collectTime = collectTime;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getExamineTime() {
        return examineTime;
    }

    public void setExamineTime(String examineTime) {
        this.examineTime = examineTime;
    }

    public String getExamineOpinion() {
        return examineOpinion;
    }

    public void setExamineOpinion(String examineOpinion) {
        this.examineOpinion = examineOpinion;
    }
}
