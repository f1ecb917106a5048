/*
 * Clickable like mark. It inflates mark_do_like once, then on each bind works out whether the item
 * is already liked, shows the count and a red or white icon, and registers click data with the
 * card's view holder. Clicks carry an EventData built from the card model and block only while the
 * item is not liked; once it is liked, the holder receives null click data. Nothing happens on
 * bind when the block data is null.
 */
package org.velreren.basecore.card.mark.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.mark.MarkViewType;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class DoLikeMarkViewHolder extends MarkViewHolder<_B> {
    protected static int sLayoutId = 0;

    protected View mRootView;
    protected ImageView mLikeIcon;
    protected TextView mLikeCount;

    public DoLikeMarkViewHolder(MarkViewType markType, boolean T2STW) {
        super(markType, T2STW);
    }

    @Override
    public boolean clickable() {
        return true;
    }

    @Override
    protected View onCreateMarkView(Context context, ResourcesToolForPlugin rtp) {
        if (mRootView == null) {
            mRootView = LayoutInflater.from(context).inflate(rtp.getResourceIdForLayout("mark_do_like"), null);
            if (mRootView != null) {
                mLikeIcon = (ImageView) mRootView.findViewById(rtp.getResourceIdForID("mark_like_icon"));
                mLikeCount = (TextView) mRootView.findViewById(rtp.getResourceIdForID("mark_like_count"));
            }
        }

        return mRootView;
    }

    @Override
    protected void onBindMarkData(Context context, ResourcesToolForPlugin rtp, AbstractCardModel model, AbstractCardModel.ViewHolder holder,
                                  _MARK mark, _B blockData, String eventKey) {
        if (blockData != null) {
            // Statistics and the event chosen by eventKey from extra_events are attached only when
            // those sources are non-null; otherwise those fields stay as the constructor left
            // them.
            EventData eventData = new EventData(model, blockData);
            if (blockData.card != null) {

                eventData.cardStatistics = blockData.card.statistics;
            }

            if (blockData.extra_events != null) {
                eventData.event = blockData.extra_events.get(eventKey);
             }

            // The mark's local_state wins when it is "1"; only otherwise is the up_status entry of
            // blockData.other checked, and any other value, including null, counts as not liked.
            boolean isSubscribed = "1".equals(mark.local_state);
            if (!isSubscribed && blockData.other != null) {
                isSubscribed = "1".equals(blockData.other.get("up_status"));
            }

            // The icon and count are set before click data so the view matches the state the click
            // handler receives.
            bindView(isSubscribed, mark.t, rtp);

            if (isSubscribed) {
                if (holder != null) {
                    holder.bindClickData(mRootView, null);
                }
            } else {
                if (holder != null) {
                    holder.bindClickData(mRootView, eventData);
                }
            }
        }
    }

    protected void bindView(boolean isLiked, String cnt, ResourcesToolForPlugin rtp) {
        // The count is hidden both when empty and when it is the literal "0", so zero likes show
        // only the icon.
        if (TextUtils.isEmpty(cnt) || "0".equals(cnt)) {
            mLikeCount.setVisibility(View.GONE);
        } else {
            mLikeCount.setVisibility(View.VISIBLE);
            mLikeCount.setText(cnt);

        }

        if (isLiked) {
            mLikeIcon.setImageResource(rtp.getResourceIdForDrawable("subscribe_like_red"));
        } else {
            mLikeIcon.setImageResource(rtp.getResourceIdForDrawable("subscribe_like_white"));
        }
    }

}
