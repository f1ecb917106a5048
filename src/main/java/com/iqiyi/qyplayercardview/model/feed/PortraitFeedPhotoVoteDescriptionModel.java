/*
 * Binds a vote description block: a participant count, a status hint and a description text, plus
 * a click on the whole description area. Both binding entry points go to bindVoteData, which runs
 * the parent's feed binding and stops there when there is no vote item. The count, hint and status
 * come from the item's "other" map, and the description from its fourth meta entry, with line
 * limits that depend on card mode flag 2048.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedPhotoVoteDescriptionModel extends AbstractFeedCardModel {
    /**
     * The single item that supplies every value and the click data; when null, only the parent
     * binding runs.
     */
    private _B voteItem;

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder viewHolder,
            ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        bindVoteData(context, (ViewHolder) viewHolder, resourcesToolForPlugin, iDependenceHandler);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder viewHolder,
            ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        bindVoteData(context, (ViewHolder) viewHolder, resourcesToolForPlugin, iDependenceHandler);
    }

    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        return 272;
    }

    @Override
    public View createView(ViewGroup viewgroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return LayoutInflater.from(viewgroup.getContext())
                .inflate(R.layout.player_portrait_feed_photo_vote_description_model,viewgroup, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    public void bindVoteData(Context context, ViewHolder viewHolder,
            ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindFeedData(context, viewHolder, resourcesToolForPlugin, iDependenceHandler);
        if (voteItem != null) {
            bindVoteText(viewHolder);
            bindClickEvent(viewHolder);
        }
    }

    private void bindVoteText(ViewHolder viewHolder) {
        if (voteItem.other != null) {
            String count = voteItem.other.get("voteUserCount");
            // Null or empty values become "", so a reused holder does not keep the previous card's
            // text.
            viewHolder.voteUserCountView.setText(TextUtils.isEmpty(count) ? "" : count);
            String hint = voteItem.other.get("voteHint");
            viewHolder.voteStatusView.setText(TextUtils.isEmpty(hint) ? "" : hint);
            // A missing or non-numeric status becomes -1. Example: "1" activates all three views,
            // and "2" or no value deactivates them.
            int status = StringUtils.toInt(voteItem.other.get("voteStatus"), -1);
            if (status == 0 || status == 1) {
                // Activated state is set on the layout and both text views together, so their
                // state-dependent appearance stays in step.
                viewHolder.voteCountLayout.setActivated(true);
                viewHolder.voteStatusView.setActivated(true);
                viewHolder.voteUserCountView.setActivated(true);
            } else {
                viewHolder.voteCountLayout.setActivated(false);
                viewHolder.voteStatusView.setActivated(false);
                viewHolder.voteUserCountView.setActivated(false);
            }
        }
        // The description needs at least four meta entries and a non-null fourth one. Otherwise
        // the description view and its line settings are left as they were.
        if (voteItem.meta != null && voteItem.meta.size() > 3 && voteItem.meta.get(3) != null) {
            if (mCardMode != null && mCardMode.hasMode(2048)) {
                // Under mode 2048 the full description shows uncut; otherwise it is clamped to
                // three lines with a trailing ellipsis.
                viewHolder.voteDescriptionView.setMaxLines(Integer.MAX_VALUE);
                viewHolder.voteDescriptionView.setEllipsize(null);
            } else {
                viewHolder.voteDescriptionView.setMaxLines(3);
                viewHolder.voteDescriptionView.setEllipsize(TextUtils.TruncateAt.END);
            }
            String description = voteItem.meta.get(3).text;
            viewHolder.voteDescriptionView.setText(TextUtils.isEmpty(description) ? "" : description);
        }
    }

    /**
     * The whole description layout is clickable under click type 2, and the vote item itself is
     * the event data.
     */
    private void bindClickEvent(ViewHolder viewHolder) {
        EventData descriptionEventData = new EventData(this, voteItem);
        viewHolder.descriptionLayout.setTag(CardTagKeys.CLICK_TYPE_KEY, 2);
        viewHolder.bindClickData(viewHolder.descriptionLayout, descriptionEventData, -1000001);
    }

    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {
        private RelativeLayout descriptionLayout;
        private RelativeLayout voteCountLayout;
        private TextView voteStatusView;
        private TextView voteUserCountView;
        private TextView voteDescriptionView;

        /**
         * Views are looked up by resource name through the inherited helper, not by generated id.
         */
        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            descriptionLayout = (RelativeLayout) findViewById(view, "photo_vote_description_layout");
            voteCountLayout = (RelativeLayout) findViewById(view, "feed_photo_vote_count_layout");
            voteUserCountView = (TextView) findViewById(view, "feed_vote_user_count");
            voteStatusView = (TextView) findViewById(view, "feed_vote_status");
            voteDescriptionView = (TextView) findViewById(view, "feed_vote_description");
        }
    }
}
