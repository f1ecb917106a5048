/*
 * Renders a portrait feed event-activity item. createView inflates the layout, and
 * onCreateViewHolder wraps it in the nested ViewHolder, which looks up the icon, the title, the
 * description and two counter views. Both bindFeedData and bindViewData route into bindView. That
 * method runs the base feed binding, then fills the views from cardData: the image URL, the first
 * two meta texts and two counts from the other map. It then attaches a root click and sends a
 * single statistics report, guarded by a flag on the card mode holder.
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
import com.iqiyi.qyplayercardview.pingback.StatisticsReporter;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 竖屏feed页 事件活动 icon_text view
 * 
 */
public class PortraitFeedEventActivityModel extends AbstractFeedCardModel 
{

	private _B cardData;


	/**
	 * Casts to this class's ViewHolder, so the holder must be the one built by onCreateViewHolder
	 * or a ClassCastException is thrown.
	 */
	@Override
	public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder holder,
			ResourcesToolForPlugin mResourceTool, org.velreren.basecore.card.channel.IDependenceHandler dependence)
    {
		bindView(context, (ViewHolder) holder, mResourceTool, dependence);
	}

	@Override
	public void bindViewData(Context context, org.velreren.basecore.card.view.AbstractCardModel.ViewHolder holder,
			ResourcesToolForPlugin mResourceTool, org.velreren.basecore.card.channel.IDependenceHandler dependence)
    {
		bindView(context, (ViewHolder) holder, mResourceTool, dependence);
	}

	@Override
	protected void initEventData() {}

	@Override
	protected void initEventExtra() {}

	/**
	 * Fixed identifier for this model; each feed model in this package returns its own distinct
	 * constant.
	 */
	@Override
	public int getModelType() 
    {
		return 311;
	}

	
	@Override
	public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) 
    {
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		int rid = R.layout.player_portrait_feed_event_activity_model;
		// Passing the parent supplies layout params from the XML root, and attachToRoot false
		// leaves adding the view to the caller.
		View root = inflater.inflate(rid, viewGroup, false);
		return root;
	}

	public void bindView(Context context, ViewHolder holder,
			ResourcesToolForPlugin mResourceTool,
			IDependenceHandler dependence) {
		// The base binding runs even when cardData is null; everything below is skipped in that
		// case.
		super.bindFeedData(context, holder, mResourceTool, dependence);
		if (cardData != null)
        {
			loadImage(holder.eventIcon, cardData);
			if ( cardData.meta != null )
            {
				// Meta entries map by position: index 0 fills the title and index 1 the
				// description. With only one entry, the description keeps whatever text the reused
				// holder already had.
				int mSize = cardData.meta.size();
				if (mSize > 0 )
                {
					TEXT text = cardData.meta.get(0);
					// A null TEXT entry shows an empty string instead of leaving the old text in
					// place.
					String checkData = "";
					if (text != null)
                    {
						checkData = text.text;
					}
					holder.mTitle.setText(checkData);
				}
				
				if (mSize > 1)
                {
					TEXT text = cardData.meta.get(1);
					String checkData = "";
					if (text != null)
                    {
						checkData = text.text;
					}
					holder.mDesc.setText(checkData);
				}
				
			}
			
			if (cardData.other != null)
            {
				String readCount = cardData.other.get("uvCount");
				String talkCount = cardData.other.get("agreeCount");
				// The readcount and talkcount string resources act as String.format patterns, with
				// the raw strings from the other map as their only argument.
				String formatRead= context.getResources().getString(R.string.readcount);
				String formatTalk= context.getResources().getString(R.string.talkcount);
				holder.readCountView.setText(String.format(formatRead, readCount));
				holder.talkCountView.setText(String.format(formatTalk, talkCount));
			}
			
			// The click is bound on every bind, so a recycled holder always points at the current
			// cardData.
			bindRootClick(holder);
			// The report is sent once per card mode holder: the flag is set right after sending,
			// so rebinding the same card does not report again.
			if (!getCardModeHolder().getPingbackCache())
            {
				StatisticsReporter.report(cardData.card,null);
				getCardModeHolder().setPingbackCache(true);
			}
		}
	}
	
	private void bindRootClick(ViewHolder holder)
    {
		if ( holder != null)
        {
			EventData eventData = new EventData(this, cardData);
			// The click type is stored as a view tag under KEY_CLICK_TYPE, and the EventData pairs
			// this model with cardData for the click handler.
			holder.mRootView.setTag(CardTagKeys.KEY_CLICK_TYPE, Integer.valueOf(32));
			holder.bindClickData(holder.mRootView,eventData,-1000000);
		}
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
		return new ViewHolder(convertView, resourceToolForPlugin);
	}

	public static class ViewHolder extends AbstractFeedCardModel.ViewHolder 
    {
		public RelativeLayout rootLayout;
		public PlayerDraweView eventIcon; 
		public TextView mTitle,mDesc;
		public TextView readCountView, talkCountView;

		public ViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) 
        {
			super(view, resourceToolForPlugin);
			rootLayout = (RelativeLayout) view.findViewById(R.id.event_root);
			eventIcon = (PlayerDraweView) view.findViewById(R.id.eventicon);
			mTitle = (TextView) view.findViewById(R.id.title);
			mDesc = (TextView) view.findViewById(R.id.desc);
			readCountView= (TextView) view.findViewById(R.id.readcount);
			talkCountView= (TextView) view.findViewById(R.id.talkcount);
		}
	}
	
	/**
	 * The URI is set only for a non-empty img, so an empty or null img leaves whatever image the
	 * reused view already shows.
	 */
	private void loadImage(PlayerDraweView draweView, _B block)
    {
		if ( draweView != null)
        {
			if ( !TextUtils.isEmpty(block.img) )
            {
					draweView.setImageURI(block.img);
			}
			
		}
	}

}
