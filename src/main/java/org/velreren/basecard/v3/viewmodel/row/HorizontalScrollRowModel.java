/*
 * Builds a card row that shows its blocks in a horizontal RecyclerView, optionally with a fixed
 * head block pinned to the left inside a RelativeLayout. onCreateView builds the view tree. The
 * ViewHolder finds the RecyclerView by id and attaches a scroll listener. onBindBlocksViewData
 * then installs or refreshes the adapter, restores the saved scroll anchor and applies any pending
 * centering request. The row model keeps that anchor (first position and left offset) and the
 * visible item range; the scroll listener and a posted runnable write both back. Card event-bus
 * messages handled by the ViewHolder can narrow the shown blocks, queue a centered scroll, or
 * remove a block from a card of type 39.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.HorizontalScrollRowModelMessageEvent;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.eventbus.SkinMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.Utility;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class HorizontalScrollRowModel<VH extends HorizontalScrollRowModel.ViewHolder> extends CommonRowModel<VH> {

    private final static String VIEW_ID_RECYCLER_VIEW = "recycler";
    private final static String VIEW_ID_FIXED_HEADER = "anchor_id";

    /**
     * Adapter position of the first visible item, saved when scrolling settles or after centering.
     * A rebind scrolls back to it with mLeft as the pixel offset.
     */
    private int mRowPosition;
    private int mLeft;
    /**
     * A pending centering request. Both values at zero means there is none; onBindBlocksViewData
     * applies it once and then resets both to zero.
     */
    private int mCenterPos;
    private int mCenterItemWidth;

    private AbsBlockModel mHeadBlockModel;//头块Model
    private BlockViewHolder mHeadBlockViewHolder;//头块ViewHolder

    /**
     * Maps adapter view types to a block model that can create views of that type. The adapter
     * switches to this map when it is reused on rebind.
     */
    private SparseArray<AbsBlockModel> mAbsBlockModelSparseArray = new SparseArray<>();

    /**
     * Visible item range read by getVisibleBlocks; -1 until a layout or scroll has measured it.
     */
    private int mFirstVisibleItemPosition = -1;
    private int mLastVisibleItemPosition = -1;
    /**
     * Set when getVisibleBlocks has to return empty because the range is unknown. The next range
     * update from the posted runnable or the first onScrolled then calls
     * onBlockVisibleRangeUpdated once and clears the flag.
     */
    private boolean mGetVisibleBlockCalled = false;

    @Override
    public List<Block> getVisibleBlocks() {
        // Returns an inclusive range as a subList view of mBlockList; for example first 1 and last
        // 3 give subList(1, 4), three blocks. A missing, reversed or out-of-bounds range yields an
        // empty list.
        if (mBlockList != null && !mBlockList.isEmpty()) {
            int count = mBlockList.size();
            if (mFirstVisibleItemPosition >= 0 && mFirstVisibleItemPosition < count
                    && mLastVisibleItemPosition >= mFirstVisibleItemPosition
                    && mLastVisibleItemPosition < count) {
                return mBlockList.subList(mFirstVisibleItemPosition, mLastVisibleItemPosition + 1);
            } else {
                mGetVisibleBlockCalled = true;
                return Collections.emptyList();
            }
        }
        return Collections.emptyList();
    }

    public HorizontalScrollRowModel(CardModelHolder cardModelHolder, ICardMode cardMode,
                                    IBlockBuilderFactory blockBuilderFactory,
                                    int position, RowModelType rowModelType, List<Block> list, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, blockBuilderFactory, position, rowModelType, list, row);
        if (cardModelHolder != null) {
            Card card = cardModelHolder.getCard();
            // Constructing a row for card type 39 clears the static editing flag on
            // SkinMessageEvent.
            if (card != null && card.card_Type == 39) {
                SkinMessageEvent.setIsEditting(false);
            }
        }
    }

    @Override
    public int getModelType() {
        // The view type is computed lazily once, from the card, row type, row and block models; -1
        // marks it as not yet computed.
        if (mModelType == -1) {
            mModelType = ViewTypeContainer.getViewType(mCardHolder.getCard(),
                    mRowType, null, mRow, mAbsBlockModelList);
        }
        return super.getModelType();
    }

    @Override
    public void setHeight(int height) {
        // Only stores the height; onCreateView uses it as the RecyclerView's layout height.
        this.height = height;
    }

    /**
     * The anchor setters and getters only touch the fields; the anchor takes effect on the next
     * bind that reuses the adapter.
     */
    public void setFirstLeftOffset(int mLeft) {
        this.mLeft = mLeft;
    }

    public void setFirstPosition(int mRowPosition) {
        this.mRowPosition = mRowPosition;
    }

    public int getFirstLeftOffset() {
        return mLeft;
    }

    public int getFirstPosition() {
        return mRowPosition;
    }

    @Override
    protected void createBlockViews(Context context, final ViewGroup parent) {
        //do nothing
    }

    @Override
    protected BlockParams createBlockParams(int itemIndex) {
        return new BlockParams(itemIndex);
    }

    @Override
    public VH onCreateViewHolder(View convertView) {
        return (VH) new HorizontalScrollRowModel.ViewHolder(convertView);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // A row with no blocks produces no view (null).
        if (!CollectionUtils.isNullOrEmpty(mBlockList)) {
            RecyclerView realRoot = new RecyclerView(parent.getContext());
            // The ViewHolder constructor looks the RecyclerView up by this same id, so the two
            // must match.
            realRoot.setId(CardContext.getResourcesTool().getResourceIdForID(VIEW_ID_RECYCLER_VIEW));
            // Turning off padding clipping lets items scroll through the padding area instead of
            // being cut at it.
            realRoot.setClipToPadding(false);
            realRoot.setFocusable(false);
            realRoot.setLayoutManager(new LinearLayoutManager(parent.getContext(),
                                            LinearLayoutManager.HORIZONTAL, false));

            ViewGroup.LayoutParams realRootLayoutParams = generateDefaultLayoutParams(parent);
            realRootLayoutParams.height = this.height;
            realRoot.setLayoutParams(realRootLayoutParams);
            createBlockViews(parent.getContext(), realRoot);

            // getHeadBlock removes a static head model from mAbsBlockModelList. It must run before
            // binding, so the head is not also shown as the adapter's first item.
            mHeadBlockModel = getHeadBlock();
            if (mHeadBlockModel == null) {
                return realRoot;
            } else {
                // The head view gets a 40dp-wide slot on the left, and the RecyclerView fills the
                // space to the right of it.
                ViewGroup rootLayout = new RelativeLayout(parent.getContext());

                View headView = getHeadView(mHeadBlockModel, rootLayout);
                if (headView != null) {
                    headView.setId(CardContext.getResourcesTool().getResourceIdForID(VIEW_ID_FIXED_HEADER));
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UIUtils.dip2px(40), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rootLayout.addView(headView, params);

                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params2.addRule(RelativeLayout.RIGHT_OF, headView.getId());
                    rootLayout.addView(realRoot, params2);
                } else {
                    // When a head block exists but yields no view, the whole row returns null
                    // rather than the RecyclerView alone.
                    rootLayout = null;
                }
                return rootLayout;
            }
        }
        return null;
    }

    /**
     * 寻找头块
     */
    private AbsBlockModel getHeadBlock() {
        // Only the first model can be the head, and only when its block's other map has
        // "is_static_block" equal to "1". The model is removed from the list as a side effect, and
        // the removal result is logged.
        if (!CollectionUtils.isNullOrEmpty(mAbsBlockModelList)) {
            Block block = mAbsBlockModelList.get(0).getBlock();
            boolean isStatic = block.other != null && "1".equals(block.other.get("is_static_block"));
            if (isStatic) {
                AbsBlockModel headModel = mAbsBlockModelList.get(0);
                CardLog.d("HorizontalScrollRowModel", "removed", mAbsBlockModelList.remove(headModel));
                return headModel;
            }
        }
        return null;
    }

    /**
     * Creates the head view and its holder and binds the model to it. The holder is kept so
     * onBindBlocksViewData can bind fresh data to it later.
     */
    private View getHeadView(@NonNull AbsBlockModel blockModel, ViewGroup parent) {
        View view = blockModel.createView(parent);
        if (view != null) {
            mHeadBlockViewHolder = blockModel.createViewHolder(view);
            mHeadBlockViewHolder.bindBlockModel(blockModel);
        }
        return view;
    }



    /**
     * Stored only; the scroll happens in the next onBindBlocksViewData.
     */
    public void setCenterPos(int pos) {
        mCenterPos = pos;
    }

    public void setCenterItemWidth(int width) {
        mCenterItemWidth = width;
    }

    /**
     * Card kvPair "indexs" is parsed by Utility.getIndexs. When it gives at least two values with
     * 0 ≤ start ≤ end ≤ size, the half-open range [start, end) is shown; for example [2, 5] over 8
     * models shows models 2, 3 and 4. In every other case the full list is returned.
     */
    protected List<AbsBlockModel> extractDisplayBlocks() {
        List<AbsBlockModel> result = mAbsBlockModelList;

        Card card = CardDataUtils.getCard(this);
        if (card != null && card.kvPair != null) {
            String rawIndexs = card.kvPair.get("indexs");
            List<Integer> list = Utility.getIndexs(rawIndexs);
            if (list != null && list.size() > 1) {
                int startIndex = list.get(0);
                int endIndex = list.get(1);
                if (endIndex >= startIndex && startIndex >= 0 && endIndex <= mAbsBlockModelList.size()) {
                    result = mAbsBlockModelList.subList(startIndex, endIndex);
                }
            }
        }
        return result;
    }

    @Override
    protected void onBindBlocksViewData(ViewHolder viewHolder, ICardHelper cardHelper) {
        //获取当前RowModel需要显示的盒子
        List<AbsBlockModel> absBlockModelList = extractDisplayBlocks();

        // Visible range for pingbacks counts partly visible items, because the flag is set to
        // false before any range is read.
        boolean needCompletelyVisibleForPingback = false;
        viewHolder.setNeedCompletelyVisibleForPingback(
            needCompletelyVisibleForPingback);
        RecyclerView realRoot = viewHolder.recyclerView;
        LinearLayoutManager realRootLayoutManager = viewHolder.layoutManager;
        // A new adapter is built on every bind but installed only on the first bind. Later binds
        // reuse the existing adapter and hand it the new list and view-type map.
        BaseAdapter adapter = new BaseAdapter(viewHolder, cardHelper,
                absBlockModelList, viewHolder.recyclerView, this.mRow);

        if (viewHolder.adapter == null) {
            viewHolder.adapter = adapter;
            viewHolder.adapter.setBlockMargin(mBlockMargin);
            viewHolder.recyclerView.setAdapter(adapter);

        } else {
            // Resets the scroll listener so first-scroll range recording and the
            // first-manual-scroll callback run again for the newly bound data.
            viewHolder.mListener.init();
            viewHolder.adapter.setBlockModelList(absBlockModelList);
            viewHolder.adapter.setAbsBlockModelSparseArray(mAbsBlockModelSparseArray);

            // Restores the saved anchor before the data-change notification, so the relaid-out
            // list appears at the previous scroll spot.
            realRootLayoutManager.scrollToPositionWithOffset(
                    mRowPosition, mLeft);
            viewHolder.adapter.notifyDataSetChanged();

        }
        // Posted so the visible range is read after the RecyclerView has laid out its children.
        viewHolder.recyclerView.post(viewHolder.updateVisibleRangeRunnable);
        // Centers item mCenterPos on screen: offset = screen width / 2 − item width / 2, for
        // example 1080 / 2 − 300 / 2 = 390 px. That offset and position become the saved anchor,
        // and the request is cleared so it applies only once.
        if (mCenterPos != 0 || mCenterItemWidth != 0) {
            int newDynamicLeftOffset = ScreenTool.getWidth(realRoot.getContext()) / 2 - mCenterItemWidth / 2;
            realRootLayoutManager.scrollToPositionWithOffset(
                    mCenterPos, newDynamicLeftOffset);

            mLeft = newDynamicLeftOffset;
            mRowPosition = mCenterPos;
            mCenterPos = 0;
            mCenterItemWidth = 0;
        }

        //绑定头块数据
        if (mHeadBlockModel != null) {
            // The head block is bound with the row holder and the head holder kept from
            // onCreateView.
            mHeadBlockModel.onBindViewData(viewHolder, mHeadBlockViewHolder, cardHelper);
        }
    }

    /**
     * For card type 39, posts a SKIN_SCROLL_LEFT skin event on the message bus. The scroll
     * listener calls this on the first idle scroll after each init.
     */
    public void onFirstManualScroll() {
        Card card = CardDataUtils.getCard(this);
        if (card != null && card.card_Type == 39) {
            MessageEventBusManager.getInstance()
                    .post(new SkinMessageEvent()
                            .setAction("SKIN_SCROLL_LEFT"));
        }
    }

    /**
     * View types encode position. Position 0 gets the negated block type, the last position gets
     * −type − 100000, and others keep the raw type; for a type of 7 these are −7, −100007 and 7.
     * getItemViewType records a model per type, and onCreateViewHolder reads it back, relying on
     * RecyclerView asking for the type before creating a holder.
     */
    private static class BaseAdapter extends RecyclerView.Adapter {
        private ICardHelper helper;
        private List<AbsBlockModel> absBlockModelList;
        private AbsRowModelBlock.ViewHolder absRowviewHolder;
        private CardLayout.CardRow row;
        private int mBlockMargin = 0;
        private ViewGroup rootLayout;
        private SparseArray<AbsBlockModel> absBlockModelSparseArray = new SparseArray<>();

        public BaseAdapter(AbsRowModelBlock.ViewHolder absRowviewHolder, ICardHelper helper,
                           List<AbsBlockModel> absBlockModelList, ViewGroup rootLayout, CardLayout.CardRow row) {
            this.absRowviewHolder = absRowviewHolder;
            this.helper = helper;
            this.absBlockModelList = absBlockModelList;
            this.rootLayout = rootLayout;
            this.row = row;
        }

        public void setBlockModelList(List<AbsBlockModel> absBlockModelList) {
            this.absBlockModelList = absBlockModelList;
        }

        public void setBlockMargin(int margin) {
            mBlockMargin = margin;
        }

        public void setAbsBlockModelSparseArray(SparseArray<AbsBlockModel> sparseArray) {
            this.absBlockModelSparseArray = sparseArray;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View childView = null;
            BlockViewHolder blockViewHolder = null;

            // Any model recorded under this view type can create the view; the specific model is
            // bound later in onBindViewHolder.
            AbsBlockModel absBlockModel = absBlockModelSparseArray.get(viewType);
            childView = absBlockModel.createView(rootLayout);
            if (childView != null) {
                blockViewHolder = absBlockModel.createViewHolder(childView);
                // use view tag to deliver view holder.
                if (blockViewHolder != null) {
                    // The view's tag carries its block holder, and the parent holder link gives
                    // the block access to the row's holder.
                    childView.setTag(blockViewHolder);
                    blockViewHolder.setParentHolder(absRowviewHolder);
                    return blockViewHolder;
                }
            }
            // No holder is returned when the model creates no view or no holder.
            return null;
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            // Attach and detach are forwarded to whichever model is currently bound to the holder.
            if (holder instanceof BlockViewHolder) {
                BlockViewHolder blockViewHolder = (BlockViewHolder) holder;
                AbsBlockModel absBlockModel = blockViewHolder.getCurrentBlockModel();
                if (absBlockModel != null) {
                    absBlockModel.onViewAttachedToWindow(blockViewHolder);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (holder instanceof BlockViewHolder) {
                BlockViewHolder blockViewHolder = (BlockViewHolder) holder;
                AbsBlockModel absBlockModel = blockViewHolder.getCurrentBlockModel();
                if (absBlockModel != null) {
                    absBlockModel.onViewDetachedFromWindow(blockViewHolder);
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AbsBlockModel absBlockModel = absBlockModelList.get(position);

            // Every item except the first gets mBlockMargin as its left margin, for example a 12px
            // gap before each item after the first. Layout params are set again only when the
            // margin differs, to avoid needless relayout.
            if (position != 0) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                if (params.leftMargin != mBlockMargin) {
                    params.leftMargin = mBlockMargin;
                    holder.itemView.setLayoutParams(params);
                }
            }

            BlockViewHolder blockViewHolder = (BlockViewHolder) holder;
            // The block holder shares the row's card adapter, and it registers on that adapter's
            // card event bus when its own flag asks for it.
            blockViewHolder.setAdapter(absRowviewHolder.getAdapter());
            ICardEventBusRegister cardEventBusRegister = blockViewHolder.getAdapter().getCardEventBusRegister();
            boolean registeredCardEventBusFlag = blockViewHolder.getRegisteredCardEventBusFlag() ;
            if (cardEventBusRegister != null && registeredCardEventBusFlag) {
                cardEventBusRegister.register(blockViewHolder);
            }

            if (absBlockModel != null) {
                // A view without a positive id gets one generated from its position before it is
                // bound.
                int id = blockViewHolder.itemView.getId();
                if (id <= 0) {
                    id = ViewIdUtils.createBlockId(position);
                    blockViewHolder.itemView.setId(id);
                }
                blockViewHolder.show();
                absBlockModel.onBindViewData(absRowviewHolder, blockViewHolder, helper);
            }
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives zero items.
            return CollectionUtils.isNullOrEmpty(absBlockModelList) ? 0 : absBlockModelList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Recording the model here is what lets onCreateViewHolder resolve the type; a later
            // position with the same type overwrites the entry.
            AbsBlockModel absBlockModel = absBlockModelList.get(position);
            int viewType = absBlockModel.getBlockViewType();
            if (position == 0) {
                viewType = -viewType;
            } else if (position == absBlockModelList.size() - 1) {
                viewType = -viewType - 100000;
            }
            absBlockModelSparseArray.put(viewType, absBlockModel);
            return viewType;
        }
    }

    public static class ViewHolder extends AbsRowModelBlock.ViewHolder {
        RecyclerView recyclerView;
        LinearLayoutManager layoutManager;
        BaseAdapter adapter;
        /**
         * One Bundle is reused for every scroll custom event; its four values are overwritten each
         * time.
         */
        Bundle scrollEventDataBundle = new Bundle();
        RecyclerScrollListener mListener;
        ResourcesToolForPlugin resourceTool = CardContext.getResourcesTool();
        /**
         * Chooses completely visible versus partly visible items when reading the range; a bind
         * sets it to false.
         */
        private boolean needCompletelyVisibleForPingback = true;

        public ViewHolder(View itemView) {
            super(itemView);
            mListener = new RecyclerScrollListener(this);
            // Looks the RecyclerView up by the id set in onCreateView; with a head block, it is
            // found nested inside the RelativeLayout.
            recyclerView = (RecyclerView) itemView.findViewById(
                    resourceTool.getResourceIdForID(VIEW_ID_RECYCLER_VIEW));
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.removeOnScrollListener(mListener);
            recyclerView.addOnScrollListener(mListener);
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleHScrollRowModelMessageEvent(HorizontalScrollRowModelMessageEvent me) {
            // Dispatches on the action string, and only while the bound model is a
            // HorizontalScrollRowModel.
            if (me != null && getCurrentModel() instanceof HorizontalScrollRowModel) {
                HorizontalScrollRowModel hscrollRowModel =
                        (HorizontalScrollRowModel) getCurrentModel();
                if ("NOTIFY_CARD_DATA_CHANGE".equals(me.getAction())) {
                    changeCardDataEvent(me, hscrollRowModel);
                } else if ("NOTIFY_CARD_DATA_CHANGE_AND_SCROLL".equals(me.getAction())) {
                    changeCardDataAndScrollEvent(me, hscrollRowModel);
                } else if ("NOTIFY_CARD_SKIN_DELETE_WITH_VIEW".equals(me.getAction())) {
                    deleteSkinView(me, hscrollRowModel);
                }
            }
        }

        /**
         * Acts only on card type 39 with a live adapter. It finds the first model whose block_id
         * equals the event block's id, with TextUtils.equals treating two nulls as equal. That
         * index in the model's list is used as the adapter position for removal and
         * notifyItemRemoved.
         */
        private void deleteSkinView(HorizontalScrollRowModelMessageEvent me,
                                    HorizontalScrollRowModel hscrollRowModel) {
            if (me == null || hscrollRowModel == null
                    || recyclerView == null || recyclerView.getAdapter() == null) {
                return;
            }
            Block block = me.getBlock();
            if (block == null) {
                return;
            }

            Card card = CardDataUtils.getCard(hscrollRowModel);
            if (card == null || card.card_Type != 39) {
                return;
            }

            List<AbsBlockModel> blockModelList = hscrollRowModel.getBlockModelList();
            if (blockModelList == null) {
                return;
            }

            int removeIndex = -1;
            int size = blockModelList.size();
            for (int i = 0; i < size; i++) {
                AbsBlockModel model = blockModelList.get(i);
                if (model == null) {
                    continue;
                }

                Block curBlock = model.getBlock();
                if (curBlock == null) {
                    continue;
                }

                if (TextUtils.equals(curBlock.block_id, block.block_id)) {
                    // got it
                    removeIndex = i;
                    break;
                }
            }


            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (removeIndex >= 0 && removeIndex < adapter.getItemCount()) {
                // remove it
                blockModelList.remove(removeIndex);
                adapter.notifyItemRemoved(removeIndex);

                // if all skins are deleted with view,
                // need to hide the edit button on the top right corner.
                boolean noSkinUsed = "-1".equals(
                        SharedPreferencesFactory.get(CardContext.getContext(),
                                "SP_KEY_QY_SKIN_USED",
                                "-1",
                                "QIYI_SKIN"));

                if ((noSkinUsed && adapter.getItemCount() <= 2)
                        || (!noSkinUsed && adapter.getItemCount() <= 3)) {

                    CardEventBusManager.getInstance()
                            .post(new SkinMessageEvent()
                                    .setAction("SKIN_HIDE_EDIT_BUTTON"));
                }
            }
        }

        /**
         * Applies only when relatedId equals a non-empty card id, and uses the same [start, end)
         * rule as extractDisplayBlocks. Only the adapter receives the narrowed list, after which
         * the whole list is refreshed.
         */
        protected void changeCardDataEvent(HorizontalScrollRowModelMessageEvent me,
                                           HorizontalScrollRowModel hscrollRowModel) {
            Card card = CardDataUtils.getCard(hscrollRowModel);
            String indexsStr = me.getIndexs();
            String relatedId = me.getRelatedId();
            String cardId = (card != null) ? card.id : null;
            if (!TextUtils.isEmpty(cardId) && TextUtils.equals(relatedId, cardId)) {
                List<Integer> list = Utility.getIndexs(indexsStr);
                if (list != null && list.size() > 1) {
                    int startIndex = list.get(0);
                    int endIndex = list.get(1);
                    if (endIndex >= startIndex && startIndex >= 0
                            && endIndex <= hscrollRowModel.getBlockModelList().size()) {

                        List<AbsBlockModel> absBlockModels = CollectionUtils.subList(
                                hscrollRowModel.getBlockModelList(), startIndex, endIndex);
                        if (recyclerView != null && recyclerView.getAdapter() instanceof BaseAdapter) {
                            ((BaseAdapter) recyclerView.getAdapter()).setBlockModelList(absBlockModels);
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        /**
         * Nothing scrolls here; the position and width are stored as a centering request for the
         * next onBindBlocksViewData. This requires pos < item count and at least one laid-out
         * child. A width of zero falls back to the first child's width.
         */
        protected void changeCardDataAndScrollEvent(HorizontalScrollRowModelMessageEvent me, HorizontalScrollRowModel hscrollRowModel) {
            Card card = CardDataUtils.getCard(hscrollRowModel);
            String relatedId = me.getRelatedId();
            String cardId = (card != null) ? card.id : null;
            if (!TextUtils.isEmpty(cardId)
                    && TextUtils.equals(cardId, relatedId)) {
                int pos = me.getPosition();
                int itemCount = recyclerView.getAdapter().getItemCount();
                if (pos < itemCount && recyclerView.getChildCount() != 0) {
                    int width = me.getCenterItemWidth();
                    if (width != 0) {
                        hscrollRowModel.setCenterItemWidth(width);
                    } else {
                        // guess by using width of first item view
                        hscrollRowModel.setCenterItemWidth(recyclerView.getChildAt(0).getWidth());
                    }

                    hscrollRowModel.setCenterPos(pos);
                }
            }
        }

        /**
         * Copies the current visible range into the model. If an earlier getVisibleBlocks call
         * found no range, it also reports the range once and clears the flag.
         */
        private Runnable updateVisibleRangeRunnable = new Runnable() {
            @Override
            public void run() {
                IViewModel model = getCurrentModel();
                if (model instanceof HorizontalScrollRowModel
                        && layoutManager instanceof LinearLayoutManager) {
                    HorizontalScrollRowModel rowModel = (HorizontalScrollRowModel) model;
                    rowModel.mFirstVisibleItemPosition = getFirstVisibleItemPosition();
                    rowModel.mLastVisibleItemPosition = getLastVisibleItemPosition();
                    if (rowModel.mGetVisibleBlockCalled) {
                        rowModel.onBlockVisibleRangeUpdated(
                            ViewHolder.this, rowModel.mFirstVisibleItemPosition, rowModel.mLastVisibleItemPosition);
                        rowModel.mGetVisibleBlockCalled = false;
                    }
                }
            }
        };

        public void setNeedCompletelyVisibleForPingback(boolean need) {
            needCompletelyVisibleForPingback = need;
        }

        /**
         * Returns -1 without a layout manager; otherwise the flag picks completely or partly
         * visible positions.
         */
        private int getFirstVisibleItemPosition() {
            if (layoutManager == null) {
                return -1;
            }
            return needCompletelyVisibleForPingback ?
                layoutManager.findFirstCompletelyVisibleItemPosition() : layoutManager.findFirstVisibleItemPosition();
        }

        private int getLastVisibleItemPosition() {
            if (layoutManager == null) {
                return -1;
            }
            return needCompletelyVisibleForPingback ?
                layoutManager.findLastCompletelyVisibleItemPosition() : layoutManager.findLastVisibleItemPosition();
        }
    }

    /**
     * The first onScrolled after init records the visible range. Each idle state dispatches an
     * anchor-change event, saves the new anchor and reports the visible range. The first idle
     * after init also triggers onFirstManualScroll.
     */
    private static class RecyclerScrollListener extends RecyclerView.OnScrollListener {

        private boolean mFirstScroll = true;//是否第一次滚动
        private ViewHolder mViewHolder;
        private volatile boolean mFirstScrollLeftDone = false;

        public RecyclerScrollListener(ViewHolder viewHolder) {
            init();
            mViewHolder = viewHolder;
        }

        private void init() {
            mFirstScroll = true;
            mFirstScrollLeftDone = false;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // RecyclerView also calls onScrolled after a layout pass, so this can record the range
            // before any user scroll.
            if (mFirstScroll) {
                IViewModel model = mViewHolder.getCurrentModel();
                if (model instanceof HorizontalScrollRowModel) {
                    int first = mViewHolder.getFirstVisibleItemPosition();
                    int last = mViewHolder.getLastVisibleItemPosition();
                    HorizontalScrollRowModel rowModel = (HorizontalScrollRowModel) model;
                    rowModel.mFirstVisibleItemPosition = first;
                    rowModel.mLastVisibleItemPosition = last;
                    if (rowModel.mGetVisibleBlockCalled) {
                        rowModel.onBlockVisibleRangeUpdated(mViewHolder, first, last);
                        rowModel.mGetVisibleBlockCalled = false;
                    }
                }
                mFirstScroll = false;// 记录第一次滚动
            }
        }

        private void dispatchCustomEvent(HorizontalScrollRowModel rowModel,
                                         int oldLeft, int oldPosition, int newLeft, int newPosition) {
            // The event carries the old and new left offset and first position in the bundle, the
            // card as data and the row as the model, with custom event id 104.
            Bundle bundle = mViewHolder.scrollEventDataBundle;
            bundle.putInt("old_left", oldLeft);
            bundle.putInt("old_position", oldPosition);
            bundle.putInt("new_left", newLeft);
            bundle.putInt("new_position", newPosition);

            EventData data = EventData.obtain(mViewHolder);
            data.setCustomEventId(104);
            data.setOther(bundle);
            data.setData(rowModel.getCardHolder().getCard());
            data.setModel(rowModel);
            ICardAdapter adapter = mViewHolder.getAdapter();
            EventBinder.manualDispatchEvent(mViewHolder.recyclerView,
                    mViewHolder, adapter, data, "EVENT_CUSTOM");
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            IViewModel model = mViewHolder.getCurrentModel();
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && model instanceof HorizontalScrollRowModel
                    && recyclerView.getChildCount() != 0) {
                HorizontalScrollRowModel rowModel = (HorizontalScrollRowModel) model;
                LinearLayoutManager rsLayoutManager = (LinearLayoutManager)
                        recyclerView.getLayoutManager();
                // The new anchor is the first child's left edge, which is negative when the child
                // is partly scrolled off, together with the first visible position. For example,
                // left −120 at position 3 makes the next rebind call scrollToPositionWithOffset(3,
                // −120), restoring the exact spot.
                View view = recyclerView.getChildAt(0);
                int newDynamicLeftOffset = view.getLeft();//获得Left的偏移量
                int newFirstPosition = rsLayoutManager.findFirstVisibleItemPosition();//获得当前第一个可见的Item位置
                int oldDynamicLeftOffset = rowModel.mLeft;
                int oldFirstPosition = rowModel.mRowPosition;
                dispatchCustomEvent(rowModel, oldDynamicLeftOffset, oldFirstPosition,
                        newDynamicLeftOffset, newFirstPosition);

                rowModel.mLeft = newDynamicLeftOffset;
                rowModel.mRowPosition = newFirstPosition;
                int first = mViewHolder.getFirstVisibleItemPosition();
                int last = mViewHolder.getLastVisibleItemPosition();
                rowModel.mFirstVisibleItemPosition = first;
                rowModel.mLastVisibleItemPosition = last;
                rowModel.onBlockVisibleRangeUpdated(mViewHolder, first, last);

                // Runs once per init, so the skin callback fires on the first idle scroll only.
                if (!mFirstScrollLeftDone) {
                    mFirstScrollLeftDone = true;
                    rowModel.onFirstManualScroll();
                }
            }
        }
    }
}
