// Stands in for the Hyphenate chat SDK (com.hyphenate), which needs its vendor's servers and native
// libraries and cannot run here. Only the members the app calls; messages stay in this process.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final EMClient client;
    private final Map<String, EMConversation> conversations = new HashMap<>();
    private final List<EMMessageListener> listeners = new ArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** The conversation with this id; a new empty one when asked to create it, else null. */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists && id != null) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /**
     * Stores the message in its conversation. With no chat server, it reaches only this
     * device: the listeners hear it as an incoming message on the main thread.
     */
    public void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        message.setFrom(client.getCurrentUser());
        deliver(message.getTo(), message);
    }

    /**
     * What the chat server pushes to this device: a message another user sent ([message] made by
     * EMMessage.createTxtReceiveMessage). It is stored in the conversation with its sender and the
     * listeners hear it on the main thread. With no chat server here, tests deliver messages so.
     */
    public void deliverMessage(EMMessage message) {
        if (message != null) {
            deliver(message.getFrom(), message);
        }
    }

    private void deliver(String conversationId, EMMessage message) {
        EMConversation conversation = getConversation(conversationId, EMConversation.EMConversationType.Chat, true);
        conversation.appendMessage(message);
        final List<EMMessage> delivered = Collections.singletonList(message);
        final List<EMMessageListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (EMMessageListener listener : current) {
                listener.onMessageReceived(delivered);
            }
        });
    }

    public synchronized void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }
}
