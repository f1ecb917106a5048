/*
 * Binds a full-width banner ad in a portrait tab. bindAdView is reached through either bind entry
 * point and sizes the image from the screen's short side. It loads the image while reporting
 * loading, success and failure as custom events, then toggles the ad badge and feedback icon.
 * Image clicks carry a PlayerCupidAdParams built from the ad by buildPlayerAdParams, while
 * feedback clicks carry the ad itself. Neighbour links and position are not stored.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants.CreativeEventData;
import com.iqiyi.qyplayercardview.negativefeedback.NegativeFeedbackData;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerCommonAD;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.norvabex.cupid.constant.CreativeEvent;

import com.velreren.baselib.utils.ui.DensityUtils;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.listener.ImageCallback;
import org.teldetix.video.player.ScreenSizeInfo;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IHelper;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitTabBannerModel extends CustomADModel {
    /**
     * Banner ad being shown; binding does nothing while it or its creative object is null.
     */
    private CupidAD<BannerCommonAD> ad;

    /**
     * Looks up the banner image, badge and feedback views once per inflated view.
     */
    public static class ViewHolder extends CustomADModel.ViewHolder {
        private PlayerDraweView adImage;
        private ImageView adBadgeFlag;
        private View feedbackIcon;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            this.adImage = (PlayerDraweView) itemView.findViewById(R.id.ad_banner_img);
            this.adBadgeFlag = (ImageView) itemView.findViewById(R.id.ad_banner_flag);
            this.feedbackIcon = itemView.findViewById(R.id.feedback_icon);
        }
    }

    @Override
    public void bindViewHolder(CustomADModel.ViewHolder holder, ICardHelper helper) {
        // Both bind entry points cast to this model's ViewHolder, so holders must come from
        // createBannerViewHolder; any other holder type throws ClassCastException.
        bindAdView((ViewHolder) holder, helper);
    }

    @Override
    public void onBindViewData(BaseViewHolder holder, IHelper helper) {
        bindAdView((ViewHolder) holder, (ICardHelper) helper);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(View v, ResourcesToolForPlugin resourceTool) {
        return createBannerViewHolder(v, resourceTool);
    }

    @Override
    public CustomADModel.ViewHolder newViewHolder(View v, ResourcesToolForPlugin resourceTool) {
        return createBannerViewHolder(v, resourceTool);
    }

    @Override
    public int getModelType() {
        // Registered once under this class name and cached in its own shared static, separate from
        // the app row's type.
        if (CardModelTypes.bannerModelType == 0) {
            CardModelTypes.bannerModelType = ViewTypeContainer.getNoneCardRowModelType("PortraitTabBannerModel");
        }
        return CardModelTypes.bannerModelType;
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_ad_banner_model, null);
    }

    public PortraitTabBannerModel.ViewHolder createBannerViewHolder(View v, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(v, resourceTool);
    }

    public void bindAdView(ViewHolder holder, ICardHelper helper) {
        // The base class binds first, then the banner views are filled.
        super.bindViewHolder(holder, helper);
        if (this.ad != null && this.ad.getCreativeObject() != null) {
            String adImageUrl = this.ad.getCreativeObject().getUrl();
            // Sizing, loading and the badge depend only on a non-null URL; an empty string still
            // passes this check.
            if (adImageUrl != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.adImage.getLayoutParams();
                // Example: a 1080px short side at density 3 gives 1080 - 72 = 1008px wide, and
                // integer math then gives 1008 * 132 / 702 = 189px high; the params object is
                // changed in place.
                params.width = ScreenSizeInfo.getInstance().getShortSide() - DensityUtils.dpToPx(24);
                // Banner keeps a 702:132 aspect ratio.
                params.height = params.width * 132 / 702;
                if (this.ad != null) {
                    // The loading event (custom id 100003) is sent before the request, so it
                    // precedes the outcome report.
                    CreativeEventData data1 = new CreativeEventData();
                    data1.adid = this.ad.getAdId();
                    data1.url = adImageUrl;
                    data1.creativeEvent = CreativeEvent.CREATIVE_LOADING;
                    EventData eventData1 = EventData.obtain(holder);
                    eventData1.setData(data1);
                    eventData1.setCustomEventId(100003);
                    holder.sendEvent(null, eventData1, null, "EVENT_CUSTOM");
                }
                // Both outcomes go out under custom id 100002, told apart by creativeEvent and the
                // success flag.
                holder.adImage.setImageURI(adImageUrl, new ImageCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap, int width, int height, String url) {
                        if (PortraitTabBannerModel.this.ad != null) {
                            CreativeEventData data = new CreativeEventData();
                            data.adid = PortraitTabBannerModel.this.ad.getAdId();
                            data.url = url;
                            data.creativeEvent = CreativeEvent.CREATIVE_SUCCESS;
                            data.success = true;
                            EventData eventData = EventData.obtain(holder);
                            eventData.setData(data);
                            eventData.setCustomEventId(100002);
                            holder.sendEvent(null, eventData, null, "EVENT_CUSTOM");
                        }
                    }

                    @Override
                    public void onFailure(int httpCode, String url) {
                        if (PortraitTabBannerModel.this.ad != null) {
                            CreativeEventData data = new CreativeEventData();
                            data.adid = PortraitTabBannerModel.this.ad.getAdId();
                            data.url = url;
                            data.creativeEvent = CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR;
                            data.success = false;
                            EventData eventData = EventData.obtain(holder);
                            eventData.setData(data);
                            eventData.setCustomEventId(100002);
                            holder.sendEvent(null, eventData, null, "EVENT_CUSTOM");
                        }
                    }
                });
                // The raw values 0 and 8 equal View.VISIBLE and View.GONE; the badge is only
                // updated when the URL is non-null.
                holder.adBadgeFlag.setVisibility(this.ad.getCreativeObject().isNeedAdBadge() ? 0 : 8);
            }
            // The feedback icon shows only when the ad carries at least one feedback entry; a null
            // or empty list hides it.
            if (this.ad.getFeedbackDatas() == null || this.ad.getFeedbackDatas().size() <= 0) {
                holder.feedbackIcon.setVisibility(View.GONE);
            } else {
                holder.feedbackIcon.setVisibility(View.VISIBLE);
            }
            // The impression event goes out before any click event is bound, with the ad as
            // payload.
            sendAdEvent(holder);
            // Built anew on each bind; it can't be null here, since the enclosing check already
            // requires the ad and its creative.
            PlayerCupidAdParams cupidAdParams = buildPlayerAdParams();
            Event layoutEvent = new Event();
            layoutEvent.action_type = 10004;
            holder.bindEvent(holder.adImage, this, cupidAdParams, layoutEvent, null, "click_event");
            Event feedbackEvent = new Event();
            // Banner feedback fills cupidAd, source type 15 and cardInternalName, whereas the app
            // row fills ad and sourceName.
            NegativeFeedbackData negativeFeedbackData = new NegativeFeedbackData();
            negativeFeedbackData.cupidAd = this.ad;
            negativeFeedbackData.sourceType = 15;
            negativeFeedbackData.cardInternalName = CardV3InternalName.play_ad.toString();
            feedbackEvent.action_type = 10014;
            holder.bindEvent(holder.feedbackIcon, this, negativeFeedbackData, feedbackEvent, null, "click_event");
        }
    }

    /**
     * Returns null without an ad or creative. Otherwise it fills a new object with the ad id,
     * click type, click URL and tunnel plus the banner's app fields, and sets the fixed values
     * 4101 and "mixad".
     */
    private PlayerCupidAdParams buildPlayerAdParams() {
        if (this.ad == null || this.ad.getCreativeObject() == null) {
            return null;
        }
        int i;
        BannerCommonAD adContent = this.ad.getCreativeObject();
        PlayerCupidAdParams playerAdParams = new PlayerCupidAdParams();
        playerAdParams.mAdId = this.ad.getAdId();
        // A missing click type maps to 0 rather than calling value() on null.
        if (this.ad.getAdClickType() != null) {
            i = this.ad.getAdClickType().value();
        } else {
            i = 0;
        }
        playerAdParams.mCupidClickThroughType = i;
        playerAdParams.mCupidClickThroughUrl = this.ad.getClickThroughUrl();
        playerAdParams.mCupidType = 4101;
        playerAdParams.mCupidTunnel = this.ad.getTunnel();
        playerAdParams.mGamaCenterAdType = "mixad";
        playerAdParams.mAppIcon = adContent.getAppIcon();
        playerAdParams.mAppName = adContent.getAppName();
        playerAdParams.mIsShowHalf = adContent.isShowHalf();
        // mQipuId receives the click-through URL, the same value as mCupidClickThroughUrl, and
        // mTitle repeats the app name.
        playerAdParams.mQipuId = this.ad.getClickThroughUrl();
        playerAdParams.mTitle = adContent.getAppName();
        playerAdParams.mPlaySource = adContent.getPlaySource();
        return playerAdParams;
    }

    /**
     * Sends the whole ad as the payload of custom event 100004.
     */
    private void sendAdEvent(ViewHolder holder) {
        EventData data = EventData.obtain(holder);
        data.setData(this.ad);
        data.setCustomEventId(100004);
        holder.sendEvent(null, data, null, "EVENT_CUSTOM");
    }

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
    public void setPreViewModel(IViewModel viewModel) {
    }

    @Override
    public void setNextViewModel(IViewModel viewModel) {
    }

    @Override
    public void setPosition(int position) {
    }

    @Override
    public int getPosition() {
        return 0;
    }
}
