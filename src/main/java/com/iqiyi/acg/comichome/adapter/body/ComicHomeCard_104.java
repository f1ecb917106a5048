/*
 * Shows a looping image banner built from the card body's data list, with one dot indicator per
 * item when there is more than one item. bindBody tears down any previous adapter and dots, then
 * rebuilds them. It also wires a page-change listener that moves the selected dot and reports the
 * shown block to headListener. onVisibilityChanged works with the inner adapter: hiding stops
 * auto-looping and drops off-screen page images from the view and the memory cache, while showing
 * reloads any page with an empty tag and restarts looping. Each page view's tag holds the URL it
 * currently displays, and an empty tag means no image is loaded.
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.CommonLoopViewPager;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardViewPager_104;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.List;

public class ComicHomeCard_104 extends AbsCommonCard {
    protected View bannerContainer;
    private HomeCardViewPager_104 viewPager;
    protected LinearLayout indicatorLayout;
    /**
     * Null whenever the body data is empty, so onVisibilityChanged can skip its work.
     */
    private BannerPagerAdapter bannerAdapter;

    public ComicHomeCard_104(int layoutType, ViewGroup parent) {
        super(layoutType, parent);
    }

    @Override
    void setupViews(View itemView) {
        super.setupViews(itemView);
        viewPager = itemView.findViewById(R.id.viewPager1);
        bannerContainer = itemView.findViewById(R.id.banner_container);
        indicatorLayout = itemView.findViewById(R.id.viewGroup);
    }

    @Override
    void bindBody() {
        // Clearing first stops a rebound card from stacking dots or pages left over from its
        // previous data.
        indicatorLayout.removeAllViews();
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        if (CollectionUtils.isNullOrEmpty(cardBody.bodyData)) {
            indicatorLayout.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.GONE);
            viewPager.setOnIndicatorChangeListener(null);
            bannerAdapter = null;
        } else {
            bannerContainer.setVisibility(View.VISIBLE);

            int count = cardBody.bodyData.size();
            // A single item gets no dots. For example, 3 items give 3 dots with the first one
            // selected, while 1 item hides the indicator row.
            if (count > 1) {
                for (int i = 0; i < count; i++) {
                    View view = createIndicatorView();
                    indicatorLayout.addView(view);
                }
                indicatorLayout.getChildAt(0).setSelected(true);
                indicatorLayout.setVisibility(View.VISIBLE);
            } else {
                indicatorLayout.setVisibility(View.GONE);
            }

            // listIndex picks the dot to select, while pageIndex is the pager position passed to
            // getItem to fetch the matching data.
            viewPager.setOnIndicatorChangeListener((listIndex, pageIndex) -> {
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    View v = indicatorLayout.getChildAt(i);
                    v.setSelected(listIndex == i);
                }
                if (headListener != null) {
                    CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyData = (CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean) bannerAdapter.getItem(pageIndex);
                    headListener.onShow(listIndex, bodyData.blockData);
                }
            });

            // Replaces the field, so the page-change listener above reads this new adapter
            // whenever it fires.
            bannerAdapter = new BannerPagerAdapter(cardBody.bodyData, context);
            viewPager.setAdapter(bannerAdapter);
            if (listener != null && !listener.isFragmentVisible()) {
                // Không ở fragment hiện tại, không tự động cuộn
                viewPager.stopAutoLoop();
            }
        }
    }

    /**
     * Each dot is an 8dp square with 5dp side margins, and its selected look comes from the
     * selector drawable.
     */
    private View createIndicatorView() {
        ImageView view = new ImageView(context);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPxSafe(context, 8), DisplayUtils.dpToPxSafe(context, 8));
        lParams.leftMargin = DisplayUtils.dpToPxSafe(context, 5);
        lParams.rightMargin = DisplayUtils.dpToPxSafe(context, 5);
        lParams.topMargin = 5;
        lParams.bottomMargin = 5;
        view.setLayoutParams(lParams);
        view.setImageResource(R.drawable.home_banner_indicator_selector);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return view;
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);
        // Nothing to load or stop when bindBody found no data.
        if (bannerAdapter == null) {
            return;
        }
        // Showing restores images before looping resumes, and hiding stops the loop before images
        // are cleared.
        if (visibility) {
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

        @Override
        protected View createView(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean, int position) {
            //从列表中获数据进行页面显示
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) ComicHomeCard_104.this.inflater.inflate(R.layout.home_card_item_104, null);
            if (bodyDataBean != null && bodyDataBean.blockData != null) {
                simpleDraweeView.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 1f));

                // Pages past the offscreen limit load only while the fragment is visible.
                // Otherwise their tag stays unset, so setAllImageUrl fills them in later.
                if (position < ComicHomeCard_104.this.viewPager.getOffscreenPageLimit()
                        || (ComicHomeCard_104.this.listener != null && ComicHomeCard_104.this.listener.isFragmentVisible())) {
                    // Chỉ tải ảnh ngay cho các trang đầu hoặc khi fragment đang hiển thị
                    ImageUtils.loadImage(simpleDraweeView, bodyDataBean.blockData.image);
                    simpleDraweeView.setTag(bodyDataBean.blockData.image);
                }

                // position is the index passed to createView, and it is reported to headListener
                // along with the block.
                simpleDraweeView.setOnClickListener(v -> {
                    ComicHomeCard_104.this.handleBlockClick(simpleDraweeView.getContext(), bodyDataBean.blockData, "defaultArea", "");
                    if (ComicHomeCard_104.this.headListener != null) {
                        ComicHomeCard_104.this.headListener.onClick(position, bodyDataBean.blockData);
                    }
                });
            }
            return simpleDraweeView;
        }

        // Khi bị ẩn, xoá ảnh của các trang không hiển thị và giải phóng bộ nhớ cache
        public void clearImageCache() {
            // The pager position is mapped to a data index, so the page on screen keeps its image.
            int index = getRealPosition(ComicHomeCard_104.this.viewPager.getCurrentItem());
            for (int i = 0; i < mViews.size(); i++) {
                if (i != index && !TextUtils.isEmpty((CharSequence) mViews.get(i).getTag())) {
                    String imageUrl = (String) mViews.get(i).getTag();
                    ((SimpleDraweeView) mViews.get(i)).setImageURI("");
                    mViews.get(i).setTag("");
                    // Only the memory copy is evicted, and the URL comes from the tag, which is
                    // the one that was loaded.
                    Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(imageUrl));
                }
            }
        }

        // Khi hiển thị lại, đặt lại ảnh banner cho các trang chưa có ảnh
        public void setAllImageUrl() {
            // Indexes mList and mViews together up to the real item count, so page i gets the
            // image of data item i.
            for (int i = 0; i < getRealCount(); i++) {
                if (mList.get(i).blockData != null && TextUtils.isEmpty((CharSequence) mViews.get(i).getTag())) {
                    ((SimpleDraweeView) mViews.get(i)).setImageURI(mList.get(i).blockData.image);
                    mViews.get(i).setTag(mList.get(i).blockData.image);
                }
            }
        }
    }
}
