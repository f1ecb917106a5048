/*
 * Renders a native-video ad card in the portrait tab from a CupidAD whose TemplateRenderAD
 * creative supplies an app icon, an app name and a button title. The card framework inflates the
 * layout in onCreateView and wraps it in the nested ViewHolder. Both bind entry points funnel into
 * bindAdView, which runs the base binding first and then fills the views from adData. Icon loading
 * reports its progress as custom events through the holder, and a loaded icon is resized by
 * adjustIconSize. Click bindings carry parameters from buildPlayerParams, and a show event ends
 * every binding that finds a creative.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.TemplateRenderAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.norvabex.cupid.constant.CreativeEvent;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.listener.ImageCallback;
import org.teldetix.video.playernetwork.UIThread;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IHelper;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitTabNativeVideoModel extends CustomADModel {

    /**
     * Source of every value shown. When it or its creative object is null, binding stops after the
     * base-class binding, and no events or click handlers are set up.
     */
    private CupidAD<TemplateRenderAD> adData;

    /**
     * The cast assumes the holder came from buildViewHolder, which both holder factories below
     * use.
     */
    @Override
    public void bindViewHolder(CustomADModel.ViewHolder holder, ICardHelper helper) {
        bindAdView((ViewHolder)holder, helper);
    }

    /**
     * Second bind entry, used by the base card API; it routes to the same bindAdView, so both
     * paths bind identically.
     */
    @Override
    public void onBindViewData(BaseViewHolder holder, IHelper helper)
    {
        bindAdView((ViewHolder)holder, (ICardHelper) helper);
    }

    /**
     * Both holder factories, this one and newViewHolder, delegate to buildViewHolder so that the
     * casts in the bind methods hold.
     */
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
        int resourceId = R.layout.player_portrait_ad_nativevideo_model;

        // Inflated with no root, so the view is not attached here; the framework adds it to its
        // container.
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceId, null);

        return view;
    }

    public ViewHolder buildViewHolder(View view, ResourcesToolForPlugin rcTool)
    {
        return new ViewHolder( view, rcTool);
    }

    public void bindAdView(final ViewHolder holder, ICardHelper mCardHelper)
    {
        // Runs before any ad check, so the base binding happens even when adData is null.
        super.bindViewHolder(holder, mCardHelper);

        if (adData != null) {
            final TemplateRenderAD bigPhotoCreativeObject = adData.getCreativeObject();

            if (bigPhotoCreativeObject != null) {
                if (!StringUtils.isEmpty(bigPhotoCreativeObject.getAppIcon())) {
                    // Loading is reported under custom id 100003, with the ad id and icon URL,
                    // before setImageURI starts the request.
                    LocalEventConstants.CreativeEventData data = new LocalEventConstants.CreativeEventData();
                    data.adid = adData.getAdId();
                    data.url = bigPhotoCreativeObject.getAppIcon();
                    data.creativeEvent = CreativeEvent.CREATIVE_LOADING;

                    EventData e4 = new EventData<>();
                    e4.setData(data);
                    e4.setCustomEventId(100003);
                    holder.sendEvent(null, e4, null, "EVENT_CUSTOM");

                    // The callback reads adData when it fires, not when it is bound, and drops the
                    // report if the field is null by then. Success and failure share id 100002 and
                    // differ only in creativeEvent and the success flag.
                    ImageCallback callback = new ImageCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap, int width, int height, String url) {
                            // The icon view is made visible only here, after a successful load. A
                            // reused holder whose icon was hidden by an earlier bind with no URL
                            // stays hidden until this runs.
                            adjustIconSize(holder.iconView, width, height);

                            if (adData != null) {
                                LocalEventConstants.CreativeEventData data = new LocalEventConstants.CreativeEventData();
                                data.adid = adData.getAdId();
                                data.url = url;
                                data.creativeEvent = CreativeEvent.CREATIVE_SUCCESS;
                                data.success = true;

                                EventData e1 = new EventData<>();
                                e1.setData( data);
                                e1.setCustomEventId(100002);
                                holder.sendEvent(null, e1, null, "EVENT_CUSTOM");
                            }
                        }

                        @Override
                        public void onFailure(int errorType, String url) {
                            if (adData != null) {
                                LocalEventConstants.CreativeEventData data = new LocalEventConstants.CreativeEventData();
                                data.adid = adData.getAdId();
                                data.url = url;
                                data.creativeEvent = CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR;
                                data.success = false;

                                EventData e2 = new EventData<>();
                                e2.setData(data);
                                e2.setCustomEventId(100002);
                                holder.sendEvent(null, e2, null, "EVENT_CUSTOM");
                            }
                        }
                    };

                    holder.iconView.setImageURI(bigPhotoCreativeObject.getAppIcon(), callback, false, 10, false);
                } else {
                    // With no icon URL, no request is made, no loading events are sent and the
                    // view is removed from layout.
                    holder.iconView.setVisibility(View.GONE);
                }

                // Title and button text change only when the creative supplies non-empty strings;
                // otherwise they keep the layout's text or whatever an earlier bind set.
                if (!StringUtils.isEmpty(bigPhotoCreativeObject.getAppName())) {
                    holder.titleView.setText(bigPhotoCreativeObject.getAppName());
                }
                if (!StringUtils.isEmpty(bigPhotoCreativeObject.getButtonTitle())) {
                    holder.buttonView.setText(bigPhotoCreativeObject.getButtonTitle());
                }

                // Never null here, because adData and its creative were checked above.
                final PlayerCupidAdParams param = buildPlayerParams();

                // The button and the whole root are both clickable and carry the same parameters,
                // but their action types differ (10005 for the button, 10006 for the root), so
                // handlers can tell which was tapped.
                Event event1 = new Event();
                event1.action_type = 10005;
                holder.bindEvent(holder.buttonView, this, param, event1, null, "click_event");

                Event event2 = new Event();
                event2.action_type = 10006;
                holder.bindEvent(holder.mRootView, this, param, event2, null, "click_event");

                sendShowEvent(holder);
            }
        }
    }

    /**
     * Copies the ad's id, click-through and tunnel data, plus the creative's app and playback
     * fields, into a fresh PlayerCupidAdParams. It returns null when adData or its creative is
     * missing. The click-through type falls back to 0 when the ad has no click type.
     */
    private PlayerCupidAdParams buildPlayerParams()
    {
        PlayerCupidAdParams params = null;
        if (adData != null && adData.getCreativeObject() != null) {

            TemplateRenderAD bigPhotoCreativeObject = adData.getCreativeObject();

            params = new PlayerCupidAdParams();
            params.mAdId = adData.getAdId();
            params.mCupidClickThroughType = ( adData.getAdClickType() != null ) ? adData.getAdClickType().value() : 0;
            params.mCupidClickThroughUrl = adData.getClickThroughUrl();
            params.mCupidType = 4102;
            params.mCupidTunnel = adData.getTunnel();
            params.mGamaCenterAdType = "mixad";

            params.mAppIcon = bigPhotoCreativeObject.getAppIcon();
            params.mAppName = bigPhotoCreativeObject.getAppName();
            params.mIsShowHalf = bigPhotoCreativeObject.isShowHalf();
            params.mQipuId = bigPhotoCreativeObject.getQipuid();
            params.mDetailPage = bigPhotoCreativeObject.getDetailPage();
            params.mPlaySource = bigPhotoCreativeObject.getPlaySource();
        }

        return params;
    }

    // Fits the loaded icon into a 64dp box, keeping its aspect ratio.
    private void adjustIconSize(final ImageView imageView, int width, int height)
    {
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Integer division picks the branch. If dip2px(64) is 128, a 200x100 icon gives 2, so the
        // box becomes 128x64, and a 100x200 icon gives 0, so it becomes 64x128. A 150x100 icon
        // truncates to 1 and still takes the first branch.
        if (width / height >= 1 && width != 0) {
            layoutParams.width = UIUtils.dip2px(64.0f);
            layoutParams.height = UIUtils.dip2px(64.0f) * height / width;
        }
        else if(width / height < 1)
        {
            layoutParams.width = UIUtils.dip2px(64.0f) * width / height;
            layoutParams.height = UIUtils.dip2px(64.0f);
        }

        // Visibility changes immediately, while the size change is handed to UIThread below.
        imageView.setVisibility(View.VISIBLE);

        // layoutParams was already mutated above. The runnable sets it back on the view and
        // requests layout so the new size takes effect.
        UIThread.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                imageView.setLayoutParams(layoutParams);
                imageView.requestLayout();
            }
        });

    }

    /**
     * Registers the view type under this class name on the first call and stores it in the shared
     * static CardModelTypes field, where 0 means not yet assigned. Later calls reuse the cached
     * id.
     */
    @Override
    public int getModelType() {
        if (CardModelTypes.portraitTabNativeVideoModelType == 0) {
            CardModelTypes.portraitTabNativeVideoModelType = ViewTypeContainer.getNoneCardRowModelType("PortraitTabNativeVideoModel");
        }

        return CardModelTypes.portraitTabNativeVideoModelType;
    }

    /**
     * This model keeps no change flag, neighbours or position: the setters ignore their input and
     * the getters return false, null or 0.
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
     * Sends the whole adData as the payload under custom id 100004. It is called at the end of
     * bindAdView, and only after a creative was found.
     */
    private void sendShowEvent(ViewHolder holder)
    {
        EventData eventData = new EventData<>();
        eventData.setCustomEventId(100004);
        eventData.setData(adData);
        holder.sendEvent(null, eventData, null, "EVENT_CUSTOM");
    }

    /**
     * Holds the three ad views looked up in the inflated layout. When rootView is null the lookups
     * are skipped and the fields stay null.
     */
    public static class ViewHolder extends CustomADModel.ViewHolder {
        private PlayerDraweView iconView;
        private TextView titleView;
        private TextView buttonView;

        public ViewHolder(View rootView, ResourcesToolForPlugin rcTool)
        {
            super(rootView, rcTool);

            if (rootView != null) {
                iconView = (PlayerDraweView) rootView.findViewById(R.id.portrait_ad_icon);
                titleView = (TextView) rootView.findViewById(R.id.portrait_ad_title);
                buttonView = (TextView) rootView.findViewById(R.id.portrait_ad_button);
            }
        }
    }
}
