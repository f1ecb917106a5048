/*
 * Binds one music ranking entry, with its icon, title, score, vote count and vote button, and sets
 * up two tap targets: the vote button and the rank layout. Nothing past the base binding happens
 * unless mMusicItem and both its meta and other fields are non-null. The vote button's text and
 * background depend on other["vote_status"]. A tap on the vote button sends MUSIC_VOTE with the
 * holder, item and resources tool bundled together. A tap on the rank layout sends MUSIC_RANK with
 * no extra. onEvent passes any event it receives on through dispatchEvent.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitMusicTopCardModel extends AbstractPlayerCardModel {
    /**
     * The single entry this card shows; it and its meta and other fields must be non-null for
     * anything past the base binding.
     */
    private  _B mMusicItem;
    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        // Fixed type number for this model; each model class in this package returns a different
        // value.
        return 262;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesTool) {
        // With a null root, the layout_ attributes of the layout's root view are not applied
        // against a parent.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_top_music_layout,null);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(view, resourcesTool);
    }
    /**
     * Looks up the rank layout and the six views inside this card once per inflated view.
     */
    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        public PlayerDraweView mIcon;
        public TextView mTitle;
        public TextView mScore;
        public TextView mVoteCount;
        public TextView mVoteButton;
        public TextView mAnimation;
        public RelativeLayout mRankLayout;
        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesTool) {
            super(itemView, resourcesTool);

            mRankLayout = (RelativeLayout) itemView.findViewById(R.id.phoneTopMusicVoteRootLayout);
            mIcon = (PlayerDraweView) itemView.findViewById(R.id.phoneTopMusicIcon);
            mTitle = (TextView) itemView.findViewById(R.id.phoneTopMusicTitle);
            mScore = (TextView) itemView.findViewById(R.id.phoneTopMusicPoint);
            mVoteCount = (TextView) itemView.findViewById(R.id.top_music_vote_count);
            mVoteButton = (TextView)itemView.findViewById(R.id.top_music_vote_btn);
            mAnimation = (TextView)itemView.findViewById(R.id.animation);
        }
    }
    @Override
    public void bindHolder(Context mContext, AbstractPlayerCardModel.ViewHolder holder, ResourcesToolForPlugin resourcesTool,IDependenceHandler dependenceHandler) {
        // Both framework bind paths cast to this class's ViewHolder and go through the typed
        // bindHolder below.
        bindHolder(mContext, (ViewHolder) holder,resourcesTool,dependenceHandler);
    }

    @Override
    public void bindViewData(Context mContext, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler iDependenceHandler) {
        bindHolder(mContext, (ViewHolder) holder, resourcesTool, iDependenceHandler);
    }

    @Override
    public boolean onEvent(LocalEventConstants.Event event, Object extra) {
        // Every event is passed on with its extra unchanged, and the method returns false in every
        // case.
        dispatchEvent(event, extra);
        return false;
    }

    public void bindHolder(Context mContext, ViewHolder viewHolder, ResourcesToolForPlugin resourcesTool,IDependenceHandler dependenceHandler) {
        super.bindHolder(mContext, viewHolder,resourcesTool,dependenceHandler);
        // All three fields must be present before any view is touched; otherwise only the base
        // binding runs.
        if (mMusicItem != null && mMusicItem.meta != null && mMusicItem.other != null) {
            if (!StringUtils.isEmpty(mMusicItem.img)) {
                viewHolder.mIcon.setImageURI( mMusicItem.img);
            }
            // Reads meta[0] without checking the size, relying on the meta list being non-empty.
            if (!StringUtils.isEmpty(mMusicItem.meta.get(0).text)) {
                viewHolder.mTitle.setText(mMusicItem.meta.get(0).text);
            }
            if (mMusicItem.meta.size() > 1 && !StringUtils.isEmpty(mMusicItem.meta.get(1).text)) {
                // The text is read as a double with 0.00 as the fallback, then shown with two
                // decimals, so 8.5 becomes "8.50". String.format uses the default locale, so the
                // decimal separator follows the device setting.
                String scoreString = String.format("%.2f", StringUtils.toDouble(mMusicItem.meta.get(1).text, 0.00));
                viewHolder.mScore.setText(scoreString);
            }
            if (!StringUtils.isEmpty(mMusicItem.other.get("vote_count"))){
                // The raw vote_count string is put into the formatted resource string.
                viewHolder.mVoteCount.setText( mContext.getString(R.string.music_top_vote_count, mMusicItem.other.get("vote_count")));
            }
            // Status "0" shows the not-voted text and background and leaves the listener in place.
            // Statuses "1" and "2" gray the button and clear its listener. Any other value leaves
            // the button as an earlier bind left it.
            if ("0".equals(mMusicItem.other.get("vote_status"))){
                viewHolder.mVoteButton.setText(R.string.music_top_vote_no);
                viewHolder.mVoteButton.setBackgroundResource(R.drawable.player_subscribe_background_bg);
            }else if ("1".equals(mMusicItem.other.get("vote_status"))){
                viewHolder.mVoteButton.setText(R.string.music_top_vote_this);
                viewHolder.mVoteButton.setBackgroundResource(R.drawable.phone_gray_bg);
                viewHolder.mVoteButton.setOnClickListener(null);
            }else if ("2".equals(mMusicItem.other.get("vote_status"))){
                viewHolder.mVoteButton.setText(R.string.music_top_vote_other);
                viewHolder.mVoteButton.setBackgroundResource(R.drawable.phone_gray_bg);
                viewHolder.mVoteButton.setOnClickListener(null);
            }
            // The holder, item and resources tool are bundled so whatever handles MUSIC_VOTE
            // receives all three together; the EventData itself has no item.
            EventData data = new EventData(this, null);
            LocalEventConstants.CardViewEventData cardViewEventData = new LocalEventConstants.CardViewEventData();
            cardViewEventData.viewHolder = viewHolder;
            cardViewEventData.item = mMusicItem;
            cardViewEventData.resourcesTool = resourcesTool;
            viewHolder.putEventExtras(data, LocalEventConstants.Event.MUSIC_VOTE,cardViewEventData);
            viewHolder.bindClickData(viewHolder.mVoteButton, data, -1000000);

            // The rank layout gets separate click data that carries MUSIC_RANK with no extra.
            EventData rankData = new EventData(this, null);
            viewHolder.putEventExtras(rankData, LocalEventConstants.Event.MUSIC_RANK,null);
            viewHolder.bindClickData(viewHolder.mRankLayout,rankData,-1000000);
        }
    }
}
