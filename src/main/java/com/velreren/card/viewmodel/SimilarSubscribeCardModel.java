/*
 * Shows two blocks side by side, each with an avatar, two texts and a subscribe button.
 * initEventData turns every block into a User. For each block carrying a "button" extra event, it
 * also registers an EventData for that user in mEventData entry 1. bindViewData then fills the two
 * fixed slots and wires each button to the matching User from userList. Both steps do nothing when
 * there are fewer than two blocks.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.tool.SubscribeTool;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item.User;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.SubscribeButton;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SimilarSubscribeCardModel extends AbstractCardItem<SimilarSubscribeCardModel.ViewHolder> {

    /**
     * Holds one User per block, in block order, built in initEventData; it stays null while the
     * card has fewer than two blocks.
     */
    public List<User> userList;

    public SimilarSubscribeCardModel(CardStatistics statistics, List<_B> blist, CardModelHolder holder) {
        super(statistics, blist, holder);
    }

    @Override
    protected void initEventData() {
        super.initEventData();
        // A single-block list gets no users and no button events, and bindViewData below leaves
        // the slots unbound in that case.
        if (mBList != null && mBList.size() >= 2) {
            userList = new ArrayList<>();
            for (int i = 0; i < mBList.size(); i++) {
                User user = SubscribeTool.createUser(mBList.get(i));
                userList.add(user);

                if (mBList.get(i).extra_events != null && mBList.get(i).extra_events.containsKey("button")) {
                    EVENT buttonEvent = mBList.get(i).extra_events.get("button");
                    // Each block adds its User before this point, so userList.get(i) is that
                    // block's own user; the new event pairs that user with the block's button
                    // event.
                    if (buttonEvent != null && userList.size() > i) {
                        EventData eventData = new EventData(this, userList.get(i), buttonEvent);
                        eventData.setCardStatistics(mStatistics);
                        // Button events are added to mEventData entry 1 only if that entry exists;
                        // otherwise they are dropped.
                        if (mEventData.get(1) != null) {
                            mEventData.get(1).add(eventData);
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getModelType() {
        return 188;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(viewGroup, resourceToolForPlugin, "card_similar_subscribe");
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(view, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependence);

        // The same value, -23, is passed for all four sides of the root view.
        setPadding(context, holder.mRootView, -23.0F, -23.0F, -23.0F, -23.0F);

        if (mBList != null && mBList.size() >= 2) {
            // Only two slots exist, so blocks beyond the second are not shown. For example, three
            // blocks bind slots 0 and 1 only, although all three got a User in initEventData.
            for (int i = 0; i < mBList.size() && i < holder.subViewHolders.length; i++) {
                _B blockItem = mBList.get(i);
                setPoster(blockItem, holder.subViewHolders[i].avatar);
                setMeta(blockItem, resourceToolForPlugin, new TextView[]{holder.subViewHolders[i].title, holder.subViewHolders[i].subTitle});
                // The avatar takes the click data at the block's own position.
                holder.bindClickData(holder.subViewHolders[i].avatar, getClickData(i));

                if (userList != null && userList.size() > i) {
                    // The button gets two click data entries: the block's own, and the one offset
                    // by the block count. For example, with 2 blocks, slot 1 uses getClickData(1)
                    // and getClickData(3).
                    SubscribeTool.bindSubscribeButton(context, resourceToolForPlugin, dependence, holder.subViewHolders[i].btn, holder, userList.get(i),
                            null, getClickData(i), getClickData(mBList.size() + i), null);
                }
            }
        }


    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * The array has a fixed length of 2, matched to the views with ids "layout1" and "layout2"
         * in the constructor.
         */
        public SubViewHolder[] subViewHolders = new SubViewHolder[2];

        public ViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
            super(view, resourceToolForPlugin);
            for (int i = 0; i < 2; i++) {
                subViewHolders[i] = new SubViewHolder();
                subViewHolders[i].layout = (RelativeLayout) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("layout" + String.valueOf(i + 1)));
                // If a layout is missing from the inflated view, its slot keeps a null avatar,
                // null texts and a null button.
                if (subViewHolders[i].layout != null) {
                    subViewHolders[i].avatar = (ImageView) subViewHolders[i].layout.findViewById(resourceToolForPlugin.getResourceIdForID("avatar"));
                    subViewHolders[i].title = (TextView) subViewHolders[i].layout.findViewById(resourceToolForPlugin.getResourceIdForID("title"));
                    subViewHolders[i].subTitle = (TextView) subViewHolders[i].layout.findViewById(resourceToolForPlugin.getResourceIdForID("meta"));
                    subViewHolders[i].btn = (SubscribeButton) subViewHolders[i].layout.findViewById(resourceToolForPlugin.getResourceIdForID("btn_layout"));
                }
            }
        }
    }

    public static class SubViewHolder {
        public RelativeLayout layout;
        public ImageView avatar;
        public TextView title;
        public TextView subTitle;
        public SubscribeButton btn;
    }
}
