/*
 * Binds a card with a title and an apply button. The first meta entry supplies the title and the
 * item's click_event text labels the button. Binding goes through bindApplyData from either base
 * entry point; it runs the feed-base binding and then ties the button's click to the feed item.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedApplyCircleMasterModel extends AbstractFeedCardModel {

    private _B feedData;

    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {
    }

    @Override
    public int getModelType() {
        // Fixed type 312 tells this card's layout apart from the other model types.
        return 312;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_feed_apply_circle_master_model, parent, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        // Both entry points share bindApplyData, which calls the parent's bindFeedData directly so
        // this override is not reentered.
        bindApplyData(context, (ViewHolder) holder, mResourceTool, dependence);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        bindApplyData(context, (ViewHolder) holder, mResourceTool, dependence);
    }

    public void bindApplyData(Context context, ViewHolder applyCircleHolder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        super.bindFeedData(context, applyCircleHolder, mResourceTool, dependence);
        // With no data, the texts and the button's click binding are all skipped.
        if (feedData == null) {
            return;
        }
        // An empty or null meta list leaves the title as it was; a null first entry clears it.
        if (feedData.meta != null && feedData.meta.size() > 0) {
            String title = feedData.meta.get(0) != null ? feedData.meta.get(0).text : "";
            applyCircleHolder.mTitle.setText(title);
        }
        if (feedData.click_event != null) {
            String applyTxt = feedData.click_event.txt;
            // TextView shows a null txt as empty text.
            applyCircleHolder.applyButton.setText(applyTxt);
        }
        bindClickEvent(applyCircleHolder);
    }

    private void bindClickEvent(ViewHolder applyCircleHolder) {
        EventData eventData = new EventData(this, feedData);
        // Feed click type 33 goes on the button as its own tag, next to the click data.
        applyCircleHolder.applyButton.setTag(CardTagKeys.FEED_CLICK_TYPE_TAG, 33);
        // -1000000 is also the type onClick assumes when a view has no type tag, so the listeners
        // see the same type either way.
        applyCircleHolder.bindClickData(applyCircleHolder.applyButton, eventData, -1000000);
    }

    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {

        public TextView mTitle;
        public TextView applyButton;

        public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
            super(rootView, mResourceTool);
            mTitle = (TextView) rootView.findViewById(R.id.apply_txt);
            applyButton = (TextView) rootView.findViewById(R.id.apply);
        }
    }
}
