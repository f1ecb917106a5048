/*
 * Binds a MoreBean to a card view that is itself the row's root view; the constructor casts it and
 * registers the holder as its click target. bind stores the bean, so later clicks route that
 * bean's clickEvent.
 */
package com.iqiyi.acg.album.more.adapter;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.commonwidget.card.HomeCardItemView_101;
import com.iqiyi.dataloader.beans.album.CardContentBean;

public class MoreFunCommonProductViewHolder extends BaseMoreViewHolder implements View.OnClickListener {
    private HomeCardItemView_101 cardView;
    private CardContentBean.MoreBean bean;

    public MoreFunCommonProductViewHolder(View itemView) {
        super(itemView);
        cardView = (HomeCardItemView_101) itemView;
        itemView.setOnClickListener(this);
    }

    @Override
    void bind(CardContentBean.MoreBean moreBean) {
        this.bean = moreBean;
        cardView.setName(moreBean.title, moreBean.business);
        // A non-empty subtitle takes priority; otherwise the brief is shown.
        cardView.setBrief(TextUtils.isEmpty(moreBean.subTitle) ? moreBean.brief : moreBean.subTitle);
        cardView.setCover(ImageUtils.getScaleImageUrl(moreBean.image, "_750_422"));

        String rightTag = moreBean.icon != null ? moreBean.icon.rightTop : null;
        cardView.setTagInfo(rightTag, null);
        // Business 1 shows the play count, and any other value shows the collection sum.
        if (moreBean.business == 1) {
            cardView.setCollectionSum(moreBean.playCount, moreBean.business);
        } else {
            cardView.setCollectionSum(moreBean.collectionSum, moreBean.business);
        }
    }

    @Override
    public void onClick(View v) {
        // Exceptions from routing are caught and printed, including the null bean case when no
        // bind has run yet.
        try {
            ActionManager.getInstance().execRouter(v.getContext(), bean.clickEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
