/*
 * Fills a horizontally scrolling row with fixed-width cover items built in code from the card's
 * body data. When there are more than eight entries, the last one becomes a "more" tile instead of
 * an item. An indicator under the row is shown only when the items would be wider than the screen,
 * and a scroll listener moves it in step with the scroll position. bindBodyItems uses the views
 * found in bindViews and rebuilds the row on each call, but it registers the listener only once.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.CHCardItemTextView;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;

public class ComicHomeCard_310 extends ComicAbsHomeCommonCard {

    private LinearLayout mContainer;
    private HorizontalScrollView scrollView;
    private ImageView indicatorView;

    private View indicatorContainer;

    private ViewTreeObserver.OnScrollChangedListener mScrollListener;

    /**
     * These initializers run after the superclass constructor returns, so they read context as
     * that constructor left it. All three values are in pixels.
     */
    private int mItemWidth = DensityUtils.dip2px(context, 114f);                            //item宽度
    private int itemMargin = DensityUtils.dip2px(context, 5f);                                //item间距
    private float indicatorMaxTranslation = DensityUtils.dip2px(context, 28f);               //滑动最大距离

    public ComicHomeCard_310(LayoutInflater inflater, int layoutId, ViewGroup parent, CardActionListener listener) {
        super(inflater, layoutId, parent, listener);
    }

    @Override
    void bindViews(View rootView, CardActionListener listener) {
        super.bindViews(rootView, listener);
        mContainer = (LinearLayout) rootView.findViewById(R.id.card_sub_content);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.hs_container);
        indicatorView = (ImageView) rootView.findViewById(R.id.im_indicator);
        indicatorContainer = rootView.findViewById(R.id.fl_indicator);
    }


    @Override
    void onRecycle() {

    }

    @Override
    void bindBodyItems() {
        if (mContainer != null) {
            // The card is bound again for new data, so the old item views are cleared before the
            // row is rebuilt.
            mContainer.removeAllViews();
        }
        // Counts every entry, including those skipped below for null blockData, and both the
        // more-tile test and the overflow test use this count.
        int itemsNum = cardData.bodyData.size();
        CHCardBean.PageBodyBean.BlockDataBean bindData;
        for (int i = 0; i < cardData.bodyData.size(); i++) {
            bindData = cardData.bodyData.get(i).blockData;
            if (bindData == null) {
                continue;
            }
            // With 10 entries, index 9 becomes the more tile and indexes 0 to 8 become items; with
            // 8 or fewer, every entry is an item. A last entry with null blockData is skipped
            // before this test, so no more tile is added.
            if (itemsNum > 8 && i == itemsNum - 1) { //查看更多
                addMoreView(i);
            } else {
                addItemView(bindData, i);
            }
        }
        indicatorContainer.setVisibility(isOverflowing(itemsNum) ? View.VISIBLE : View.GONE);
        // The listener reads the same view fields on every scroll, so later binds only need to
        // rebuild the items.
        if (mScrollListener != null) {
            return;
        }
        mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView.getChildAt(0) == null || indicatorContainer.getVisibility() == View.GONE) {
                    return;
                }
                float scroll = Math.abs(scrollView.getScrollX());
                // Example: content 800 px wide in a 360 px scroll view gives totalScroll 440, so
                // at scrollX 220 the indicator moves half of indicatorMaxTranslation.
                float totalScroll = scrollView.getChildAt(0).getWidth() - scrollView.getWidth();
                indicatorView.setTranslationX(scroll / totalScroll * indicatorMaxTranslation);
            }
        };
        scrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    private boolean isOverflowing(int itemNum) {
        // Adds up the item widths with their right margins plus 27 dp and compares the total in
        // pixels with the screen width. Example at density 3: three items take 3 × (342 + 15) =
        // 1071 px, plus 81 px gives 1152 px, which exceeds a 1080 px screen, so the indicator is
        // shown.
        return itemNum * (mItemWidth + itemMargin) + DensityUtils.dip2px(context, 27f) > DensityUtils.getScreenWidth(context);
    }

    private void addItemView(CHCardBean.PageBodyBean.BlockDataBean blockData, int position) {
        CHCardItemTextView itemView = createItemView();
        bindItemView(itemView, blockData, position);
        mContainer.addView(itemView);
    }

    private void addMoreView(int position) {
        View moreView = createMoreView();
        // The more tile reports clicks with the same event id as the items and differs only by its
        // position.
        bindItemClick(moreView, position, "feed_card_click", null);
        mContainer.addView(moreView);
    }

    //创建 Item
    private CHCardItemTextView createItemView() {
        CHCardItemTextView itemView = new CHCardItemTextView(context);
        itemView.setAspectRatio(0.72f);
        itemView.setCornersRadius(5);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, itemMargin, 0);
        itemView.setLayoutParams(layoutParams);
        return itemView;
    }

    private void bindItemView(CHCardItemTextView itemView,
                              CHCardBean.PageBodyBean.BlockDataBean blockData, int position) {
        itemView.setCardType(blockData.business);
        itemView.setCoverImageUrl(blockData.image);
        itemView.setName(blockData.title);
        itemView.setExtraInfo(formatTags(blockData.tag, 3));
        itemView.setBadgeTag(blockData.icon != null ? blockData.icon.rightTop : null);
        itemView.setPlayInfo(CountFormatUtils.formatCount(blockData.playCount));
        bindItemClick(itemView, position, "feed_card_click", null);
    }

    //查看更多
    private View createMoreView() {
        View moreItemView = LayoutInflater.from(context).inflate(R.layout.home_card_310_more_view, mContainer, false);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) moreItemView.getLayoutParams();
        layoutParams.width = mItemWidth;
        // Uses the same 0.72 ratio as the items' image height, so the tile lines up with the
        // covers: 342 px wide gives 475 px tall.
        layoutParams.height = (int) (mItemWidth / 0.72);
        return moreItemView;
    }

}
