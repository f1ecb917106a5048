/*
 * Shows a horizontal banner carousel of topic banners, using the same R.layout.eo layout,
 * indicator dots and loop pager setup as the community banner. setBanners clears the previous
 * dots, adapter and indicator listener. It then adds one dot per banner when there are at least
 * two, reattaches the listener that selects the dot for the current position, and sets a new
 * adapter. Each page loads the banner's image URL at screen width by 130dp. A tap reaches the
 * TopicBannerClickListener only when both the listener and the banner's ClickEventBean are
 * non-null.
 */
package com.iqiyi.commonwidget.community;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.CommonLoopViewPager;
import com.iqiyi.acg.basewidget.CommunityBannerViewPager;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.commonwidget.feed.FeedImageLoader;
import com.iqiyi.dataloader.beans.community.TopicBannerBean;

import java.util.List;

public class TopicBannerView extends RelativeLayout {

    private Context context;
    private LayoutInflater inflater;
    private CommunityBannerViewPager viewPager;
    private LinearLayout indicatorLayout;

    public TopicBannerView(Context context) {
        super(context);
        init(context);
    }

    public TopicBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopicBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Child lookups depend on the layout being inflated into this view first. The pager keeps
     * three offscreen pages on each side with an 8dp gap between pages.
     */
    private void init(Context context) {
        this.context = context;
        View.inflate(context, R.layout.eo, this);
        inflater = LayoutInflater.from(context);
        viewPager = (CommunityBannerViewPager) findViewById(R.id.community_banner_viewpager);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(DensityUtils.dip2px(context, 8));
        indicatorLayout = findViewById(R.id.community_banner_indicator_layout);
    }

    private TopicBannerClickListener clickListener;
    /**
     * Unlike the community banner, a null argument is stored here, which turns off tap forwarding.
     */
    public void setOnTopicBannerClickListener(TopicBannerClickListener listener) {
        this.clickListener = listener;
    }

    private View createIndicatorView() {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = DensityUtils.dip2px(context, 4);
        // The vertical margins are raw pixels, while the horizontal margins are converted from
        // 4dp.
        params.topMargin = params.bottomMargin = 5;
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.community_banner_indicator_selector);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }

    /**
     * The indicator listener is detached while the dots are rebuilt, then reattached before the
     * new adapter is set. One banner or an empty list hides the dot row, but an adapter is still
     * installed.
     */
    public void setBanners(@NonNull List<TopicBannerBean> banners) {
        indicatorLayout.removeAllViews();
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        viewPager.setOnIndicatorChangeListener(null);
        int size = banners.size();
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                indicatorLayout.addView(createIndicatorView());
            }
            // Safe because this branch runs only when there are at least two dots.
            indicatorLayout.getChildAt(0).setSelected(true);
            indicatorLayout.setVisibility(VISIBLE);
        } else {
            indicatorLayout.setVisibility(GONE);
        }
        viewPager.setOnIndicatorChangeListener((position, positionOffset) -> onIndicatorChanged(position, positionOffset));
        viewPager.setAdapter(new TopicBannerPagerAdapter(banners, context));
    }

    /**
     * Only the dot whose index equals position is selected, and positionOffset is not used.
     */
    private void onIndicatorChanged(int position, int positionOffset) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            indicatorLayout.getChildAt(i).setSelected(position == i);
        }
    }

    private class TopicBannerPagerAdapter extends CommonLoopViewPager.BaseLoopPagerAdapter<TopicBannerBean> {
        private List<TopicBannerBean> banners;
        /**
         * This field is reassigned for every created page and keeps only the last one.
         */
        private SimpleDraweeView imageView;
        TopicBannerPagerAdapter(List<TopicBannerBean> banners, Context context) {
            super(banners, context);
            this.banners = banners;
        }

        @Override
        protected View createView(TopicBannerBean item, int index) {
            View itemView = inflater.inflate(R.layout.en, viewPager, false);
            // A null item yields a blank page without a click listener.
            if (item == null) {
                return itemView;
            }
            imageView = itemView.findViewById(R.id.my_image_view);
            // 加载图片
            FeedImageLoader.loadResizedImage(DensityUtils.getScreenWidth(context), DensityUtils.dip2px(context, 130), item.getImageUrl(), null, imageView);

            // 设置点击事件
            imageView.setOnClickListener(v -> handleClick(item, v));
            return itemView;
        }

        /**
         * The listener is read at tap time, so setting or clearing it later affects pages that
         * already exist. The banner's own order value is sent as the position.
         */
        private void handleClick(TopicBannerBean item, View v) {
            if (clickListener == null || item.getClickEvent() == null) {
                return;
            }
            clickListener.onBannerClick(item.getClickEvent(), item.getBannerOrder());
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes a data change rebuild every page.
            return POSITION_NONE;
        }
    }

    public interface TopicBannerClickListener {
        void onBannerClick(@NonNull ClickEventBean event, int position);
    }
}
