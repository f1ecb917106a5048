/*
 * Video list item that inflates its layout into itself, applies fixed padding, and exposes the
 * cover, duration, title, time, praise, comment and tag views as public fields for callers to
 * fill.
 */
package com.iqiyi.commonwidget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView;

/**
 * 视频条目的ItemView，加载common_search_mine_video_item布局
 */
public class CommonVideoItemView extends ConstraintLayout{

    /**
     * Looked up once in initViews; a field stays null if the layout has no view with the matching
     * id.
     */
    public SimpleDraweeWrapView coverView;
    public TextView durationText;
    public TextView titleText;
    public TextView timeText;
    public TextView praiseText;
    public TextView commentText;
    public TextView tagText;

    public CommonVideoItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // attachToRoot true places the layout's views directly under this ConstraintLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.common_search_mine_video_item,
                this, true);
        // 12 dp on left, right and bottom and no top padding, converted with the application
        // context.
        setPadding(DensityUtils.dpToPx(
                AppGlobals.appContext, 12),
                0, DensityUtils.dpToPx(
                        AppGlobals.appContext, 12),
                DensityUtils.dpToPx(
                        AppGlobals.appContext, 12));
        coverView = findViewById(R.id.search_mine_video_cover);
        durationText = findViewById(R.id.search_mine_video_cover_duration);
        titleText = findViewById(R.id.search_mine_video_title);
        timeText = findViewById(R.id.search_mine_video_time);
        praiseText = findViewById(R.id.search_mine_video_praise_text);
        commentText = findViewById(R.id.search_mine_video_comment_text);
        tagText = findViewById(R.id.search_mine_video_cover_tag);
    }

    /**
     * Both constructors run the same setup; there is no three-argument variant.
     */
    public CommonVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
}
