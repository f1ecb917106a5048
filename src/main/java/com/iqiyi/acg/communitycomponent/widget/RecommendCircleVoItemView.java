/*
 * Draws one recommended-circle cell with a cover image, a title, a pinned icon and a new-feeds
 * count badge, all inflated into the view in its constructor. bindData stores the circle and its
 * position, so a click on the wrap layout reports them to the OnItemClickListener.
 * hideNewFeedsCount lets the adapter drop the badge without rebinding the cell.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.commonwidget.feed.BabelPingbackListener;
import com.iqiyi.commonwidget.feed.FeedTextUtils;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.dataloader.beans.feed.CircleVo;

/**
 * 推荐圈子表
 */
public class RecommendCircleVoItemView extends FrameLayout implements View.OnClickListener {

    private SimpleDraweeView coverImage;
    private TextView titleView;
    private RelativeLayout wrapLayout;
    private TextView newFeedsCountView;
    private View iconView;
    private Context context;
    private CircleVo circleVo;
    /**
     * Stays -1 until the first bindData, so a click before binding reports a null circle and -1.
     */
    private int position = -1;
    private int imageSize;
    private OnItemClickListener listener;

    public RecommendCircleVoItemView(Context context) {
        this(context, null);
    }

    public RecommendCircleVoItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendCircleVoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.recommend_circle_item_layout, this);
        // The cover decode size is 60dp converted to pixels once, and is used for both width and
        // height.
        imageSize = DisplayUtils.dpToPxSafe(context, 60f);

        initViews();
    }

    private void initViews(){
        wrapLayout = findViewById(R.id.recommend_circle_item_wrap_layout);
        coverImage = findViewById(R.id.recommend_item_img);
        titleView = findViewById(R.id.recommend_item_title);
        iconView = findViewById(R.id.recommend_item_ic);
        newFeedsCountView = findViewById(R.id.recommend_item_new_feeds_count);

        // Gives the badge digits the Concert One typeface from the shared helper.
        Typeface myTypeFace = TypeFaceHelper.getInstance().getConcertOneTypeface();
        newFeedsCountView.setTypeface(myTypeFace);

        // Only the wrap layout gets this view as its click listener, which is why onClick compares
        // against it.
        wrapLayout.setOnClickListener(this);
    }

    public void bindData(@Nullable CircleVo circleVo,int position) {
        if(circleVo == null){
            return;
        }
        this.circleVo = circleVo;
        this.position = position;
        FrescoUtils.loadImage(imageSize, imageSize, circleVo.getSmallPic(), null, coverImage);
        titleView.setText(this.circleVo.getTitle());
        // The pinned icon shows whenever top is nonzero.
        iconView.setVisibility(this.circleVo.getTop() != 0 ? View.VISIBLE : View.GONE);
        // The badge needs an unpinned circle and a nonzero count. With top 0 and count 12 the
        // badge shows the formatted 12; with top 1 the icon shows and the badge hides, so the two
        // never appear together.
        if ((this.circleVo.getTop() ==0) && (this.circleVo.getAddFeedCountIcon() != 0L)) {
            newFeedsCountView.setVisibility(View.VISIBLE);
            newFeedsCountView.setText(FeedTextUtils.formatCount(circleVo.getAddFeedCountIcon()));
        } else {
            newFeedsCountView.setVisibility(View.GONE);
        }
    }

    public void hideNewFeedsCount() {
        // Null-checked so a call before initViews finishes does nothing.
        if (null != newFeedsCountView) {
            newFeedsCountView.setVisibility(View.GONE);
        }
    }

    public void setBabelPingbackListener(BabelPingbackListener searchPingbackListener) {
    }

    @Override
    public void onClick(View v) {
        if(v == wrapLayout){
            if(listener != null){
                // Passes whatever bindData last stored; the position is the adapter position at
                // bind time.
                listener.onItemClick(circleVo,position);
            }
        }
    }

    public void setOnRecommendCircleItemListener(OnItemClickListener l){
        this.listener = l;
    }

    public interface OnItemClickListener{
        void onItemClick(CircleVo album,int pos);
    }
}
