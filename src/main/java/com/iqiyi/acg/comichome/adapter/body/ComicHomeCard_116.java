/*
 * Shows a looping foreground banner over an optional second pager of backgrounds, and both are fed
 * the same cardBody.bodyData list. bindBody rebuilds the dots and the foreground adapter; it
 * builds the background adapter only when bodyInfo's cardBackgroundSetting is non-zero. When the
 * foreground page changes, its listener updates the dots, moves the background pager to the same
 * page and reports the shown item to headListener. onVisibilityChanged loads or evicts foreground
 * images and starts or stops the loop. It does the same for background images only in mode 1; in
 * mode 2 each background is a gradient from the foreground image's main colour.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.basewidget.CommonLoopViewPager;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardViewPagerBg_116;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.skin.util.SkinViewUtils2;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.List;

public class ComicHomeCard_116 extends AbsCommonCard {
    private CommonLoopViewPager viewPager;
    private LinearLayout indicatorContainer;
    private View bannerContainer;
    private BannerPagerAdapter bannerAdapter;
    private HomeCardViewPagerBg_116 bgViewPager;
    /**
     * Non-null only when the last bind had data, a non-null bodyInfo and a non-zero
     * cardBackgroundSetting; onVisibilityChanged reads bodyInfo only after checking this field.
     */
    private BGBannerPagerAdapter bgBannerAdapter;

    public ComicHomeCard_116(int type, ViewGroup parent) {
        super(type, parent);
    }

    /**
     * One 8dp indicator dot with 5dp side margins and 5 raw pixel top and bottom margins; its
     * selected state drives the selector drawable.
     */
    private View createIndicatorView(){
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(DisplayUtils.dpToPxSafe(context, 8.0F), DisplayUtils.dpToPxSafe(context, 8.0F));
        layoutParams1.leftMargin = DisplayUtils.dpToPxSafe(context, 5.0F);
        layoutParams1.rightMargin = DisplayUtils.dpToPxSafe(context, 5.0F);
        layoutParams1.topMargin = 5;
        layoutParams1.bottomMargin = 5;
        imageView.setLayoutParams(layoutParams1);
        imageView.setImageResource(R.drawable.home_banner_indicator_selector);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }

    @Override
    void bindBody() {
        indicatorContainer.removeAllViews();
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        // Reset before the empty check, so an empty bind, or one with the background turned off,
        // leaves no stale background adapter behind.
        bgBannerAdapter = null;
        if (CollectionUtils.isEmpty(cardBody.bodyData)) {
            indicatorContainer.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.GONE);
            viewPager.setOnIndicatorChangeListener(null);
            bannerAdapter = null;
            return;
        }
        bannerContainer.setVisibility(View.VISIBLE);
        int size = cardBody.bodyData.size();
        // No dots for a single item; otherwise one dot per item, with the first selected to match
        // the starting page.
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                indicatorContainer.addView(createIndicatorView());
            }
            indicatorContainer.getChildAt(0).setSelected(true);
            indicatorContainer.setVisibility(View.VISIBLE);
        }else{
            indicatorContainer.setVisibility(View.GONE);
        }
        // position selects the dot and is passed to headListener.onShow; viewPos is the pager's
        // own page index, used to move the background pager and to fetch the item with
        // bannerAdapter.getItem.
        viewPager.setOnIndicatorChangeListener((position, viewPos) -> {
            for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
                indicatorContainer.getChildAt(i).setSelected(position == i);
            }
            // Both adapters are built from the same bodyData list, so the same page index names
            // the same item in each; the background jumps without animation.
            bgViewPager.setCurrentItem(viewPos, false);
            if (headListener != null){
                headListener.onShow(position,bannerAdapter.getItem(viewPos).blockData);
            }
        });
        // cardBackgroundSetting 0, or no bodyInfo, hides the background pager. A value of 1 shows
        // per-item background images, and 2 tints each page from its foreground image; see
        // BGBannerPagerAdapter.createView.
        if (cardBody.bodyInfo != null && cardBody.bodyInfo.cardBackgroundSetting != 0) {
            bgViewPager.setVisibility(View.VISIBLE);
            bgBannerAdapter = new BGBannerPagerAdapter(cardBody.bodyData, context);
            bgViewPager.setAdapter(bgBannerAdapter);
            bgViewPager.setScanScroll(false);
        } else {
            bgViewPager.setVisibility(View.GONE);
        }
        bannerAdapter = new BannerPagerAdapter(cardBody.bodyData, context);
        viewPager.setAdapter(bannerAdapter);
        // 16dp gap between adjacent foreground pages.
        viewPager.setPageMargin(DisplayUtils.dpToPxSafe(context, 16.0F));
        // If the fragment is hidden, the loop is stopped right after binding;
        // onVisibilityChanged(true) starts it again.
        if (listener != null && !listener.isFragmentVisible()){
            viewPager.stopAutoLoop();
        }
    }

    @Override
    void setupViews(View cardView) {
        super.setupViews(cardView);
        viewPager = (CommonLoopViewPager) cardView.findViewById(R.id.viewPager1);
        bannerContainer = cardView.findViewById(R.id.banner_container);
        bgViewPager = (HomeCardViewPagerBg_116) cardView.findViewById(R.id.viewpager_bg);
        indicatorContainer = cardView.findViewById(R.id.viewGroup);
        // The limit of 1 is also read by BannerPagerAdapter.createView for its eager-load test.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    int getBottomMargin() {
        return DisplayUtils.dpToPxSafe(context, 24.0F);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (bannerAdapter == null){
            return;
        }
        if (isVisible){
            bannerAdapter.setAllImageUrl();
            viewPager.startAutoLoop();
        } else {
            viewPager.stopAutoLoop();
            bannerAdapter.clearImageCache();
        }
        // Only mode 1 puts URLs in the background tags; mode 2 pages hold a gradient set once in
        // createView, so there is nothing to reload or evict.
        if (bgBannerAdapter != null && cardBody.bodyInfo.cardBackgroundSetting == 1) {
            if (isVisible){
                bgBannerAdapter.setAllImageUrl();
            } else {
                bgBannerAdapter.clearImageCache();
            }
        }
    }

    private class BannerPagerAdapter extends CommonLoopViewPager.BaseLoopPagerAdapter<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> {

        public BannerPagerAdapter(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> list, Context context) {
            super(list, context);
        }

        public void clearImageCache() {
            // Tags hold the loaded URL and an empty tag means none. The current page keeps its
            // image, and every other tagged page is cleared and evicted from Fresco's memory
            // cache.
            int currentPosition = getRealPosition(viewPager.getCurrentItem());
            for (int i = 0; i < mViews.size(); i++) {
                if (i != currentPosition && !TextUtils.isEmpty((CharSequence) mViews.get(i).getTag())) {
                    String imageUrl = (String) mViews.get(i).getTag();
                    ((SimpleDraweeView) mViews.get(i)).setImageURI("");
                    mViews.get(i).setTag("");
                    Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(imageUrl));
                }
            }
        }

        public void setAllImageUrl() {
            for (int i=0; i<getRealCount(); i++) {
                // Loads only pages with block data and an empty tag, so images already shown are
                // not requested again.
                if (mList.get(i).blockData != null && TextUtils.isEmpty((CharSequence) mViews.get(i).getTag())) {
                    ((SimpleDraweeView) mViews.get(i)).setImageURI(mList.get(i).blockData.image);
                    mViews.get(i).setTag(mList.get(i).blockData.image);
                }
            }
        }

        @Override
        protected View createView(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bean, int position) {
            SimpleDraweeView ret = (SimpleDraweeView) inflater.inflate(R.layout.home_card_item_116,viewPager, false);
            if (bean != null && bean.blockData != null) {
                // Eager load only when a limit test passes or the fragment is visible. With limit
                // 1 and three items, only position 0 passes the limit tests, since realCount -
                // position is 2 and 1 for the others.
                if (position < viewPager.getOffscreenPageLimit() ||
                        getRealCount() - position < viewPager.getOffscreenPageLimit()
                        || (listener != null && listener.isFragmentVisible())){
                    ret.setImageURI(bean.blockData.image);
                    ret.setTag(bean.blockData.image);
                }
                // A click first runs handleBlockClick with area "defaultArea", then reports
                // createView's position and the block to headListener if one is set.
                ret.setOnClickListener(view -> {
                    handleBlockClick(view.getContext(), bean.blockData, "defaultArea","");
                    if (headListener != null) {
                        headListener.onClick(position, bean.blockData);
                    }
                });
            }
            return ret;
        }
    }


    private class BGBannerPagerAdapter extends CommonLoopViewPager.BaseLoopPagerAdapter<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> {
        BGBannerPagerAdapter(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> list, Context context) {
            super(list, context);
        }

        public void clearImageCache() {
            // Uses the background pager's own current item, which the foreground listener keeps in
            // step through setCurrentItem.
            int currentPosition = getRealPosition(bgViewPager.getCurrentItem());
            for (int i = 0; i < mViews.size(); i++) {
                // pages within the offscreen limit of the current one (counting the loop wrap-around) keep their image
                int canUse = Math.min(Math.min(Math.abs(i - currentPosition), Math.abs(getRealCount() + i - currentPosition)),
                        Math.abs(i - getRealCount()) + currentPosition) < bgViewPager.getOffscreenPageLimit() ? 1 : 0;
                // Example with five items and current page 0: page 1 has distance 1, page 4 also
                // has distance 1 through the third term (|4-5|+0), and page 2 has distance 2. A
                // page is cleared only when its distance is not below the background pager's
                // offscreen limit.
                if (canUse == 0 && !TextUtils.isEmpty((CharSequence) mViews.get(i).getTag())) {
                    String imageUrl = (String) mViews.get(i).getTag();
                    ((SimpleDraweeView) mViews.get(i)).setImageURI("");
                    mViews.get(i).setTag("");
                    Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(imageUrl));
                }
            }
        }

        public void setAllImageUrl() {
            for (int i=0; i<getRealCount(); i++) {
                if (mList.get(i).blockData != null && TextUtils.isEmpty((CharSequence) mViews.get(i).getTag())) {
                    ((SimpleDraweeView) mViews.get(i)).setImageURI(mList.get(i).blockData.backgroundImage);
                    mViews.get(i).setTag(mList.get(i).blockData.backgroundImage);
                }
            }
        }

        @Override
        protected View createView(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bean, int position) {
            SimpleDraweeView ret = (SimpleDraweeView) inflater.inflate(R.layout.home_card_item_banner_bg,bgViewPager, false);
            if (bean != null && bean.blockData != null) {
                if (cardBody.bodyInfo!= null){
                    // Values other than 1 and 2 leave the background page blank.
                    switch (cardBody.bodyInfo.cardBackgroundSetting){
                        case 1:
                                    // Same eager-load test as the foreground, but against the
                                    // background pager's limit; other pages wait for
                                    // setAllImageUrl.
                                    if (position < bgViewPager.getOffscreenPageLimit() ||
                                            getRealCount() - position < bgViewPager.getOffscreenPageLimit()
                                            || (listener != null && listener.isFragmentVisible())){
                                        ret.setImageURI(bean.blockData.backgroundImage);
                                        ret.setTag(bean.blockData.backgroundImage);
                                    }
                            break;
                        case 2:
                            // The main colour of the foreground image comes back through the
                            // callback, which gives the page a gradient from that colour to
                            // transparent. No tag is set here, so the cache methods have nothing
                            // to do for these pages.
                            ImageUtils.getMainColor(ImageRequestBuilder.newBuilderWithSource(Uri.parse(bean.blockData.image)).build(), new ImageUtils.MainColorCallback() {
                                        @Override
                                        public void onMainColor(int mainColor) {
                                            ret.setBackground(SkinViewUtils2.createGradientDrawable(mainColor, Color.TRANSPARENT));
                                        }
                                    });
                            break;
                    }
                }
            }
            return ret;
        }
    }
}
