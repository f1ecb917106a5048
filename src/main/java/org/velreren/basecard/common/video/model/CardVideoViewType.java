/*
 * Plain int constants name the kinds of video view; CardVideoData stores one of them in
 * mVideoViewType.
 */
package org.velreren.basecard.common.video.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CardVideoViewType{
    public static final int VIDEO_VIEW_DEFAULT = 16;

    public static final int VIDEO_VIEW_HOTSPOT = 21;

    public static final int PP_VIDEO_VIEW = 22;

    public static final int VIDEO_VIEW_CAROUSEL  = 23;

    public static final int VIDEO_END_VIEW_CARD_V2  = 24;

    public static final int VIDEO_VIEW_TWO_PROGRESS  = 17;

    public static final int VIDEO_VIEW_LINE_PROGRESS  = 18;

    public static final int VIDEO_VIEW_NO_TITLE_TWO_PROGRESS  = 19;

    /**
     * SOURCE retention and no members mean this annotation only marks int uses in source and is
     * dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
