package com.iqiyi.video.qyplayersdk.model;

/**
 * The record (licence) number a video must show, and when: its text and the span (seconds of the
 * video) the record-number watermark stands.
 */
public class RecordInfo {
    public String recordNumText;
    public long startTimePoint;
    public long endTimePoint;
}
