/*
 * Data holder for a chat group: its id, its name, its HTML description and a checked flag, all
 * read and written through plain getters and setters.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;

/**
 * 群组; desc is HTML.
 */
public class GroupInfo implements Serializable {
    private String groupid;
    private String groupname;
    private String desc;
    /**
     * Checked state of the group; its accessors are named isCheck and setCheck, not getIsCheck.
     */
    private boolean isCheck;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
