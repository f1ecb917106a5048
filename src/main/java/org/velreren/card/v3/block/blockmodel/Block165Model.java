/*
 * Renders a single-meta block whose label shows the current sort order and whose arrow icon can
 * rotate. After the base class binds the meta, bindMeta replaces its text with a label taken from
 * the click event's data. The label is the first meta text of the blockList entry at the index
 * given by CartoonUPOrderPopDialog.getOrder(). If no such label is found, the text bound by the
 * base class stays. The view holder also has methods to set the label directly and to turn the
 * arrow to 180 degrees and back.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.card.v3.pop.CartoonUPOrderPopDialog;
import org.velreren.video.card.R;

public class Block165Model extends BlockModel<Block165Model.ViewHolder> {
    /**
     * Order codes. A parsed order of 0 or 1 selects blockList entry 0 or 1 in getUpdataMetaView.
     */
    public static final String CARTOON_UP_NEW_ORDER = "0";
    public static final String CARTOON_UP_HOT_ORDER = "1";

    public Block165Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    protected void bindMeta(AbsViewHolder holder, Meta meta, MetaView metaView, int position, int align, ICardHelper helper) {
        // The base binding runs first, so the line below can replace its text only when a label is
        // found.
        super.bindMeta(holder, meta, metaView, position, align, helper);

        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.updateMetaViewText(getUpdataMetaView());
    }

    /**
     * Returns "" when the stored order is empty while click data exists. Otherwise it parses the
     * order and looks up that entry. For example, with order "1" it returns
     * blockList.get(1).metaItemList.get(0).text when that block and text are present, and ""
     * otherwise.
     */
    private String getUpdataMetaView() {
        String text = "";
        if (TextUtils.isEmpty(CartoonUPOrderPopDialog.getOrder()) && mBlock != null && mBlock.getClickEvent() != null && mBlock.getClickEvent().data != null) {
            return text;
        }
        int order = StringUtils.parseInt(CartoonUPOrderPopDialog.getOrder());
        if (mBlock != null && mBlock.getClickEvent() != null && mBlock.getClickEvent().data != null) {
            Event.Data data = mBlock.getClickEvent().data;
            if (!CollectionUtils.isNullOrEmpty(data.blockList) && data.blockList.get(order) != null
                    && !CollectionUtils.isNullOrEmpty(data.blockList.get(order).metaItemList) && !TextUtils.isEmpty(data.blockList.get(order).metaItemList.get(0).text)) {
                return data.blockList.get(order).metaItemList.get(0).text;
            }
        }
        return text;
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_165;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }


    public static class ViewHolder extends BlockModel.ViewHolder {
        private MetaView mMetaView1;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
            mMetaView1 = (MetaView) findViewById(R.id.meta1);
            metaViewList = new ArrayList<>(1);
            metaViewList.add(mMetaView1);
        }

        @Override
        protected void initButtons() {
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Returning true requests registration with the card event bus.
            return true;
        }


        public void updataOrderStatus(String string) {
            mMetaView1.setText(string);
        }

        /**
         * Empty text is ignored, so the text written by the base binding stays in place.
         * updataOrderStatus, by contrast, sets the text unconditionally.
         */
        void updateMetaViewText(String order) {
            if (!TextUtils.isEmpty(order)) {
                mMetaView1.setText(order);
            }
        }

        /**
         * 箭头图标转回原位
         */
        public void hidePopAnimation() {
            // Animates meta1's second icon to 360 degrees over 200 ms, which looks the same as the
            // 0-degree start.
            mMetaView1.getSecondIcon().animate().rotationBy(0.5f).rotation(360).setDuration(200).start();
        }

        /**
         * 箭头图标旋转到 180 度
         */
        public void showPopAnimation() {
            // Uses the same icon and the same 200 ms duration as hidePopAnimation, so the two
            // calls toggle the arrow between 180 and 360 degrees.
            mMetaView1.getSecondIcon().animate().rotationBy(0.5f).rotation(180).setDuration(200).start();
        }
    }

}
