/*
 * Saves and reads ChatMessage rows through LitePal's static API. save stamps a whole list with one
 * conversation name and a fresh UUID before storing it. getConversation folds all rows into one
 * entry per UUID with a row count. getChat then fetches every row carrying a given UUID.
 */
package com.telmetia.translator.manager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.litepal.LitePal;

public class ConversationManager {
    public static void deletedAll() {
        LitePal.deleteAll(ChatMessage.class);
    }

    public static List<ChatMessage> get() {
        return LitePal.findAll(ChatMessage.class);
    }

    public static List<ChatMessage> getChat(String text) {
        // The array's first element is the condition, and the rest bind to each ? in order.
        return LitePal
                .where(new String[]{"savedID=?", text})
                .find(ChatMessage.class);
    }

    /**
     * Returns the first row of each savedID in load order, with total raised by one per row of
     * that group. For example, rows with ids A, B, A yield A with total 2 and B with total 1.
     * HashMap allows a null key, so rows without a savedID form one group.
     */
    public static List<ChatMessage> getConversation() {
        List<ChatMessage> list = get();
        if (list == null) {
            return null;
        }
        HashMap map = new HashMap();
        LinkedList list2 = new LinkedList();
        for (ChatMessage chatMessage : list) {
            ChatMessage chatMessage2 = (ChatMessage) map.get(chatMessage.getSavedID());
            if (chatMessage2 == null) {
                map.put(chatMessage.getSavedID(), chatMessage);
                list2.add(chatMessage);
            } else {
                // Sends the count to the group's first row instead of the current one.
                chatMessage = chatMessage2;
            }
            chatMessage.setTotal(chatMessage.getTotal() + 1);
        }
        map.clear();
        return list2;
    }

    public static void save(List<ChatMessage> list, String conversationName) {
        // One UUID for the whole list is what later ties these rows together as one conversation.
        UUID randomUUID = UUID.randomUUID();
        for (ChatMessage chatMessage : list) {
            chatMessage.setConversationName(conversationName);
            chatMessage.setSavedID(randomUUID.toString());
        }
        LitePal.saveAll(list);
    }
}
