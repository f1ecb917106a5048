/*
 * Binds a template-rendered ad into a portrait-tab row. Both holder factories build the nested
 * ViewHolder, and both bind entry points call bindAdView. That method runs the base binding, loads
 * the icon with loading and outcome reports, fills or clears the three text views, toggles the
 * feedback icon, and binds the button, row and feedback clicks. It ends by posting the ad as a
 * custom event. buildAdParams turns the ad into the PlayerCupidAdParams that the button and row
 * clicks share, and the IViewModel list hooks keep no state.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.negativefeedback.NegativeFeedbackData;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.TemplateRenderAD;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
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

/**
 * Ad row for a CupidAD with a TemplateRenderAD: icon, title, promotion text, button and a
 * feedback icon.
 */
public class PortraitTabTemplateBigPhotoModel extends CustomADModel
{
    /**
     * The ad being shown. Every view update in bindAdView is skipped while it or its creative
     * object is null.
     */
    private CupidAD<TemplateRenderAD> cupidAd;

    @Override
    public void bindViewHolder(CustomADModel.ViewHolder holder, ICardHelper helper)
    {
        // The holder must be this class's ViewHolder, as built by newViewHolder9, or the cast
        // throws ClassCastException.
        bindAdView((ViewHolder) holder,helper);
    }

    @Override
    public void onBindViewData(BaseViewHolder holder, IHelper helper)
    {
        // The framework passes a plain IHelper here, and the cast requires it to actually be an
        // ICardHelper.
        bindAdView((ViewHolder) holder,(ICardHelper)helper);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin)
    {
        return newViewHolder9(view, resourcesToolForPlugin);
    }

