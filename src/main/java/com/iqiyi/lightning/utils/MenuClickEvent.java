/*
 * String keys naming reader menu clicks, one per action, grouped as navigation, menus, comments,
 * like toggles, collect toggles and chapter switches.
 */
package com.iqiyi.lightning.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention drops the annotation from compiled code, so only the string constants exist at
 * runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MenuClickEvent {

    String TO_BACK = "toBack";               // 后退
    String TO_DETAIL = "toDetail";           // 跳转详情页
    String TO_SHARE = "toShare";             // 分享

    String OPEN_SETTINGS = "openSettings";   // 打开菜单
    String OPEN_CATALOG = "openCatalog";     // 打开目录

    String COMMENT_COUNT = "commentCount";   // 评论数
    String COMMENT_INPUT = "commentInput";   // 写评论

    String LIKE = "chapterLike";             // 点赞
    String UNLIKE = "chapterUnLike";         // 取消点赞

    /**
     * Collect keys differ between the action bar and the bottom bar, so a handler can tell which
     * bar was used from the string alone.
     */
    String ACTION_BAR_COLLECT = "actionBarCollect";          // 收藏（头部）
    String ACTION_BAR_UNCOLLECT = "actionBarUnCollect";      // 取消收藏（头部）

    String BOTTOM_BAR_COLLECT = "bottomBarCollect";          // 收藏（底部）
    String BOTTOM_BAR_UNCOLLECT = "bottomBarUnCollect";      // 取消收藏（底部）

    String PRE_CHAP = "preChap";             // 上一章
    String NEXT_CHAP = "nextChap";           // 下一章

}
