package com.iqiyi.paopao.middlecommon.library.audiorecord.entity;

import java.io.Serializable;

/**
 * What the recording sheet is opened for: a feed's voice or a comment's voice reply (with the name
 * replied to), and the page that waits for the recording.
 */
public class EnterRecordAudioEntity implements Serializable {

    public enum SourceType {
        AUDIO_FEED,
        AUDIO_COMMENT
    }

    private SourceType sourceType;
    private String replyName;
    private String pageId;

    public EnterRecordAudioEntity(SourceType sourceType, String pageId, String replyName) {
        this.sourceType = sourceType;
        this.pageId = pageId;
        this.replyName = replyName;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public String getReplyName() {
        return replyName;
    }

    public String getPageId() {
        return pageId;
    }
}
