package org.velreren.video.module.deliver.exbean;

/**
 * Show pingback of a message: its block, id, seat, how many messages and the position shown.
 */
public class DeliverMsgShowStatistics {
    private String block;
    private String msgid;
    private String rseat;
    private String mssgnumb;
    private String pos;

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getRseat() {
        return rseat;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public String getMssgnumb() {
        return mssgnumb;
    }

    public void setMssgnumb(String mssgnumb) {
        this.mssgnumb = mssgnumb;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }
}
