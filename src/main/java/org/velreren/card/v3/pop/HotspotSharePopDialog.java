/*
 * Builds a share panel that slides up from the bottom, driven by a card event. bindData reads the
 * event's block list: block 0 fills the header (close button and title), and blocks 1 to 3 become
 * rows of a vertical RecyclerView. A row of type 1 holds a horizontal RecyclerView whose adapter
 * is chosen by row position: Type1HoriItemAdapter lists share platforms, and Type2HoriItemAdapter
 * lists buttons grouped by id. A row of type 2 shows a divider title. show(View) dims the activity
 * and starts a stay timer. onDismiss undoes the dim, sends a cancel click pingback unless
 * onViewClick ran first, and reports how long the panel stayed open.
 */
package org.velreren.card.v3.pop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.velreren.android.analytics.card.v3.providers.CardV3PageDurationProvider;
import org.velreren.android.analytics.transmitter.Transmitters;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.share.ShareHelper;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardTextUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.widget.DividerTextView;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.FollowButton;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.VerticalPullDownLayoutView;
import org.velreren.card.page.utils.FollowedUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.card.R;

/**
 * data source list ui type_1:
 * data source model is ListViewAdapter, an internal class of this class
 *
 */
public class HotspotSharePopDialog extends AbsCardPopWindow implements PopupWindow.OnDismissListener {

    /**
     * Row view types that getItemViewType returns: type 1 inflates a row holding a horizontal
     * list, type 2 a divider row with a title; createRow1Datas also compares sub_type against the
     * first value.
     */
    final static int LIST_UI_ROW_TYPE_1 = 1; //item type
    final static int LIST_UI_ROW_TYPE_2 = 2; //item type

    /**
     * Block name put into the cancel click pingback and into each share item's click bundle.
     */
    private static final String BLOCK_SHARE_PANEL="sharere";
    /**
     * rseat value shared by the cancel click pingback and the duration pingback.
     */
    private static final String RSEAT_SHARE_CANCEL="share_cancel";

    /**
     * Adapter of the vertical row list, created in initViews; bindData returns false while it is
     * still null.
     */
    protected ListViewAdapter mListAdapter;
    protected ButtonView imgClose;
    protected TextView textView;
    /**
     * Share platforms from initShareEntities, null when none are available; the share row holds
     * this same list object, and onDismiss clears it in place.
     */
    protected List<ShareEntity> shareEntityList = null;

    protected RecyclerView mListView;
    /**
     * Saved by bindData so Type2HoriItemAdapter can pass them to bindIconText when it binds
     * grouped buttons.
     */
    protected ICardAdapter cardAdapter;
    protected AbsViewHolder paramViewHolder;

    /**
     * Popup hosting mContentView; it stays null when the base class produced no content view, and
     * show then returns false.
     */
    protected org.velreren.basecard.v3.widget.PopupWindow mPopWindow;

    /**
     * Wall-clock time taken in show; onDismiss subtracts it from the current time, e.g. shown at
     * 10000 ms and dismissed at 13500 ms gives a stay of 3500 ms.
     */
    private long mStayTimeInMillis = 0L;

    /**
     * Stays true unless the ten-argument onViewClick override runs; onDismiss reads it to decide
     * whether the dismissal counts as a cancel, then sets it back to true for the next showing.
     */
    private boolean isCanceling = true;

    /**
     * Extras for the stay-duration pingback sent from onDismiss.
     */
    private Bundle bundleForDurationPingback;

    /**
     * Extras for the cancel click pingback; unlike the duration bundle, it also carries the block
     * name.
     */
    private Bundle bundleForClickCancelPingback;

    /**
     * The base constructor runs first and supplies mContentView. The popup spans the full width,
     * wraps its content height, is focusable and outside-touchable over a transparent background,
     * and reports every dismissal to onDismiss below.
     */
    public HotspotSharePopDialog(Context context, ICardAdapter cardAdapter, AbsViewHolder vh, EventData eventData) {
        super(context, cardAdapter, vh, eventData, true);
        if (null != mContentView) {
            mPopWindow = new org.velreren.basecard.v3.widget.PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 添加自定义的视图
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopWindow.setOnDismissListener(this);
            mPopWindow.setAnimationStyle(R.style.hotspot_share_show_anim);
        }
        // pingback bundle
        bundleForDurationPingback = new Bundle();
        bundleForDurationPingback.putString("rseat", RSEAT_SHARE_CANCEL);
        bundleForClickCancelPingback = new Bundle();
        bundleForClickCancelPingback.putString("rseat", RSEAT_SHARE_CANCEL);
        bundleForClickCancelPingback.putString("block", BLOCK_SHARE_PANEL);
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        // Returns false so that any playing video keeps running while the panel is open.
        return false;
    }

