/*
 * Passes a list of comic ids to the shared ComicDao's excludeDeleteDetails; when the dao is
 * unavailable, the call quietly does nothing.
 */
package com.iqiyi.acg.comic;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicDao;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicDatabaseSingleton;

import java.util.List;

public class ComicDetailLogicUtils {
    public static void excludeDelete(List<String> ids) {
        ComicDao dao = ComicDatabaseSingleton.getInstance().getDao();

        if (dao == null) {
            return;
        }

        /**
         * 删除多余漫画详情信息
         */
        dao.excludeDeleteDetails(ids);
    }
}
