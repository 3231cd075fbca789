// Stands in for the Hyphenate chat UI kit (com.hyphenate.easeui), which is built on the chat SDK
// that cannot run here. Only the members the app calls.
package com.hyphenate.easeui;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.provider.EaseUserProfileProvider;

public class EaseIM {
    private static final EaseIM INSTANCE = new EaseIM();

    private EaseUserProfileProvider userProvider;

    private EaseIM() {
    }

    public static EaseIM getInstance() {
        return INSTANCE;
    }

    /** Names the chat users; the app's provider, else each user named by its id. */
    public EaseUserProfileProvider getUserProvider() {
        EaseUserProfileProvider provider = userProvider;
        return provider != null ? provider : EaseUser::new;
    }

    public EaseIM setUserProvider(EaseUserProfileProvider provider) {
        userProvider = provider;
        return this;
    }
}
