/*
 * Builds a subscribe card row from the first block in its list. initEventData turns that block
 * into a User, reads the sub-recommend flag and appends the block's "button" event to event slot
 * 1. bindViewData then fills the poster, the title and subtitles, the user icon, the click targets
 * and the subscribe button. initExtra runs from the constructor and builds two statistics bundles
 * only on the search page: one for row and avatar clicks, one for the button. The nested
 * ViewHolder finds the views and reacts to a "similar_subscribe_close" broadcast aimed at its
 * position and user by updating isShowSimilarSubCard.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velreren.card.tool.SubscribeTool;
import com.velreren.card.viewholder.SubscribeCardModelHolder;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item.User;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * VH is generic so that subclasses can plug in an extended holder, as SubscribeUgcWithTagCardModel
 * does, while reusing this binding.
 */
public class SubscribeType4CardModel<VH extends SubscribeType4CardModel.ViewHolder> extends BaseCardItem<VH> {
    public boolean isRequestingSimilarCard = false;
    public User user;
    private boolean isRequireSubRecommend;
    /**
     * Starts equal to isRequireSubRecommend and is switched off by the close broadcast handled in
     * ViewHolder.onReceive.
     */
    public boolean isShowSimilarSubCard;
    /**
     * Stays null unless setParentModel receives a ScrollSimilarCardModel.
     */
    private AbstractCardModel parentCardModel;
    /**
     * Only the value 0 changes behaviour: it drops the top padding in bindViewData. The default -1
     * and every other index get the same padding.
     */
    private int modelIndex = -1;
    /**
     * Both bundles stay null outside the search page, so the click and button bindings then get no
     * extra statistics.
     */
    Bundle bundle1 = null;
    Bundle bundle2 = null;

    public SubscribeType4CardModel(CardStatistics cardStatistics, List<_B> blockList, CardModelHolder holder) {
        super(cardStatistics, blockList, holder);

        initExtra();

    }

    public SubscribeType4CardModel(CardStatistics cardStatistics, List<_B> blockList, CardModelHolder holder, int modelIndex) {
        this(cardStatistics, blockList, holder);

        this.modelIndex = modelIndex;
    }

    @Override
    protected void initEventData() {
        super.initEventData();
        user = new User();
        // Without a valid block list, user stays an empty User and no subscribe event is
        // registered.
        if (CollectionUtils.valid(mBList)) {
            _B block = mBList.get(0);
            user = SubscribeTool.createUser(block);

            if (block.other != null) {
                String isRequireRecommdend = block.other.get("isRequireSubRecommend");
                // Only the exact string "1" enables recommendations; a missing key or any other
                // value leaves the flag false.
                if ("1".equals(isRequireRecommdend)) {
                    isRequireSubRecommend = true;
                }
            }
            isShowSimilarSubCard = isRequireSubRecommend;

            if (null != block.extra_events) {
                if (block.extra_events.containsKey("button")) {
                    EVENT buttonEvent = block.extra_events.get("button");
                    if (buttonEvent == null || user == null) {
                        // Returning here skips registering the subscribe event, so the button then
                        // has no slot-1 data from this block.
                        return;
                    }
                    EventData subscribeData = new EventData(this, user, buttonEvent);
                    subscribeData.setCardStatistics(mStatistics);
                    // The event is appended only if slot 1 already holds a list; otherwise it is
                    // silently dropped.
                    if(mEventData.get(1) != null){
                        mEventData.get(1).add(subscribeData);
                    }
                }
            }
        }
    }

    protected void initExtra() {
        if (isInSearchPage) {
            bundle1 = new Bundle();
            bundle1.putString("CLICK_PTYPE", "1-12-1");
            bundle1.putString("s_ptype", "1-" + ptype + "-1");
            bundle2 = new Bundle();
            bundle2.putString("CLICK_PTYPE", "1-12-2");
            bundle2.putString("s_ptype", "1-" + ptype + "-2");
        }
    }

