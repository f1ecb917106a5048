/*
 * A banner block that inflates a layout holding a looping pager and an indicator row, fills the
 * pager from a list of banner beans, and keeps the indicator dots in step with the current page.
 * setBanners clears the old adapter, pages, dots and page listener before building new ones. Each
 * page loads its bean's thumbnail and passes taps, with the bean's click data, to a listener set
 * from outside. onMeasure forces the height from the width.
 */
package com.iqiyi.acg.basewidget;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.commonwidget.feed.FeedImageLoader;
import com.iqiyi.acg.componentmodel.feed.CommunityBannerItemBean;
import com.iqiyi.acg.publicresources.R;

import java.util.List;

public class CommunityBannerView extends RelativeLayout {

    private LoopViewPager bannerPager;
    private LinearLayout indicatorLayout;
    private LayoutInflater layoutInflater;
    private OnBannerClickListener clickListener;
    private Context context;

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

    private void init(Context context) {
        this.context = context;
        // The layout must be inflated into this view before the findViewById calls below can find
        // the pager and the indicator row.
        inflate(context, R.layout.community_banner_view, this);
        layoutInflater = LayoutInflater.from(context);
        bannerPager = (LoopViewPager) findViewById(R.id.community_banner_viewpager);
        bannerPager.setOffscreenPageLimit(1);
        indicatorLayout = (LinearLayout) findViewById(R.id.community_banner_indicator_layout);
    }

    /**
     * A null argument is ignored, so once a listener is set, it cannot be cleared this way.
     */
    public void setOnCommunityBannerClickListener(OnBannerClickListener listener) {
        if(listener != null) {
            clickListener = listener;
        }
    }

    private View createIndicatorView() {
        ImageView view = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp.
        layoutParams.leftMargin = 5;
        layoutParams.rightMargin = 5;
        layoutParams.topMargin = 5;
        layoutParams.bottomMargin = 5;
        view.setLayoutParams(layoutParams);
        view.setImageResource(R.drawable.home_banner_indicator_selector);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return view;
    }

    public void setBanners(@NonNull List<CommunityBannerItemBean> items) {
        indicatorLayout.removeAllViews();
        // The old adapter, pages and listener are removed first, so the previous listener cannot
        // touch the dots rebuilt below.
        bannerPager.setAdapter(null);
        bannerPager.removeAllViews();
        bannerPager.setOnIndicatorChangeListener(null);

        int indicatorCount = items.size();
        // Dots appear only for two or more items. An empty or single-item list hides the row, but
        // the adapter is still built.
        if(indicatorCount > 1) {
            for(int i = 0; i < indicatorCount; i++) {
                indicatorLayout.addView(createIndicatorView());
            }
            // The first dot is marked selected before any page-change callback arrives.
            indicatorLayout.getChildAt(0).setSelected(true);
            indicatorLayout.setVisibility(VISIBLE);
        } else {
            indicatorLayout.setVisibility(GONE);
        }

        bannerPager.setOnIndicatorChangeListener(position -> {
            for(int i = 0; i < indicatorLayout.getChildCount(); i++) {
                // Only the dot matching the reported position is selected; a position past the
                // last dot leaves all of them unselected.
                indicatorLayout.getChildAt(i).setSelected(position == i);
            }
        });

        bannerPager.setAdapter(new BannerAdapter(items));
    }

    private class BannerAdapter extends LoopViewPager.LoopPagerAdapter {
        private List<CommunityBannerItemBean> items;
        /**
         * Each createItemView call overwrites this field, so it refers only to the most recently
         * built page.
         */
        private SimpleDraweeView coverView;

        BannerAdapter(List<CommunityBannerItemBean> itemList) {
            super(itemList);
            items = itemList;
        }

        public CommunityBannerItemBean copyBean(CommunityBannerItemBean beans) {
            // Returns the same instance, so the items that cloneItem hands out share one bean
            // object.
            return beans;
        }

        @Override
        public Object cloneItem(Object data) {
            return copyBean((CommunityBannerItemBean) data);
        }

        protected View createItemView(CommunityBannerItemBean bean, int position) {
            View view = layoutInflater.inflate(R.layout.community_banner_item_view, bannerPager, false);
            if (bean != null) {
                coverView = (SimpleDraweeView) view.findViewById(R.id.my_image_view);
                // An empty thumbnail becomes an empty string, which is passed as both URLs to the
                // loader.
                String coverImageUrl = "";
                if(!TextUtils.isEmpty(bean.getThumbnailUrl())) {
                    coverImageUrl = bean.getThumbnailUrl();
                }
                // The requested image size is the full screen width by 130dp.
                FeedImageLoader.loadImage(DisplayUtils.getScreenWidth(context),
                        DisplayUtils.dip2px(context, 130), coverImageUrl, coverImageUrl, coverView);

                String targetUrl = bean.getClickEvent();
                coverView.setOnClickListener(v -> {
                    // A tap is forwarded only when the bean has a non-empty click event and a
                    // listener is set.
                    if(!TextUtils.isEmpty(targetUrl) &&  clickListener != null) {
                        clickListener.onBannerClick(targetUrl, bean.getClickParam(), bean.getShowOrder());
                    }
                });
            }
            return view;
        }

        @Override
        protected View createView(Object data, int position) {
            return createItemView((CommunityBannerItemBean) data, position);
        }
    }

    public interface OnBannerClickListener {
        void onBannerClick(@NonNull String targetUrl, @Nullable String targetId, int position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // height follows the width at a fixed 2.89 ratio
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With the 2.89 ratio, a width of 1080 pixels gives 1080 / 2.89 = 373.7, which is
        // truncated to 373 and forced as an exact height.
        int heightSize = (int) (widthSize / 2.89);

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
