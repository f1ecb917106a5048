/*
 * Binds a grid card of up to four cells, each with a poster, marks, meta texts and a button bound
 * through GameDownloadTool. initEventData appends one button event per item after the click events
 * of event list 1, so cell i's click event sits at index i and its button event at mClickSize + i.
 * bindViewData fills the cells and records each button's package name in packageMap. The holder's
 * reBindModel then checks containPackage, so the card is rebound only when it shows that package.
 */
package com.velreren.card.common.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.common.tool.GameDownloadTool;
import com.velreren.card.common.viewHolder.GameDownloadViewHolder;

import java.util.HashMap;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 宫格卡
 */

public class GameAndAppCardModel extends AbstractCardItem<GameAndAppCardModel.ViewHolder> {
    /**
     * Number of click events in list 1 before the button events were appended, used as the offset
     * to each cell's button event; with four items and four click events it is 4, so cell 2's
     * button event is at index 6.
     */
    private int mClickSize;
    /**
     * Maps a button's package name to its cell index, rebuilt on each bind; if two cells share a
     * package, the later cell's index wins.
     */
    private HashMap<String, Integer> packageMap = new HashMap<>(4);
    public GameAndAppCardModel(CardStatistics statistics, List<_B> bList, CardModelHolder holder) {
        super(statistics, bList, holder);
    }

    @Override
    protected void initEventData() {
        super.initEventData();
        List<EventData> datas = mEventData.get(1);
        // Read before the loop appends button events, so it counts only click events; a missing
        // list gives 0.
        mClickSize = datas == null ? 0 :datas.size();
        if(CollectionUtils.valid(mBList)) {
            // one extra event per item for its download button, appended after the click events
            for (int i = 0; i < mBList.size(); i++) {
                _B bItem = mBList.get(i);
                // Stays null when the item has no "button" entry, but an EventData is still added
                // so every item keeps one slot and the offsets stay aligned.
                EVENT event = null;
                if(bItem.extra_events != null && bItem.extra_events.containsKey("button")){
                    event = bItem.extra_events.get("button");
                }
                EventData data = new EventData(this, bItem, event);
                data.setCardStatistics(mStatistics);
                // When list 1 is missing, no button events are stored.
                if (mEventData.get(1) != null) {
                    mEventData.get(1).add(data);
                }
            }
        }
    }
    public boolean containPackage(String pkg){
        return packageMap.containsKey(pkg);
    }

