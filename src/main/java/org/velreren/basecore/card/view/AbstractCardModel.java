/*
 * Base for card list items: each model configures a reusable row view, and its nested holder
 * routes clicks and broadcasts to listeners. A model is built from statistics and a card holder,
 * and is linked to its neighbours through setPrecedeModel and setNextModel. bindViewData then
 * attaches the model to a holder, runs prepareData once, applies the style background and may
 * start speaking the card's voice text. Subclasses inflate views and call setPadding, which reads
 * the preceding model's cached padding, and setMarks. Views get their click data through the
 * holder's bindClickData family. A click then reads those view tags back and offers the event to
 * the custom listener before the default one.
 */
package org.velreren.basecore.card.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.card.common.R;
import com.velreren.card.common.viewmodel.HeaderCardModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecard.common.channel.broadcast.ICardBroadcastRegister;
import org.velreren.basecard.common.tts.TextToSpeechTask;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.IVideoDataProvider;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.adapter.ICardAdapter;
import org.velreren.basecore.card.channel.ICardBroadcastReceiver;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.CardListEventListener;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.event.ICardClickListener;
import org.velreren.basecore.card.event.ICardEventListener;
import org.velreren.basecore.card.event.ICardEventListenerFactory;
import org.velreren.basecore.card.event.ICardEventListenerFetcher;
import org.velreren.basecore.card.event.IInnerItemClickListener;
import org.velreren.basecore.card.mark.MarkViewManager;
import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.ModelHelper;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.tool.CardMetaTools;
import org.velreren.basecore.card.video.event.CardV2VideoEventData;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.utils.FloatUtils;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * VH ties a subclass to its own holder type, so bindViewData and the background and speech hooks
 * receive that type without casts.
 */
public abstract class AbstractCardModel<VH extends AbstractCardModel.ViewHolder> implements IVideoDataProvider {
    private static final String TAG = "AbstractCardModel";
    /**
     * Sentinel compared by setPadding and setPaddingForPad to mean that the caller wants the
     * built-in default for that side rather than a literal dp value.
     */
    protected static final int DEFAULT_PADDING = -23;

    public CardStatistics mStatistics;
    protected BaseCard mBaseCard;
    protected boolean isModelDataChanged;
    /**
     * Each padding field holds pixels once resolved; -1 means not yet computed, and after the
     * first setPadding call the cached value is reused whatever arguments later calls pass.
     */
    protected int mLeftPadding = -1;
    protected int mRightPadding = -1;
    protected int mTopPadding = -1;
    protected int mBottomPadding = -1;
    /**
     * Keyed by event type; getClickData reads key 1, the type that onClick also passes to the
     * listener fetchers.
     */
    protected HashMap<Integer, List<EventData>> mEventData;
    protected CopyOnWriteArrayList<Bundle> mEventExtra;

    public int mModelType;
    protected CardModelHolder mCardModelHolder;
    public boolean isInSearchPage;
    public String ptype;
    protected int mPostion = -1;
    /**
     * Static, so it is shared by every model: the first setMarks call that reaches a dependence
     * fills it, and all later models reuse that value.
     */
    protected static int mAreaMode = -1;
    /**
     * Static pixel size cached by the first constructor to run; later orientation changes do not
     * refresh it.
     */
    protected static int screenWidth;
    /**
     * Neighbour links used by setPadding: the preceding model's resolved bottom padding and
     * auto-padding flags decide this model's top padding.
     */
    private AbstractCardModel precedeModel, nextModel;

    /**
     * When set, the phone branch of setPadding zeroes that side. The pad branch does the opposite
     * and applies padding only when the flag is set.
     */
    protected boolean mHasAutoTopPadding, mHasAutoBottomPadding;
    /**
     * Guards prepareData so that it runs only on the first bind of this model, even when the model
     * is later bound to recycled holders.
     */
    protected boolean mDataPrepared;

    /**
     * getModelType is overridable and is called here, so an override runs before any subclass
     * field initializers and sees their default values.
     */
    public AbstractCardModel(CardStatistics statistics, CardModelHolder holder) {
        mCardModelHolder = holder;
        mModelType = getModelType();
        mStatistics = statistics;

        // Orientation is read only on this first fill: in landscape the screen height is stored,
        // otherwise the width.
        if (screenWidth == 0) {
            if (QyContext.sAppContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenWidth = ScreenTool.getHeight(QyContext.sAppContext);
            } else {
                screenWidth = ScreenTool.getWidth(QyContext.sAppContext);
            }
        }
        if (mStatistics != null) {
            ptype = mStatistics.ptype;
        }
        // isInSearchPage is true only when the card's page type string contains "search"; any
        // missing link in the chain leaves it false.
        if (mCardModelHolder != null && mCardModelHolder.mCard != null) {
            isInSearchPage = mCardModelHolder.mCard.page != null && mCardModelHolder.mCard.page.page_t != null && mCardModelHolder.mCard.page.page_t.contains("search");
        }
    }

