/*
 * Shows a full-screen popup that previews a card for an event, often with video. The constructor
 * builds the popup and its dismiss listener; bindData starts loading a Page either from the
 * event's url or, when there is no network, from a bundled gzip raw file, and the first built card
 * row is inflated into the container. show() displays the popup, registers the card event listener
 * and the event-bus subscriber, and runs the entry fade and slide. dismiss() fades the mask out,
 * and the end of that fade closes the popup, whose dismiss listener undoes the registrations,
 * restores focus-card scrolling and stops a running player when the row had video, and sends a
 * close pingback.
 */
package org.velreren.basecard.v3.video;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.R;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.eventbus.BaseMessageEvent;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.PopupWindow;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.net.toolbox.ConvertTool;

/**
 * 视频遮罩浮层
 */
public final class CardMaskWindow extends AbsCardWindow implements View.OnClickListener {

    private static final String TAG = "CardMaskWindow";
    /**
     * Duration in milliseconds shared by every fade and slide in this window: entry, mute-button
     * fade-in and exit.
     */
    private static final int ANIMDURATION = 300;

    private QiyiDraweeView mTipView;

    private View mMaskView;
    private ViewGroup mViewContainer;
    private ViewGroup mViewContent;

    private ButtonView mMuteButtonView;

    private TextView mTitleTextView;

    private CardModelHolder mCardModelHolder;

    /**
     * Taken from the built row model; on dismissal it decides whether focus-card scrolling is
     * restored and the current player interrupted.
     */
    private boolean hasVideo;

    /**
     * True once the entry slide has finished; data can arrive before or after that, so
     * bindMuteButton reads this flag to keep the mute button hidden until the slide is done.
     */
    private boolean mSlideEnded;

    /**
     * Set by the dismiss listener so a card build that finishes after the window closed adds no
     * views.
     */
    private boolean mDismissed;