    @Override
    public void onDismiss() {
        // Passes 1.0f to undo the 0.6f dim that show applied to the activity window.
        if (mContext instanceof Activity) {
            changeWindowBackground((Activity) mContext, 1.0f);
        }
        // Any dismissal not preceded by onViewClick is reported as a click on share_cancel. This
        // covers a tap outside the panel, the close button and the pull-down gesture, since the
        // last two only call dismissPopWindow.
        if (isCanceling) { // 点击蒙层取的时候发送click pingback
            // 'share_cancel'取消按钮的点击
            CardV3PingbackHelper.sendBatchClickPingback(mContext,
                    0, "click_event",
                    mEventData, bundleForClickCancelPingback);
        }
        // Reset so the next showing again starts out as a cancel.
        isCanceling = true;
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
        // Cleared in place, so the share row's entityList, which is the same object, empties as
        // well.
        if (shareEntityList != null) {
            shareEntityList.clear();
        }
        // The duration pingback goes out only when the card adapter has page session ids enabled
        // and a transmitter; the duration is now minus mStayTimeInMillis.
        if (mAdapter != null && mAdapter.isPageSessionIdEnabled() && mAdapter.getTransmitter() != null) {
            //设置为本页面生命周期对应的参数
            CardV3PageDurationProvider provider = new CardV3PageDurationProvider(mEventData,
                    (System.currentTimeMillis() - mStayTimeInMillis), null, mAdapter.getPingbackExtras(), bundleForDurationPingback);
            Transmitters.deliverProviders(Collections.singletonList(provider));
        }
    }

