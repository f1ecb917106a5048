/*
 * Title header for a ranking card, built on TopBannerCardModel. Both bind entry points go to
 * bindTitle. bindTitle first runs the parent's bindHolder, then sets the title, subtitle, tip and
 * operation text from mTopBanner and its first item. Each text view's visibility follows whether
 * its source string is empty, except the operation view, which this code only ever shows. The
 * operation view is then bound to a common title/subtitle click event.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.text.TextUtils;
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

public class PortraitRankTitleModel extends TopBannerCardModel {

    /**
     * bindHolder and bindViewData both route here, so the result is the same whichever one the
     * framework calls.
     */
    @Override
    public void bindHolder(Context context, AbstractPlayerCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        this.bindTitle(context, (ViewHolder) holder, resourceTool, dependence);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        this.bindTitle(context, (ViewHolder) holder, resourceTool, dependence);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return this.createViewHolder(view, resourceTool);
    }

    @Override
    public int getModelType() {
        return 259;
    }

    public void bindTitle(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        // The parent's binding runs first, so the texts and visibilities set below are the last to
        // be written to these views.
        super.bindHolder(context, viewHolder, resourceTool, dependence);
        String title = this.mTopBanner.card_name;
        String subTitle = this.mTopBanner.subname;
        if (!StringUtils.isEmptyStr(title)) {
            viewHolder.mTitle.setText(this.mTopBanner.card_name);
            viewHolder.mTitle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTitle.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmptyStr(subTitle)) {
            viewHolder.mSubName.setText(this.mTopBanner.subname);
            viewHolder.mSubName.setVisibility(View.VISIBLE);
            // When a title is shown, the subtitle is kept to one ellipsized line. Without a title
            // it may wrap freely, and the previous ellipsize setting is cleared.
            if (!StringUtils.isEmptyStr(title)) {
                viewHolder.mSubName.setSingleLine(true);
                viewHolder.mSubName.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                viewHolder.mSubName.setSingleLine(false);
                viewHolder.mSubName.setEllipsize(null);
            }
        } else {
            viewHolder.mSubName.setVisibility(View.GONE);
        }
        // Requires item_list to hold at least one item whose click_event is non-null. get(0) and
        // the click_event.txt read below depend on it.
        _B opItem = mTopBanner.item_list.get(0);
        String tips = "";
        // The tip is the first meta text. The empty branch leaves tips as "", which hides
        // subTipView further down.
        if (opItem.meta == null || opItem.meta.size() <= 0 || StringUtils.isEmpty(opItem.meta.get(0).text)) {

        } else {
            tips = opItem.meta.get(0).text;
        }
        String operation = opItem.click_event.txt;
        // The operation view is only made visible here and never hidden. With empty txt it keeps
        // whatever visibility the layout or an earlier bind gave it.
        if (!TextUtils.isEmpty(operation)) {
            viewHolder.mOperation.setText(operation);
            viewHolder.mOperation.setVisibility(View.VISIBLE);
        }
        if (!StringUtils.isEmpty(tips)) {
            viewHolder.subTipView.setText(tips);
            viewHolder.subTipView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.subTipView.setVisibility(View.GONE);
        }

        // Event data names this model with no item. It is bound to mOperation with type -1000000.
        EventData eventData = new EventData(this, (Object) null);
        viewHolder.putEventExtras(eventData, LocalEventConstants.Event.COMMON_TITLE_SUBTITLE_CLICK, context);
        viewHolder.bindClickData(viewHolder.mOperation, eventData, -1000000);
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceTool) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_rank_card_header, (ViewGroup) null);
        return view;
    }

    public ViewHolder createViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    /**
     * These field initializers run after the super constructor returns, so mRootView must already
     * be set by AbstractPlayerCardModel.ViewHolder at that point.
     */
    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        ImageView mIcon = (ImageView) this.mRootView.findViewById(R.id.card_top_banner_icon);
        TextView mTitle = (TextView) this.mRootView.findViewById(R.id.card_top_banner_title);
        TextView mSubName = (TextView) this.mRootView.findViewById(R.id.card_top_banner_sub_name);
        TextView subTipView = (TextView) this.mRootView.findViewById(R.id.card_top_banner_subtip);
        ImageView mOperationIcon = (ImageView) this.mRootView.findViewById(R.id.card_top_banner_operation_icon);
        TextView mOperation = (TextView) this.mRootView.findViewById(R.id.card_top_banner_operation);

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
        }
    }
}
