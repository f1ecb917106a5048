/*
 * Binds a book-reading ad (a CupidAD carrying a ReadCreativeObject) into a portrait-tab row.
 * onCreateView inflates the layout, both holder factories wrap it in the nested ViewHolder, and
 * both bind entry points funnel into bindAdView. That method runs the base binding and reports the
 * poster load and its outcome as custom events. It then fills the text views, shows the feedback
 * icon only when feedback data exist, wires the read and negative-feedback clicks, and finally
 * posts the ad itself as a custom event. The row keeps no neighbour links or position of its own.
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
import com.iqiyi.video.qyplayersdk.cupid.data.model.ReadCreativeObject;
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
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitTabReadModel extends CustomADModel
{
    /**
     * The ad being shown. When it or its creative object is null, bindAdView does only the base
     * binding and leaves every view of this row untouched.
     */
    private CupidAD<ReadCreativeObject> cupidAd;

    @Override
    public void bindViewHolder(CustomADModel.ViewHolder holder, ICardHelper helper)
    {
        // Both bind paths cast to this class's ViewHolder, so the holder must come from
        // newViewHolder7 through onCreateViewHolder or newViewHolder. A holder of another type
        // throws ClassCastException here.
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
        // Both factories route to newViewHolder7, so the card framework path and the CustomADModel
        // path build the same holder type.
        return newViewHolder7(view, resourcesToolForPlugin);
    }

    @Override
    public CustomADModel.ViewHolder newViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin)
    {
        return newViewHolder7(view, resourcesToolForPlugin);
    }

    @Override
    public View onCreateView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin)
    {
        // The layout is inflated without a parent, so the root's layout_* attributes are not
        // resolved against viewGroup and the view comes back unattached.
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_read_model, null);
        return convertView;
    }

    public PortraitTabReadModel.ViewHolder newViewHolder7(View view, ResourcesToolForPlugin resourcesToolForPlugin)
    {
        return new PortraitTabReadModel.ViewHolder(view, resourcesToolForPlugin);
    }

    public void bindAdView(final ViewHolder holder, ICardHelper helper)
    {
        // The base binding runs first and also runs when there is no ad, so whatever CustomADModel
        // sets up is in place before the ad-specific views are filled.
        super.bindViewHolder(holder,helper);
        if(cupidAd != null && cupidAd.getCreativeObject() != null)
        {
            ReadCreativeObject creativeObject = cupidAd.getCreativeObject();
            if(!StringUtils.isEmpty(creativeObject.getPosterUrl()))
            {
                if(cupidAd != null)
                {
                    // The loading report (event id 100003) is sent before setImageURI is called,
                    // so it always comes before the success or failure report for the same URL.
                    LocalEventConstants.CreativeEventData creativeEventData = new LocalEventConstants.CreativeEventData();
                    creativeEventData.adid = cupidAd.getAdId();
                    creativeEventData.url = creativeObject.getPosterUrl();
                    creativeEventData.creativeEvent = CreativeEvent.CREATIVE_LOADING;
                    EventData eventData = EventData.obtain(holder);
                    eventData.setData(creativeEventData);
                    eventData.setCustomEventId(100003);
                    holder.sendEvent(null,eventData,null, "EVENT_CUSTOM");
                }

                // The callbacks read the cupidAd field when the load finishes, not when it starts,
                // and they report the URL the loader hands back. Both outcomes use event id 100002
                // and differ only in creativeEvent and success.
                holder.bookFace.setImageURI(creativeObject.getPosterUrl(), new ImageCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap, int width, int height, String url) {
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

                    @Override
                    public void onFailure(int errorCode, String url) {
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
                }, false, 5, false);
            }
            // Each text field is set only when it is non-empty. An empty value leaves whatever
            // text the view already holds.
            if(!StringUtils.isEmpty(creativeObject.getName()))
            {
                holder.bookTitle.setText(creativeObject.getName());
            }
            if(!StringUtils.isEmpty(creativeObject.getPromotion()))
            {
                holder.contentIntro.setText(StringUtils.getNumString(creativeObject.getPromotion(),12));
            }
            if(!StringUtils.isEmpty(creativeObject.getCategory()))
            {
                holder.categoryView.setOuterFrameType(OuterFrameTextView.Type.ROUND);
                String subText = StringUtils.getNumString(creativeObject.getCategory(), 4);
                holder.categoryView.setText(subText);
            }
            if(!StringUtils.isEmpty(creativeObject.getAuthor()))
            {
                holder.authorView.setText(creativeObject.getAuthor());
            }


            // The read button gets the round frame on every bind, whatever the ad fields contain.
            holder.readButton.setOuterFrameType(OuterFrameTextView.Type.ROUND);


            // The feedback icon appears only when the ad has at least one feedback entry. A null
            // or empty list hides it with GONE, which also removes the space it takes.
            if(this.cupidAd.getFeedbackDatas() != null && this.cupidAd.getFeedbackDatas().size() > 0)
            {
                holder.feedbackIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.feedbackIcon.setVisibility(View.GONE);
            }

            // One Event instance with action 10007 is bound to both the free-read label and the
            // row root, so tapping either one sends the same action with cupidAd as the data.
            Event clickBookEvent = new Event();
            clickBookEvent.action_type = 10007;
            holder.bindEvent(holder.freeReadView,this,cupidAd,clickBookEvent,null,"click_event");
            holder.bindEvent(holder.mRootView,this,cupidAd,clickBookEvent,null,"click_event");

            Event clickFeedbackEvent =new Event();
            clickFeedbackEvent.action_type = 10014;
            // Feedback clicks carry a NegativeFeedbackData that wraps this ad, tagged with source
            // type 19 and the play_ad card name, rather than the ad itself.
            NegativeFeedbackData negativeFeedbackData = new NegativeFeedbackData();
            negativeFeedbackData.cupidAd = cupidAd;
            negativeFeedbackData.sourceType = 19;
            negativeFeedbackData.cardInternalName = CardV3InternalName.play_ad.toString();
            clickFeedbackEvent.action_type = 10014;
            holder.bindEvent(holder.feedbackIcon,this,negativeFeedbackData,clickFeedbackEvent,null,"click_event");

            // This is sent last, after all bindings, on every bind that reaches this branch.
            // Binding the same row again reports the ad again.
            sendAdEvent(holder);
        }
    }

    @Override
    public int getModelType() {
        // The view type is looked up by class name and cached in a shared static field. A value of
        // 0 means it is not yet assigned, so the first call fills it and later calls return the
        // cached value.
        if(CardModelTypes.portraitTabReadModelType == 0)
        {
            CardModelTypes.portraitTabReadModelType = ViewTypeContainer.getNoneCardRowModelType("PortraitTabReadModel");
        }
        return CardModelTypes.portraitTabReadModelType;
    }

    /**
     * The IViewModel list hooks from here down hold no state. Data is never reported as changed,
     * the neighbours are null, the setters discard their argument and the position is always 0.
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
     * Posts the whole CupidAD under event id 100004 through the holder, with no view or extra
     * payload.
     */
    private void sendAdEvent(ViewHolder holder) {
        EventData eventData = EventData.obtain(holder);
        eventData.setData(this.cupidAd);
        eventData.setCustomEventId(100004);
        holder.sendEvent(null, eventData, null, "EVENT_CUSTOM");
    }

    /**
     * Holder for the read-ad layout. Its fields are private, but the enclosing model reads them
     * directly.
     */
    public static class ViewHolder extends CustomADModel.ViewHolder
    {
        private PlayerDraweView bookFace;
        private TextView bookTitle;
        private TextView contentIntro;
        private OuterFrameTextView readButton;
        private OuterFrameTextView categoryView;//类别
        private TextView authorView;//作者
        private TextView freeReadView;
        private View feedbackIcon;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin)
        {
            super(view, resourcesToolForPlugin);

            // Views are looked up once here. An id missing from the inflated layout leaves its
            // field null.
            bookFace = (PlayerDraweView) view.findViewById(R.id.read_book_face);
            bookTitle = (TextView) view.findViewById(R.id.book_title);
            contentIntro = (TextView) view.findViewById(R.id.content_introduce);
            readButton = (OuterFrameTextView) view.findViewById(R.id.read);
            categoryView = (OuterFrameTextView)view.findViewById(R.id.category);
            authorView = (TextView) view.findViewById(R.id.author);
            freeReadView = (TextView) view.findViewById(R.id.free_read);
            feedbackIcon = view.findViewById(R.id.feedback_icon);
        }
    }
}
