/*
 * Block204Model binds a two-button tab strip from block_type_204 and marks one button as selected.
 * The selected tag is a static shared by all instances, starting at CHINESE_MANGA ("37"). Each
 * bind passes it to updateButtonStatus, which stores it again and refreshes both buttons so that
 * the one whose tag matches gets state 0 and the other gets state 1.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.video.card.R;

public class Block204Model extends BlockModel<Block204Model.ViewHolder> {

    public static String CHINESE_MANGA = "37";
    public static String JAPANESE_MANGA = "38";

    /**
     * Static, so a selection made through setTagId or any instance is seen by every block of this
     * type on its next bind.
     */
    private static String tagId = CHINESE_MANGA;

    public static String getTagId() {
        return tagId;
    }

    public static void setTagId(String tagId) {
        Block204Model.tagId = tagId;
    }

    public Block204Model(AbsRowModel rowModel, CardLayout.CardRow row, Block item, BlockParams params) {
        super(rowModel, row, item, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_204;
    }

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindButton(final AbsViewHolder holder, final IconTextView btn, String text) {
        super.bindButton(holder, btn, text);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder blockViewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, blockViewHolder, helper);
        blockViewHolder.updateButtonStatus(tagId);
    }


    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {
            // Order matters: index 0 must be button1 and index 1 button2, since updateButtonStatus
            // maps index i to tag 37 + i.
            buttonViewList = new ArrayList<>(2);
            ButtonView btnTab0 = (ButtonView) findViewById(R.id.button1);
            ButtonView btnTab1 = (ButtonView) findViewById(R.id.button2);
            buttonViewList.add(btnTab0);
            buttonViewList.add(btnTab1);
        }

        public void updateButtonStatus(String tagViewId) {
            Block204Model.setTagId(tagViewId);
            // The bound of 2 relies on initButtons having added exactly two buttons. Example:
            // tagViewId "38" gives button1 (tag "37") state 1 and button2 (tag "38") state 0; any
            // value other than "37" or "38" leaves both at state 1.
            for (int i = 0; i < 2; i++) {
                // button i matches tag id "37" + i
                String buttonTagId = String.valueOf(i + 37);
                ButtonView btn = buttonViewList.get(i);
                // Each button's own click_event data goes into the refresh together with the
                // chosen state index.
                EventData data = getEventBinder().getEventData(btn, "click_event");
                CardDataUtils.refreshButtonView(getAdapter(), this, data, btn, TextUtils.equals(buttonTagId, tagViewId) ? 0 : 1);
            }
        }

    }
}
