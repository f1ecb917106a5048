/*
 * Binds a feed card that promotes a fan wall: an icon loaded from a URL, a name with one
 * highlighted span, people and post counts, and a description, each wired to a click event. Both
 * bind entry points go through bindWallCard, which runs the base binding and then fills the icon,
 * the text and the loading indicator. It then sends a show pingback and binds the clicks. The
 * pingback uses per-instance state, so each model instance reports at most once, and only while
 * the current tab is 0.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;
import com.iqiyi.qyplayercardview.util.CardUtils;

import org.teldetix.video.data.helper.PlayerDataHelper;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.listener.ImageCallback;
import org.teldetix.video.statistic.PingbackSender;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedWallModel extends AbstractFeedCardModel {
	private _B wallData;
	/**
	 * Controls the loading spinner, which is shown when true and hidden when false on each bind.
	 */
	private boolean isLoading;
	/**
	 * Set once the show pingback has gone out, so re-binding the same model never sends it again.
	 */
	private boolean pingbackSent;
	/**
	 * Selects which PlayerDataHelper instance supplies the pingback id, rseat and r values.
	 */
	private int hashCode;

	@Override
	protected void initEventData() {
	}

	@Override
	protected void initEventExtra() {
	}

	@Override
	public int getModelType() {
		return 266;
	}

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourceTool,
                        IDependenceHandler iDependenceHandler) {
		bindWallCard(context, (ViewHolder)viewHolder, resourceTool, iDependenceHandler);
	}

	@Override
	public void bindViewData(Context context, AbstractCardModel.ViewHolder viewHolder,
							 ResourcesToolForPlugin resourceTool, IDependenceHandler iDependenceHandler) {
			bindWallCard(context, (ViewHolder)viewHolder, resourceTool, iDependenceHandler);
	}

