/*
 * Card with six item views, three taken from each of two containers, each showing one block's
 * cover, title, subtitle, tag and formatted play count. Binding fills the views in list order, up
 * to six. An action callback rotates the body list by six and rebinds, which shows the next batch.
 * Operation tag animations start on bind while the fragment is visible, and again whenever the
 * card becomes visible.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.home.HomeCardItemView_102;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_102 extends AbsCommonCard {
    private List<HomeCardItemView_102> itemViews;

    public ComicHomeCard_102(int memberId, ViewGroup parent) {
        super(memberId, parent);
    }

    @Override
    void setupViews(View v) {
        super.setupViews(v);

        itemViews = new ArrayList<>(6);
        ViewGroup itemContainer1 = v.findViewById(R.id.card_content_1);
        ViewGroup itemContainer2 = v.findViewById(R.id.card_content_2);
        itemViews.add((HomeCardItemView_102) itemContainer1.getChildAt(0));
        itemViews.add((HomeCardItemView_102) itemContainer1.getChildAt(1));
        itemViews.add((HomeCardItemView_102) itemContainer1.getChildAt(2));
        itemViews.add((HomeCardItemView_102) itemContainer2.getChildAt(0));
        itemViews.add((HomeCardItemView_102) itemContainer2.getChildAt(1));
        itemViews.add((HomeCardItemView_102) itemContainer2.getChildAt(2));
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
        // Binds min(6, bodyData size) items. A null block is skipped, and its view keeps its
        // previous content.
        for (int i = 0; i < itemViews.size() && i < cardBody.bodyData.size(); i++) {
            CHCardBean.PageBodyBean.BlockDataBean blockDataBean = cardBody.bodyData.get(i).blockData;
            if (blockDataBean == null) {
                continue;
            }

            HomeCardItemView_102 itemView = itemViews.get(i);
            itemView.setCardType(blockDataBean.business);
            // The size suffix passed to getSizedImageUrl depends on business: one suffix for
            // business 1 and the other for every other value.
            itemView.setCover(ImageUtils.getSizedImageUrl(blockDataBean.image, blockDataBean.business == 1 ?
                    "_440_608" : "_330_440"));
            itemView.setCoverOverlayColor(blockDataBean.themeCardAttributeBean.bgColor);

            itemView.setName(blockDataBean.title, blockDataBean.themeCardAttributeBean.titleColor);
            itemView.setBrief(blockDataBean.subTitle, blockDataBean.themeCardAttributeBean.subTitleColor);
            itemView.setTagInfo(blockDataBean.icon != null ? blockDataBean.icon.rightTop : null,
                    blockDataBean.operationTag);
            if (null != listener) {
                if (listener.isFragmentVisible())
                    itemView.startOperationTagAnimation();
            }
            // playCount is shown through the one-decimal count formatter.
            itemView.setPlayInfo(CountFormatUtils.formatCountOneDecimal(blockDataBean.playCount));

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
                HomeCardItemView_102 itemView = itemViews.get(i);
                itemView.startOperationTagAnimation();
            }
        }
    }

    /**
     * Moves the first block to the end six times. With eight blocks 1..8 the order becomes 7, 8,
     * 1..6, so the next bind shows 7, 8 and then 1..4. An empty list makes get(0) throw, and the
     * list in cardBody is changed in place.
     */
    private void rotateBodyData() {
        for (int i = 0; i < itemViews.size(); i++) {
            cardBody.bodyData.add(cardBody.bodyData.get(0));
            cardBody.bodyData.remove(0);
        }
    }
}
