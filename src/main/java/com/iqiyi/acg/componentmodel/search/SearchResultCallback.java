package com.iqiyi.acg.componentmodel.search;

/**
 * 返回搜索结果后调用这个接口处理
 */
public interface SearchResultCallback {
    void setLoading(boolean result);

    /**
     * Receives the result text, the expression that was searched and a position.
     */
    void onSearchResult(String result, String expression, int position);

    /** The tag block has its tags: whether any are shown. */
    default void onTagsLoaded(boolean hasTags) {
    }

    /** A tag of the tag block was clicked: its id, title and position. */
    default void onTagSelected(String tagId, String title, int position) {
    }
}
