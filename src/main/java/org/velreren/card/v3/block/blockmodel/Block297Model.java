/*
 * Builds and binds a block that shows one image, a delete button and two single-line text views
 * inside a shadowed background, where the delete button appears only in edit mode. translateXML
 * creates the view tree in code and gives each child an id, and the ViewHolder's init methods look
 * up those same ids, so the two must stay in sync. onBindViewData sets the button's visibility
 * from the block's button data and the shared editing flag in SkinMessageEvent, and caches in the
 * holder whether button data exists. The holder subscribes to Block297MessageEvent, so switching
 * edit mode updates blocks that are already bound without rebinding them.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.eventbus.SkinMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.eventBus.Block297MessageEvent;
import org.velreren.video.card.R;

public class Block297Model extends BlockModel<Block297Model.ViewHolder> {

    public Block297Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public View translateXML(ViewGroup parent) {
        Context context = parent.getContext();
        // Outer container that holds only the shadow layout and receives the block's params at the
        // end.
        RelativeLayout root = new RelativeLayout(context);

        //背景阴影图的布局
        RelativeLayout shadowLayoutLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clipping is turned off so children can draw past this layout's bounds instead of being
        // cut at its edge.
        shadowLayoutLayout.setClipChildren(false);
        shadowLayoutLayout.setClipToPadding(false);
        shadowLayoutLayout.setBackgroundResource(R.drawable.card_block_186_shadow);
        shadowLayoutLayout.setLayoutParams(layoutParams);
        root.addView(shadowLayoutLayout);

        //ImageView
        QiyiDraweeView qiyiDraweeView = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams qiyiDraweeViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The image view's id is looked up by initImages, and the first meta is positioned below
        // it.
        qiyiDraweeView.setId(R.id.img);
        qiyiDraweeViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        qiyiDraweeView.setLayoutParams(qiyiDraweeViewParams);
        shadowLayoutLayout.addView(qiyiDraweeView);

        //Button
        LinearLayout buttonLayout = new LinearLayout(context);
        // No position rules are added, so this row sits at the top-left corner of the shadow
        // layout. Because it is added after the image, it draws over the image.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayout.setClipChildren(false);
        buttonLayout.setClipToPadding(false);
        buttonLayout.setLayoutParams(buttonParams);
        shadowLayoutLayout.addView(buttonLayout);

        ButtonView buttonView = new ButtonView(context);
        LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonView.setId(R.id.delete);
        // Aligns the button to the bottom of the horizontal row that holds it.
        buttonParam.gravity = Gravity.BOTTOM;
        buttonView.setLayoutParams(buttonParam);
        buttonLayout.addView(buttonView);

        MetaView metaView = new MetaView(context);
        RelativeLayout.LayoutParams metaViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView.setId(R.id.meta_layout);
        // Places the first text below the image. meta1_layout is in turn placed below this id, so
        // renaming either id breaks the column.
        metaViewParams.addRule(RelativeLayout.BELOW, R.id.img);
        metaViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        metaView.setEllipsize(3);
        metaView.setTextGravity(2);
        // Width is capped at seven ems and text at one line, the same limits used for the second
        // meta below.
        metaView.setMaxEms(7);
        metaView.setMaxLines(1);
        metaView.setLayoutParams(metaViewParams);
        shadowLayoutLayout.addView(metaView);

        MetaView metaView1 = new MetaView(context);
        RelativeLayout.LayoutParams metaViewParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView1.setId(R.id.meta1_layout);
        metaViewParams1.addRule(RelativeLayout.BELOW, R.id.meta_layout);
        metaViewParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        metaView1.setEllipsize(3);
        metaView1.setTextGravity(2);
        metaView1.setMaxEms(7);
        metaView1.setMaxLines(1);
        metaView1.setLayoutParams(metaViewParams1);
        shadowLayoutLayout.addView(metaView1);

        // The root takes its size and placement from the base getParams, using the width the base
        // model computes for mPosition.
        root.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return root;

    }

    @Override
    public Block297Model.ViewHolder onCreateViewHolder(View convertView) {
        return new Block297Model.ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block297Model.ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        List<Button> buttonItemList = mBlock.buttonItemList;
        // The button is shown only when the block has at least one button and the shared editing
        // flag is on. For example, a block with one button while editing is off stays GONE until a
        // show event arrives.
        if (buttonItemList != null && !buttonItemList.isEmpty()) {
            holder.mDelete.setVisibility(SkinMessageEvent.getIsEditting() ? View.VISIBLE : View.GONE);
            // Cached so the event handler, which has no block data of its own, can tell whether to
            // reveal the button.
            holder.mHasBtnData = true;
        } else {
            // A null or empty button list hides the button whatever the edit mode.
            holder.mDelete.setVisibility(View.GONE);
            holder.mHasBtnData = false;
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * The delete button found in initButtons, also held at index 0 of buttonViewList.
         */
        ButtonView mDelete;

        /**
         * True when the last bind found a non-empty button list. It is reset on every bind so a
         * reused holder does not keep an earlier block's value.
         */
        boolean mHasBtnData;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView img = (ImageView) findViewById(R.id.img);
            imageViewList.add(img);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            MetaView metaView = (MetaView) findViewById(R.id.meta_layout);
            metaViewList.add(metaView);
            MetaView metaView1 = (MetaView) findViewById(R.id.meta1_layout);
            metaViewList.add(metaView1);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            mDelete = (ButtonView) findViewById(R.id.delete);
            buttonViewList.add(mDelete);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Returning true opts this holder into the card event bus, which the subscriber method
            // below depends on.
            return true;
        }

        /**
         * The annotation makes this run on the main thread, since it changes view visibility.
         * Every subscribed holder receives each event, so each one sets the shared flag and
         * updates its own button.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleDeleteButtonMessageEvent(Block297MessageEvent event) {
            if (event != null) {
                if ("BLOCK297_SHOW_EDIT_BUTTON".equals(event.getAction())) {
                    // The shared flag is set first so that holders bound later read the new state
                    // in onBindViewData.
                    SkinMessageEvent.setIsEditting(true);
                    // mDelete stays null until initButtons has run.
                    if (mDelete != null) {
                        mDelete.setVisibility(mHasBtnData ? View.VISIBLE : View.GONE);
                    }
                } else if ("BLOCK297_HIDE_EDIT_BUTTON".equals(event.getAction())) {
                    // Hiding clears the shared flag and hides the button whether or not this
                    // holder has button data.
                    SkinMessageEvent.setIsEditting(false);
                    if (mDelete != null) {
                        mDelete.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