    @Override
    public CustomADModel.ViewHolder newViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin)
    {
        return newViewHolder9(view, resourcesToolForPlugin);
    }

    @Override
    public View onCreateView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin)
    {
        // The layout is inflated without a parent, so the root's layout_* attributes are not
        // resolved against viewGroup and the view comes back unattached.
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_ad_template_big_photo_model, null);
        return convertView;
    }

    public ViewHolder newViewHolder9(View view, ResourcesToolForPlugin resourcesToolForPlugin)
    {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    public void bindAdView(final ViewHolder holder, ICardHelper helper)
    {
        // The base binding runs first and also runs when there is no ad, before any ad-specific
        // view is touched.
        super.bindViewHolder(holder,helper);
        if(this.cupidAd != null)
        {
            TemplateRenderAD creativeObject = this.cupidAd.getCreativeObject();
            if(creativeObject != null)
            {
                // The icon is made visible and loaded only for a non-empty URL. An empty URL hides
                // it with GONE, so rebinding a holder for an ad without an icon does not leave the
                // previous icon on screen.
                if(!StringUtils.isEmpty(creativeObject.getIcon()))
                {
                    holder.iconImage.setVisibility(View.VISIBLE);
                    if(this.cupidAd != null)
                    {
                        // The loading report (event id 100003) is sent before setImageURI is
                        // called, so it always comes before the outcome report for this URL.
                        LocalEventConstants.CreativeEventData creativeEventData = new LocalEventConstants.CreativeEventData();
                        creativeEventData.adid = this.cupidAd.getAdId();
                        creativeEventData.url = creativeObject.getIcon();
                        creativeEventData.creativeEvent = CreativeEvent.CREATIVE_LOADING;
                        EventData eventData = EventData.obtain(holder);
                        eventData.setData(creativeEventData);
                        eventData.setCustomEventId(100003);
                        holder.sendEvent(null,eventData,null, "EVENT_CUSTOM");
                    }

                    // The callbacks read the cupidAd field when the load completes and send
                    // nothing if it is null by then. Both outcomes use event id 100002 and carry
                    // the URL the loader reports, and they differ only in creativeEvent and
                    // success.
                    holder.iconImage.setImageURI(creativeObject.getIcon(), new ImageCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap, int width, int height, String url) {
                            if(cupidAd != null)
                            {
                                LocalEventConstants.CreativeEventData creativeEventData = new LocalEventConstants.CreativeEventData();
                                creativeEventData.adid = cupidAd.getAdId();
                                creativeEventData.url = url;
                                creativeEventData.creativeEvent = CreativeEvent.CREATIVE_SUCCESS;
                                creativeEventData.success = true;
                                EventData eventData = EventData.obtain(holder);
                                eventData.setData(creativeEventData);
                                eventData.setCustomEventId(100002);
                                holder.sendEvent(null,eventData,null, "EVENT_CUSTOM");
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String url) {
                            if(cupidAd != null)
                            {
                                LocalEventConstants.CreativeEventData creativeEventData = new LocalEventConstants.CreativeEventData();
                                creativeEventData.adid = cupidAd.getAdId();
                                creativeEventData.url = url;
                                creativeEventData.creativeEvent = CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR;
                                creativeEventData.success = false;
                                EventData eventData = EventData.obtain(holder);
                                eventData.setData(creativeEventData);
                                eventData.setCustomEventId(100002);
                                holder.sendEvent(null,eventData,null, "EVENT_CUSTOM");
                            }
                        }
                    });
                }
                else
                {
                    holder.iconImage.setVisibility(View.GONE);
                }

                // Title, promotion and button text are set only when non-empty. An empty value
                // clears the view's text.
                if(!StringUtils.isEmpty(creativeObject.getTitle()))
                {
                    holder.titleView.setText(creativeObject.getTitle());
                }
                else
                {
                    holder.titleView.setText("");
                }
                if(!StringUtils.isEmpty(creativeObject.getPromotion()))
                {
                    holder.contentView.setText(creativeObject.getPromotion());
                }
                else
                {
                    holder.contentView.setText("");
                }
                if(!StringUtils.isEmpty(creativeObject.getButtonTitle()))
                {
                    holder.buttonView.setText(creativeObject.getButtonTitle());
                }
                else
                {
                    holder.buttonView.setText("");
                }

                // The feedback icon appears only when the ad has at least one feedback entry. A
                // null or empty list hides it with GONE.
                if(this.cupidAd.getFeedbackDatas() != null && this.cupidAd.getFeedbackDatas().size() > 0)
                {
                    holder.feedbackIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.feedbackIcon.setVisibility(View.GONE);
                }

                // Built after the null checks above, so the params object is non-null. The same
                // object is shared by the button (action 10005) and the row root (action 10006).
                PlayerCupidAdParams adParams = buildAdParams();
                Event clickEvent = new Event();
                clickEvent.action_type = 10005;
                holder.bindEvent(holder.buttonView,this, adParams, clickEvent, null, "click_event");
                Event clickFullVideoEvent = new Event();
                clickFullVideoEvent.action_type = 10006;
                holder.bindEvent(holder.mRootView,this, adParams, clickFullVideoEvent, null, "click_event");

                Event clickFeedbackEvent =new Event();
                // Feedback clicks carry a NegativeFeedbackData that wraps this ad, with source
                // type 24 and the play_ad card name, instead of the click params.
                NegativeFeedbackData negativeFeedbackData = new NegativeFeedbackData();
                negativeFeedbackData.cupidAd = cupidAd;
                negativeFeedbackData.sourceType = 24;
                negativeFeedbackData.cardInternalName = CardV3InternalName.play_ad.toString();
                clickFeedbackEvent.action_type = 10014;
                holder.bindEvent(holder.feedbackIcon,this,negativeFeedbackData,clickFeedbackEvent,null,"click_event");

                // This is sent last, on every bind that reaches this point, so rebinding the row
                // reports the ad again.
                sendAdEvent(holder);
            }
        }
    }

    /**
     * Copies click and app fields from the ad and its creative into a new params object, and
     * returns null when either one is missing. The click-through URL always stays the ad's own
     * URL, and the detail page is passed separately in mDetailPage rather than replacing that URL.
     */
    private PlayerCupidAdParams buildAdParams()
    {
        PlayerCupidAdParams adParams = null;
        if(this.cupidAd != null && this.cupidAd.getCreativeObject() != null) {
            TemplateRenderAD bigPhotoCreativeObject = this.cupidAd.getCreativeObject();
            adParams = new PlayerCupidAdParams();
            adParams.mAdId = this.cupidAd.getAdId();
            // A null ad click type becomes 0.
            adParams.mCupidClickThroughType = this.cupidAd.getAdClickType() != null ? this.cupidAd.getAdClickType().value() : 0;
            adParams.mCupidClickThroughUrl = this.cupidAd.getClickThroughUrl();
            adParams.mCupidType = 4102;
            adParams.mCupidTunnel = this.cupidAd.getTunnel();
            adParams.mGamaCenterAdType = "mixad";
            adParams.mAppIcon = bigPhotoCreativeObject.getAppIcon();
            adParams.mAppName = bigPhotoCreativeObject.getAppName();
            // The half-screen flag, qipu id, detail page and play source all come from the
            // creative, not from the ad.
            adParams.mIsShowHalf = bigPhotoCreativeObject.isShowHalf();
            adParams.mQipuId = bigPhotoCreativeObject.getQipuid();
            adParams.mDetailPage = bigPhotoCreativeObject.getDetailPage();
            adParams.mPlaySource = bigPhotoCreativeObject.getPlaySource();
        }

        return adParams;
    }

    @Override
    public int getModelType() {
        // The view type is looked up by class name once and cached in the shared static field. A
        // value of 0 marks it as unset, so only the first call performs the lookup.
        if(CardModelTypes.portraitTabTemplateBigPhotoModelType == 0)
        {
            CardModelTypes.portraitTabTemplateBigPhotoModelType = ViewTypeContainer.getNoneCardRowModelType("PortraitTabTemplateBigPhotoModel");
        }
        return CardModelTypes.portraitTabTemplateBigPhotoModelType;
    }

    /**
     * The IViewModel list hooks from here down hold no state. Nothing is reported as changed, the
     * neighbours are null, the setters ignore their argument and the position is always 0.
     */
    @Override
    public boolean isModelDataChanged() {
        return false;
    }

    @Override
    public void setModelDataChanged(boolean b) {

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
    public void setPreViewModel(IViewModel iViewModel) {

    }

    @Override
    public void setNextViewModel(IViewModel iViewModel) {

    }

    @Override
    public void setPosition(int i) {

    }

    @Override
    public int getPosition() {
        return 0;
    }

    /**
     * Posts the whole CupidAD under event id 100004, with no view or extra payload.
     */
    private void sendAdEvent(ViewHolder holder) {
        EventData eventData = EventData.obtain(holder);
        eventData.setData(this.cupidAd);
        eventData.setCustomEventId(100004);
        holder.sendEvent(null, eventData, null, "EVENT_CUSTOM");
    }

    /**
     * Holder for the template layout. Its fields are private, but the enclosing model reads them
     * directly.
     */
    public static class ViewHolder extends CustomADModel.ViewHolder
    {
        private PlayerDraweView iconImage;
        private TextView titleView;
        private TextView contentView;
        private TextView buttonView;
        private View feedbackIcon;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin)
        {
            super(view, resourcesToolForPlugin);

            // With a null view the lookups are skipped and all five fields stay null. An id
            // missing from the layout likewise leaves its field null.
            if(view != null)
            {
                iconImage = (PlayerDraweView) view.findViewById(R.id.portrait_ad_icon);
                titleView = (TextView) view.findViewById(R.id.portrait_ad_title);
                contentView = (TextView) view.findViewById(R.id.portrait_ad_content);
                buttonView = (TextView) view.findViewById(R.id.portrait_ad_button);
                feedbackIcon = view.findViewById(R.id.feedback_icon);
            }
        }
    }
}
