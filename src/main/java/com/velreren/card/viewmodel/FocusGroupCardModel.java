/*
 * Shows a carousel card whose pages are the card's blocks, with a page indicator and a title or
 * subtitle for the current page. The constructor chooses a display mode from the first block's
 * card bg_mode; that mode picks the layout in createView and the title handling in bindViewData.
 * prepareData adds an MD5 of the card's ad string to the click event data; bindViewData sizes the
 * carousel from img_ratio, wires the FocusGroupAdapter and sets a selection callback. That
 * callback updates the meta texts and the indicator and sends a show pingback at most once per
 * block. The ViewHolder listens to two local broadcasts, one that toggles those pingbacks and one
 * that starts or stops auto scrolling.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velreren.card.pingback.CardPingBackHelper;
import com.velreren.card.view.FocusGroupAdapter;
import com.velreren.card.view.FocusGroupStatusBar;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.widget.HorViewGroup;
import org.velreren.basecore.algorithm.MD5Algorithm;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 说明：焦点图卡
 */
public class FocusGroupCardModel extends AbstractCardItem<FocusGroupCardModel.ViewHolder> {

    /**
     * MD5 of mAdString, added to each click event as extra 1 so clicks can be tied to the ad
     * string.
     */
    private String mAdMD5;
    private String mAdString;

    /**
     * Index of the last selected page, kept on the model so a rebound view resumes on the same
     * page.
     */
    private int mCurrentPosition;

    /**
     * Set when the first block's card has a non-empty bg_mode; it selects the card_focus_group_qx
     * layout and shows both meta lines from setMeta.
     */
    private boolean qiShow_mode = false;

    public FocusGroupCardModel(CardStatistics card_statistics, List<_B> itemList, CardModelHolder cardModelHolder) {
        super(card_statistics, itemList, cardModelHolder);

        // Runs only when CollectionUtils.valid accepts the block list, so an empty card leaves the
        // mode false and pingback caching unchanged.
        if (CollectionUtils.valid(mBList)) {
            _B blockItem = mBList.get(0);
            if (!StringUtils.isEmpty(blockItem.card.bg_mode)) {
                qiShow_mode = true;
            }

            if (!qiShow_mode) {
                /**屏蔽四角书标*/
                for (_B item : mBList) {
                    // Outside that mode, the br, bl and bottom marks are turned off, but only on
                    // items that have a br mark; items with bl or bottom and no br keep them.
                    if (item.marks != null && item.marks.containsKey("br")) {
                        if (item.marks.containsKey("br")) {
                            item.marks.get("br").effective = false;
                        }
                        if (item.marks.containsKey("bl")) {
                            item.marks.get("bl").effective = false;
                        }
                        if (item.marks.containsKey("bottom")) {
                            item.marks.get("bottom").effective = false;
                        }
                    }
                }
            }

            // Any block count other than one turns on pingback caching for the holder.
            if (mBList.size() != 1) {
                cardModelHolder.setPingbackCache(true);
            }
        }
    }

    @Override
    protected void prepareData(Context context) {
        super.prepareData(context);

        if (CollectionUtils.valid(mBList)) {
            _B blockItem = mBList.get(0);
            // The ad string is taken from the first block's card; if it is empty, no MD5 is
            // computed and the event data is left alone.
            if (!StringUtils.isEmptyStr(blockItem.card.getAdStr())) {
                mAdString = blockItem.card.getAdStr();
                mAdMD5 = MD5Algorithm.md5(mAdString);
                // Same event list that bindViewData hands to the adapter as click data.
                List<EventData> eventDatas = getEventDataList(1);
                if (eventDatas != null) {
                    for (EventData eventdata : eventDatas) {
                        eventdata.putExtra(1, mAdMD5);
                    }
                }
            }
        }
    }