@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.player_portrait_feed_wall_model, parent, false);
		return view;
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
		return new ViewHolder(view,mResourceTool);
	}

	public void bindWallCard(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool,
							  IDependenceHandler iDependenceHandler) {
		super.bindFeedData(context, holder, resourceTool, iDependenceHandler);
		bindWallIcon(holder);
		bindWallInfo(holder);
		// The spinner visibility is reapplied on every bind, so a recycled view never keeps a
		// stale spinner state.
		holder.mLoadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		sendShowPingback();
		bindClickEvents(holder);
	}

	private void sendShowPingback() {
		// The three values are read on every call, even when the pingback is then skipped.
		String id = PlayerDataHelper.getInstance(hashCode).getId();
		String rseat = PlayerDataHelper.getInstance(hashCode).getRseat();
		String r = ""+ PlayerDataHelper.getInstance(hashCode).getR();
		if(CardUtils.getCurrentTab() == 0 && !pingbackSent){
			PingbackSender.sendShowPingback(id, rseat, r, "half_ply");
			pingbackSent = true;
		}
	}

	private void bindWallIcon(final ViewHolder holder) {
		if(wallData != null) {
			String imageUrl = wallData.img;
			// The default icon is set before the URL load starts, so the view shows a placeholder
			// and not a previous card's image.
			holder.wallIcon.setImageResource(R.drawable.player_feed_default_icon);
			holder.wallIcon.setImageURI(imageUrl, new ImageCallback() {
				@Override
				public void onFailure(int errorCode, String url) {
					DebugLog.d("PortraitFeedWallModel", "loading imageUrl failure, url = ", url);

					// The reset is posted to the main looper so that the ImageView is only touched
					// on the UI thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (holder != null && holder.wallIcon != null) {
								holder.wallIcon.setImageResource(R.drawable.player_feed_default_icon);
							}
						}
					});
				}

				@Override
				public void onSuccess(Bitmap bitmap, int width, int height, String url) {

				}
			}, false,3, false);
		}
	}

	private void bindWallInfo(ViewHolder holder) {
		if(wallData != null) {
			if(wallData.meta != null && wallData.meta.size() > 0 && wallData.meta.get(0) != null) {
				TEXT text = wallData.meta.get(0);
				// The first meta text marks its highlighted part with "<<<" and ">>>". For
				// example, "Join <<<Fans>>> now" gives start 5. Once "<<<" is removed, ">>>" is
				// found at 9, and "Join Fans now" gets the span 5 to 9, covering "Fans". The end
				// index is taken after "<<<" is removed, so it lines up with the final string.
				int start = text.text.indexOf("<<<");
				String tempStr = text.text.replace("<<<", "");
				int end = tempStr.indexOf(">>>");
				tempStr = tempStr.replace(">>>", "");

				// The name is only set when a highlight color is present. If the markers are
				// missing (start is -1), the stripped text is shown without a span.
				if(text.extra != null && !TextUtils.isEmpty(text.extra.highlight_color)) {
					SpannableString highlightSS = new SpannableString(tempStr);
					if(start >= 0 && end >= start) {
						highlightSS.setSpan(new ForegroundColorSpan(ColorUtil.parseColor(text.extra.highlight_color)),
								start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.wallName.setText(highlightSS);
				}
			}

			if(wallData.other != null) {
				Context context = holder.feedCountText.getContext();
				String countStr = wallData.other.get("wallUserCount");
				// A missing or empty count is formatted as the integer 0, otherwise the raw string
				// is inserted into the format.
				String peopleCountText = context.getString(R.string.player_pp_wall_user_count_format,
						(TextUtils.isEmpty(countStr)) ? 0 : countStr);
				holder.peopleCountText.setText(peopleCountText);

				countStr = wallData.other.get("totalCount");
				String feedCountText = context.getString(R.string.player_pp_feed_count_format,
						TextUtils.isEmpty(countStr) ? 0 : countStr);
				holder.feedCountText.setText(feedCountText);

				holder.wallDescText.setText(wallData.other.get("wallDesc"));
			}
		}
	}

	private void bindClickEvents(ViewHolder holder) {
		EventData eventData = new EventData(this, wallData);

		holder.wallIcon.setTag(CardTagKeys.CLICK_EVENT_TYPE, 35);
		holder.bindClickData(holder.wallIcon, eventData, -1000000);

		holder.wallName.setTag(CardTagKeys.CLICK_EVENT_TYPE, 36);
		holder.bindClickData(holder.wallName, eventData, -1000000);

		holder.peopleCountText.setTag(CardTagKeys.CLICK_EVENT_TYPE, 16);
		holder.bindClickData(holder.peopleCountText, eventData, -1000000);

		holder.feedCountText.setTag(CardTagKeys.CLICK_EVENT_TYPE, 16);
		holder.bindClickData(holder.feedCountText, eventData, -1000000);

		holder.wallDescText.setTag(CardTagKeys.CLICK_EVENT_TYPE, 16);
		holder.bindClickData(holder.wallDescText, eventData, -1000000);

		holder.enterPaopaoView.setTag(CardTagKeys.CLICK_EVENT_TYPE, 15);
		holder.bindClickData(holder.enterPaopaoView, eventData, -1000000);
	}

	/**
	 * Caches the wall card's views by id, and only the enclosing model reads them.
	 */
	public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {
		private PlayerDraweView wallIcon;
		private TextView wallName;
		private TextView peopleCountText;
		private TextView feedCountText;
		private TextView wallDescText;
		private ImageView enterPaopaoView;
		private CircleLoadingView mLoadingView;

		public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
			super(view, resourceTool);
			wallIcon = (PlayerDraweView) view.findViewById(R.id.feed_wall_icon);
			wallName = (TextView) view.findViewById(R.id.feed_wall_name);
			peopleCountText = (TextView) view.findViewById(R.id.qz_people_count);
			feedCountText = (TextView) view.findViewById(R.id.qz_feed_count);
			wallDescText = (TextView) view.findViewById(R.id.qz_wall_description);
			enterPaopaoView = (ImageView) view.findViewById(R.id.enterPaoPao);
			mLoadingView = (CircleLoadingView) view.findViewById(R.id.loading);
		}
	}
}