    /**
     * Ends the exit fade started by dismiss() by actually closing the popup, which then runs the
     * dismiss listener.
     */
    private ViewPropertyAnimatorListener mRemoveAnimatorListener = new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    };

    private LottieAnimationView mAnimationBtnView;

    /**
     * Closes the popup when a card event with id 301 passes through the adapter's event binder; it
     * returns false in every case.
     */
    private EventBinder mCardEventListener = new EventBinder() {
        @Override
        public boolean dispatchEvent(AbsViewHolder viewHolder, View clickView, EventData data, String param) {
            if (data != null && data.getEventId() == 301 && mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            return false;
        }
    };

    private CardBuilder mCardBuilder;
    private ButtonView mCollectionBtn;
    private ButtonView mPlayBtn;

    /**
     * When the entry slide ends, marks it done and fades the mute button in from fully
     * transparent, so the button appears only once the content is in place.
     */
    private ViewPropertyAnimatorListener mMoveAnimatorListener = new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            mSlideEnded = true;
            if (mMuteButtonView != null) {
                mMuteButtonView.setAlpha(0);
                ViewCompat.animate(mMuteButtonView).alpha(1).setDuration(ANIMDURATION).setListener(null).start();
            }
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    };

    private PopupWindow mPopupWindow;

    public CardMaskWindow(Context context, ICardAdapter cardAdapter, AbsViewHolder viewHolder,
                          EventData eventData) {
        this(context, cardAdapter, viewHolder, eventData, true);
    }

    public CardMaskWindow(Context context, ICardAdapter cardAdapter, AbsViewHolder viewHolder,
                          EventData eventData, boolean cancelable) {
        super(context, cardAdapter, viewHolder, eventData, cancelable);
        initPopWindow();
    }

    /**
     * Width matches the parent and height is the full screen height; focusability and outside
     * touch both follow the base window's dismiss-on-touch setting.
     */
    private void initPopWindow() {
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight());
        mPopupWindow.setFocusable(mDismissOnTouch);
        mPopupWindow.setOutsideTouchable(mDismissOnTouch);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Marked before anything else so a late build result is dropped by buildPage.
                mDismissed = true;
                //remove listener
                if (mAdapter != null) {
                    // Undo the listener and subscriber registrations made in show().
                    mAdapter.getEventBinder().removeEventListener(mCardEventListener);
                    mAdapter.getCardEventBusRegister().unRegister(CardMaskWindow.this);
                    if (hasVideo) {
                        CardMaskUtil.handleMaskVideoAfterDismiss(mAdapter);
                        // interrupt the current player
                        ICardVideoPlayer player = mAdapter.getCardVideoManager().getCurrentPlayer();
                        // Only a player that is still running is interrupted; a stopped one is
                        // left as it is.
                        if (player != null && !player.isStoped()) {
                            player.interrupt(true);
                        }
                    }
                    if (mCardModelHolder != null && mCardModelHolder.getCard() != null) {
                        Card card = mCardModelHolder.getCard();
                        // The close pingback is sent only once a card has been built and held.
                        Bundle bundle = new Bundle();
                        bundle.putString("rseat","preview_close");
                        bundle.putString("block","preview_page");
                        CardV3PingbackHelper.sendClickPingback(mContext, 0, card.page, card, null, null, bundle);
                    }

                }
            }
        });
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_mask_window;
    }

    /**
     * Runs on the main thread. On VIDEO_ACTION_LAST_TWO the button animation replays from the
     * start, but only while the CardSwitch flag is unset; the flag is set after playing, and only
     * when the view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCardVideoMessageEvent(BaseMessageEvent event) {
        if (event == null) {
            return;
        }

        if ("VIDEO_ACTION_LAST_TWO".equals(event.getAction()) && !CardSwitch.hasShowMaskAnim()) {
            if (mAnimationBtnView != null) {
                mAnimationBtnView.setProgress(0);
                mAnimationBtnView.playAnimation();
                CardSwitch.setHasShowMaskAnim(true);
            }

        }
    }

    /**
     * Applies the event's title, then loads the preview page. An empty url ends here even when
     * offline, so the bundled file is read only when a url exists and the network is unavailable.
     */
    private void requestData() {
        if (mEventData == null || mEventData.getEvent() == null || mEventData.getEvent().data == null) {
            return;
        }

        String title = mEventData.getEvent().data.title;
        if (!TextUtils.isEmpty(title)) {
            mTitleTextView.setText(title);
        }

        String url = mEventData.getEvent().data.url;

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!NetWorkTypeUtils.isNetAvailable(mContext)) {
            // Offline path: the raw file is gunzipped, decoded as UTF-8 and parsed into a Page; an
            // empty read or a failed parse shows nothing.
            byte[] bytes = FileUtils.readGzipFromRawFile(mContext, "video_preview");
            if (bytes == null || bytes.length == 0) {
                return;
            }
            String data = ConvertTool.convertToString(bytes, "UTF-8");
            Page page = GsonParser.getInstance().parse(data, Page.class);

            if (page == null) {
                return;
            }
            buildPage(page);
        } else {
            // Any request error is ignored; only a non-null page goes on to be built.
            CardHttpRequest.getHttpClient().sendRequest(url, 16, Page.class, new IQueryCallBack<Page>() {
                @Override
                public void onResult(Exception e, Page infoPage) {
                    if (infoPage != null) {
                        buildPage(infoPage);
                    }
                }
            }, 50);
        }
    }

    /**
     * One CardBuilder is created lazily and reused; only the first resulting holder is shown and
     * kept for the close pingback.
     */
    private void buildPage(Page page) {
        if (mCardBuilder == null) {
            mCardBuilder = new CardBuilder();
        }
        mCardBuilder.build(page, true, new ICardBuilder.ICardBuildCallback() {
            @Override
            public void onBuildResult(List<CardModelHolder> holders) {
                // Results after dismissal, or with no holders, are dropped so nothing is added to
                // a closed or empty window.
                if (mDismissed || CollectionUtils.isNullOrEmpty(holders)) {
                    return;
                }
                CardModelHolder cardModelHolder = holders.get(0);
                mCardModelHolder = cardModelHolder;
                createViewByModel(cardModelHolder);
                bindOtherButton(cardModelHolder);
                bindMuteButton(cardModelHolder);
            }
        });
    }

    /**
     * Binds the collection and play buttons to keys "1" and "2" of the second block's button map,
     * using the block model from the event that opened this window rather than one from the built
     * card.
     */
    private void bindOtherButton(CardModelHolder cardModelHolder) {
        if (cardModelHolder == null) {
            return;
        }
        Card card = cardModelHolder.getCard();
        if (card == null || card.blockList == null){
            return;
        }
        // A card with fewer than two blocks has no second block to bind from, so the buttons stay
        // unbound.
        if (card.blockList.size() < 2) {
            return;
        }
        Block block = card.blockList.get(1);

        if (block == null) {
            return;
        }

        AbsBlockModel blockModel = CardDataUtils.getBlockModel(mEventData);

        if (blockModel == null) {
            return;
        }

        blockModel.bindButton(mViewHolder, block.buttonItemMap, mCollectionBtn, "1", true);
        blockModel.bindButton(mViewHolder, block.buttonItemMap, mPlayBtn, "2", true);
    }

    /**
     * Binds the mute button to key "1" of the first block's button map, again through the opening
     * event's block model.
     */
    private void bindMuteButton(CardModelHolder cardModelHolder) {
        if (cardModelHolder == null || mMuteButtonView == null) {
            return;
        }
        Card card = cardModelHolder.getCard();
        if (card == null || card.blockList == null){
            return;
        }
        Block block = card.blockList.get(0);

        if (block == null) {
            return;
        }

        AbsBlockModel blockModel = CardDataUtils.getBlockModel(mEventData);

        if (blockModel == null) {
            return;
        }

        blockModel.bindButton(mViewHolder, block.buttonItemMap, mMuteButtonView, "1");
        // While the slide is still running the button is hidden now; the move listener fades it in
        // when the slide ends.
        if (!mSlideEnded) {
            mMuteButtonView.setAlpha(0);
        }
    }

    /**
     * Inflates the holder's first model into the container and binds it with a view holder built
     * from the adapter. When the row has video, focus-card auto-scroll is turned off before the
     * view is added; then the tip image is hidden and a card-show pingback is sent.
     */
    private void createViewByModel(CardModelHolder cardModelHolder) {
        if (cardModelHolder == null) {
            return;
        }
        IViewModel viewModel = null;
        if (CollectionUtils.valid(cardModelHolder.getModelList())) {
            viewModel = (IViewModel) cardModelHolder.getModelList().get(0);
        }
        if (viewModel == null) {
            return;
        }
        View rowView = viewModel.createView(mViewContainer);

        viewModel.onBindViewData(viewModel.createViewHolder(mAdapter, rowView), CardHelper.getInstance());

        hasVideo = viewModel.hasVideo();
        if (hasVideo) {
            CardMaskUtil.handleMaskVideobeforeShow(mAdapter);
        }

        mTipView.setVisibility(View.GONE);
        mViewContainer.addView(rowView);
        CardV3PingbackHelper.sendCardShowSection(mContext, mAdapter, cardModelHolder, 0, -1, null);

    }

    /**
     * Starts the exit fade only; the popup itself closes in mRemoveAnimatorListener. Exceptions
     * are rethrown in debug builds and just logged otherwise.
     */
    public void dismiss() {
        try {
            ViewCompat.animate(mMaskView).alpha(0).setDuration(ANIMDURATION).setListener(mRemoveAnimatorListener).start();
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            } else {
                CardLog.e(TAG, e);
            }
        }
    }

    /**
     * Both the mask and the card container use this listener; clicks on the container are ignored,
     * so only taps on the surrounding mask close the window.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.card_view_root) {
            dismiss();
        }
    }

    @Override
    protected boolean bindData(ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData eventData) {
        requestData();
        return true;
    }

    @Override
    protected void initViews(View contentView) {
        mMaskView = mContentView;
        mMaskView.setOnClickListener(this);
        mMuteButtonView = (ButtonView) mMaskView.findViewById(R.id.video_mute);
        mTitleTextView = (TextView) mMaskView.findViewById(R.id.title);
        mViewContent = (ViewGroup) mMaskView.findViewById(R.id.view_root);
        mViewContainer = (ViewGroup) mMaskView.findViewById(R.id.card_view_root);
        mViewContainer.setOnClickListener(this);
        mTipView = (QiyiDraweeView) mMaskView.findViewById(R.id.pre_tip_layout);
        mAnimationBtnView = (LottieAnimationView) mMaskView.findViewById(R.id.anim_btn);
        mCollectionBtn = (ButtonView) mMaskView.findViewById(R.id.collection);
        mPlayBtn = (ButtonView) mMaskView.findViewById(R.id.mask_play);

        // The tip image is the screen width less 16dp wide and 0.56 of that tall; for example a
        // 1080px screen at density 3 gives 1080 - 48 = 1032 wide and (int) 577.92 = 577 tall.
        int size = ScreenUtils.getScreenWidth() - UIUtils.dip2px(16);

        ViewGroup.LayoutParams layoutParams = mTipView.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = (int) (size * 0.56);
    }

    /**
     * Shows the popup at the window origin of root, then registers for card events and bus
     * messages that the dismiss listener later removes, and starts the entry animation; it returns
     * false in every case.
     */
    @Override
    public boolean show(View root) {
        mPopupWindow.showAtLocation(root, Gravity.NO_GRAVITY, 0, 0);
        mAdapter.getEventBinder().addEventListener(mCardEventListener);
        mAdapter.getCardEventBusRegister().register(CardMaskWindow.this);
        doAnimate();
        return false;
    }

    /**
     * The mask fades from 0 to 1 while the content starts at half opacity 15dp lower and slides up
     * to full opacity. mSlideEnded is reset first so the mute button stays hidden until the slide
     * ends.
     */
    private void doAnimate() {
        mSlideEnded = false;
        mMaskView.setAlpha(0);
        ViewCompat.animate(mMaskView).alpha(1).setDuration(ANIMDURATION).setListener(null).start();
        mViewContent.setAlpha(0.5f);
        mViewContent.setTranslationY(UIUtils.dip2px(15));
        ViewCompat.animate(mViewContent).translationY(0).alpha(1).setListener(mMoveAnimatorListener).setDuration(ANIMDURATION).start();
    }

    /**
     * Always true, asking that video be paused whenever this window is shown.
     */
    @Override
    public boolean shouldPauseVideoOnShow(){
        return true;
    }

}