    @Override
    public int getModelType() {
        return 22;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesTool) {
        View view = null;
        // The alternate layout needs its indicator colors set here, because bindViewData only sets
        // them outside this mode.
        if (qiShow_mode) {
            view = inflateView(parent, resourcesTool, "card_focus_group_qx");
            FocusGroupStatusBar mFocusGroupStatusBar = (FocusGroupStatusBar) view
                    .findViewById(resourcesTool.getResourceIdForID("focusBar"));
            mFocusGroupStatusBar.setPointColor(0xcce6e6e6, 0xff8c2bff);
        } else {
            view = inflateView(parent, resourcesTool, "card_focus_group");
        }
        return view;
    }

    /**
     * Finds its views by resource name, and its layout matches both focus layouts, so it expects
     * ids meta_title, meta_sub_title, focusBar, focus_group and meta_container.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        TextView metatitle;

        TextView metasubtitle;

        FocusGroupStatusBar focusBar;

        HorViewGroup focusGroup;


        FocusGroupAdapter focusAdapter;

        ViewGroup metaContainer;

        /**
         * Gate for page show pingbacks; it starts true and is replaced by each
         * FOCUS_GROUP_SEND_PINGBACK broadcast, with false when the extra is absent.
         */
        private boolean canSendPingback = true;

        /**
         * Height to width ratio used when the card gives no usable img_ratio.
         */
        public static final float DEFAULT_RATIO = 1F / 2F;
        
        public float ratio = DEFAULT_RATIO;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(itemView, resourcesToolForPlugin);

