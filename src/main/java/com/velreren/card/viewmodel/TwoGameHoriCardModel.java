/*
 * Shows two horizontal game entries, each with a poster, up to three text lines and a download
 * button. initEventData adds one button event per block after the existing click events, and
 * remembers the earlier count in mClickSize. That makes the button event for slot i sit at index
 * mClickSize + i. bindViewData binds at most two blocks and rebuilds packageMap from the packages
 * behind each button. When a package change arrives, ViewHolder.reBindModel rebinds the card only
 * if that map holds the package.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.common.tool.GameDownloadTool;
import com.velreren.card.common.viewHolder.GameDownloadViewHolder;

import java.util.HashMap;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 横版游戏两个模块
 */

public class TwoGameHoriCardModel extends AbstractCardItem<TwoGameHoriCardModel.ViewHolder> {

    /**
     * Size of event list 1 before the button events are added, used as their offset. For example,
     * two blocks with one click event each give 2, which puts the button events at 2 and 3.
     */
    private int mClickSize;
    /**
     * Maps a package name to its slot index. It is cleared and refilled on every bind.
     */
    private HashMap<String, Integer> packageMap = new HashMap<>(2);

    public TwoGameHoriCardModel(CardStatistics statistics, List<_B> list, CardModelHolder holder) {
        super(statistics, list, holder);
    }

    @Override
    protected void initEventData() {
        super.initEventData();
        // Read before the loop adds anything, so it counts only the click events.
        mClickSize = mEventData.get(1).size();
        EventData eventData;
        if (CollectionUtils.valid(mBList)) {
            for (int i = 0; i < mBList.size(); i++) {
                _B blockItem = mBList.get(i);
                // The event stays null when the block has no "button" entry. An EventData is still
                // added, which keeps one button entry per block so the offsets line up.
                EVENT event = null;
                if (blockItem.extra_events != null && blockItem.extra_events.containsKey("button")) {
                    event = blockItem.extra_events.get("button");
                }

                eventData = new EventData(this, blockItem, event);
                eventData.setCardStatistics(mStatistics);
                if (mEventData.get(1) != null) {
                    mEventData.get(1).add(eventData);
                }
            }
        }
    }

    @Override
    public int getModelType() {
        return 192;
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);
        setPadding(context, viewHolder.mRootView, -23, -23, -23, -23);

