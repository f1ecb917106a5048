/*
 * Binds a live-event card: a poster with marks, up to three meta texts, and an action button that
 * either reserves or starts playback, depending on which extra event the first block carries. The
 * index passed at construction is the card's position; it sets the top padding and feeds the
 * reservation button's statistics tag. Each bind reconfigures the button from the block's current
 * state. Whenever a first block exists, the whole card also gets the first click data.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.R;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SpringLiveCardModel extends AbstractCardItem<SpringLiveCardModel.ViewHolder> {

    /**
     * Position of this card: 0 removes the top padding and any other value gives 5. It also
     * prefixes the rseat value for reservations.
     */
    private int mIndex;

    public SpringLiveCardModel(CardStatistics cs, List<_B> blocks, CardModelHolder cardModelHolder, int index) {
        super(cs, blocks, cardModelHolder);
        mIndex = index;
    }

    @Override
    public int getModelType() {
        // On pad clients the type comes from getPadModeType instead of the fixed 71.
        return QYProperties.isClientPad() ? getPadModeType() : 71;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin rtp) {
        return inflateView(parent, rtp, "spring_card_live");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin rTP, IDependenceHandler dependence) {
        super.bindViewData(context, holder, rTP, dependence);
        setPadding(context, holder.mLayout, 0, mIndex == 0 ? 0 : 5, 0, 10);

        // Requires a non-null first block; later blocks are not read.
        if (CollectionUtils.valid(mBList) && mBList.get(0) != null) {
            _B blockItem = mBList.get(0);
            setPoster(blockItem, holder.mPoster);
            // setMarks receives the root view cast to RelativeLayout, so the layout's root must be
            // one.
            setMarks(this, holder, blockItem,
                    (RelativeLayout) holder.mRootView, holder.mPoster, rTP, dependence);
            if (CollectionUtils.valid(blockItem.meta)) {
                setMeta(blockItem, rTP, holder.mTitle, holder.mSubTitle1, holder.mSubTitle2);
            }

            // The button is set up only when both extra_events and other are present; other is not
            // read further here.
            if (blockItem.extra_events != null && blockItem.other != null) {
                Bundle bundle = new Bundle();
                // sub_event is checked first, so a block carrying both keys shows the reservation
                // button and never the play one.
                if (blockItem.extra_events.containsKey("sub_event")) {
                    EVENT event = blockItem.extra_events.get("sub_event");
                    // A missing event or missing event data yields an empty state, which falls
                    // into the not-yet-reserved branch. Only the exact string "1" shows the
                    // reserved image and label.
                    String subscribe = event != null && event.data != null ? event.data.state : "";
                    if (("1").equals(subscribe)) {
                        holder.mButtonImg.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(holder.mButtonImg, R.drawable.spring_live_button_reserved);
                        holder.mButtonTxt.setText("已预约");
                    } else {
                        holder.mButtonImg.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(holder.mButtonImg, R.drawable.spring_live_button_subscribe);
                        holder.mButtonTxt.setText("预约");
                    }
                    // Built from the looked-up event even when that event is null, since only the
                    // key's presence was checked.
                    EventData eventData = new EventData(this, blockItem, event);
                    // For index 2 the rseat value is "2_".
                    bundle.putString("rseat", mIndex + "_");
                    holder.bindClickData(holder.mButton, eventData, bundle);
                } else if (blockItem.extra_events.containsKey("play_event")) {
                    // Playback mode hides the button image, shows only the label and uses the
                    // fixed rseat "play".
                    holder.mButtonImg.setVisibility(View.GONE);
                    holder.mButtonTxt.setText("立即播放");
                    EVENT event = blockItem.extra_events.get("play_event");
                    EventData eventData = new EventData(this, blockItem, event);
                    bundle.putString("rseat", "play");
                    holder.bindClickData(holder.mButton, eventData, bundle);
                }
            }

            // The whole card uses the first click data, whichever button branch ran or whether any
            // ran.
            holder.bindClickData(holder.mRootView, getClickData(0));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(rootView, resourceToolForPlugin);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        RelativeLayout mLayout;

        QiyiDraweeView mPoster;

        TextView mTitle;

        TextView mSubTitle1;

        TextView mSubTitle2;

        LinearLayout mButton;

        QiyiDraweeView mButtonImg;

        TextView mButtonTxt;

        ViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(itemView, resourceToolForPlugin);
            mLayout = (RelativeLayout) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("spring_live_layout"));
            mPoster = (QiyiDraweeView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("spring_live_poster"));
            mTitle = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("spring_live_title"));
            mSubTitle1 = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("spring_live_sub_title_1"));
            mSubTitle2 = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("spring_live_sub_title_2"));
            mButton = (LinearLayout) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("spring_live_button"));
            mButtonImg = (QiyiDraweeView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("spring_live_button_img"));
            mButtonTxt = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("spring_live_button_txt"));

        }
    }
}
