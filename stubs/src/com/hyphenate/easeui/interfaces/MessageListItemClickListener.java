// Stands in for the Hyphenate chat UI kit (com.hyphenate.easeui), which is built on the chat SDK
// that cannot run here. Only the members the app calls.
package com.hyphenate.easeui.interfaces;

import com.hyphenate.chat.EMMessage;

public interface MessageListItemClickListener {
    /** A message's bubble was tapped; true when the tap was handled. */
    boolean onBubbleClick(EMMessage message);
}
