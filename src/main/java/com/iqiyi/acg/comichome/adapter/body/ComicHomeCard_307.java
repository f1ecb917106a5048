/*
 * Binds the first body entry's block data into one cover-style item view: title, resized cover,
 * tags, brief, popularity, type and recommend reason. It also adds a more button that opens a
 * feedback dialog. setupViews builds the view list, so it must run before bindBody. Feedback from
 * the dialog goes through DislikeCallback, which holds this card and the block it was bound to.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_307;
import com.iqiyi.acg.comichome.dialog.RecommendDialogFragment;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 307卡片 封面图样式 一张卡片只有1个元素
 */
public class ComicHomeCard_307 extends AbsCommonCard {
  private List<HomeCardItemView_307> cardViews; /*每张卡片最多有 1 个元素*/

  public ComicHomeCard_307(int viewType, ViewGroup container) {
    super(viewType, container);
  }

  @Override
  void bindBody() {
    // The loop runs over the views, not the data, so bodyData needs at least one entry per view. A
    // null block leaves the view showing whatever it held before.
    for (int index = 0; index < cardViews.size(); index++) {
      CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = cardBody.bodyData.get(index);
      final CHCardBean.PageBodyBean.BlockDataBean blockData = bodyDataBean.blockData;
      if (blockData != null) {
        HomeCardItemView_307 card = cardViews.get(index);
        card.setName(blockData.title);
        card.setCover(ImageUtils.getResizedImageUrl(blockData.image, "_330_440"));
        card.setTag(blockData.tag);

        CHCardBean.PageBodyBean.BlockDataBean.Icon tagIcon = blockData.icon;
        card.setTagIcon(tagIcon != null ? tagIcon.rightTop : null);
        card.setMoreVisible(blockData.dislikeReason);

        card.setBrief(blockData.subTitle);
        card.setPopularNum(blockData.popularity);
        card.setCardType(blockData.business);
        card.setRecommendReason(blockData.recommendReason);

        card.setMoreClickEvent(v -> {
          // Casting context requires the card to live in an AppCompatActivity. The dialog is
          // anchored to the right edge of the tapped more view.
          RecommendDialogFragment.showRecommendDialog(((AppCompatActivity) context)
                  .getSupportFragmentManager(),
              blockData,
              RecommendDialogFragment.getRightAnchorLocation(v),
              new DislikeCallback(this, blockData));
        });

        onViewClick(card, blockData);
      }
    }
  }

  @Override
  void setupViews(View baseView) {
    super.setupViews(baseView);
    cardViews = new ArrayList<>(1);
    cardViews.add((HomeCardItemView_307) baseView.findViewById(R.id.card_content_1));
  }

  @Override
  int getBottomMargin() {
    return DisplayUtils.dpToPxSafe(context,0);
  }
}
