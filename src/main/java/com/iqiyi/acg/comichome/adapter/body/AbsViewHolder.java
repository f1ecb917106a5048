/*
 * Base view holder for home cards: each card inflates a shared frame with head, foot and parent
 * containers, and the card's own body layout is inflated and inserted into the parent container at
 * index 1. The constructor then calls setupViews, which sets item, head, foot and body margins
 * from overridable getters and styles the root CardView as inset or flush. Subclasses override
 * setupViews to look up their own views and override the getters to change spacing. They reach the
 * screen through CardActionCallback.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.BaseViewHolder;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.router.VoicePlayer;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.velreren.baselib.utils.ui.DensityUtils;

public abstract class AbsViewHolder extends BaseViewHolder {

    protected Context context;

    protected CardView rootCardView;
    protected ViewGroup headContainer, footContainer, parentContainer;
    protected View bodyView;
    protected LayoutInflater inflater;
    protected int cornerRadius;

    protected int position;

    protected boolean cardInset;

    /**
     * inset selects the rounded, side-margined style in setupViews. Because setupViews is called
     * from this constructor, subclass overrides run before the subclass's own field initializers.
     * Subclass fields should therefore be assigned inside setupViews and not given initial values,
     * which would overwrite them afterwards.
     */
    AbsViewHolder(@LayoutRes int resourceId, ViewGroup parent, boolean inset) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_base_card_layout, parent, false));

        this.cardInset = inset;
        context = parent.getContext();
        cornerRadius = DensityUtils.dip2px(5);
        inflater = LayoutInflater.from(context);
        rootCardView = itemView.findViewById(R.id.root_container);
        headContainer = itemView.findViewById(R.id.head_container);
        footContainer = itemView.findViewById(R.id.foot_container);
        parentContainer = itemView.findViewById(R.id.parent_container);

        // The body is inflated against the RecyclerView parent without attaching, so it has layout
        // params before it is added to the frame.
        bodyView = LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);
        parentContainer.addView(bodyView, 1);

        setupViews(itemView);
    }

    void setupViews(View v) {
        LinearLayout.LayoutParams lp = null;

        // The item was inflated against the RecyclerView, so its params are
        // RecyclerView.LayoutParams. The head, foot and body casts assume that the layout holding
        // each of them is a LinearLayout.
        RecyclerView.LayoutParams rl = (RecyclerView.LayoutParams) v.getLayoutParams();
        rl.bottomMargin = getBottomMargin();
        v.setLayoutParams(rl);

        lp = (LinearLayout.LayoutParams) headContainer.getLayoutParams();
        lp.bottomMargin = getHeadBottomMargin();
        headContainer.setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) footContainer.getLayoutParams();
        lp.topMargin = getFootTopMargin();
        lp.bottomMargin = getFootBottomMargin();
        footContainer.setLayoutParams(lp);

        lp = (LinearLayout.LayoutParams) bodyView.getLayoutParams();
        lp.bottomMargin = getBodyBottomMargin();
        bodyView.setLayoutParams(lp);
        // Inset cards get a 5 dp radius and 12 dp side margins; otherwise the card is transparent
        // with no radius. Both styles drop elevation.
        if (cardInset) {
            rootCardView.setRadius(cornerRadius);
            rootCardView.setElevation(0);
            ((ViewGroup.MarginLayoutParams) rootCardView.getLayoutParams()).rightMargin = getSideMargin();
            ((ViewGroup.MarginLayoutParams) rootCardView.getLayoutParams()).leftMargin = getSideMargin();
        } else {
            rootCardView.setCardBackgroundColor(Color.TRANSPARENT);
            rootCardView.setRadius(0);
            rootCardView.setElevation(0);
        }
    }

    int getBottomMargin() {
        return DisplayUtils.dpToPxSafe(context, 7);
    }

    int getHeadBottomMargin() {
        return DisplayUtils.dpToPxSafe(context, 10);
    }

    int getFootTopMargin() {
        return DisplayUtils.dpToPxSafe(context, 10);
    }

    int getFootBottomMargin() {
        return 0;
    }

    int getBodyBottomMargin() {
        return 0;
    }

    /**
     * Returns the view type as a string, so type 100 gives "100"; an unset type of -1 gives "-1".
     */
    public String getCardType() {
        int type = getItemViewType();
        return type == -1 ? "-1" : (type + "");
    }

    public int getSideMargin() {
        return DensityUtils.dip2px(12);
    }


    /**
     * Hook for cards that react when they are shown or hidden; the base does nothing.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    public interface CardActionCallback {
        //请求刷新整个推荐流
        void recommendRefresh();

        //点击卡片时的跳转
        void onContentClick(int itemPosition);

        void addParams(Bundle params, int requestCode, int rseatId);

        void onPingbackCard(CardPingBackBean cardPb);

        void onPingbackCard2(CardPingBackBean cardPb);

        void onFeedLikeActionRequest(boolean isLike, String recommendType, String isRecommend);

        void triggerSubscribe(long uid);

        void triggerUnsubscribe(long uid);

        void removeItem(int pos);

        boolean isFragmentVisible();

        VoicePlayer getVideoView();
    }

    public interface AdContainerListener {
        void onAdContainerCreated(@NonNull ViewGroup container);
    }

    public interface BlockEventListener {
        /**
         * Called per block with its position, for display and for taps.
         */
        void onShow(int pos, CHCardBean.PageBodyBean.BlockDataBean blockData);

        void onClick(int pos, CHCardBean.PageBodyBean.BlockDataBean blockData);
    }
}
