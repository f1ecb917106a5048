package com.iqiyi.paopao.middlecommon.library.audiorecord.entity;

/**
 * A comment's recording as the sheet hands it back: the file (null when closed without one), the
 * waiting page and the message replied to.
 */
public class RecordAudioResult {

    private final String audioPath;
    private final String pageId;
    private final String messageHandle;

    public RecordAudioResult(String audioPath, String pageId, String messageHandle) {
        this.audioPath = audioPath;
        this.pageId = pageId;
        this.messageHandle = messageHandle;
    }
}
