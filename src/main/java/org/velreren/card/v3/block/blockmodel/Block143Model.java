/*
 * Binds a block with one image, two metas and two buttons, and picks which ViewHolder to use. When
 * the online-layout switch is on, onCreateViewHolder first takes a holder from the view's tag.
 * isLoadLocalData then decides whether to replace it with a new local holder built from the
 * layout's ids. The holder can also get its views handed in through setViews instead of looking
 * them up.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block143Model extends BlockModel<Block143Model.ViewHolder> {
    /**
     * Defaults to true and is not reassigned here. While true, isLoadLocalData returns true
     * whatever the switch says.
     */
    protected boolean isPassiveLoadLocalData = true;

    private static final String ONLINE_LAYOUT_NAME = "block143";
    //是否加载本地布局
    boolean isLoadLocalData() {
        // True when online layouts are switched off or local loading is forced by the field above.
        return !CardSwitch.loadOnlineLayout() || isPassiveLoadLocalData;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view, boolean passive) {
            super(view, passive);
        }

        public ImageView image;
        public MetaView meta1;
        public MetaView meta2;
        public ButtonView button1;
        public ButtonView button2;

        /**
         * Both initImages and initMetas overwrite metaViewList, and initMetas and initButtons both
         * overwrite buttonViewList. Each list ends up as set by whichever of them runs last.
         */
        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            image = (ImageView) findViewById(R.id.image1);
            imageViewList.add(image);
            metaViewList = new ArrayList<>(2);
            shadowMetaView(meta2);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
        }

        @Override
        protected void initMetas() {
            meta1 = (MetaView) findViewById(R.id.meta1);
            meta2 = (MetaView) findViewById(R.id.meta2);
            // Both metas get the shadow here, while setViews shadows only the first one.
            shadowMetaView(meta1, meta2);
            metaViewList = new ArrayList<>(2);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
            buttonViewList = new ArrayList<>(2);
            buttonViewList.add(button1);
            buttonViewList.add(button2);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(2);
            button1 = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(button1);
            button2 = (ButtonView) findViewById(R.id.button2);
            buttonViewList.add(button2);
        }

        /**
         * Fills all three view lists from views passed in, instead of looking them up by id.
         */
        public void setViews(ImageView image1, MetaView meta_1, MetaView meta_2,
                             ButtonView button_1, ButtonView button_2) {
            imageViewList = new ArrayList<>(1);
            imageViewList.add(image1);

            metaViewList = new ArrayList<>(2);
            metaViewList.add(meta_1);
            metaViewList.add(meta_2);
            shadowMetaView(meta_1);

            buttonViewList = new ArrayList<>(2);
            buttonViewList.add(button_1);
            buttonViewList.add(button_2);
        }
    }

    public Block143Model(AbsRowModel parentModel, CardLayout.CardRow parentRow, Block block, BlockParams params) {
        super(parentModel, parentRow, block, params);
    }


    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_143;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        // With the switch on, the view's tag is expected to hold this ViewHolder type. With it
        // off, the holder starts as null.
        ViewHolder viewHolder = CardSwitch.loadOnlineLayout() ? (ViewHolder) convertView.getTag() : null;
        // When local loading applies, a new passive holder replaces any tagged one, so the tag is
        // only kept when this returns false.
        if (isLoadLocalData()) {
            viewHolder = new ViewHolder(convertView, true);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

}
