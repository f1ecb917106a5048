/*
 * Registers the rpage value that pingbacks report for each screen, keyed by the screen class's
 * simple name. The splash, main, history-and-download, update and dialog screens share
 * DEFAULT_RPAGE. The follow fragment uses BOOKSHELFCOLLECT, and the web view uses the literal
 * webview.
 */
package com.iqiyi.acg.pingback;

import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.biz.cartoon.main.FollowWrapperFragment;
import com.iqiyi.acg.biz.cartoon.splash.ComicSplashActivity;
import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;
import com.iqiyi.acg.historycomponent.HistoryAndDownloadActivity;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogActivity;
import com.iqiyi.acg.update.AcgUpdateActivity;

public class AppPingbackRPageBuilder {
    /**
     * Keys are getSimpleName() values, so renaming a class changes its key, and two classes with
     * the same simple name in different packages would produce the same key.
     */
    public static void initAppRPage(){
        PingbackParams.appendRPageEntry(ComicSplashActivity.class.getSimpleName(), PingbackParams.DEFAULT_RPAGE);
        PingbackParams.appendRPageEntry(ComicsMainActivity.class.getSimpleName(), PingbackParams.DEFAULT_RPAGE);
        PingbackParams.appendRPageEntry(FollowWrapperFragment.class.getSimpleName(), PingbackParams.BOOKSHELFCOLLECT);
        PingbackParams.appendRPageEntry(HistoryAndDownloadActivity.class.getSimpleName(), PingbackParams.DEFAULT_RPAGE);
        PingbackParams.appendRPageEntry(AcgUpdateActivity.class.getSimpleName(), PingbackParams.DEFAULT_RPAGE);
        PingbackParams.appendRPageEntry(WebViewActivity.class.getSimpleName(), "webview");
        PingbackParams.appendRPageEntry(AcgDialogActivity.class.getSimpleName(), PingbackParams.DEFAULT_RPAGE);
    }
}
