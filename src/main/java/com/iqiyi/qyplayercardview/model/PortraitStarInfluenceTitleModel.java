/*
 * Binds the title row above the star-influence cards from the top banner held by
 * TopBannerCardModel: the card name as the title, the sub name, and an optional operation link
 * with an arrow. Both bind entry points go through bindTitleData, which runs the parent holder
 * binding and then fills the text. Only when the banner's item_list has a first entry does it show
 * the link and wire both link views to one click event.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitStarInfluenceTitleModel extends TopBannerCardModel {
    @Override
    public int getModelType() {
        return 292;
    }

    @Override
    public View createView(ViewGroup parentView, ResourcesToolForPlugin rtc) {
        LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
        return inflater.inflate(R.layout.player_portrait_star_influence_model, parentView, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin mResourceTool) {
        return createTitleHolder(itemView, mResourceTool);
    }

    public PortraitStarInfluenceTitleModel.ViewHolder createTitleHolder(View mBodyView, ResourcesToolForPlugin mResourceTool) {
        return new PortraitStarInfluenceTitleModel.ViewHolder(mBodyView, mResourceTool);
    }


    @Override
    public void bindViewData(Context mContext, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        // The cast means only holders created by onCreateViewHolder may be passed; another holder
        // type throws ClassCastException.
        bindTitleData(mContext, (PortraitStarInfluenceTitleModel.ViewHolder) holder, mResourceTool, dependence);
    }

    @Override
    public void bindHolder(Context mContext, AbstractPlayerCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        bindTitleData(mContext, (PortraitStarInfluenceTitleModel.ViewHolder) holder, mResourceTool, dependence);
    }

    public void bindTitleData(Context mContext, PortraitStarInfluenceTitleModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        // The parent binding runs first; calling this class's own bindHolder instead would
        // recurse.
        super.bindHolder(mContext, holder, mResourceTool, dependence);

        // A null banner leaves every view as it was.
        if (mTopBanner != null) {
            String bossDes = mTopBanner.card_name;
            if (holder.mTitle != null) {
                if (!StringUtils.isEmptyStr(bossDes)) {
                    holder.mTitle.setText(bossDes);
                    holder.mTitle.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the title's space in the row when the card
                    // name is empty.
                    holder.mTitle.setVisibility(View.INVISIBLE);
                }
            }
            String bossSubDes = mTopBanner.subname;

            if (holder.subTitle != null) {
                // Set without an emptiness check, so a null or empty subname clears the sub title
                // text.
                holder.subTitle.setText(bossSubDes);
            }


            // Without a first entry in item_list the operation text and arrow are hidden.
            if (mTopBanner.item_list == null || mTopBanner.item_list.isEmpty()) {
                if (holder.mOperation != null) {
                    holder.mOperation.setVisibility(View.GONE);
                    // arrowView is hidden together with mOperation and only when mOperation
                    // exists; it is never null-checked on its own.
                    holder.arrowView.setVisibility(View.GONE);
                }
                return;
            }
            _B item = mTopBanner.item_list.get(0);

            // A missing click_event counts as empty text, which hides both the link and the arrow
            // below.
            String operationButtonDes = item.click_event != null ? item.click_event.txt : null;
            if (holder.mOperation != null) {
                if (!StringUtils.isEmptyStr(operationButtonDes)) {
                    holder.mOperation.setText(operationButtonDes);
                    holder.mOperation.setVisibility(View.VISIBLE);
                    holder.arrowView.setVisibility(View.VISIBLE);
                } else {
                    holder.mOperation.setVisibility(View.GONE);
                    holder.arrowView.setVisibility(View.GONE);
                }
            }
            EventData eventData = new EventData(this, item);
            holder.putEventExtras(eventData, LocalEventConstants.Event.PORTRAIT_INFLUENCE_TITLE_CLICK, item);
            // The text and the arrow carry the same event data, so tapping either raises the
            // title-click event with item_list's first entry.
            holder.bindClickData(holder.mOperation, eventData, -1000000);
            holder.bindClickData(holder.arrowView, eventData, -1000000);
        }
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        ImageView mIcon;
        TextView mTitle;
        TextView mOperation;
        TextView subTitle;
        TextView arrowView;

        public ViewHolder(View rootView, ResourcesToolForPlugin rtc) {
            super(rootView, rtc);
            // Each lookup returns null for an id missing from the layout, which the bind method's
            // null checks allow for.
            arrowView = rootView.findViewById(R.id.arrow);
            mIcon = rootView.findViewById(R.id.card_top_banner_icon);
            mTitle = rootView.findViewById(R.id.card_top_banner_title);
            mOperation = rootView.findViewById(R.id.card_top_banner_operation);
            subTitle = rootView.findViewById(R.id.sub_title);
        }
    }
}
