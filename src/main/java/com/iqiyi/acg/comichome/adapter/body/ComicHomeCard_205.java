/*
 * Shows up to four HomeCardItemView_205 rows, each filled from one body entry's block data, and
 * can swap to another batch. setupViews collects the four views in a fixed order, and bindBody
 * maps entry i to view i, hiding views that have no entry. onActionCallback rotates the shared
 * cardBody.bodyData list in place through isClickThrottled and then binds again, so the next
 * entries fill the views.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_205;
import com.iqiyi.acg.comichome.utils.CardDataUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_205 extends AbsCommonCard {

    private List<HomeCardItemView_205> cardViews;

    public ComicHomeCard_205(int cardType, ViewGroup parent) {
        super(cardType, parent);
    }

    // 把前面的数据依次移到末尾，换一批展示
    private void isClickThrottled() {
        // Moves one item per view, so four. With entries A to F, one call leaves E, F, A, B, C, D,
        // and the views show E, F, A, B. With exactly four entries the order comes back unchanged.
        // The list changed is cardBody.bodyData itself, so the new order lasts across later binds.
        for (int i = 0; i < cardViews.size(); i++) {
            cardBody.bodyData.add(cardBody.bodyData.get(0));
            cardBody.bodyData.remove(0);
        }
    }

    @Override
    void setupViews(View view) {
        super.setupViews(view);
        // The order of the adds decides which entry index each view shows.
        cardViews = new ArrayList<>(4);
        HomeCardItemView_205 content_1 = view.findViewById(R.id.view_home_card_205_content_1);
        HomeCardItemView_205 content_2 = view.findViewById(R.id.view_home_card_205_content_2);
        HomeCardItemView_205 content_3 = view.findViewById(R.id.view_home_card_205_content_3);
        HomeCardItemView_205 content_4 = view.findViewById(R.id.view_home_card_205_content_4);

        cardViews.add(content_1);
        cardViews.add(content_2);
        cardViews.add(content_3);
        cardViews.add(content_4);
    }

    @Override
    int getBottomMargin() {
        return DisplayUtils.dpToPxSafe(context, 30.0F);
    }

    @Override
    int getFootTopMargin() {
        return DisplayUtils.dpToPxSafe(context, 10.0F);
    }

    @Override
    void bindBody() {

        for (int i = 0, count = cardViews.size(); i < count; i++) {
            HomeCardItemView_205 content = cardViews.get(i);
            if (i >= cardBody.bodyData.size()) {
                content.setVisibility(View.GONE);
                continue;
            }
            content.setVisibility(View.VISIBLE);

            CHCardBean.PageBodyBean.BlockDataBean block_data = cardBody.bodyData.get(i).blockData;

            if (block_data != null) {
                content.setCard_badged_view(block_data.image);
                content.setCard_badged_view_tag(block_data.icon == null ? null : block_data.icon.rightTop);
                content.setCard_name_view(block_data.title);
                // When business is 1, the author line shows the first three tags joined by
                // CardDataUtils.joinFirstItems; otherwise it shows authorsName.
                content.setCard_author_view(block_data.business == 1 ? CardDataUtils.joinFirstItems(block_data.tag, 3) :
                        block_data.authorsName);
                content.setCard_brief_view(block_data.subTitle);

                // The divider is hidden only on the fourth view, whatever number of entries is
                // shown.
                content.setDivideLineVisiable(i != cardViews.size() - 1);
                content.setOperationTagView(block_data.operationTag);

                // resetTag runs here only while the fragment is visible; otherwise
                // onVisibilityChanged runs it on every view once the card becomes visible.
                if (listener != null && listener.isFragmentVisible()) {
                    content.resetTag();
                }

                onViewClick(content, block_data);
            }
        }
    }

    @Override
    public void onActionCallback() {
        // The list is rotated before binding, so the rebind reads the new order.
        isClickThrottled();
        bindBody();
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        if (!isVisibleToUser) {
            return;
        }
        for (int i = 0; i < cardViews.size(); i++) {
            cardViews.get(i).resetTag();
        }
    }

}
