/*
 * Shows a game card for the first _B: poster, marks, three meta lines, and a download button tied
 * to an app package. initEventData appends an EventData built from the item's "button" extra event
 * to event list 1. bindViewData reads that list back, binding index 0 to the layout and index
 * mBList.size() to the button, and hands the button to GameDownloadTool. bindViewData also records
 * the ad's package name in mPkgName, which ViewHolder.reBindModel compares with a changed package
 * to decide whether to bind again.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.common.tool.GameDownloadTool;
import com.velreren.card.common.viewHolder.GameDownloadViewHolder;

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
 * 游戏模块
 */

public class OneGameCardModel extends AbstractCardItem<OneGameCardModel.ViewHolder> {


    /**
     * Package name taken from the button event's ad data; it is "" until bindViewData finds one,
     * and it keeps the last value when a later bind finds none.
     */
    private String mPkgName = "";


    public OneGameCardModel(CardStatistics staticstics, List<_B> mList, CardModelHolder holder) {
        super(staticstics, mList, holder);
    }

    @Override
    protected void initEventData() {
        super.initEventData();

        // Only the first item gets the extra button EventData.
        if (CollectionUtils.valid(mBList)) {
            _B mBlockItem = mBList.get(0);
            EVENT event = null;
            if (mBlockItem.extra_events != null) {
                if (mBlockItem.extra_events.containsKey("button")) {
                    event = mBlockItem.extra_events.get("button");
                }
            }
            // The event is null when there is no "button" entry, and the EventData then carries
            // only the item.
            EventData eventData = new EventData(this, mBlockItem, event);
            eventData.setCardStatistics(mStatistics);
            // The entry is appended after whatever super.initEventData put in list 1; bindViewData
            // relies on this order when it reads the button data at index mBList.size().
            if (null != mEventData.get(1)) {
                mEventData.get(1).add(eventData);
            }
        }
    }

    @Override
    public int getModelType() {
        return 193;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        return inflateView(parent, mResourceTool, "card_one_game_layout");
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(itemView, resourceTool);
    }

    class ViewHolder extends GameDownloadViewHolder {
        public RelativeLayout layout;
        public LinearLayout metaContainer;
        public ImageView gamePoster;
        public TextView gameTitle;
        public TextView subtitle;
        public TextView subtitle2;
        public TextView mButton;


        public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
            super(rootView, mResourceTool, 1);
            layout = (RelativeLayout) rootView.findViewById(mResourceTool.getResourceIdForID("layout"));
            // The sub-views are searched under "layout", so all of them must sit inside that view
            // in "card_one_game_layout".
            metaContainer = (LinearLayout) layout.findViewById(mResourceTool.getResourceIdForID("meta_container"));
            gamePoster = (ImageView) layout.findViewById(mResourceTool.getResourceIdForID("game_poster"));
            gameTitle = (TextView) layout.findViewById(mResourceTool.getResourceIdForID("meta_title"));
            subtitle = (TextView) layout.findViewById(mResourceTool.getResourceIdForID("sub_title1"));
            subtitle2 = (TextView) layout.findViewById(mResourceTool.getResourceIdForID("sub_title2"));
            mButton = (TextView) layout.findViewById(mResourceTool.getResourceIdForID("button"));
        }

        @Override
        public void reBindModel(Context context, AbstractCardModel model, ResourcesToolForPlugin mResourceTool, IDependenceHandler handler, String changedAppPackage) {
            // Rebinds only when this model's recorded package equals the changed one; before the
            // first bind mPkgName is "", so only an empty package name would match.
            if (model != null && model instanceof OneGameCardModel) {
                if (((OneGameCardModel) model).mPkgName.equals(changedAppPackage)) {
                    model.bindViewData(context, this, mResourceTool, handler);
                }
            }
        }
    }


    @Override
    public void bindViewData(Context context, final ViewHolder viewHolder, ResourcesToolForPlugin mResourceTool, IDependenceHandler handler) {
        super.bindViewData(context, viewHolder, mResourceTool, handler);

        //处理padding
        setPadding(context, viewHolder.mRootView, -23, -23, -23, -23);

        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            List<EventData> eventDataList = getEventDataList(1);
            _B mBlock = mBList.get(0);
            //图片
            setPoster(mBlock, viewHolder.gamePoster);
            setMarks(this, viewHolder, mBlock, viewHolder.layout, viewHolder.gamePoster, mResourceTool, handler);

            setMeta(mBlock, mResourceTool, viewHolder.gameTitle, viewHolder.subtitle, viewHolder.subtitle2);
            // With one _B the list needs at least two entries, index 0 for the layout and index 1
            // for the button, before any click data is bound.
            if (eventDataList.size() > mBList.size()) {
                viewHolder.bindClickData(viewHolder.layout, eventDataList.get(0));
                viewHolder.bindClickData(viewHolder.mButton, eventDataList.get(mBList.size()));
            }
            //按钮
            String txt = "";
            if (mBlock.extra_events != null) {
                if (mBlock.extra_events.containsKey("button")) {
                    EVENT event = mBlock.extra_events.get("button");
                    if (event != null) {
                        txt = event.txt;
                        if (event.data != null && event.data.mAd != null) {
                            mPkgName = event.data.mAd.pack_name;
                        }
                    }
                    // Receives the same EventData that was bound to mButton above, together with
                    // the package name just recorded.
                    GameDownloadTool.bindDownloadBtn(context, viewHolder.mButton, viewHolder, mResourceTool, txt, mPkgName,
                            handler, eventDataList.get(mBList.size()), 0);
                }
            }
        }
    }


}
