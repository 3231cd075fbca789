// Stands in for the Hyphenate chat SDK (com.hyphenate), which needs its vendor's servers and native
// libraries and cannot run here. Only the members the app calls; messages stay in this process.
package com.hyphenate.chat;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final String currentUser = "";

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** The signed-in chat user; "" before login. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
