package com.iqiyi.video.qyplayersdk.core.data.model;

/**
 * User data the player core carries in the stream (e.g. SEI data): its type, the bytes, their size
 * and a JSON description.
 */
public class CommonUserData {
    private int userDataType;
    private byte[] data;
    private int dataSize;
    private String dataDescritionJson;

    public int getUserDataType() {
        return userDataType;
    }

    public void setUserDataType(int userDataType) {
        this.userDataType = userDataType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public String getDataDescritionJson() {
        return dataDescritionJson;
    }

    public void setDataDescritionJson(String dataDescritionJson) {
        this.dataDescritionJson = dataDescritionJson;
    }
}
