/*
 * An EaseUser whose username is lower-cased before it is passed to the superclass constructor.
 */
package com.cyrivex.gczs.domain;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {

    public RobotUser(String username){
        super(username.toLowerCase());
    }

}
