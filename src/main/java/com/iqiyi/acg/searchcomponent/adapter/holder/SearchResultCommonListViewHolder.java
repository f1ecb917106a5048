/*
 * Binds a row of up to three comic or cartoon cards. For each slot the adapter calls bindItem with
 * a result view model; it fills the card and records the bean in the field matching that card.
 * onClick maps the tapped card's id back to that bean and a column number from 1 to 3 for the
 * callback. hideItems blanks all three slots.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.view.View;

import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultCommonViewModel;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.commonwidget.home.HomeCardItemView_102;

/**
 * Search Result - Common - List - 漫画、动漫
 */
public class SearchResultCommonListViewHolder extends AbsSearchViewHolder implements View.OnClickListener {
    public HomeCardItemView_102 item1View;
    public HomeCardItemView_102 item2View;
    public HomeCardItemView_102 item3View;

    /**
     * Beans last bound to each card, filled by setBean during bindItem and read only on click.
     */
    public SearchResultData.SearchResultBean item1Bean;
    public SearchResultData.SearchResultBean item2Bean;
    public SearchResultData.SearchResultBean item3Bean;

    public SearchAdapterCallback listener;

    public SearchResultCommonListViewHolder(View view) {
        super(view);

        item1View = (HomeCardItemView_102) view.findViewById(R.id.result_common_list_item1);
        item2View = (HomeCardItemView_102) view.findViewById(R.id.result_common_list_item2);
        item3View = (HomeCardItemView_102) view.findViewById(R.id.result_common_list_item3);

        item1View.setOnClickListener(this);
        item2View.setOnClickListener(this);
        item3View.setOnClickListener(this);
    }

    public void bindItem(HomeCardItemView_102 itemView, SearchResultCommonViewModel<?> viewModel) {
        // A null view model or null result data leaves the slot INVISIBLE, keeping its space so
        // the other cards stay in their columns.
        if (viewModel != null && viewModel.getResultData() != null) {
            // The cast assumes the view model's result data is a SearchResultBean.
            SearchResultData.SearchResultBean bean = (SearchResultData.SearchResultBean) viewModel.getResultData();

            setBean(itemView, bean);

            itemView.setVisibility(View.VISIBLE);

            // business is narrowed to int and used as the card type; type 1 selects the larger
            // 440x608 cover size, anything else 330x440.
            int type = (int) bean.business;

            itemView.setCardType(type);

            String url = ImageUtils.getSizedImageUrl(bean.cover, (type == 1 ? "_440_608" : "_330_440"));
            itemView.setCover(url);

            itemView.setName(bean.title, null);

            // 设置 节目 是否完结
            boolean isSerialize = bean.serializeStatus == 1 ? true : false;
            // serializeStatus 1 gives a "全N" total label, other values an "更新至N" (updated to)
            // label; type 1 counts lastEpisode in 集, others count chapterCount in 话. For example,
            // type 1, status 0 and lastEpisode 12 give "更新至12集".
            if (isSerialize) {
                if(type == 1){
                    itemView.setBrief("全" + bean.lastEpisode + "集", null);
                }else{
                    itemView.setBrief("全" + bean.chapterCount + "话", null);
                }
            } else {
                if(type == 1){
                    itemView.setBrief("更新至" + bean.lastEpisode + "集", null);
                }else{
                    itemView.setBrief("更新至" + bean.chapterCount + "话", null);
                }
            }

            // 设置 节目 小图标
            itemView.setTagInfo(bean.icon, null);

            // Collection count and play info are set to the fixed values -1 and "0" rather than to
            // data from the bean.
            itemView.setCollectionSum(-1L, type);
            itemView.setPlayInfo("0");
        } else {
            itemView.setVisibility(View.INVISIBLE);
        }
    }

    public void hideItems() {
        item1View.setVisibility(View.INVISIBLE);
        item2View.setVisibility(View.INVISIBLE);
        item3View.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.result_common_list_item1) {
            onItemClick(item1Bean, 1);
        } else if (v.getId() == R.id.result_common_list_item2) {
            onItemClick(item2Bean, 2);
        } else if (v.getId() == R.id.result_common_list_item3) {
            onItemClick(item3Bean, 3);
        }
    }

    public void setListener(SearchAdapterCallback listener) {
        this.listener = listener;
    }

    /**
     * Matches by view identity, so only the three card views can record a bean; any other view is
     * ignored.
     */
    private void setBean(View itemView, SearchResultData.SearchResultBean bean) {
        if (itemView == item1View) {
            item1Bean = bean;
        } else if (itemView == item2View) {
            item2Bean = bean;
        } else if (itemView == item3View) {
            item3Bean = bean;
        }
    }

    public void onItemClick(SearchResultData.SearchResultBean bean, int colPos) {
        if (listener != null && bean != null) {
            // Passes null and an empty string for the first and fourth arguments; the column
            // number comes from onClick.
            listener.onClickPGCResult(null, bean, (int) bean.business, "", colPos);
        }
    }
}
