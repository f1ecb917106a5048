/*
 * Shows a looping image banner card. bindBody rebuilds the page adapter and a row of indicator
 * dots from cardBody.bodyData, or hides the banner when that list is empty. The pager's indicator
 * listener selects only the dot that matches the current item. Images load lazily: createView
 * loads only some pages at once. When the card shows, onVisibilityChanged loads the rest and
 * starts the auto loop; when it hides, it stops the loop and evicts every image except the current
 * page's. Each page view's tag holds the URL it has loaded, and that tag is the shared flag
 * between these steps.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.CommonLoopViewPager;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardViewPager_115;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.List;

public class ComicHomeCard_115 extends AbsCommonCard {
    private HomeCardViewPager_115 viewPager;
    private LinearLayout indicatorContainer;
    private View bannerContainer;
    /**
     * Null whenever the last bind found no data; onVisibilityChanged uses that null to skip all
     * image and loop work.
     */
    private BannerPagerAdapter bannerAdapter;

    public ComicHomeCard_115(int type, ViewGroup parent) {
        super(type, parent);
    }

    /**
     * Builds one indicator dot, 8dp square with 5dp side margins; its top and bottom margins are 5
     * raw pixels. The selector drawable follows the dot's selected state, which the page listener
     * in bindBody sets.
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
        // Each bind starts from an empty pager and dot row, so a recycled card never keeps pages
        // or dots from its previous data.
        indicatorContainer.removeAllViews();
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        if (CollectionUtils.isEmpty(cardBody.bodyData)) {
            indicatorContainer.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.GONE);
            viewPager.setOnIndicatorChangeListener(null);
            bannerAdapter = null;
            return;
        }
        bannerContainer.setVisibility(View.VISIBLE);
        int size = cardBody.bodyData.size();
        // A single banner gets no dots; with two or more items, one dot is added per item and the
        // first is selected to match the starting page.
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                indicatorContainer.addView(createIndicatorView());
            }
            indicatorContainer.getChildAt(0).setSelected(true);
            indicatorContainer.setVisibility(View.VISIBLE);
        }else{
            indicatorContainer.setVisibility(View.GONE);
        }
        // position is compared with dot indices, so it must be the real item index in 0..size-1;
        // viewPos is not used here.
        viewPager.setOnIndicatorChangeListener((position, viewPos) -> {
            for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
                indicatorContainer.getChildAt(i).setSelected(position == i);
            }
        });
        bannerAdapter = new BannerPagerAdapter(cardBody.bodyData, context);
        viewPager.setAdapter(bannerAdapter);
        // If the hosting fragment is not visible, the loop is stopped right after the adapter is
        // set; onVisibilityChanged(true) starts it again.
        if (listener != null && !listener.isFragmentVisible()){
            viewPager.stopAutoLoop();
        }
    }

    @Override
    void setupViews(View cardView) {
        super.setupViews(cardView);
        viewPager = (HomeCardViewPager_115) cardView.findViewById(R.id.viewPager1);
        bannerContainer = cardView.findViewById(R.id.banner_container);
        indicatorContainer = cardView.findViewById(R.id.viewGroup);
        // Keeps one page on each side alive; createView also reads this limit to decide which
        // pages load their image immediately.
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
        // Showing reloads every image that clearImageCache dropped and resumes looping; hiding
        // stops the loop first, then frees memory for all pages but the current one.
        if (isVisible){
            bannerAdapter.setAllImageUrl();
            viewPager.startAutoLoop();
        } else {
            viewPager.stopAutoLoop();
            bannerAdapter.clearImageCache();
        }
    }

    private class BannerPagerAdapter extends CommonLoopViewPager.BaseLoopPagerAdapter<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> {

        public BannerPagerAdapter(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> list, Context context) {
            super(list, context);
        }

        public void clearImageCache() {
            // A page view's tag holds the URL it currently shows; an empty tag means no image is
            // loaded, which is what setAllImageUrl checks for.
            int currentPosition = getRealPosition(viewPager.getCurrentItem());
            for (int i = 0; i < mViews.size(); i++) {
                // The current page is skipped so the banner does not go blank; each other page
                // with a tag is cleared and its image evicted from Fresco's memory cache.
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
                // Only pages that have block data and an empty tag are loaded, so repeated calls
                // do not resubmit images already shown.
                if (mList.get(i).blockData != null && TextUtils.isEmpty((CharSequence) mViews.get(i).getTag())) {
                    ((SimpleDraweeView) mViews.get(i)).setImageURI(mList.get(i).blockData.image);
                    mViews.get(i).setTag(mList.get(i).blockData.image);
                }
            }
        }

        @Override
        protected View createView(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bean, int position) {
            SimpleDraweeView ret = (SimpleDraweeView) inflater.inflate(R.layout.home_card_item_115,viewPager, false);
            if (bean != null && bean.blockData != null) {
                // Images load at once only when a limit test passes or the fragment is visible;
                // other pages wait for setAllImageUrl. With the limit of 1 and three items, only
                // position 0 passes, because realCount - position is 2 and 1 for positions 1 and
                // 2.
                if (position < viewPager.getOffscreenPageLimit() ||
                        getRealCount() - position < viewPager.getOffscreenPageLimit()
                        || (listener != null && listener.isFragmentVisible())){
                    ret.setImageURI(bean.blockData.image);
                    ret.setTag(bean.blockData.image);
                }
                // The view and its block data go to onViewClick only when block data exists; a
                // page without it stays empty and gets no handler.
                onViewClick(ret, bean.blockData);
            }
            return ret;
        }
    }
}
