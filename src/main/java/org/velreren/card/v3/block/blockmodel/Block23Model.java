/*
 * Builds a card block in code with two overlapping images, two side-by-side meta views and two
 * buttons pushed to the right end of the row, and lets each ViewHolder react to messages on the
 * card event bus. One message action clears the text of every button. The other finds a button
 * whose click event data has has_popup equal to "1" and shows a PrevueTipPopDialog anchored to it.
 * The ids set in onCreateView are the ones the ViewHolder looks up, so both sides must change
 * together.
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.AutoIconSizeMetaView;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.eventBus.Block20MessageEvent;
import org.velreren.card.v3.pop.PrevueTipPopDialog;
import org.velreren.video.card.R;

public class Block23Model extends BlockModel<Block23Model.ViewHolder> {

    public Block23Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    /**
     * Action strings compared with Block20MessageEvent.getAction(); the action alone decides which
     * branch of the handler runs.
     */
    public static final String BLOCK_23_CLEAR_TXT_MSG = "org.velreren.video.block_23_clear_txt_msg";
    public static final String BLOCK_23_MY_PREVUE_SHOW_TIP = "org.velreren.video.block_23_my_prevue_show_tip";

    /**
     * Non-static inner class, so each holder keeps a reference to the Block23Model that created
     * it.
     */
    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<ImageView>(2);
            // Index 0 is the lower image and index 1 the one drawn over it, as stacked in
            // onCreateView.
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<MetaView>(2);
            // Both metas sit side by side in one horizontal row, meta1 on the left.
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<ButtonView>(2);
            // Index order button1 then button2 matches their left-to-right order in the button
            // row.
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
            buttonViewList.add((ButtonView) findViewById(R.id.button2));
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Opts this holder into the card event bus, which the @Subscribe handler below depends
            // on.
            return true;
        }

        /**
         * ThreadMode.MAIN makes EventBus deliver on the main thread, so views can be changed here
         * whatever thread posted the event.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleBlock20MessageEvent(Block20MessageEvent messageEvent) {
            if (null != messageEvent) {
                // Only the action string is checked; a null event or an unknown action does
                // nothing.
                if (BLOCK_23_CLEAR_TXT_MSG.equals(messageEvent.getAction())) {
                    //清空所有控件的文字
                    for (ButtonView button : this.buttonViewList) {
                        // Only the text is cleared; the buttons stay in the layout and keep their
                        // bound data.
                        button.setText("");
                    }
                } else if (BLOCK_23_MY_PREVUE_SHOW_TIP.equals(messageEvent.getAction())) {
                    // 找到需要显示弹窗的按钮
                    ButtonView showTipButton = null;
                    // The loop does not stop at a match, so when several buttons qualify the last
                    // one in list order wins; with both marked, the tip anchors to button2.
                    for (ButtonView button : this.buttonViewList) {
                        // A failure while reading one button's data is printed and the scan moves
                        // on to the next button.
                        try {
                            Meta meta = button.getData();
                            if (meta == null) {
                                continue;
                            }
                            Event limitedEvent = meta.getClickEvent();
                            if (limitedEvent == null || limitedEvent.data == null) {
                                continue;
                            }
                            // Compared as the string "1", so any other value, including null,
                            // leaves the button out.
                            if ("1".equals(limitedEvent.data.has_popup)) {
                                showTipButton = button;
                            }
                        } catch (Exception e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                    // No qualifying button means no popup; each message that finds one creates a
                    // new dialog object.
                    if (showTipButton != null) {
                        PrevueTipPopDialog prevueTipPopDialog = new PrevueTipPopDialog();
                        prevueTipPopDialog.showPrevueTipPopup(showTipButton);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();

        //root = RelativeLayout
        RelativeLayout rootLayout = new RelativeLayout(context);

        //1.childs = LinearLayout 包含 image.meta.button
        LinearLayout childLayout = new LinearLayout(context);
        // Horizontal row holding the images, the metas and the button row across the full root
        // width.
        childLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.addView(childLayout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //1.1 image
        RelativeLayout imageContainer = new RelativeLayout(context);
        childLayout.addView(imageContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        QiyiDraweeView imageView1 = new QiyiDraweeView(context);
        imageView1.setId(R.id.img1);
        imageContainer.addView(imageView1, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        QiyiDraweeView imageView2 = new QiyiDraweeView(context);
        imageView2.setId(R.id.img2);
        // Both images share one RelativeLayout with no placement rules, so img2 is drawn over img1
        // from the same top-left corner.
        imageContainer.addView(imageView2, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //1.2 Meta
        LinearLayout metaContainer = new LinearLayout(context);
        metaContainer.setOrientation(LinearLayout.HORIZONTAL);
        childLayout.addView(metaContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        AutoIconSizeMetaView metaView1 = new AutoIconSizeMetaView(context);
        metaView1.setId(R.id.meta1);
        metaContainer.addView(metaView1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        AutoIconSizeMetaView metaView2 = new AutoIconSizeMetaView(context);
        metaView2.setId(R.id.meta2);
        metaContainer.addView(metaView2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //1.3 Button
        LinearLayout buttonRootContainer = new LinearLayout(context);
        buttonRootContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonRootContainerLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom gravity aligns the button row with the bottom edge of the row's tallest part.
        buttonRootContainerLP.gravity = Gravity.BOTTOM;
        childLayout.addView(buttonRootContainer, buttonRootContainerLP);

        View placeHolderView = new View(context);
        LinearLayout.LayoutParams placeHolderViewLP = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT);
        // Zero width with weight 1 lets this empty view take all leftover width, which pushes both
        // buttons to the right end.
        placeHolderViewLP.weight = 1;
        buttonRootContainer.addView(placeHolderView, placeHolderViewLP);

        ButtonView buttonView1 = new ButtonView(context);
        buttonView1.setId(R.id.button1);
        LinearLayout.LayoutParams buttonView1LP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonView1.setTextLayoutWeight(1);
        buttonRootContainer.addView(buttonView1, buttonView1LP);

        ButtonView buttonView2 = new ButtonView(context);
        buttonView2.setId(R.id.button2);
        LinearLayout.LayoutParams buttonView2LP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonRootContainer.addView(buttonView2, buttonView2LP);

        // Width comes from getBlockWidth for mPosition; getParams also receives mLeftBlockViewId.
        rootLayout.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));

        return rootLayout;
    }

}
