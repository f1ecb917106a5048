/*
 * Card with four item views, two taken from each of two containers, each filled from one block
 * with title, brief, cover overlay and tag. Binding fills the views in list order, up to four. An
 * action callback rotates the body list by four and rebinds, so the next four blocks come into
 * view. Tag animations run on bind while the fragment is visible, and again whenever the card
 * becomes visible.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.card.HomeCardItemView_101;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_101 extends AbsCommonCard {
    private List<HomeCardItemView_101> itemViews;

    public ComicHomeCard_101(int memberId, ViewGroup parent) {
        super(memberId, parent);
    }

    @Override
    void setupViews(View v) {
        super.setupViews(v);

        itemViews = new ArrayList<>(4);
        ViewGroup itemContainer1 = v.findViewById(R.id.card_content_1);
        ViewGroup itemContainer2 = v.findViewById(R.id.card_content_2);
        itemViews.add((HomeCardItemView_101) itemContainer1.getChildAt(0));
        itemViews.add((HomeCardItemView_101) itemContainer1.getChildAt(1));
        itemViews.add((HomeCardItemView_101) itemContainer2.getChildAt(0));
        itemViews.add((HomeCardItemView_101) itemContainer2.getChildAt(1));
    }

    @Override
    int getBottomMargin() {
        return DisplayUtils.dpToPxSafe(context,12) ;
    }

    @Override
    int getFootTopMargin() {
        return DisplayUtils.dpToPxSafe(context, 14);
    }

    @Override
    int getHeadBottomMargin() {
        return DisplayUtils.dpToPxSafe(context, 10);
    }


    @Override
    void bindBody() {
        // Binds min(4, bodyData size) items, so with three blocks the fourth view keeps whatever
        // it showed before. Theme attributes are read without a null check.
        for (int i = 0; i < itemViews.size() && i < cardBody.bodyData.size(); i++) {
            CHCardBean.PageBodyBean.BlockDataBean blockDataBean = cardBody.bodyData.get(i).blockData;
            if (blockDataBean == null) {
                continue;
            }

            HomeCardItemView_101 itemView = itemViews.get(i);
            itemView.setName(blockDataBean.title, blockDataBean.business, blockDataBean.themeCardAttributeBean.titleColor);
            // Falls back to brief when subTitle is empty or null.
            itemView.setBrief(TextUtils.isEmpty(blockDataBean.subTitle) ? blockDataBean.brief : blockDataBean.subTitle,
                    blockDataBean.themeCardAttributeBean.subTitleColor);
            itemView.setCoverOverlayColor(blockDataBean.themeCardAttributeBean.bgColor);
            itemView.setCover(blockDataBean.image);
            itemView.setTagInfo(blockDataBean.icon != null ? blockDataBean.icon.rightTop : null,
                    blockDataBean.operationTag);
            if (null != listener) {
                if (listener.isFragmentVisible())
                    itemView.startTagAnimation();
            }

            onViewClick(itemView, blockDataBean);
        }
    }

    @Override
    public void onActionCallback() {
        rotateBodyData();
        bindBody();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            for (int i = 0; i < itemViews.size(); i++) {
                HomeCardItemView_101 itemView = itemViews.get(i);
                itemView.startTagAnimation();
            }
        }
    }

    /**
     * Moves the head of the list to its tail once per item view. With ten blocks a..j the order
     * becomes e..j then a..d; with three blocks a, b, c, four moves give b, c, a. The list must be
     * non-empty, since get(0) throws otherwise, and the shared cardBody list is changed in place.
     */
    private void rotateBodyData() {
        for (int i = 0; i < itemViews.size(); i++) {
            cardBody.bodyData.add(cardBody.bodyData.get(0));
            cardBody.bodyData.remove(0);
        }
    }
}