    public void setParentModel(AbstractCardModel cardModel) {
        if (cardModel instanceof ScrollSimilarCardModel) {
            parentCardModel = cardModel;
        }
    }

    public AbstractCardModel getParentCardModel() {
        return parentCardModel;
    }

    @Override
    public int getModelType() {
        return 138;
    }

    @Override
    public VH onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
        return (VH) new ViewHolder(view, mResourceTool);
    }

    @Override
    public void bindViewData(Context context, VH holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler handler) {
        super.bindViewData(context, holder, mResourceTool, handler);
        // The first item in the list gets no top padding; every other item gets 17.5 on both top
        // and bottom.
        if (modelIndex == 0) {
            setPadding(context, holder.mRootView, -23f, 0, -23f, 17.5f);
        } else {
            setPadding(context, holder.mRootView, -23f, 17.5f, -23f, 17.5f);
        }
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        _B block = mBList.get(0);

        //设置用户图
        setPoster(block, holder.avatar);

        //设置标题和副标题
        TextView[] tvMetas = {holder.title, holder.subtitle1, holder.subtitle2};
        setMeta(block, mResourceTool, tvMetas);

        // 设置用户图标
        SubscribeTool.bindUserIcon(context, holder.icon, block, isTraditionalChinese());

        // Without a click event, both views are made explicitly non-clickable so a recycled holder
        // does not keep an earlier row's click.
        if (block.click_event != null) {
            holder.bindClickData(holder.avatar, getClickData(0), bundle1);
            holder.bindClickData(holder.mRootView, getClickData(0), bundle1);
        } else {
            holder.avatar.setClickable(false);
            holder.mRootView.setClickable(false);
        }

        // The button gets click data 0 and 1 plus bundle2. Slot 1 is where initEventData appended
        // the block's "button" event.
        SubscribeTool.bindSubscribeButton(context, mResourceTool, handler, holder.subscribeButton, holder, user, null, getClickData(0), getClickData(1), bundle2);
    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        return "card_subscribe";
    }

    public static class ViewHolder extends SubscribeCardModelHolder {
        public QiyiDraweeView avatar;
        public QiyiDraweeView icon;
        public TextView title;
        public TextView subtitle1;
        public TextView subtitle2;

        public ViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
            super(view, mResourceTool);
            // Resource ids are resolved by name through the plugin resource tool, so these names
            // must exist in the "card_subscribe" layout.
            avatar = (QiyiDraweeView) mRootView.findViewById(mResourceTool.getResourceIdForID("poster"));
            icon = (QiyiDraweeView) mRootView.findViewById(mResourceTool.getResourceIdForID("icon"));

            title = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("title"));
            subtitle1 = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("sub_title_1"));
            subtitle2 = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("sub_title_2"));
        }

        @Override
        protected String getSubscribeBottonId() {
            return "btn_layout";
        }

        @Override
        public void onReceive(Context context, AbstractCardModel cardModel, String action, Intent intent, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
            super.onReceive(context, cardModel, action, intent, resourceTool, dependence);

            if ("similar_subscribe_close".equals(action)) {
                if (cardModel instanceof SubscribeType4CardModel) {
                    int modelIndex = intent.getIntExtra("position", -1);
                    // The broadcast must name this holder's position, and its USER_ID must match
                    // the bound user, before the flag is touched.
                    if (modelIndex == position) {
                        String userId = intent.getStringExtra("USER_ID");
                        if (!TextUtils.isEmpty(userId)) {
                            SubscribeType4CardModel model = (SubscribeType4CardModel) cardModel;
                            if (model.user != null && userId.equals(model.user.id)) {
                                // If the "isClickable" extra is false, the similar card is hidden;
                                // if it is true or absent, the flag reverts to the model's
                                // isRequireSubRecommend.
                                model.isShowSimilarSubCard = !intent.getExtras().getBoolean("isClickable", true)
                                        ? false : ((SubscribeType4CardModel) cardModel).isRequireSubRecommend;
                            }
                        }
                    }
                }
            }
        }
    }
}
