/*
 * Shows a single-item card with a prompt text and an outlined login button, whose click is bound
 * to the first click data with a fixed action code. The constructor records the subshow type of
 * the first item's card. bindViewData then uses that value to pick the prompt colour before
 * filling both views from the item's meta entries.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class JumpLoginPageCardModel extends AbstractCardItem<JumpLoginPageCardModel.ViewHolder> {
    /**
     * The subshow type of the first item's card is read once in the constructor and stays 0 when
     * CollectionUtils.valid rejects the list.
     */
    private int mSubShowType;

    public JumpLoginPageCardModel(CardStatistics cardStatistics, List<_B> BList, CardModelHolder cardModelHolder) {
        super(cardStatistics, BList, cardModelHolder);
        if (CollectionUtils.valid(BList)) {
            Card card = BList.get(0).card;
            mSubShowType = card.subshow_type;
        }
    }

    @Override
    public int getModelType() {
        return 191;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(viewGroup, resourceToolForPlugin, "card_jump_login_page");
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(rootView, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependence);
        // Binding is skipped for a null or empty list, which leaves the views as the layout or an
        // earlier bind left them.
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            _B blockItem = mBList.get(0);
            // Subshow type 8 gets one prompt colour; every other value, including the default 0,
            // gets the other.
            if (mSubShowType == 8) {
                holder.mText.setTextColor(0xff666666);
            } else {
                holder.mText.setTextColor(0xff999999);
            }
            // Meta entries fill the prompt text and the button label, in that order.
            setMeta(blockItem, resourceToolForPlugin, holder.mText, holder.mLoginText);
            // The frame type and text colour are reapplied on each bind, so a recycled holder gets
            // the same button style every time it is bound.
            holder.mLoginText.setOuterFrameType(OuterFrameTextView.Type.RECT_PADDING);
            holder.mLoginText.setTextColor(context.getResources().getColor(resourceToolForPlugin.getResourceIdForColor("default_grean")));
            // Only the button carries the click, not the whole card; it uses the first click data
            // and action code 19.
            holder.bindClickData(holder.mLoginText, getClickData(0), 19);
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        OuterFrameTextView mLoginText;
        TextView mText;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
            mText = (TextView) rootView.findViewById(resourceToolForPlugin.getResourceIdForID("text"));
            mLoginText = (OuterFrameTextView) rootView.findViewById(resourceToolForPlugin.getResourceIdForID("btn_text"));
        }

    }
}
