package com.velreren.zt.live.room.chat;

/** Where ChatRoomManager.start connects: the room and, for a class room, its name and alias. */
public class ChatRoomConfig2 {
    private long roomId;
    private String classRoomName;
    private String alias;
    private String capability;
    private String extraParams;

    public ChatRoomConfig2() {
    }

    /** A plain room (no class room): its id and the user's identity. */
    public ChatRoomConfig2(long roomId, String capability) {
        this.roomId = roomId;
        this.capability = capability;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getClassRoomName() {
        return classRoomName;
    }

    public String getAlias() {
        return alias;
    }

    public String getCapability() {
        return capability;
    }

    public String getExtraParams() {
        return extraParams;
    }
}