    /**
     * Returns null when the parent, the resource tool or the layout name is missing, so callers
     * must handle a null view.
     */
    protected static View inflateView(ViewGroup parentView, ResourcesToolForPlugin mResourcesTool, String layoutIdName) {
        if (parentView != null && mResourcesTool != null && !StringUtils.isEmpty(layoutIdName)) {
            // For a RecyclerView parent, inflating against the parent with attachToRoot false lets
            // the root take its layout params. Other parents inflate with no root, so the layout's
            // root params are dropped.
            return (parentView instanceof RecyclerView ? LayoutInflater.from(ContextUtils.getOriginalContext(parentView.getContext())).inflate(mResourcesTool.getResourceIdForLayout(layoutIdName), parentView, false) : LayoutInflater.from(ContextUtils.getOriginalContext(parentView.getContext())).inflate(mResourcesTool.getResourceIdForLayout(layoutIdName), null));
        }

        return null;
    }

    /**
     * Resolves each side once and caches it in the padding fields. Worked phone case with all four
     * arguments DEFAULT_PADDING, no preceding model and no auto flags: left and right become 0,
     * bottom becomes dip2px(12), and top becomes dip2px(12).
     */
    protected void setPadding(@NonNull Context context, View itemView, float left, float top, float right, float bottom) {
        if (context != null) {
            if (QYProperties.isClientPad()) {
                setPaddingForPad(context, itemView, left, top, right, bottom);
            } else {
                // A default left or right gives 0 pixels here, while any other value is converted
                // from dp.
                mLeftPadding = mLeftPadding == -1 ? (FloatUtils.floatsEqual(left, DEFAULT_PADDING) ? 0 : UIUtils.dip2px(context, left)) : mLeftPadding;
                mRightPadding = mRightPadding == -1 ? (FloatUtils.floatsEqual(right, DEFAULT_PADDING) ? 0 : UIUtils.dip2px(context, right)) : mRightPadding;
                // A default bottom means 12 dp. mHasAutoBottomPadding still overrides the result
                // to 0 on the next lines.
                bottom = FloatUtils.floatsEqual(bottom, DEFAULT_PADDING) ? 12 : bottom;
                if (mBottomPadding == -1) {
                    mBottomPadding = !mHasAutoBottomPadding ? UIUtils.dip2px(context, bottom) : 0;
                }
                // A default top is 12 dp only when the preceding model adds no bottom space of its
                // own (none, 0, or still -1). If it already has a bottom padding, for example 36
                // px, top becomes 0 so the two gaps do not stack.
                top = FloatUtils.floatsEqual(top, DEFAULT_PADDING) ? ((getPrecedeModel() == null || getPrecedeModel().mBottomPadding == 0 || getPrecedeModel().mBottomPadding == -1) ? 12 : 0) : top;

                // A preceding model with auto bottom padding also forces top to 0, even when the
                // caller passed an explicit non-zero top.
                if (!FloatUtils.floatsEqual(top, 0) && getPrecedeModel() != null && getPrecedeModel().mHasAutoBottomPadding) {
                    top = 0;
                }

                // Zeroed when this model has its own auto top padding; otherwise the dp value
                // worked out above is converted once and cached.
                if (mTopPadding == -1) {
                    mTopPadding = !mHasAutoTopPadding ? UIUtils.dip2px(context, top) : 0;
                }
                // Runs on every call, so a recycled view always gets this model's cached values
                // rather than the ones from its last model.
                itemView.setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
            }
        }
    }

    /**
     * Pad layout rules: horizontal defaults come from ModelHelper.parse(16), and top and bottom
     * padding exist only when the matching auto flag is set.
     */
    private void setPaddingForPad(@NonNull Context context, View itemView, float left, float top, float right, float bottom) {
        // The non-default branch uses the context-free dip2px overload, unlike the top and bottom
        // lines.
        mLeftPadding = mLeftPadding == -1 ? (FloatUtils.floatsEqual(left, DEFAULT_PADDING) ? ModelHelper.parse(16) : UIUtils.dip2px(left)) : mLeftPadding;
        // With mHasAutoTopPadding set, a default top gives 6 dp. Without the flag the top is 0
        // whatever was passed.
        mTopPadding = mTopPadding == -1 ? (mHasAutoTopPadding ? UIUtils.dip2px(context, FloatUtils.floatsEqual(top, DEFAULT_PADDING) ? 6 : top) : 0) : mTopPadding;
        mRightPadding = mRightPadding == -1 ? (FloatUtils.floatsEqual(right, DEFAULT_PADDING) ? ModelHelper.parse(16) : UIUtils.dip2px(right)) : mRightPadding;
        mBottomPadding = mBottomPadding == -1 ? (mHasAutoBottomPadding ? UIUtils.dip2px(context, FloatUtils.floatsEqual(bottom, DEFAULT_PADDING) ? 8 : bottom) : 0) : mBottomPadding;
        // Checked on every call, not only the first, so a model placed after a header card always
        // ends up with no top padding, even if a value was cached earlier.
        if (getPrecedeModel() instanceof HeaderCardModel) {
            mTopPadding = 0;
        }
        itemView.setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
    }

