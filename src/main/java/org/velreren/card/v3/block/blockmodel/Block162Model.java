/*
 * Block model for layout block_type_162, a block with a cover image, six metas and a follow
 * button. Binding first sets the block's follow state, then runs the base binding. It then paints
 * the root view with a background color read from the block's other map. The ViewHolder registers
 * on the card event bus and handles follow-state events. For each one it rebinds the follow button
 * for that user and posts a Block83MessageEvent that adds to or subtracts from an attention count.
 */
package org.velreren.card.v3.block.blockmodel;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.card.page.utils.FollowedUtils;
import org.velreren.card.v3.eventBus.Block83MessageEvent;
import org.velreren.video.card.R;
import org.velreren.video.module.qypage.exbean.QYHaoFollowingUserEvent;

public class Block162Model extends BlockModel<Block162Model.ViewHolder> {
    public Block162Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(parentModel, cardRow, block, blockParams);
    }

    @Override
    public Block162Model.ViewHolder onCreateViewHolder(View view) {
        return new Block162Model.ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block162Model.ViewHolder holder, ICardHelper helpers) {
        // Set the follow state before binding, since it can change at runtime
        FollowedUtils.setDefaultByFollowButton(mBlock, "3");
        super.onBindViewData(rowViewHolder,holder,helpers);
        // The color starts transparent, so a block with no other map or no background_color entry
        // gets a transparent background. The color is set on every bind, replacing any earlier
        // one.
        int backgroundColor = Color.TRANSPARENT;
        String colorString;
        // colorString is assigned inside the condition and only read when the map is non-empty and
        // the entry has text.
        if (!CollectionUtils.isNullOrEmpty(mBlock.other)
                && !TextUtils.isEmpty(colorString = mBlock.other.get("background_color"))) {

            // Transparent is passed as the fallback value for the parse.
            backgroundColor = ColorUtil.parseColor(colorString, Color.TRANSPARENT);
        }
        holder.mRootView.setBackgroundColor(backgroundColor);
    }


    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_162;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * This is kept as a field because the follow event handler rebinds this exact button view.
         */
        private ButtonView btn1;
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView coverImageView = (ImageView)findViewById(R.id.img);
            imageViewList.add(coverImageView);
        }

        @Override
        protected void initMetas() {
            // Six metas are added in order, meta1_layout to meta6_layout, giving indexes 0 to 5.
            metaViewList = new ArrayList<>(6);
            metaViewList.add((MetaView)findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView)findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView)findViewById(R.id.meta3_layout));
            metaViewList.add((MetaView)findViewById(R.id.meta4_layout));
            metaViewList.add((MetaView)findViewById(R.id.meta5_layout));
            metaViewList.add((MetaView)findViewById(R.id.meta6_layout));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
             btn1 = (ButtonView)findViewById(R.id.btn);
            buttonViewList.add(btn1);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * This runs on the main thread because it updates the button view.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleFollowStateMessageEvent(QYHaoFollowingUserEvent event) {
            if (event == null) {
                return;
            }

            boolean state = event.isFollowed;
            // The numeric uid is turned into a string, the form passed to FollowedUtils and to the
            // count event.
            String uid = String.valueOf(event.uid);
            AbsBlockModel model = getCurrentBlockModel();
            if (model != null) {
                Block block = model.getBlock();
                ICardHelper mCardHelper = null;
                // Without an adapter there is no card helper, and the event is dropped with no
                // change to the button.
                if (getAdapter() != null) {
                    mCardHelper = getAdapter().getCardHelper();
                }
                if (block != null && mCardHelper != null) {
                    FollowedUtils.bindFollowButton(model, block, this, mCardHelper,
                            btn1, "3", state, uid);

                    // After the rebind, the count change is broadcast: a follow posts
                    // ATTENTION_NUM_ADD and an unfollow posts ATTENTION_NUM_SUB, each carrying the
                    // user's uid.
                    if (state) {
                        CardEventBusManager.getInstance().post(new Block83MessageEvent().setAction("ATTENTION_NUM_ADD").setAttentionUid(uid));
                    } else {
                        CardEventBusManager.getInstance().post(new Block83MessageEvent().setAction("ATTENTION_NUM_SUB").setAttentionUid(uid));
                    }
                }
            }
        }
    }
}