            metatitle = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("meta_title"));
            metasubtitle = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("meta_sub_title"));
            focusBar = (FocusGroupStatusBar) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("focusBar"));
            focusGroup = (HorViewGroup) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("focus_group"));
            metaContainer = (ViewGroup) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("meta_container"));

            // Each holder owns one adapter, and the carousel is told to auto scroll with 7 * 1000
            // as the interval value.
            focusAdapter = new FocusGroupAdapter(this, resourcesToolForPlugin);
            focusGroup.setBaseAdapter(focusAdapter);
            focusGroup.setAutoScrollNext(7 * 1000);
            adjustLayout(ratio);
        }

        /**
         * Fixes the carousel width at screen width minus 20dp and the height at half of that, e.g.
         * 1080px at density 3 gives 1020 by 510.
         */
        protected void adjustLayout(View view){
            RelativeLayout.LayoutParams focusGroupLayoutParams = (RelativeLayout.LayoutParams) focusGroup.getLayoutParams();
            focusGroupLayoutParams.width = screenWidth - UIUtils.dip2px(view.getContext(), 20);
            focusGroupLayoutParams.height = focusGroupLayoutParams.width / 2;
            focusGroup.setLayoutParams(focusGroupLayoutParams);
        }

        /**
         * Sizing by ratio used by the constructor and by reLayout; the ratio is height over width.
         */
        public void adjustLayout(float ratio){
            focusGroup.setViewAspectRatio(ratio);
        }

        public static final String FOCUS_CARD_SCROLL_CONTROL = "FOCUS_CARD_SCROLL_CONTROL";
        public static final String FOCUS_GROUP_SEND_PINGBACK = "facusgroupsendpingback";

        /**
         * Two filters, one per action, so onReceive sees both the pingback toggle and the scroll
         * control.
         */
        @Override
        public IntentFilter[] createLocalBroadcastFilters() {
            IntentFilter intentFilter0 = new IntentFilter();
            intentFilter0.addAction(FOCUS_GROUP_SEND_PINGBACK);
            IntentFilter intentFilter1 = new IntentFilter();
            intentFilter1.addAction(FOCUS_CARD_SCROLL_CONTROL);
            return new IntentFilter[]{intentFilter0, intentFilter1};
        }

        @Override
        public void onReceive(Context context, AbstractCardModel cardModel, String action, Intent broadcastIntent, ResourcesToolForPlugin
                resourcesToolForPlugin, IDependenceHandler dependenceHandler) {
            super.onReceive(context, cardModel, action, broadcastIntent, resourcesToolForPlugin, dependenceHandler);
            if (FOCUS_GROUP_SEND_PINGBACK.equals(action)) {
                if (broadcastIntent != null) {
                    canSendPingback = broadcastIntent.getBooleanExtra(FOCUS_GROUP_SEND_PINGBACK, false);
                }
            } else if (FOCUS_CARD_SCROLL_CONTROL.equals(action) && broadcastIntent != null && mAdapter != null) {
                int pageId = broadcastIntent.getIntExtra("FOCUS_CARD_PAGE_ID", 0);
                if (pageId != 0 && pageId == mAdapter.hashCode()) {
                    boolean shouldRecollect = broadcastIntent.getBooleanExtra("FOCUS_CARD_SCROLL_STATE", true);
                    // Any exception from starting or stopping the scroll is dropped, so a
                    // broadcast cannot break the receiver.
                    try {
                        if (shouldRecollect) {
                            focusGroup.autoScrollNext(true);
                        } else {
                            focusGroup.stopScrollNext();
                        }
                    } catch (Exception e) {
                    }

                }
            }
        }
    }

    /**
     * Binding order matters: sizing first, then the adapter, then the restored position before the
     * callback that reacts to page changes.
     */
    @Override
    public void bindViewData(final Context context, final ViewHolder viewHolder, final ResourcesToolForPlugin resourcesTool,
                             IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourcesTool, dependence);
        if (CollectionUtils.valid(mBList)) {
            if (mCardModelHolder != null) {
                if (mCardModelHolder.mCard != null) {
                    // Marks the card as showing one item.
                    mCardModelHolder.mCard.card_shownum = 1;
                }
            }

            reLayout(viewHolder);

            setPadding(context, viewHolder.mRootView, -23, -23, -23, -23);
            viewHolder.focusAdapter.setDependenceHandler(dependence);
            viewHolder.focusAdapter.setViewModel(this);
            viewHolder.focusAdapter.setClickData(getEventDataList(1));
            // Restored before the callback is set, so the carousel reopens on the last page seen.
            viewHolder.focusGroup.setCurrentPosition(mCurrentPosition);
            viewHolder.focusGroup.setNotifyCallBack(new HorViewGroup.NotifyCallBack() {
                @Override
                public void onSelectedItem(int mIndex, View selectedView, Boolean isAutoScroll) {
                    if (viewHolder.focusAdapter != null) {
                        // Indexes outside the adapter's count are ignored and mCurrentPosition is
                        // not changed.
                        if (mIndex < viewHolder.focusAdapter.getCount()) {
                            mCurrentPosition = mIndex;
                            Object object = viewHolder.focusAdapter.getItem(mIndex);
                            if (object instanceof _B) {
                                _B blockItem = (_B) object;

                                if (qiShow_mode) {
                                    setMeta(blockItem, resourcesTool, new TextView[]{viewHolder.metatitle, viewHolder.metasubtitle});
                                } else {
                                    // Meta counts as present when the first meta entry exists and
                                    // has text; INVISIBLE rather than GONE keeps the container's
                                    // space.
                                    boolean hasMetaInfo = CollectionUtils.valid(blockItem.meta) && blockItem.meta.get(0) != null &&
                                            !TextUtils.isEmpty(blockItem.meta
                                                    .get(0).text);
                                    if (viewHolder.metaContainer != null) {
                                        viewHolder.metaContainer.setVisibility(hasMetaInfo ? View.VISIBLE : View.INVISIBLE);
                                    }
                                    if (hasMetaInfo) {
                                        setMeta(blockItem, resourcesTool, new TextView[]{viewHolder.metatitle});
                                        // The subtitle shows the text of the same br mark that the
                                        // constructor switched off as a corner mark, and it is
                                        // hidden when that text is empty.
                                        if (viewHolder.metasubtitle != null) {
                                            viewHolder.metasubtitle.setVisibility(View.GONE);
                                            if (blockItem.marks != null && blockItem.marks.containsKey("br")) {
                                                _MARK _mark = blockItem.marks.get("br");
                                                if (_mark != null && !TextUtils.isEmpty(_mark.t)) {
                                                    viewHolder.metasubtitle.setVisibility(View.VISIBLE);
                                                    viewHolder.metasubtitle.setText(_mark.t);
                                                }
                                            }
                                        }
                                    }
                                }
                                if (viewHolder.focusBar != null) {
                                    viewHolder.focusBar.setPosition(mIndex);
                                }
                                // A pingback needs more than one page, the broadcast gate open, a
                                // visible carousel and a block not reported yet; localFlag is set
                                // to 1 first so later selections of that block send nothing.
                                if (viewHolder.focusAdapter.getCount() > 1 && viewHolder.canSendPingback && viewHolder.focusGroup.isVisible
                                        () && blockItem.localFlag == 0) {
                                    blockItem.localFlag = 1;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("focusindex", mIndex);
                                    bundle.putBoolean("focusautoscroll", isAutoScroll);
                                    // The first page also attaches the card adapter's ads client
                                    // and passes extra codes to the pingback helper.
                                    if (mIndex == 0) {
                                        if (viewHolder.getCardAdapter() != null) {
                                            getCardModeHolder().setAdsClient(viewHolder.getCardAdapter().getAdsClient());
                                        }
                                        CardPingBackHelper.getInstance().sendShowSectionPingback(context, getCardModeHolder(), bundle,
                                                10003, 10024, 10016);
                                    } else {
                                        CardPingBackHelper.getInstance().sendShowSectionPingback(context, getCardModeHolder(), bundle,
                                                10003);
                                    }
                                    // Records the reported index on the holder and keeps pingback
                                    // caching on.
                                    getCardModeHolder().mIndex = mIndex;
                                    getCardModeHolder().setPingbackCache(true);
                                }
                            }
                        }
                    }
                }
            });

            // The indicator shows only with more than one block; outside the alternate mode a
            // point_color of 0 in the card style means the built-in active color.
            if (mBList.size() > 1) {
                if (!qiShow_mode && mCardModelHolder != null && mCardModelHolder.mCard != null && mCardModelHolder.mCard.style != null) {
                    if (mCardModelHolder.mCard.style.point_color == 0) {
                        viewHolder.focusBar.setPointColor(0x66ffffff, 0xff0bbe06);
                    } else {
                        viewHolder.focusBar.setPointColor(0x66ffffff, mCardModelHolder.mCard.style.point_color);
                    }
                }
                viewHolder.focusBar.setCount(mBList.size());
                viewHolder.focusBar.setPosition(mCurrentPosition);
                viewHolder.focusBar.setVisibility(View.VISIBLE);
            } else {
                viewHolder.focusBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Parses img_ratio as "w:h" into h / w, e.g. "16:9" gives 0.5625; a parse error is printed and
     * non-positive parts are ignored, leaving the default 0.5.
     */
    private void reLayout(final ViewHolder viewHolder) {
        Card card = mBList.get(0).card;
        float ratio = ViewHolder.DEFAULT_RATIO;
        if(!TextUtils.isEmpty(card.img_ratio) && card.img_ratio.contains(":")){
            String[] sp = card.img_ratio.split(":");
            if(sp.length == 2){
                try {
                    float h = Float.parseFloat(sp[1]);
                    float w = Float.parseFloat(sp[0]);
                    if(h > 0 && w > 0){
                        ratio = h / w;
                    }
                }catch (Exception e){
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        // Resizes only when the ratio changes by more than 0.0001, so rebinding with the same
        // ratio does not relayout.
        if(Math.abs(viewHolder.ratio - ratio) > 0.0001f){
            viewHolder.ratio = ratio;
            viewHolder.adjustLayout(ratio);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin plugin) {
        return new ViewHolder(convertView, plugin);
    }

}
