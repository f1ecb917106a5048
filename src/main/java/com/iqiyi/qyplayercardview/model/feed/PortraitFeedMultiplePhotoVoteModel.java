/*
 * Draws up to three picture vote options for a feed card. Depending on whether the user has
 * already joined the vote, the options are either clickable or show each option's count and share
 * bar. bindData runs the parent binding and then maps the first three voteItems onto the holder's
 * three fixed slots; entries past the third are ignored. bindVoteItem chooses a slot's views by
 * position, fills the image and name and reads "isJoined" from the card. It then passes to
 * updateVoteState and showVoteResult for results, and to bindVoteClick for clicks only while the
 * user has not joined.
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

/**
 * 多图投票
 */
public class PortraitFeedMultiplePhotoVoteModel extends AbstractFeedCardModel {
    /**
     * Its other map supplies "isJoined" and the "showJoinTimes" total used for percentages.
     */
    private _B cardData;
    /**
     * Each entry supplies img, txt and, in other, "showNum" and "userJoinTimes".
     */
    private List<_B> voteItems;

    @Override
    public void bindFeedData(Context mContext, AbstractFeedCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler mDependence) {
        bindData(mContext, (PortraitFeedMultiplePhotoVoteModel.ViewHolder) holder, mResourceTool, mDependence);
    }

    @Override
    public void bindViewData(Context mContext, org.velreren.basecore.card.view.AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler mDependence) {
        bindData(mContext, (PortraitFeedMultiplePhotoVoteModel.ViewHolder) holder, mResourceTool, mDependence);
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        return 273;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_feed_multiple_photo_vote_model, parent, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new PortraitFeedMultiplePhotoVoteModel.ViewHolder(convertView, resourceToolForPlugin);
    }

