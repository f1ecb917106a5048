/*
 * Lays out the body entries as one large cover for the first entry, followed by a horizontally
 * scrolling row of smaller items built in code for the rest. Each bindBody clears and rebuilds the
 * row, so item views are not reused between binds. A scroll listener, registered once per card,
 * moves an indicator image in proportion to how far the row has scrolled. That listener does
 * nothing while the indicator container is hidden. setupViews must run before bindBody to supply
 * every view bindBody touches.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.commonwidget.card.CHCardItemTextView;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public class ComicHomeCard_312 extends AbsCommonCard {
  private LinearLayout subContentLayout;
  private HorizontalScrollView scrollView;
  private ImageView indicatorView;
  private View indicatorContainer;
  /**
   * These initializers run after the super constructor returns, so they rely on context having
   * been set there.
   */
  private int itemWidth = DisplayUtils.dpToPxSafe(context,114);
  private int itemMargin = DisplayUtils.dpToPxSafe(context,8);
  private float indicatorMaxTranslation = DisplayUtils.dpToPxSafe(context, 28);
  private CommonItemCoverView bigCoverView;
  private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

  public ComicHomeCard_312(int viewType, ViewGroup container) {
    super(viewType, container);
  }

  private CHCardItemTextView createItemView() {
    CHCardItemTextView itemTextView = new CHCardItemTextView(context);
    itemTextView.setAspectRatio(0.75f);
    itemTextView.setCornersRadius(5, null);
    // Each row item is 114 dp wide, with an 8 dp right margin and a height that follows its
    // content. The 0.75 ratio is applied by the item view.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.setMargins(0, 0, itemMargin, 0);
    itemTextView.setLayoutParams(layoutParams);
    return itemTextView;
  }

  @Override
  void bindBody() {
    // Clearing first keeps a rebind from stacking a second set of items onto the row.
    if (subContentLayout != null) {
      subContentLayout.removeAllViews();
    }

    int size = cardBody.bodyData.size();
    int layoutVisibility = hasMoreItems(size) ? View.VISIBLE : View.GONE;

    for (int index = 0; index < cardBody.bodyData.size(); index++) {
      CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = cardBody.bodyData.get(index);
      final CHCardBean.PageBodyBean.BlockDataBean blockData = bodyDataBean.blockData;
      if (blockData == null) {
        continue;
      }

      // Only the entry at index 0 fills the big cover. If that block is null, the cover keeps its
      // previous image while later entries still go to the row.
      if (index == 0) {
        bindBigCover(blockData);
        onViewClick(bigCoverView, blockData);
      } else {
        addItemView(blockData, index);
      }
    }

    indicatorContainer.setVisibility(layoutVisibility);
    // The guard keeps repeated binds from adding another listener to the same view tree observer.
    if (scrollChangedListener != null) {
      return;
    }
    scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
      @Override
      public void onScrollChanged() {
        if (scrollView.getChildAt(0) == null || indicatorContainer.getVisibility() == View.GONE) {
          return;
        }
        float scrollX = Math.abs(scrollView.getScrollX());
        float maxScrollX = scrollView.getChildAt(0).getWidth() - scrollView.getWidth();
        // Maps the scroll fraction onto a 28 dp track. With 600 px of content and a 400 px
        // viewport, maxScrollX is 200, so scrollX 100 moves the indicator halfway, 14 dp.
        float deltaX = scrollX / maxScrollX * indicatorMaxTranslation;
        indicatorView.setTranslationX(deltaX);
      }
    };
    scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
  }

  private boolean hasMoreItems(int size) {
    return false;
  }

  @Override
  void setupViews(View baseView) {
    super.setupViews(baseView);
    subContentLayout = (LinearLayout) baseView.findViewById(R.id.card_sub_content);
    scrollView = (HorizontalScrollView) baseView.findViewById(R.id.hs_container);
    indicatorView = (ImageView) baseView.findViewById(R.id.im_indicator);
    indicatorContainer = baseView.findViewById(R.id.fl_indicator);
    bigCoverView = (CommonItemCoverView) baseView.findViewById(R.id.im_big);
  }

  private void bindBigCover(CHCardBean.PageBodyBean.BlockDataBean blockData) {
    bigCoverView.setCoverImageUrl(blockData.image);
  }

  private void addItemView(CHCardBean.PageBodyBean.BlockDataBean blockData, int position) {
    CHCardItemTextView itemView = createItemView();
    bindItemView(itemView, blockData, position);
    subContentLayout.addView(itemView);
  }

  private void bindItemView(CHCardItemTextView baseView, final CHCardBean.PageBodyBean.BlockDataBean blockData,
      final int position) {
    baseView.setCoverImageUrl(blockData.image);
    baseView.setName(blockData.title);
    baseView.setExtraInfo(blockData.subTitle);

    CHCardBean.PageBodyBean.BlockDataBean.Icon icon = blockData.icon;
    baseView.setBadgeTag(icon != null ? icon.rightTop : null);
    baseView.setPlayInfo(CountFormatUtils.formatCountOneDecimal(blockData.playCount));
    onViewClick(baseView, blockData);
  }
}
