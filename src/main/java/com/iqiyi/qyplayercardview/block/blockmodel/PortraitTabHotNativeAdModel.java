/*
 * Shows one native app ad as a card row with an icon, a title and a detail button, filled from a
 * NativeAdCreative held in adData. Both bind entry points cast the holder and funnel into
 * bindAdContent, and both create entry points funnel into createViewHolder. bindAdContent runs the
 * parent binding first, then fills the views and attaches a click event to the whole card and
 * another to the detail button. Each event carries PlayerCupidAdParams from buildAdParams. For
 * direct-download ads the two targets get different click-through URLs; for all other ads they
 * share one parameter object.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.video.qyplayersdk.cupid.data.model.NativeAdCreative;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.norvabex.cupid.constant.CupidClickThroughType;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IHelper;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitTabHotNativeAdModel extends CustomADModel {

    /**
     * Ad creative this row renders; when it is null, bindAdContent leaves the views untouched and
     * binds no click events.
     */
    private NativeAdCreative adData;

    /**
     * Entry point from the CustomADModel binding path; the cast throws ClassCastException if the
     * holder was not built by createViewHolder.
     */
    @Override
    public void bindViewHolder(CustomADModel.ViewHolder viewHolder, ICardHelper iCardHelper) {
        bindAdContent((PortraitTabHotNativeAdModel.ViewHolder) viewHolder, iCardHelper);
    }

    /**
     * Entry point from the generic view-model path, with the same cast requirement as
     * bindViewHolder.
     */
    @Override
    public void onBindViewData(BaseViewHolder viewHolder, IHelper cardHelper) {
        bindAdContent((ViewHolder) viewHolder, (ICardHelper) cardHelper);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return createViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public CustomADModel.ViewHolder newViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return createViewHolder(view, resourcesToolForPlugin);
    }

    /**
     * The row type id is registered lazily in the static CardModelTypes.hotNativeAdModelType and
     * then shared by every instance; 0 means not yet registered, so registration repeats if the
     * container ever returns 0.
     */
    @Override
    public int getModelType() {
        if (CardModelTypes.hotNativeAdModelType == 0) {
            CardModelTypes.hotNativeAdModelType = ViewTypeContainer.getNoneCardRowModelType(
                    "PortraitTabHotNativeAdModel");

        }
        return CardModelTypes.hotNativeAdModelType;
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourcesToolForPlugin) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_ad_hot_ad_model,null);
    }

    public ViewHolder createViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view,resourcesToolForPlugin);
    }

    /**
     * Calls the parent binding before the ad fields are applied, so the ad data here wins over
     * anything the parent sets on the same views.
     */
    public void bindAdContent(ViewHolder viewHolder, ICardHelper cardHelper) {
        super.bindViewHolder(viewHolder, cardHelper);
        if (adData != null) {
            viewHolder.adIcon.setImageURI(adData.appIcon);
            viewHolder.adTitle.setText(adData.appName);
            viewHolder.detailButton.setText(adData.buttonTitle);
            if (adData != null) {
                // Direct-download ads send a card tap to detailPage and a button tap to url; other
                // ads send both taps to url.
                if (adData.clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {

                    // true selects adData.detailPage as the click-through URL.
                    PlayerCupidAdParams cupidAdParams = buildAdParams(true);
                    Event event = new Event();
                    event.action_type = 10013;
                    viewHolder.bindEvent(viewHolder.clickArea, this, cupidAdParams, event, null, "click_event");

                    // false selects adData.url, so the detail button skips the detail page and
                    // uses the download address.
                    PlayerCupidAdParams cupidAdParams2 = buildAdParams(false);
                    Event event2 = new Event();
                    event2.action_type = 10012;
                    viewHolder.bindEvent(viewHolder.detailButton, this, cupidAdParams2, event2, null, "click_event");
                } else {
                    // One parameter object built with false is reused for both bindings below, so
                    // card and button carry the same url.
                    PlayerCupidAdParams cupidAdParams = buildAdParams(false);
                    Event event = new Event();
                    event.action_type = 10013;
                    viewHolder.bindEvent(viewHolder.clickArea, this, cupidAdParams, event, null, "click_event");
                    Event event2 = new Event();
                    event2.action_type = 10012;
                    viewHolder.bindEvent(viewHolder.detailButton, this, cupidAdParams, event2, null, "click_event");
                }
            }

        }


    }


    /**
     * Copies the creative's id, click type, tunnel data, app icon and name into a fresh parameter
     * object. The other ad-type fields are fixed constants, not taken from the creative. Returns
     * null only when adData is null, which bindAdContent never lets reach here.
     */
    private PlayerCupidAdParams buildAdParams(boolean isClickArea) {
        if (adData == null) {
            return null;
        }
        PlayerCupidAdParams adParams = new PlayerCupidAdParams();
        adParams.mAdId = adData.adid;
        adParams.mCupidClickThroughType = adData.clickThroughType;
        if (isClickArea) {
            adParams.mCupidClickThroughUrl = adData.detailPage;
        } else {
            adParams.mCupidClickThroughUrl = adData.url;
        }
        adParams.mCupidType = 4103;
        adParams.mCupidTunnel = adData.tunnelData;
        adParams.mGamaCenterAdType = "mixad";
        adParams.mQiXiuAdType = "xiu_ad_preroll";
        adParams.mQipuId = adData.url;
        adParams.mAppIcon = adData.appIcon;
        adParams.mAppName = adData.appName;
        // A missing playSource becomes an empty string instead of null.
        adParams.mPlaySource = StringUtils.toStr(adData.playSource, "");
        return adParams;
    }


    /**
     * Holds the views found in player_portrait_ad_hot_ad_model; the ids must exist in that layout
     * or the fields stay null and binding fails.
     */
    public static class ViewHolder extends CustomADModel.ViewHolder {

        public View clickArea;
        public PlayerDraweView adIcon;
        public TextView adTitle;
        public TextView detailButton;


        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            // The whole inflated row is the card-level click target.
            this.clickArea = rootView;
            adIcon = (PlayerDraweView) rootView.findViewById(R.id.skip_pre_ad_icon);
            adTitle = (TextView) rootView.findViewById(R.id.skip_pre_ad_title);
            detailButton = (TextView) rootView.findViewById(R.id.skip_pre_ad_detail);
        }
    }


}
