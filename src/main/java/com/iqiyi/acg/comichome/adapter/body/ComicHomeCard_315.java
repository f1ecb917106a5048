/*
 * Shows up to ten body entries in a horizontal list that snaps to one item per swipe, forwarding
 * item clicks to onViewClick. setupViews finds the list and builds its layout manager, adapter and
 * snap helper, so bindBody can only run afterwards.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.adapter.HomeCardItemAdapter_315;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限轮播
 */
public class ComicHomeCard_315 extends AbsCommonCard {
  private RecyclerView recyclerView;
  private HomeCardItemAdapter_315 adapter;

  public ComicHomeCard_315(int viewType, ViewGroup container) {
    super(viewType, container);
  }

  /**
   * 横向列表，每次滑动停在一项上
   */
  private void initRecyclerView() {
    recyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(context, LinearLayoutManager.HORIZONTAL, false));
    adapter = new HomeCardItemAdapter_315(context);
    adapter.setOnCardItemClickListener((view, blockData) -> {
      onViewClick(view, blockData);
    });
    new PagerSnapHelper().attachToRecyclerView(recyclerView);
    recyclerView.setAdapter(adapter);
  }

  @Override
  void setupViews(View baseView) {
    super.setupViews(baseView);

    recyclerView = (RecyclerView) baseView.findViewById(R.id.card_315_recycler_view);

    initRecyclerView();
  }

  @Override
  int getBottomMargin() {
    return DisplayUtils.dpToPxSafe(context, 18);
  }

  @Override
  int getHeadBottomMargin() {
    return DisplayUtils.dpToPxSafe(context, 2);
  }

  @Override
  void bindBody() {
    // Caps the data at ten entries. For example, 8 entries go in as they are, while 14 are trimmed
    // to the first 10 through a copy, leaving cardBody.bodyData unchanged.
    if (cardBody.bodyData.size() <= 10) {
      adapter.addData(cardBody.bodyData);
    } else {
      List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> bodyDatas = new ArrayList<>(10);
      for (int i = 0; i < 10; i++) {
        bodyDatas.add(cardBody.bodyData.get(i));
      }
      adapter.addData(bodyDatas);
    }

    // Offset and start position follow the same formula as the 311 card. On a 1080 px screen with
    // 8 dp at 24 px, the offset is 56 − 24 = 32 px, and 10 rows start the list at position 20000.
    int menuWidth = (int) (DisplayUtils.getScreenWidth(context) * 0.10399997F / 2) - DisplayUtils.dpToPxSafe(context, 8);
    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(adapter.getItemRowCount() * 2000, menuWidth);
  }
}
