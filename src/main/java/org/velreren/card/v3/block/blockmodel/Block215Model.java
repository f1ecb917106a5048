/*
 * Binds a block with three images, two metas and two buttons, and on each main-thread bind sends
 * two key-value settings of the owning card over the message event bus. postReminder reads both
 * values and posts a ChildMessageEvent only when at least one of them is non-empty.
 */
package org.velreren.card.v3.block.blockmodel;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import org.velreren.basecore.utils.ExceptionUtils;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.ChildMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.video.card.R;

public class Block215Model extends BlockModel<Block215Model.ViewHolder> {

    public Block215Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_215;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, holder, cardHelper);
        // A bind on any thread other than the main looper sends nothing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            postReminder();
        }
    }

    /**
     * 将卡片的 info_status 和 auto_pop_edit_info 通过事件总线发出
     */
    private void postReminder() {
        CardLog.d("ChildV3Page", "postReminder");
        String info_status = "";
        String auto_pop_edit_info = "";
        // Any exception while reading the card's key-value map, such as a missing card or map, is
        // printed, and the values not yet read stay empty strings.
        try {
            info_status = mBlock.card.kvPair.get("info_status");
            auto_pop_edit_info = mBlock.card.kvPair.get("auto_pop_edit_info");
        } catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }

        // Posts unless both values are empty: an info_status of "1" with no auto_pop_edit_info
        // still posts, carrying the second field as read.
        if (!(TextUtils.isEmpty(info_status) && TextUtils.isEmpty(auto_pop_edit_info))) {
            ChildMessageEvent childMessageEvent = new ChildMessageEvent();
            childMessageEvent.info_status = info_status;
            childMessageEvent.auto_pop_edit_info = auto_pop_edit_info;
            MessageEventBusManager.getInstance().post(childMessageEvent);
        }
    }

    /**
     * Non-static inner holder that registers, in order, the background, header and vip_mask
     * images, the meta_1 and meta_2 texts, and the more_btn and more_btn1 buttons.
     */
    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(3);
            imageViewList.add((ImageView) findViewById(R.id.background));
            imageViewList.add((ImageView) findViewById(R.id.header));
            imageViewList.add((ImageView) findViewById(R.id.vip_mask));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta_1));
            metaViewList.add((MetaView) findViewById(R.id.meta_2));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(2);
            buttonViewList.add((ButtonView) findViewById(R.id.more_btn));
            buttonViewList.add((ButtonView) findViewById(R.id.more_btn1));
        }
    }
}
