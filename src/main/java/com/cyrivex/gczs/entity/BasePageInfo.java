package com.cyrivex.gczs.entity;

import java.io.Serializable;

/**
 * Base of the paged list answers ({"list":[...]}); the code reads no paging field.
 */
public class BasePageInfo implements Serializable {
}
