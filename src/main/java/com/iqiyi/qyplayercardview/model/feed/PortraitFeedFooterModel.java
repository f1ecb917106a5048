/*
 * Binds the share, comment and like bar under a portrait feed post. After the base binding,
 * bindView writes the comment and like counts, or placeholder strings, from cardData.other. It
 * then resets the bar to the normal style and decides whether the actions are clickable. For cards
 * with subshow_type 5, it first unbinds all four action views and rebinds them only for allowed
 * status values; otherwise it greys the bar. Every other card always gets its clicks. The like
 * icon follows the "agree" flag in the other map.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import androidx.core.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;
import com.iqiyi.qyplayercardview.util.CardUtils;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 竖屏feed页 动态底部互动区, 行为元素
 * 
 */
public class PortraitFeedFooterModel extends AbstractFeedCardModel
{
	private _B cardData;
	
	@Override
	public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder holder,
			ResourcesToolForPlugin mResourceTool, org.velreren.basecore.card.channel.IDependenceHandler dependence)
    {
		// Casts to this class's ViewHolder, so the holder must come from onCreateViewHolder.
		bindView(context, (ViewHolder) holder, mResourceTool, dependence);
	}

	@Override
	public void bindViewData(Context context, org.velreren.basecore.card.view.AbstractCardModel.ViewHolder holder,
			ResourcesToolForPlugin mResourceTool,
			org.velreren.basecore.card.channel.IDependenceHandler dependence)
    {
		bindView(context, (ViewHolder) holder, mResourceTool, dependence);
	}

	@Override
	protected void initEventData() {}

	@Override
	protected void initEventExtra() {}

	@Override
	public int getModelType() 
	{
		// Fixed identifier for this model, distinct from the other feed models here.
		return 268;
	}
	
	@Override
	public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin)
    {
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		int rid = R.layout.player_portrait_feed_footer_model;
		View root = inflater.inflate(rid, viewGroup, false);
		return root;
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin)
    {
		return new ViewHolder(convertView, resourceToolForPlugin);
	}

	public void bindView(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence)
    {
		super.bindFeedData(context, holder, mResourceTool, dependence);
		// Without cardData.other, none of the counts, styles or clicks are updated.
		if (cardData != null && cardData.other != null)
        {
			// Parsed with a default of 0, and only a count above 0 is shown as a number. For
			// example, "12" shows 12, while "0" shows the comment prompt string.
			int commentCount = org.velreren.basecore.utils.StringUtils.toInt(cardData.other.get("commentCount"), 0);
			holder.commentsView.setText(commentCount > 0 ? String.valueOf(commentCount) : context.getString(R.string.player_pp_show_comment));
			
			int agreeCount = org.velreren.basecore.utils.StringUtils.toInt(cardData.other.get("agreeCount"), 0);
			holder.likesView.setText(agreeCount > 0 ? String.valueOf(agreeCount) : context.getString(R.string.player_pp_show_agree));
			
			// Applies the normal style first, so a recycled view that was greyed earlier is reset
			// before the branches below possibly grey it again.
			applyLikeStyle(holder, false);
			
			if (cardData.card != null && cardData.card.subshow_type == 5) 
            {
                // Clears earlier bindings, so a reused holder keeps no handlers when this card
                // ends up disabled.
                unbindClickData(holder);
				// Only the first item of card.bItems decides whether this is a feed block; if it
				// is not, the bar is greyed.
				if (cardData.card.bItems != null && CardUtils.isFeedBlock(cardData.card.bItems.get(0))) 
				{
					if (CardUtils.isOwnFeed(cardData)) 
					{
						// For the user's own feed, status 0 or 2 enables the actions. Any other
						// value, including a missing one (default -1), greys the bar.
						int status = org.velreren.basecore.utils.StringUtils.toInt(cardData.other.get("status"), -1);
						if (status == 0 || status == 2) 
                        {
							bindActionClicks(holder);
						}
                        else 
                        {
							applyLikeStyle(holder, true);
						}
					}
                    else 
                    {
						// For other users' feeds, only status 2 enables the actions.
						int status = org.velreren.basecore.utils.StringUtils.toInt(cardData.other.get("status"), -1);
						if (status == 2) {
							bindActionClicks(holder);
						}
                        else 
							applyLikeStyle(holder, true);
					}
				}
                else 
                {
					applyLikeStyle(holder, true);
				}
			}
            else 
            {
				bindActionClicks(holder);
			}
		}
	}

	/**
	 * 置灰
	 * @param holder
	 * @param diable
	 */
	private void applyLikeStyle(ViewHolder holder, boolean diable) 
    {
		// The disabled branch swaps the three compound drawables and text colours only. likeIcon
		// is not touched there, so it keeps the image set by the normal-style call bindView always
		// makes first.
		if (holder != null)
        {
			if (diable) 
            {
				holder.likesView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_feed_like_disabled, 0, 0, 0);
				holder.shareView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_feed_share_disabled, 0, 0, 0);
				holder.commentsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_feed_comments_disabled, 0, 0, 0);
				holder.likesView.setTextColor(ActivityCompat.getColor(holder.likesView.getContext(), R.color.disable_color));
				holder.shareView.setTextColor(ActivityCompat.getColor(holder.shareView.getContext(), R.color.disable_color));
				holder.commentsView.setTextColor(ActivityCompat.getColor(holder.commentsView.getContext(), R.color.disable_color));
			}
			else 
            {
				// The icon is on only when "agree" is exactly "1". The likes text drawable is
				// cleared because likeIcon, a separate ImageView, shows the like graphic.
				boolean isAgreed = "1".equals(cardData.other.get("agree"));
                holder.likeIcon.setImageResource(isAgreed ? R.drawable.player_favorite_on : R.drawable.player_feed_like);
				holder.likesView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.shareView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_feed_share, 0, 0, 0);
				holder.commentsView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.player_feed_comments, 0, 0, 0);
				holder.likesView.setTextColor(ActivityCompat.getColor(holder.likesView.getContext(), R.color.player_pp_sw_feed_textcolor));
				holder.shareView.setTextColor(ActivityCompat.getColor(holder.shareView.getContext(), R.color.player_pp_sw_feed_textcolor));
				holder.commentsView.setTextColor(ActivityCompat.getColor(holder.commentsView.getContext(), R.color.player_pp_sw_feed_textcolor));
			}
		}
	}
	
 
	/**
	 * 行为元素点击事件
	 * @param holder
	 */
	private void bindActionClicks(ViewHolder holder){
		if ( holder != null){
			// All four views share one EventData. Share passes -1000001, while comments and likes
			// pass -1000000.
			EventData eventData = new EventData(this, cardData);
			holder.shareView.setTag(CardTagKeys.KEY_CLICK_TYPE, Integer.valueOf(5));
			holder.bindClickData(holder.shareView, eventData, -1000001);
			
			holder.commentsView.setTag(CardTagKeys.KEY_CLICK_TYPE,Integer.valueOf(6));
			holder.bindClickData(holder.commentsView,eventData,-1000000);
			
			holder.likesView.setTag(CardTagKeys.KEY_CLICK_TYPE,Integer.valueOf(7));
			// The likes text and likeIcon both carry click type 7 and tag likeIcon under
			// feed_agree_animation_tag, so a tap on either one targets the same icon.
			holder.likesView.setTag(R.id.feed_agree_animation_tag,holder.likeIcon);
			holder.bindClickData(holder.likesView,eventData,-1000000);

			holder.likeIcon.setTag(CardTagKeys.KEY_CLICK_TYPE,Integer.valueOf(7));
			holder.likeIcon.setTag(R.id.feed_agree_animation_tag,holder.likeIcon);
			holder.bindClickData(holder.likeIcon,eventData,-1000000);
		}
	}
	
	/**
	 * 注销点击事件
	 * @param holder
	 */
	private void unbindClickData(ViewHolder holder){
		if ( holder != null)
        {
			// Unbinds exactly the four views that bindActionClicks binds, so the two methods stay
			// symmetric.
			holder.unBindClickData(holder.shareView);
			holder.unBindClickData(holder.commentsView);
			holder.unBindClickData(holder.likesView);
			holder.unBindClickData(holder.likeIcon);
		}
	}

	public static class ViewHolder extends AbstractFeedCardModel.ViewHolder
    {
		/**
		 * The fields are final and are resolved once in the constructor from the inflated layout's
		 * ids.
		 */
		public final TextView shareView; //文字部分
		public final TextView commentsView;
		public final TextView likesView;
		public final ImageView likeIcon; //点赞按钮图标

		public ViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) 
        {
			super(view, resourceToolForPlugin);
			shareView = (TextView) view.findViewById(R.id.feed_share);
			commentsView = (TextView) view.findViewById(R.id.feed_comments);
			likesView = (TextView) view.findViewById(R.id.feed_likes_totalCnt);
			likeIcon = (ImageView) view.findViewById(R.id.feed_likes_img);
		}
	}
}
