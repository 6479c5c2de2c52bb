// Stand-in for the Hyphenate chat SDK, a chat service that is not rebuilt here: sent messages are kept in memory by conversation, and message listeners are kept; nothing is delivered.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final Map<String, List<EMMessage>> conversations = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    public synchronized void sendMessage(EMMessage message) {
        List<EMMessage> conversation = conversations.get(message.to);
        if (conversation == null) {
            conversation = new ArrayList<>();
            conversations.put(message.to, conversation);
        }
        conversation.add(message);
    }

    /** True when there was a conversation with that user. */
    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        return conversations.remove(username) != null;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }
}
