/*
 * Binds a portrait subscribe card from the `_B` item: a face image, up to three text lines, an
 * optional badge icon, a follow button and an optional reward button, and then it reports a
 * statistics pingback. Both framework bind entry points lead into bindView, which runs the
 * superclass binding first. The follow button's style and click target depend on
 * `userInfo.friendsType`, while the whole row always emits START_SOMEONE. The reward branch builds
 * an mcnt label that goes into both the reward click parameters and the pingback, so the two carry
 * the same value for one bind.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.statistics.StatisticsReporter;
import com.iqiyi.qyplayercardview.event.CardEventHost;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.listener.ImageCallback;
import org.teldetix.video.mode.PlayerModeContext;
import org.teldetix.video.playernetwork.PlayerTaskExecutor;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.model.ActiviteUserInfo;
import org.velreren.android.corejar.model.PlayerToRewardParams;
import org.velreren.android.corejar.player.PlayerEventCode;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.tool.DynamicIconResolver;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 竖屏订阅模块
 */
public class PortraitSubscribeModel extends AbstractPlayerCardModel {

    /**
     * Card item that supplies the image, meta texts, `other` map, click event and extra events;
     * bindView binds nothing of its own when it is null or has no meta entries.
     */
    public _B item;
    /**
     * Relationship info read by bindView. Its friendsType picks the follow-button state; when it
     * is null the switch is skipped, so the button keeps its earlier text and background.
     */
    private ActiviteUserInfo userInfo;

    /**
     * Adapter entry point. It casts to this model's own ViewHolder, so a holder of any other type
     * throws ClassCastException.
     */
    @Override
    public void bindHolder(Context context, AbstractPlayerCardModel.ViewHolder viewHolder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler mDependence) {
        bindView(context, (PortraitSubscribeModel.ViewHolder) viewHolder, mResourcesTool, mDependence);
    }

