/*
 * Renders a portrait ad card from a Cupid ad whose creative is a TemplateRenderAD. The card shows
 * an icon, text fields, an action button and an optional negative-feedback icon. Both bind entry
 * points route to bindData, which runs the base binding and then fills each view from the adData
 * creative. It also loads the icon with a callback that resizes it and reports the load result,
 * binds three click events, and finally sends an ad event. The button and root clicks share one
 * PlayerCupidAdParams built from adData, while the feedback click carries a NegativeFeedbackData.
 * The position, neighbour-model and data-changed hooks are fixed no-ops.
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
import com.iqiyi.qyplayercardview.negativefeedback.NegativeFeedbackData;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.video.qyplayersdk.cupid.data.model.TemplateRenderAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.norvabex.cupid.constant.CreativeEvent;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.listener.ImageCallback;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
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

public class PortraitTabTemplateModel extends CustomADModel
{
    /**
     * Drives every view in bindData and the click params; when it or its creative object is null,
     * bindData stops right after the base binding.
     */
    private CupidAD<TemplateRenderAD> adData;

    @Override
    public void bindViewHolder(CustomADModel.ViewHolder p0, ICardHelper cardHelper)
    {
        // Casts to this class's ViewHolder, so the holder must come from createTemplateViewHolder;
        // any other holder type fails with ClassCastException here.
        bindData((ViewHolder) p0, cardHelper);
    }

    @Override
    public void onBindViewData(BaseViewHolder baseViewHolder, IHelper iHelper)
    {
        bindData((ViewHolder) baseViewHolder, (ICardHelper) iHelper);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesTool)
    {
        // Both holder factories build the same ViewHolder type, which keeps the casts in the two
        // bind entry points valid.
        return createTemplateViewHolder(view,resourcesTool);
    }

    @Override
    public CustomADModel.ViewHolder newViewHolder(View view, ResourcesToolForPlugin resourcesTool)
    {
        return this.createTemplateViewHolder(view,resourcesTool);
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourcesTool)
    {
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied at this point.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .player_portrait_ad_template_model,null);
        return view;
    }

    public ViewHolder createTemplateViewHolder(View p0, ResourcesToolForPlugin p1) {
        ViewHolder holder = new ViewHolder(p0, p1);
        return holder;
    }

    public void bindData(final ViewHolder holder, ICardHelper helper)
    {
        // Base binding runs before the null checks, so the holder gets its common setup even when
        // there is no ad to show.
        super.bindViewHolder(holder,helper);
        if (adData == null)
            return;

        final TemplateRenderAD creativeObject = adData.getCreativeObject();
        final PlayerDraweView icon = holder.icon;
        if (creativeObject == null)
            return;

        // Load tracking uses custom event 100003 and is sent before the load starts; success and
        // failure both use 100002 and differ only in creativeEvent and the success flag.
        if (!StringUtils.isEmpty(creativeObject.getIcon())) {
            if (adData != null) {
                //加载时打点
                LocalEventConstants.CreativeEventData loadingEvent = new LocalEventConstants.CreativeEventData();
                loadingEvent.adid = adData.getAdId();
                loadingEvent.url = creativeObject.getIcon();
                loadingEvent.creativeEvent = CreativeEvent.CREATIVE_LOADING;
                EventData eventData = EventData.obtain(holder);
                eventData.setData(loadingEvent);
                eventData.setCustomEventId(100003);
                holder.sendEvent(null,eventData,null,"EVENT_CUSTOM");
            }
            // The callback captures the holder, so results are reported against the holder that
            // started the load.
            ImageCallback callback = new ImageCallback()
            {
                @Override
                public void onSuccess(Bitmap bitmap, int width, int height, String url)
                {
                    // adjustImageSize also sets the icon VISIBLE; within this class that is the
                    // only place that undoes the GONE set for an ad without an icon, so a reused
                    // holder keeps its icon hidden until a load succeeds.
                    adjustImageSize(holder.icon, width, height);
                    if (adData != null) {
                        //成功时打点
                        LocalEventConstants.CreativeEventData data = new LocalEventConstants.CreativeEventData();
                        data.adid = adData.getAdId();
                        data.url = url;
                        data.creativeEvent = CreativeEvent.CREATIVE_SUCCESS;
                        data.success = true;
                        EventData eventData = EventData.obtain(holder);
                        eventData.setData(data);
                        eventData.setCustomEventId(100002);
                        holder.sendEvent(null,eventData,null,"EVENT_CUSTOM");
                    }
                }

                @Override
                public void onFailure(int errorCode, String url)
                {
                    if (adData != null) {
                        //失败时打点
                        LocalEventConstants.CreativeEventData data = new LocalEventConstants.CreativeEventData();
                        data.adid = adData.getAdId();
                        data.url = url;
                        data.creativeEvent = CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR;
                        data.success = false;
                        EventData eventData = EventData.obtain(holder);
                        eventData.setData(data);
                        eventData.setCustomEventId(100002);
                        holder.sendEvent(null,eventData,null,"EVENT_CUSTOM");
                    }
                }
            };
            icon.setImageURI(creativeObject.getIcon(), callback, false, 10, false);
        } else {
            // No icon URL means no load and no tracking events, only a hidden icon.
            icon.setVisibility(View.GONE);
        }

        // Title, content, owner and button are cleared when the field is empty. Flag and extra
        // text are hidden instead.
        if (!StringUtils.isEmpty(creativeObject.getTitle())) {
            holder.title.setText(creativeObject.getTitle());
        } else {
            holder.title.setText("");
        }
        if (!StringUtils.isEmpty(creativeObject.getPromotion())) {
            holder.content.setText(creativeObject.getPromotion());
        } else {
            holder.content.setText("");
        }
        if (!StringUtils.isEmpty(creativeObject.getStreamline())) {
            holder.ownerText.setText(creativeObject.getStreamline());
        } else {
            holder.ownerText.setText("");
        }
        if (!StringUtils.isEmpty(creativeObject.getCategory())) {
            holder.flagText.setText(creativeObject.getCategory());
            holder.flagText.setVisibility(View.VISIBLE);
        } else {
            holder.flagText.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(creativeObject.getAddition())) {
            holder.extraText.setText(creativeObject.getAddition());
            holder.extraText.setVisibility(View.VISIBLE);
        } else {
            holder.extraText.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(creativeObject.getButtonTitle())) {
            holder.button.setText(creativeObject.getButtonTitle());
        } else {
            holder.button.setText("");
        }
        // The feedback icon shows only when the ad has at least one feedback entry; a null list
        // hides it like an empty one.
        if (adData.getFeedbackDatas() != null && adData.getFeedbackDatas().size() > 0) {
            holder.feedbackIcon.setVisibility(View.VISIBLE);
        } else {
            holder.feedbackIcon.setVisibility(View.GONE);
        }

        //点击区域事件绑定
        PlayerCupidAdParams params = this.buildPlayerParams();
        Event buttonEvent = new Event();
        buttonEvent.action_type = 10005;
        // The button and root bind separate Event objects with the same params; only action_type
        // differs between them.
        holder.bindEvent(holder.button,this,params,buttonEvent,null,"click_event");

        Event rootEvent = new Event();
        rootEvent.action_type = 10006;
        holder.bindEvent(holder.mRootView,this,params,rootEvent,null,"click_event");

        Event feedbackEvent = new Event();
        feedbackEvent.action_type = 10014;
        // Instead of player params, the feedback click carries the whole ad plus a source type and
        // the play_ad card name.
        NegativeFeedbackData negativeFeedbackData = new NegativeFeedbackData();
        negativeFeedbackData.cupidAd = adData;
        negativeFeedbackData.sourceType = 20;
        negativeFeedbackData.cardInternalName = CardV3InternalName.play_ad.toString();
        feedbackEvent.action_type = 10014;
        holder.bindEvent(holder.feedbackIcon,this,negativeFeedbackData,feedbackEvent,null,"click_event");
        //打点
        sendAdEvent(holder);
    }


    /**
     * Returns null unless both adData and its creative exist; fields come partly from the ad (id,
     * click type, URL, tunnel) and partly from the creative (app, qipu id, detail page, play
     * source).
     */
    private PlayerCupidAdParams buildPlayerParams()
    {
        PlayerCupidAdParams playerParams = null;
        if (adData != null&& adData.getCreativeObject()!=null) {
            TemplateRenderAD object = adData.getCreativeObject();
            playerParams = new PlayerCupidAdParams();
            playerParams.mAdId = adData.getAdId();
            // A missing click type falls back to 0 instead of failing.
            playerParams.mCupidClickThroughType = adData.getAdClickType() != null ? adData.getAdClickType().value() : 0;
            playerParams.mCupidClickThroughUrl = adData.getClickThroughUrl();
            playerParams.mCupidType = 0x1006;
            playerParams.mCupidTunnel = adData.getTunnel();
            playerParams.mGamaCenterAdType = "mixad";

            playerParams.mAppIcon = object.getAppIcon();
            playerParams.mAppName = object.getAppName();
            playerParams.mIsShowHalf = object.isShowHalf();
            playerParams.mQipuId = object.getQipuid();
            playerParams.mDetailPage = object.getDetailPage();
            playerParams.mPlaySource = object.getPlaySource();
        }
        return playerParams;
    }


    /**
     * Fits the image into a square whose side is dip2px(60), scaling the longer side to that size
     * and keeping the aspect ratio with integer math. If that side is 180 px, a 200x100 image
     * gives width/heigth = 2, so it becomes 180x90. A 100x200 image gives 0, which takes the
     * second branch and becomes 90x180.
     */
    private void adjustImageSize(final ImageView imageView, int width, int heigth)
    {
        final ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Integer division makes 150x100 count as landscape (150/100 = 1), the same as any width
        // at least equal to the height.
        if ((width / heigth) >= 1 && width != 0) {
            int realSpace = UIUtils.dip2px(60F);
            lp.width = realSpace;
            lp.height = (realSpace * heigth) / width;
        } else if (width / heigth < 1) {
            int realSpace = UIUtils.dip2px(60F);
            lp.width = (realSpace * width) / heigth;
            lp.height = realSpace;
        }
        imageView.setVisibility(View.VISIBLE);

        // lp was already changed in place above; setting it again and calling requestLayout on the
        // view's queue makes the view re-measure at the new size.
        imageView.post(new Runnable()
        {
            @Override
            public void run()
            {
                imageView.setLayoutParams(lp);
                imageView.requestLayout();
            }
        });
    }

    @Override
    public int getModelType()
    {
        // 0 marks the shared static view type as unassigned, so it is registered once under the
        // name PortraitTabTemplateModel and reused for every later call.
        if (CardModelTypes.portraitTabTemplateModelType == 0)
            CardModelTypes.portraitTabTemplateModelType = ViewTypeContainer.getNoneCardRowModelType("PortraitTabTemplateModel");
        return CardModelTypes.portraitTabTemplateModelType;
    }

    @Override
    public IViewModel getPreViewModel()
    {
        // This model has no linked neighbours; the setters below ignore their arguments.
        return null;
    }

    @Override
    public IViewModel getNextViewModel()
    {
        return null;
    }

    @Override
    public void setPreViewModel(IViewModel p0)
    {

    }

    @Override
    public void setNextViewModel(IViewModel p0)
    {

    }

    @Override
    public boolean isModelDataChanged()
    {
        // Never reports a data change, and the setter below discards whatever it is given.
        return false;
    }

    @Override
    public void setModelDataChanged(boolean p0)
    {

    }

    @Override
    public int getPosition() {
        // Position is fixed at 0 and setPosition stores nothing.
        return 0;
    }


    @Override
    public void setPosition(int position)
    {

    }

    private void sendAdEvent(final ViewHolder holder)
    {
        EventData eventData = EventData.obtain(holder);
        eventData.setData(adData);
        eventData.setCustomEventId(100004);
        holder.sendEvent(null,eventData,null,"EVENT_CUSTOM");
    }

    /**
     * Looks up its eight views once in the constructor; a null view leaves every field null, so
     * bindData needs a holder built from the inflated template layout.
     */
    public static class ViewHolder extends CustomADModel.ViewHolder
    {
        private PlayerDraweView icon;
        private TextView title;
        private TextView content;
        private TextView ownerText;
        private TextView flagText;
        private TextView extraText;
        private TextView button;
        private View feedbackIcon;

        public ViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin)
        {
            super(view,resourceToolForPlugin);
            if(view!=null)
            {
                icon = (PlayerDraweView)view.findViewById(R.id.portrait_ad_icon);
                title = (TextView)view.findViewById(R.id.portrait_ad_title);
                content = (TextView)view.findViewById(R.id.portrait_ad_content);
                ownerText = (TextView)view.findViewById(R.id.portrait_ad_owner_tv);
                flagText = (TextView)view.findViewById(R.id.portrait_ad_flag_tv);
                extraText = (TextView)view.findViewById(R.id.portrait_ad_extra_tv);
                button = (TextView)view.findViewById(R.id.portrait_ad_button);
                feedbackIcon = view.findViewById(R.id.feedback_icon);
            }
        }

        @Override
        public ICardVideoViewHolder getVideoHolder()
        {
            // The card has no video part, so no video holder is supplied.
            return null;
        }
    }
}
