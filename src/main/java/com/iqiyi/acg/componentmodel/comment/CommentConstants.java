/*
 * Constants for the comment module: pingback values, the module name, string keys for the comment
 * list and input screens, result codes and source page types. Keep each key's value stable,
 * because the key passed when writing and when reading must match.
 */
package com.iqiyi.acg.componentmodel.comment;

public class CommentConstants {
    /** Pingback action types (t) and the task center's rpage, as in PingbackConstants. */
    public static final String ACTION_CLICK = "20";
    public static final String ACTION_BLOCK_SHOW = "21";
    public static final String RPAGE_TASK_CENTER = "task_center";
    /** The comment module's name, as its March component (ComicCommentComponent) answers it. */
    public static final String MODULE_NAME = "COMIC_COMMENT_DETAIL";

    /**
     * Unlike the other groups, these keys are public static but not final. Code that assigns one
     * of them changes it for every later reader.
     */
    public static class CommentListConstants {
        public static String SOURCE_ID = "source_id";
        public static String CIRCLE_ID = "CIRCLE_ID";
        public static String SOURCE_PAGE = "source_page";
        public static String PARENT_ID = "parent_id";
        public static String SHOW_INPUT_VIEW = "show_input_view";

        /**
         * Tag keys use upper-case values, unlike the lower-case source keys above them.
         */
        public static String TAG_BUSINESS = "TAG_BUSINESS";
        public static String TAG_TYPE = "TAG_TYPE";
        public static String TAG_ID = "TAG_ID";
    }

    public static class CommentInputConstants {
        /**
         * The two result codes differ, 10001 for a comment and 10011 for danmu, so the receiver
         * can tell which input produced the result.
         */
        public static final int KEY_COMMENT_RESULT_CODE = 10001;
        public static final int KEY_DANMU_RESULT_CODE = 10011;

        /**
         * Keys for the entered text and its feed, plus the hint shown in the input box.
         */
        public static final String KEY_COMMENT_CONTENT = "key_comment_content";
        public static final String KEY_COMMENT_FEED_ID = "key_comment_feed_id";
        public static final String KEY_HINT_CONTENT = "key_hint_content";

        /**
         * Source keys, with separate keys for the long and short length limits.
         */
        public static final String KEY_SOURCE_ID = "key_source_id";
        public static final String KEY_SOURCE_PAGE = "key_source_page";
        public static final String KEY_LONG_LENGTH = "key_long_length";
        public static final String KEY_SHORT_LENGTH = "key_short_length";

        /**
         * Keys for the @ mention option and the user being replied to.
         */
        public static final String KEY_SHOW_AT = "key_show_at";
        public static final String KEY_REPLY_UID = "key_reply_uid";
        public static final String KEY_REPLY_NICKNAME = "key_reply_nickname";

        public static final String KEY_COMIC_ID = "key_comic_id";
        public static final String KEY_FEED_ID = "key_feed_id";
        public static final String KEY_COMMENT_LOCATION = "key_comment_location";
        public static final String KEY_USE_V2_SERVER = "key_use_v2_server";// 用于新评论的标记
        public static final String KEY_IS_COMMUNITY = "key_is_community";// 动态模块评论传该字段

        /**
         * Flags and ids that go with a comment being sent, including its @ information.
         */
        public static final String KEY_IS_EMOTION = "key_is_emotion";
        public static final String KEY_ENTITY_ID = "key_entity_id";
        public static final String KEY_IS_FAKE = "key_is_fake";
        public static final String KEY_AT_INFOS = "key_at_infos";//文本的@信息
    }

    /**
     * Source page codes run from 1 to 8 without gaps. A new source needs a value not already used
     * here.
     */
    public static class CommentSourceType {
        public static final int SOURCE_COMIC_DETAIL = 1; // 漫画详情页
        public static final int SOURCE_COMIC_READER = 2; // 漫画阅读页
        public static final int SOURCE_CARTOON_DETAIL = 3; // 漫剧详情页
        public static final int SOURCE_LIGHTNING_DETAIL = 4; // 直漫通详情页
        public static final int SOURCE_LIGHTNING_READER = 5; // 直漫通阅读页
        public static final int SOURCE_VIEWER_VIDEO = 6;  // 圈子——视频横播
        public static final int SOURCE_VERTICAL_VIDEO = 7;  // 圈子——视频竖播
        public static final int SOURCE_COMMUNITY_HALF_VIDEO = 8;  // 圈子——视频半屏
    }
}