    @Override
    public boolean show(View v) {
        // The panel opens only when the popup exists, canPop() allows it and an anchor view is
        // given; it is placed at the bottom, centered horizontally.
        if (null != mPopWindow && canPop() && v != null) {
            mPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            if (mContext instanceof Activity) {
                changeWindowBackground((Activity) mContext, 0.6f);
            }
            // Starts the stay timer that onDismiss reads.
            mStayTimeInMillis = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_hotspot_share_pop_dialog;
    }

    @Override
    protected void initViews(View convertView) {
        // Pulling the root down dismisses the panel through the same path as the close button.
        VerticalPullDownLayoutView root = (VerticalPullDownLayoutView) convertView.findViewById(R.id.gesture_root);
        root.setTriggerListener(new VerticalPullDownLayoutView.PullDownListener() {
            @Override
            public void onTriggered() {
                dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);
            }
        });
        mListView = (RecyclerView) convertView.findViewById(R.id.dialog_list_view);
        imgClose = (ButtonView) convertView.findViewById(R.id.dialog_cancel);
        textView = (TextView) convertView.findViewById(R.id.tex_left_title);

        // Rows stack vertically; each type 1 row later gets its own horizontal layout manager.
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mListView.setFocusable(true);
        mListView.setHasFixedSize(true);


        // The adapter starts empty; bindData fills it later.
        mListAdapter = new ListViewAdapter();
        mListView.setAdapter(mListAdapter);
        // Loaded here, before any bindData call, so createRow1Datas has platforms to filter.
        initShareEntities();

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);
            }
        });
    }

    /**
     * Asks ShareHelper for the ids of the usable platforms, then turns them into entities. If
     * either step yields nothing, shareEntityList keeps its previous value, which is null on first
     * use.
     */
    private void initShareEntities() {
        List<String> usefulSharePlatforms = ShareHelper.getUsefulSharePlatforms(true, false);
        if (!CollectionUtils.isNullOrEmpty(usefulSharePlatforms)) {
            List<ShareEntity> list = ShareHelper.Builder.buildShareModulePlatforms(usefulSharePlatforms);
            if (!CollectionUtils.isNullOrEmpty(list)) {
                shareEntityList = list;
            }
        }
    }

    @Override
    protected boolean bindData(ICardAdapter cardAdapter, AbsViewHolder vh, EventData eventData) {
        // Each early return clears the adapter's session id, so the adapter keeps no id from an
        // earlier bind.
        if (eventData == null || eventData.getEvent() == null) {
            if (mListAdapter != null) {
                mListAdapter.setSessionId(null);
            }
            return false;
        }

        this.cardAdapter = cardAdapter;
        this.paramViewHolder = vh;

        Event evt = eventData.getEvent();
        Event.Data data = evt.data;
        // Decides in createRow1Datas whether "paopao" entities are removed.
        int sub_type = evt.sub_type;
        // 数据必须有，否则无意义dialog.
        if (data == null || mListAdapter == null) {
            if (mListAdapter != null) {
                mListAdapter.setSessionId(null);
            }
            return false;
        }
        List<Block> blockList = data.blockList;
        // At least two blocks are needed, because block 0 feeds the header and block 1 feeds the
        // share row.
        if (blockList == null || blockList.size() < 2) {
            if (mListAdapter != null) {
                mListAdapter.setSessionId(null);
            }
            return false;
        }

        //数据必须在此逻辑中组装
        createRow0Datas(cardAdapter, vh, eventData, blockList);
        // Rows follow block order. Four blocks give a share row, a divider row and a
        // grouped-button row at positions 0, 1 and 2. Two blocks give only the share row.
        List<RowDataAndBlockPair> list = new ArrayList<>(4);

        RowDataAndBlockPair pair = createRow1Datas(blockList, sub_type);
        if (pair != null) {
            list.add(pair);
        }

        RowDataAndBlockPair pair1 = createRow2Datas(blockList);
        if (pair1 != null) {
            list.add(pair1);
        }

        RowDataAndBlockPair pair2 = createRow3Datas(blockList);
        if (pair2 != null) {
            list.add(pair2);
        }

        // The adapter appends these rows to any it already holds, and keeps only a weak reference
        // to this dialog.
        mListAdapter.setRowDataAndBlocks(this, list);
        // The base-class card adapter's page session id becomes the eid that share clicks attach.
        mListAdapter.setSessionId(mAdapter.getPageSessionId());
        // Redraws the whole row list after the rows change.
        mListAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    protected boolean onViewClick(View v, ICardAdapter cardAdapter, AbsViewHolder vh, String eventName, Event clickEvent, Block block, Element element, EventData eventData, Bundle bundle, int viewType) {
        // A click handled through this override marks the coming dismissal as not a cancel, so
        // onDismiss skips the cancel pingback.
        isCanceling = false;
        return super.onViewClick(v, cardAdapter, vh, eventName, clickEvent, block, element, eventData, bundle, viewType);
    }

    private void createRow0Datas(ICardAdapter cardAdapter, AbsViewHolder vh, EventData eventData, List<Block> blockList) {
        // Block 0 is the header: its first button is bound to the close ButtonView, and its first
        // meta text becomes the title.
        Block b = blockList.get(0);
        if (b != null) {
            List<Button> buttonList = b.buttonItemList;
            List<Meta> metaList = b.metaItemList;
            if (buttonList != null) {
                Button button = buttonList.get(0);
                if (button != null && imgClose != null) {
                    // Binds with the base-class mAdapter rather than the cardAdapter parameter.
                    bindIconText(mAdapter, vh, eventData, b, button, imgClose, false);
                }
            }
            if (metaList != null) {
                Meta meta = metaList.get(0);
                if (meta != null && textView != null) {
                    String metaContent = meta.text;
                    textView.setText(metaContent);
                }
            }
        }
    }

    /**
     * Returns null only when there are fewer than two blocks; otherwise it pairs block 1 with the
     * share entity list as a type 1 row.
     */
    private RowDataAndBlockPair createRow1Datas(List<Block> blockList, int sub_type) {
        RowDataAndBlockPair mRowDataAndBlockPair = null;
        if (blockList.size() > 1) {
            // sub_type 1 hides the "paopao" share entity
            boolean removeEntities = (sub_type == LIST_UI_ROW_TYPE_1);
            if (removeEntities && shareEntityList != null) {
                int idx = 0;
                while (idx < shareEntityList.size()) {
                    ShareEntity e = shareEntityList.get(idx);
                    if ("paopao".equals(e.getId())) {
                        shareEntityList.remove(shareEntityList.get(idx));
                    }
                    idx++;
                }
            }

            mRowDataAndBlockPair = new RowDataAndBlockPair();
            // Block 1 supplies the click event that fires when a share item is tapped.
            mRowDataAndBlockPair.block = blockList.get(1);
            mRowDataAndBlockPair.entityList = shareEntityList;
            mRowDataAndBlockPair.rowType = LIST_UI_ROW_TYPE_1;
        }
        return mRowDataAndBlockPair;
    }

    /**
     * Block 2, when present, becomes a divider row whose title is the block's first meta text.
     */
    private RowDataAndBlockPair createRow2Datas(List<Block> blockList) {
        RowDataAndBlockPair mRowDataAndBlockPair = null;
        if (blockList.size() > 2) {
            mRowDataAndBlockPair = new RowDataAndBlockPair();
            mRowDataAndBlockPair.block = blockList.get(2);
            mRowDataAndBlockPair.rowType = LIST_UI_ROW_TYPE_2;
        }
        return mRowDataAndBlockPair;
    }

    /**
     * Block 3, when present, becomes a row of buttons grouped by id. The follow button in that row
     * is set to show its followed or unfollowed form.
     */
    private RowDataAndBlockPair createRow3Datas(List<Block> blockList) {
        RowDataAndBlockPair mRowDataAndBlockPair = null;
        if (blockList.size() > 3) {
            mRowDataAndBlockPair = new RowDataAndBlockPair();
            mRowDataAndBlockPair.block = blockList.get(3);
            // Shown as a horizontal-list row; onBindViewHolder gives it Type2HoriItemAdapter only
            // when the row lands at position 2.
            mRowDataAndBlockPair.rowType = LIST_UI_ROW_TYPE_1; //force to 1

            Block b = mRowDataAndBlockPair.block;
            if (b == null) {
                return null;
            }

            // group b.buttonItemList by id into b.buttonItemMap for Type2HoriItemAdapter
            if (b.buttonItemMap == null) {
                // The map is built once and stored on the block, so later binds reuse it. Buttons
                // with an empty id are left out. For example, buttons with ids a, b, a give a ->
                // [first, third] and b -> [second], kept in first-seen order by LinkedHashMap.
                b.buttonItemMap = new LinkedHashMap<>();

                int len = CollectionUtils.size(b.buttonItemList);
                for (int i = 0; i < len; i++) {
                    Button e = b.buttonItemList.get(i);
                    if (!TextUtils.isEmpty(e.id)) {
                        List<Button> elements = b.buttonItemMap.get(e.id);
                        if (null == elements) {
                            elements = new ArrayList<>();
                            b.buttonItemMap.put(e.id, elements);
                        }

                        elements.add(e);
                    }
                }
            }

            if (b.buttonItemMap != null) {
                // One pair per id, so each id becomes one item in the horizontal row.
                List<KeyAndListButtonPair> pairs = new ArrayList<>();

                for (Map.Entry<String, List<Button>> entry : b.buttonItemMap.entrySet()) {
                    KeyAndListButtonPair e = new KeyAndListButtonPair();
                    e.buttonList = entry.getValue();
                    e.key = entry.getKey();

                    pairs.add(e);
                }

                mRowDataAndBlockPair.keyAndListButtonPairList = pairs;
            }

            // pick the followed or follow button as default depending on the follow state
            String uidAndEntryPointId = CardDataUtils.getFollowButtonUidAndId(b.buttonItemList);
            if (!CardTextUtils.isNullOrEmpty(uidAndEntryPointId)) {
                String[] parts = uidAndEntryPointId.split("\\|");
                if (parts.length > 0) {
                    String uid = parts[0];
                    String followButtonId = parts[1];
                    if (!CardTextUtils.isNullOrEmpty(uid) && !CardTextUtils.isNullOrEmpty(followButtonId)) {
                        Map<String, List<FollowButton>> followButton_data_map = CardDataUtils.getFollowButtons(b);
                        if (followButton_data_map != null && !followButton_data_map.isEmpty()) {
                            List<FollowButton> button_data = followButton_data_map.get(followButtonId);
                            // FollowedUtils.hasFollowed(uid) decides whether the followed or the
                            // unfollowed button in that group becomes the default, which is what
                            // Type2HoriItemAdapter shows.
                            if (FollowedUtils.hasFollowed(uid)) {
                                CardDataUtils.setDefaultByFollowButton(button_data, CardDataUtils.getFollowedButton(button_data));
                            } else {
                                CardDataUtils.setDefaultByFollowButton(button_data, CardDataUtils.getFollowButton(button_data));
                            }
                        }
                    }
                }
            }
        }
        return mRowDataAndBlockPair;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
        try {
            if (mPopWindow != null) {
                mPopWindow.dismiss();
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * row definition
     */
    static class RowDataAndBlockPair {
        /**
         * Block whose click event, meta text or buttons drive this row.
         */
        public Block block;

        /**
         * Share entities shown by Type1HoriItemAdapter; this is the same list object as the
         * dialog's shareEntityList.
         */
        public List<ShareEntity> entityList;
        /**
         * Returned by getItemViewType to choose between a list row and a divider row.
         */
        public int rowType; //for item layout
        /**
         * Filled only by createRow3Datas; Type2HoriItemAdapter shows one item per entry.
         */
        public List<KeyAndListButtonPair> keyAndListButtonPairList;

        @Override
        public String toString() {
            // The string omits rowType and keyAndListButtonPairList.
            return "RowDataAndBlockPair{" +
                    "block=" + block +
                    ", entityList=" + entityList +
                    '}';
        }
    }

    /**
     * handle row-3 (type-2 row for adapter)
     */
    static class KeyAndListButtonPair {
        /**
         * The button id shared by every button in buttonList.
         */
        public String key;
        public List<Button> buttonList;
    }

    /**
     * adapter, for recycler-view
     */
    public static class ListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // data
        private List<RowDataAndBlockPair> mRowDataAndBlocks;
        /**
         * Held weakly, so the adapter does not keep the dialog alive; once the reference is
         * cleared, onBindViewHolder stops binding list rows.
         */
        private WeakReference<HotspotSharePopDialog> outerThis;
        /**
         * Fetched once from the first parent context in onCreateViewHolder; row layouts are looked
         * up by name through it.
         */
        private ResourcesToolForPlugin mResourceTool;

        /**
         * Passed on to each horizontal adapter this adapter creates.
         */
        private String mSessionId;

        public void setSessionId(String sessionId) {
            mSessionId= sessionId;
        }

        /**
         * Appends rather than replaces: the list is created on the first non-null call and kept
         * after that.
         */
        public void setRowDataAndBlocks(HotspotSharePopDialog outerThis, List<RowDataAndBlockPair> list) {
            this.outerThis = new WeakReference<>(outerThis);
            if (list != null) {
                if (mRowDataAndBlocks == null) {
                    mRowDataAndBlocks = new LinkedList<>();
                }
                mRowDataAndBlocks.addAll(list);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final Context context = parent.getContext();
            if (mResourceTool == null) {
                mResourceTool = ContextUtils.getHostResourceTool(context);
            }

            RecyclerView.ViewHolder ret = null;
            if (viewType == LIST_UI_ROW_TYPE_1) { //normal item layout
                // Picks the layout by name; CardContext.isTaiwan() selects the _tw variant.
                String layoutName = (CardContext.isTaiwan()) ? "card_hotspot_share_pop_dialog_row_tw" : "card_hotspot_share_pop_dialog_row";
                int resLayoutId = mResourceTool.getResourceIdForLayout(layoutName);
                View itemView = LayoutInflater.from(context).inflate(resLayoutId, parent, false);
                // Any view type other than 1 or 2 leaves ret null.
                ret = new ViewHolder(mResourceTool, itemView);
            } else if (viewType == LIST_UI_ROW_TYPE_2) {
                //item divider layout
                int resLayoutId = mResourceTool.getResourceIdForLayout("card_hotspot_share_pop_dialog_row_divider");
                View itemView = LayoutInflater.from(context).inflate(resLayoutId, parent, false);
                ret = new ViewHolderDivider(mResourceTool, itemView);
            }
            return ret;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each bind of a list row builds a new horizontal adapter for it, so rebinding a
            // recycled holder replaces the old one.
            RowDataAndBlockPair pair = mRowDataAndBlocks.get(position);
            //pair.block(button_item_list), pair.entityList

            if (pair != null) {
                if (holder instanceof ViewHolder) {
                    ViewHolder vh = (ViewHolder) holder;
                    if (vh.recyclerView != null) {
                        Context context = vh.recyclerView.getContext();
                        // A new horizontal layout manager replaces the one left from an earlier
                        // bind of this holder.
                        LinearLayoutManager layoutManager
                                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        vh.recyclerView.setLayoutManager(layoutManager);

                        AbsHoriItemAdapter horiItemAdapter;
                        //this is-a RecyclerView.Adapter sub-class
                        if (outerThis == null || outerThis.get() == null) {
                            return;
                        }
                        // Chooses the adapter by position, not by rowType: position 2 gets the
                        // grouped-button adapter, and every other position gets the share adapter.
                        switch (position) {
                            case 0:
                                horiItemAdapter = new Type1HoriItemAdapter(outerThis.get(), position, pair); //1-type
                                break;
                            case 2:
                                horiItemAdapter = new Type2HoriItemAdapter(outerThis.get(), position, pair); //2-type
                                break;
                            default:
                                horiItemAdapter = new Type1HoriItemAdapter(outerThis.get(), position, pair); //1-type
                                break;
                        }

                        // The gap is 14 dp, or 28 dp when CardContext.isTaiwan() is true; outside
                        // that case, SpaceItemDecoration doubles it at the two outer edges.
                        int space = UIUtils.dip2px(14);
                        if (CardContext.isTaiwan()) {
                            space = UIUtils.dip2px(28);
                        }
                        // Added only once per RecyclerView, because holders are reused, and
                        // RecyclerView sums the offsets of all decorations, so each extra copy
                        // would widen the gaps again.
                        if (vh.recyclerView.getItemDecorationCount() == 0) {
                            vh.recyclerView.addItemDecoration(new SpaceItemDecoration(space));
                        }
                        vh.recyclerView.setAdapter(horiItemAdapter);

                        // Share items read this id when tapped and attach it as eid.
                        horiItemAdapter.setSessionId(mSessionId);
                    }
                } else if (holder instanceof ViewHolderDivider) {
                    if (pair == null || pair.block == null || pair.block.metaItemList == null) {
                        return;
                    }
                    // A divider row shows the first meta text of its block.
                    String titleT = pair.block.metaItemList.get(0).text;
                    ((ViewHolderDivider) holder).dividerTextView.setText(titleT);
                }
            }
        }

        @Override
        public int getItemCount() {
            return (mRowDataAndBlocks == null) ? 0 : mRowDataAndBlocks.size();
        }

        /**
         * The row's rowType serves as the view type, so onCreateViewHolder receives 1 or 2.
         */
        @Override
        public int getItemViewType(int position) {
            //want to use rowType as view-type
            return mRowDataAndBlocks.get(position).rowType;
        }

        /**
         * row holding a horizontal list
         */
        final class ViewHolder extends RecyclerView.ViewHolder {
            public TextView snapTextView;
            public RecyclerView recyclerView;

            /**
             * Views are found by resource name through the host resource tool rather than by R
             * ids.
             */
            public ViewHolder(ResourcesToolForPlugin resourceTool, View itemView) {
                super(itemView);
                snapTextView = (TextView) ViewUtils.findViews(itemView, resourceTool, "snapTextView");
                recyclerView = (RecyclerView) ViewUtils.findViews(itemView, resourceTool, "recyclerView");
            }
        }

        /**
         * item is divider
         */
        final class ViewHolderDivider extends RecyclerView.ViewHolder {
            public DividerTextView dividerTextView;

            public ViewHolderDivider(ResourcesToolForPlugin resourceTool, View itemView) {
                super(itemView);
                dividerTextView = (DividerTextView) ViewUtils.findViews(itemView, resourceTool, "separator_text_line");
            }
        }
    }

    /**
     * divider decoration for a recycler-view
     */
    public static class DividerDecoration extends RecyclerView.ItemDecoration {
        /**
         * The default divider comes from the theme attribute android:listDivider.
         */
        private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
        /**
         * Thickness in pixels, used both for each item's bottom offset and for the drawn strip; it
         * is 2 unless a constructor replaces it.
         */
        private int mDividerHeight = 2;
        private int mOrientation;
        private Paint mPaint;
        private Drawable mDivider;
        private int mMarginStart;
        private int mMarginEnd;

        public DividerDecoration(Context context, int orientation) {
            // Only LinearLayoutManager.VERTICAL and HORIZONTAL are accepted.
            if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
                throw new IllegalArgumentException("orientation is invalid param.");
            }
            mOrientation = orientation;
            TypedArray ta = context.obtainStyledAttributes(ATTRS);
            this.mDivider = ta.getDrawable(0);
            // The TypedArray is recycled once the drawable has been read from it.
            ta.recycle();
        }

        public DividerDecoration(Context context, int orientation, int drawableId) {
            this(context, orientation);
            // Replaces the theme divider; the new drawable's intrinsic height becomes the
            // thickness.
            mDivider = ContextCompat.getDrawable(context, drawableId);
            mDividerHeight = mDivider.getIntrinsicHeight();
        }

        /**
         * Keeps the theme divider and adds a filled rectangle of the given color; if the theme
         * supplies a divider, both are drawn.
         */
        public DividerDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
            this(context, orientation);
            mDividerHeight = dividerHeight;
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(dividerColor);
            mPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every item gets mDividerHeight pixels of space below it and none on other sides,
            // whatever the orientation.
            outRect.set(0, 0, 0, mDividerHeight);
        }

        public void setMarginStart(int start) {
            mMarginStart = start;
        }

        public void setMarginEnd(int end) {
            this.mMarginEnd = end;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                drawHorizontal(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        }

        /**
         * The strip spans the parent's width minus padding and the start and end margins, and
         * starts just below each child's bottom margin. For example, width 1080, no padding,
         * margins 30 and 30, child bottom 200 and height 2 give a rectangle from (30,200) to
         * (1050,202).
         */
        private void drawHorizontal(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft() + mMarginStart;
            final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - mMarginEnd;
            final int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + layoutParams.bottomMargin;
                final int bottom = top + mDividerHeight;
                if (mDivider != null) {
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
                if (mPaint != null) {
                    c.drawRect(left, top, right, bottom, mPaint);
                }
            }
        }

        /**
         * The column form: a strip mDividerHeight wide just right of each child, spanning the
         * parent's height minus padding and the start and end margins.
         */
        private void drawVertical(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop() + mMarginStart;
            final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom() - mMarginEnd;
            final int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + layoutParams.rightMargin;
                final int right = left + mDividerHeight;
                if (mDivider != null) {
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
                if (mPaint != null) {
                    c.drawRect(left, top, right, bottom, mPaint);
                }
            }
        }
    }

    /**
     * interface for abstract adapter
     */
    public abstract static class AbsHoriItemAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        //data source information
        protected RowDataAndBlockPair mRowDataAndBlockPair;
        /**
         * Index of this row in the vertical list, as passed by onBindViewHolder.
         */
        protected int mRowPosition;
        protected WeakReference<HotspotSharePopDialog> outerThis;

        protected String mSessionId;

        //anim
        protected int mLastPosition = -1;
        /**
         * With isFirstOnly, only positions beyond mLastPosition (which starts at -1) animate, so
         * each item animates once as the list first fills.
         */
        protected boolean isFirstOnly = true;
        protected Interpolator mInterpolator = new LinearInterpolator();
        /**
         * Length in milliseconds given to every animator.
         */
        protected int mDuration = 400;
        /**
         * Animations stay off unless setUseAnim(true) is called.
         */
        protected boolean isUseAnim = false;

        protected Context mContext;
        protected ResourcesToolForPlugin mResourceTool;

        /**
         * Takes the application context of the dialog's context, so the adapter holds no reference
         * to the activity; the resource tool is resolved from that context.
         */
        public AbsHoriItemAdapter(HotspotSharePopDialog outerThis, int mRowPosition, RowDataAndBlockPair rowDataAndBlockPair) {
            this.mRowPosition = mRowPosition;
            this.mRowDataAndBlockPair = rowDataAndBlockPair;
            this.outerThis = new WeakReference<>(outerThis);

            if (outerThis != null && outerThis.mContext != null) {
                this.mContext = outerThis.mContext.getApplicationContext();
            }
            if (mContext != null) {
                mResourceTool = ContextUtils.getHostResourceTool(mContext);
            }
        }

        abstract protected String getLayoutByRowPosition();

        abstract protected VH createSelfViewHolder(View itemView);

        abstract protected void onBindSelfViewHolder(VH holder, int position);

        abstract protected Animator[] getAnimators(VH holder, View view);

        public void setUseAnim(boolean enable) {
            isUseAnim = enable;
        }

        public void setSessionId(String sessionId) {
            mSessionId = sessionId;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Falls back to the parent's context when the dialog supplied none.
            if (mContext == null) {
                mContext = parent.getContext();
            }
            VH ret = null;
            if (mContext != null) {
                if (mResourceTool == null) {
                    mResourceTool = ContextUtils.getHostResourceTool(mContext);
                }
                // Each subclass names its item layout, and the id is looked up by that name.
                int itemLayoutId = mResourceTool.getResourceIdForLayout(getLayoutByRowPosition());
                View itemView = LayoutInflater.from(mContext).inflate(itemLayoutId, parent, false);
                ret = createSelfViewHolder(itemView);
            }
            return ret;
        }

        @Override
        public void onViewDetachedFromWindow(VH holder) {
            super.onViewDetachedFromWindow(holder);
            //must clear animation ,or it may display confused
            clearAnims(holder.itemView);
        }

        @Override
        public void onBindViewHolder(VH holder, final int position) {
            onBindSelfViewHolder(holder, position);
            if (isUseAnim) { //get in from animation
                // For example, with isFirstOnly, binding positions 0, 1 and 2 animates each one
                // and leaves mLastPosition at 2; scrolling back to 1 then resets the view instead
                // of animating it.
                final int adapterPosition = holder.getAdapterPosition();
                boolean not_enough_position = !isFirstOnly || adapterPosition > mLastPosition;
                if (not_enough_position) {
                    Animator[] animators = getAnimators(holder, holder.itemView);
                    AnimatorSet set = new AnimatorSet();
                    for (Animator animator : animators) {
                        animator.setInterpolator(mInterpolator);
                        animator.setDuration(mDuration);
                    }
                    set.playTogether(animators);
                    // All animators of the set start together, 100 ms after the bind.
                    set.setStartDelay(100);
                    set.start();
                    mLastPosition = adapterPosition;
                } else {
                    clearAnims(holder.itemView);
                }
            }
        }

        protected void clearAnims(View anchor) {
            ViewCompat.setAlpha(anchor, 1);
            ViewCompat.setScaleY(anchor, 1);
            ViewCompat.setScaleX(anchor, 1);
            ViewCompat.setTranslationY(anchor, 0);
            ViewCompat.setTranslationX(anchor, 0);
            ViewCompat.setRotation(anchor, 0);
            ViewCompat.setRotationY(anchor, 0);
            ViewCompat.setRotationX(anchor, 0);
            // The pivot goes back to the view's center, taken from its measured size.
            ViewCompat.setPivotY(anchor, anchor.getMeasuredHeight() / 2.0f);
            ViewCompat.setPivotX(anchor, anchor.getMeasuredWidth() / 2.0f);
            // Clears any interpolator and start delay left on the view's ViewPropertyAnimator.
            ViewCompat.animate(anchor).setInterpolator(null).setStartDelay(0);
        }
    }

    /**
     * adapter definition, for sub-type
     */
    static class Type1HoriItemAdapter extends AbsHoriItemAdapter<Type1HoriItemAdapter.ViewHolder> {

        /**
         * Same list object as the row's entityList.
         */
        private List<ShareEntity> shareEntities; //share-entities

        public Type1HoriItemAdapter(HotspotSharePopDialog outerThis, int rowPosition, RowDataAndBlockPair mRowDataAndBlockPair) {
            super(outerThis, rowPosition, mRowDataAndBlockPair);
            if (mRowDataAndBlockPair != null) {
                shareEntities = mRowDataAndBlockPair.entityList;
            }
        }

        @Override
        protected String getLayoutByRowPosition() {
            return "card_hotspot_share_pop_dialog_row_item1";
        }

        @Override
        protected ViewHolder createSelfViewHolder(View itemView) {
            return new ViewHolder(itemView);
        }

        @Override
        protected void onBindSelfViewHolder(ViewHolder holder, int position) {
            // Entity names and icons are resource names, turned into ids through the host resource
            // tool.
            ShareEntity e = shareEntities.get(position);
            if (e != null && holder.textView != null) {
                if (!TextUtils.isEmpty(e.getName())) {
                    int resId = mResourceTool.getResourceIdForString(e.getName());
                    holder.textView.setText(resId); //!!!use resId
                }

                // The icon is set even when the name is empty.
                int resId = mResourceTool.getResourceIdForDrawable(e.getIcon());
                holder.imageView.setImageResource(resId);
            }
        }

        @Override
        protected Animator[] getAnimators(ViewHolder holder, View view) {
            // Each item pulses by shrinking to half size and growing back.
            return new Animator[]{
                    ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.5f, 1f),
                    ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.5f, 1f)
            };
        }

        @Override
        public int getItemCount() {
            return (shareEntities == null) ? 0 : shareEntities.size();
        }

        final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView imageView;
            public TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                setupViews();
            }

            public void setupViews() {
                textView = (TextView) ViewUtils.findViews(itemView, mResourceTool, "card_hotspot_share_item");
                imageView = (ImageView) ViewUtils.findViews(itemView, mResourceTool, "card_hotspot_img");
            }

            @Override
            public void onClick(View v) {
                // Ignores taps once the dialog has been collected.
                HotspotSharePopDialog dialog = outerThis.get();
                if (dialog == null) {
                    return;
                }

                // The adapter position indexes the same list that getItemCount measures.
                int index = getAdapterPosition();
                ShareEntity e = shareEntities.get(index);

                Block block = mRowDataAndBlockPair.block;
                if (block != null && e != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundle_key_shareEntity", e);
                    bundle.putString("block", BLOCK_SHARE_PANEL);

                    // The click event comes from the row's block, while the tapped entity travels
                    // in the bundle under bundle_key_shareEntity.
                    Event ckEvent = block.getClickEvent();
                    // 增加eid，不包含复制链接
                    if (!TextUtils.isEmpty(mSessionId) && !TextUtils.equals(e.getId(), "link")) {
                        bundle.putString("eid", mSessionId);
                    }
                    // Calls the eleven-argument onViewClick of the base class, not the
                    // ten-argument override above. It passes no element, along with the dialog's
                    // own adapter, holder and event data.
                    dialog.onViewClick(v, dialog.mAdapter, dialog.mViewHolder, "click_event", ckEvent, block, null, dialog.mEventData, bundle, 0, true);

                    // The panel closes after each handled share tap.
                    dialog.dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);
                }
            }
        }
    }

    static class Type2HoriItemAdapter extends AbsHoriItemAdapter<Type2HoriItemAdapter.ViewHolder> {

        private List<KeyAndListButtonPair> keyAndListButtonPairs;

        public Type2HoriItemAdapter(HotspotSharePopDialog outerThis, int rowPosition, RowDataAndBlockPair mRowDataAndBlockPair) {
            super(outerThis, rowPosition, mRowDataAndBlockPair);
            this.mRowDataAndBlockPair = mRowDataAndBlockPair;
            if (mRowDataAndBlockPair != null) {
                // One entry per button id, as built by createRow3Datas.
                keyAndListButtonPairs = mRowDataAndBlockPair.keyAndListButtonPairList;
            }
        }

        @Override
        protected void onBindSelfViewHolder(ViewHolder holder, int position) {
            HotspotSharePopDialog dialog = outerThis.get();
            if (dialog == null) {
                return;
            }

            KeyAndListButtonPair e = keyAndListButtonPairs.get(position);
            // Items with a null pair or an empty button list stay unbound.
            if (e == null || !CollectionUtils.valid(e.buttonList)) {
                return;
            }

            for (Button b : e.buttonList) {
                // Skips buttons that have an is_default value but are not the default; buttons
                // with no is_default value are bound as well.
                if (!b.isDefault() && !TextUtils.isEmpty(b.is_default)) {
                    continue;
                }

                if (holder.buttonView != null) {
                    // Binds through the adapter and holder that bindData saved, with this row's
                    // block.
                    dialog.bindIconText(dialog.cardAdapter, dialog.paramViewHolder, dialog.mEventData, mRowDataAndBlockPair.block, b, holder.buttonView);
                }
            }
        }

        @Override
        protected Animator[] getAnimators(ViewHolder holder, View view) {
            return new Animator[]{
                    ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.5f, 1f),
                    ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.5f, 1f)
            };
        }

        @Override
        protected ViewHolder createSelfViewHolder(View itemView) {
            return new ViewHolder(itemView);
        }

        @Override
        protected String getLayoutByRowPosition() {
            return "card_hotspot_share_pop_dialog_row_item2";
        }

        @Override
        public int getItemCount() {
            return (keyAndListButtonPairs == null) ? 0 : keyAndListButtonPairs.size();
        }

        final class ViewHolder extends RecyclerView.ViewHolder {
            private ButtonView buttonView;

            public ViewHolder(View itemView) {
                super(itemView);
                buttonView = (ButtonView) ViewUtils.findViews(itemView, mResourceTool, "card_hotspot_share_item");
            }
        }
    }

    /**
     * Adds horizontal gaps around each item in a row's list.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // When CardContext.isTaiwan() is true, outer edges get no gap and inner sides get
            // space. Otherwise outer edges get twice the space. For example, with space 14 px and
            // three items, the default case gives left and right offsets of (28,14), (14,14) and
            // (14,28).
            if (CardContext.isTaiwan()) {
                if (parent.getChildPosition(view) == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = space;
                }
                if (parent.getChildPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = 0;
                } else {
                    outRect.right = space;
                }
            } else {
                if (parent.getChildPosition(view) == 0) {
                    outRect.left = space * 2;
                } else {
                    outRect.left = space;
                }
                if (parent.getChildPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = space * 2;
                } else {
                    outRect.right = space;
                }
            }
        }
    }
}
