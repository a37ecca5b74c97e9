/*
 * One page of JianCheInfo records: a list field placed next to the fields inherited from
 * BasePageInfo.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;
import java.util.List;

public class JIanCheListInfo extends BasePageInfo implements Serializable{
    private List<JianCheInfo> list;

    public List<JianCheInfo> getList() {
        return list;
    }

    public void setList(List<JianCheInfo> list) {
        this.list = list;
    }
}
