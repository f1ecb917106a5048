/*
 * Shows one recommended video as a card with cover, corner icon, title and episode line, sized so
 * that three cards and two gaps span the screen width. The constructor inflates the layout into
 * this view, and initView finds the children, sets the card width and installs a click handler.
 * setData then binds a VideoRecommendBean, or hides the card when it is null. A click sends the
 * bean's anime id to the construction Context, which must implement OnAnimeClickListener for
 * clicks to have any effect.
 */
package com.iqiyi.agc.videocomponent.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.commonwidget.drawee.CommonCoverDraweeView;

import com.iqiyi.agc.videocomponent.R;
import com.iqiyi.agc.videocomponent.model.VideoRecommendBean;
import org.velreren.basecard.common.utils.ScreenUtils;

public class VideoRecommendMoreItem  extends FrameLayout {

    Context mContext;
    View rootView;

    TextView name;
    TextView episodesText;

    CommonCoverDraweeView coverView;
    CommonCoverDraweeView tagView;

    /**
     * Holds the gap between cards in pixels (dip2px of 5), not a card width; adjustItemWidth
     * subtracts it twice.
     */
    int itemWidth;

    VideoRecommendBean bean;
    View parent;

    public VideoRecommendMoreItem(@NonNull Context context) {
        this(context, null);
    }

    public VideoRecommendMoreItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRecommendMoreItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.item_video_recommendmore, this);
        initView();
    }

    private void initView() {
        parent = rootView.findViewById(R.id.parent);
        name = rootView.findViewById(R.id.name);
        episodesText = rootView.findViewById(R.id.episodes);
        coverView = rootView.findViewById(R.id.image);
        tagView = rootView.findViewById(R.id.tag);
        adjustItemWidth();
        // Does nothing until setData has supplied a bean with a non-empty anime id, or when the
        // construction Context does not implement OnAnimeClickListener.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mContext!=null && mContext instanceof OnAnimeClickListener){
                    if(bean!=null && !TextUtils.isEmpty(bean.getAnimeId())){
                        ((OnAnimeClickListener)mContext).onAnimeClick(bean.getAnimeId());
                    }
                }
            }
        });
    }

    void adjustItemWidth(){
        itemWidth = com.iqiyi.acg.runtime.baseutils.DisplayUtils.dip2px(mContext, 5);
        // Integer division of the width left after two gaps, plus one: for a 1080px screen and a
        // 15px gap, (1080 - 30 + 1) / 3 = 350px.
        parent.getLayoutParams().width = ((ScreenUtils.getWidth(mContext)-itemWidth*2)+1)/3;
    }

    public void setData(VideoRecommendBean bean, int position){
        this.bean = bean;
        setVisibility(bean==null?GONE:VISIBLE);
        if(bean != null) {
            coverView.setImageURI(bean.getImage());
            tagView.setImageURI(bean.getIcon());
            name.setText(bean.getTitle());
            // Finished shows are labelled with the total episode count and others with the latest
            // chapter order, giving for example 全12集 or 更新至5集.
            episodesText.setText((bean.getFinished() == 1 ? ("全" + bean.getTotal()):"更新至"+bean.getLastChapterOrder()) + "集");
        }
    }

    public interface OnAnimeClickListener{
        void onAnimeClick(String animeId);
    }
}
