/*
 * Binds a UGC user card from the first User in its list: the avatar, the name, a type icon, two
 * meta lines and a subscribe control chosen by subshow_type. The constructor caches subshow_type
 * from that user's card, and initEventData appends the user's "button" event to event slot 1.
 * bindViewData uses subshow_type to pick one of three outcomes: a subscribe button, no control, or
 * either the button or a "more" icon. The row root is always bound to click data 0 once a user is
 * present.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.card.tool.SubscribeTool;
import com.velreren.card.viewholder.SubscribeCardModelHolder;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item.User;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItemUser;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SubscribeUgcCardModel<VH extends SubscribeUgcCardModel.ViewHolder> extends AbstractCardItemUser<VH> {
    public boolean isRequestingSimilarCard = false;
    /**
     * Copied once in the constructor and never refreshed, so later changes to the user's card do
     * not affect binding. It stays 0 when the list is empty.
     */
    private int mSubShowType;
    public SubscribeUgcCardModel(CardStatistics cardStatistics, List<User> userList, CardModelHolder holder) {
        super(cardStatistics, userList, holder);
        if (CollectionUtils.valid(mUserList)) {
            mSubShowType = mUserList.get(0).card.subshow_type;
        }
    }

    @Override
    protected void initEventData() {
        super.initEventData();
        if (CollectionUtils.valid(mUserList)) {
            User block = mUserList.get(0);

            if (null != block.extra_events) {
                if (block.extra_events.containsKey("button")) {
                    // Unlike SubscribeType4CardModel, there is no null check here, so an EventData
                    // is created even if the "button" entry maps to null.
                    EVENT button1 = block.extra_events.get("button");
                    EventData subscribeData = new EventData(this, block, button1);
                    subscribeData.setCardStatistics(mStatistics);
                    if(mEventData.get(1) != null) {
                        mEventData.get(1).add(subscribeData);
                    }
                }
            }
        }
    }

    /**
     * Returns the first user, or null for a null or empty list.
     */
    public User getUser(){
        if(CollectionUtils.isNullOrEmpty(mUserList)){
            return null;
        }else{
            return mUserList.get(0);
        }
    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        return "card_subscribe_ugc";
    }

    @Override
    public int getModelType() {
        return 67;
    }

    @Override
    public void bindViewData(Context context, VH holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler handler) {
        super.bindViewData(context, holder, mResourceTool, handler);
        // Fixed padding of -23 horizontally and 15 vertically, whatever the item's position.
        setPadding(context, holder.mRootView, -23f, 15, -23f, 15);

        if (CollectionUtils.isNullOrEmpty(mUserList)) {
            return;
        }

        User user = mUserList.get(0);

        if (user == null) {
            return;
        }

        holder.mImage.setTag(user.avatar);
        ImageLoader.loadImage(holder.mImage);

        // An empty name uses INVISIBLE rather than GONE, so the title keeps its space and the meta
        // lines do not shift.
        if (user.name == null || user.name.equals("")) {
            holder.mName.setVisibility(View.INVISIBLE);
        } else {
            holder.mName.setText(user.name);
            holder.mName.setVisibility(View.VISIBLE);
        }

        // Only positive icon types are drawn; 0 or a negative value hides the icon.
        if (user.iconType > 0) {
            SubscribeTool.bindUserIcon(context, holder.mIcon, String.valueOf(user.iconType), isTraditionalChinese());
        } else {
            holder.mIcon.setVisibility(View.GONE);
        }

        // With exactly three meta entries, a null is passed ahead of the two meta views; any other
        // count passes just the two views.
        if (user.meta != null && user.meta.size() == 3) {
            setMeta(user, mResourceTool, null, holder.mMeta1, holder.mMeta2);
        } else {
            setMeta(user, mResourceTool, holder.mMeta1, holder.mMeta2);
        }

        // Reset on every bind, so a recycled row does not look as if a similar-card request were
        // still in progress.
        isRequestingSimilarCard = false;

        // 按 subshow_type 处理关注按钮：2 显示，3 隐藏，9 由块上的点击事件决定
        if (holder.mBtnMore != null) {
            // The more icon is hidden first, so only the subshow_type 9 fallback can show it, even
            // on a recycled holder.
            holder.mBtnMore.setVisibility(View.GONE);
        }
        // Type 2 shows the button bound to click data 0 and 1. Subshow types other than 2, 3 and 9
        // leave the button's visibility as it was.
        if (mSubShowType == 2) {
            holder.subscribeButton.setVisibility(View.VISIBLE);
            SubscribeTool.bindSubscribeButton(context, mResourceTool, handler, holder.subscribeButton, holder, user, null, getClickData(0), getClickData(1),null);
        } else if (mSubShowType == 3) {
            if (holder.subscribeButton != null) {
                holder.subscribeButton.setVisibility(View.GONE);
            }
        }else if(mSubShowType == 9){

            //块上自带点击事件时，显示
            if(getClickData(1) != null && getClickData(1).event != null && getClickData(1).event.type == 35){
                if(holder.subscribeButton != null){
                    // Setting type to 1 changes the shared User object before it is passed to
                    // bindSubscribeButton, and the change persists on that user.
                    user.type = 1;
                    holder.subscribeButton.setVisibility(View.VISIBLE);
                    SubscribeTool.bindSubscribeButton(context, mResourceTool, handler, holder.subscribeButton, holder, user, null, getClickData(1), null,null);
                }
            }else{
                if (holder.subscribeButton != null) {
                    holder.subscribeButton.setVisibility(View.GONE);
                }
                if (holder.mBtnMore != null) {
                    holder.mBtnMore.setVisibility(View.VISIBLE);
                    // Without a type-35 event, the more icon takes click data 0 instead, along
                    // with the extra value 44.
                    holder.bindClickData(holder.mBtnMore,getClickData(0),44);
                }
            }

        }
        holder.bindClickData(holder.mRootView,getClickData(0));
    }

    @Override
    public VH onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
        return (VH) new ViewHolder(view, mResourceTool);
    }

    public static class ViewHolder extends SubscribeCardModelHolder {
        ImageView mImage;
        TextView mName;
        TextView mMeta1;
        TextView mMeta2;
        ImageView mIcon;
        ImageView mBtnMore;

        ViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
            super(view, mResourceTool);
            mImage = (ImageView) mRootView.findViewById(mResourceTool.getResourceIdForID("poster"));
            mName = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("title"));
            mMeta1 = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("sub_title_1"));
            mMeta2 = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("sub_title_2"));
            mIcon = (ImageView) mRootView.findViewById(mResourceTool.getResourceIdForID("icon_type"));
            // May be null if the layout has no "btn_more" view, which is why bindViewData checks
            // it before use.
            mBtnMore = (ImageView) mRootView.findViewById(mResourceTool.getResourceIdForID("btn_more"));

        }

        @Override
        protected String getSubscribeBottonId() {
            return "btn_layout";
        }

    }

}
