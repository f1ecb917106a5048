/*
 * Binds a detail card row with a title, an info text, an expand button, a second button, an
 * optional subscribe button and a movie rating entrance. bindDetailData reads metas and buttons
 * from the block by position. loadRating then asks MovieRatingHelper for the score of the block's
 * tv_id and shows it on the main thread. The rating entrance's view tag is the shared state: the
 * requested tv_id string while waiting, the latest NewRatingBeanEvent once shown, or null when
 * rating is off. Callbacks, the bus subscriber and the click listener all check that tag before
 * acting. A click rates directly when the user is logged in, and otherwise opens login and
 * dispatches the rating event once login succeeds.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.content.res.Resources;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.data.rating.NewRatingBeanEvent;
import com.iqiyi.qyplayercardview.util.MovieRatingHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.tools.DensityUtils;
import org.teldetix.video.statistic.PingbackSender;
import org.json.JSONObject;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Block model for the block_type_detail layout, bound through the inner ViewHolder below.
 */
public class BlockDetailModel extends BlockModel<BlockDetailModel.ViewHolder> {

    @Override
    public void onBindViewData(RowViewHolder holder, ViewHolder viewHolder, ICardHelper helper) {
        bindDetailData(holder, viewHolder, helper);
    }

    @Override
    public BlockDetailModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return createDetailViewHolder(rootView, resourceTool);
    }

    public BlockDetailModel(AbsRowModel absRowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(absRowModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(@NonNull Block block) {
        return R.layout.block_type_detail;
    }

    public ViewHolder createDetailViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(rootView, resourcesToolForPlugin);
    }

    /**
     * Runs the base binding first, then fills views by fixed position: meta 0 is the title, button
     * 0 the expand button, button 1 the second button, meta 1 the info text, and button 2 or 3 the
     * subscribe button. Views whose position is missing are left as they were, except the
     * subscribe button, which is hidden. Rating loading runs last on every bind.
     */
    public void bindDetailData(RowViewHolder holder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(holder, viewHolder, helper);

        // The sizes are read once and passed to each binder, so each one checks that the index it
        // reads exists.
        int metaSize = CollectionUtils.size(mBlock.metaItemList);
        int buttonSize = CollectionUtils.size(mBlock.buttonItemList);

        bindTitleMeta(viewHolder, helper, metaSize);
        bindExpandButton(viewHolder, helper, buttonSize);
        bindVvButton(viewHolder, helper, buttonSize);
        bindInfoMeta(viewHolder, helper, metaSize);
        bindBookButton(viewHolder, helper, buttonSize);

        loadRating(viewHolder, getBlock());
    }

    private void bindTitleMeta(ViewHolder holder, ICardHelper helper, int metaSize) {
        if (metaSize > 0) {
            // Width comes from the root view's layout params and height from mBlockHeight, the
            // same as for the info meta.
            bindMeta(holder,
                    mBlock.metaItemList.get(0),
                    holder.titleMeta,
                    holder.mRootView.getLayoutParams().width,
                    mBlockHeight, helper);
        }
    }

    private void bindExpandButton(ViewHolder holder, ICardHelper helper, int buttonSize) {
        if (buttonSize > 0) {
            bindButton(holder,
                    mBlock.buttonItemList.get(0),
                    holder.expandButton, helper, false);
        }
    }

    private void bindVvButton(ViewHolder holder, ICardHelper helper, int buttonSize) {
        // Needs at least two buttons, because index 1 is read.
        if (buttonSize > 1) {
            bindButton(holder,
                    mBlock.buttonItemList.get(1),
                    holder.vvButton, helper, false);
        }
    }

    private void bindBookButton(ViewHolder holder, ICardHelper helper, int buttonSize) {
        //显示订阅按钮
        if (buttonSize > 2 && mBlock.card != null && mBlock.card.kvPair != null) {
            // Only a third button whose event_key contains "sub" counts as a subscribe button.
            // Null or empty keys hide the button, and hiding it on every non-matching path resets
            // a recycled holder that showed it before.
            if (TextUtils.isEmpty(mBlock.buttonItemList.get(2).event_key) ||
                    !mBlock.buttonItemList.get(2).event_key.contains("sub")) {
                holder.bookButton.setVisibility(View.GONE);
            } else {
                // If the third button is the default one it is bound, otherwise the fourth is
                // used. For example, with four buttons where index 2 is not default, index 3
                // appears in the subscribe slot.
                Button button = mBlock.buttonItemList.get(2).isDefault() ?
                        mBlock.buttonItemList.get(2) : mBlock.buttonItemList.get(3);
                // The kvPair value under "officalId", which may be null, is stored as the
                // subscribe button's tag before binding.
                String officialUId = mBlock.card.kvPair.get("officalId");
                holder.bookButton.setTag(officialUId);
                holder.bookButton.setVisibility(View.VISIBLE);
                bindButton(holder, button, holder.bookButton, helper, false);
            }

        } else {
            holder.bookButton.setVisibility(View.GONE);
        }
    }

    private void bindInfoMeta(ViewHolder holder, ICardHelper helper, int metaSize) {
        if (metaSize > 1) {
            Meta infoMeta = mBlock.metaItemList.get(1);
            //自动订阅需要订阅按钮，设为9个ems
            MetaView metaView = holder.infoMeta;
            // Reset to 25 ems on every bind, so a recycled view that had 9 does not keep it when
            // no subscribe button follows.
            metaView.setMaxEms(25);
            // Uses the same event_key test as bindBookButton on button 2, but without the card
            // kvPair check, and narrows the info text to 9 ems.
            if (mBlock.buttonItemList.size() > 2 && !TextUtils.isEmpty(mBlock.buttonItemList.get(2).event_key)
                    && mBlock.buttonItemList.get(2).event_key.contains("sub")) {
                metaView.setMaxEms(9);
            }
            bindMeta(holder,
                    infoMeta,
                    metaView,
                    holder.mRootView.getLayoutParams().width,
                    mBlockHeight, helper);
        }
    }

    /**
     * Holds the views of block_type_detail and takes rating updates from the card event bus
     * through receiveNewRatingBean.
     */
    public class ViewHolder extends BlockModel.ViewHolder {
        public MetaView titleMeta;

        public MetaView infoMeta;

        public ButtonView expandButton;

        public ButtonView vvButton;

        public ButtonView bookButton;

        public View rateEntrance;
        public TextView rateValueText;
        public TextView rateUserCountText;
        public TextView iWantToRateText;
        public TextView rateDotText;

        /**
         * The base constructor runs first, and the rating views are looked up afterwards.
         */
        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            initRateViews();
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            // The list stays empty, because the two metas are kept in their own fields and bound
            // directly.
            metaViewList = new ArrayList<>();
            titleMeta = (MetaView) findViewByIdString("meta_layout_title");
            infoMeta = (MetaView) findViewByIdString("meta_info");
            infoMeta.setIncludeFontPadding(false);
        }

        @Override
        protected void initButtons() {
            expandButton = (ButtonView) findViewByIdString("expand_button");
            vvButton = (ButtonView) findViewByIdString("vv_buttion");
            vvButton.setIncludeFontPadding(false);
            bookButton = (ButtonView) findViewById(R.id.book_video_button);
            bookButton.setIncludeFontPadding(false);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        private void initRateViews() {
            rateEntrance = findViewByIdString("rate_movie_entrance");
            rateValueText = (TextView) findViewByIdString("movie_sns_rate_value");
            rateUserCountText = (TextView) findViewByIdString("movie_sns_rate_user_count");
            iWantToRateText = (TextView) findViewByIdString("rate_movie_i_want_to_rate");
            // This view is found through the root view by resource id, not by id string.
            rateDotText = (TextView) mRootView.findViewById(R.id.rate_movie_i_want_to_rate_dot);
        }

        /**
         * Fills the entrance from an event: the score, then the user count or a no-detail text,
         * then either the user's own score or a prompt to rate. The prompt's selected state
         * mirrors hasRated, and the click pingback reads that state later.
         */
        private void bindRating(NewRatingBeanEvent ratingEvent) {
            Resources resources = rateValueText.getResources();
            rateValueText.setText(resources.getString(R.string.movie_rating_entrance_rate_value, ratingEvent.getScoreInfo().getScore()));
            if (ratingEvent.getScoreInfo().hasDetail()) {
                rateUserCountText.setText(resources.getString(R.string.movie_rating_entrance_rate_user_count,
                        ratingEvent.getScoreInfo().getDetail().getUserCount()));
            } else {
                rateUserCountText.setText(resources.getString(R.string.movie_rating_no_detail_entrance_text));
            }
            iWantToRateText.setSelected(ratingEvent.hasRated());
            rateDotText.setText(" · ");
            if (ratingEvent.hasRated()) {
                // The user's own score is cast to int before it is formatted.
                iWantToRateText.setText(resources.getString(R.string.movie_rating_entrance_i_rated,
                        (int) ratingEvent.getScoreInfo().getMyScore()));
            } else {
                iWantToRateText.setText(resources.getString(R.string.movie_rating_entrance_i_want_to_rate));
            }
        }

        /**
         * Runs on the main thread. It updates only after showRating has stored an event in the
         * tag, and only when the new event has the same tv id. Events for other videos, or events
         * that arrive while the request is still pending and the tag is a String, are ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void receiveNewRatingBean(NewRatingBeanEvent ratingEvent) {
            Object rating = rateEntrance.getTag();
            if (rating instanceof NewRatingBeanEvent) {
                NewRatingBeanEvent oldRatingEvent = (NewRatingBeanEvent) rating;
                if (ratingEvent.getVideo().getTvId().equals(oldRatingEvent.getVideo().getTvId())) {
                    rateEntrance.setTag(ratingEvent);
                    bindRating(ratingEvent);
                }
            }
        }
    }

    /**
     * 获取评分数据
     */
    private void loadRating(final ViewHolder viewHolder, Block block) {
        // The rating shows only when the card's kvPair has is_score equal to "1". In every other
        // case the entrance is hidden and its tag cleared, so late request results and bus events
        // no longer match.
        if (block.card != null && block.card.kvPair != null) {
            String is_score = block.card.kvPair.get("is_score");
            if ("1".equals(is_score)) {

                // The tv id comes from the data of the block's click_event action.
                String
                        tvId =
                        block.actions.get("click_event").data
                                .tv_id;
                String userId = PlayerPassportUtils.getUserId();
                // The stored tv id string marks which request this holder is waiting for. The
                // callback compares with ==, so if a rebind has stored another value, the older
                // result is dropped.
                viewHolder.rateEntrance.setTag(tvId);
                MovieRatingHelper.requestRating(tvId,
                        userId, new MovieRatingHelper.RatingCallback() {
                            @Override
                            public void onResult(String activeId, final NewRatingBeanEvent ratingEvent) {
                                // On the main thread the result is shown at once. Otherwise it is
                                // posted to the root view so the views are changed on the UI
                                // thread, and the same tag check is repeated when the post runs.
                                if (DensityUtils.isMainThread()) {
                                    if (viewHolder.rateEntrance.getTag() == tvId) {
                                        showRating(viewHolder, ratingEvent);
                                    }
                                } else {
                                    if (viewHolder == null || viewHolder.mRootView == null) {
                                        return;
                                    }
                                    viewHolder.mRootView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (viewHolder.rateEntrance.getTag() == tvId) {
                                                showRating(viewHolder, ratingEvent);
                                            }
                                        }
                                    });
                                }
                            }
                        });
            } else {
                viewHolder.rateEntrance.setVisibility(View.GONE);
                viewHolder.rateEntrance.setTag(null);
            }
        } else {
            viewHolder.rateEntrance.setVisibility(View.GONE);
            viewHolder.rateEntrance.setTag(null);
        }
    }

    /**
     * A null event hides the entrance. Otherwise the views are filled, the event replaces the tv
     * id in the tag, a click listener is set, a show pingback is sent and the entrance is made
     * visible.
     */
    private void showRating(final ViewHolder viewHolder, final NewRatingBeanEvent ratingEvent) {
        if (ratingEvent != null) {
            viewHolder.bindRating(ratingEvent);
            viewHolder.rateEntrance.setTag(ratingEvent);
            viewHolder.rateEntrance.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag is read at click time, so the listener acts on the newest event
                    // stored by receiveNewRatingBean, not on the one passed in here.
                    Object rating = viewHolder.rateEntrance.getTag();
                    if (rating instanceof NewRatingBeanEvent) {
                        NewRatingBeanEvent ratingEvent = (NewRatingBeanEvent) rating;
                        if (PlayerPassportUtils.isLogin()) {
                            dispatchRatingEvent(viewHolder, ratingEvent);
                        } else {
                            // When the user is not logged in, a LoginRefreshCallback is registered
                            // with the passport module before the passport page is opened. On
                            // login success that callback dispatches a rating event for the same
                            // tv id.
                            ModuleManager.getInstance().getPassportModule().sendDataToModule(
                                    PassportExBean.obtain(220),
                                    new LoginRefreshCallback(BlockDetailModel.this, viewHolder,
                                            ratingEvent.getVideo().getTvId()));
                            QYIntent intent = new QYIntent("iqiyi://router/passport");
                            intent.withParams("actionid", 17);
                            ActivityRouter.getInstance().start(viewHolder.rateEntrance.getContext(), intent);
                        }
                        // Sent on every click, with whether the user had already rated, taken from
                        // the prompt's selected state.
                        PingbackSender.sendRateClick(viewHolder.iWantToRateText.isSelected());
                    }
                }
            });
            PingbackSender.sendRateEntranceShow();
            viewHolder.rateEntrance.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rateEntrance.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the model and holder only through weak references, so a pending login callback does
     * not keep them from being garbage collected. If either is gone when login succeeds, nothing
     * is dispatched.
     */
    private static class LoginRefreshCallback extends Callback<Object> {

        private WeakReference<BlockDetailModel> modelRef;
        private WeakReference<ViewHolder> holderRef;
        private String mTvId;

        LoginRefreshCallback(BlockDetailModel model, ViewHolder holder, String tvId) {
            modelRef = new WeakReference<>(model);
            holderRef = new WeakReference<>(holder);
            mTvId = tvId;
        }

        @Override
        public void onSuccess(Object data) {
            BlockDetailModel model = modelRef.get();
            ViewHolder holder = holderRef.get();
            if (model != null && holder != null) {
                // No score data exists at this point, so the event is built from an empty JSON
                // object, given only the tv id and marked as coming from login.
                NewRatingBeanEvent ratingEvent = new NewRatingBeanEvent(new JSONObject());
                ratingEvent.getVideo().setTvId(mTvId);
                ratingEvent.setFromLogin(true);
                model.dispatchRatingEvent(holder, ratingEvent);
            }
        }
    }

    /**
     * Sends the rating event as the data of custom event 111, dispatched manually from the rating
     * entrance through the holder's adapter as EVENT_CUSTOM.
     */
    private void dispatchRatingEvent(ViewHolder viewHolder, @NonNull NewRatingBeanEvent ratingEvent) {
        EventData eventData = EventData.obtain(viewHolder);
        eventData.setCustomEventId(111);
        eventData.setData(ratingEvent);
        EventBinder.manualDispatchEvent(viewHolder.rateEntrance, viewHolder, viewHolder.getAdapter(), eventData, "EVENT_CUSTOM");
    }

}
