package com.iqiyi.video.qyplayersdk.core.data.model;

/**
 * One SEI (supplemental enhancement information) payload of the video stream, as the core reports
 * it: payload type and length, the bytes, and where in the stream it stands.
 */
public class SeiData {
    private final int type;
    private final int length;
    private byte[] data;
    private double startTime;
    private double endTime;
    private int duration;
    private int pos;
    private int curPts;

    public SeiData(int type, int length) {
        this.type = type;
        this.length = length;
    }

    public int getType() {
        return type;
    }

    public int getLength() {
        return length;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public double getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public double getEndTime() {
        return endTime;
    }

    public void setEndTime(double endTime) {
        this.endTime = endTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getCurPts() {
        return curPts;
    }

    public void setCurPts(int curPts) {
        this.curPts = curPts;
    }
}
