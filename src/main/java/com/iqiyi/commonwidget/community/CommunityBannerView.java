/*
 * Shows a horizontal banner carousel with a row of indicator dots, built from the R.layout.eo
 * layout holding a CommunityBannerViewPager. setBanners removes the old dots, adapter and
 * indicator listener, then adds one dot per banner when there are at least two. It then reattaches
 * the listener so the dot matching the reported position is selected, and installs a fresh loop
 * adapter. Each adapter page loads the banner thumbnail sized to screen width by 130dp. A tap on a
 * page with a non-empty click event is forwarded to the registered CommunityBannerClickListener.
 */
package com.iqiyi.commonwidget.community;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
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
import com.iqiyi.commonwidget.feed.FeedImageLoader;
import com.iqiyi.acg.componentmodel.feed.CommunityBannerItemBean;

import java.util.List;

public class CommunityBannerView extends RelativeLayout {

    private Context context;
    private LayoutInflater inflater;
    private CommunityBannerViewPager viewPager;
    private LinearLayout indicatorLayout;

    public CommunityBannerView(Context context) {
        super(context);
        init(context);
    }

    public CommunityBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommunityBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors go through here, and the child lookups only work after the layout has
     * been inflated into this view. The pager keeps up to three offscreen pages on each side and
     * puts 8dp between pages.
     */
    private void init(Context context) {
        this.context = context;
        View.inflate(context, R.layout.eo, this);
        inflater = LayoutInflater.from(context);
        viewPager = findViewById(R.id.community_banner_viewpager);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(DensityUtils.dip2px(context, 8));
        indicatorLayout = findViewById(R.id.community_banner_indicator_layout);
    }

    private CommunityBannerClickListener clickListener;
    public void setOnCommunityBannerClickListener(CommunityBannerClickListener listener) {
        // A null listener is ignored, so once one is set this setter cannot clear it.
        if (listener == null) return;
        this.clickListener = listener;
    }

    /**
     * Each dot uses a selector drawable, so setSelected alone switches its look. Horizontal
     * margins are 4dp, while the vertical margins of 5 are raw pixels.
     */
    private View createIndicatorView() {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = DensityUtils.dip2px(context, 4);
        params.topMargin = params.bottomMargin = 5;
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.community_banner_indicator_selector);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }

    /**
     * The indicator listener and adapter are detached before the dots are rebuilt and reattached
     * afterwards, listener first. For example, 3 banners give three dots with the first selected.
     * With 0 or 1 banner the dot row is hidden, but the adapter is still set.
     */
    public void setBanners(@NonNull List<CommunityBannerItemBean> banners) {
        indicatorLayout.removeAllViews();
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        viewPager.setOnIndicatorChangeListener(null);
        int size = banners.size();
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                indicatorLayout.addView(createIndicatorView());
            }
            // Index 0 exists here because this branch needs at least two dots.
            indicatorLayout.getChildAt(0).setSelected(true);
            indicatorLayout.setVisibility(VISIBLE);
        } else {
            indicatorLayout.setVisibility(GONE);
        }
        viewPager.setOnIndicatorChangeListener((position, positionOffset) -> onIndicatorChanged(position, positionOffset));
        viewPager.setAdapter(new CommunityBannerPagerAdapter(banners, context));
    }

    /**
     * positionOffset is not used. Only the dot whose index equals position is selected, and a
     * position outside the dot range leaves every dot unselected.
     */
    private void onIndicatorChanged(int position, int positionOffset) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            indicatorLayout.getChildAt(i).setSelected(position == i);
        }
    }

    private class CommunityBannerPagerAdapter extends CommonLoopViewPager.BaseLoopPagerAdapter<CommunityBannerItemBean> {
        private List<CommunityBannerItemBean> banners;
        /**
         * This field is overwritten by every createView call, so it refers to the most recently
         * created page's image.
         */
        private SimpleDraweeView imageView;
        CommunityBannerPagerAdapter(List<CommunityBannerItemBean> banners, Context context) {
            super(banners, context);
            this.banners = banners;
        }

        @Override
        protected View createView(CommunityBannerItemBean item, int index) {
            // The pager is passed only so the page gets matching layout params; the page is not
            // attached here because attachToRoot is false.
            View itemView = inflater.inflate(R.layout.en, viewPager, false);
            // A null item gives a blank page with no click handling.
            if (item == null) {
                return itemView;
            }
            imageView = itemView.findViewById(R.id.my_image_view);
            // 加载图片
            String url = "";
            if (!TextUtils.isEmpty(item.getThumbnailUrl())) {
                url = item.getThumbnailUrl();
            }
            FeedImageLoader.loadResizedImage(DensityUtils.getScreenWidth(context), DensityUtils.dip2px(context, 130), url, url, imageView);

            // 设置点击事件
            String clickEvent = item.getClickEvent();
            imageView.setOnClickListener(v -> onItemClick(clickEvent, item, v));
            return itemView;
        }

        private void onItemClick(String clickEvent, CommunityBannerItemBean item, View view) {
            // Banners without a click event do nothing when tapped.
            if (TextUtils.isEmpty(clickEvent)) {
                return;
            }

            if (clickListener != null) {
                clickListener.onBannerClick(clickEvent, item.getClickParam(), item.getShowOrder());
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing page as gone on a data change, so
            // all pages are rebuilt.
            return POSITION_NONE;
        }
    }

    /**
     * Scales a page vertically from 0.85 at one page away up to about 1.0 at the center. For
     * example, position -0.5 gives 0.85 + 0.5 × 0.14999998 ≈ 0.925. Beyond ±1 the scale stays at
     * 0.85, and the width is never scaled.
     */
    public class ScaleInPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            float scale;

            if(position < -1) {
                scale = 0.85f;
            } else if(position <= 0) {
                scale = 0.85f + (1 + position) * 0.14999998f;
            } else if(position <= 1) {
                scale = 0.85f + (1 - position) * 0.14999998f;
            } else {
                scale = 0.85f;
            }

            page.setScaleY(scale);
        }
    }

    public interface CommunityBannerClickListener {
        void onBannerClick(@NonNull String clickEvent, @Nullable String clickParam, int showOrder);
    }
}
