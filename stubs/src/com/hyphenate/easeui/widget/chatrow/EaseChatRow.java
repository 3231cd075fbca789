// Stands in for the Hyphenate chat UI kit (com.hyphenate.easeui), which is built on the chat SDK
// that cannot run here. Only the members the app calls.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;

/**
 * One row of the chat's message list. A subclass inflates its layout ([onInflateView]), finds its
 * views ([onFindViewById]) and shows the bound [message] ([onSetUpView]); isSender tells the
 * row of a message sent from this device.
 */
public abstract class EaseChatRow extends LinearLayout {
    protected final LayoutInflater inflater;
    protected final boolean isSender;
    protected EMMessage message;
    protected MessageListItemClickListener itemClickListener;
    private boolean inflated;

    public EaseChatRow(Context context, boolean isSender) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.isSender = isSender;
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();

    /** Shows [message]; the first call inflates the row (after the subclass is made). */
    public void setUpView(EMMessage message, MessageListItemClickListener itemClickListener) {
        this.message = message;
        this.itemClickListener = itemClickListener;
        if (!inflated) {
            inflated = true;
            onInflateView();
            onFindViewById();
        }
        onSetUpView();
    }
}
