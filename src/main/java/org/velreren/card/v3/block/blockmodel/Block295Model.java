/*
 * Builds a one-row card block in code, with a text meta on the left and a single button on the
 * right, both centered vertically, and sizes the row from the block's position. After the base
 * binding, the button is bound only when equalSize accepts the block's button list against 2, and
 * then only the default button is used. The ViewHolder opts into the card event bus and reacts on
 * the main thread to skin messages. One action hides the button and relays a Block297MessageEvent;
 * the other rebuilds the button from the click event data already bound to it.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.SkinMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.eventBus.Block297MessageEvent;
import org.velreren.video.card.R;

public class Block295Model extends BlockModel<Block295Model.ViewHolder> {

    public Block295Model(AbsRowModel rowModel, CardLayout.CardRow card, Block block, BlockParams params) {
        super(rowModel, card, block, params);
    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public View translateXML(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout relativeLayout = new RelativeLayout(context);
        MetaView metaView = new MetaView(context);

        RelativeLayout.LayoutParams metaLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView.setId(R.id.meta1);
        //基础排版居左，竖向居中
        metaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        metaLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // addView below is called without params, so the params set on the view here are the ones
        // the RelativeLayout uses.
        metaView.setLayoutParams(metaLayoutParams);
        relativeLayout.addView(metaView);

        ButtonView buttonView = new ButtonView(context);
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonView.setId(R.id.button1);
        //按钮居右，竖向居中
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        buttonView.setLayoutParams(buttonLayoutParams);
        relativeLayout.addView(buttonView);
        // The root's own params come from getParams, using the width computed for mPosition and
        // the id held in mLeftBlockViewId.
        relativeLayout.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition),
                mLeftBlockViewId));
        return relativeLayout;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        List<Button> buttonItemList = mBlock.buttonItemList;
        // With two entries, the loop binds the first non-null button marked default and returns at
        // once, so a second default is ignored. If neither is default, nothing is bound here. When
        // the size check fails, for example with one or three buttons, the button is hidden
        // instead.
        if(CollectionUtils.equalSize(buttonItemList, 2)) {
            for (Button button : buttonItemList) {
                if (button != null && button.isDefault()) {
                    bindButton(holder, button, holder.mButtonView, helper, false);
                    return;
                }
            }
        } else {
            holder.mButtonView.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder{

        /**
         * Kept as a field so the skin handler can reach the button directly; it is the same view
         * stored in buttonViewList.
         */
        ButtonView mButtonView;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            metaViewList.add((MetaView)this.findViewById(R.id.meta1));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            mButtonView = (ButtonView) this.findViewById(R.id.button1);
            buttonViewList.add(mButtonView);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * 换肤时隐藏或刷新编辑按钮
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleMySkinHideEditBtnMessageEvent(SkinMessageEvent messageEvent) {
            // A null event, or an action other than the two string constants, is ignored.
            if (messageEvent != null) {
                if("SKIN_HIDE_EDIT_BUTTON".equals(messageEvent.getAction())) {
                    if(mButtonView != null) {
                        // INVISIBLE keeps the button's space in the layout, unlike the GONE used
                        // in onBindViewData when the button check fails.
                        mButtonView.setVisibility(View.INVISIBLE);
                    }
                    // The hide request is relayed on the card event bus as a Block297MessageEvent
                    // with its own action string. It is posted even when mButtonView is null.
                    Block297MessageEvent blockMessageEvent = new Block297MessageEvent();
                    blockMessageEvent.setAction("BLOCK297_HIDE_EDIT_BUTTON");
                    CardEventBusManager.getInstance().post(blockMessageEvent);
                } else if("SKIN_CHANGE_EDIT_BUTTON".equals(messageEvent.getAction())) {
                    //刷新"编辑"按钮
                    EventData eventData = EventBinder.getEventData(mButtonView, "click_event");
                    // Refreshing needs the click event data bound to the button earlier. Without
                    // it, the skin change leaves the button as it is.
                    if(eventData != null) {
                        CardDataUtils.refreshButtonView(getAdapter(), this, eventData, mButtonView, 1);
                    }
                }
            }
        }
    }
}
