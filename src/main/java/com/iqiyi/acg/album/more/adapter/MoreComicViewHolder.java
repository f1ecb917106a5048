/*
 * Fills a row of the layout chosen for business 2 from a MoreBean: scaled cover, badge, title,
 * author with a fixed fallback text, up to three comma-separated tags, a status line chosen by
 * updateStatus, and a click that routes clickEvent through ActionManager. bind sets every view
 * each time, so a recycled row keeps nothing from its earlier item.
 */
package com.iqiyi.acg.album.more.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.album.R;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.dataloader.beans.album.CardContentBean;

public class MoreComicViewHolder extends BaseMoreViewHolder {
    CommonItemCoverView coverView;
    TextView titleView;
    TextView authorView;
    TextView firstTagView;
    TextView secondTagView;
    TextView thirdTagView;
    TextView latestEpisodeView;

    public MoreComicViewHolder(View itemView) {
        super(itemView);

        coverView = itemView.findViewById(R.id.cover);
        titleView = itemView.findViewById(R.id.title);
        authorView = itemView.findViewById(R.id.author);
        firstTagView = itemView.findViewById(R.id.tag1);
        secondTagView =itemView.findViewById(R.id.tag2);
        thirdTagView = itemView.findViewById(R.id.tag3);
        latestEpisodeView = itemView.findViewById(R.id.latestEpisode);
    }

    /**
     * Shows at most three tags from a comma-separated string; for "a,b" the first two views show a
     * and b and the third becomes invisible. Unused slots use INVISIBLE, which keeps their space
     * in the layout. Tags past the third are ignored, and split drops trailing empty pieces, so
     * "a," yields one tag.
     */
    private void handleTag(String tagString) {
        if (TextUtils.isEmpty(tagString)) {
            firstTagView.setVisibility(View.INVISIBLE);
            secondTagView.setVisibility(View.INVISIBLE);
            thirdTagView.setVisibility(View.INVISIBLE);
            return;
        }

        String[] tags = tagString.split(",");
        if (tags.length > 0) {
            firstTagView.setVisibility(View.VISIBLE);
            firstTagView.setText(tags[0]);
        } else {
            firstTagView.setVisibility(View.INVISIBLE);
        }

        if (tags.length > 1) {
            secondTagView.setVisibility(View.VISIBLE);
            secondTagView.setText(tags[1]);
        } else {
            secondTagView.setVisibility(View.INVISIBLE);
        }

        if (tags.length > 2) {
            thirdTagView.setVisibility(View.VISIBLE);
            thirdTagView.setText(tags[2]);
        } else {
            thirdTagView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    void bind(final CardContentBean.MoreBean moreBean) {
        String coverUrl = ImageUtils.getScaleImageUrl(moreBean.image, moreBean.business == 1 ? "_440_608" : "_330_440");
        coverView.setCoverImageUrl(coverUrl);
        // Unlike MoreAnimeViewHolder, a missing icon passes a null badge tag.
        String updateTag = moreBean.icon == null ? null : moreBean.icon.rightTop;
        coverView.setBadgeTag(updateTag);
        titleView.setText(TextUtils.isEmpty(moreBean.title) ? "" : moreBean.title);
        authorView.setText(TextUtils.isEmpty(moreBean.authorsName) ? "佚名" : moreBean.authorsName);

        handleTag(moreBean.tag);
        
        // Status 2 builds the text around moreBean.total, status 1 uses one fixed text, and any
        // other value uses another fixed text.
        switch (moreBean.updateStatus) {
            case 2: {
                latestEpisodeView.setText("更新到" + moreBean.total + "话");
                break;
            }
            case 1: {
                latestEpisodeView.setText("已完结 ");
                break;
            }
            default: {
                latestEpisodeView.setText("未知状态 ");
            }
        }

        // Reset on each bind, so the click carries the bean now shown.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionManager.getInstance().execRouter(v.getContext(), moreBean.clickEvent);
            }
        });
    }
}
