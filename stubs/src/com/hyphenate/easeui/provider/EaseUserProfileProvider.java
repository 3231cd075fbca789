// Stands in for the Hyphenate chat UI kit (com.hyphenate.easeui), which is built on the chat SDK
// that cannot run here. Only the members the app calls.
package com.hyphenate.easeui.provider;

import com.hyphenate.easeui.domain.EaseUser;

public interface EaseUserProfileProvider {
    EaseUser getUser(String username);
}
