/*
 * Shows a 280dp-wide dialog with up to five meta rows, an image and a done button, all rendered
 * from the event's block through BlockRenderUtils. The constructor wraps the content in a Dialog
 * styled MyPointDialog that also cancels on an outside tap, and it tags the done button with that
 * dialog. Every way of closing, whether the done button, an outside tap or dismissPopWindow, ends
 * in the Dialog's listener. That listener calls onDismiss, which notifies mDismissListener.
 */
package org.velreren.card.v3.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.ArrayList;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.video.card.R;

public class PopDialog_20 extends AbsCardPopWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Five fixed slots, meta1 to meta5, in the order of block.metaItemList.
     */
    private ArrayList<MetaView> mMetaViews;
    private ButtonView mBtnDone;
    private Dialog mDialog;
    private ImageView mLine;

    public PopDialog_20(Context context, ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData data) {
        super(context, cardAdapter, viewHolder, data);

        mDialog = new Dialog(context, R.style.MyPointDialog);
        // Runs after super, so it depends on initViews having already assigned mBtnDone. The tag
        // under R.id.pop lets code holding the button reach the dialog.
        mBtnDone.setTag(R.id.pop, mDialog);
        if (mContentView != null) {
            mDialog.setContentView(mContentView);
        }
        mDialog.setCanceledOnTouchOutside(true);
        // The class's own onDismiss is the no-argument PopupWindow variant, so this adapter
        // bridges the Dialog's listener type to it.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PopDialog_20.this.onDismiss();
            }
        });
        Window window = mDialog.getWindow();
        if (window != null) {
            // Set after setContentView; the width is fixed and the height wraps the content.
            window.setLayout(UIUtils.dip2px(280), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void initViews(View rootView) {
        mMetaViews = new ArrayList<>();
        mMetaViews.add((MetaView) rootView.findViewById(R.id.meta1));
        mMetaViews.add((MetaView) rootView.findViewById(R.id.meta2));
        mMetaViews.add((MetaView) rootView.findViewById(R.id.meta3));
        mMetaViews.add((MetaView) rootView.findViewById(R.id.meta4));
        mMetaViews.add((MetaView) rootView.findViewById(R.id.meta5));
        mBtnDone = (ButtonView) rootView.findViewById(R.id.button);
        mLine = (ImageView) rootView.findViewById(org.velreren.card.v3.R.id.image);
        mBtnDone.setOnClickListener(this);
    }

    @Override
    protected boolean bindData(ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData data) {
        Block block = obtainBlock(data);
        if (block == null) {
            return false;
        }
        int size = CollectionUtils.size(block.metaItemList);
        // Always visits all five slots. Example: with three meta items, slots 0 to 2 get items and
        // slots 3 and 4 are passed null.
        for (int i = 0; i < 5; i++) {
            if (size > i) {
                BlockRenderUtils.bindIconText(getBlockModel(data), viewHolder, block.metaItemList.get(i), mMetaViews.get(i), -1, -1, viewHolder.getAdapter().getCardHelper(), false);
            } else {
                BlockRenderUtils.bindIconText(getBlockModel(data), viewHolder, null, mMetaViews.get(i), -1, -1, viewHolder.getAdapter().getCardHelper(), false);
            }
        }

        Button button = findButton(block);
        if (button != null) {
            // Links the button back to its block before it is rendered; the same is done for the
            // image below.
            button.item = block;
            button.parentNode = block;
            BlockRenderUtils.bindIconText(getBlockModel(data), viewHolder, button, mBtnDone, -1, -1, viewHolder.getAdapter().getCardHelper(), false);
        }

        if (!CollectionUtils.isNullOrEmpty(block.imageItemList)) {
            Image image = block.imageItemList.get(0);
            image.item = block;
            image.parentNode = block;
            BlockRenderUtils.bindImageAndMark(getBlockModel(data), viewHolder, mLine, image, -1, -1, viewHolder.getAdapter().getCardHelper(), false);
        }
        return true;
    }

    /**
     * Only the first button is used; null is returned when the block has none.
     */
    private Button findButton(Block block) {
        if (block != null && !CollectionUtils.isNullOrEmpty(block.buttonItemList)) {
            return block.buttonItemList.get(0);
        }
        return null;
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_20;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType fromType) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean show(View anchorView) {
        boolean ret = false;
        // The anchor only has to be non-null; a null anchor returns false and shows nothing.
        if (mDialog != null && anchorView != null) {
            mDialog.show();
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Matches by id, so only the done button closes the dialog here.
        if (v.getId() == mBtnDone.getId()) {
            dismissPopWindow(AbsCardWindow.DismissFromType.CLICK);
        }
    }

    /**
     * Reached through the Dialog listener set in the constructor, for every way of closing.
     */
    @Override
    public void onDismiss() {
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }
}
