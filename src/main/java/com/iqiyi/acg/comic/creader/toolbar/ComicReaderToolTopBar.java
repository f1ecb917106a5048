/*
 * Top bar of the reader with back, title, a collect toggle, the more menu and an optional status
 * bar spacer. It listens to CReaderContext so the collect icon and the title follow collection and
 * episode changes. Toggling collect writes the new state to the context instead of flipping the
 * icon directly. Hiding the bar also puts the window into fullscreen when the status bar is
 * supported and the screen is not notched.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.CReaderContext;
import com.iqiyi.acg.comic.creader.ReaderConfigure;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

class ComicReaderToolTopBar extends AbsComicReaderToolBar implements View.OnClickListener, CReaderContext.OnCReaderContextCallback {
    private View topbar;
    private View status_bar;
    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_collect;
    private ImageView iv_more;
    private View read_top_bar_iv_more;
    /**
     * Decided once at construction. Later visibility changes touch the spacer only when it was
     * shown at that point.
     */
    private boolean mIsStatusBarVisible = false;

    private SettingCallback mOnClickListener;

    interface SettingCallback {
        void onBackPressed();

        void showPopMenu(View view);
    }


    ComicReaderToolTopBar(String comicId, Context context, ViewGroup layout, SettingCallback callback, CReaderContext readerContext) {
        super(comicId, context, readerContext);
        topbar = layout.findViewById(R.id.tool_top_bar);
        status_bar = layout.findViewById(R.id.status_bar);
        // The spacer appears only when status bar support is on and the screen is not notched.
        if (ScreenUtils.shouldSupportStatusBar() && !ReaderConfigure.isConcaveScreen(layout)) {
            // 支持状态栏且非刘海屏时才显示状态栏
            status_bar.setVisibility(View.VISIBLE);
            mIsStatusBarVisible = true;
        } else {
            status_bar.setVisibility(View.GONE);
            mIsStatusBarVisible = false;
        }
        // The spacer takes no touches.
        status_bar.setEnabled(false);
        status_bar.setClickable(false);
        iv_back = layout.findViewById(R.id.read_top_bar_iv_back);
        tv_title = layout.findViewById(R.id.read_top_bar_tv_title);
        iv_collect = layout.findViewById(R.id.read_top_bar_collect);
        iv_more = layout.findViewById(R.id.read_top_bar_iv_more);
        iv_back.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        // This is the same view as iv_more, looked up by the same id.
        read_top_bar_iv_more = layout.findViewById(R.id.read_top_bar_iv_more);
        read_top_bar_iv_more.setOnClickListener(this);
        this.mOnClickListener = callback;

        // Syncs the icon to the current state before registering, so the bar is correct before any
        // callback arrives.
        onCollectChanged(mCReaderContext.getCollectStatus(), false);
        mCReaderContext.addOnCReaderContextCallback(this);
    }

    @Override
    void onChangeVisibility(boolean isShow) {
        topbar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (mIsStatusBarVisible) {
            status_bar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        // The same check as in the constructor is made again here, on topbar. mContext must be an
        // Activity for the window flags to be set.
        if (ScreenUtils.shouldSupportStatusBar() && !ReaderConfigure.isConcaveScreen(topbar)) {
            if (!isShow) {
                ((Activity) mContext).getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener == null) {
            return;
        }
        if (mContext == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.read_top_bar_iv_back) {
            back();
        } else if (id == R.id.tool_top_bar) {
            // 点击顶栏本身不处理
        } else if (id == R.id.read_top_bar_iv_more) {
            if (mOnClickListener != null) {
                mOnClickListener.showPopMenu(read_top_bar_iv_more);
            }
        } else if (id == R.id.read_top_bar_collect) {
            changeCollectStatus();
        }
    }

    private void back() {
        if (mOnClickListener != null){
            mOnClickListener.onBackPressed();
        }
        sendClickPingback("500100", "mgback");
    }

    private void updateTitle(String title) {
        if (tv_title == null) {
            return;
        }
        tv_title.setText(title);
    }


    public void onResume() {
    }

    public void onPause() {
    }


    /**
     * Reads the current state from the icon's selected flag. The icon is not changed here, but by
     * onCollectChanged.
     */
    private void changeCollectStatus() {
        boolean isCollect = iv_collect.isSelected();
        if (isCollect) {
            sendClickPingback("500100", "mgcol_02");
            sendClickPingback("500100", "scqx");
        } else {
            sendClickPingback("500100", "mgcol_01");
            sendClickPingback("500100", "sccg");
        }
        mCReaderContext.setCollected(!isCollect);
    }


    /**
     * Unregisters from the reader context and clears the callback and context, so later clicks
     * return early.
     */
    void onDestroy() {
        mCReaderContext.removeOnCReaderContextCallback(this);
        mOnClickListener = null;
        mContext = null;
    }

    @Override
    public void onCollectChanged(boolean isCollected, boolean isSyncToServer) {
        if (iv_collect != null) {
            iv_collect.setSelected(isCollected);
        }
    }

    @Override
    public void onEpisodeChanged(EpisodeItem episode, int index) {
        // episode must be non-null, since its title is read directly.
        updateTitle(episode.episodeTitle);
    }

    private void sendClickPingback(String rpage, String block) {
    }
}
