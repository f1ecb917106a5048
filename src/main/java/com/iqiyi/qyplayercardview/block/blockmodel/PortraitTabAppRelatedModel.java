/*
 * Binds an app-promotion ad row in a portrait tab. bindAdView is reached through either bind entry
 * point and fills the icon, title, description and feedback icon from the ad's creative object. It
 * also reports icon loading as custom events and wires three click events. The download button's
 * label comes from updateDownloadButton, which combines the downloadStatus field with whether the
 * ad's package is installed. The same buildAppStoreParams result backs both button clicks and
 * whole-row clicks. The last bound download TextView is kept in a field, so updateDownloadButton
 * can only relabel a button after a bind has run.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants.CreativeEventData;
import com.iqiyi.qyplayercardview.negativefeedback.NegativeFeedbackData;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidCreativeObject;
import com.norvabex.cupid.constant.CreativeEvent;

import org.teldetix.video.constants.AudioLanguageMap;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.listener.ImageCallback;
import org.teldetix.video.mode.PlayerModeContext;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;
import org.velreren.android.coreplayer.utils.PlayerClientUtils;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IHelper;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.UIUtils;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitTabAppRelatedModel extends CustomADModel {
    /**
     * Ad being shown; every bind step is skipped while it or its creative object is null, and the
     * image callbacks re-read it when they fire rather than capturing it.
     */
    private CupidAD<CupidCreativeObject> ad;
    private Bitmap defaultBitmap;
    /**
     * Cached height of the default icon bitmap, with zero meaning not yet measured; the bitmap
     * field is recycled right after measuring and only serves as a non-null marker.
     */
    private int defaultBitmapHeight;
    /**
     * Chooses the download button label in updateDownloadButton: 0 download, 1 downloading, 2 or 3
     * install; any other value leaves the current text unchanged.
     */
    private int downloadStatus;
    /**
     * String form of the creative's qipu id, refreshed by queryDownloadStatus on each bind.
     */
    private String qipuIdString;
    /**
     * Download TextView of the most recently bound holder, so updateDownloadButton can relabel it
     * outside a bind.
     */
    private TextView downloadButton;

    /**
     * Looks up the row's child views once per inflated view so binds don't repeat findViewById.
     */
    public static class ViewHolder extends CustomADModel.ViewHolder {
        private PlayerDraweView adImage;
        private TextView descText;
        private TextView downloadText;
        private View feedbackIcon;
        private TextView titleText;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            this.adImage = (PlayerDraweView) itemView.findViewById(R.id.phoneAdAvator);
            this.downloadText = (TextView) itemView.findViewById(R.id.phoneAdapterDownload);
            this.titleText = (TextView) itemView.findViewById(R.id.phoneAdAdapterListedTitle);
            this.descText = (TextView) itemView.findViewById(R.id.phoneAdAdapterListedDescInfo);
            this.feedbackIcon = itemView.findViewById(R.id.feedback_icon);
        }
    }

    @Override
    public void bindViewHolder(CustomADModel.ViewHolder holder, ICardHelper helper) {
        // Both bind entry points cast to this model's ViewHolder, so holders must come from
        // createAppRelatedViewHolder; any other holder type throws ClassCastException.
        bindAdView((ViewHolder) holder, helper);
    }

    @Override
    public void onBindViewData(BaseViewHolder holder, IHelper helper) {
        bindAdView((ViewHolder) holder, (ICardHelper) helper);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(View v, ResourcesToolForPlugin resourceTool) {
        return createAppRelatedViewHolder(v, resourceTool);
    }

    @Override
    public CustomADModel.ViewHolder newViewHolder(View v, ResourcesToolForPlugin resourceTool) {
        return createAppRelatedViewHolder(v, resourceTool);
    }

    @Override
    public int getModelType() {
        // The view type is registered once under this class name and cached in a shared static,
        // where zero means not yet registered; later calls return the cached value.
        if (CardModelTypes.appRelatedModelType == 0) {
            CardModelTypes.appRelatedModelType = ViewTypeContainer.getNoneCardRowModelType("PortraitTabAppRelatedModel");
        }
        return CardModelTypes.appRelatedModelType;
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        // With a null parent, the layout_ attributes on the XML root are not applied at inflation.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_ad_related_app_model, null);
    }

    public PortraitTabAppRelatedModel.ViewHolder createAppRelatedViewHolder(View v, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(v, resourceTool);
    }

    public void bindAdView(ViewHolder holder, ICardHelper helper) {
        // The base class binds first, then the ad-specific views are filled.
        super.bindViewHolder(holder, helper);
        if (this.ad != null && this.ad.getCreativeObject() != null) {
            CupidCreativeObject creativeObject = this.ad.getCreativeObject();
            // Type and category are both forced to 13 before buildAppStoreParams reads them
            // further down, so the click parameters carry that value.
            this.ad.setType(13);
            this.ad.setAdCategory(13);
            // Measure the default icon height once.
            if (this.defaultBitmapHeight == 0 && this.defaultBitmap == null) {
                this.defaultBitmap = UIUtils.resource2Bitmap(PlayerModeContext.appContext, R.drawable.player_portrait_ad_phone_qy_ad_default);
                this.defaultBitmapHeight = this.defaultBitmap.getHeight();
                // Only the height is kept; because the bitmap stays non-null after recycling, the
                // check above fails on later binds even if the measured height was 0.
                this.defaultBitmap.recycle();
            }
            // Icon loading starts only for a non-empty URL; otherwise a recycled holder's image
            // view keeps whatever it showed before.
            if (!StringUtils.isEmpty(creativeObject.getIconUrl())) {
                if (this.ad != null) {
                    // The loading event (custom id 100003) is sent before the request, so it
                    // precedes the success or failure report.
                    CreativeEventData data1 = new CreativeEventData();
                    data1.adid = this.ad.getAdId();
                    data1.url = creativeObject.getIconUrl();
                    data1.creativeEvent = CreativeEvent.CREATIVE_LOADING;
                    EventData eventData1 = EventData.obtain(holder);
                    eventData1.setData(data1);
                    eventData1.setCustomEventId(100003);
                    holder.sendEvent(null, eventData1, null, "EVENT_CUSTOM");
                }
                // Both outcomes go out under custom id 100002, told apart by creativeEvent and the
                // success flag.
                holder.adImage.setImageURI(creativeObject.getIconUrl(), new ImageCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap, int width, int height, String url) {
                        if (PortraitTabAppRelatedModel.this.ad != null) {
                            CreativeEventData data = new CreativeEventData();
                            data.adid = PortraitTabAppRelatedModel.this.ad.getAdId();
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
                        if (PortraitTabAppRelatedModel.this.ad != null) {
                            CreativeEventData data = new CreativeEventData();
                            data.adid = PortraitTabAppRelatedModel.this.ad.getAdId();
                            data.url = url;
                            data.creativeEvent = CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR;
                            data.success = false;
                            EventData eventData = EventData.obtain(holder);
                            eventData.setData(data);
                            eventData.setCustomEventId(100002);
                            holder.sendEvent(null, eventData, null, "EVENT_CUSTOM");
                        }
                    }
                }, false, 5, false);
            }
            // Stored before updateDownloadButton runs below, so the label is applied to this
            // holder's button.
            this.downloadButton = holder.downloadText;
            holder.downloadText.setClickable(true);
            if (!StringUtils.isEmpty(creativeObject.getName())) {
                holder.titleText.setText(creativeObject.getName());
            }
            if (!StringUtils.isEmpty(creativeObject.getDescription())) {
                holder.descText.setText(StringUtils.getNumString(creativeObject.getDescription(), 12));
            }
            // The feedback icon shows only when the ad carries at least one feedback entry; a null
            // or empty list hides it.
            if (this.ad.getFeedbackDatas() == null || this.ad.getFeedbackDatas().size() <= 0) {
                holder.feedbackIcon.setVisibility(View.GONE);
            } else {
                holder.feedbackIcon.setVisibility(View.VISIBLE);
            }
            // queryDownloadStatus and the label update run before the click events are bound, and
            // buildAppStoreParams runs after type and category were set above.
            queryDownloadStatus(this.ad);
            updateDownloadButton(creativeObject);
            // One parameter object is bound to both the download button and the row root, and only
            // the action types 10002 and 10010 differ between them.
            CupidToAppStoreParams appStoreParams = buildAppStoreParams(this.ad);
            Event downloadBtnEvent = new Event();
            downloadBtnEvent.action_type = 10002;
            holder.bindEvent(holder.downloadText, this, appStoreParams, downloadBtnEvent, null, "click_event");
            Event layoutEvent = new Event();
            layoutEvent.action_type = 10010;
            holder.bindEvent(holder.mRootView, this, appStoreParams, layoutEvent, null, "click_event");
            Event feedbackEvent = new Event();
            feedbackEvent.action_type = 10014;
            // Feedback clicks carry the ad itself with source type 13 and the play_ad card name
            // instead of app store parameters.
            NegativeFeedbackData negativeFeedbackData = new NegativeFeedbackData();
            negativeFeedbackData.ad = this.ad;
            negativeFeedbackData.sourceType = 13;
            negativeFeedbackData.sourceName = CardV3InternalName.play_ad.toString();
            holder.bindEvent(holder.feedbackIcon, this, negativeFeedbackData, feedbackEvent, null, "click_event");
            // Sent last, once every click event is bound.
            sendAdEvent(holder);
        }
    }

    /**
     * Records the qipu id and calls PlayerClientUtils.doWithAppstore with 2, passing the qipu id
     * and tunnel only when they are non-empty and null otherwise; it does nothing when the
     * creative object is null.
     */
    private void queryDownloadStatus(CupidAD<CupidCreativeObject> cupidAD) {
        CupidCreativeObject creativeObject = cupidAD.getCreativeObject();
        if (creativeObject != null) {
            this.qipuIdString = String.valueOf(creativeObject.getQipuId());
            Context context = PlayerModeContext.appContext;
            String packageName = context.getPackageName();
            if (packageName.equals(ApkInfoUtil.PPS_PACKAGE_NAME) || !packageName.equals(ApkInfoUtil.QIYI_PACKAGE_NAME)) {
            }
            PlayerClientUtils.doWithAppstore(2, context, !StringUtils.isEmpty(creativeObject.getQipuId()) ? creativeObject.getQipuId() : null, null, !StringUtils.isEmpty(cupidAD.getTunnel()) ? cupidAD.getTunnel() : null, "ad_player_tab");
        }
    }

    /**
     * Copies ad and creative fields into a new CupidToAppStoreParams; for a null ad or creative it
     * returns an unfilled params object, never null.
     */
    public CupidToAppStoreParams buildAppStoreParams(CupidAD<CupidCreativeObject> cupidAD) {
        CupidToAppStoreParams params = new CupidToAppStoreParams();
        if (!(cupidAD == null || cupidAD.getCreativeObject() == null)) {
            CupidCreativeObject creativeObject = cupidAD.getCreativeObject();
            params.adId = cupidAD.getAdId();
            params.type = cupidAD.getType();
            params._id = creativeObject.getQipuId();
            params.ad_name = creativeObject.getName();
            params.adCategory = cupidAD.getAdCategory();
            params.pack_version = creativeObject.getVersion();
            params.list_logo = creativeObject.getAppImageUrl();
            params.ad_link = cupidAD.getClickThroughUrl();
            params.pack_name = creativeObject.getPackageName();
            // app_type is parsed from text, so a value such as "abc" is caught and logged, leaves
            // app_type at its default, and the remaining fields are still filled.
            if (!StringUtils.isEmpty(creativeObject.getAppType())) {
                try {
                    params.app_type = Integer.parseInt(creativeObject.getAppType());
                } catch (Exception e) {
                    DebugLog.log("PortraitTabAppRelatedModel", e.getMessage());
                }
            }
            params.md5 = creativeObject.getMd5();
            params.recomType = creativeObject.getRecomType();
            params.tunnel = cupidAD.getTunnel();
            params.clickThroughType = cupidAD.getAdClickType();
        }
        return params;
    }

    /**
     * Does nothing until a bind has stored downloadButton. The status picks a label first, then an
     * installed package overrides it, so status 0 with the package installed ends on the
     * videoplayer_ad0cardmodel_qidong text.
     */
    public void updateDownloadButton(CupidCreativeObject obj) {
        if (this.downloadButton != null) {
            switch (this.downloadStatus) {
                case 0:
                    this.downloadButton.setText(R.string.videoplayer_ad0cardmodel_download);
                    break;
                case 1:
                    this.downloadButton.setText(R.string.videoplayer_ad0cardmodel_downloading);
                    // Status 1 replaces the button's current click listener with one that does
                    // nothing.
                    this.downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    break;
                case 2:
                case 3:
                    this.downloadButton.setText(R.string.videoplayer_ad0cardmodel_install);
                    break;
            }
            // Runs after the switch so an installed package overrides any status label; an empty
            // package name skips the installed check.
            if (!TextUtils.isEmpty(obj.getPackageName()) && AudioLanguageMap.isPackageInstalled(obj.getPackageName())) {
                this.downloadButton.setText(R.string.videoplayer_ad0cardmodel_qidong);
            }
        }
    }

    /**
     * Sends the whole ad, not a creative event, as the payload of custom event 100004.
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
