/*
 * Shows a looping banner carousel with one indicator dot per banner. bindData throws away the old
 * pager adapter, rebuilds the dots and installs a new BannerPagerAdapter for the bean's banner
 * list. The pager's indicator callback marks the dot that matches the current banner.
 * onPageSelected maps the pager page to the real banner index and sends an exposure pingback. Taps
 * on a banner image go to CommunityTagListener and send a click pingback, so both listeners should
 * be set before the user interacts.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.CommonLoopViewPager;
import com.iqiyi.acg.basewidget.CommunityBannerViewPager;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.CommunityTagListener;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.dataloader.beans.community.TopicBannerBean;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

import java.util.List;

public class TopicBannerViewHolder extends BaseTopicTabViewHolder implements ViewPager.OnPageChangeListener {
    private LinearLayout indicatorLayout;
    private CommunityBannerViewPager bannerPager;

    private CommunityTagListener tabListener;

    private FeedItemActionListener feedListener;

    public TopicBannerViewHolder(@NonNull View itemView) {
        super(itemView);
        bannerPager = itemView.findViewById(R.id.community_banner_viewpager);
        // Keeps three pages on each side alive so neighbouring banners do not reload while
        // swiping; pages are spaced 8dp apart.
        bannerPager.setOffscreenPageLimit(3);
        bannerPager.setPageMargin(DensityUtils.dp2px(itemView.getContext(), 8));
        bannerPager.addOnPageChangeListener(this);
        // The callback reads indicatorLayout, which is only assigned below. This works because the
        // callback runs later, when the pager reports a change, not during the constructor.
        bannerPager.setOnIndicatorChangeListener((currentPosition,count)->{
            // currentPosition is compared with the dot index, so the dot whose index equals it is
            // selected and all the others are cleared.
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                View indicatorView = indicatorLayout.getChildAt(i);
                indicatorView.setSelected(currentPosition == i);
            }
        });
        indicatorLayout = itemView.findViewById(R.id.community_banner_indicator_layout);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Sends an exposure pingback for the banner that has become current. The loop adapter turns
     * the pager page into a real index, and anything outside 0 to realCount-1 is ignored. Banners
     * without a click event, event param or non-empty tagId are not reported. The seat is the real
     * index, and the block position is the adapter position plus one.
     */
    @Override
    public void onPageSelected(int position) {
        if (bannerPager == null|| bannerPager.getAdapter() == null) {
            return;
        }
        int realPosition = ((CommonLoopViewPager.BaseLoopPagerAdapter)bannerPager.getAdapter()).getRealPosition(position);
        if (realPosition < 0 || realPosition >= ((CommonLoopViewPager.BaseLoopPagerAdapter)bannerPager.getAdapter()).getRealCount()) {
            return;
        }
        TopicBannerBean bannerBean = (TopicBannerBean) ((CommonLoopViewPager.BaseLoopPagerAdapter)bannerPager.getAdapter()).getItem(position);
        if (bannerBean != null && bannerBean.getClickEvent() != null && bannerBean.getClickEvent().eventParam != null && !TextUtils.isEmpty(bannerBean.getClickEvent().eventParam.tagId)) {
            PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
            pingbackBuilder.setContext(itemView.getContext());
            pingbackBuilder.setSourceType("0");
            pingbackBuilder.setBlockPosition(String.valueOf(getAdapterPosition() + 1));
            pingbackBuilder.setItemId(bannerBean.getClickEvent().eventParam.tagId);
            pingbackBuilder.setResourceType("0");
            pingbackBuilder.setSeat("" + realPosition);
            if (feedListener != null) {
                feedListener.onBind(pingbackBuilder, getAdapterPosition());
            }
        }
    }

    /**
     * An inner, non-static class, so its click handlers read the holder's current listeners, its
     * pager and its adapter position.
     */
    private class BannerPagerAdapter extends CommonLoopViewPager.BaseLoopPagerAdapter<TopicBannerBean> {

        /**
         * Overwritten on every createView call; each click handler captures its own data, not this
         * field.
         */
        private SimpleDraweeView simpleDraweeView;

        BannerPagerAdapter(List<TopicBannerBean> data, Context context) {
            super(data, context);
        }

        @Nullable
        @Override
        protected View createView(TopicBannerBean data, int position) {
            // The page is inflated against the pager for layout params but not attached, so the
            // base adapter can add it itself.
            View view = LayoutInflater.from(mContext).inflate(R.layout.community_banner_item_view, bannerPager, false);
            // A null banner still returns a page, but one with no image and no click handler.
            if (data == null) {
                return view;
            }
            simpleDraweeView = view.findViewById(com.iqiyi.commonwidget.R.id.my_image_view);
            // Decodes the image at the full screen width by 130dp.
            FrescoUtils.loadImage(DensityUtils.getScreenWidth(mContext),
                    DensityUtils.dp2px(mContext, 130),
                    data.getImageUrl(), null, simpleDraweeView);
            // A tap does nothing when the banner has no click event. The tab listener gets the
            // banner order, and the pingback also needs eventParam.
            simpleDraweeView.setOnClickListener(v -> {
                if (data.getClickEvent() != null) {
                    if (tabListener != null) {
                        tabListener.onTopicBannerClick(data.getClickEvent(), data.getBannerOrder());
                    }

                    if (feedListener != null && data.getClickEvent().eventParam != null) {
                        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
                        pingbackBuilder.setAction("banner_click");
                        pingbackBuilder.setContext(itemView.getContext());
                        pingbackBuilder.setSourceType("0");
                        pingbackBuilder.setBlockPosition(String.valueOf(getAdapterPosition() + 1));
                        pingbackBuilder.setItemId(data.getClickEvent().eventParam.tagId);
                        pingbackBuilder.setResourceType("0");
                        // The seat is the position that createView received.
                        pingbackBuilder.setSeat("" + position);
                        feedListener.onClick(pingbackBuilder, getAdapterPosition());
                    }
                }
            });
            return view;
        }

        /**
         * Returning POSITION_NONE makes the ViewPager treat every page as changed when the data is
         * notified, so pages are rebuilt instead of reused.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Horizontal margins are 4dp, but the vertical margins are 5 raw pixels. The selector drawable
     * switches looks with the view's selected state.
     */
    private View createIndicatorView() {
        ImageView indicator = new ImageView(itemView.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dp2px(itemView.getContext(), 4);
        params.rightMargin = DensityUtils.dp2px(itemView.getContext(), 4);
        params.topMargin = 5;
        params.bottomMargin = 5;
        indicator.setLayoutParams(params);
        indicator.setImageResource(com.iqiyi.commonwidget.R.drawable.community_banner_indicator_selector);
        indicator.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return indicator;
    }

    @Override
    public void bindData(@Nullable TopicTabDataBean bean) {
        // A null bean or null banner list leaves the current carousel as it is.
        if (bean != null && bean.getTopicBannerBeans() != null) {
            indicatorLayout.removeAllViews();
            // The old adapter is detached and its pages removed before the new adapter is
            // installed, so stale pages do not remain.
            bannerPager.setAdapter(null);
            bannerPager.removeAllViews();
            int size = bean.getTopicBannerBeans().size();
            // Dots appear only for two or more banners. With three banners, three dots are added
            // and dot 0 is preselected; with one or zero banners, the dot row is hidden.
            if (size > 1) {
                for (int i = 0; i < size; i++) {
                    View indicator = createIndicatorView();
                    indicatorLayout.addView(indicator);
                }
                indicatorLayout.getChildAt(0).setSelected(true);
                indicatorLayout.setVisibility(View.VISIBLE);
            } else {
                indicatorLayout.setVisibility(View.GONE);
            }
            bannerPager.setAdapter(new BannerPagerAdapter(bean.getTopicBannerBeans(), itemView.getContext()));
        }
    }

    @Override
    public void setClickListener(CommunityTagListener tabListener) {
        this.tabListener = tabListener;
    }

    public void setFeedListener(FeedItemActionListener feedListener) {
        this.feedListener = feedListener;
    }
}
