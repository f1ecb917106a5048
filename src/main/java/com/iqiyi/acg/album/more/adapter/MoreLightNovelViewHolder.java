/*
 * Binds one light novel entry of the more list: cover and top-right badge, title, author, brief
 * and an optional category, with a click that runs the bean's clickEvent through ActionManager.
 */
package com.iqiyi.acg.album.more.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.album.R;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.dataloader.beans.album.CardContentBean;

public class MoreLightNovelViewHolder extends BaseMoreViewHolder {
    /**
     * 封面
     */
    CommonItemCoverView coverView;
    /**
     * 标题
     */
    TextView titleView;
    /**
     * 作者
     */
    TextView authorView;
    /**
     * 分类
     */
    TextView categoryView;

    /**
     * 简介
     */
    TextView briefView;

    public MoreLightNovelViewHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.sdv_icon_item_comiclist);
        titleView = itemView.findViewById(R.id.title_item_comiclist);
        authorView = itemView.findViewById(R.id.author_item_comiclist);
        categoryView = itemView.findViewById(R.id.tv1_classify_item_comiclist);
        briefView = itemView.findViewById(R.id.tv_brief);
    }

    @Override
    void bind(CardContentBean.MoreBean bean) {
        coverView.setCoverImageUrl(bean.image);
        // A missing icon object yields a null badge instead of reading rightTop.
        String badge = bean.icon == null ? null : bean.icon.rightTop;
        coverView.setBadgeTag(badge);

        // Null or empty text is written as an empty string so a reused row never shows stale text.
        titleView.setText(TextUtils.isEmpty(bean.title) ? "" : bean.title);
        authorView.setText(TextUtils.isEmpty(bean.authorsName) ? "" : bean.authorsName);

        String brief = TextUtils.isEmpty(bean.brief) ? "" : bean.brief;
        briefView.setText(brief);

        // The category label is removed from layout when there is no category name.
        if (!TextUtils.isEmpty(bean.categoryName)) {
            categoryView.setVisibility(View.VISIBLE);
            categoryView.setText(bean.categoryName);
        } else {
            categoryView.setVisibility(View.GONE);
        }

        // The listener is set again on each bind so the click uses the current bean.
        itemView.setOnClickListener(v -> ActionManager.getInstance().execRouter(v.getContext(),
                bean.clickEvent));
    }
}
