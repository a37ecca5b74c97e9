package com.cyrivex.gczs.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of TeamInfo rows. The list stays null until set.
 */
public class TeamListInfo extends BasePageInfo implements Serializable {
    private List<TeamInfo> list;

    public List<TeamInfo> getList() {
        return list;
    }

    public void setList(List<TeamInfo> list) {
        this.list = list;
    }
}
