/*
 * Data holder for a stage: stageId and stageName, both kept as text, with plain getters and
 * setters.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;

/**
 * 阶段 (stage).
 */
public class JieDuanInfo implements Serializable {
    /**
     * QualitySupervisionInfo and TeamInfo use the same field names, stageId and stageName.
     */
    private String stageId;
    private String stageName;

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
}
