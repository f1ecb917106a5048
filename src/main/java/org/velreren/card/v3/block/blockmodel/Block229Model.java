/*
 * Drives a fold or unfold switch button that shows or hides a card's extra rows. bindButtonList
 * picks the default button from the card's show_num, and handleButtonAnimator runs when the button
 * is used. It rotates the button icon by 180 degrees, and at the start of that rotation it inserts
 * or removes the card's sub rows in a RecyclerViewCardAdapter. When the rotation ends it saves the
 * fold state to shared preferences, binds the next button's event, updates show_num and sends a
 * card show event. The block's view is built in code as one ButtonView, not loaded from a layout.
 */
package org.velreren.card.v3.block.blockmodel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.analytics.card.v3.CardShowEventData;
import org.velreren.android.analytics.transmitter.IAnalyticsEventTransmitter;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.builder.row.FoldSwitchRowModelBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.card.R;

public class Block229Model extends BlockModel<Block229Model.ViewHolder> {

    public Block229Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    protected void bindButtonList(ViewHolder viewHolder, Block block, int leftBlockId, ICardHelper cardHelper) {
        Card card = block.card;
        if (card == null || card.show_control == null) {
            return;
        }

        boolean startBlockLine = card.show_control.show_num == FoldSwitchRowModelBuilder.FIRST_LINE_BLOCK_NUM;
        List<Button> buttons = block.buttonItemList;
        if (!CollectionUtils.isNullOrEmpty(buttons)) {
            final String eventKey = startBlockLine ? "fold" : "unfold";
            for (Button button : buttons) {
                button.makeDefault(eventKey.equals(button.event_key));
            }
            super.bindButtonList(viewHolder, block, leftBlockId, cardHelper);
            setModelDataChange(false);
        }
    }

    @Override
    public void bindButton(AbsViewHolder holder, Button button, IconTextView buttonView, ICardHelper cardHelper, boolean bindDefaultEvent) {
        // handleButtonAnimator leaves the icon rotated to its end angle, so the rotation is reset
        // to 0 here and each bind starts from an unrotated icon.
        final ImageView icon = buttonView.getFirstIcon();
        if (icon != null) {
            icon.setRotation(0);
        }
        super.bindButton(holder, button, buttonView, cardHelper, bindDefaultEvent);
    }

