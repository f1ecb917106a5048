/*
 * Shows a looping banner carousel, with an optional background pager that moves in step, and
 * controls when their images stay in memory. bindBody rebuilds the adapters from the body list.
 * The foreground pager's indicator callback moves the background pager to the same position and
 * reports the shown item. Each adapter marks a page as loaded by storing its image URL in the view
 * tag. createView loads only pages near the ends of the list unless the fragment is visible.
 * setAllImageUrl fills every page with an empty tag when the card appears. clearImageCache blanks
 * pages outside the offscreen range and evicts them from Fresco's memory cache when the card
 * disappears. Background setting 1 uses images, setting 2 uses a colour taken from the cover, and
 * setting 0 or missing bodyInfo hides the background.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.basewidget.CommonLoopViewPager;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardViewPagerBg_114;
import com.iqiyi.acg.comichome.widgets.CardTransformer;
import com.iqiyi.acg.comichome.widgets.ViewPagerScroller;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.skin.util.SkinViewUtils2;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.List;

public class ComicHomeCard_114 extends AbsCommonCard {
    private CommonLoopViewPager viewPager;
    private HomeCardViewPagerBg_114 bgViewPager;
    private View bannerContainer;
    private BannerPagerAdapter bannerAdapter;
    private BGBannerPagerAdapter bgAdapter;

    public ComicHomeCard_114(int layoutRes, ViewGroup parent) {
        super(layoutRes, parent);
    }

    @Override
    int getBottomMargin() {
        return DisplayUtils.dpToPxSafe(context, 26);
    }

    @Override
    void setupViews(View itemView) {
        super.setupViews(itemView);

        viewPager = itemView.findViewById(R.id.viewPager1);
        bannerContainer = itemView.findViewById(R.id.banner_container);
        bgViewPager = itemView.findViewById(R.id.viewpager_bg);

        // This limit of 2 also decides which pages createView loads at once and how near the
        // current page an image must be to survive clearImageCache.
        viewPager.setOffscreenPageLimit(2);

        new ViewPagerScroller(context).attachToViewPager(viewPager);
        viewPager.setPageMargin(DisplayUtils.dpToPxSafe(context, 30));
        viewPager.setPageTransformer(true, new CardTransformer());
    }

    @Override
    void bindBody() {
        // Detaches the old adapter and pages before the rebuild, so a shorter or empty list leaves
        // no stale pages.
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        // With no items the adapter field becomes null, and onVisibilityChanged then returns
        // before it touches the pager.
        if (CollectionUtils.isEmpty(cardBody.bodyData)) {
            bannerContainer.setVisibility(View.GONE);
            viewPager.setOnIndicatorChangeListener(null);
            bannerAdapter = null;
            return;
        }
        viewPager.setOnIndicatorChangeListener(new CommonLoopViewPager.OnIndicatorChangeListener() {
            @Override
            public void onIndicatorChanged(int dataPosition, int position) {
                // Switches without animation so the background follows the swiped foreground. The
                // same position is passed to the foreground adapter's getItem.
                bgViewPager.setCurrentItem(position, false);
                if(headListener != null){
                    headListener.onShow(dataPosition, bannerAdapter.getItem(position).blockData);
                }
            }
        });
        bannerContainer.setVisibility(View.VISIBLE);
        bannerAdapter = new BannerPagerAdapter(cardBody.bodyData, context);
        viewPager.setAdapter(bannerAdapter);

        CHCardBean.PageBodyBean.CardBodyBean.BodyInfo bodyInfo = cardBody.bodyInfo;
        // This branch does not rebuild bgAdapter, so it keeps any earlier value; that is why
        // onVisibilityChanged checks the setting again.
        if (bodyInfo == null || bodyInfo.cardBackgroundSetting == 0) {
            bgViewPager.setVisibility(View.GONE);
        } else {
            bgViewPager.setVisibility(View.VISIBLE);
            bgAdapter = new BGBannerPagerAdapter(cardBody.bodyData, context);
            bgViewPager.setAdapter(bgAdapter);
            bgViewPager.setScanScroll(false);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (bannerAdapter == null)
            return;
        if (isVisible) {
            // On show, blanked pages are reloaded, the pager is moved to its loop position, and
            // then auto-scrolling starts. On hide, the loop stops before the images are released.
            bannerAdapter.setAllImageUrl();
            viewPager.setToLoopPosition();
            viewPager.startAutoLoop();
        } else {
            viewPager.stopAutoLoop();
            bannerAdapter.clearImageCache();
        }
        // Only setting 1 backgrounds hold images that can be reloaded or released. Setting 2 draws
        // a colour and sets no tag.
        if(bgAdapter == null || cardBody.bodyInfo == null || cardBody.bodyInfo.cardBackgroundSetting != 1){
            // 纯色的
        } else {
            if(isVisible){
                bgAdapter.setAllImageUrl();
            }else{
                bgAdapter.clearImageCache();
            }
        }
    }

    private class BannerPagerAdapter extends CommonLoopViewPager.BaseLoopPagerAdapter<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> {

        public BannerPagerAdapter(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> mList, Context context) {
            super(mList, context);
        }

        public void clearImageCache() {
            // current is the data index of the shown page, in the range 0 to getRealCount() - 1.
            int current = getRealPosition(viewPager.getCurrentItem());
            for (int i = 0; i < mViews.size(); i++) {
                // distance to the current page on the loop
                int r = i;
                int l = i + getRealCount();
                int mr = i - getRealCount();
                // Takes the shortest loop distance from current to page i, counting forward, past
                // the end, or backward around the start. With 5 items, current 0 and limit 2: i=0
                // gives 0, i=1 gives 1 and i=4 gives min(4, 9, 1) = 1, so those pages are kept.
                // i=2 and i=3 both give 2, so they are blanked.
                int min = Math.min(Math.min(Math.abs(r - current), Math.abs(l - current)), Math.abs(mr) + current);
                boolean isNeedClear = min < viewPager.getOffscreenPageLimit();
                // An empty tag means the page holds no image, so there is nothing to release. A
                // filled tag holds the URL needed for eviction.
                if (!isNeedClear && !TextUtils.isEmpty((CharSequence) mViews.get(i).getTag())) {
                    String imageUrl = (String) mViews.get(i).getTag();
                    // The cover image is the first child of the inflated item layout.
                    SimpleDraweeView imageView = (SimpleDraweeView) ((ViewGroup) mViews.get(i)).getChildAt(0);
                    imageView.setImageURI("");
                    mViews.get(i).setTag("");
                    // Because the view and its tag were blanked first, setAllImageUrl loads this
                    // page again on the next show.
                    Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(imageUrl));
                }
            }
        }

        public void setAllImageUrl() {
            // Covers only the first getRealCount() views and matches them to mList by index. Pages
            // whose blockData is null stay empty.
            for (int i = 0; i < getRealCount(); i++) {
                if (mList.get(i).blockData != null) {
                    if (TextUtils.isEmpty((CharSequence) mViews.get(i).getTag())) {
                        SimpleDraweeView imageView = (SimpleDraweeView) ((ViewGroup) mViews.get(i)).getChildAt(0);
                        imageView.setImageURI(mList.get(i).blockData.image);
                        mViews.get(i).setTag(mList.get(i).blockData.image);
                    }
                }
            }
        }

        @Override
        protected View createView(final CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bean, final int position) {
            View v = inflater.inflate(R.layout.home_card_item_114, viewPager, false);
            SimpleDraweeView img = v.findViewById(R.id.iv_cover_history_common);
            TextView title = v.findViewById(R.id.tv_title_history_common);
            if (bean != null && bean.blockData != null) {
                // With 5 items and limit 2, pages 0, 1 and 4 load at once; when the fragment is
                // visible, every page loads. Other pages keep a null tag until setAllImageUrl
                // fills them.
                if (position < viewPager.getOffscreenPageLimit()
                        || getRealCount() - position < viewPager.getOffscreenPageLimit()
                        || (listener != null && listener.isFragmentVisible())) {
                    img.setImageURI(bean.blockData.image);
                    v.setTag(bean.blockData.image);
                }
                title.setText(bean.blockData.title);
                // A click runs the shared block handler for the default area, then reports this
                // page's data position to headListener.
                v.setOnClickListener(view -> {
                    handleBlockClick(v.getContext(), bean.blockData, "defaultArea", "");
                    if (null != headListener) {
                        headListener.onClick(position, bean.blockData);
                    }
                });
            }
            return v;
        }
    }

    private class BGBannerPagerAdapter extends CommonLoopViewPager.BaseLoopPagerAdapter<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> {

        BGBannerPagerAdapter(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> mList, Context context) {
            super(mList, context);
        }

        public void clearImageCache() {
            // Uses the same loop distance rule as the foreground adapter, but with the background
            // pager's own current page and offscreen limit.
            int current = getRealPosition(bgViewPager.getCurrentItem());
            for (int i = 0; i < mViews.size(); i++) {
                // distance to the current page on the loop
                int r = i;
                int l = i + getRealCount();
                int mr = i - getRealCount();
                int min = Math.min(Math.min(Math.abs(r - current), Math.abs(l - current)), Math.abs(mr) + current);
                boolean isNeedClear = min < bgViewPager.getOffscreenPageLimit();
                if (!isNeedClear && !TextUtils.isEmpty((CharSequence) mViews.get(i).getTag())) {
                    String imageUrl = (String) mViews.get(i).getTag();
                    // Here the inflated view itself is the image view, not a child of it.
                    SimpleDraweeView imageView = (SimpleDraweeView) mViews.get(i);
                    imageView.setImageURI("");
                    mViews.get(i).setTag("");
                    Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(imageUrl));
                }
            }
        }

        public void setAllImageUrl() {
            for (int i = 0; i < getRealCount(); i++) {
                if (mList.get(i).blockData != null) {
                    if (TextUtils.isEmpty((CharSequence) mViews.get(i).getTag())) {
                        SimpleDraweeView imageView = (SimpleDraweeView) mViews.get(i);
                        // Loads backgroundImage, not the cover image that the foreground page
                        // shows.
                        imageView.setImageURI(mList.get(i).blockData.backgroundImage);
                        mViews.get(i).setTag(mList.get(i).blockData.backgroundImage);
                    }
                }
            }
        }

        @Override
        protected View createView(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bean, final int position) {
            final SimpleDraweeView bgView = (SimpleDraweeView) inflater.inflate(R.layout.home_card_item_banner_bg, bgViewPager, false);

            // Missing data or a missing bodyInfo returns the inflated view with nothing set on it.
            if (bean == null || bean.blockData == null || cardBody.bodyInfo == null)
                return bgView;

            switch (cardBody.bodyInfo.cardBackgroundSetting) {
                case 1:
                    if (position < bgViewPager.getOffscreenPageLimit()
                            || getRealCount() - position < bgViewPager.getOffscreenPageLimit()
                            || (listener != null && listener.isFragmentVisible())) {
                        // Uses the same load-at-once rule as the foreground createView, applied to
                        // the background image.
                        bgView.setImageURI(bean.blockData.backgroundImage);
                        bgView.setTag(bean.blockData.backgroundImage);
                    }
                    break;
                case 2:
                    // Setting 2 fetches the cover image's dominant colour and applies it as a
                    // gradient background. No tag is set, so the image reload and clear passes
                    // skip these pages. Any other setting value leaves the view blank.
                    ImageRequest request = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(bean.blockData.image))
                            .build();

                    ImageUtils.fetchDominantColor(request, new ImageUtils.DominantColorCallback() {
                        @Override
                        public void onDominantColor(int domain) {
                            bgView.setBackground(SkinViewUtils2.createGradientDrawable(domain, 0));
                        }
                    });
                    break;
            }
            return bgView;
        }
    }
}
