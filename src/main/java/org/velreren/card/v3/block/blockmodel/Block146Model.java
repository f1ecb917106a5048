/*
 * Binds a block of four images, seven metas and one button taken from the button map under key
 * "1". After the base binding, it sizes the first meta by whether the second or third meta has an
 * icon. The holder listens for Block11MessageEvent. A publish-status event for this card's feed id
 * rewrites the reply text, its color and the click event's status. A mute event updates the
 * matching nested block inside the button's click data. Any exception during event handling is
 * logged instead of being thrown.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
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

public class Block146Model extends BlockModel<Block146Model.ViewHolder> {

    /**
     * Key in buttonItemMap for the single button, used both in binding and by the mute branch of
     * the event handler.
     */
    public static final String BUTTON_KEY = "1";

    public Block146Model(AbsRowModel parentModel, CardLayout.CardRow parentRow, Block block, BlockParams params) {
        super(parentModel, parentRow, block, params);
    }

    @Override
    public Block146Model.ViewHolder onCreateViewHolder(View convertView) {
        return new Block146Model.ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        // Assumes the first meta view sits in a LinearLayout, since its layout params are cast to
        // that type.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.metaViewList.get(0).getLayoutParams();
        // Needs at least three metas. If the second or the third has an icon, the first meta takes
        // the leftover width (weight 1, width 0); otherwise it wraps its content. With fewer metas
        // the params are left as they were.
        if (getBlock() != null && getBlock().metaItemList != null && getBlock().metaItemList.size() > 2) {
            Meta secondMeta = getBlock().metaItemList.get(1);
            Meta thirdMeta = getBlock().metaItemList.get(2);
            if (!StringUtils.isEmptyStr(secondMeta.getIconUrl())) {
                layoutParams.weight = 1;
                layoutParams.width = 0;
            } else if (!StringUtils.isEmptyStr(thirdMeta.getIconUrl())) {
                layoutParams.weight = 1;
                layoutParams.width = 0;
            } else {
                layoutParams.weight = 0;
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
        }
        bindButton(viewHolder, getBlock().buttonItemMap, viewHolder.buttonView, BUTTON_KEY);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_146;
    }

    @Override
    public int getBlockWidth(Context context, int dft_wdith) {
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        ButtonView buttonView;
        public LinearLayout mLayout;
        /**
         * Set only through setModel. The mute branch reads the block through it, while the publish
         * branch uses blockModel.
         */
        private Block146Model model;

        public ViewHolder(View view) {
            super(view);
            buttonView = (ButtonView) findViewById(R.id.button1);
            mLayout = (LinearLayout) findViewById(R.id.ll_layout1);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(5);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
            imageViewList.add((ImageView) findViewById(R.id.img3));
            imageViewList.add((ImageView) findViewById(R.id.img4));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(8);
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta3_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta4_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta5_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta6_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta7_layout));
        }

        @Override
        protected void initButtons() {
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        public static final String SHUT_UP_MSG = "org.velreren.video.more_option_shut_up_msg";

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleBlock11MessageEvent(Block11MessageEvent event) {
            // Wraps the whole handler so a bad event is logged under this class name instead of
            // being thrown back to the event bus.
            try {
                if (event != null) {
                    if ("PUBLISH_STATUS_ACTION".equals(event.getAction())) {
                        if (blockModel != null) {
                            Block block = blockModel.getBlock();
                            String feedId = block.card.alias_name;
                            // An event applies only when its feed item id equals this card's
                            // alias_name.
                            if (event.getFeedItemId().equals(feedId)) {
                                TextView reply = null;
                                // With two or fewer metas, the reply is the first meta view;
                                // otherwise it is the third. Example: four metas means
                                // metaViewList index 2.
                                if (block.metaItemList.size() <= 2) {
                                    reply = metaViewList.get(0).getTextView();
                                } else {
                                    reply = metaViewList.get(2).getTextView();
                                }
                                String text = event.getText(); //新状态文案
                                if (!TextUtils.isEmpty(text)) {
                                    reply.setText(text);
                                }
                                String textColor = event.getTextColor(); //新状态文案颜色
                                // The color is applied even when the text is empty, so a
                                // color-only event still recolors the old text.
                                reply.setTextColor(ColorUtil.parseColor(textColor));
                                if (!TextUtils.isEmpty(event.getPublishStatus())) {
                                    // Written into the block's click event data, so later clicks
                                    // carry the new publish status.
                                    block.getClickEvent().data.status = event.getPublishStatus();
                                }
                            }
                        }
                    }
                    else if ("USER_SHUT_UP_ACTION".equals(event.getAction())) {
                        if (!StringUtils.isEmpty(event.getUid())) {//uid不为空
                            Map<String, List<Button>> blockButtons = model.getBlock().buttonItemMap;
                            if (blockButtons != null) {
                                List<Button> buttons = blockButtons.get(BUTTON_KEY);
                                if (CollectionUtils.valid(buttons)) {
                                    // Only the first button under the key is searched. Its click
                                    // data holds the nested blocks to scan.
                                    Button button = buttons.get(0);
                                    String isUserShutup = event.getIsUserShutup();
                                    String shutUpText = event.getText();
                                    List<Block> blocks = button.getClickEvent().data.blockList;
                                    for (Block block : blocks) {
                                        //找到对应的shut_up模块
                                        if (block.getClickEvent().action_type == 509) {
                                            if (block.getClickEvent().data.uid.equals(event.getUid())) {
                                                //更新
                                                block.getClickEvent().data.is_user_shutup = isUserShutup;
                                                //更新文案
                                                block.metaItemList.get(0).text = shutUpText;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CardLog.e("Block146Model", e);
            }
        }

        /**
         * Must be called before a mute event arrives, because the mute branch reads the block
         * through this field.
         */
        public void setModel(Block146Model model) {
            this.model = model;
        }
    }
}
