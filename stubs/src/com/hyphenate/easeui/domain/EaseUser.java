// Stands in for the Hyphenate chat UI kit (com.hyphenate.easeui), which is built on the chat SDK
// that cannot run here. Only the members the app calls.
package com.hyphenate.easeui.domain;

public class EaseUser {
    private final String username;
    private String nickname;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /** The name shown; the user id until one is set. */
    public String getNickname() {
        return nickname != null ? nickname : username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
