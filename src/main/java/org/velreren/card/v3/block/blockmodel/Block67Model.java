/*
 * Binds a card block made of one image, four metas and two buttons, where the buttons come from
 * the block's button map under keys "1" and "2". The view holder listens on the card event bus.
 * When a "USER_JOIN_ACTION" event names this block's id, the model marks the button whose
 * event_key equals the event text as default and then rebinds the same holder. The handler reads
 * the helper and model that onBindViewData stores on the holder, so a holder must be bound once
 * before its events can redraw it.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.card.v3.eventBus.Block11MessageEvent;
import org.velreren.video.card.R;

public class Block67Model extends BlockModel<Block67Model.ViewHolder> {
    public Block67Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams params) {
        super(model, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    /**
     * Keys into mBlock.buttonItemMap for the two buttons: "1" goes to button1 and "2" goes to
     * button2.
     */
    public static final String CIRCLE_RIGHT_BTN_GO_INTO_CIRCLE_AND_PLAY_KEY = "1";
    public static final String CIRCLE_RIGHT_BTN_GO_INTO_CIRCLE_KEY = "2";

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_67;
    }


    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);

        // These are stored before the early return below, so the event handler can rebind even
        // when this block currently has no buttons.
        holder.setHelper(helper);
        holder.setModel(this);

        // With a null or empty button map there is nothing to bind for the buttons; the images and
        // metas were already bound by the base call.
        if (CollectionUtils.isNullOrEmpty(mBlock.buttonItemMap)) {
            return;
        }

        bindButton(holder, mBlock.buttonItemMap, holder.button1, CIRCLE_RIGHT_BTN_GO_INTO_CIRCLE_AND_PLAY_KEY);
        bindButton(holder, mBlock.buttonItemMap, holder.button2, CIRCLE_RIGHT_BTN_GO_INTO_CIRCLE_KEY);
    }

    public class ViewHolder extends BlockModel.ViewHolder {
        private static final String TAG = "Block67Model.ViewHolder";

        public ButtonView button1;
        public ButtonView button2;
        private ICardHelper helper;
        private Block67Model model;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void setHelper(ICardHelper helper) {
            this.helper = helper;
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewById(R.id.img));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(4);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
        }

        @Override
        protected void initButtons() {
            // The two views are kept both as named fields, which onBindViewData binds by key, and
            // in buttonViewList in the order button1, button2.
            buttonViewList = new ArrayList<>(2);
            this.button1 = (ButtonView) findViewById(R.id.button1);
            this.button2 = (ButtonView) findViewById(R.id.button2);
            buttonViewList.add(this.button1);
            buttonViewList.add(this.button2);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleBlock11MessageEvent(Block11MessageEvent event) {
            try {
                if (event == null) {
                    return;
                }

                // Any other action on the shared event bus is ignored.
                if (!"USER_JOIN_ACTION".equals(event.getAction())) {
                    return;
                }

                String blockId = event.getBlockId();
                // An empty id never matches, and events meant for other blocks are dropped, so
                // only the block the event names redraws.
                if (StringUtils.isEmpty(blockId) || !blockId.equals(model.getBlock().block_id)) {
                    return;
                }

                // selectBtn changes the Button data itself, and the rebind that follows redraws
                // from that data. Any exception, including one raised before setModel has run, is
                // logged under TAG and not thrown.
                model.selectBtn(event.getText());
                model.onBindViewData(getParentHolder(), this, helper);
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }

        public void setModel(Block67Model model) {
            this.model = model;
        }
    }

    /**
     * Clears is_default to "0" on every button in buttonItemList, then sets "1" on each button
     * whose event_key equals eventKey. For example, keys "a", "b", "b" with eventKey "b" give "0",
     * "1", "1". Buttons with an empty event_key stay "0". An empty eventKey or an empty list
     * returns before any flag changes.
     */
    private void selectBtn(String eventKey) {
        if (StringUtils.isEmpty(eventKey)) {
            return;
        }
        List<Button> buttonItemList = this.getBlock().buttonItemList;
        if (CollectionUtils.isNullOrEmpty(buttonItemList)) {
            return;
        }
        for (Button button : buttonItemList) {
            button.is_default = "0";

            if (TextUtils.isEmpty(button.event_key)) {
                continue;
            }
            if (button.event_key.equals(eventKey)) {
                button.is_default = "1";
            }
        }
    }
}
