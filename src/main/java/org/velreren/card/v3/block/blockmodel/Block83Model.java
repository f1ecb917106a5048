/*
 * Shows a title meta and a button whose text and default state follow a set of user ids shared by
 * every holder of this block type. Holders subscribe to card events. Add and sub messages change
 * the set, and then refreshAttentionUI writes the set size into the title's second span and picks
 * the default button; a clear message empties the set without redrawing. A normal bind runs the
 * base bind first and refreshes only when the set is non-empty, so an empty set leaves the block
 * as the data describes it.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.MetaSpan;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.eventBus.Block83MessageEvent;
import org.velreren.video.card.R;

public class Block83Model extends BlockModel<Block83Model.ViewHolder> {

    public Block83Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_83;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper
            iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
        // The refresh must come after super so it overwrites what the base bind drew from the
        // block data; it is skipped when no ids are held.
        if (!viewHolder.uids.isEmpty()) {
            viewHolder.refreshAttentionUI(this);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * Static nested class, so it reaches its model through getCurrentBlockModel instead of an
     * enclosing instance.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        private ButtonView mButtonView;
        private MetaView mMetaView;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            mMetaView = findViewById(R.id.title);
            metaViewList.add(mMetaView);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            mButtonView = findViewById(R.id.btn);
            buttonViewList.add(mButtonView);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        // uids counted so far, shared by all holders of this block type
        static Set<String> uids = new HashSet<>();

        /**
         * Runs on the main thread, so the views can be rebound directly. Add and sub follow the
         * set's rules: adding a duplicate or removing an absent uid leaves the count unchanged,
         * and a null uid is ignored. Unknown actions do nothing.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleAttentionPageFloatBarStateMessageEvent(Block83MessageEvent event) {
            if (event != null) {
                String action;
                Block83Model model;
                action = event.getAction();
                model = (Block83Model) getCurrentBlockModel();
                switch (action) {
                    case "REFRESH_ATTENTION_UI":
                        refreshAttentionUI(model);
                        break;
                    case "ATTENTION_NUM_SUB":
                        this.subAttentionNum(event.getUid());
                        refreshAttentionUI(model);
                        break;
                    case "ATTENTION_NUM_ADD":
                        this.addAttentionNum(event.getUid());
                        refreshAttentionUI(model);
                        break;
                    // Clearing does not refresh, so the shown count and button stay as they were
                    // until a later refresh event or bind.
                    case "ATTENTION_NUM_CLEAR":
                        this.resetAttentionNum();
                        break;
                    default:
                        break;
                }
            }
        }

        public void resetAttentionNum() {
            uids.clear();
        }

        public void subAttentionNum(String uid) {
            if (uid != null) {
                uids.remove(uid);
            }
        }

        public void addAttentionNum(String uid) {
            if (uid != null) {
                uids.add(uid);
            }
        }

        private void refreshAttentionUI(Block83Model model) {
            refreshMetaView(model);
            switchButtonState(model);
        }

        /**
         * Clears the default flag on every button, then marks the start_scan button whose
         * event_key fits the set: add_x when no ids are held, add_y otherwise. With ids {a, b},
         * only the start_scan/add_y button becomes default and is rebound into mButtonView; if no
         * button matches, nothing is rebound.
         */
        private void switchButtonState(Block83Model model) {
            if (model != null && model.mBlock != null) {
                List<Button> buttonItemList = model.mBlock.buttonItemList;
                for (Button button : buttonItemList) {
                    button.makeDefault(false);
                }
                Button defaultBtn = null;
                for (Button button : buttonItemList) {
                    if ("start_scan".equals(button.id)) {
                        if (uids.isEmpty() && "add_x".equals(button.event_key)) {
                            button.makeDefault(true);
                            defaultBtn = button;
                        } else if (!uids.isEmpty() && "add_y".equals(button.event_key)) {
                            button.makeDefault(true);
                            defaultBtn = button;
                        }
                    }
                }
                if (defaultBtn != null) {
                    model.bindButton(this, defaultBtn, mButtonView,
                            width, height, getAdapter().getCardHelper(), false);
                }
            }
        }

        private void refreshMetaView(Block83Model model) {
            if (model != null) {
                List<Meta> metaItemList = model.mBlock.metaItemList;
                if (metaItemList != null && !metaItemList.isEmpty()) {
                    Meta meta = metaItemList.get(0);
                    if (meta != null) {
                        // The second span of the first meta is the number slot, so ids {a, b, c}
                        // make its content " 3 ". The rich text is marked as changed before the
                        // meta is rebound.
                        MetaSpan span = meta.metaSpanList.get(1);
                        if (span != null) {
                            span.content = String.valueOf(" " + uids.size() + " ");
                            meta.richText.setContentChanged(true);
                            model.bindMeta(this, meta, mMetaView,
                                    width, height, getAdapter().getCardHelper());
                        }
                    }
                }
            }
        }
    }
}
