/*
 * Binds a card block with up to six meta views, four images and one button, and updates that block
 * when Block11MessageEvent events arrive on the main thread. onBindViewData stores the helper and
 * this model in the holder, and the holder's subscriber later uses them to change data or redraw.
 * A publish-status event rewrites one meta text view in place. A shut-up event edits nested block
 * data without redrawing, and a join event marks a default button and then calls onBindViewData
 * again. Shut-up and join events read the stored model, so onBindViewData must run at least once
 * before them.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.card.v3.eventBus.Block11MessageEvent;
import org.velreren.video.card.R;

public class Block11Model extends BlockModel<Block11Model.ViewHolder> {

    private static final String TAG = "Block11Model";
    /**
     * Key into the block's buttonItemMap; it picks both the button bound in onBindViewData and the
     * button whose nested click data the shut-up event edits.
     */
    public static final String BUTTON_KEY = "1";

    public Block11Model(AbsRowModel mAbsRowModel, CardLayout.CardRow row, Block mBlock, BlockParams params) {
        super(mAbsRowModel, row, mBlock, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * Stores the helper and model on the holder first, so the event handler can later redraw with
     * the same helper. When the block has at least two meta items, the first meta view takes the
     * leftover row width (weight 1, width 0) if the second item has an icon URL, and wraps its
     * content otherwise. With fewer items its params keep whatever values they already hold.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        holder.setHelper(helper);
        holder.setModel(this);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.metaViewList.get(0).getLayoutParams();
        if (getBlock() != null && getBlock().metaItemList != null && getBlock().metaItemList.size() > 1) {
            if (!StringUtils.isEmptyStr(getBlock().metaItemList.get(1).getIconUrl())) {
                params.weight = 1;
                params.width = 0;
            } else {
                params.weight = 0;
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
        }
        // Binds the entry stored under BUTTON_KEY to the single button view found in the holder's
        // constructor, since this holder's initButtons registers no button views.
        bindButton(holder, getBlock().buttonItemMap, holder.buttonView, BUTTON_KEY);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_11;
    }

    @Override
    public int getBlockWidth(Context context, int position) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Sets is_default on each button of buttonItemList: all are reset to "0" and those whose
     * event_key equals eventKey become "1", so duplicate keys leave several marked and an unknown
     * key leaves none. A null or empty key changes nothing and keeps the previous defaults.
     */
    private void selectBtn(String eventKey) {
        if (!StringUtils.isEmpty(eventKey)) {
            List<org.velreren.basecard.v3.data.element.Button> buttonList = getBlock().buttonItemList;
            if (!CollectionUtils.isNullOrEmpty(buttonList)) {
                for (org.velreren.basecard.v3.data.element.Button button : buttonList) {
                    button.is_default = "0";
                    if (!TextUtils.isEmpty(button.event_key) && button.event_key.equals(eventKey)) {
                        button.is_default = "1";
                    }
                }
            }
        }
    }

    /**
     * Keeps the single button view and the layout found by id, plus the helper and model that the
     * event handler needs to redraw the block.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        public static final String SHUT_UP_MSG = "org.velreren.video.more_option_shut_up_msg";
        ButtonView buttonView;
        public LinearLayout mLayout;

        private ICardHelper helper;
        private Block11Model model;

        public ViewHolder(View itemView) {
            super(itemView);
            buttonView = (ButtonView) findViewById(R.id.button1);
            mLayout = (LinearLayout) findViewById(R.id.ll_layout1);
        }

        public void setHelper(ICardHelper helper) {
            this.helper = helper;
        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            // The add order fixes the list index: img1 through img4 become indices 0 to 3.
            imageViewList = new ArrayList<>(5);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
            imageViewList.add((ImageView) findViewById(R.id.img3));
            imageViewList.add((ImageView) findViewById(R.id.img4));
        }

        @Override
        protected void initMetas() {
            // The order matters: the publish-status branch addresses meta1_layout as index 0 and
            // meta3_layout as index 2.
            metaViewList = new ArrayList<>(7);
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta3_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta4_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta5_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta6_layout));
        }

        /**
         * Returning true registers the holder with the card event bus, so
         * handleBlock11MessageEvent receives events.
         */
        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Runs on the main thread because it touches views. Any exception raised while reading
         * event or block data is caught and logged, so a malformed event is dropped.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleBlock11MessageEvent(Block11MessageEvent event) {
            if (event == null) {
                return;
            }
            try {
                if ("PUBLISH_STATUS_ACTION".equals(event.getAction())) {
                    if (blockModel != null) {
                        Block block = blockModel.getBlock();
                        // Only the card whose alias name equals the event's feed item id is
                        // updated.
                        if (event.getFeedItemId().equals(block.card.alias_name)) {
                            TextView mPublishStateView;
                            // Picks the status text view by meta count: with two or fewer meta
                            // items it is the first meta view, otherwise the third. For example,
                            // three items select metaViewList.get(2).
                            if (block.metaItemList.size() <= 2) {
                                mPublishStateView = metaViewList.get(0).getTextView();
                            } else {
                                mPublishStateView = metaViewList.get(2).getTextView();
                            }
                            String publishText = event.getText();
                            // An empty text keeps the current label, while the colour below is
                            // always applied.
                            if (!TextUtils.isEmpty(publishText)) {
                                mPublishStateView.setText(publishText);
                            }
                            mPublishStateView.setTextColor(ColorUtil.parseColor(event.getTextColor()));

                            // Writing the status into the block's click data makes later clicks on
                            // this block carry the new status.
                            if (!TextUtils.isEmpty(event.getPublishStatus())) {
                                block.getClickEvent().data.status = event.getPublishStatus();
                            }
                        }
                    }
                } else if ("USER_SHUT_UP_ACTION".equals(event.getAction())) {
                    if (!StringUtils.isEmpty(event.getUid())) {
                        // Reads the model set in onBindViewData, not blockModel, so this branch
                        // depends on an earlier bind.
                        Map<String, List<org.velreren.basecard.v3.data.element.Button>> buttonMap = model.getBlock().buttonItemMap;
                        if (buttonMap != null) {
                            List<org.velreren.basecard.v3.data.element.Button> buttonList = buttonMap.get(BUTTON_KEY);
                            if (CollectionUtils.valid(buttonList)) {
                                org.velreren.basecard.v3.data.element.Button button = buttonList.get(0);
                                String isShutup = event.getIsUserShutup();
                                String shutupTime = event.getText();
                                // Only the first nested block with action type 509 and a uid equal
                                // to the event's uid is edited. Its flag and its first meta text
                                // change in the data only; no view is redrawn here.
                                for (Block block : button.getClickEvent().data.blockList) {
                                    if (block.getClickEvent().action_type == 509
                                            && block.getClickEvent().data.uid.equals(event.getUid())) {
                                        block.getClickEvent().data.is_user_shutup = isShutup;
                                        block.metaItemList.get(0).text = shutupTime;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else if ("USER_JOIN_ACTION".equals(event.getAction())) {
                    String blockID = event.getBlockId();
                    // Acts only on the holder whose block id matches. selectBtn treats the event
                    // text as the event key, then a full onBindViewData redraws with the parent
                    // row holder and the stored helper.
                    if (!StringUtils.isEmpty(blockID) && blockID.equals(model.getBlock().block_id)) {
                        model.selectBtn(event.getText());
                        model.onBindViewData(getParentHolder(), this, helper);
                    }
                }
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }

        }

        public void setModel(Block11Model model) {
            this.model = model;
        }
    } // end ViewHolder

}
