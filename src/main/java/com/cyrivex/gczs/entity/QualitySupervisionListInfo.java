/*
 * Holds a list of QualitySupervisionInfo on top of the fields inherited from BasePageInfo.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;
import java.util.List;

public class QualitySupervisionListInfo extends BasePageInfo implements Serializable {
    private List<QualitySupervisionInfo> list;

    public List<QualitySupervisionInfo> getList() {
        return list;
    }

    public void setList(List<QualitySupervisionInfo> list) {
        this.list = list;
    }

    /**
     * Only the list appears in the text, each element printed through its own toString. The
     * inherited BasePageInfo fields are left out.
     */
    @Override
    public String toString() {
        return "QualitySupervisionListInfo{" +
                "list=" + list +
                '}';
    }
}
