package org.velreren.basecard.v3.video.bean;

import java.io.Serializable;

/**
 * One bitrate of a card video, as the video's rates give it by the bitrate's number: the length
 * of the video's file at that bitrate.
 */
public class Rate implements Serializable {
    private static final long serialVersionUID = 1L;

    public long len;
}
