/*
 * Holds a file type's name and ID. getDtId substitutes an empty string for a value StringUtils
 * considers empty, while toString prints both raw fields.
 */
package com.cyrivex.gczs.entity;

import com.cyrivex.gczs.utils.StringUtils;

import java.io.Serializable;

/**
 * 文件类型
 */
public class FileTypeInfo implements Serializable {
    private String dtName;
    private String dtId;

    public String getDtName() {
        return dtName;
    }

    public void setDtName(String dtName) {
        this.dtName = dtName;
    }

    public String getDtId() {
        // Whenever StringUtils.isEmpty judges dtId empty, "" is returned in its place. toString
        // below still shows the stored value.
        return StringUtils.isEmpty(dtId)?"":dtId;
    }

    public void setDtId(String dtId) {
        this.dtId = dtId;
    }

    @Override
    public String toString() {
        return "FileTypeInfo{" +
                "dtName='" + dtName + '\'' +
                ", dtId='" + dtId + '\'' +
                '}';
    }
}
