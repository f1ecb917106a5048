/*
 * Renders a portrait-tab ad card from a CupidAD whose CupidAdTemplate creative supplies a title, a
 * description and an icon, with an action button and a negative-feedback icon. As in the
 * native-video model, both bind entry points funnel into bindAdView after the base binding, and
 * the nested ViewHolder supplies the views. Icon load progress is reported as custom events, and
 * taps on the button or the card carry the raw ad. The feedback icon carries a
 * NegativeFeedbackData that wraps the ad. The show event is sent on every bind, even when adData
 * is null.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdTemplate;
import com.norvabex.cupid.constant.CreativeEvent;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.listener.ImageCallback;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IHelper;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitTabQixuModel extends CustomADModel {

    /**
     * Source of every value shown; when it is null, only the base binding and the show event run.
     */
    private CupidAD<CupidAdTemplate> adData;

    /**
     * The cast assumes the holder came from buildViewHolder, which both holder factories below
     * use.
     */
    @Override
    public void bindViewHolder(CustomADModel.ViewHolder holder, ICardHelper helper) {
        bindAdView((ViewHolder)holder, helper);
    }

    /**
     * Routes the base card API's bind call to the same bindAdView.
     */
    @Override
    public void onBindViewData(BaseViewHolder holder, IHelper helper)
    {
        bindAdView((ViewHolder)holder, (ICardHelper) helper);
    }

    @Override
    public BaseViewHolder onCreateViewHolder( View rootView, ResourcesToolForPlugin rcTool)
    {
        return buildViewHolder( rootView, rcTool);
    }

    @Override
    public CustomADModel.ViewHolder newViewHolder(View rootView, ResourcesToolForPlugin rcTool) {
        return buildViewHolder(rootView, rcTool);
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin rcTool)
    {
        int resourceId = R.layout.player_portrait_ad_ishow_model;

        // Inflated without a root, so the view is not attached to the parent here.
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceId, null);

        return view;
    }

    public ViewHolder buildViewHolder(View view, ResourcesToolForPlugin rcTool)
    {
        return new ViewHolder( view, rcTool);
    }

    public void bindAdView(final ViewHolder holder, ICardHelper mCardHelper)
    {
        super.bindViewHolder(holder, mCardHelper);

        if (adData != null) {
            final CupidAdTemplate bigPhotoCreativeObject = adData.getCreativeObject();

            if (bigPhotoCreativeObject != null) {

                // Title and description are only null-checked, so empty strings are still set,
                // unlike the emptiness checks in the native-video model.
                if (bigPhotoCreativeObject.getTitle() != null) {
                    holder.mTitle.setText(bigPhotoCreativeObject.getTitle());
                }

                if (bigPhotoCreativeObject.getDescription() != null) {
                    String shortDesc = StringUtils.getNumString(bigPhotoCreativeObject.getDescription(), 12);
                    holder.mSubTitle.setText(shortDesc);
                }

                // The icon URL is only null-checked. When it is null, no request is made, no
                // events are sent, and the icon view keeps whatever it showed before.
                if (bigPhotoCreativeObject.getIcon() != null) {

                    if (adData != null) {
                        LocalEventConstants.CreativeEventData data = new LocalEventConstants.CreativeEventData();
                        data.adid = adData.getAdId();
                        data.url = bigPhotoCreativeObject.getIcon();
                        data.creativeEvent = CreativeEvent.CREATIVE_LOADING;

                        // Loading is reported under id 100003, with the ad id and icon URL, before
                        // setImageURI starts the request.
                        EventData e4 = EventData.obtain(holder);
                        e4.setData(data);
                        e4.setCustomEventId(100003);
                        holder.sendEvent(null, e4, null, "EVENT_CUSTOM");
                    }

                    // Success and failure both report under id 100002 and differ in creativeEvent
                    // and the success flag. Unlike the native-video model, the icon is neither
                    // resized nor made visible here, and adData is read when the callback fires.
                    ImageCallback callback = new ImageCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap, int width, int height, String url) {
                                LocalEventConstants.CreativeEventData data = new LocalEventConstants.CreativeEventData();
                                data.adid = adData.getAdId();
                                data.url = url;
                                data.creativeEvent = CreativeEvent.CREATIVE_SUCCESS;
                                data.success = true;

                                EventData e1 = EventData.obtain(holder);
                                e1.setData( data);
                                e1.setCustomEventId(100002);
                                holder.sendEvent(null, e1, null, "EVENT_CUSTOM");

                        }

                        @Override
                        public void onFailure(int errorType, String url) {
                                LocalEventConstants.CreativeEventData data = new LocalEventConstants.CreativeEventData();
                                data.adid = adData.getAdId();
                                data.url = url;
                                data.creativeEvent = CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR;
                                data.success = false;

                                EventData e2 = EventData.obtain(holder);
                                e2.setData(data);
                                e2.setCustomEventId(100002);
                                holder.sendEvent(null, e2, null, "EVENT_CUSTOM");

                        }
                    };

                    holder.iconView.setImageURI(bigPhotoCreativeObject.getIcon(), callback, false, 5, false);
                }
            }

            // The feedback icon appears only when the ad carries at least one feedback entry. It
            // is hidden otherwise, so a reused holder does not keep it.
            if(adData.getFeedbackDatas() != null && adData.getFeedbackDatas().size() > 0) {
                holder.feedbackIcon.setVisibility(View.VISIBLE);
            } else {
                holder.feedbackIcon.setVisibility(View.GONE);
            }

            // A single Event with action 10011 is shared by the button and the root. Both taps
            // therefore carry the same action and adData itself, rather than built parameters.
            Event event = new Event();
            event.action_type = 10011;
            holder.bindEvent(holder.actionButton, this, adData, event, null, "click_event");

            holder.bindEvent(holder.mRootView, this, adData, event, null, "click_event");

            // Feedback taps carry a NegativeFeedbackData that wraps the ad, with source type 18
            // and the play_ad internal name.
            Event feedbackEvent = new Event();
            feedbackEvent.action_type = 10014;
            com.iqiyi.qyplayercardview.negativefeedback.NegativeFeedbackData tmpData = new com.iqiyi.qyplayercardview.negativefeedback.NegativeFeedbackData();
            tmpData.cupidAd = adData;
            tmpData.sourceType = 18;
            tmpData.cardInternalName = CardV3InternalName.play_ad.toString();
            feedbackEvent.action_type = 10014;
            holder.bindEvent(holder.feedbackIcon, this, tmpData, feedbackEvent, null, "click_event");
        }

        // This call sits outside the adData check, so the show event goes out even when the ad is
        // null, with a null payload.
        sendShowEvent(holder);
    }

    /**
     * Caches the registered view type in the shared static field on the first call, where 0 marks
     * it unassigned; later calls reuse the cached id.
     */
    @Override
    public int getModelType() {
        if (CardModelTypes.portraitTabQixuModelType == 0) {
            CardModelTypes.portraitTabQixuModelType = ViewTypeContainer.getNoneCardRowModelType("PortraitTabQixuModel");
        }

        return CardModelTypes.portraitTabQixuModelType;
    }

    /**
     * No change flag, neighbours or position are kept: the setters ignore their input and the
     * getters return fixed values.
     */
    @Override
    public void setModelDataChanged(boolean changed) {

    }

    @Override
    public boolean isModelDataChanged() {
        return false;
    }

    @Override
    public IViewModel getPreViewModel() {
        return null;
    }

    @Override
    public IViewModel getNextViewModel() {
        return null;
    }

    @Override
    public void setPreViewModel(IViewModel model) {

    }

    @Override
    public void setNextViewModel(IViewModel model) {

    }

    @Override
    public void setPosition(int position) {

    }

    @Override
    public int getPosition() {
        return 0;
    }

    /**
     * The payload is the whole adData, sent under custom id 100004 in an EventData obtained for
     * this holder.
     */
    private void sendShowEvent(ViewHolder holder)
    {
        EventData eventData = EventData.obtain(holder);
        eventData.setData(adData);
        eventData.setCustomEventId(100004);
        holder.sendEvent(null, eventData, null, "EVENT_CUSTOM");
    }

    /**
     * Looks up all five views by id from rootView, which must be non-null here because it is used
     * without a check.
     */
    public static class ViewHolder extends CustomADModel.ViewHolder {
        private TextView mTitle;
        private TextView mSubTitle;
        private TextView actionButton;
        private PlayerDraweView iconView;
        private View feedbackIcon;

        public ViewHolder(View rootView, ResourcesToolForPlugin rcTool)
        {
            super(rootView, rcTool);

            mTitle = (TextView) rootView.findViewById(R.id.ad_ishow_title);
            mSubTitle = (TextView) rootView.findViewById(R.id.ad_ishow_subtitle);
            actionButton = (TextView) rootView.findViewById(R.id.ad_ishow_act);
            iconView = (PlayerDraweView) rootView.findViewById(R.id.ad_ishow_img);
            feedbackIcon = rootView.findViewById(R.id.feedback_icon);
        }
    }
}
