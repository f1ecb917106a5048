package com.velreren.zt.live.room.chat;

/**
 * The chat room that the live room joins (LiveChatManager builds it): its chat id, the entry line
 * shown when a user comes in (its template, with {USER_NICKNAME}), the welcome line, the message
 * limit and whether the fans system (its badges) is on.
 */
public class ChatRoomConfig {
    private final long chatId;
    private final long liveStudioId;
    private final int messageLimit;
    private final String entryTip;
    private final String welcomeMessage;
    private final boolean fansSystemEnabled;

    private ChatRoomConfig(Builder builder) {
        chatId = builder.chatId;
        liveStudioId = builder.liveStudioId;
        messageLimit = builder.messageLimit;
        entryTip = builder.entryTip;
        welcomeMessage = builder.welcomeMessage;
        fansSystemEnabled = builder.fansSystemEnabled;
    }

    public long getChatId() {
        return chatId;
    }

    /** The live room the chat belongs to. */
    public long getLiveStudioId() {
        return liveStudioId;
    }

    /** The entry line's template: the entry tip. */
    public String getEnterRoomTemplate() {
        return entryTip;
    }

    /** Whether fans badges show: the fans system is on. */
    public boolean isEnabled() {
        return fansSystemEnabled;
    }

    public boolean isFansBadgeEnabled() {
        return fansSystemEnabled;
    }

    /** The chat panel's height in px; none is set, so the panels use their own. */
    public int getPanelHeight() {
        return 0;
    }

    public static class Builder {
        private long chatId;
        private long liveStudioId;
        private int messageLimit;
        private String entryTip;
        private String welcomeMessage;
        private boolean fansSystemEnabled;

        public Builder setChatId(long chatId) {
            this.chatId = chatId;
            return this;
        }

        public Builder setLiveStudioId(long liveStudioId) {
            this.liveStudioId = liveStudioId;
            return this;
        }

        public Builder setMessageLimit(int messageLimit) {
            this.messageLimit = messageLimit;
            return this;
        }

        public Builder setEntryTip(String entryTip) {
            this.entryTip = entryTip;
            return this;
        }

        public Builder setWelcomeMessage(String welcomeMessage) {
            this.welcomeMessage = welcomeMessage;
            return this;
        }

        public Builder setFansSystemEnabled(boolean fansSystemEnabled) {
            this.fansSystemEnabled = fansSystemEnabled;
            return this;
        }

        public ChatRoomConfig build() {
            return new ChatRoomConfig(this);
        }
    }
}
