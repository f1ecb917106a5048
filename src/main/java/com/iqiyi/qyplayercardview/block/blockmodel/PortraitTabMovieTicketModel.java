/*
 * Renders a movie ticket ad row from a CupidAD carrying a MovieTicketAD creative: poster, title,
 * intro, screen format, score, price and a feedback icon. Binding first normalises the creative,
 * setting its movie level from the mode bits and its type to 1, and then fills the views. Around
 * the poster load it posts custom events through the holder: one before the request and one on
 * success or failure. It then binds click events for the buy button, the whole row and the
 * feedback icon. Last, it posts one more event carrying the whole ad. The list-position and
 * linking overrides are inert stubs.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.negativefeedback.NegativeFeedbackData;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.MovieTicketAD;
import com.norvabex.cupid.constant.CreativeEvent;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.listener.ImageCallback;
import org.teldetix.video.mode.PlayerModeContext;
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

/**
 * 影票
 */
public class PortraitTabMovieTicketModel extends CustomADModel {

    /**
     * Source of every value shown; while it or its creative object is null, bindHolder only runs
     * the parent binding.
     */
    private CupidAD<MovieTicketAD> cupidAd;

    /**
     * Both bind paths cast to this class's ViewHolder, so a holder from another model throws
     * ClassCastException.
     */
    @Override
    public void bindViewHolder(CustomADModel.ViewHolder viewHolder, ICardHelper iCardHelper) {
        bindHolder((PortraitTabMovieTicketModel.ViewHolder) viewHolder, iCardHelper);
    }

    @Override
    public void onBindViewData(BaseViewHolder viewHolder, IHelper cardHelper) {
        bindHolder((ViewHolder) viewHolder, (ICardHelper) cardHelper);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return createViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public CustomADModel.ViewHolder newViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return createViewHolder(view, resourcesToolForPlugin);
    }