    public void bindData(Context context, PortraitFeedMultiplePhotoVoteModel.ViewHolder holder, final ResourcesToolForPlugin resourceTool, IDependenceHandler iDependenceHandler) {
        super.bindFeedData(context, holder, resourceTool, iDependenceHandler);
        // A null or empty list leaves all three slots as they were last bound.
        if (voteItems != null && voteItems.size() != 0) {
            int length = voteItems.size();
            if (length > 0) {
                bindVoteItem(holder, 0, voteItems.get(0));
            }
            if (length > 1) {
                bindVoteItem(holder, 1, voteItems.get(1));
                holder.secondLayout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the unused slots' space, so the layout does not
                // shift; two items show the first two slots and hide the third.
                holder.secondLayout.setVisibility(View.INVISIBLE);
            }
            if (length > 2) {
                bindVoteItem(holder, 2, voteItems.get(2));
                holder.thirdLayout.setVisibility(View.VISIBLE);
            } else {
                holder.thirdLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void bindVoteItem(PortraitFeedMultiplePhotoVoteModel.ViewHolder holder, int position, _B voteItem) {
        PlayerDraweView ivImage = null;
        TextView tvName = null;
        TextView tvCount = null;
        ProgressBar pbPercent = null;
        // A position outside 0 to 2 leaves every view null and returns at the check below.
        if (position == 0) {
            ivImage = holder.firstImage;
            tvName = holder.firstName;
            tvCount = holder.firstCount;
            pbPercent = holder.firstProgress;
        } else if (position == 1) {
            ivImage = holder.secondImage;
            tvName = holder.secondName;
            tvCount = holder.secondCount;
            pbPercent = holder.secondProgress;
        } else if (position == 2) {
            ivImage = holder.thirdImage;
            tvName = holder.thirdName;
            tvCount = holder.thirdCount;
            pbPercent = holder.thirdProgress;
        }

        if (ivImage == null || tvName == null || voteItem == null) {
            return;
        }

        // An empty img leaves whatever image the reused view already had. The same default
        // background serves as both placeholder and failure image.
        if (!TextUtils.isEmpty(voteItem.img)) {
            ivImage.setImageURI(voteItem.img, null, ivImage.getContext().getResources().getDrawable(R.drawable.player_feed_default_image_bg), ivImage.getContext().getResources().getDrawable(R.drawable.player_feed_default_image_bg));
        }

        String itemName = TextUtils.isEmpty(voteItem.txt) ? "" : voteItem.txt;
        tvName.setText(itemName);

        boolean isJoined = false;
        if (cardData != null && cardData.other != null) {
            // A missing map or value falls back to false, which treats the vote as still open.
            isJoined = StringUtils.toBoolean(cardData.other.get("isJoined"), false);
        }

        updateVoteState(tvName, pbPercent, tvCount, voteItem, isJoined);

        // After joining, the listeners are cleared, so a view reused from an open-vote bind stops
        // reacting to taps.
        if (!isJoined) {
            bindVoteClick(holder, ivImage, tvName, voteItem);
        } else {
            ivImage.setOnClickListener(null);
            tvName.setOnClickListener(null);
        }
    }

    private void updateVoteState(TextView selectView, ProgressBar pbPercent, TextView tvCount, _B voteItem, boolean isJoined) {
        // If either view is missing, nothing changes, including the name's activated state. The
        // name is activated only while voting is open.
        if (tvCount == null || pbPercent == null) {
            return;
        }
        if (isJoined) {
            showVoteResult(tvCount, pbPercent, voteItem);
            selectView.setActivated(false);
        } else {
            tvCount.setVisibility(View.GONE);
            pbPercent.setVisibility(View.GONE);
            selectView.setActivated(true);
        }
    }

    private void showVoteResult(TextView tvCount, ProgressBar pbPercent, _B voteItem) {
        if (voteItem == null || voteItem.other == null) {
            return;
        }

        // cardData.other is dereferenced without a check. This is reached only when isJoined is
        // true, which bindVoteItem sets only when cardData.other is non-null.
        int totalCount = StringUtils.toInt(cardData.other.get("showJoinTimes"), 0);
        int showNum = StringUtils.toInt(voteItem.other.get("showNum"), 0);
        tvCount.setText(Integer.toString(showNum));
        double percent = 100.0;
        // The percentage is showNum × 100 / total, truncated to an int; for example, 3 votes out
        // of 8 gives 37.5 and a progress of 37.
        percent = showNum * percent / totalCount;
        pbPercent.setProgress((int)percent);

        Resources res = tvCount.getContext().getResources();
        int userJoinTimes = StringUtils.toInt(voteItem.other.get("userJoinTimes"), 0);
        // The option the user voted for (userJoinTimes above 0) gets a green bar, and all others
        // get gray.
        boolean isVoted = userJoinTimes > 0;
        if (isVoted) {
            pbPercent.setProgressDrawable(res.getDrawable(R.drawable.player_feed_vote_option_percent_bg_green));
        } else {
            pbPercent.setProgressDrawable(res.getDrawable(R.drawable.player_feed_vote_option_percent_bg_gray));
        }

        tvCount.setVisibility(View.VISIBLE);
        pbPercent.setVisibility(View.VISIBLE);
    }

    private void bindVoteClick(PortraitFeedMultiplePhotoVoteModel.ViewHolder holder, ImageView selectImage, TextView selectView, _B voteItem) {
        if (holder == null || selectImage == null || selectView == null) {
            return;
        }

        // The image and the name share tag 13 and one EventData, so tapping either reports the
        // same vote item.
        selectImage.setTag(CardTagKeys.TAG_VIEW_TYPE, 13);
        selectView.setTag(CardTagKeys.TAG_VIEW_TYPE, 13);

        EventData data = new EventData(this, voteItem);
        holder.bindClickData(selectImage, data, -1000000);
        holder.bindClickData(selectView, data, -1000000);
    }

    /**
     * 这里存放Model中可以复用的view
     */
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {

        public RelativeLayout firstLayout;
        public PlayerDraweView firstImage;
        public TextView firstName;
        public TextView firstCount;
        public ProgressBar firstProgress;

        public RelativeLayout secondLayout;
        public PlayerDraweView secondImage;
        public TextView secondName;
        public TextView secondCount;
        public ProgressBar secondProgress;

        public RelativeLayout thirdLayout;
        public PlayerDraweView thirdImage;
        public TextView thirdName;
        public TextView thirdCount;
        public ProgressBar thirdProgress;

        public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
            super(rootView, mResourceTool);

            // The three slots reuse the same child ids, so each slot's views are looked up inside
            // its own layout rather than from the root.
            firstLayout = (RelativeLayout) rootView.findViewById(R.id.feed_photo_vote_first_layout);
            firstImage = (PlayerDraweView) firstLayout.findViewById(R.id.feed_photo_vote_item_image);
            firstName = (TextView) firstLayout.findViewById(R.id.feed_photo_vote_item_name);
            firstCount = (TextView) firstLayout.findViewById(R.id.feed_photo_vote_item_count);
            firstProgress = (ProgressBar) firstLayout.findViewById(R.id.feed_photo_vote_percent);

            secondLayout = (RelativeLayout) rootView.findViewById(R.id.feed_photo_vote_second_layout);
            secondImage = (PlayerDraweView) secondLayout.findViewById(R.id.feed_photo_vote_item_image);
            secondName = (TextView) secondLayout.findViewById(R.id.feed_photo_vote_item_name);
            secondCount = (TextView) secondLayout.findViewById(R.id.feed_photo_vote_item_count);
            secondProgress = (ProgressBar) secondLayout.findViewById(R.id.feed_photo_vote_percent);

            thirdLayout = (RelativeLayout) rootView.findViewById(R.id.feed_photo_vote_third_layout);
            thirdImage = (PlayerDraweView) thirdLayout.findViewById(R.id.feed_photo_vote_item_image);
            thirdName = (TextView) thirdLayout.findViewById(R.id.feed_photo_vote_item_name);
            thirdCount = (TextView) thirdLayout.findViewById(R.id.feed_photo_vote_item_count);
            thirdProgress = (ProgressBar) thirdLayout.findViewById(R.id.feed_photo_vote_percent);
        }
    }
}
