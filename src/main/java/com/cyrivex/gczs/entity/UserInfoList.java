/*
 * Serializable class whose only member is a private list of UserInfo.
 */
package com.cyrivex.gczs.entity;

import java.io.Serializable;
import java.util.List;

public class UserInfoList implements Serializable {

    private  List<UserInfo> userInfoList;
}
