/*
 * BasePageInfo subclass wrapping a list of ProcessingRecordInfo records. The setter stores the
 * reference it is given, and the getter returns that same reference.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;
import java.util.List;

public  class ProcessingRecordInfoList extends BasePageInfo implements Serializable {
    private List<ProcessingRecordInfo> list;

    public List<ProcessingRecordInfo> getList() {
        return list;
    }

    public void setList(List<ProcessingRecordInfo> list) {
        this.list = list;
    }
}
