package com.velreren.zt.live.room.chat.ui;

/**
 * The chat's state as its connection last reported it: -1 none yet, 0 failed, 1 connected, 2 shut
 * by risk control (the chat then takes no input and the room's risk tip is shown).
 */
public class ChatRiskControl {
    public static int status = -1;
}
