/*
 * Binds the first two body entries into two themed item views and refreshes both tags whenever the
 * card becomes visible. Each view gets a title, brief and cover colored from the block's theme
 * attributes, plus a tag. setupViews builds the two-view list before bindBody can run.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_313;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_313 extends AbsCommonCard {
  private List<HomeCardItemView_313> cardViews;

  public ComicHomeCard_313(int viewType, ViewGroup container) {
    super(viewType, container);
  }

  @Override
  void setupViews(View baseView) {
    super.setupViews(baseView);
    cardViews = new ArrayList<>(2);
    cardViews.add((HomeCardItemView_313) baseView.findViewById(R.id.card_content_1));
    cardViews.add((HomeCardItemView_313) baseView.findViewById(R.id.card_content_2));
  }

  @Override
  void bindBody() {
    // Needs at least two body entries. A null block leaves its view unchanged, while a non-null
    // block must carry themeCardAttributeBean or the color reads fail.
    for (int i = 0; i < cardViews.size(); i++) {
      CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bodyDataBean = cardBody.bodyData.get(i);
      final CHCardBean.PageBodyBean.BlockDataBean blockData = bodyDataBean.blockData;
      if (blockData == null) {
        continue;
      }

      HomeCardItemView_313 homeCardItemView = cardViews.get(i);
      homeCardItemView.setName(blockData.title, blockData.themeCardAttributeBean.titleColor);
      homeCardItemView.setBrief(blockData.brief, blockData.themeCardAttributeBean.subTitleColor);
      homeCardItemView.setCover(blockData.image, blockData.themeCardAttributeBean.bgColor);
      CHCardBean.PageBodyBean.BlockDataBean.Icon icon = blockData.icon;
      homeCardItemView.setTagInfo(icon != null ? icon.rightTop : null, blockData.operationTag);

      onViewClick(homeCardItemView, blockData);
    }
  }

  @Override
  public void onVisibilityChanged(boolean visibility) {
    super.onVisibilityChanged(visibility);
    // Hiding the card does nothing; only a change to visible refreshes the tags.
    if (!visibility) {
      return;
    }

    for (int i = 0; i < cardViews.size(); i++) {
      cardViews.get(i).refreshTag();
    }
  }
}
