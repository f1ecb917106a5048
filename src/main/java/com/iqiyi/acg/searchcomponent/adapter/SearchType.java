/*
 * Names int codes for search actions: 0 and 2 through 7, with no constant using 1.
 */
package com.iqiyi.acg.searchcomponent.adapter;

public @interface SearchType {
    int DEFAULT = 0;
    int SUGGEST = 2;
    int SEARCH = 3;
    int CLEAR_HISTORY = 4;
    int RESTORE = 5;
    int EMPTY = 6;
    int REFRESH_HISTORY = 7;
}
