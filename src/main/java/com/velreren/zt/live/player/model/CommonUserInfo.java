package com.velreren.zt.live.player.model;

/** The viewer's data that the player core hands over (rights, vip state). */
public class CommonUserInfo {
    private byte[] data;
    private int dataSize;
    private String dataDescription;
    private int userDataType;

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setDataDescription(String dataDescription) {
        this.dataDescription = dataDescription;
    }

    public void setUserDataType(int userDataType) {
        this.userDataType = userDataType;
    }
}
