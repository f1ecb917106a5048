/*
 * Home feed card that shows up to five fixed item views filled from cardData.bodyData. initViews
 * collects the five views in layout order. refreshItems hides slots past the end of the data, then
 * fills each remaining slot with its block's image, badge, title, author and subtitle and binds
 * its click.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_201;
import com.iqiyi.acg.comichome.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页card
 */
public class ComicHomeCard_201 extends ComicAbsHomeCommonCard {

    private List<HomeCardItemView_201> itemViews;

    public ComicHomeCard_201(LayoutInflater inflater, int pageId, ViewGroup parent, ComicAbsHomeCard.HomeCardEventListener listener) {
        super(inflater, pageId, parent, listener);
    }


    @Override
    void initViews(View rootView, ComicAbsHomeCard.HomeCardEventListener homeCardEventListener) {
        super.initViews(rootView, homeCardEventListener);

        itemViews = new ArrayList<>(5);

        HomeCardItemView_201 itemView1 = rootView.findViewById(R.id.view_home_card_5_1_content_1);
        HomeCardItemView_201 itemView2 = rootView.findViewById(R.id.view_home_card_5_1_content_2);
        HomeCardItemView_201 itemView3 = rootView.findViewById(R.id.view_home_card_5_1_content_3);
        HomeCardItemView_201 itemView4 = rootView.findViewById(R.id.view_home_card_5_1_content_4);
        HomeCardItemView_201 itemView5 = rootView.findViewById(R.id.view_home_card_5_1_content_5);

        // List order is the slot order, so entry k receives bodyData entry k.
        itemViews.add(itemView1);
        itemViews.add(itemView2);
        itemViews.add(itemView3);
        itemViews.add(itemView4);
        itemViews.add(itemView5);

    }

    @Override
    void onUnbind() {

    }

    @Override
    void refreshItems() {
        for (int k = 0; k < 5; k++) {
            HomeCardItemView_201 itemView = itemViews.get(k);

            // With three body entries, slots 3 and 4 are hidden and slots 0 to 2 are shown.
            if (k >= cardData.bodyData.size()) {
                itemView.setVisibility(View.GONE);
                continue;
            }

            itemView.setVisibility(View.VISIBLE);

            CHCardBean.PageBodyBean.BlockDataBean blockData = cardData.bodyData.get(k).blockData;
            // A slot with null blockData stays visible but keeps whatever it showed before and
            // gets no new click binding.
            if (blockData == null) {
                continue;
            }

            itemView.setCard_badged_view(blockData.image);
            itemView.setCard_badged_view_tag(blockData.icon == null ? null : blockData.icon.rightTop);
            itemView.setCard_name_view(blockData.title);

            itemView.setCard_author_view(blockData.authorsName);

            itemView.setCard_brief_view(blockData.subTitle);
            // The slot index k drives the position drawable's level.
            itemView.setCard_content_position(k);

            bindItemClick(itemView, k, "feed_card_click", null);
        }
    }
}