    @Override
    public int getModelType() {
        return 57;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        View view= inflateView(parent, resourceToolForPlugin, "card_game_app_layout");
        return view;
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependence);
        setPadding(context,holder.mRootView,-23f,-23f,-23f,-23f);
        if (mBList != null) {
            List<EventData> gridClickData = getEventDataList(1);
            // Cleared first so a package from an earlier bind cannot match this card in
            // reBindModel.
            packageMap.clear();
            // At most four cells, matching the holder's four sub-holders; further items are not
            // shown.
            for(int i=0;i<mBList.size()&& i< 4;i++){
                _B item = mBList.get(i);
                setPoster(item,holder.subViewHolders[i].poster);
                setMarks(this,holder,item,holder.subViewHolders[i].layout,holder.subViewHolders[i].poster,resourceToolForPlugin,dependence);
                setMeta(item,resourceToolForPlugin, new TextView[]{holder.subViewHolders[i].title,holder.subViewHolders[i].subtitle,holder.subViewHolders[i].subtitle2});
                visibileMeta(holder.subViewHolders[i].title);
                visibileMeta(holder.subViewHolders[i].subtitle);
                // The check covers only the click index i, and the button is bound to the event at
                // mClickSize + i, past all click events.
                if(gridClickData.size()> i){
                    holder.bindClickData(holder.subViewHolders[i].layout,gridClickData.get(i));
                    holder.bindClickData(holder.subViewHolders[i].mButton ,gridClickData.get(mClickSize+i));
                }
                // An empty name is not put in packageMap, so such a cell never triggers a rebind.
                String apkPkg ="";
                if(item.extra_events != null && item.extra_events.containsKey("button")){
                    EVENT clickEvent = item.extra_events.get("button");
                    String btnText = "";
                    if(clickEvent != null){
                        btnText = clickEvent.txt;
                        if (clickEvent.data != null && clickEvent.data.mAd != null) {
                            apkPkg = clickEvent.data.mAd.pack_name;
                        }
                    }

                    if(!TextUtils.isEmpty(apkPkg)) {
                        packageMap.put(apkPkg, i);
                    }
                    // Null when the list is too short; for example, with mClickSize 4 and only six
                    // events, cell 2 gets index 6 and a null.
                    EventData btnData = gridClickData.size() > mClickSize + i ? gridClickData.get(mClickSize + i) : null;
                    GameDownloadTool.bindDownloadBtn(context, holder.subViewHolders[i].mButton, holder, resourceToolForPlugin, btnText, apkPkg, dependence, btnData,i);
                }
            }
        }


    }

    /**
     * Turns GONE into INVISIBLE so an empty text still takes its space in the layout, while text
     * that is already visible is left as it is.
     */
    protected void visibileMeta(TextView meta){
        if(meta.getVisibility() == View.GONE){
            meta.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(view, resourceToolForPlugin);
    }

    public static class SubViewHolder{
        private RelativeLayout layout;
        private QiyiDraweeView poster;
        private TextView title;
        private TextView subtitle;
        private TextView subtitle2;
        private TextView mButton;
    }


    public static class ViewHolder extends GameDownloadViewHolder{
        private SubViewHolder[] subViewHolders;

        ViewHolder(View view,ResourcesToolForPlugin resourceToolForPlugin){
            super(view,resourceToolForPlugin, 4);
            final int screenMaxWidth = ScreenUtils.getScreenWidth();
            // Quarter of the screen width, used as each poster's maximum width; a 1080-pixel-wide
            // screen gives 270.
            final int maxWidth = (int) screenMaxWidth/4;
            subViewHolders =new SubViewHolder[4];
            for(int i=0;i<4;i++){
                View subview = view.findViewById(resourceToolForPlugin.getResourceIdForID("layout_"+(i+1)));
                // A cell whose layout id is not found leaves its sub-holder null.
                if (subview != null) {
                    subViewHolders[i] = new SubViewHolder();
                    subViewHolders[i].layout =(RelativeLayout)subview;
                    subViewHolders[i].poster=(QiyiDraweeView)subViewHolders[i].layout.findViewById(resourceToolForPlugin.getResourceIdForID("poster"));
                    subViewHolders[i].title =(TextView)subViewHolders[i].layout.findViewById(resourceToolForPlugin.getResourceIdForID("meta_title1"));
                    subViewHolders[i].subtitle=(TextView)subViewHolders[i].layout.findViewById(resourceToolForPlugin.getResourceIdForID("sub_title1"));
                    subViewHolders[i].subtitle2=(TextView)subViewHolders[i].layout.findViewById(resourceToolForPlugin.getResourceIdForID("sub_title2"));
                    subViewHolders[i].mButton =(TextView)subViewHolders[i].layout.findViewById(resourceToolForPlugin.getResourceIdForID("button"));

                    subViewHolders[i].poster.setMaxWidth(maxWidth);
                }
            }

        }

        /**
         * Rebinds only when the new model is a GameAndAppCardModel whose last bind put pkgName in
         * packageMap; otherwise nothing happens.
         */
        @Override
        public void reBindModel(Context context, AbstractCardModel newModel, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence, String pkgName) {
            if(newModel!= null && newModel instanceof  GameAndAppCardModel && ((GameAndAppCardModel) newModel).containPackage(pkgName)){
                newModel.bindViewData(context,this,resourceToolForPlugin,dependence);
            }
        }

    }
}