    /**
     * Does nothing unless the view is a ButtonView that has a first icon. The new angle is always
     * 180 degrees away from the current one. For example, folding from 0 goes to -180, and
     * unfolding from -180 returns to 0.
     */
    public void handleButtonAnimator(final View view, final ICardAdapter adapter, final EventData eventData, final AbsViewHolder viewHolder, final boolean isFold) {
        if (!(view instanceof ButtonView)) {
            return;
        }
        ButtonView buttonView = (ButtonView) view;
        final ImageView icon = buttonView.getFirstIcon();
        if (icon == null) {
            return;
        }
        final float startDegree = icon.getRotation();
        final float endDegree = isFold ? (startDegree - 180) : (startDegree + 180);
        ObjectAnimator animator = ObjectAnimator.ofFloat(icon, "rotation", startDegree, endDegree);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                DebugLog.v("Block229", "start" + isFold + "start" + startDegree + ":" + endDegree);
                // Binding a null element when the animation starts stops the view's current event
                // from running again mid-animation. The animation_tag holds the direction until
                // the end. The rows are changed at the start, so the list updates while the icon
                // turns.
                bindElementEvent(viewHolder, view, null);
                view.setTag(R.id.animation_tag, isFold);
                refreshFoldCard(adapter, isFold);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                DebugLog.v("Block229", "end" + isFold + "start" + startDegree + ":" + endDegree);
                // The fold state is written once the animation ends, so an animation that never
                // ends leaves the stored state unchanged.
                SharedPreferencesFactory.set(CardContext.getContext(), FoldSwitchRowModelBuilder.SERVICE_CARD_FOLD_STATUS, isFold ? FoldSwitchRowModelBuilder.SERVICE_FOLD_STATUS : FoldSwitchRowModelBuilder.SERVICE_UNFOLD_STATUS, true);
                icon.setRotation(endDegree);
                view.setTag(R.id.animation_tag, null);
                Block block = CardDataUtils.getBlock(eventData);
                Element element = CardDataUtils.getElement(eventData);
                // Looks up the button one step after the one that fired this event and binds it to
                // the view, so the next click triggers the opposite switch.
                Button nextButton = CardDataUtils.findNextButton(block, element instanceof Button ? (Button) element : null, eventData.getEvent(), 1);
                bindElementEvent(viewHolder, view, nextButton);
                // The show_num update must come after findNextButton, because bindButtonList reads
                // show_num on the next bind to choose the default button.
                resetFoldStatus(isFold, block);
                sendCardShowPingback(isFold, adapter);
                setModelDataChange(true);
            }
        });
        animator.start();
    }

    /**
     * Returns if there is no card holder or adapter. The batch index is 0 after a fold and 1 after
     * an unfold. The show event goes out only when the adapter has a transmitter.
     */
    private void sendCardShowPingback(boolean isFold, ICardAdapter adapter) {
        CardModelHolder cardHolder = getRowModel().getCardHolder();
        if (cardHolder == null || adapter == null) {
            return;
        }
        cardHolder.setBatchIndex(isFold ? 0 : 1);
        IAnalyticsEventTransmitter transmitter = adapter.getTransmitter();
        if (transmitter != null) {
            transmitter.triggerEvent(200, new CardShowEventData(cardHolder));
        }
    }

    /**
     * Sub rows sit directly after this row, at start = row position + 1. For example, a row at
     * position 4 with three sub rows means items 5 to 7 are inserted or removed. The method acts
     * only when the sub-model list passes CollectionUtils.valid and the adapter is a
     * RecyclerViewCardAdapter. In every other case nothing changes.
     */
    private void refreshFoldCard(ICardAdapter adapter, boolean isFold) {
        CardModelHolder cardHolder = getRowModel().getCardHolder();
        if (cardHolder == null) {
            return;
        }
        List modelList = cardHolder.getModelList();
        List<AbsRowModel> subModelList = cardHolder.getSubModelList();
        // The size is read before any change, so on unfold the sub rows are appended at the end of
        // the card's own model list.
        int size = modelList.size();
        int start = getRowModel().getPosition() + 1;
        if (CollectionUtils.valid(subModelList) && adapter instanceof RecyclerViewCardAdapter) {
            int count = cardHolder.getSubModelList().size();
            if (isFold) {
                // On fold, the sub rows leave both the adapter list and the card's list. The
                // range-changed call then rebinds every row from start to the end, because their
                // positions have shifted.
                adapter.getModelList().removeAll(subModelList);
                modelList.removeAll(subModelList);
                ((RecyclerViewCardAdapter)adapter).notifyItemRangeRemoved(start, count);
                ((RecyclerViewCardAdapter) adapter).notifyItemRangeChanged(start, ((RecyclerViewCardAdapter)adapter).getItemCount() - start);
            } else {
                modelList.addAll(size, subModelList);
                // On unfold, the adapter gets the sub rows at start while the card's list gets
                // them at its end.
                adapter.addModels(start, subModelList, false);
                ((RecyclerViewCardAdapter)adapter).notifyItemRangeInserted(start, count);
                ((RecyclerViewCardAdapter) adapter).notifyItemRangeChanged(start, ((RecyclerViewCardAdapter)adapter).getItemCount() - start);
            }
        }
    }

    /**
     * Does nothing if the block, card or show_control is missing. Folding sets show_num back to
     * FIRST_LINE_BLOCK_NUM, and unfolding sets it to the card's full block count.
     */
    private void resetFoldStatus(boolean isFold, Block block) {
        if (block != null && block.card != null && block.card.show_control != null) {
            block.card.show_control.show_num = isFold ? FoldSwitchRowModelBuilder.FIRST_LINE_BLOCK_NUM :
                    block.card.blockList.size();

        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout view = new RelativeLayout(context);
        ButtonView buttonView = new ButtonView(context);
        buttonView.setId(R.id.button1);
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.addView(buttonView, layoutparams);
        view.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return view;
    }

    @Override
    public Block229Model.ViewHolder onCreateViewHolder(View view) {
        return new Block229Model.ViewHolder(view);
    }

    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {
            // This block has no images or metas, so the only view list it fills is buttonViewList,
            // with one entry.
            buttonViewList = new ArrayList<>();
            ButtonView button1 = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(button1);
        }

    }
}
