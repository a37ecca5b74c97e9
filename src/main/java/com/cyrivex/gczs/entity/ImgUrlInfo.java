package com.cyrivex.gczs.entity;

import java.io.Serializable;

/**
 * Answer of an image upload: url holds the stored paths joined with ",".
 */
public class ImgUrlInfo implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
