/*
 * Shows a two-sided pk vote inside a feed card by handing the item's pk vote data to a custom vote
 * view. Both bind entry points go through bindPkVote, which runs the base feed binding, remembers
 * the holder and, when the item carries pk vote data, stamps it with the item id before passing it
 * on.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.view.CardVotePkV2View;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedVotePkModel extends AbstractFeedCardModel {
	private _B pkData;
	/**
	 * The holder from the latest bind, replaced on every bindPkVote call.
	 */
	private ViewHolder pkHolder;

	@Override
	public int getModelType() {
		return 327;
	}

	@Override
	protected void initEventData() {
      //空实现
	}

	@Override
	protected void initEventExtra() {

	}

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler iDependenceHandler) {
            // The holder must be this class's ViewHolder from onCreateViewHolder, or the cast
            // fails.
            bindPkVote(context, (ViewHolder) viewHolder, resourceTool, iDependenceHandler);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler iDependenceHandler) {
        bindPkVote(context, (ViewHolder)viewHolder, resourceTool, iDependenceHandler);

    }

	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.card_detail_vote_pk_view, parent, false);
		return view;
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
            return new ViewHolder(view,mResourceTool);
	}

    public void bindPkVote(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool,
						   IDependenceHandler iDependenceHandler) {
		super.bindFeedData(context, holder, resourceTool, iDependenceHandler);
		pkHolder = holder;
		// Without a pk item or its vote data the vote view is left untouched.
		if(pkData != null && pkData.mPkVote != null) {
			// The item id is copied into the vote data's blockId only when it is non-empty, so an
			// empty id never overwrites an existing blockId.
			if(!TextUtils.isEmpty(pkData._id)) {
				pkData.mPkVote.blockId = pkData._id;
			}
			pkHolder.voteLayoutView.setVoteData(pkData.mPkVote);
		}
	}

	static public class ViewHolder extends AbstractFeedCardModel.ViewHolder {
		public CardVotePkV2View voteLayoutView;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            // The vote view is looked up by its resource name through the base holder helper
            // rather than by a generated id.
            voteLayoutView = (CardVotePkV2View) findViewById(view, "vote_layout_view");
        }
	}
}
