/*
 * Shows a full-width bottom sheet for reporting an ad, with a title, a close button and two action
 * buttons taken from the event's two blocks. The constructor wraps the inherited content view in
 * the card library's PopupWindow with an animation style. show anchors the sheet at the bottom
 * center and lowers the activity window's alpha to 0.6; onDismiss raises it back to 1 before
 * notifying the dismiss listener. The sheet closes through the cancel button, a pull-down gesture
 * on the root layout, or an outside touch. bindData expects the first block to hold the title and
 * close button and the second to hold the two action buttons.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.VerticalPullDownLayoutView;
import org.velreren.video.card.R;

public class AdNegativeFeedbackReportDialog_29 extends AbsCardPopWindow implements PopupWindow.OnDismissListener {

    /**
     * Fully qualified because android.widget.PopupWindow is imported for its listener interface.
     */
    private org.velreren.basecard.v3.widget.PopupWindow mPopWindow;
    private Button btnCancel;
    private MetaView titleText;
    private ButtonView btnView1;
    private ButtonView btnView2;
    private ButtonView imgClose;

    public AdNegativeFeedbackReportDialog_29(Context context, ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        super(context, adapter, viewHolder, eventData, true);
        if (mContentView != null) {
            // Full width and content height, so the sheet spans the bottom of the screen.
            mPopWindow = new org.velreren.basecard.v3.widget.PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopWindow.setOnDismissListener(this);
            mPopWindow.setAnimationStyle(R.style.hotspot_share_show_anim);
        }
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_ad_negative_feedback_dialog_29;
    }

    @Override
    public void onDismiss() {
        if (mDismissListener != null) {
            // The alpha is restored inside the listener check, together with the callback.
            backgroundAlpha(mContext, 1f);//0.0-1.0
            mDismissListener.onDismiss(this);
        }

    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType dismissFromType) {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }


    @Override
    public boolean show(View view) {
        boolean result = false;

        if (mPopWindow != null && canPop() && view != null) {
            // Bottom-centered with no offsets; the view only supplies the window token.
            mPopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            backgroundAlpha(mContext, 0.6f);//0.0-1.0
            result = true;
        }
        return result;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return true;
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(Context context, float alpa) {
        // Sets the Activity window's alpha attribute (0 to 1); a context that is not an Activity
        // is ignored and nothing changes.
        if (context instanceof Activity) {
            WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
            layoutParams.alpha = alpa;
            ((Activity) context).getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    protected void initViews(View inflateView) {
        VerticalPullDownLayoutView pullDownLayout = (VerticalPullDownLayoutView) inflateView.findViewById(R.id.gesture_root);
        // Pulling the sheet down far enough to trigger the layout dismisses it as a click.
        pullDownLayout.setTriggerListener(new VerticalPullDownLayoutView.PullDownListener() {
            @Override
            public void onTriggered() {
                dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);
            }
        });
        titleText = (MetaView) inflateView.findViewById(R.id.tex_left_title);
        btnView1 = (ButtonView) inflateView.findViewById(R.id.pop_btn1);
        btnView2 = (ButtonView) inflateView.findViewById(R.id.pop_btn2);
        btnCancel = (Button) inflateView.findViewById(R.id.ad_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the window directly; onDismiss still runs through the registered
                // listener.
                mPopWindow.dismiss();
            }
        });

    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder viewHolder, EventData data) {
        if (data == null) {
            return false;
        }

        // These empty blocks remain in use when the block list does not have exactly two entries.
        Block titleBlock = new Block();
        Block itemsBlock = new Block();

        Event event = data.getEvent();

        if (CollectionUtils.isNullOrEmpty(event.data.blockList)) return false;
        // With exactly two blocks, the first is the title block and the second holds the action
        // buttons.
        if (event.data.blockList.size() == 2) {
            titleBlock = event.data.blockList.get(0);
            itemsBlock = event.data.blockList.get(1);
        }
        // The title and close button are the first entries of their lists, and both are linked
        // back to the title block.
        if (titleBlock.metaItemList != null && titleBlock.buttonItemList != null) {
            // Fully qualified to avoid a clash with android.widget.Button, which is imported for
            // the cancel view.
            org.velreren.basecard.v3.data.element.Button closeBtn = titleBlock.buttonItemList.get(0);
            closeBtn.item = titleBlock;
            closeBtn.parentNode = titleBlock;

            Meta title = titleBlock.metaItemList.get(0);
            title.item = titleBlock;
            title.parentNode = titleBlock;

            bindIconText(adapter, viewHolder, data, titleBlock, title, this.titleText);
            bindIconText(adapter, viewHolder, data, titleBlock, closeBtn, this.imgClose, false);

            BlockModel blockModel = (BlockModel) getBlockModel(data);

            BlockRenderUtils.bindIconText(blockModel, viewHolder, title, this.titleText, -1, -1, adapter.getCardHelper(), false);
            BlockRenderUtils.bindIconText(blockModel, viewHolder, closeBtn, this.imgClose, -1, -1, adapter.getCardHelper(), false);
        }

        // The action buttons are bound only when equalSize accepts the list with 2. Each button
        // gets its block as item and parent, is rendered, and then gets its click event.
        if (CollectionUtils.equalSize(itemsBlock.buttonItemList, 2)) {
            org.velreren.basecard.v3.data.element.Button button1 = itemsBlock.buttonItemList.get(0);

            button1.item = itemsBlock;
            button1.parentNode = itemsBlock;
            org.velreren.basecard.v3.data.element.Button button2 = itemsBlock.buttonItemList.get(1);
            button2.item = itemsBlock;
            button2.parentNode = itemsBlock;

            bindIconText(adapter, viewHolder, data, itemsBlock, button1, this.btnView1);
            bindIconText(adapter, viewHolder, data, itemsBlock, button2, this.btnView2);

            BlockModel blockModel = (BlockModel) getBlockModel(data);
            BlockRenderUtils.bindIconText(blockModel, viewHolder, button1, this.btnView1, -1, -1, adapter.getCardHelper(), false);
            BlockRenderUtils.bindIconText(blockModel, viewHolder, button2, this.btnView2, -1, -1, adapter.getCardHelper(), false);

            bindEvent(btnView1, adapter, viewHolder, itemsBlock, button1, data, null, true);
            bindEvent(btnView2, adapter, viewHolder, itemsBlock, button2, data, null, true);
        }

        // Returns true once the block list is non-empty, whether or not any block was bound.
        return true;
    }


    @Override
    protected boolean onViewClick(View v, ICardAdapter adapter, AbsViewHolder viewHolder, String rseat, Event event, Block block, Element element, EventData data, Bundle bundle, int eventType) {

        // Passes every click to the base class unchanged.
        return super.onViewClick(v,adapter,viewHolder,rseat,event,block,element,data,bundle,eventType);
    }

}
