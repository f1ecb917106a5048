/*
 * Shows one recommended-video card (image, tag icon, title, subtitle) and tracks whether it counts
 * as an impression. setData binds a RecommendVideoBean and posts checkExposure, which moves that
 * bean's land-exposure record through its states. The first visible check stamps a start time.
 * Leaving visibility stamps an end time, and the record's own condition then either sends one
 * impression event to a VideoDetailView host or resets the record. Because the state lives in the
 * bean, a bean that is rebound keeps its progress.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.VideoDetailView;
import com.iqiyi.dataloader.beans.video.RecommendVideoBean;

import java.util.HashMap;

public class RecommendVideoItemView extends FrameLayout {
    Context context;
    View inflatedView;

    SimpleDraweeView pictureView;
    SimpleDraweeView tagView;
    TextView titleView;
    TextView descView;

    /**
     * Set by setData. checkExposure reads and writes its land-exposure record across calls, so
     * setData must run before any exposure check.
     */
    RecommendVideoBean videoBean;

    public RecommendVideoItemView(@NonNull Context context) {
        this(context, null);
    }

    public RecommendVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Passing this as the root attaches the layout to this FrameLayout. bindViews depends on
        // inflatedView being set first.
        inflatedView = LayoutInflater.from(context).inflate(R.layout.view_recommend_video_item, this);
        bindViews();
    }

    private boolean isVisibleInParent() {
        // Counts the card as visible while no more than half its width hangs past either edge of
        // the parent. Example: width 200 in a parent 1000 wide passes for left >= -100 and right
        // <= 1100. The parent must be a ViewGroup.
        return -getWidth() / 2 <= getLeft() && getRight() <= ((ViewGroup)getParent()).getWidth() + getWidth() / 2;
    }

    public void checkExposure() {
        // A detached view has no parent to measure against. Once hasPingback is set, every later
        // call returns here, so each bean reports at most once.
        if (getParent() == null || videoBean.getLandExposure().hasPingback) return;
        // A startTime of 0 means the record has not started. A visible card starts it; an
        // invisible card leaves it untouched.
        if (videoBean.getLandExposure().startTime == 0) {
            if (isVisibleInParent()) {
                videoBean.getLandExposure().startTime = System.currentTimeMillis();
            }
        } else {
            if (!isVisibleInParent()) {
                videoBean.getLandExposure().endTime = System.currentTimeMillis();
                // checkCondition judges the recorded start and end. A failed check resets the
                // record, so the next visible pass starts timing again.
                if (videoBean.getLandExposure().checkCondition()) {
                    videoBean.getLandExposure().hasPingback = true;
                    // hasPingback is already set, so a context that is not a VideoDetailView
                    // drops this impression for good.
                    if (context instanceof VideoDetailView) {
                        ((VideoDetailView) context).onParamsReady(new HashMap<String, String>() {
                            {
                                // Impression parameters: the fixed event id and t value, plus the
                                // bean's cpack and upack serialized to JSON.
                                put("event_id", "player_rec_impression");
                                put("t", "22");
                                put("cpack", JsonUtils.toJson(videoBean.getCpack()));
                                put("upack", JsonUtils.toJson(videoBean.getUpack()));
                            }
                        });
                    }
                } else {
                    videoBean.getLandExposure().reset();
                }
            }
        }
    }

    void bindViews() {
        pictureView = inflatedView.findViewById(R.id.picture);
        tagView = inflatedView.findViewById(R.id.tag);
        titleView = inflatedView.findViewById(R.id.title);
        descView = inflatedView.findViewById(R.id.des);
    }

    public void setData(RecommendVideoBean videoBean, int pos) {
        this.videoBean = videoBean;
        // A null bean clears the field but leaves the previous title, subtitle and images on
        // screen.
        if (videoBean == null) return;

        titleView.setText(this.videoBean.getTitle());
        descView.setText(this.videoBean.getSubTitle());
        // Requests the image variant with the "_480_270" size suffix rather than the raw URL.
        pictureView.setImageURI(ImageUtils.getSizedImageUrl(this.videoBean.getImage(), "_480_270"));
        tagView.setImageURI(this.videoBean.getIcon());

        // Posting defers the check until after the pending layout, so getLeft, getRight and
        // getWidth hold real positions on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                checkExposure();
            }
        });
    }
}
