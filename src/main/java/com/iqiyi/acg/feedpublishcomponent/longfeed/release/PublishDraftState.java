package com.iqiyi.acg.feedpublishcomponent.longfeed.release;

import com.iqiyi.dataloader.beans.feed.CircleVo;

/**
 * Draft fields held in static state, shared across the whole process. Nothing here synchronizes
 * access to them.
 */
public class PublishDraftState {
    public static String draftTitle;
    public static String draftContent;
    public static String draftCover;
    public static boolean draftSaved;
    public static boolean draftEnabled = true;
    public static int draftType;
    public static String draftTopic;
    public static String draftLocation;
    public static String draftSubtitle;
    public static String draftExtra;
    public static CircleVo draftCircle;
    public static String draftTag;
    /** The publish panel's picture-text entry is open; when false it says that an album takes no feed. */
    public static boolean canPublishFeed = true;
    /** The manga editor shows its circle choice. */
    public static boolean showCircleSelect = true;
    /** The long feed editor opens for a new feed: no {@link #editingFeed} is set. */
    public static boolean isNewFeed = true;
    /** The id of the feed that the long feed editor edits again, or null for a new one. */
    public static String editingFeed;

    /** 部分重置，不影响标题和正文 */
    public static void resetPartialDraft() {
        draftSubtitle = "";
        draftExtra = "";
        draftEnabled = true;
    }

    public static void clearDraftCircle() {
        draftCircle = null;
    }

    /**
     * Resets every field. Afterwards strings are empty rather than null, draftEnabled is true and
     * draftType is 0.
     */
    public static void clearAllDrafts() {
        draftTitle = "";
        draftContent = "";
        draftCover = "";
        draftSaved = false;
        draftEnabled = true;
        draftType = 0;
        draftTopic = "";
        draftLocation = "";
        draftSubtitle = "";
        draftExtra = "";
        draftCircle = null;
        draftTag = "";
    }

    /**
     * Clears only the tag, location, cover, topic and type. Title, content, circle, subtitle,
     * extra and flags keep their values.
     */
    public static void clearDraftBasics() {
        draftTag = "";
        draftLocation = "";
        draftCover = "";
        draftTopic = "";
        draftType = 0;
    }
}
