/*
 * Data holder for an item type: an id and its display name, both kept as text, with plain getters
 * and setters.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;

/**
 * 物料分类 (item type).
 */
public class ProTypeInfo implements Serializable {
    private String itemId;
    private String itemName;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
