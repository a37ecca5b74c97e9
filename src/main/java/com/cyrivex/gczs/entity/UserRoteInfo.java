/*
 * Data holder for a user role: an id and a name, both kept as text, with plain getters and
 * setters.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;

/**
 * 用户角色 (role): id is the userRole value.
 */
public class UserRoteInfo implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
