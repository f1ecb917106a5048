/*
 * A TextView that shows a topic's title and reports clicks, with the bound TopicBean and a
 * position, to an OnTopicItemClickListener. The click handler installed in init reads the fields
 * at click time, so data and listener may be set in either order. A click is dropped until both
 * are present.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.dataloader.beans.community.TopicBean;

@SuppressLint("AppCompatCustomView")
public class TopicItemView extends TextView {
    private SimpleDraweeView simpleDraweeView;
    private float aspectRatio;
    private TextView topicTitle;
    private FrameLayout container;
    private OnTopicItemClickListener onTopicItemClickListener;
    private Context mContext;
    private TopicBean topicData;
    /**
     * Stays 0 until setOnTopicItemClickListener supplies a position.
     */
    private int position = 0;
    public TopicItemView(@NonNull Context context) {
        super(context);
        init(context,null,0);
    }

    public TopicItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }

    public TopicItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs,defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTopicItemClickListener == null || topicData == null){
                    return;
                }
                onTopicItemClickListener.onClick(topicData, position);
            }
        });
    }

    public void setOnTopicItemClickListener(OnTopicItemClickListener onTopicItemClickListener, int position) {
        // A null listener is ignored, so the previous listener and position stay in effect.
        if (onTopicItemClickListener == null){
            return;
        }
        this.onTopicItemClickListener = onTopicItemClickListener;
        this.position = position;
    }

    public void setTopicData(TopicBean topicData) {
        // Null data is ignored, so the previously bound topic and title remain.
        if (topicData == null){
            return;
        }
        this.topicData = topicData;
        setTopicTitle(topicData.title);
    }

    public void setTopicImgUrl(String imgUrl) {
        // Returns without loading when the URL is empty or no drawee view is set.
        if (TextUtils.isEmpty(imgUrl) || simpleDraweeView == null){
            return;
        }
        // Decodes at 128 by 60 dp converted to pixels, passing the same URL as both image
        // arguments.
        FrescoUtils.loadImage(DisplayUtils.dpToPxSafe(mContext, 128), DisplayUtils.dpToPxSafe(mContext, 60),
                imgUrl, imgUrl, simpleDraweeView);
        postInvalidate();
    }

    public void setTopicTitle(String topicTitle) {
        // An empty title leaves the previous text in place.
        if (TextUtils.isEmpty(topicTitle)){
            return;
        }
        setText(topicTitle);
        postInvalidate();
    }

    public interface OnTopicItemClickListener {
        void onClick(TopicBean topicItem, int position);
        void onMoreClick();
    }
}
