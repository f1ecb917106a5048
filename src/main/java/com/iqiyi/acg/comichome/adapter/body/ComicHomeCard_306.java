/*
 * Binds a single user-generated post into one item view and routes the item view's callbacks to
 * the base card's like, dislike, block-click and pingback helpers. setupViews must run before
 * bindBody or refreshLikeState, since both use the cardView it looks up. bindBody reads only the
 * first body entry and hides the view when that entry has no block data.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_306;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public class ComicHomeCard_306 extends AbsUGCCard {
  private HomeCardItemView_306 cardView;

  public ComicHomeCard_306(int viewType, ViewGroup container) {
    super(viewType, container);
  }

  /**
   * Called when the item view reports a position change. The photo browser opens for that position
   * first, and a pingback tagged as a picture preview follows only when a listener is attached.
   */
  private void onBlockClick(final CHCardBean.PageBodyBean.BlockDataBean blockData, int position) {
    openPhotoBrowser(blockData, position);

    CardPingBackBean builder = buildPingback(blockData, "ugc_gra", "ugc_gra", null,
        false, "UGC_picpre");
    AbsViewHolder.CardActionCallback callback = listener;
    if (callback != null) {
      callback.onPingbackCard(builder);
    }
  }

  @Override
  void bindBody() {
    super.bindBody();
    // Requires at least one body entry, so an empty list throws here before any visibility change.
    final CHCardBean.PageBodyBean.BlockDataBean blockData = cardBody.bodyData.get(0).blockData;
    if (blockData == null) {
      cardView.setVisibility(View.GONE);
      return;
    }

    cardView.setVisibility(View.VISIBLE);
    cardView.setData(blockData);
    cardView.setUgcCardClickListener(new AbsCardCallback() {
      @Override
      public void onDurationReport(long browseDuration, boolean isVideoPlay, String title, String reverse) {
        // The final false is the flag that the 314 card passes as true.
        onLikeClick(blockData, browseDuration, isVideoPlay, title, reverse, false);
      }

      @Override
      public void onRecycleView(View view) {
        showDislikeDialog(blockData, view, false);
      }

      @Override
      public void onBindView(View view) {
        handleBlockClick(context, blockData, "textArea", "UGC_detail");
      }

      @Override
      public void onAttachView(View view) {
        handleBlockClick(context, blockData, "commentArea", "UGC_detail");
      }

      @Override
      public void onViewClicked(View view) {
        handleBlockClick(context, blockData, "topicArea", "UGC_tag");
      }

      @Override
      public void onPositionChanged(int position) {
        onBlockClick(blockData, position);
      }
    });
  }

  public void refreshLikeState() {
    cardView.refreshLikeState();
  }

  @Override
  void setupViews(View baseView) {
    super.setupViews(baseView);
    cardView = (HomeCardItemView_306) baseView.findViewById(R.id.card_content);
  }
}
