package com.cyrivex.gczs.entity;

import java.io.Serializable;

/**
 * One row of the exception report detail: title names the row kind, json holds the row's data as JSON text.
 */
public class ExceptionReportDescInfo implements Serializable {
    private String title;
    private String json;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
