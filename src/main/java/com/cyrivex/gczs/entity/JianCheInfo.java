/*
 * Serializable record of fourteen String fields, each exposed through a plain getter and setter
 * that store and return the value unchanged. No field is converted or given a default. Values that
 * look like flags, times or counts, such as isHandle, sendSampleTime and the various numbers, stay
 * text, so any parsing falls to the caller. Because the class is Serializable, an instance can
 * travel as an Intent or Bundle extra.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;

/**
 * 质监、见证
 */
public class JianCheInfo implements Serializable {
    private String handleUserName;
    /**
     * imgs is one String rather than a list. Splitting it into separate entries, if needed, is
     * left to whoever reads it.
     */
    private String imgs;
    /**
     * Kept as text, not a boolean. It is null until set, so comparisons against it need to handle
     * null.
     */
    private String isHandle;
    private String noReason;
    private String projectName;
    private String projectRegion;
    /**
     * qualityId, like every field here, is only a String. No format or uniqueness is enforced by
     * this class.
     */
    private String qualityId;
    private String reportNumber;
    private String enclosure;
    private String itemName;
    private String sampleNumber;
    private String entrustNumber;
    /**
     * The send time stays the text as received. No date parsing or validation happens here.
     */
    private String sendSampleTime;
    private String superviseNumber;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getReportNumber() {
        return reportNumber;
    }

    public void setReportNumber(String reportNumber) {
        this.reportNumber = reportNumber;
    }

    public String getEnclosure() {
        return enclosure;
    }

    public void setEnclosure(String enclosure) {
        this.enclosure = enclosure;
    }

    public String getSampleNumber() {
        return sampleNumber;
    }

    public void setSampleNumber(String sampleNumber) {
        this.sampleNumber = sampleNumber;
    }

    public String getEntrustNumber() {
        return entrustNumber;
    }

    public void setEntrustNumber(String entrustNumber) {
        this.entrustNumber = entrustNumber;
    }

    public String getSendSampleTime() {
        return sendSampleTime;
    }

    public void setSendSampleTime(String sendSampleTime) {
        this.sendSampleTime = sendSampleTime;
    }

    public String getSuperviseNumber() {
        return superviseNumber;
    }

    public void setSuperviseNumber(String superviseNumber) {
        this.superviseNumber = superviseNumber;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getQualityId() {
        return qualityId;
    }

    public void setQualityId(String qualityId) {
        this.qualityId = qualityId;
    }

    public String getProjectRegion() {
        return projectRegion;
    }

    public void setProjectRegion(String projectRegion) {
        this.projectRegion = projectRegion;
    }

    public String getHandleUserName() {
        return handleUserName;
    }

    public void setHandleUserName(String handleUserName) {
        this.handleUserName = handleUserName;
    }

    public String getNoReason() {
        return noReason;
    }

    public void setNoReason(String noReason) {
        this.noReason = noReason;
    }

    public String getIsHandle() {
        return isHandle;
    }

    public void setIsHandle(String isHandle) {
        this.isHandle = isHandle;
    }
}
