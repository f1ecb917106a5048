/*
 * Shows a card's body entries as a looping banner in a CommonLoopViewPager, with a row of dots
 * below it. setupViews looks up the pager and dot row once. bindBody rebuilds the adapter and dots
 * only when the adapter's list differs by reference from cardBody.bodyData; otherwise it only
 * decides again whether to auto-loop. Page changes reach onIndicatorChange, which moves the
 * selected dot and reports the shown block to headListener. Visibility changes start or stop
 * looping, and the inner adapter reloads page images or evicts the non-current ones from Fresco's
 * memory cache.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.CommonLoopViewPager;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_950;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.List;

public class ComicHomeCard_2 extends AbsCommonCard {
    /**
     * Null until the first non-empty bind, and set back to null when the body becomes empty;
     * bindBody reads null as "must rebuild", and onVisibilityChanged does nothing while it is
     * null.
     */
    private BannerPagerAdapter adapter;
    private CommonLoopViewPager viewPager;
    private LinearLayout indicatorLayout;

    public ComicHomeCard_2(int cardType, ViewGroup parent) {
        super(cardType, parent);
    }

    @Override
    int getBottomMargin() {
        return 0;
    }

    @Override
    void bindBody() {
        // compareListData checks entries by reference. The same bean objects in the same order
        // skip the teardown and keep the current page, while a refreshed list of new objects
        // forces a rebuild.
        if (adapter == null || !adapter.compareListData(cardBody.bodyData)) {
            indicatorLayout.removeAllViews();
            // The old adapter is detached and the old pages are removed before anything new is
            // built, so the new adapter starts from an empty pager.
            viewPager.setAdapter(null);
            viewPager.removeAllViews();
            if (CollectionUtils.isEmpty(cardBody.bodyData)) {
                indicatorLayout.setVisibility(View.GONE);
                viewPager.setOnIndicatorChangeListener(null);
                // An empty body hides the whole card. Clearing the adapter makes the next
                // non-empty bind take the rebuild path again.
                itemView.setVisibility(View.GONE);
                adapter = null;
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
                viewPager.setOnIndicatorChangeListener(this::onIndicatorChange);
            }
            //注册页面指示器
            if (cardBody.bodyData.size() > 1) {
                int tabNum = cardBody.bodyData.size();
                for (int i = 0; i < tabNum; i++) {
                    View indicatorView = bindBottom();
                    indicatorLayout.addView(indicatorView);
                }
                // Marks the first dot as selected at build time; later changes come only through
                // onIndicatorChange.
                indicatorLayout.getChildAt(0).setSelected(true);
                indicatorLayout.setVisibility(View.VISIBLE);
            } else {
                indicatorLayout.setVisibility(View.GONE);
            }
            adapter = new BannerPagerAdapter(cardBody.bodyData, context);
            viewPager.setAdapter(adapter);
            // Runs after the new adapter is set, because it reads the adapter's real count to
            // choose between looping and stopping.
            isClickThrottled();
            // 如果只有一个卡片流，直接调用
            if (adapter.getRealCount() == 1 && headListener != null) {
                headListener.onShow(0, adapter.getItem(0).blockData);
            }
        } else {
            isClickThrottled();
        }
    }

    /**
     * Auto-loops only with at least two real pages and either no listener or a visible fragment;
     * every other case stops the loop. For example, 3 entries with a hidden fragment stop it, and
     * 1 entry with a visible fragment also stops it.
     */
    private void isClickThrottled() {
        if (listener == null || listener.isFragmentVisible()) {
            if (adapter.getRealCount() > 1) {
                viewPager.startAutoLoop();
            } else {
                viewPager.stopAutoLoop();
            }
        } else {
            viewPager.stopAutoLoop();
        }
    }

    /**
     * Builds one 8dp square dot with 5dp side margins, while its top and bottom margins are 5 raw
     * pixels. The selector drawable shows the selected state that setSelected toggles.
     */
    private View bindBottom() {
        ImageView indicatorView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DisplayUtils.dpToPxSafe(context, 8.0F), DisplayUtils.dpToPxSafe(context, 8.0F));
        params.leftMargin = DisplayUtils.dpToPxSafe(context, 5.0F);
        params.rightMargin = DisplayUtils.dpToPxSafe(context, 5.0F);
        params.topMargin = 5;
        params.bottomMargin = 5;
        indicatorView.setLayoutParams(params);
        indicatorView.setImageResource(R.drawable.home_banner_indicator_selector);
        indicatorView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return indicatorView;
    }

    @Override
    void setupViews(View view) {
        super.setupViews(view);

        // Fixes the card root at 304dp, converted to device pixels.
        view.findViewById(R.id.root).getLayoutParams().height = DisplayUtils.dpToPxSafe(view.getContext(), 304.0F);

        viewPager = view.findViewById(R.id.vp_recommend);
        // Registered here at creation as well; bindBody removes it for an empty body and sets it
        // again for a non-empty one.
        viewPager.setOnIndicatorChangeListener(this::onIndicatorChange);

        indicatorLayout = view.findViewById(R.id.layout_indicator_recommend);
    }

    /**
     * Selects only the dot whose index equals previousPage and clears the rest. The block sent to
     * headListener is taken from the adapter item at tempPosition.
     */
    private void onIndicatorChange(int previousPage, int tempPosition) {
        for (int i = 0, count = indicatorLayout.getChildCount(); i < count; i++) {
            View child = indicatorLayout.getChildAt(i);
            child.setSelected(previousPage == i);
        }
        if (headListener != null) {
            headListener.onShow(previousPage, adapter.getItem(tempPosition).blockData);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        if (adapter == null) {
            return;
        }
        if (isVisibleToUser) {
            // Reloads images that clearImageCache emptied while the card was hidden, then resumes
            // looping only with more than one page.
            adapter.setAllImageUrl();
            if (adapter.getRealCount() > 1) {
                viewPager.startAutoLoop();
            } else {
                viewPager.stopAutoLoop();
            }
        } else {
            viewPager.stopAutoLoop();
            // Looping stops before images are evicted, so the pager is not moving to pages whose
            // images were just cleared.
            adapter.clearImageCache();
        }
    }

    /**
     * Loop-pager adapter over the body entries; mList, mViews and mContext come from
     * BaseLoopPagerAdapter. Each image page holds its loaded URL in its view tag, and an empty tag
     * means nothing is loaded. setAllImageUrl and clearImageCache both use that rule to avoid
     * loading an image twice or evicting it twice.
     */
    private class BannerPagerAdapter extends CommonLoopViewPager.BaseLoopPagerAdapter<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> {

        public BannerPagerAdapter(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> mList, Context mContext) {
            super(mList, mContext);
        }

        /**
         * Entries whose block has cardType 950 are built by createView as HomeCardItemView_950,
         * not as image pages, so both image methods skip them. Out-of-range indices and null
         * blocks count as not ad.
         */
        private boolean isCurPosAd(int position) {
            return position >= 0 && position < mList.size()
                    && mList.get(position).blockData != null
                    && mList.get(position).blockData.cardType == 950;
        }

        public void clearImageCache() {
            // Maps the pager's looping item index back to an index into the real list.
            int curRealPos = getRealPosition(viewPager.getCurrentItem());
            //回收其余界面的缓存
            for (int i = 0; i < mViews.size(); i++) {
                if (!isCurPosAd(i)) {
                    // Skips the visible page so it keeps its image, and skips pages whose tag is
                    // empty because no URL was loaded there.
                    if (i != curRealPos && !TextUtils.isEmpty((CharSequence) mViews.get(i).getTag())) {
                        // The URL is read from the tag before the tag is reset to "", because the
                        // eviction below needs it.
                        String imageUrl = (String) mViews.get(i).getTag();
                        ((SimpleDraweeView) mViews.get(i)).setImageURI("");
                        mViews.get(i).setTag("");
                        Fresco.getImagePipeline().evictFromMemoryCache(
                                Uri.parse(imageUrl));
                    }
                }
            }
        }

        /**
         * True when both lists are empty (a null new list counts as empty), or when they have the
         * same size and each slot holds the same object; a null entry or any new object returns
         * false. For example, the same three beans give true, and three new beans with equal
         * content give false.
         */
        public boolean compareListData(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> newList) {
            if (newList == null || newList.isEmpty()) {
                if (mList.isEmpty()) {
                    return true;
                } else {
                    return false;
                }
            }

            //两个数据源一致
            if (newList.size() == mList.size()) {
                for (int i = 0; i < newList.size(); i++) {
                    CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean other = newList.get(i);
                    CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean mine = mList.get(i);
                    if (other == null) {
                        return false;
                    } else if (other != mine) {
                        //两个数据的地址不一致, 表示更新了数据
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        @Override
        public int getCount() {
            // One entry returns 1, so a single banner is not looped; two or more use the base
            // adapter's count.
            if (mList == null || mList.isEmpty()) {
                return 0;
            } else {
                if (mList.size() == 1) {
                    return 1;
                }
                return super.getCount();
            }
        }

        /**
         * Walks the real count and loads each non-ad page whose tag is empty, undoing
         * clearImageCache. mViews is indexed by real position here, the same way as mList.
         */
        public void setAllImageUrl() {
            for (int i = 0; i < getRealCount(); i++) {
                if (mList.get(i).blockData != null && TextUtils.isEmpty((CharSequence) mViews.get(i).getTag())) {
                    if (!isCurPosAd(i)) {
                        ((SimpleDraweeView) mViews.get(i)).setImageURI(mList.get(i).blockData.image);
                        mViews.get(i).setTag(mList.get(i).blockData.image);
                    }
                }
            }
        }

        @Override
        protected View transformView(View itemView, int position) {
            // When an ad page is created, its ad container is handed to footListener if one is
            // set.
            if (itemView instanceof HomeCardItemView_950) {
                if (ComicHomeCard_2.this.footListener != null) {
                    ComicHomeCard_2.this.footListener.onAdContainerCreated(((HomeCardItemView_950) itemView).getAdContainer());
                }
            }
            return itemView;
        }

        @Override
        protected View createView(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean data, final int position) {
            // Created first and returned unchanged when the entry or its block is null, which
            // gives a blank page.
            SimpleDraweeView imageView = new SimpleDraweeView(mContext);
            if (data != null && data.blockData != null) {
                if (data.blockData.cardType == 950) {
                    HomeCardItemView_950 cardItemView_950 = new HomeCardItemView_950(mContext);
                    return cardItemView_950;
                } else {
                    GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
                    // A focus point of (0.5, 1) with FOCUS_CROP keeps the horizontal center and
                    // the bottom edge when cropping. The failure and loading states both show the
                    // 16:9 default image.
                    hierarchy.setActualImageFocusPoint(new PointF(0.5f, 1f));
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                    hierarchy.setFailureImage(R.drawable.bg_default_image_16_9, ScalingUtils.ScaleType.CENTER_CROP);
                    hierarchy.setProgressBarImage(R.drawable.bg_default_image_16_9,
                            ScalingUtils.ScaleType.CENTER_CROP);
                    // Parsed as limit check OR (listener set AND visible). With an offscreen limit
                    // of 1 and a hidden fragment, only position 0 loads now; the other pages keep
                    // empty tags until setAllImageUrl runs.
                    if (position < viewPager.getOffscreenPageLimit() || listener != null && listener.isFragmentVisible()) {
                        imageView.setImageURI(data.blockData.image);
                        imageView.setTag(data.blockData.image);
                    }
                    //这里需要添加点击监听
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click is routed as "defaultArea" first, and then the page
                            // position is reported to headListener.
                            handleBlockClick(imageView.getContext(), data.blockData, "defaultArea", "");
                            if (headListener != null) {
                                headListener.onClick(position, data.blockData);
                            }
                        }
                    });

                    return imageView;
                }
            }else{
                return imageView;
            }
        }
    }
}
