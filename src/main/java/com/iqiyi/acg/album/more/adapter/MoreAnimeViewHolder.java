/*
 * Fills a row of the layout chosen for business 1 from a MoreBean: scaled cover, top-right badge,
 * title, formatted play count and update text, plus a click that routes the bean's clickEvent
 * through ActionManager.
 */
package com.iqiyi.acg.album.more.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.album.R;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.dataloader.beans.album.CardContentBean;

public class MoreAnimeViewHolder extends BaseMoreViewHolder {
    CommonItemCoverView coverView;
    TextView titleView;
    TextView updateView;
    TextView popularView;

    public MoreAnimeViewHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.iv_cover_history_common);
        titleView = itemView.findViewById(R.id.tv_title_history_common);
        updateView = itemView.findViewById(R.id.tv_update);
        popularView = itemView.findViewById(R.id.tv_popular);
    }

    @Override
    void bind(final CardContentBean.MoreBean moreBean) {
        // The size suffix depends on business: value 1 requests the _440_608 variant, anything
        // else _330_440.
        String coverUrl = ImageUtils.getScaleImageUrl(moreBean.image, moreBean.business == 1 ? "_440_608" : "_330_440");
        coverView.setCoverImageUrl(coverUrl);
        // A missing icon gives an empty badge tag rather than null.
        String updateTag = moreBean.icon == null ? "" : moreBean.icon.rightTop;
        coverView.setBadgeTag(updateTag);
        titleView.setText(TextUtils.isEmpty(moreBean.title) ? "" : moreBean.title);

        popularView.setText(CountFormatUtils.formatCountOneDecimal(moreBean.playCount));
        updateView.setText(!TextUtils.isEmpty(moreBean.updateTitle) ? moreBean.updateTitle : "");
        // A new listener is set on each bind, so the click uses the bean currently shown and not
        // one from the row's earlier item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionManager.getInstance().execRouter(v.getContext(), moreBean.clickEvent);
            }
        });
    }
}
