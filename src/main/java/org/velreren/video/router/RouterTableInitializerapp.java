/*
 * Registers the app module's eleven router URIs, mostly comic screens, with their activity class
 * names. It adds no mapping entries of its own.
 */
package org.velreren.video.router;

import java.util.Map;

import org.velreren.video.router.router.IRouterTableInitializer;

/**
 * 路由表初始化
 */

public class RouterTableInitializerapp implements IRouterTableInitializer {

    @Override
    public void initRouterTable(Map<String, String> routerTable) {
        routerTable.put("iqiyi://router/comic/web", "com.iqiyi.acg.biz.cartoon.web.WebViewActivity");
        routerTable.put("iqiyi://router/comic/home", "com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity");
        routerTable.put("iqiyi://router/comic/rank", "com.iqiyi.acg.biz.cartoon.activity.RankActivity");
        routerTable.put("iqiyi://router/comic/more_comic", "com.iqiyi.acg.biz.cartoon.more.MoreComicListActivity");
        routerTable.put("iqiyi://router/comic/more_anime", "com.iqiyi.acg.biz.cartoon.more.MoreAnimeListActivity");
        routerTable.put("iqiyi://router/comic/more_light", "com.iqiyi.acg.biz.cartoon.more.light.MoreLightNovelListActivity");
        routerTable.put("iqiyi://router/comic/wondeful_comments", "com.iqiyi.acg.biz.cartoon.comment.WonderfulCommentsActivity");
        routerTable.put("iqiyi://router/comic/comic_comment_list", "com.iqiyi.acg.commentcomponent.comic.ComicCommentListActivity");
        routerTable.put("iqiyi://router/comic/mine_history_and_download", "com.iqiyi.acg.historycomponent.HistoryAndDownloadActivity");
        // Distinct from online_service_new, which the container module maps to a different
        // activity.
        routerTable.put("iqiyi://router/online_service", "com.iqiyi.acg.biz.cartoon.passport.view.OnLineServiceActivity");
        routerTable.put("iqiyi://router/comic/mine", "com.iqiyi.acg.biz.cartoon.activity.MineBaseActivity");
    }

    @Override
    public void initMappingTable(Map<String, String> mappingTable) {}
}
