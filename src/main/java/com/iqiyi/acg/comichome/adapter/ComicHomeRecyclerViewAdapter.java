/*
 * Backs the comic home page list, where each entry is a page body bean whose cardBody.type picks
 * the card view holder. setData replaces the list and appendData adds to its end, and both notify
 * RecyclerView. onCreateViewHolder builds a card through createCard, and onBindViewHolder passes
 * the bean at that position to the card's bindData. Cards report through cardListener, which
 * forwards pingbacks to the outer listener and removes entries on request. onDestroy nulls both
 * listeners, so cards created after it get a null listener.
 */
package com.iqiyi.acg.comichome.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.body.ComicAbsHomeCard;
import com.iqiyi.acg.comichome.adapter.body.ComicAbsHomeCommonCard;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_100;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_101;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_102;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_103;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_104;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_106;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_201;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_205;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_301;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_302;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_303;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_304;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_305;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_306;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_307;
import com.iqiyi.acg.comichome.adapter.body.ComicHomeCard_310;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import java.util.ArrayList;
import java.util.List;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

public class ComicHomeRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * setData and appendData copy entries into this list rather than keeping the caller's list, so
     * later changes to that list do not show here.
     */
    private List<CHCardBean.PageBodyBean> cardBeans = new ArrayList<>();

    private LayoutInflater mInflater;
    private ComicAbsHomeCard.CardActionListener actionListener;

    public ComicHomeRecyclerViewAdapter(Context context, ComicAbsHomeCard.CardActionListener listener) {
        this.mInflater = LayoutInflater.from(context);
        actionListener = listener;

    }

    public void setData(List<CHCardBean.PageBodyBean> list) {
        // A null or empty list is ignored and the current cards stay, so setData cannot clear the
        // page.
        if (!CollectionUtils.isNullOrEmpty(list)) {
            cardBeans.clear();
            cardBeans.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void appendData(List<CHCardBean.PageBodyBean> list) {
        int before = cardBeans.size();
        if (!CollectionUtils.isNullOrEmpty(list)) {
            cardBeans.addAll(list);
        }
        // list.size() is read only when items were actually added, so a null list never reaches
        // it; for example, 10 existing plus 5 appended notify an insert of 5 at position 10.
        if(cardBeans.size() != before) {
            notifyItemRangeInserted(before, list.size());
        }
    }

    /**
     * Returns the beans from `from` to `to` inclusive, stamping each one's blocks with its
     * position first. A `from` below 0 becomes 0, and a `to` at or past the list size gives an
     * empty result.
     */
    public List<CHCardBean.PageBodyBean> getBeansInRange(int from, int to) {
        List<CHCardBean.PageBodyBean> result = new ArrayList<>();
        if (from < 0) {
            from = 0;
        }
        if (to < cardBeans.size()) {
            for (int i = from; i <= to; i++) {
                assignPosition(cardBeans.get(i), i);
                result.add(cardBeans.get(i));
            }
        }

        return result;
    }

    /**
     * Writes the card's list position into every non-null blockData of its body; nulls at any
     * level are skipped.
     */
    private void assignPosition(CHCardBean.PageBodyBean beans, int position) {
        if (beans != null && beans.cardBody != null) {
            if (!CollectionUtils.isNullOrEmpty(beans.cardBody.bodyData)) {
                for (CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean bean : beans.cardBody.bodyData) {
                    if (bean != null && bean.blockData != null) {
                        bean.blockData.position = position;
                    }
                }
            }
        }
    }

    private ComicAbsHomeCard.CardActionListener cardListener = new ComicAbsHomeCard.CardActionListener() {
        @Override
        public void onCardPingBack(CardPingBackBean bean) {
            if (actionListener != null) {
                actionListener.onCardPingBack(bean);
            }
        }

        @Override
        public void onBlockPingBack(CardPingBackBean bean) {
            if (actionListener != null) {
                actionListener.onBlockPingBack(bean);
            }
        }

        @Override
        public void removeItem(int position) {
            if (!CollectionUtils.isNullOrEmpty(cardBeans) && cardBeans.size() >= position + 1) {
                cardBeans.remove(position);
                notifyItemRemoved(position);
                // Cards bind with their position, so every card after the removed one is rebound
                // to pick up its shifted index. For example, removing 1 from 5 entries refreshes
                // positions 1 to 3 of the remaining 4.
                notifyItemRangeChanged(position, cardBeans.size() - position);
            }
        }

    };

    /**
     * Several types share a class: 111 uses the 101 card, 105 and 112 use the 102 card, 107 uses
     * the 100 card with its own layout, and any unlisted type falls back to the 100 card.
     */
    public ComicAbsHomeCard createCard(ViewGroup parent, int viewType) {
        ComicAbsHomeCommonCard card;
        switch (viewType) {
            case 100:
                card = new ComicHomeCard_100(mInflater, R.layout.home_card_100, parent, cardListener);
                break;
            case 101:
            case 111:
                card = new ComicHomeCard_101(mInflater, R.layout.home_card_101, parent, cardListener);
                break;
            case 102:
            case 105:
            case 112:
                card = new ComicHomeCard_102(mInflater, R.layout.home_card_102, parent, cardListener);
                break;
            case 103:
                card = new ComicHomeCard_103(mInflater, R.layout.home_card_103, parent, cardListener);
                break;
            case 104:
                card = new ComicHomeCard_104(mInflater, R.layout.home_card_104, parent, cardListener);
                break;
            case 106:
                card = new ComicHomeCard_106(mInflater, R.layout.home_card_106, parent, cardListener);
                break;
            case 107:
                card = new ComicHomeCard_100(mInflater, R.layout.home_card_107, parent, cardListener);
                break;
            case 205:
                card = new ComicHomeCard_205(mInflater, R.layout.home_card_205, parent, cardListener);
                break;
            case 201:
                card = new ComicHomeCard_201(mInflater, R.layout.home_card_201, parent, cardListener);
                break;
            case 301:
                card = new ComicHomeCard_301(mInflater, R.layout.home_card_301, parent, cardListener);
                break;
            case 302:
                card = new ComicHomeCard_302(mInflater, R.layout.home_card_302, parent, cardListener);
                break;
            case 303:
                card = new ComicHomeCard_303(mInflater, R.layout.home_card_303, parent, cardListener);
                break;
            case 304:
                card = new ComicHomeCard_304(mInflater, R.layout.home_card_304, parent, cardListener);
                break;
            case 305:
                card = new ComicHomeCard_305(mInflater, R.layout.home_card_305, parent, cardListener);
                break;
            case 306:
                card = new ComicHomeCard_306(mInflater, R.layout.home_card_306, parent, cardListener);
                break;
            case 307:
                card = new ComicHomeCard_307(mInflater, R.layout.home_card_307, parent, cardListener);
                break;
            case 310:
                card = new ComicHomeCard_310(mInflater, R.layout.home_card_310, parent, cardListener);
                break;
            default:
                card = new ComicHomeCard_100(mInflater, R.layout.home_card_100, parent, cardListener);
                break;
        }
        return card;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCard(parent, viewType);
    }

    public void bindCard(ComicAbsHomeCard card, int position) {
        ComicAbsHomeCommonCard homeCard = (ComicAbsHomeCommonCard) card;
        homeCard.bindData(cardBeans.get(position), position);
    }

    public void releaseCard(ComicAbsHomeCard card) {
        // Calls the superclass directly, because onViewRecycled delegates here and calling it
        // through this would recurse.
        super.onViewRecycled(card);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ComicAbsHomeCard homeCard = (ComicAbsHomeCard) holder;
        bindCard(homeCard, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ComicAbsHomeCard homeCard = (ComicAbsHomeCard) holder;
        releaseCard(homeCard);
    }

    @Override
    public int getItemViewType(int position) {
        // The type number comes straight from cardBody and reaches createCard as viewType.
        return cardBeans.get(position).cardBody.type;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isNullOrEmpty(cardBeans) ? 0 : cardBeans.size();
    }

    public void onDestroy() {
        actionListener = null;
        cardListener = null;
    }
}
