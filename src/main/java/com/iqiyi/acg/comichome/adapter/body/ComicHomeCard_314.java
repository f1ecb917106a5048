/*
 * Binds one user-generated post into a single item view and routes its callbacks to the base
 * card's like, dislike and block-click helpers. Unlike the 306 card, it passes true as the last
 * like and dislike argument and maps a video area to the cover field. It adds no photo-browser
 * callback. setupViews must run before bindBody or refreshLikeState.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_314;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public class ComicHomeCard_314 extends AbsUGCCard {
  private HomeCardItemView_314 cardView;

  public ComicHomeCard_314(int viewType, ViewGroup container) {
    super(viewType, container);
  }

  @Override
  void setupViews(View baseView) {
    super.setupViews(baseView);
    cardView = (HomeCardItemView_314) baseView.findViewById(R.id.card_content);
  }

  @Override
  void bindBody() {
    super.bindBody();
    // An empty bodyData throws here. A null first block hides the view and skips binding the
    // callbacks.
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
        onLikeClick(blockData, browseDuration, isVideoPlay, title, reverse, true);
      }

      @Override
      public void onRecycleView(View view) {
        showDislikeDialog(blockData, view, true);
      }

      @Override
      public void onBindView(View view) {
        handleBlockClick(context, blockData, "textArea", "UGC_detail");
      }

      @Override
      public void onViewDetached(View view) {
        // The video area opens its click event under the UGC_cover field rather than UGC_detail.
        handleBlockClick(context, blockData, "videoArea", "UGC_cover");
      }

      @Override
      public void onAttachView(View view) {
        handleBlockClick(context, blockData, "commentArea", "UGC_detail");
      }

      @Override
      public void onViewClicked(View view) {
        handleBlockClick(context, blockData, "topicArea", "UGC_tag");
      }
    });
  }

  public void refreshLikeState() {
    cardView.refreshLikeState();
  }
}
