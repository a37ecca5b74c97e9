package com.cyrivex.gczs.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of SystemInfo rows. The list stays null until set.
 */
public class SystemInfoListInfo extends BasePageInfo implements Serializable {
    private List<SystemInfo> list;

    public List<SystemInfo> getList() {
        return list;
    }

    public void setList(List<SystemInfo> list) {
        this.list = list;
    }
}
