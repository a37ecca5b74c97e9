/*
 * Data holder for a version check answer: the version and the address of the update.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;

/**
 * Version check answer: version is a whole number.
 */
public class UpdateInfo implements Serializable {
    /**
     * version is a whole number kept as text, so parse it before comparing; as strings, "10" sorts
     * before "9".
     */
    private String version;
    private String update_url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }
}