        // A null or empty list leaves every view as it was, apart from the base bind and the
        // padding.
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            // With one block, the second slot is hidden. Its layout goes INVISIBLE so the first
            // slot keeps its width, and its inner views go GONE.
            if (mBList.size() == 1) {
                viewHolder.subViewHolders[1].layout.setVisibility(View.INVISIBLE);
                viewHolder.subViewHolders[1].gamePoster.setVisibility(View.GONE);
                viewHolder.subViewHolders[1].metaContainer.setVisibility(View.GONE);
                viewHolder.subViewHolders[1].mButton.setVisibility(View.GONE);
            } else {
                viewHolder.subViewHolders[1].layout.setVisibility(View.VISIBLE);
                viewHolder.subViewHolders[1].gamePoster.setVisibility(View.VISIBLE);
                viewHolder.subViewHolders[1].metaContainer.setVisibility(View.VISIBLE);
                viewHolder.subViewHolders[1].mButton.setVisibility(View.VISIBLE);
            }
            List<EventData> eventDataList = getEventDataList(1);
            packageMap.clear();
            // Binds no more than two blocks, even if the list holds more.
            for (int i = 0; i < mBList.size() && i < 2; i++) {
                _B item = mBList.get(i);
                setPoster(item, viewHolder.subViewHolders[i].gamePoster);
                setMarks(this, viewHolder, item, viewHolder.subViewHolders[i].layout, viewHolder.subViewHolders[i].gamePoster, resourceTool, dependence);
                setMeta(item, resourceTool, new TextView[]{viewHolder.subViewHolders[i].gameTitle, viewHolder.subViewHolders[i].subtitle, viewHolder.subViewHolders[i].subtitle2});

                // Clicks are bound only when the button event for this slot exists. With
                // mClickSize 2 and i = 1, the list needs more than 3 entries.
                if (eventDataList.size() > mClickSize + i) {
                    viewHolder.bindClickData(viewHolder.subViewHolders[i].layout, eventDataList.get(i));
                    viewHolder.bindClickData(viewHolder.subViewHolders[i].mButton, eventDataList.get(mClickSize + i));
                }
                // Only non-empty package names go into the map. If both slots name the same
                // package, the later put leaves it mapped to slot 1.
                String pack = "";
                String btnName = "";
                if (item.extra_events != null && item.extra_events.containsKey("button")) {
                    EVENT event = item.extra_events.get("button");
                    if (event != null) {
                        btnName = event.txt;
                        if (event.data != null && event.data.mAd != null) {
                            pack = event.data.mAd.pack_name;
                        }
                    }
                    if (!TextUtils.isEmpty(pack)) {
                        packageMap.put(pack, i);
                    }
                    // Called only for blocks that have a "button" entry. It passes that slot's
                    // button event, found at the mClickSize + i offset.
                    GameDownloadTool.bindDownloadBtn(context, viewHolder.subViewHolders[i].mButton, viewHolder, resourceTool,
                            btnName, pack, dependence, eventDataList.get(mClickSize + i), i);
                }
            }

        }
    }

    /**
     * Answers from the packageMap built by the latest bind. reBindModel uses it to decide whether
     * a package change concerns this card.
     */
    public boolean containPackage(String packageName) {
        return packageMap.containsKey(packageName);
    }

    @Override
    public View createView(ViewGroup parentView, ResourcesToolForPlugin resourceTool) {
        return inflateView(parentView, resourceTool, "card_two_game_hori_layout");
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }

    /**
     * Built with 2, and holds one SubViewHolder per game slot.
     */
    public static class ViewHolder extends GameDownloadViewHolder {

        SubViewHolder[] subViewHolders = new SubViewHolder[2];

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool, 2);

            View layout;
            for (int i = 0; i < 2; i++) {
                layout = view.findViewById(resourceTool.getResourceIdForID("layout_" + (i + 1)));
                // A slot whose layout_N view isn't found stays null in the array.
                if (layout == null) {
                    continue;
                }

                subViewHolders[i] = new SubViewHolder();
                subViewHolders[i].layout = (RelativeLayout) layout;
                subViewHolders[i].metaContainer = (LinearLayout) subViewHolders[i].layout.findViewById(resourceTool.getResourceIdForID("meta_container"));
                subViewHolders[i].gamePoster = (ImageView) subViewHolders[i].layout.findViewById(resourceTool.getResourceIdForID("game_poster"));
                subViewHolders[i].gameTitle = (TextView) subViewHolders[i].layout.findViewById(resourceTool.getResourceIdForID("meta_title"));
                subViewHolders[i].subtitle = (TextView) subViewHolders[i].layout.findViewById(resourceTool.getResourceIdForID("sub_title1"));
                subViewHolders[i].subtitle2 = (TextView) subViewHolders[i].layout.findViewById(resourceTool.getResourceIdForID("sub_title2"));
                subViewHolders[i].mButton = (TextView) subViewHolders[i].layout.findViewById(resourceTool.getResourceIdForID("button"));
            }

        }

        /**
         * Rebinds the whole card, but only when the model is a TwoGameHoriCardModel whose last
         * bind recorded this package. A null model or any other model type is ignored.
         */
        @Override
        public void reBindModel(Context context, AbstractCardModel cardModel, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence, String packageName) {
            if (cardModel != null && (cardModel instanceof TwoGameHoriCardModel)) {
                if (((TwoGameHoriCardModel) cardModel).containPackage(packageName)) {
                    cardModel.bindViewData(context, this, resourceTool, dependence);
                }
            }
        }

        /**
         * Views for one game slot. All of them are looked up inside that slot's layout.
         */
        static class SubViewHolder {
            public RelativeLayout layout;
            public LinearLayout metaContainer;
            public ImageView gamePoster;
            public TextView gameTitle;
            public TextView subtitle;
            public TextView subtitle2;
            public TextView mButton;
        }
    }
}