    public abstract ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin rtp);

    public abstract View createView(ViewGroup parent, ResourcesToolForPlugin mResourcesTool);

    /**
     * Hook for one-off data preparation; bindViewData calls it once per model, before the
     * background is applied.
     */
    protected void prepareData(@NonNull Context originalContext) {

    }

    public void setIsModelDataChanged(boolean isModelDataChanged) {
        this.isModelDataChanged = isModelDataChanged;
    }

    public boolean getIsModeDataChanged() {
        return isModelDataChanged;
    }

    /**
     * initEventData and initEventExtra are where subclasses fill mEventData and mEventExtra;
     * nothing in this class calls them.
     */
    protected abstract void initEventData();

    protected abstract void initEventExtra();

    /**
     * An absent map gives an empty list, but a present map without this type gives null, so
     * callers must check for both.
     */
    protected List<EventData> getEventDataList(int type) {
        return mEventData != null ? mEventData.get(type) : Collections.<EventData>emptyList();
    }

    /**
     * Returns null for index -1, for an index past the end, or when the type has no list, rather
     * than throwing.
     */
    protected EventData getEventData(int type, int index) {
        if (mEventData != null) {
            List<EventData> datas = mEventData.get(type);
            return index != -1 && datas != null && datas.size() > index ? datas.get(index) : null;
        } else {
            return null;
        }
    }

    /**
     * Type 1 is the same event type that onClick passes to the listener fetchers.
     */
    protected EventData getClickData(int index) {
        return getEventData(1, index);
    }

    /**
     * Computes once and caches in mModelType. A card with show_type and subshow_type gives
     * ModelHelper.getListTypeKey(show_type, subshow_type, this); no card gives the key for (0, 0).
     */
    protected final int getPadModeType() {
        if (mModelType == 0) {
            Card card = getCard();
            if (card == null) {
                mModelType = ModelHelper.getListTypeKey(0, 0, this);
            } else {
                mModelType = ModelHelper.getListTypeKey(card.show_type, card.subshow_type, this);
            }
        }
        return mModelType;
    }

    /**
     * Same caching as getPadModeType, but the key is built from a style type with show type 0; a
     * value already cached is returned unchanged.
     */
    protected final int getStyleModeType(int styleType) {
        if (mModelType == 0) {
            mModelType = ModelHelper.getListTypeKey(0, styleType, this);
        }
        return mModelType;
    }

    /**
     * Phones report 0 unless a subclass overrides this. Pads use the cached show-type key.
     */
    public int getModelType() {
        return QYProperties.isClientPad() ? getPadModeType() : 0;
    }

    /**
     * Order matters: the holder gets this model first, so its click and broadcast handlers see the
     * right model, then prepareData runs before the background and speech steps that may depend on
     * it.
     */
    public void bindViewData(Context context, final VH holder, ResourcesToolForPlugin rtp, final IDependenceHandler dependence) {
        if (holder != null) {
            holder.setCardModel(this);
        }
        // Reading the flag here consumes it, so after one bind getIsModeDataChanged reports false
        // until someone sets it again.
        if (getIsModeDataChanged()) {
            setIsModelDataChanged(false);
        }
        if (!mDataPrepared) {
            mDataPrepared = true;
            prepareData(context);
        }
        setCardBackground(context, holder, rtp, dependence);
        // Speech starts only when the card carries non-empty voice_text and a subclass supplies an
        // animation view.
        if (mCardModelHolder != null && mCardModelHolder.mCard != null
                && mCardModelHolder.mCard.kvpairs != null && !StringUtils.isEmpty(mCardModelHolder.mCard.kvpairs.voice_text)) {
            LottieAnimationView lottieAnimationView = getSpeechLottieView(holder, rtp);
            if (lottieAnimationView != null) {
                lottieAnimationView.setVisibility(View.VISIBLE);
                new TextToSpeechTask().tryToSpeech(mCardModelHolder.mCard.kvpairs.voice_text, lottieAnimationView);
                // Clearing the text after starting means rebinding the same card does not speak
                // again. If no view was returned, the text is kept and a later bind can retry.
                mCardModelHolder.mCard.kvpairs.voice_text = null;
            }
        }
    }

    /**
     * Default has no speech view, so bindViewData never speaks for models that do not override
     * this.
     */
    protected LottieAnimationView getSpeechLottieView(VH holder, ResourcesToolForPlugin rtp) {
        return null;
    }

    /**
     * Acts only when mBaseCard is a Card (a subclass counts) with a style; otherwise the view
     * keeps whatever background it last had.
     */
    protected void setCardBackground(Context context, final VH holder, ResourcesToolForPlugin rtp, final IDependenceHandler dependence) {
        if (mBaseCard instanceof Card) {
            Card card = (Card) mBaseCard;
            if (card.style != null) {
                // A custom colour is applied only when it is non-zero, not marked transparent and
                // not white. White or absent colours fall through to the restore branch.
                if (card.style.bg_color != 0 && !card.style.bg_transparent && card.style.bg_color != Color.WHITE) {
                    // Comparing with the current colour first skips setting the same background
                    // again when a recycled view already shows this card's colour.
                    if (holder.getDefaultBackground() instanceof ColorDrawable) {//默认有颜色，单独处理
                        if (((ColorDrawable) holder.mRootView.getBackground()).getColor() != card.style.bg_color) {
                            holder.mRootView.setBackgroundColor(card.style.bg_color);
                        }
                    } else {
                        holder.mRootView.setBackgroundColor(card.style.bg_color);
                    }
                } else {
                    // Restores the holder's original colour, with white shown as transparent. If
                    // the original drawable was not a ColorDrawable, the stored colour is 0 and
                    // the view becomes transparent too.
                    if (holder.getDefaultBackground() != null) {
                        holder.mRootView.setBackgroundColor(holder.getDefaultBackgroundColor() == Color.WHITE ? Color.TRANSPARENT : holder.getDefaultBackgroundColor());
                    }
                }
            }
        }
    }

    public CardModelHolder getCardModeHolder() {
        return mCardModelHolder;
    }

    public void setPosition(int postion) {
        mPostion = postion;
    }

    public int getPostion() {
        return mPostion;
    }

    /**
     * Both helpers delegate to CardMetaTools; the single-meta form uses a limit of 8 unless one is
     * given.
     */
    protected void bindMetas(final ResourcesToolForPlugin rtp, final List<TEXT> mMetas, int limit, final TextView... metaViews) {
        CardMetaTools.bindMetas(rtp, mMetas, limit, metaViews);
    }

    protected void bindMeta(final ResourcesToolForPlugin rtp, final TextView metaView, final TEXT meta) {
        bindMeta(rtp, metaView, meta, 8);
    }

    protected void bindMeta(final ResourcesToolForPlugin rtp, final TextView metaView, final TEXT meta, int limit) {
        CardMetaTools.bindMeta(rtp, metaView, meta, limit);
    }


    /**
     * Hook with no default behaviour, for subclasses that need to release state when the model
     * leaves the list.
     */
    public void onRemove() {

    }

    /**
     * @deprecated use setMarks(AbstractCardModel cardModel, ViewHolder viewHolder, _B item, RelativeLayout parent, View blockView, ResourcesToolForPlugin mResourcesTool, IDependenceHandler mDependence)
     */
    @Deprecated
    protected void setMarks(_B item, @NonNull Context context, @NonNull RelativeLayout parent, @NonNull View view,
                            ResourcesToolForPlugin mResourcesTool, IDependenceHandler mDependence) {
        // Fills the shared area mode once. This older form reads the bundle without a null check
        // and attaches marks without a model or holder.
        if (mAreaMode == -1 && mDependence != null) {
            mAreaMode = mDependence.pull("GET_AREA_MODE", null).getInt("AREA_MODE");
        }

        MarkViewManager.attachMarks(null, item, null, parent, view, mResourcesTool, mAreaMode == 2);

    }

    /**
     * mAreaMode is static, so the first model to get a bundle decides the mode for all others.
     * Area mode 2 is passed to MarkViewManager as its boolean flag.
     */
    protected void setMarks(AbstractCardModel cardModel, ViewHolder viewHolder, _B item, @NonNull RelativeLayout parent, @NonNull View blockView, ResourcesToolForPlugin mResourcesTool, IDependenceHandler mDependence) {

        // A null bundle leaves the mode at -1, so a later call will ask the dependence again.
        if (mAreaMode == -1 && mDependence != null) {
            Bundle areaModeBundle = mDependence.pull("GET_AREA_MODE", null);
            if (areaModeBundle != null) {
                mAreaMode = areaModeBundle.getInt("AREA_MODE");
            }
        }

        MarkViewManager.attachMarks(cardModel, item, viewHolder, parent, blockView, mResourcesTool, mAreaMode == 2);

    }

    /**
     * Reflects only the shared mode cached by setMarks, so it stays false until some model has
     * read an area mode of 2.
     */
    protected boolean isTraditionalChinese() {
        return mAreaMode == 2;
    }

    public AbstractCardModel getPrecedeModel() {
        return precedeModel;
    }

    public void setPrecedeModel(AbstractCardModel precedeModel) {
        this.precedeModel = precedeModel;
    }

    public AbstractCardModel getNextModel() {
        return nextModel;
    }

    public void setNextModel(AbstractCardModel nextModel) {
        this.nextModel = nextModel;
    }

    public Card getCard() {
        // A non-null holder wins even when its card is null. mBaseCard is used only when there is
        // no holder and its class is exactly Card, not a subclass.
        return mCardModelHolder != null ? mCardModelHolder.mCard : (mBaseCard != null ? (mBaseCard.getClass() == Card.class ? (Card) mBaseCard : null) : null);
    }

    /**
     * 获取轮切item个数
     */
    public int getSwitchItemCount(Card card) {
        // Number of items shown per switch, from the card's card_shownum; a null card gives 0.
        return card != null ? card.card_shownum : 0;
    }

    /**
     * Default offset is 0 whatever the position and size; subclasses override it to start
     * switching elsewhere.
     */
    public int getSwitchOffset(int parentPosition, int childSize) {
        return 0;
    }

    public int getMarkTextSizeResourceInDP() {
        return R.dimen.tx_card_12;
    }

    /**
     * Empties the map in place, so getEventDataList then returns null for every type instead of an
     * empty list.
     */
    public void clearEventData() {
        if (mEventData != null) {
            mEventData.clear();
        }
    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    @Override
    public CardVideoData getVideoData() {
        return null;
    }

    /**
     * Holder shared by all card models: it stores event data in view tags, picks listeners when a
     * view is clicked, receives card broadcasts and posts work to the UI and worker handlers
     * supplied by the list.
     */
    public static abstract class ViewHolder extends BaseViewHolder<ICardAdapter> implements View.OnClickListener, AdapterView.OnItemClickListener, ICardBroadcastRegister, ICardBroadcastReceiver {
        private static final String TAG_RES_DATA_ID = "card_event_data";
        private static final String TAG_RES_TYPE_ID = "card_event_type";
        private static final String TAG_RES_EXTRA_ID = "card_event_extra";
        protected ResourcesToolForPlugin mResourcesTool;
        /**
         * Static tag keys shared by every holder. The first holder with a resource tool resolves
         * them through the tool; a holder without one resets them to the module's R ids.
         */
        public static int DATA_TAG_RES_ID = 0;
        public static int TYPE_TAG_RES_ID = 0;
        public static int EXTRA_TAG_RES_ID = 0;
        protected Handler mUIHandler;
        protected Handler mWorkerHandler;
        protected IDependenceHandler mDependence;
        public AbstractCardModel mCardModel;
        protected ICardEventListener mCustomListener;
        protected ICardEventListener mDefaultListener;
        protected ICardEventListenerFetcher mDefaultListenerFetcher;
        protected ICardEventListenerFetcher mCustomListenerFetcher;
        protected ICardAdapter mAdapter;
        /**
         * Captured from the inflated root before any card colour is applied, so setCardBackground
         * can restore it on recycled views.
         */
        private Drawable mDefaultBackground = null;
        private int mDefaultBackgroundColor = 0;
        private boolean hasBackgroundChanged = false;
        public View mRootView;
        public int modeType;
        public int position;

        /**
         * The background must be read before anything else changes the root's background; the
         * colour is stored only for a ColorDrawable and stays 0 otherwise.
         */
        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesTool) {
            super(itemView);
            mRootView = itemView;
            mDefaultBackground = mRootView.getBackground();
            if (mDefaultBackground instanceof ColorDrawable) {
                mDefaultBackgroundColor = ((ColorDrawable) mDefaultBackground).getColor();
            }
            mResourcesTool = resourcesTool;
            if (mResourcesTool != null) {
                DATA_TAG_RES_ID = DATA_TAG_RES_ID == 0 ? resourcesTool.getResourceIdForID(TAG_RES_DATA_ID) : DATA_TAG_RES_ID;
                TYPE_TAG_RES_ID = TYPE_TAG_RES_ID == 0 ? resourcesTool.getResourceIdForID(TAG_RES_TYPE_ID) : TYPE_TAG_RES_ID;
                EXTRA_TAG_RES_ID = EXTRA_TAG_RES_ID == 0 ? resourcesTool.getResourceIdForID(TAG_RES_EXTRA_ID) : EXTRA_TAG_RES_ID;
            } else {
                // Without a tool the R ids are written on every construction, replacing any ids an
                // earlier holder had resolved through a tool.
                DATA_TAG_RES_ID = R.id.card_event_data;
                TYPE_TAG_RES_ID = R.id.card_event_type;
                EXTRA_TAG_RES_ID = R.id.card_event_extra;
            }
        }


        /**
         * The cast to T is unchecked, so a wrong target type fails only where the result is
         * assigned. The id is resolved through mResourcesTool.
         */
        public <T> T findViewById(View itemView, String idName) {
            if (itemView != null && !StringUtils.isEmpty(idName)) {
                int resId = mResourcesTool.getResourceIdForID(idName);
                return (T) itemView.findViewById(resId);
            }
            return null;
        }

        /**
         * Each handler is kept once it is non-null, so later calls cannot replace it; a null
         * argument leaves the slot open for a later call.
         */
        public void setHandler(final Handler uiHandler, final Handler workerHandler) {
            if (mUIHandler == null) {
                mUIHandler = uiHandler;
            }
            if (mWorkerHandler == null) {
                mWorkerHandler = workerHandler;
            }
        }

        public final void setDependence(IDependenceHandler dependence) {
            mDependence = dependence;

        }

        /**
         * Work is silently dropped while the chosen handler is not set; exceptions thrown by
         * postDelayed are logged instead of propagated.
         */
        private void post(final Handler handler, final Runnable run, final long delay) {
            if (handler != null && run != null)
                try {
                    handler.postDelayed(run, delay);
                } catch (Exception e) {
                    CardLog.e(TAG, e);
                }
        }

        /**
         * Null is ignored, so these setters cannot clear a listener once one is set.
         */
        public void setCustomEventListener(final ICardEventListener listener) {
            if (listener != null) {
                mCustomListener = listener;
            }
        }

        public void setDefaultEventListener(final ICardEventListener listener) {
            if (listener != null) {
                mDefaultListener = listener;
            }
        }

        public void setDefaultEventListenerFetcher(ICardEventListenerFetcher mDefaultListenerFetcher) {
            this.mDefaultListenerFetcher = mDefaultListenerFetcher;
        }

        public void setCustomEventListenerFetcher(ICardEventListenerFetcher mCustomListenerFetcher) {
            this.mCustomListenerFetcher = mCustomListenerFetcher;
        }

        /**
         * -1000000 is the action id used throughout when the caller gives none, and onClick uses
         * it when a view has no id tag.
         */
        public void bindClickData(View view, EventData data) {
            bindClickData(view, data, -1000000, null);
        }

        public void bindClickData(View view, EventData data, Bundle other) {
            bindClickData(view, data, -1000000, other);
        }

        public void bindClickData(View view, EventData data, int actionId) {
            bindClickData(view, data, actionId, null);
        }

        public void unBindClickData(View view) {
            view.setOnClickListener(null);
        }

        /**
         * Stores the event data, action id and extra bundle in view tags and registers this holder
         * as the click listener, so onClick can rebuild the call.
         */
        public void bindClickData(View view, EventData data, int actionId, Bundle other) {
            if (view != null) {
                // Fills a missing event from the item's own click_event. This changes the
                // EventData object the caller passed, not a copy.
                if (data != null && data.event == null
                        && data.data instanceof _B) {
                    data.event = ((_B) data.data).click_event;
                }
                // Tags are written even when data or other is null, so a reused view does not keep
                // the previous item's values.
                view.setTag(DATA_TAG_RES_ID, data);
                view.setTag(TYPE_TAG_RES_ID, actionId);
                view.setTag(EXTRA_TAG_RES_ID, other);
                view.setClickable(true);
                // This holder handles the click itself; unBindClickData removes the listener but
                // leaves the tags in place.
                view.setOnClickListener(this);
            }
        }


        /**
         * Item variants store the same tags but set no click listener; an AdapterView that uses
         * this holder as its item listener reads them in onItemClick.
         */
        public void bindItemClickData(View view, EventData data, Bundle other) {
            bindItemClickData(view, data, -1000000, other);
        }

        public void bindItemClickData(View view, EventData data, int actionId) {
            bindItemClickData(view, data, actionId, null);
        }

        public void bindItemClickData(View view, EventData data) {
            bindItemClickData(view, data, -1000000, null);
        }

        /**
         * Same event fill and tagging as bindClickData, without making the view clickable.
         */
        public void bindItemClickData(final View view, EventData data, int actionId, Bundle other) {
            if (view != null) {
                if (data != null && data.event == null
                        && data.data instanceof _B) {
                    data.event = ((_B) data.data).click_event;
                }
                view.setTag(DATA_TAG_RES_ID, data);
                view.setTag(TYPE_TAG_RES_ID, actionId);
                view.setTag(EXTRA_TAG_RES_ID, other);
            }
        }

        /**
         * Wraps the video event in a new EventData with no card model, so getCardEventListeners
         * falls back to empty show types for it. A custom event id replaces the default action id.
         */
        public void bindVideoEvent(View view, CardV2VideoEventData eventData, int videoEventId) {
            if (eventData != null) {
                EventData evtData = new EventData(null, eventData.getElement());
                evtData.event = eventData.getEvent();
                bindClickData(view, evtData, eventData.hasCustomEventId() ? eventData.getCustomEventId() : -1000000, eventData.getOther());
            }
        }

        /**
         * Reads back the three tags from bindClickData, keeping defaults (null data, null extra,
         * -1000000) for any tag that is missing or of the wrong type.
         */
        @Override
        public void onClick(final View view) {
            EventData data = null;
            Bundle other = null;
            int actionId = -1000000;
            Object dataObj = view.getTag(DATA_TAG_RES_ID);
            Object actionIdObj = view.getTag(TYPE_TAG_RES_ID);
            Object otherObj = view.getTag(EXTRA_TAG_RES_ID);
            if (dataObj instanceof EventData) {
                data = (EventData) dataObj;
            }

            if (otherObj instanceof Bundle) {
                other = (Bundle) otherObj;
            }
            if (actionIdObj instanceof Integer) {
                actionId = (Integer) actionIdObj;
            }

            // Type 1 marks a plain click for the listener fetchers; onItemClick uses 4.
            final int eventType = 1;
            final ICardEventListener[] listener = getCardEventListeners(data, eventType, actionId);

            //set cardAdapter to listener
            if (listener[0] instanceof CardListEventListener) {
                ((CardListEventListener) listener[0]).setCardAdapter(mAdapter);
            }
            if (listener[1] instanceof CardListEventListener) {
                ((CardListEventListener) listener[1]).setCardAdapter(mAdapter);
            }

            //如果业务可以消费才消费，否则给底层消费
            boolean issueComplete = dispatchClickEvent(view, actionId, data, other, listener[1]);
            // The default listener runs only when the custom one is absent, is not an
            // ICardClickListener or returns false.
            if (!issueComplete) {
                dispatchClickEvent(view, actionId, data, other, listener[0]);
            }
        }

        /**
         * A listener that does not implement ICardClickListener counts as not having handled the
         * click.
         */
        protected boolean dispatchClickEvent(final View view, int actionId, EventData data, Bundle other, ICardEventListener cardEventListener) {
            return cardEventListener instanceof ICardClickListener && ((ICardClickListener) cardEventListener).onClick(view, this, data, actionId, other);
        }

        /**
         * Mirror of onClick for AdapterView rows: the tags come from bindItemClickData and
         * dispatch goes through IInnerItemClickListener.
         */
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
            EventData data = null;
            Bundle other = null;
            int actionId = -1000000;
            Object dataObj = view.getTag(DATA_TAG_RES_ID);
            Object actionIdObj = view.getTag(TYPE_TAG_RES_ID);
            Object otherObj = view.getTag(EXTRA_TAG_RES_ID);
            if (dataObj instanceof EventData) {
                data = (EventData) dataObj;
            }

            if (otherObj instanceof Bundle) {
                other = (Bundle) otherObj;
            }
            if (actionIdObj instanceof Integer) {
                actionId = (Integer) actionIdObj;
            }

            // Item clicks are reported to the listener fetchers as event type 4.
            final int eventType = 4;
            final ICardEventListener[] listener = getCardEventListeners(data, eventType, actionId);

            //set cardAdapter to listener
            if (listener[0] instanceof CardListEventListener) {
                ((CardListEventListener) listener[0]).setCardAdapter(mAdapter);
            }
            if (listener[1] instanceof CardListEventListener) {
                ((CardListEventListener) listener[1]).setCardAdapter(mAdapter);
            }

            //如果业务可以消费才消费，否则给底层消费
            boolean issueComplete = dispatchItemClickEvent(view, actionId, data, other, listener[1]);
            if (!issueComplete) {
                dispatchItemClickEvent(view, actionId, data, other, listener[0]);
            }
        }

        /**
         * Index 0 holds the default listener and index 1 the custom one; both callers depend on
         * that order.
         */
        @NonNull
        protected ICardEventListener[] getCardEventListeners(EventData data, int eventType, int actionId) {
            final ICardEventListener[] listener = new ICardEventListener[2];
            // Without any fetcher the directly set listeners are used. Once either fetcher is set,
            // both slots come only from fetchers, so a slot whose fetcher is null stays null.
            if (mCustomListenerFetcher == null && mDefaultListenerFetcher == null) {
                listener[0] = mDefaultListener;
                listener[1] = mCustomListener;
            } else {
                // Defaults of 0 and an empty name are what a factory receives when the event data
                // has no card model or card.
                AbstractCardModel cardModel = null;
                BaseCard card = null;
                EVENT event = null;
                int modelType = 0, showType = 0, subShowType = 0;
                String interName = "";
                if (data != null) {
                    cardModel = data.cardModel;
                    event = data.event;
                    if (cardModel != null) {
                        modelType = cardModel.getModelType();
                        CardModelHolder holder = cardModel.getCardModeHolder();
                        if (holder != null) {
                            // The holder's main card is preferred; the custom card is used only
                            // when there is no main card.
                            card = holder.mCard != null ? holder.mCard : holder.mCustomCard;
                        }

                        if (card != null) {
                            interName = card.internal_name;
                            showType = card.show_type;
                            subShowType = card.subshow_type;
                        }
                    }
                }

                // The fetcher is asked first with the card, model, event, event type and action
                // id.
                if (mCustomListenerFetcher != null) {
                    listener[1] = mCustomListenerFetcher.getCardEventListener(card, cardModel, event, eventType, actionId);
                }
                // If the fetcher returns nothing and is also a factory, the listener is looked up
                // again by internal name, show type, sub show type and model type.
                listener[1] = listener[1] != null ? listener[1] : (mCustomListenerFetcher instanceof ICardEventListenerFactory ? ((ICardEventListenerFactory) mCustomListenerFetcher).getCardEventListener(interName, showType, subShowType, modelType) : null);

                if (mDefaultListenerFetcher != null) {
                    listener[0] = mDefaultListenerFetcher.getCardEventListener(card, cardModel, event, eventType, actionId);
                }
                listener[0] = listener[0] != null ? listener[0] : (mDefaultListenerFetcher instanceof ICardEventListenerFactory ? ((ICardEventListenerFactory) mDefaultListenerFetcher).getCardEventListener(interName, showType, subShowType, modelType) : null);
            }
            return listener;
        }

        /**
         * Same rule as dispatchClickEvent, but the listener must implement
         * IInnerItemClickListener.
         */
        private boolean dispatchItemClickEvent(View view, int actionId, EventData data, Bundle other, ICardEventListener cardEventListener) {
            //如果业务可以消费才消费，否则给底层消费
            return cardEventListener instanceof IInnerItemClickListener && ((IInnerItemClickListener) cardEventListener).onItemClick(view, this, data, actionId, other);
        }

        /**
         * Final entry point: it unwraps the root view's context and passes the bound model,
         * resource tool and dependence to the overridable onReceive below.
         */
        @Override
        public final void onReceive(String broadcast, Intent data) {
            Context context = ContextUtils.getOriginalContext(mRootView.getContext());
            onReceive(context, mCardModel, broadcast, data, mResourcesTool, mDependence);
        }

        /**
         * All three filter factories return null by default; subclasses override the one they need
         * to receive broadcasts.
         */
        @Override
        public IntentFilter[] createLocalBroadcastFilters() {
            return null;
        }

        @Override
        public IntentFilter[] createSystemBroadcastFilters() {
            return null;
        }

        @Override
        public List<Pair<Object, IntentFilter[]>> createFreeBroadcastFilters() {
            return null;
        }

        /**
         * Empty by default; subclasses handle broadcasts here using the model that was bound last.
         */
        @UiThread
        public void onReceive(final Context originalContext, final AbstractCardModel cardModel, String broadcast, Intent data, ResourcesToolForPlugin mResourcesTool, IDependenceHandler mDependence) {

        }

        protected void setCardModel(AbstractCardModel cardModel) {
            mCardModel = cardModel;
        }

        /**
         * Both run helpers go through post, so they do nothing until setHandler has supplied the
         * matching handler.
         */
        public final void runOnUIThread(final Runnable run, long delay) {
            post(mUIHandler, run, delay);
        }

        public final void runOnUIThread(final Runnable run) {
            runOnUIThread(run, 0);
        }

        public final void runOnBackground(final Runnable run, long delay) {
            post(mWorkerHandler, run, delay);
        }

        public final void runOnBackground(final Runnable run) {
            runOnBackground(run, 0);
        }

        /**
         * Binds through the root view's context with this holder's tool and dependence, so it
         * assumes those were set when the holder was first bound.
         */
        public final void reBindViewData(final AbstractCardModel cardModel) {
            if (cardModel != null) {
                cardModel.bindViewData(mRootView.getContext(), this, mResourcesTool, mDependence);
            }
        }

        /**
         * Looks up within the root view through the resource tool, so it needs the holder to have
         * been created with a tool.
         */
        public <T> T findViewById(@NonNull String idName) {
            return findViewById(mRootView, idName);
        }


        public final void setCardAdapter(ICardAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ICardAdapter getAdapter() {
            return mAdapter;
        }

        public final ICardAdapter getCardAdapter() {
            return mAdapter;
        }

        /**
         * Flag only stored here for callers; nothing in this class reads or sets it otherwise.
         */
        public boolean hasBackgroundChanged() {
            return hasBackgroundChanged;
        }

        public void setBackgroundChanged(boolean hasBackgroundChanged) {
            this.hasBackgroundChanged = hasBackgroundChanged;
        }

        /**
         * Original background captured at construction, before any card styling.
         */
        public Drawable getDefaultBackground() {
            return mDefaultBackground;
        }

        public int getDefaultBackgroundColor() {
            return mDefaultBackgroundColor;
        }

        public static void goneView(View view) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Null or empty arrays are skipped, and null entries are ignored one by one; visibileViews
         * follows the same rules.
         */
        public static void goneViews(View... views) {
            if (!CollectionUtils.isNullOrEmpty(views)) {
                for (View view : views) {
                    goneView(view);
                }
            }
        }

        public static void visibileView(View view) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

        public static void visibileViews(View... views) {
            if (!CollectionUtils.isNullOrEmpty(views)) {
                for (View view : views) {
                    visibileView(view);
                }
            }
        }
    }
}
