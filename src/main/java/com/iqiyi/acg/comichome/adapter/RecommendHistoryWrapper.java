/*
 * Puts one history header card above another adapter's items through HeaderFooterRecyclerAdapter,
 * with no footer. The header is a ComicHomeRecommendHistoryCard that shares the given action
 * listener and, on each bind, shows the ChapterProgress last passed to setHistoryBean.
 * setHistoryBean only stores the bean, so the header changes on its next bind. onDestory also
 * clears the listener.
 */
package com.iqiyi.acg.comichome.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.basewidget.HeaderFooterRecyclerAdapter;
import com.iqiyi.acg.biz.cartoon.database.bean.ChapterProgress;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.body.ComicAbsHomeCard;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeRecommendHistoryCard;

public class RecommendHistoryWrapper extends HeaderFooterRecyclerAdapter {

    private ComicAbsHomeCard.CardActionListener actionListener;
    private ChapterProgress historyBean;

    public RecommendHistoryWrapper(RecyclerView.Adapter innerAdapter, ComicAbsHomeCard.CardActionListener actionListener) {
        super(innerAdapter);
        this.actionListener = actionListener;
    }

    @Override
    public boolean useHeader() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int type) {
        // Inflated with a null parent, so the layout root's layout parameters are not resolved
        // against the RecyclerView.
        return new ComicHomeRecommendHistoryCard(View.inflate(parent.getContext(), R.layout.home_recommend_history_card, null), actionListener);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
        ComicHomeRecommendHistoryCard card = (ComicHomeRecommendHistoryCard) holder;
        card.bind(historyBean);
    }

    @Override
    public boolean useFooter() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int type) {
        // Never called while useFooter returns false.
        return null;
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

    }

    public void setHistoryBean(ChapterProgress bean) {
        this.historyBean = bean;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        actionListener = null;
    }
}