    @Override
    public View onCreateView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_ad_movie_item_model, null);
    }

    public ViewHolder createViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }


    /**
     * Each call writes movie level and type into the shared creative object, so repeated binds
     * overwrite them again with the same values.
     */
    public void bindHolder(ViewHolder viewHolder, ICardHelper cardHelper) {
        super.bindViewHolder(viewHolder, cardHelper);
        if (cupidAd != null) {
            MovieTicketAD creativeObj = cupidAd.getCreativeObject();
            if (creativeObj != null) {
                // The checks run in order and later matches overwrite earlier ones. Mode 1 gives
                // "1", mode 2 gives "2", mode 3 passes all three and ends as "3", and mode 0
                // leaves the level unchanged.
                int levelTwo = 1;
                int levelThree = 2;
                int ticket = 3;
                if ((creativeObj.getMode() & levelTwo) == levelTwo) {
                    creativeObj.setMovieLevel("1");
                }
                if ((creativeObj.getMode() & levelThree) == levelThree) {

                    creativeObj.setMovieLevel("2");
                }
                // Mask 3 needs both low bits, so this matches only when the two checks above have
                // also matched.
                if ((creativeObj.getMode() & ticket) == ticket) {
                    creativeObj.setMovieLevel("3");
                }

                creativeObj.setnType(1);
                //大图
                if (!StringUtils.isEmpty(creativeObj.getPosterUrl())) {

                    // Posts the loading event, id 100003, before the image request starts, so the
                    // listener sees it before either result event below.
                    if (cupidAd != null) {
                        LocalEventConstants.CreativeEventData eventData = new LocalEventConstants.CreativeEventData();
                        eventData.adid = cupidAd.getAdId();
                        eventData.url = creativeObj.getPosterUrl();
                        eventData.creativeEvent = CreativeEvent.CREATIVE_LOADING;
                        EventData data = EventData.obtain(viewHolder);
                        data.setData(eventData);
                        data.setCustomEventId(100003);
                        viewHolder.sendEvent(null, data, null, "EVENT_CUSTOM");
                    }


                    // Success and failure both post id 100002; the success flag and creativeEvent
                    // tell them apart, and the url reported is the one the loader passes back.
                    viewHolder.posterImage.setImageURI(creativeObj.getPosterUrl(), new ImageCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap, int levelTwo, int levelThree, String url) {
                            if (cupidAd != null) {
                                LocalEventConstants.CreativeEventData eventData = new LocalEventConstants.CreativeEventData();
                                eventData.adid = cupidAd.getAdId();
                                eventData.url = url;
                                eventData.creativeEvent = CreativeEvent.CREATIVE_SUCCESS;
                                eventData.success = true;
                                EventData data = EventData.obtain(viewHolder);
                                data.setData(eventData);
                                data.setCustomEventId(100002);

                                viewHolder.sendEvent(null, data, null, "EVENT_CUSTOM");
                            }
                        }

                        @Override
                        public void onFailure(int i, String url) {
                            if (cupidAd != null) {
                                LocalEventConstants.CreativeEventData eventData = new LocalEventConstants.CreativeEventData();
                                eventData.adid = cupidAd.getAdId();
                                eventData.url = url;
                                eventData.creativeEvent = CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR;
                                eventData.success = false;
                                EventData data = EventData.obtain(viewHolder);
                                data.setData(eventData);
                                data.setCustomEventId(100002);

                                viewHolder.sendEvent(null, data, null, "EVENT_CUSTOM");
                            }
                        }
                    }, false, 5, false);
                }

                //片名
                if (!StringUtils.isEmpty(creativeObj.getName())) {
                    // The name goes through StringUtils.getNumString with a limit of 12, the intro
                    // below with 14; empty values leave the previous text in place.
                    String movieName = StringUtils.getNumString(creativeObj.getName(),12);
                    viewHolder.titleText.setText(movieName);
                }
                //描述信息
                if (!StringUtils.isEmpty(creativeObj.getIntro())) {
                    String intro = StringUtils.getNumString(creativeObj.getIntro(),14);
                    viewHolder.describeText.setText(intro);
                }
                //制式
                viewHolder.typeText.setVisibility(View.VISIBLE);
                // The format badge is made visible first and hidden only when all three flags are
                // present and all equal "false"; a missing flag keeps it visible.
                if (!StringUtils.isEmpty(creativeObj.getTwoDim()) && !StringUtils.isEmpty(creativeObj.getThreeDim()) && !StringUtils.isEmpty(creativeObj.getImax())) {
                    if (creativeObj.getTwoDim().equals("false") && creativeObj.getThreeDim().equals("false") && creativeObj.getImax().equals("false")) {
                        viewHolder.typeText.setVisibility(View.GONE);
                    }
                }
                // Later checks overwrite the text, so priority is IMAX over 3D over 2D; for
                // example 2D and IMAX both "true" shows "IMAX".
                if (!StringUtils.isEmpty(creativeObj.getTwoDim())) {
                    if (creativeObj.getTwoDim().equals("true")) {
                        viewHolder.typeText.setText("2D");
                    }

                }
                if (!StringUtils.isEmpty(creativeObj.getThreeDim())) {
                    if (creativeObj.getThreeDim().equals("true")) {
                        viewHolder.typeText.setText("3D");
                    }

                }
                if (!StringUtils.isEmpty(creativeObj.getImax())) {
                    if (creativeObj.getImax().equals("true")) {
                        viewHolder.typeText.setText("IMAX");
                    }

                }
                viewHolder.typeText.setBackgroundResource(R.drawable.text_view_borner);

                // The 5dp side padding is converted to pixels with the app-wide context, not the
                // view's context.
                Context context = PlayerModeContext.appContext;
                viewHolder.typeText.setPadding(UIUtils.dip2px(context, 5.0F), 0, UIUtils.dip2px(context, 5.0F), 0);
                //评分
                if (!StringUtils.isEmpty(creativeObj.getScore())) {
                    viewHolder.scoreText.setText(creativeObj.getScore());
                }

                // The price view may be absent from the layout, hence the null checks. A price of
                // 45 shows as "45元", and an empty price hides the view.
                if (!StringUtils.isEmpty(creativeObj.getPrice())) {
                    if (viewHolder.priceText != null && viewHolder.priceText.getVisibility() != View.VISIBLE) {
                        viewHolder.priceText.setVisibility(View.VISIBLE);
                    }
                    if (viewHolder.priceText != null) {
                        String priceText = creativeObj.getPrice() + "元";
                        viewHolder.priceText.setText(priceText);
                    }
                } else {
                    if (viewHolder.priceText != null && viewHolder.priceText.getVisibility() == View.VISIBLE) {
                        viewHolder.priceText.setVisibility(View.GONE);
                    }
                }


                // The icon shows only when feedback entries exist, but its click event is bound
                // below either way.
                if (cupidAd.getFeedbackDatas() != null && cupidAd.getFeedbackDatas().size() > 0) {
                    viewHolder.feedbackIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.feedbackIcon.setVisibility(View.GONE);
                }
                // The buy button and the whole row both receive the full cupidAd, with action
                // types 10008 and 10009 respectively.
                Event buyButtonEvent = new Event();
                buyButtonEvent.action_type = 10008;
                viewHolder.bindEvent(viewHolder.buyButton, this, cupidAd, buyButtonEvent, null, "click_event");
                Event clickEvent = new Event();
                clickEvent.action_type = 10009;
                viewHolder.bindEvent(viewHolder.mRootView, this, cupidAd, clickEvent, null, "click_event");
                Event feedBackEvent = new Event();
                feedBackEvent.action_type = 10014;
                // The feedback click carries a wrapper holding the ad, source type 16 and the
                // play_ad internal card name, rather than the raw ad.
                NegativeFeedbackData feedbackData = new NegativeFeedbackData();
                feedbackData.cupidAd = cupidAd;
                feedbackData.sourceType = 16;
                feedbackData.cardInternalName = CardV3InternalName.play_ad.toString();
                viewHolder.bindEvent(viewHolder.feedbackIcon, this, feedbackData, feedBackEvent, null, "click_event");

                // Sent on every successful bind, after all views and events are set.
                sendMovieEvent(viewHolder);
            }
        }

    }


    /**
     * Row type is registered once in the static CardModelTypes.movieTicketModelType and shared by
     * all instances; 0 counts as unregistered.
     */
    @Override
    public int getModelType() {
        if (CardModelTypes.movieTicketModelType == 0) {
            CardModelTypes.movieTicketModelType = ViewTypeContainer.getNoneCardRowModelType(
                    "PortraitTabMovieTicketModel");

        }
        return CardModelTypes.movieTicketModelType;
    }


    /**
     * The change flag, neighbour links and position below are stubs: getters return false, null or
     * 0, and setters discard their argument.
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
     * Fields are looked up once from player_portrait_ad_movie_item_model; priceText is the only
     * one bindHolder null-checks before use.
     */
    public static class ViewHolder extends CustomADModel.ViewHolder {
        private View view;
        private PlayerDraweView posterImage;
        //海报上的title
        private TextView titleText;
        //描述信息
        private TextView describeText;
        //影片的制式
        private TextView typeText;
        //影片的评分
        private TextView scoreText;
        //影片的价格
        private TextView priceText;
        //购票的button
        private Button buyButton;



        //反馈icon
        private View feedbackIcon;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            this.view = rootView;
            posterImage = (PlayerDraweView) rootView.findViewById(R.id.movie_background);
            titleText = (TextView) rootView.findViewById(R.id.movie_title_text);
            describeText = (TextView) rootView.findViewById(R.id.movie_describe_text);
            typeText = (TextView) rootView.findViewById(R.id.movie_type_img);
            scoreText = (TextView) rootView.findViewById(R.id.movie_appraise_text);
            priceText = (TextView) rootView.findViewById(R.id.movie_price_text);
            buyButton = (Button) rootView.findViewById(R.id.movie_buy_button);
            feedbackIcon = rootView.findViewById(R.id.feedback_icon);
        }
    }

    /**
     * Posts custom event 100004 with the whole cupidAd as its payload.
     */
    private void sendMovieEvent(ViewHolder viewHolder) {
        EventData data = EventData.obtain(viewHolder);
        data.setData(cupidAd);
        data.setCustomEventId(100004);
        viewHolder.sendEvent(null, data, null, "EVENT_CUSTOM");
    }
}