    /**
     * Second framework entry point, sent to the same binding as bindHolder.
     */
    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler mDependence) {
        bindView(context, (PortraitSubscribeModel.ViewHolder) holder, mResourcesTool, mDependence);
    }

    /**
     * Calls super.bindHolder directly rather than this class's override, which keeps the call from
     * looping back into bindView.
     */
    public void bindView(Context context, final PortraitSubscribeModel.ViewHolder holder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler mDependence) {
        super.bindHolder(context, holder, mResourcesTool, mDependence);
        // With no meta text there is nothing to show: views keep their earlier content and no
        // pingback is sent.
        if (item == null || item.meta == null || item.meta.size() == 0) {
            return;
        }
        // category_id parsed as an int. It is -1 when card or page is absent or the value does not
        // parse; it is later sent as c1 and passed into the reward parameters.
        int blockType = -1;
        if (item.card != null && item.card.page != null) {
            blockType = StringUtils.toInt(item.card.page.category_id, -1);
        }
        // An empty image URL leaves faceIcon as it was.
        if (!StringUtils.isEmptyStr(item.img)) {
            holder.faceIcon.setImageURI(item.img);
        }
        if (item.meta.size() > 0) {
            holder.title1.setText(item.meta.get(0).text);
        }
        // A missing second line falls back to a string resource, so text from an earlier bind is
        // replaced.
        if (item.meta.size() > 1) {
            holder.title2.setText(item.meta.get(1).text);
        } else {
            holder.title2.setText(R.string.portrait_subscribe_pindao);
        }
        // Without a third line, title3 is blanked and title2 is laid out to the left of
        // reward_layout.
        if (item.meta.size() > 2) {
            holder.title3.setText(item.meta.get(2).text);
        } else {
            holder.title3.setText("");
            adjustRewardMargin(holder.title2);
        }
        // Made visible on every bind, even when no icon URL is resolved below.
        holder.starIcon.setVisibility(View.VISIBLE);

        if (item.other != null && item.other.containsKey("icon_type")) {
            String iconString = item.other.get("icon_type");
            if (!TextUtils.isEmpty(iconString)) {
                // Turns the icon_type key into a cached URL, passing whether traditional Chinese
                // is in use; an empty result skips loading.
                String iconUrl = DynamicIconResolver.getIconCachedUrl(context, iconString, isTraditionalChinese());
                if (!TextUtils.isEmpty(iconUrl)) {
                    holder.starIcon.setVisibility(View.VISIBLE);
                    holder.starIcon.setImageURI(iconUrl, new ImageCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap, int originWidth, int originHeigh, String url) {
                            // Sizes the view to the bitmap's original pixel size. Load failures
                            // are ignored and leave the view's size unchanged.
                            resizeImage(holder.starIcon, originWidth, originHeigh);
                        }

                        @Override
                        public void onFailure(int errorCode, String s) {

                        }
                    }, false, 0, false);
                }
            }
        }
        if (holder.attentionButton != null) {
            holder.attentionButton.setVisibility(View.VISIBLE);
        }
        // Hidden when the click event's user id equals the logged-in user's id, meaning the card
        // points at the viewer.
        if (item.click_event != null && item.click_event.data != null && item.click_event.data.user_id != null && item.click_event.data.user_id.equals(PlayerPassportUtils.getUserId())) {
            holder.attentionButton.setVisibility(View.GONE);
        }else if(userInfo != null) {
            Context cttxt = PlayerModeContext.appContext;
            // friendsType values not listed here, such as 4, leave the button's text, background
            // and click binding untouched.
            switch (userInfo.friendsType) {
                // Cases 1 and 7 bind the click to the button itself with START_SOMEONE, the same
                // event the row click sends.
                case 1:
                case 7:
                    //已经订阅
                    holder.attentionButton.setBackgroundResource(R.drawable.player_subscribed_background_bg);
                    holder.attentionButton.setText("查看更新");
                    holder.attentionButton.setTextColor(cttxt.getResources().getColor(R.color.ugc_deep_black_color));
                    holder.attentionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    holder.attentionButton.setPadding(0, 0, 0, 0);
                    holder.attentionButton.setTag(new CardEventHost(userInfo, PlayerEventCode.START_SOMEONE, null));
                    EventData enterClick = new EventData(this, item);
                    holder.putEventExtras(enterClick, LocalEventConstants.Event.START_SOMEONE, item);
                    holder.bindClickData(holder.attentionButton, enterClick, -1000000);
                    break;

                // Cases 9 and 3, and the branches below, bind START_CARE to attentionLayout
                // instead of the button, and store the holder in the tag's CardEventHost.
                case 9:
                case 3:
                    //互相关注
                    holder.attentionButton.setBackgroundResource(R.drawable.player_subscribed_background_bg);
                    holder.attentionButton.setText("相互订阅");
                    holder.attentionButton.setTextColor(cttxt.getResources().getColor(R.color.ugc_deep_black_color));
                    holder.attentionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    holder.attentionButton.setPadding(0, 0, 0, 0);
                    if (holder.attentionLayout != null) {
                        EventData data = new EventData(this, item);
                        holder.putEventExtras(data, LocalEventConstants.Event.START_CARE, item);
                        CardEventHost cardEventHost = new CardEventHost(userInfo, PlayerEventCode.START_SOMEONE, null);
                        cardEventHost.viewHolder = holder;
                        holder.attentionLayout.setTag(cardEventHost);
                        holder.bindClickData(holder.attentionLayout, data, -1000001);
                    }
                    break;
                // Unlike the cases above, these add a left drawable and 11dp of horizontal
                // padding, where the others reset padding to zero.
                case 2:
                case 8:
                    //订阅
                    holder.attentionButton.setBackgroundResource(R.drawable.player_subscribe_background_bg);
                    holder.attentionButton.setText("订阅");
                    holder.attentionButton.setTextColor(cttxt.getResources().getColor(R.color.ugc_white_color));
                    Drawable drawable = PlayerModeContext.appContext.getResources().getDrawable(R.drawable.phone_subscribe_right_icon);
                    holder.attentionButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    holder.attentionButton.setPadding(UIUtils.dip2px(cttxt, 11), 0, UIUtils.dip2px(cttxt, 11), 0);
                    if (holder.attentionLayout != null) {
                        EventData data = new EventData(this, item);
                        holder.putEventExtras(data, LocalEventConstants.Event.START_CARE, item);
                        CardEventHost cardEventHost = new CardEventHost(userInfo, PlayerEventCode.START_SOMEONE, null);
                        cardEventHost.viewHolder = holder;
                        holder.attentionLayout.setTag(cardEventHost);
                        holder.bindClickData(holder.attentionLayout, data, -1000001);
                    }
                    break;
                // Same styling and binding as cases 2 and 8.
                case 0:
                    //订阅
                    holder.attentionButton.setBackgroundResource(R.drawable.player_subscribe_background_bg);
                    holder.attentionButton.setText("订阅");
                    holder.attentionButton.setTextColor(cttxt.getResources().getColor(R.color.ugc_white_color));
                    Drawable drawable2 = PlayerModeContext.appContext.getResources().getDrawable(R.drawable.phone_subscribe_right_icon);
                    holder.attentionButton.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
                    holder.attentionButton.setPadding(UIUtils.dip2px(cttxt, 11), 0, UIUtils.dip2px(cttxt, 11), 0);
                    if (holder.attentionLayout != null) {
                        EventData data = new EventData(this, item);
                        holder.putEventExtras(data, LocalEventConstants.Event.START_CARE, item);
                        CardEventHost cardEventHost = new CardEventHost(userInfo, PlayerEventCode.START_SOMEONE, null);
                        cardEventHost.viewHolder = holder;
                        holder.attentionLayout.setTag(cardEventHost);
                        holder.bindClickData(holder.attentionLayout, data, -1000001);
                    }
                    break;
            }
        }

        // The row always emits START_SOMEONE. When userInfo is null, the tag's host then carries
        // null.
        holder.rootLayout.setTag(new CardEventHost(userInfo, PlayerEventCode.START_SOMEONE, null));
        EventData enterClick = new EventData(this, item);
        holder.putEventExtras(enterClick, LocalEventConstants.Event.START_SOMEONE, item);
        holder.bindClickData(holder.rootLayout, enterClick, -1000000);

        // Statistics label for the reward button, built below. It stays empty when no branch sets
        // it, and the pingback then omits mcnt.
        String mcnt = "";

        // Reward UI appears only when extra_events holds a non-null reward_button entry.
        if(item.extra_events.containsKey("reward_button") && item.extra_events.get("reward_button") != null) {
            EVENT reward_event = item.extra_events.get("reward_button");
            holder.rewardButton.setVisibility(View.VISIBLE);
            if(!StringUtils.isEmptyStr(reward_event.txt)) {
                holder.rewardButton.setText(reward_event.txt);
            }

            // An explicit reward_text takes priority over reward_total and is shown as is, capped
            // at 4 ems; for example, text "abc" gives mcnt "rwdbtnabc".
            if(reward_event.data != null && !StringUtils.isEmpty(reward_event.data.reward_text)) {
                holder.rewardNum.setVisibility(View.VISIBLE);
                holder.rewardNum.setMaxEms(4);
                holder.rewardNum.setText(reward_event.data.reward_text);

                mcnt = "rwdbtn" + reward_event.data.reward_text;
            } else if(reward_event.data != null && !StringUtils.isEmpty(reward_event.data.reward_total)) {
                // Non-numeric totals parse to 0. Example: "0" hides the count with mcnt "rwdbtn";
                // "250" shows "250人" with mcnt "rwdbtn250人"; "1500" shows the capped string
                // resource with mcnt "rwdbtn999+人". A negative total matches no branch, so
                // visibility is unchanged and mcnt stays empty.
                int rewardNum = StringUtils.toInt(reward_event.data.reward_total, 0);
                holder.rewardNum.setMaxEms(10);
                if(rewardNum == 0) {
                    holder.rewardNum.setVisibility(View.GONE);
                    mcnt = "rwdbtn";
                } else if(rewardNum > 0 && rewardNum < 1000) {
                    holder.rewardNum.setVisibility(View.VISIBLE);
                    holder.rewardNum.setText(rewardNum + "人");
                    mcnt = "rwdbtn" + rewardNum + "人";
                } else if(rewardNum >= 1000) {
                    holder.rewardNum.setVisibility(View.VISIBLE);
                    holder.rewardNum.setText(R.string.reward_people_num_max);
                    mcnt = "rwdbtn999+人";
                }
            } else {
                holder.rewardNum.setVisibility(View.GONE);
                mcnt = "rwdbtn";
            }

            // Without event data the reward button is still shown but gets no click binding.
            if(reward_event.data != null) {
                // Default statistics block id, replaced by the event's rseat when that is
                // non-empty.
                String blockId = "halfplay_dashangbtn";
                if(reward_event.eventStatistics != null && !StringUtils.isEmptyStr(reward_event.eventStatistics.rseat)) {
                    blockId = reward_event.eventStatistics.rseat;
                }
                // Packs the target's icon, name, ids, the block id, blockType and the same mcnt
                // that the pingback sends.
                PlayerToRewardParams params = new PlayerToRewardParams(reward_event.data.icon, reward_event.data.name, reward_event.data.id, reward_event.data.aid, blockId, blockType, mcnt);
                EventData rewardEvent = new EventData(this, item);
                Bundle extraData = new Bundle();
                // The parameters are stored under the class's simple name, and the reward_btn flag
                // marks this click as coming from the reward button.
                extraData.putParcelable(PlayerToRewardParams.class.getSimpleName(), params);
                extraData.putBoolean("reward_btn", true);
                holder.bindClickData(holder.rewardButton, rewardEvent, -1000001, extraData);
            }
        } else {
            // No reward_button event, so both reward views are hidden.
            holder.rewardNum.setVisibility(View.GONE);
            holder.rewardButton.setVisibility(View.GONE);
        }
        // Sent on every bind that passes the meta check, so rebinding the same card reports again.
        sendPingback(item, blockType, mcnt);
    }

    /**
     * Left empty; all event data is built on each bind inside bindView.
     */
    @Override
    protected void initEventExtra() {

    }

    @Override
    protected void initEventData() {

    }

    @Override
    public int getModelType() {
        return 261;
    }

    /**
     * Inflated without a parent, so the layout root's own layout_ attributes are not applied from
     * XML.
     */
    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_subscribe_card_model, null);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new PortraitSubscribeModel.ViewHolder(view, resourcesToolForPlugin);
    }

    /**
     * Holds the card's child views, looked up once from the inflated layout. bindView null-checks
     * only attentionButton and attentionLayout.
     */
    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {

        public RelativeLayout rootLayout;
        public PlayerDraweView faceIcon;
        public TextView attentionButton;
        public TextView title1;
        public TextView title2;
        public TextView title3;
        public PlayerDraweView starIcon;
        /**
         * Click target for the follow states other than friendsType 1 and 7.
         */
        public FrameLayout attentionLayout;
        public TextView rewardButton;
        public TextView rewardNum;

        public ViewHolder(View rootView, ResourcesToolForPlugin mResourcesTool) {
            super(rootView, mResourcesTool);
            rootLayout = (RelativeLayout) rootView.findViewById(R.id.one_row_big_face_layout);
            faceIcon = (PlayerDraweView) rootView.findViewById(R.id.player_faceIcon);
            attentionButton = (TextView) rootView.findViewById(R.id.attentionImage);
            title1 = (TextView) rootView.findViewById(R.id.title1);
            title2 = (TextView) rootView.findViewById(R.id.title2);
            title3 = (TextView) rootView.findViewById(R.id.title3);
            starIcon = (PlayerDraweView) rootView.findViewById(R.id.starIcon);
            attentionLayout = (FrameLayout) rootView.findViewById(R.id.attentionLayout);
            rewardButton = (TextView)rootView.findViewById(R.id.reward);
            rewardNum = (TextView)rootView.findViewById(R.id.reward_num);
        }

    }

    /**
     * Reports item.card with c1 set to blockType (for example "-1" when there is no category) and
     * mcnt only when it is non-empty.
     */
    private void sendPingback(_B item, int blockType, String mcnt) {
        Bundle extraBundle = new Bundle();
        extraBundle.putString("c1", String.valueOf(blockType));
        if(!StringUtils.isEmptyStr(mcnt)) {
            extraBundle.putString("mcnt", mcnt);
        }
        StatisticsReporter.report(item.card, extraBundle);
    }

    /**
     * Writes the source bitmap's pixel size into the view's layout params at once, but applies
     * them and requests layout through PlayerTaskExecutor's executor.
     */
    private void resizeImage(final ImageView imageView, int width, int heigh) {
        final ViewGroup.LayoutParams params = imageView.getLayoutParams();
        DebugLog.d("PortraitSubscribeModel", "params , width = ", params.width, " , height = ", params.height, "; src image width = ", width, " , heigh = ", heigh);

        params.width = width;
        params.height = heigh;
        PlayerTaskExecutor.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                imageView.setLayoutParams(params);
                imageView.requestLayout();
            }
        });

    }

    /**
     * Acts only on RelativeLayout params, changing them in place: a 10px right margin and a
     * LEFT_OF rule against reward_layout. Any other params type is left alone.
     */
    private void adjustRewardMargin(TextView title) {
        ViewGroup.LayoutParams params = title.getLayoutParams();
        if(params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams nParams = (RelativeLayout.LayoutParams)params;
            nParams.rightMargin = 10;
            nParams.addRule(RelativeLayout.LEFT_OF, R.id.reward_layout);
        }

    }

    /**
     * Forwards every event through dispatchEvent and reports it as not consumed.
     */
    @Override
    public boolean handleEvent(LocalEventConstants.Event event, Object payload) {
        dispatchEvent(event, payload);
        return false;
    }
}
