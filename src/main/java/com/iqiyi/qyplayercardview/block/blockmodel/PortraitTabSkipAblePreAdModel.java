/*
 * Binds a skip-able pre-roll ad (a CupidAD carrying a PreAD) into a portrait-tab row that shows
 * the app icon, the app name, an optional ad badge and a button. Both bind entry points cast to
 * the nested ViewHolder and call bindAdView. That method fills the views and then attaches click
 * events whose PlayerCupidAdParams come from buildAdParams, with the click-through type deciding
 * which params each of the two clickable targets gets. No creative-load or ad-shown custom events
 * are sent from this class.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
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

public class PortraitTabSkipAblePreAdModel extends CustomADModel
{
    /**
     * The ad being shown. buildAdParams returns null while it or its creative object is null, and
     * bindAdView leaves the views untouched in that case.
     */
    private CupidAD<PreAD> cupidAd;

    @Override
    public void bindViewHolder(CustomADModel.ViewHolder holder, ICardHelper helper)
    {
        // The holder must be this class's ViewHolder, as built by newViewHolder8. Any other type
        // fails the cast.
        bindAdView((ViewHolder) holder,helper);
    }

    @Override
    public void onBindViewData(BaseViewHolder holder, IHelper helper)
    {
        bindAdView((ViewHolder) holder,(ICardHelper)helper);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin)
    {
        return newViewHolder8(view, resourcesToolForPlugin);
    }

    @Override
    public CustomADModel.ViewHolder newViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin)
    {
        return newViewHolder8(view, resourcesToolForPlugin);
    }

    @Override
    public int getModelType()
    {
        // The view type is looked up by class name once and cached in the shared static field. A
        // value of 0 marks it as unset.
        if(CardModelTypes.portraitTabSkipAblePreAdModelType == 0)
        {
            CardModelTypes.portraitTabSkipAblePreAdModelType = ViewTypeContainer.getNoneCardRowModelType("PortraitTabSkipAblePreAdModel");
        }
        return CardModelTypes.portraitTabSkipAblePreAdModelType;
    }

    @Override
    public View onCreateView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin)
    {
        // The layout is inflated without a parent, so the root's layout_* attributes are not
        // resolved against viewGroup.
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_ad_skip_able_pre_ad_model, null);
        return convertView;
    }

    public ViewHolder newViewHolder8(View view, ResourcesToolForPlugin resourcesToolForPlugin)
    {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    public void bindAdView(final ViewHolder holder, ICardHelper helper)
    {
        // The base binding runs before the ad check, so it still happens when there is no ad.
        super.bindViewHolder(holder,helper);
        if(cupidAd != null && cupidAd.getCreativeObject() != null)
        {
            // The icon is loaded without a callback, so no loading, success or failure reports are
            // sent for it.
            holder.skipIcon.setImageURI(cupidAd.getCreativeObject().getAppIcon());
            holder.skipTitle.setText(cupidAd.getCreativeObject().getAppName());
            // The badge is shown only when the creative asks for it. Otherwise GONE removes its
            // space.
            if(cupidAd.getCreativeObject().isNeedAdBadge())
            {
                holder.adTag.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.adTag.setVisibility(View.GONE);
            }
            holder.detailView.setText(cupidAd.getCreativeObject().getButtonTitle());
            if(cupidAd != null) {
                // Click events are bound only for the default and direct-download click-through
                // types. For any other type, no click events are bound here.
                if(this.cupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value())
                {
                    // In the default case, one params object without the detail page serves both
                    // the whole row (action 10013) and the button (action 10012).
                    PlayerCupidAdParams adParams = buildAdParams(false);
                    Event clickFullVideoEvent = new Event();
                    clickFullVideoEvent.action_type = 10013;
                    holder.bindEvent(holder.skipView, this, adParams, clickFullVideoEvent, null, "click_event");
                    Event clickButtonEvent = new Event();
                    clickButtonEvent.action_type = 10012;
                    holder.bindEvent(holder.detailView, this, adParams, clickButtonEvent, null, "click_event");
                }
                else if(this.cupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value())
                {
                    // For direct download, a tap on the row prefers the detail page while the
                    // button keeps the plain click-through. For example, with a non-empty detail
                    // page, the row carries that page with the webview type, and the button
                    // carries getClickThroughUrl with the ad's own click type.
                    PlayerCupidAdParams adParams = buildAdParams(true);
                    Event clickFullVideoEvent = new Event();
                    clickFullVideoEvent.action_type = 10013;
                    holder.bindEvent(holder.skipView, this, adParams, clickFullVideoEvent, null, "click_event");
                    PlayerCupidAdParams detailAdParams = buildAdParams(false);
                    Event clickButtonEvent = new Event();
                    clickButtonEvent.action_type = 10012;
                    holder.bindEvent(holder.detailView, this, detailAdParams, clickButtonEvent, null, "click_event");

                }
            }
        }
    }

    private PlayerCupidAdParams buildAdParams(boolean useDetailPage)
    {
        // Returns null when the ad or its creative is missing. bindAdView calls this only after
        // checking both, so it always gets a non-null result there.
        PlayerCupidAdParams adParams = null;
        if(this.cupidAd != null && this.cupidAd.getCreativeObject() != null) {
            adParams = new PlayerCupidAdParams();
            adParams.mAdId = this.cupidAd.getAdId();
            adParams.mDeliverType = this.cupidAd.getDeliverType();
            // A null ad click type falls back to 0.
            adParams.mCupidClickThroughType = this.cupidAd.getAdClickType() != null ? this.cupidAd.getAdClickType().value() : 0;
            String detailPage = this.cupidAd.getCreativeObject().getDetailPage();

            //需要并且有详情页时，走详情页
            if(useDetailPage && !StringUtils.isEmpty(detailPage))
            {
                adParams.mCupidClickThroughUrl = this.cupidAd.getCreativeObject().getDetailPage();
                // The detail page overrides both the URL and the click type set above. An empty
                // detail page keeps the click-through URL and the ad's own type even when
                // useDetailPage is true.
                adParams.mCupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW.value();
            }
            else
            {
                adParams.mCupidClickThroughUrl = this.cupidAd.getClickThroughUrl();
            }

            // The fields from here on are filled the same way in both branches, and the qipu id
            // reuses the ad's click-through URL.
            adParams.mCupidType = 4103;
            adParams.mCupidTunnel = this.cupidAd.getTunnel();
            adParams.mGamaCenterAdType = "ad_before_video";
            adParams.mQiXiuAdType = "xiu_ad_preroll";
            adParams.mQipuId = this.cupidAd.getClickThroughUrl();
            adParams.mAppIcon = this.cupidAd.getCreativeObject().getAppIcon();
            adParams.mAppName = this.cupidAd.getCreativeObject().getAppName();
            adParams.mPlaySource = this.cupidAd.getCreativeObject().getPlaySource();
            adParams.mDeeplink = this.cupidAd.getCreativeObject().getDeeplink();
        }

        return adParams;
    }

    public static class ViewHolder extends CustomADModel.ViewHolder
    {
        public View skipView;
        public PlayerDraweView skipIcon;
        public TextView skipTitle;
        public TextView adTag;
        public TextView detailView;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin)
        {
            super(view, resourcesToolForPlugin);
            // skipView is the inflated root itself, so the row-level click covers the whole
            // layout.
            skipView = view;
            skipIcon = (PlayerDraweView) view.findViewById(R.id.skip_pre_ad_icon);
            skipTitle = (TextView) view.findViewById(R.id.skip_pre_ad_title);
            adTag = (TextView) view.findViewById(R.id.skip_pre_ad_tag);
            detailView = (TextView) view.findViewById(R.id.skip_pre_ad_detail);
        }
    }
}
