/*
 * Changes a subscribe card so that inside a media user-space page only the subscribe button
 * responds to taps. It reuses the parent card's binding and then, for that page, turns off avatar
 * and root clicks and rebinds the subscribe button by user type. A custom ViewHolder adjusts the
 * parent's layout params: smaller subtitle margins, a single-line subtitle2 placed under
 * sub_title_1, and a vertically centred avatar.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 空间卡，可订阅也可取消订阅
 */
public class MediumSpaceSubscribeCardModel extends SubscribeType4CardModel {

    public MediumSpaceSubscribeCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardModelHolder) {
        super(cardStatistics, bList, cardModelHolder);
    }

    @Override
    public int getModelType() {
        // Model type id that the card framework uses to tell this card apart from other card
        // types.
        return 149;
    }

    @Override
    public SubscribeType4CardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new MediumSpaceSubscribeViewHolder(rootView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, SubscribeType4CardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        // The parent binds everything first; the code below only overrides click handling.
        super.bindViewData(context, holder, resourceTool, dependence);
        // 空间页内只保留订阅按钮的点击事件
        if (user != null && "home_media".equals(user.card.page.page_st) && "user_space".equals(user.card.page.page_t)) {
            holder.avatar.setClickable(false);
            holder.mRootView.setClickable(false);
            // Type 1 also sets the button's selected-state text to the card_subscribe_done string
            // if that resource id is non-zero. Types 1 and 3 both bind click data index 1. Any
            // other type keeps the parent's button binding.
            switch (user.type) {
                case 1:
                    int id = resourceTool.getResourceIdForString("card_subscribe_done");
                    if (id != 0) {
                        String text_unsubscribe = context.getString(id);
                        holder.subscribeButton.setSelectedText(text_unsubscribe);
                    }

                    holder.bindClickData(holder.subscribeButton, getClickData(1));
                    break;
                case 3:
                    holder.bindClickData(holder.subscribeButton, getClickData(1));
                    break;
            }
        }
    }
    /**
     * The view references come from the parent holder; this holder only changes their layout
     * params after the parent constructor has run.
     */
    static class MediumSpaceSubscribeViewHolder extends SubscribeType4CardModel.ViewHolder {
        public MediumSpaceSubscribeViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            int subTitleTopMargin = UIUtils.dip2px(5);
            ((RelativeLayout.LayoutParams)subtitle1.getLayoutParams()).topMargin = subTitleTopMargin;

            subtitle2.setSingleLine();
            subtitle2.setEllipsize(TextUtils.TruncateAt.END);
            // subtitle2 is placed below sub_title_1 with the same 5dp top margin as subtitle1.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subtitle2.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, -1);
            params.topMargin = subTitleTopMargin;
            params.addRule(RelativeLayout.BELOW, resourceTool.getResourceIdForID("sub_title_1"));
            subtitle2.setLayoutParams(params);

            // The avatar is centred vertically within its RelativeLayout parent.
            params = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            avatar.setLayoutParams(params);
        }
    }
}
