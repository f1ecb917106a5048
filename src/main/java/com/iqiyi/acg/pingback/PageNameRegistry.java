/*
 * Registers the rpage names used for page tracking, keyed by each activity's simple class name.
 * WebViewActivity is tagged webview, and every other activity listed here gets RPageRegistry's
 * default name.
 */
package com.iqiyi.acg.pingback;

import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.biz.cartoon.splash.ComicSplashActivity;
import com.iqiyi.acg.biz.cartoon.splash.ComicUPRequestActivity;
import com.iqiyi.acg.biz.cartoon.splash.privacyagreement.AuthorityActivity;
import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;
import com.iqiyi.acg.collectioncomponent.combinelist.CombineListActivity;
import com.iqiyi.acg.historycomponent.HistoryAndDownloadActivity;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogActivity;
import com.iqiyi.acg.runtime.basewidget.popview.AcgPopViewActivity;

public class PageNameRegistry {
    public static void registerPageNames() {
        RPageRegistry.registerRPage(ComicSplashActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(ComicUPRequestActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(AuthorityActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(ComicsMainActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(HistoryAndDownloadActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(WebViewActivity.class.getSimpleName(), "webview");
        RPageRegistry.registerRPage(AcgDialogActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(AcgPopViewActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(CombineListActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
    }
}
