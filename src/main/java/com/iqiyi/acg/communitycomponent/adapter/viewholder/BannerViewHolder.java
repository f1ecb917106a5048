/*
 * Row holding a looping banner ViewPager with one indicator dot per banner. setBanners rebuilds
 * the dots, the page-change hooks and the BannerPagerAdapter. Each page selection reports a show
 * pingback through the FeedItemActionListener's onBind. Each banner tap calls the
 * BannerClickListener and then reports a click pingback. Both pingbacks pass this holder's adapter
 * position, so the outer adapter can resolve the row bean.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.CommonLoopViewPager;
import com.iqiyi.acg.basewidget.CommunityBannerViewPager;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2.PingbackBuilder;
import com.iqiyi.commonwidget.community.BannerClickListener;
import com.iqiyi.commonwidget.feed.FrescoUtils;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;
import com.iqiyi.dataloader.beans.community.CommunityBannerItemBean;

import java.util.List;

public class BannerViewHolder extends RecyclerView.ViewHolder implements ViewPager.OnPageChangeListener {

    private LinearLayout indicatorLayout;
    private CommunityBannerViewPager viewPager;

    private BannerClickListener bannerClickListener;

    private FeedItemActionListener feedEventListener;

    public BannerViewHolder(View itemView) {
        super(itemView);
        viewPager = itemView.findViewById(R.id.community_banner_viewpager);
        // Keeps up to three pages on each side alive, so swiping between nearby banners does not
        // re-inflate them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(DensityUtils.dip2px(itemView.getContext(), 8.0F));
        viewPager.addOnPageChangeListener(this);
        indicatorLayout = itemView.findViewById(R.id.community_banner_indicator_layout);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The loop adapter's raw page index is mapped to a real banner index, and any index outside
     * the real range is dropped. The pingback position is 1-based and the index is 0-based. For
     * example, the third banner sends position 3 and index 2.
     */
    @Override
    public void onPageSelected(int position) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int realPosition = ((CommonLoopViewPager.BaseLoopPagerAdapter) viewPager.getAdapter()).getRealPosition(position);
        if (realPosition < 0 || realPosition >= ((CommonLoopViewPager.BaseLoopPagerAdapter) viewPager.getAdapter()).getRealCount()) {
            return;
        }

        CommunityBannerItemBean bannerItemBean = (CommunityBannerItemBean) ((CommonLoopViewPager.BaseLoopPagerAdapter) viewPager.getAdapter()).getItem(position);
        if (bannerItemBean == null) {
            return;
        }
        PingbackBuilder continuousPingbackBuilder = PingbackManager2.getInstance().createBuilder();
        continuousPingbackBuilder.setContext(itemView.getContext());
        continuousPingbackBuilder.setSourceType(String.valueOf(0));
        continuousPingbackBuilder.setPosition((realPosition + 1));
        continuousPingbackBuilder.setItemId(bannerItemBean.bannerId);
        continuousPingbackBuilder.setSubType("0");
        continuousPingbackBuilder.setIndex(realPosition);

        if (feedEventListener != null) {
            feedEventListener.onBind(continuousPingbackBuilder, getAdapterPosition());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Dots take their look from a selector drawable, so setSelected alone switches a dot between
     * states. The horizontal margins are 4dp, while the vertical margins are 5 raw pixels.
     */
    private View createIndicatorView() {
        ImageView imageView = new ImageView(itemView.getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dip2px(itemView.getContext(), 4.0F);
        params.rightMargin = DensityUtils.dip2px(itemView.getContext(), 4.0F);
        params.topMargin = 5;
        params.bottomMargin = 5;
        imageView.setLayoutParams(params);
        imageView.setImageResource(com.iqiyi.acg.publicresources.R.drawable.community_banner_indicator_selector);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }

    /**
     * Only stops auto-looping. Pages and dots already shown remain.
     */
    private void clearBanners() {
        if (viewPager != null) {
            viewPager.stopAutoLoop();
        }
    }

    public void setFeedEventListener(FeedItemActionListener feedEventListener) {
        this.feedEventListener = feedEventListener;
    }

    public void setBannerClickListener(@NonNull BannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    /**
     * A null list just stops the loop and keeps the current content. Otherwise the dots, the
     * adapter, the pages and the indicator callback are all cleared before the rebuild. More than
     * one banner gives one dot per banner, with the first one selected, and auto-loop on. Zero or
     * one banner hides the dots and turns looping off.
     */
    public void setBanners(@Nullable List<CommunityBannerItemBean> banners) {
        if (banners == null) {
            clearBanners();
            return;
        }
        indicatorLayout.removeAllViews();
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        viewPager.setOnIndicatorChangeListener(null);

        int size = banners.size();
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                indicatorLayout.addView(createIndicatorView());
            }
            indicatorLayout.getChildAt(0).setSelected(true);
            indicatorLayout.setVisibility(View.VISIBLE);
            viewPager.setAutoLoop(true);
        } else {
            indicatorLayout.setVisibility(View.GONE);
            viewPager.setAutoLoop(false);
        }

        // Marks only the dot whose index equals curIndex as selected.
        viewPager.setOnIndicatorChangeListener((curIndex, toIndex) -> {
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                indicatorLayout.getChildAt(i).setSelected(curIndex == i);
            }
        });
        viewPager.setAdapter(new BannerPagerAdapter(banners, itemView.getContext()));
    }

    /**
     * Loop pager adapter that builds one image page per banner item.
     */
    private class BannerPagerAdapter extends CommonLoopViewPager.BaseLoopPagerAdapter<CommunityBannerItemBean> {

        private SimpleDraweeView simpleDraweeView;

        BannerPagerAdapter(List<CommunityBannerItemBean> banners, Context context) {
            super(banners, context);
        }

        @Override
        public int getCount() {
            // A single banner reports a count of 1, so it neither loops nor scrolls. Only two or
            // more banners use the looped count from the base class.
            return getRealCount() > 1 ? super.getCount() : getRealCount();
        }

        /**
         * A null bean yields a blank page. A missing icon becomes an empty URL. Images are
         * requested at screen width by 130dp. Taps are ignored when the banner has no clickEvent.
         */
        @Override
        protected View createView(CommunityBannerItemBean bannerBean, int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.community_banner_item_view,
                    viewPager, false);
            if (bannerBean == null) {
                return view;
            }

            simpleDraweeView = view.findViewById(com.iqiyi.acg.publicresources.R.id.my_image_view);
            String imgUrl="";
            if (!TextUtils.isEmpty(bannerBean.icon)){
                imgUrl=bannerBean.icon;
            }
            FrescoUtils.loadImage(DensityUtils.getScreenWidth(mContext),DensityUtils.dip2px(mContext,130.0F),
                    imgUrl,imgUrl,simpleDraweeView);
            simpleDraweeView.setOnClickListener(v -> {
                if (bannerBean.clickEvent == null){
                    return;
                }
                if (bannerClickListener != null) {
                    bannerClickListener.onBannerClick(bannerBean, position);
                }

                // banner 点击 pingback
                if (feedEventListener != null) {
                    PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().createBuilder();
                    pingbackBuilder.setAction("banner_click");
                    pingbackBuilder.setContext(itemView.getContext());
                    pingbackBuilder.setSourceType(String.valueOf(0));
                    // Unlike onPageSelected, the click pingback uses the holder's row position
                    // plus one and a fixed index of 0.
                    pingbackBuilder.setPosition((getAdapterPosition() + 1));
                    pingbackBuilder.setItemId(bannerBean.bannerId);
                    pingbackBuilder.setSubType("0");
                    pingbackBuilder.setIndex(0);

                    feedEventListener.onClick(pingbackBuilder, getAdapterPosition());
                }
            });
            return view;
        }

        /**
         * Returning POSITION_NONE makes ViewPager destroy and recreate every page whenever the
         * data set changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }
}
