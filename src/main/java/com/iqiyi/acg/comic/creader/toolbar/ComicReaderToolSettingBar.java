/*
 * Bottom bar of the reader with catalog, settings, previous and next chapter, a comment entry and
 * an optional ad view. Clicks are forwarded to SettingCallback, some with a pingback. The comment
 * icon and count choose between the comment list and the comment input by the count text that
 * updateComments wrote. The ad view is obtained through March at construction and attached to the
 * bar, then detached on close or destroy.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.CReaderContext;
import com.iqiyi.acg.componentmodel.ad.IAcgReaderAdView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;

/**
 * 跳转广告，更多菜单
 */
class ComicReaderToolSettingBar extends AbsComicReaderToolBar implements View.OnClickListener, IAcgReaderAdView.OnADCallback {
    private View bottomBar;
    private View ll_catalogue;
    private View ll_setting;
    private View read_bottom_bar_front_ca;
    private View read_bottom_bar_next_ca;

    private ViewGroup commentContainer;
    private View commentInput;
    private View commentIcon;
    private TextView commentCount;

    private IAcgReaderAdView mAdView;

    /**
     * Null after onDestroy, and clicks are then ignored.
     */
    private SettingCallback mOnClickListener;

    interface SettingCallback {
        // 显示章节目录
        void onShowCatalog();

        //点击评论的输入框(弹出评论输入框)
        void onJump2CommentInput();

        //点击评论圈子的数目(跳转评论列表)
        void onJump2CommentList();

        // 显示设置菜单
        void onShowSetting(boolean isBottom);

        // 跳转到下一章
        void onNextCa();

        //跳转到前一章
        void onFrontCa();
    }

    /**
     * The view must contain every id looked up below, and the tool_bottom_bar view must be a
     * ViewGroup because the ad view is attached to it.
     */
    ComicReaderToolSettingBar(String comicId, Context context, ViewGroup view, SettingCallback callback, CReaderContext readerContext) {
        super(comicId, context, readerContext);
        bottomBar = view.findViewById(R.id.tool_bottom_bar);
        commentContainer= view.findViewById(R.id.reader_bottom_bar_comment_container);
        commentIcon = view.findViewById(R.id.reader_bottom_bar_comment_icon);
        commentCount = view.findViewById(R.id.reader_bottom_bar_comment_count);
        commentInput = view.findViewById(R.id.reader_bottom_bar_comment_input);
        commentIcon.setOnClickListener(this);
        commentCount.setOnClickListener(this);
        commentInput.setOnClickListener(this);

        ll_setting = view.findViewById(R.id.read_bottom_bar_ll_setting);
        ll_catalogue = view.findViewById(R.id.read_bottom_bar_ll_catalogue);
        read_bottom_bar_front_ca = view.findViewById(R.id.read_bottom_bar_front_ca);
        read_bottom_bar_next_ca = view.findViewById(R.id.read_bottom_bar_next_ca);
        read_bottom_bar_next_ca.setOnClickListener(this);
        read_bottom_bar_front_ca.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        ll_catalogue.setOnClickListener(this);

        this.mOnClickListener = callback;

        // A null result leaves the bar without an ad. If attach returns false, no ad callback is
        // set and the visibility is not changed.
        mAdView = (IAcgReaderAdView) March.obtain("ACG_AD", mContext, "get_comic_reader_ad_view")
                .build().lExecuteAndGet();
        if (mAdView != null) {
            if (mAdView.attach((ViewGroup) bottomBar, 0)) {
                mAdView.setOnADCallback(this);
                mAdView.setVisibility(View.VISIBLE);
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
        // Each branch forwards to the matching callback method. Only catalog and settings send a
        // pingback.
        if (id == R.id.read_bottom_bar_ll_catalogue) {
            mOnClickListener.onShowCatalog();
            sendClickPingback("500100", "catalog");
        } else if (id == R.id.read_bottom_bar_ll_setting) {
            sendClickPingback("500100", "mgsetting");
            mOnClickListener.onShowSetting(false);
        } else if (id == R.id.read_bottom_bar_next_ca) {
            mOnClickListener.onNextCa();
        } else if (id == R.id.read_bottom_bar_front_ca) {
            mOnClickListener.onFrontCa();
        } else if (id == R.id.reader_bottom_bar_comment_icon || id == R.id.reader_bottom_bar_comment_count) {
            // The count text decides the target. "5" or "999+" opens the list, and empty text or
            // "0" opens the input, which matches what updateComments writes for zero.
            if (!TextUtils.isEmpty(commentCount.getText()) && !"0".equals(commentCount.getText().toString())){
                if (mOnClickListener != null){
                    mOnClickListener.onJump2CommentList();
                }
            } else{
                if (mOnClickListener != null){
                    mOnClickListener.onJump2CommentInput();
                }
            }
        } else if (id == R.id.reader_bottom_bar_comment_input) {
            if (mOnClickListener != null){
                mOnClickListener.onJump2CommentInput();
            }
        }
    }

    private void sendClickPingback(String block, String rseat) {
        CReaderPingbacker.sendComicReaderBehaviorPingback(PingbackParams.CLICK_ACTION, PingbackParams.READERMG, block, rseat, mComicId);
    }

    @Override
    void onChangeVisibility(boolean isShow) {
        // Only the bottom bar is toggled. The ad view lives inside it, so the ad follows.
        bottomBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    void onResume() {
    }

    void onPause() {

    }

    /**
     * Clears the callback and context first, so any click still delivered returns early.
     */
    void onDestroy() {
        mOnClickListener = null;
        ll_setting.setOnClickListener(null);
        ll_catalogue.setOnClickListener(null);
        read_bottom_bar_front_ca.setOnClickListener(null);
        read_bottom_bar_next_ca.setOnClickListener(null);
        mContext = null;
        if (mAdView != null) {
            mAdView.detach((ViewGroup) bottomBar);
        }
    }

    @Override
    public void onADClick() {
        sendClickPingback("500100", "readpic");
    }

    @Override
    public void onADCloseClick() {
        // The ad is detached when the user closes it, and mAdView is kept.
        if (mAdView != null) {
            mAdView.detach((ViewGroup) bottomBar);
        }
    }

    @Override
    public void onADLoaded(String adId) {
        // DO NOTHING
    }

    /**
     * Counts of zero or less write "0" and hide the label. Above 999 the text is capped, so 1500
     * shows "999+" and 42 shows "42".
     */
    public void updateComments(String comicId, long commentCountLong) {
        if (commentCountLong <= 0){
            commentCount.setText("" + 0);
            commentCount.setVisibility(View.GONE);
        } else {
            if (commentCountLong > 999){
                commentCount.setText("999+");
            } else {
                commentCount.setText("" + commentCountLong);
            }
            commentCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility is set only when it differs from the wanted state.
     */
    public void setCommentVisible(boolean visible){
        if ((commentContainer.getVisibility() == View.VISIBLE) != visible){
            commentContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
