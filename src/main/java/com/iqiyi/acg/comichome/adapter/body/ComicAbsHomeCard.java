/*
 * RecyclerView holder base for home-page cards. Every card is wrapped in a shared frame holding a
 * head container and a foot container, with the card's own layout inserted as the frame's second
 * child. Cards report back to the adapter through CardCallback.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.content.Context;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CardPingBackBean;

@SuppressWarnings({"WeakerAccess"})
public abstract class ComicAbsHomeCard extends RecyclerView.ViewHolder{
    public interface CardCallback {
        void removeItem(int position);
        void onFeedLikeActionRequest(boolean isActionLike, String ext, long quoteFeedId);
        void recommendRefresh();
        void onPingbackCard(CardPingBackBean pingbackBean);
        void onPingbackCommon(CardPingBackBean pingbackBean);
    }
    protected CardCallback mCardCallback;
    public void setCardCallback(CardCallback callback) {
        this.mCardCallback = callback;
    }
    protected Context comicContext;
    LayoutInflater mLayoutInflater;
    ViewGroup mHeadContainer;
    ViewGroup mFootContainer;
    // Adapter position of the bound item; subclasses set it when binding and use it in callbacks
    // and pingbacks.
    protected int position;

    ComicAbsHomeCard(int layoutId, @NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_base_card_layout, parent, false));
        comicContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(comicContext);
        mHeadContainer = (ViewGroup) itemView.findViewById(R.id.head_container);
        mFootContainer = (ViewGroup) itemView.findViewById(R.id.foot_container);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ((ViewGroup) itemView).addView(inflater.inflate(layoutId, parent, false), 1);
        // Called last in the constructor, so overrides run before subclass constructor bodies and
        // field initializers and should rely only on the inflated views.
        initView(itemView);
    }

    @CallSuper
    void initView(View view) {

    }
}
