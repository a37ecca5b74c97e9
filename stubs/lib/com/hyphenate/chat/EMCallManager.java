// Stand-in for the Hyphenate (Easemob) chat SDK, written for this project: an in-memory chat client
// with no networking; messages are kept for the life of the process.
package com.hyphenate.chat;

public class EMCallManager {
    /** The action of the broadcast an incoming call sends (the manifest's CallReceiver filter). */
    public String getIncomingCallBroadcastAction() {
        return "com.cyrivex.gczs.action.incomingcall";
    }
}
