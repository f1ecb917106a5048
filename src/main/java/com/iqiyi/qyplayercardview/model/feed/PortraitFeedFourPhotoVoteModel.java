/*
 * Renders a two-option photo vote card in a portrait feed: each option gets an image and a label,
 * and once the user has voted, a count and a percentage bar. Both bind entry points cast the
 * holder to this class's ViewHolder and route to bindFeedHolder. That method runs the base feed
 * binding first, then binds up to two entries of items through bindOption. bindOption reads the
 * vote state from the card-level item and either shows results with clicks removed, or hides
 * results and wires click data. The ViewHolder looks up the same child ids inside two separate
 * layouts, so both options share one sub-layout structure.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;

import java.util.List;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedFourPhotoVoteModel extends AbstractFeedCardModel {

    /**
     * Option blocks; only the first two entries are bound, and any further entries are ignored.
     */
    private List<_B> items;
    /**
     * Card-level block whose other map carries the vote state (voteStatus, isJoined) and
     * showJoinTimes, the base for every option's percentage.
     */
    private _B item;

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        return 274;
    }

    @Override
    public void bindFeedData(
            Context context, AbstractFeedCardModel.ViewHolder feedHolder, ResourcesToolForPlugin resourceToolForPlugin,
            IDependenceHandler iDependenceHandler) {
        bindFeedHolder(context, (ViewHolder)feedHolder, resourceToolForPlugin, iDependenceHandler);
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_feed_four_photo_vote_model, viewGroup, false);
    }

    @Override
    public org.velreren.basecore.card.view.AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(convertView, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(
            Context context, org.velreren.basecore.card.view.AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin,
            IDependenceHandler iDependenceHandler) {
        bindFeedHolder(context, (ViewHolder)holder, resourceToolForPlugin, iDependenceHandler);
    }

    /**
     * The base binding must run before the options. A null or empty items list returns after it,
     * leaving the option views and the second layout's visibility exactly as a previous bind left
     * them.
     */
    public void bindFeedHolder(
            Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin,
            IDependenceHandler iDependenceHandler) {
        super.bindFeedData(context, viewHolder, resourceToolForPlugin, iDependenceHandler);
        if (items == null || items.size() == 0) {
            return;
        }

        int itemSize = items.size();
        if (itemSize > 0) {
            _B firstItem = items.get(0);
            bindOption(viewHolder, 0, firstItem);
        }

        // Visibility is set in both branches so a reused holder never keeps the second slot from
        // an earlier two-option bind. INVISIBLE, unlike GONE, keeps the slot's space in the
        // layout.
        if(itemSize > 1) {
            _B secondItem = items.get(1);
            bindOption(viewHolder, 1, secondItem);
            viewHolder.secondLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.secondLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Selects the view set for slot 0 or 1; any other pos leaves the views null, and the null
     * check below then makes the call do nothing.
     */
    private void bindOption(ViewHolder viewHolder, int pos, _B blockItem) {
        PlayerDraweView imageView = null;
        TextView nameView = null;
        TextView countView = null;
        ProgressBar progressBar = null;

        if (pos == 0) {
            imageView = viewHolder.firstImage;
            nameView = viewHolder.firstName;
            countView = viewHolder.firstCount;
            progressBar = viewHolder.firstPercent;
        } else if (pos == 1) {
            imageView = viewHolder.secondImage;
            nameView = viewHolder.secondName;
            countView = viewHolder.secondCount;
            progressBar = viewHolder.secondPercent;
        }

        if (imageView != null && nameView != null && blockItem != null) {
            // An empty img leaves the image view untouched, so it keeps whatever picture it
            // already shows.
            if (!TextUtils.isEmpty(blockItem.img))
                imageView.setImageURI(blockItem.img, null, imageView.getContext().getResources().getDrawable(R.drawable.player_feed_default_image_bg),
                        imageView.getContext().getResources().getDrawable(R.drawable.player_feed_default_image_bg));
            nameView.setText(TextUtils.isEmpty(blockItem.txt) ? "" : blockItem.txt);
            // The user counts as voted when isJoined parses as true or voteStatus equals 2; a
            // missing or unparsable value falls back to false and -1. Example: voteStatus "2" with
            // no isJoined gives voted.
            boolean isVoted = false;
            if (this.item != null && this.item.other != null) {
                int voteStatus = StringUtils.toInt(this.item.other.get("voteStatus"), -1);
                isVoted = StringUtils
                        .toBoolean(this.item.other.get("isJoined"), false) || voteStatus == 2;
            }
            bindVoteState(nameView, progressBar, countView, blockItem, isVoted);

            // Voted options drop their listeners, so a reused view cannot keep a click target from
            // an earlier unvoted bind.
            if (!isVoted) {
                bindClickTargets(viewHolder, imageView, nameView, blockItem);
            } else {
                imageView.setOnClickListener(null);
                nameView.setOnClickListener(null);
            }
        }
    }

    /**
     * Does nothing when the count or bar view is missing. Voted shows results and deactivates the
     * name; not voted hides both result views and activates the name, so the label's activated
     * styling follows the vote state.
     */
    private void bindVoteState(TextView nameView, ProgressBar progressBar, TextView countView, _B item, boolean isVoted) {
        if (countView != null && progressBar != null) {
            if (isVoted) {
                this.bindVoteCount(countView, progressBar, item);
                nameView.setActivated(false);
            } else {
                countView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                nameView.setActivated(true);
            }

        }

    }

    /**
     * The percentage is computed in doubles before the int cast to avoid integer truncation before
     * scaling. Example: showNum 30 and showJoinTimes 120 give 30 * 100.0 / 120 = 25.0, so the bar
     * is set to 25. The bar turns mint green when this option's userJoinTimes is positive and grey
     * otherwise.
     */
    private void bindVoteCount(TextView countView, ProgressBar progressBar, _B item) {
        if (item != null && item.other != null) {
            int showJoinTimes = StringUtils.toInt(this.item.other.get("showJoinTimes"), 0);
            int showNum = StringUtils.toInt(item.other.get("showNum"), 0);
            countView.setText(Integer.toString(showNum));
            progressBar.setProgress((int)(showNum * 100.0D / showJoinTimes));
            Resources res = countView.getContext().getResources();
            int userJoinTimes = StringUtils.toInt(item.other.get("userJoinTimes"), 0);
            if (userJoinTimes > 0) {
                progressBar.setProgressDrawable(res.getDrawable(R.drawable.player_pp_qz_feed_vote_option_percent_bg_mint_green));
            } else {
                progressBar.setProgressDrawable(res.getDrawable(R.drawable.player_pp_qz_feed_vote_option_percent_bg_grey));
            }

            countView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Image and name get the same click tag 13 and share one EventData built from this option
     * block, so a tap on either reports the same option.
     */
    private void bindClickTargets(ViewHolder viewHolder, ImageView imageView, TextView nameView, _B item) {
        if (viewHolder != null && imageView != null && nameView != null) {
            imageView.setTag(CardTagKeys.clickTagKey, Integer.valueOf(13));
            nameView.setTag(CardTagKeys.clickTagKey, Integer.valueOf(13));
            EventData data = new EventData(this, item);
            viewHolder.bindClickData(imageView, data, -1000000);
            viewHolder.bindClickData(nameView, data, -1000000);
        }
    }

    /**
     * Each slot's views are searched inside its own layout because both layouts use the same child
     * ids; a search from the root would return the first slot's views for both.
     */
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {
        public RelativeLayout firstLayout;
        public PlayerDraweView firstImage;
        public TextView firstName;
        public TextView firstCount;
        public ProgressBar firstPercent;

        public RelativeLayout secondLayout;
        public PlayerDraweView secondImage;
        public TextView secondName;
        public TextView secondCount;
        public ProgressBar secondPercent;

        public ViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(convertView, resourceToolForPlugin);
            firstLayout = (RelativeLayout) convertView
                    .findViewById(R.id.feed_photo_vote_first_layout);
            firstImage = (PlayerDraweView) firstLayout.findViewById(R.id.feed_photo_vote_item_image);
            firstName = (TextView) firstLayout.findViewById(R.id.feed_photo_vote_item_name);
            firstCount = (TextView) firstLayout.findViewById(R.id.feed_photo_vote_item_count);
            firstPercent = (ProgressBar) firstLayout.findViewById(R.id.feed_photo_vote_percent);

            secondLayout = (RelativeLayout) convertView
                    .findViewById(R.id.feed_photo_vote_second_layout);
            secondImage = (PlayerDraweView) secondLayout.findViewById(R.id.feed_photo_vote_item_image);
            secondName = (TextView) secondLayout.findViewById(R.id.feed_photo_vote_item_name);
            secondCount = (TextView) secondLayout.findViewById(R.id.feed_photo_vote_item_count);
            secondPercent = (ProgressBar) secondLayout.findViewById(R.id.feed_photo_vote_percent);
        }
    }
}
