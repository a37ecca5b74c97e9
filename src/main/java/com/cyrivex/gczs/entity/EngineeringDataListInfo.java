/*
 * One page of EngineeringDataInfo records: a list held next to the fields inherited from
 * BasePageInfo, null until setList is called.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;
import java.util.List;

public class EngineeringDataListInfo  extends BasePageInfo implements Serializable {

    private List<EngineeringDataInfo> list;

    public List<EngineeringDataInfo> getList() {
        return list;
    }

    public void setList(List<EngineeringDataInfo> list) {
        this.list = list;
    }
}
