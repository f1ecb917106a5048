package com.velreren.zt.live.room.chat;

import androidx.fragment.app.DialogFragment;

/** What the host hands the chat's screens: who answers a tap on a user's avatar in the user dialog. */
public class ChatUiHolder {
    private static final ChatUiHolder INSTANCE = new ChatUiHolder();

    private UserClickListener userClickListener;

    public interface UserClickListener {
        void onAvatarClick(DialogFragment dialog, long userId);
    }

    public static ChatUiHolder getInstance() {
        return INSTANCE;
    }

    public UserClickListener getUserClickListener() {
        return userClickListener;
    }

    public void setUserClickListener(UserClickListener listener) {
        userClickListener = listener;
    }
}
