// Stand-in for the Hyphenate (Easemob) chat SDK, written for this project: an in-memory chat client
// with no networking; messages are kept for the life of the process.
package com.hyphenate;

/** Tells how a sign-in or a send ended. */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);
}
