/*
 * Lists int codes for kinds of search-list items. The block view models in this document pass
 * RESULT_ALBUM_BLOCK, RESULT_TAG_BLOCK or RESULT_TOPIC_BLOCK to their superclass, and hand
 * RESULT_ALBUM, RESULT_TAG or RESULT_TOPIC to show-more callbacks.
 */
package com.iqiyi.acg.searchcomponent.adapter;

public @interface SearchItemModelType {
    int HISTORY = 0;
    int HOT = 1;
    int SUGGEST = 2;
    int RESULT_COMIC = 3;
    int RESULT_CARTOON = 4;
    int RESULT_LIGHTNING = 5;
    int RESULT_EMPTY = 6;
    int RESULT_LOADING = 7;
    int SUGGEST_EMPTY = 8;
    int RESULT_END = 9;
    int DIVIDER_BLOCK = 10;
    int DIVIDER_ITEM = 11;
    int BLOCK_HEADER = 12;
    int RESULT_PURE_COMIC_COMMUNITY = 13;
    int RESULT_ALBUM = 14;
    int RESULT_USER = 15;
    int RESULT_TOPIC = 16;
    int RESULT_POST = 17;
    int RESULT_ALBUM_BLOCK = 18;
    int RESULT_USER_BLOCK = 19;
    int RESULT_TOPIC_BLOCK = 20;
    int RESULT_POST_BLOCK = 21;
    int RESULT_POST_SUBTYPE_FEED_VIDEO = 22;
    int RESULT_TAG = 23;
    int RESULT_TAG_BLOCK = 24;
    int RECOMMEND = 25;
    /**
     * DEFAULT is -1, below the 0 to 25 range of the other codes, so it cannot clash with any of
     * them.
     */
    int DEFAULT = -1;
}
