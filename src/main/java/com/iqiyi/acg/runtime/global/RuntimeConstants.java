package com.iqiyi.acg.runtime.global;

/**
 * Values the runtime shares with the pages that run on it.
 */
public final class RuntimeConstants {
    /**
     * The video page's rpage source (s2): what its presenters send their pingbacks with, as the
     * page's comment presenter does.
     */
    public static final String VIDEO_PAGE = "video_detail";

    private RuntimeConstants() {
    }
}
