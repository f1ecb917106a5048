/*
 * Names int codes for search categories, numbered 0 through 12. As annotation members they are
 * implicitly public, static and final, so they can be used wherever an int is expected.
 */
package com.iqiyi.acg.searchcomponent.adapter;

public @interface SearchCategoryBizType {

    int SEARCH_DEFAULT = 0;
    int SEARCH_CARTOON = 1;
    int SEARCH_COMIC = 2;
    int SEARCH_LIGHTNING = 3;
    int SEARCH_MIX = 4;
    int SEARCH_PURE_COMIC_COMMUNITY = 5;
    int SEARCH_PURE_COMIC_MIX = 6;
    int SEARCH_ALBUM = 7;
    int SEARCH_TOPIC = 8;
    int SEARCH_USER = 9;
    int SEARCH_POST = 10;
    int SEARCH_TOPIC_TAG_MIX = 11;
    int SEARCH_TAG = 12;
}
