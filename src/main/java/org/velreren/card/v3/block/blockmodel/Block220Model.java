/*
 * Binds a block showing a flow of tag buttons, one separate button and two metas. The constructor
 * collects the ids of default buttons whose id contains "tag"; each bind installs a TagAdapter
 * that builds a ButtonView per id from the button map entry under that id, then binds map entry
 * "0" to the separate button.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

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
import org.velreren.basecore.widget.flowlayout.FlowLayout;
import org.velreren.basecore.widget.flowlayout.TagAdapter;
import org.velreren.basecore.widget.flowlayout.TagFlowLayout;
import org.velreren.video.card.R;

public class Block220Model extends BlockModel<Block220Model.ViewHolder> {

    /**
     * Tag ids, filled once in the constructor and read on every bind.
     */
    private List<String> tagList;

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_220;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    public Block220Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
        if (tagList == null) {
            tagList = new ArrayList<>();
        }
        if (mBlock != null && mBlock.buttonItemList != null) {
            for (Button item : mBlock.buttonItemList) {
                // Ids "tag1" (default), "tag1" (not default) and "0" give ["tag1"]; two default
                // buttons with the same tag id add it twice, giving two chips.
                if (item != null && item.isDefault() && item.id.contains("tag")) {
                    tagList.add(item.id);
                }
            }
        }
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder blockViewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, blockViewHolder, helper);
        if (mBlock != null) {
            // A new adapter is set on every bind; with no tag ids the container keeps whatever
            // adapter it had.
            if (blockViewHolder.mContainer != null && CollectionUtils.valid(tagList)) {
                blockViewHolder.mContainer.setAdapter(new TagAdapter<String>(tagList) {
                    @Override
                    public View getView(FlowLayout parent, int position, String id) {
                        // Each chip is a new wrap-sized ButtonView, returned unbound when the
                        // button map is null.
                        ButtonView textView = new ButtonView(blockViewHolder.mContainer.getContext());
                        textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        if (mBlock.buttonItemMap != null) {
                            Button defaultButton = getDefaultButton(mBlock.buttonItemMap.get(id));
                            bindButton(blockViewHolder, defaultButton, textView, helper, false);
                        }
                        return textView;
                    }
                });
            }
            if (mBlock.buttonItemMap != null) {
                // The separate button binds only when getDefaultButton returns a button for entry
                // "0".
                Button defaultButton = getDefaultButton(mBlock.buttonItemMap.get("0"));
                if (defaultButton != null) {
                    bindButton(blockViewHolder, defaultButton, blockViewHolder.mButtonView, helper, false);
                }
            }
        }
    }

    /**
     * Keeps the tag container and the separate button as fields outside the base button list.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        public TagFlowLayout mContainer;
        public ButtonView mButtonView;

        public ViewHolder(View itemView) {
            super(itemView);
            mContainer = (TagFlowLayout) findViewById(R.id.container);
            mButtonView = (ButtonView) findViewById(R.id.button);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        @Override
        protected void initButtons() {

        }

    }
}
