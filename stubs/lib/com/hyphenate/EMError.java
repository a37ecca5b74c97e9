// Stand-in for the Hyphenate (Easemob) chat SDK, written for this project: an in-memory chat client
// with no networking; messages are kept for the life of the process.
package com.hyphenate;

/** Error codes handed to EMCallBack.onError. */
public class EMError {
    public static final int INVALID_USER_NAME = 101;
    public static final int USER_NOT_LOGIN = 201;
}
