package com.velreren.zt.live.room.chat.ui;

import android.text.TextUtils;

import com.velreren.zt.live.room.chat.MsgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's chat messages on their way to the chat lists: it keeps the latest ones (a list that
 * opens later shows them), hands new ones to every registered list, and takes a deletion (type
 * 1005) out of the lists. The user's own lines, shown before the server echoes them, are kept as
 * local messages until the echo comes.
 */
public class ChatMessageManager {
    private static final int MAX_CACHED = 200;
    private static final ChatMessageManager INSTANCE = new ChatMessageManager();

    private final List<ChatListListener> listeners = new ArrayList<>();
    private final List<MsgInfo> cachedMessages = new ArrayList<>();
    private final List<MsgInfo> localMessages = new ArrayList<>();

    public interface ChatListListener {
        void addMessages(List<MsgInfo> messages);

        void removeMessages(List<MsgInfo> messages);
    }

    public static ChatMessageManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(ChatListListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(ChatListListener listener) {
        listeners.remove(listener);
    }

    /** The messages that came from the room's chat. */
    public void showMessages(List<MsgInfo> messages) {
        addMessages(messages);
    }

    public void addMessages(List<MsgInfo> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        List<MsgInfo> shown = new ArrayList<>();
        List<MsgInfo> deletions = new ArrayList<>();
        for (MsgInfo info : messages) {
            (info.getType() == 1005 ? deletions : shown).add(info);
        }
        if (!deletions.isEmpty()) {
            // MsgInfo.equals matches a kept message against the deletion given as the argument.
            cachedMessages.removeAll(deletions);
            for (ChatListListener listener : new ArrayList<>(listeners)) {
                listener.removeMessages(deletions);
            }
        }
        if (shown.isEmpty()) {
            return;
        }
        cachedMessages.addAll(shown);
        if (cachedMessages.size() > MAX_CACHED) {
            cachedMessages.subList(0, cachedMessages.size() - MAX_CACHED).clear();
        }
        for (ChatListListener listener : new ArrayList<>(listeners)) {
            listener.addMessages(shown);
        }
    }

    /** The user's own line, shown at once and kept until the server's echo of it arrives. */
    public void addMessage(MsgInfo info) {
        if (info == null) {
            return;
        }
        localMessages.add(info);
        List<MsgInfo> list = new ArrayList<>();
        list.add(info);
        addMessages(list);
    }

    /** Whether a shown message carries this server message id. */
    public boolean containsMessage(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return false;
        }
        for (MsgInfo info : cachedMessages) {
            if (info.getExtraInfo() != null && TextUtils.equals(msgId, info.getExtraInfo().getMsgId())) {
                return true;
            }
        }
        return false;
    }

    public List<MsgInfo> getCachedMessages() {
        return new ArrayList<>(cachedMessages);
    }

    public boolean hasLocalMessages() {
        return !localMessages.isEmpty();
    }

    /** Whether the message is the echo of a local one: the same server message id. */
    public boolean containsLocalMessage(MsgInfo info) {
        return findLocal(info) != null;
    }

    public void removeLocalMessage(MsgInfo info) {
        localMessages.remove(findLocal(info));
    }

    private MsgInfo findLocal(MsgInfo info) {
        if (info == null || info.getExtraInfo() == null || TextUtils.isEmpty(info.getExtraInfo().getMsgId())) {
            return null;
        }
        for (MsgInfo local : localMessages) {
            if (local.getExtraInfo() != null && TextUtils.equals(local.getExtraInfo().getMsgId(), info.getExtraInfo().getMsgId())) {
                return local;
            }
        }
        return null;
    }

    /** Forgets the messages (a new sign-in rejoins the chat). */
    public void clear() {
        cachedMessages.clear();
        localMessages.clear();
    }

    /** The room closes: messages and lists are let go. */
    public void release() {
        clear();
        listeners.clear();
    }
}
