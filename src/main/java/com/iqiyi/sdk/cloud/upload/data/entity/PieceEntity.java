package com.iqiyi.sdk.cloud.upload.data.entity;

/**
 * One piece of a file uploaded in pieces: its first and last byte (both inclusive), and its
 * number in the file (1 for the first piece), which the piece request sends as part_number.
 */
public class PieceEntity {
    private long startPoint;
    private long endPoint;
    private int partNumber;

    public PieceEntity() {
    }

    public PieceEntity(long startPoint, long endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public long getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(long startPoint) {
        this.startPoint = startPoint;
    }

    public long getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(long endPoint) {
        this.endPoint = endPoint;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }
}
