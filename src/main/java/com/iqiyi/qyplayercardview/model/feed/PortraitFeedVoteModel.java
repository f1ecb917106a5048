/*
 * Renders a feed vote option card in one of two states. Before voting it shows only the option
 * text as a clickable label. After voting it shows the text, this option's count and a progress
 * bar filled by the option's share of all participants. Both bind entry points cast the holder to
 * the nested ViewHolder and go through bindVoteCard, which runs the base feed binding, then the
 * state switch, then the click wiring, all reading the vote item, the pk item and the flags held
 * in fields.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedVoteModel extends AbstractFeedCardModel {
    /**
     * Chooses the layout at bind time: false shows the plain option label, true shows the progress
     * bar, count and text.
     */
    private boolean hasVoted;
	private _B voteData;
	private _B pkData;
	/**
	 * Picks the green progress drawable when true and the gray one otherwise, applied only in the
	 * voted state.
	 */
	private boolean useGreenProgress;

	@Override
	protected void initEventData() {
	}

	@Override
	protected void initEventExtra() {
	}

	@Override
	public int getModelType() {
		return 280;
	}

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder viewHolder,
                        ResourcesToolForPlugin resourceTool, IDependenceHandler iDependenceHandler) {
        // The holder must be this class's ViewHolder, as built by onCreateViewHolder, or the cast
        // fails.
        bindVoteCard(context, (ViewHolder) viewHolder, resourceTool, iDependenceHandler);
    }

	@Override
	public void bindViewData(Context context, AbstractCardModel.ViewHolder viewHolder,
							 ResourcesToolForPlugin resourceTool, IDependenceHandler iDependenceHandler) {
		bindVoteCard(context, (ViewHolder) viewHolder, resourceTool, iDependenceHandler);
	}

	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.player_portrait_feed_vote_model, parent, false);
		return view;
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
		return new ViewHolder(view,mResourceTool);
	}

	public void bindVoteCard(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool,
							  IDependenceHandler iDependenceHandler) {
		// The base binding runs first, and the vote views are set afterwards.
		super.bindFeedData(context, holder, resourceTool, iDependenceHandler);
		bindVoteState(holder);
		bindClickEvent(holder);
	}

	private void bindVoteState(ViewHolder holder) {
		// With no vote item neither branch runs, so the option views keep whatever visibility and
		// text they already had.
		if(voteData != null)
		if(!hasVoted) {
			showVoteText(holder);
		} else {
			showVoteProgress(holder);
		}
	}

	private void showVoteText(ViewHolder holder) {
		holder.noVoteText.setVisibility(View.VISIBLE);
		// A null or empty option text is shown as an empty string.
		holder.noVoteText.setText(TextUtils.isEmpty(voteData.txt)? "" : voteData.txt);
		holder.mProgressBar.setVisibility(View.GONE);
		holder.percentText.setVisibility(View.GONE);
		holder.mTvText.setVisibility(View.GONE);

	}

	private void showVoteProgress(ViewHolder holder) {
		holder.mProgressBar.setVisibility(View.VISIBLE);
		holder.percentText.setVisibility(View.VISIBLE);
		holder.mTvText.setVisibility(View.VISIBLE);

		holder.noVoteText.setVisibility(View.GONE);

		holder.mTvText.setText(TextUtils.isEmpty(voteData.txt) ? "" : voteData.txt);
		// The count text and the progress both come from the option's "showNum" entry, and the
		// total comes from the pk item's "showJoinTimes" entry; a missing or unparsable number
		// becomes 0.
		if(voteData.other != null) {
			holder.percentText.setText(TextUtils.isEmpty(voteData.other.get("showNum"))? "" : voteData.other.get("showNum"));
			int showNum = StringUtils.toInt(voteData.other.get("showNum"), 0);
			double percentNum = 0;
			if(pkData != null && pkData.other != null) {
				int totalNum = StringUtils.toInt(pkData.other.get("showJoinTimes"), 0);
				// A zero total skips the division and leaves the share at 0, so the bar stays
				// empty.
				if(totalNum != 0) {
					percentNum = showNum == 0 ? 0 : (double)showNum/totalNum;
				}
			}
			// The share is scaled to a percentage and rounded half up, for example 3 of 8 votes
			// gives 0.375, then 37.5 + 0.5, truncated to 38.
			holder.mProgressBar.setProgress((int) ((percentNum * 100) + 0.5f));
		}

		Resources resource = holder.mRootView.getResources();
		if (useGreenProgress) {
			holder.mProgressBar.setProgressDrawable(resource.getDrawable(R.drawable.player_feed_vote_option_percent_bg_green));
		} else {
			holder.mProgressBar.setProgressDrawable(resource.getDrawable(R.drawable.player_feed_vote_option_percent_bg_gray));
		}
	}

	private void bindClickEvent(ViewHolder holder) {
		EventData eventData = new EventData(this, voteData);
		// Only the unvoted label gets a click binding, tagged with event type 13 and carrying the
		// vote item.
		holder.noVoteText.setTag(CardTagKeys.CLICK_EVENT_TYPE, 13);
		holder.bindClickData(holder.noVoteText, eventData, -1000000);
	}



	/**
	 * Holds the four views that the two states switch between, looked up once by id from the
	 * inflated layout.
	 */
	static public class ViewHolder extends AbstractFeedCardModel.ViewHolder {
        public TextView noVoteText;
        public ProgressBar mProgressBar;
        public TextView mTvText;
        public TextView percentText;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            noVoteText = (TextView) view.findViewById(R.id.novoteoptions);
            mProgressBar = (ProgressBar) view.findViewById(R.id.progress_percent);
            mTvText = (TextView) view.findViewById(R.id.tv_text);
            percentText = (TextView) view.findViewById(R.id.tv_percent);
		}
	}
}
