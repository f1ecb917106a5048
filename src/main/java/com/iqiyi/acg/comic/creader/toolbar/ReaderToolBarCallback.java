/*
 * Events the reader toolbar sends to its host: opening or closing the catalog, opening the comment
 * list or comment input, showing the clarity guide with a callback for when it closes, going back,
 * and showing a popup menu anchored at a view.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.view.View;

import com.iqiyi.acg.comic.creader.guide.ReaderGuideCallback;

public interface ReaderToolBarCallback {
    /**
     * 回调显示目录页
     * @param isShow  true 显示目录页
              false 关闭目录页
     */
    void onShowCatalog(boolean isShow);
    /**
     * 回调跳转与评论列表页
     */
    void onJump2CommentList();
    /**
     * 回调跳转与评论输入页
     */
    void onJump2CommentInput();

    void onShowSettingClarityGuide(ReaderGuideCallback callback);

    void onBackPressed();

    void showPopMenu(View v);
}
