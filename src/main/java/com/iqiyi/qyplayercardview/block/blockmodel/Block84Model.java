/*
 * Binds a block with one image, two metas and two buttons, hides an extra text view next to the
 * second button, and keeps the buttons in step with a follow state sent over the event bus. On
 * each bind the inherited binding runs first, and the extra text is hidden afterwards. The holder
 * subscribes to follow-state events on the main thread. When one arrives, it changes which of the
 * update and subscribe buttons is marked default on the holder's current block, then asks the
 * adapter to treat that block model as changed.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.module.qypage.exbean.QYHaoFollowingUserEvent;

@SuppressWarnings("squid:CallToDeprecatedMethod")
public class Block84Model extends BlockModel<Block84Model.ViewHolder> {

    public Block84Model(AbsRowModel rowModel, CardLayout.CardRow rowLayout, Block layoutItem, BlockParams params) {
        super(rowModel, rowLayout, layoutItem, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_84;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return createBlock84Holder(view, resourcesToolForPlugin);
    }

    public ViewHolder createBlock84Holder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    public class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Found by the id name button_2_mete in initButtons and kept outside buttonViewList;
         * hideButton2Meta hides it on every bind and null-checks it first.
         */
        public TextView button2Meta;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(itemView, resourcesToolForPlugin);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewByIdString("image1"));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewByIdString("meta1"));
            metaViewList.add((MetaView) findViewByIdString("meta2"));
        }

        @Override
        protected void initButtons(){
            // button1 is index 0 and button2 index 1 in the list.
            buttonViewList = new ArrayList<>();
            buttonViewList.add((ButtonView) findViewByIdString("button1"));
            buttonViewList.add((ButtonView) findViewByIdString("button2"));

            button2Meta = (TextView) findViewByIdString("button_2_mete");
        }

        /**
         * Returns true so this holder asks to be registered on the card event bus;
         * handleFollowStateMessageEvent below depends on that registration.
         */
        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Delivered on the main thread (ThreadMode.MAIN), where the adapter notification at the
         * end takes place. It goes on only when the event, the holder's current block model, its
         * block and a card helper from the adapter are all present and the block has buttons.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleFollowStateMessageEvent(QYHaoFollowingUserEvent haoFollowingUserEvent) {
            if (haoFollowingUserEvent != null) {
                boolean isFollowed = haoFollowingUserEvent.isFollowed;
                AbsBlockModel<?, ?> blockModel = getCurrentBlockModel();
                if (blockModel != null) {
                    Block block = blockModel.getBlock();
                    ICardAdapter cardAdapter = getAdapter();
                    // The helper is only used in the condition below: with no adapter or no card
                    // helper, the event is ignored.
                    ICardHelper helper = cardAdapter != null ? getAdapter().getCardHelper() : null;

                    if (blockModel != null && block != null && helper != null && !StringUtils.isEmpty(block.buttonItemList)) {
                        // Each button is matched by event_key. When followed, the update button
                        // gets is_default "1" and the subscribe button "0"; when not followed, the
                        // values are reversed. Buttons with other keys keep their value. Example:
                        // isFollowed = true on [update "0", subscribe "1", other "1"] gives
                        // [update "1", subscribe "0", other "1"].
                        for (Button button : block.buttonItemList) {
                            if (isFollowed) {
                                if (TextUtils.equals("update", button.event_key)) {
                                    button.is_default = "1";
                                } else if (TextUtils.equals("subscribe", button.event_key)) {
                                    button.is_default = "0";
                                }
                            } else {
                                if (TextUtils.equals("update", button.event_key)) {
                                    button.is_default = "0";
                                } else if (TextUtils.equals("subscribe", button.event_key)) {
                                    button.is_default = "1";
                                }
                            }
                        }
                        // The flags were edited in place on the block, and this call tells the
                        // adapter that this block model changed so the new values are picked up.
                        cardAdapter.notifyDataChanged(blockModel);
                    }
                }
            }
        }
    }

    /**
     * Runs the inherited binding first and hides button2Meta afterwards, so the view ends each
     * bind as GONE whatever that binding did. The null check covers a layout without that view.
     */
    public void hideButton2Meta(RowViewHolder rowViewHolder, ViewHolder holder,
                                        ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, holder, iCardHelper);

        if (holder.button2Meta != null) {
            ViewUtils.goneView(holder.button2Meta);
        }
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        // All binds go through hideButton2Meta, which calls the inherited onBindViewData itself.
        hideButton2Meta(rowViewHolder, holder, iCardHelper);
    }

}
