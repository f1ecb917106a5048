/*
 * Shows the end-of-playback recommendation for a portrait video, with cover, badge, title,
 * subtitle and buttons to replay, play the recommended video or go back. setData binds a
 * RecommendVideoBean, fills the views and feeds the exposure timer. Clicks are only acted on when
 * the hosting Context implements RecommendView, which receives every action. The view consumes all
 * touches so views underneath never see them.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.RecommendView;
import com.iqiyi.dataloader.beans.video.RecommendVideoBean;

/**
 * 播放器结束推荐 竖屏视频view
 */
public class RecommendVideoPortraitView extends FrameLayout implements View.OnClickListener {
    View btnBack;
    SimpleDraweeView picture;
    SimpleDraweeView tag;
    TextView title;
    TextView des;
    TextView playNow;
    TextView rePlay;

    /**
     * Null until setData is called; play-next clicks do nothing while it is null.
     */
    RecommendVideoBean videoBean; // 当前view绑定的bean

    public RecommendVideoPortraitView(@NonNull Context context) {
        this(context, null);
    }

    public RecommendVideoPortraitView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendVideoPortraitView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with attachToRoot true makes this FrameLayout the parent of the layout, so
        // initViews can find the children directly.
        LayoutInflater.from(context).inflate(R.layout.view_recommend_video_portrait, this, true);
        initViews();
    }

    void initViews() {
        btnBack = findViewById(R.id.btn_back);
        picture = findViewById(R.id.picture);
        tag = findViewById(R.id.tag);
        title = findViewById(R.id.title);
        des = findViewById(R.id.des);
        playNow = findViewById(R.id.play_now);
        rePlay = findViewById(R.id.re_play);

        playNow.setOnClickListener(this);
        rePlay.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        // Tapping the cover does the same as the play-now button.
        picture.setOnClickListener(this);
    }

    void removeFromParent() {
        // Clears every child of the parent, not just this view, so any siblings are removed as
        // well.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeAllViews();
        }
    }

    @Override
    public void onClick(View v) {
        // Without a RecommendView host there is nowhere to send the action, so every click is
        // ignored.
        if (!(getContext() instanceof RecommendView)) return;

        if (v == rePlay) {
            // 重播
            removeFromParent();
            ((RecommendView) getContext()).onRecommendMore();
        } else if (v == playNow || v == picture) {
            // 播放下一个
            if (videoBean != null) {
                // The view stays attached when the bean has no ext data or the next video is
                // vertical; it is only removed for a horizontal video.
                if (videoBean.getExt() != null && !videoBean.getExt().isVideoVertical()) {
                    removeFromParent();
                }
                ((RecommendView) getContext()).showRecommend(videoBean, 0);
            }
        } else if (v == btnBack) {
            // 返回
            ((RecommendView) getContext()).showRecommendEmpty();
        }
    }

    public void setData(RecommendVideoBean bean) {
        this.videoBean = bean;
        // A null bean clears the binding but leaves the previous texts and images on screen.
        if (videoBean == null) return;

        title.setText(videoBean.getTitle());
        des.setText(videoBean.getSubTitle());
        // The cover is requested in the resized "_480_270" form rather than the full-size image.
        picture.setImageURI(ImageUtils.getResizedUrl(videoBean.getImage(), "_480_270"));
        tag.setImageURI(videoBean.getIcon());

        reportExposure();
    }

    public void reportExposure() {
        // Exposure is tracked in two phases: the first call only records startTime, and each later
        // call updates endTime until checkCondition passes, after which hasPingback stops all
        // further updates.
        if (videoBean != null && videoBean.getPortraitExposure().hasPingback == false) {
            if (videoBean.getPortraitExposure().startTime == 0) {
                videoBean.getPortraitExposure().startTime = System.currentTimeMillis();
            } else {
                videoBean.getPortraitExposure().endTime = System.currentTimeMillis();
                if (videoBean.getPortraitExposure().checkCondition()) {
                    videoBean.getPortraitExposure().hasPingback = true;
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 防止点击穿透
        return true;
    }
}
