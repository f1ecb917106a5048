/*
 * Renders a block with three images, seven meta views and one button, and keeps it in step with
 * events posted on the card event bus. onBindViewData hands the holder its helper and model, then
 * binds the button list stored under key "1" of buttonItemMap to the single button view. The
 * holder's @Subscribe handlers run on the main thread. They change fields in the block data, such
 * as texts, statuses and is_default flags, and most then call onBindViewData again so the view
 * shows the change. translateXML builds the same view tree in code, using the ids the holder looks
 * up.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CardLog;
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
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.eventBus.Block11MessageEvent;
import org.velreren.card.v3.eventBus.Block13MessageEvent;
import org.velreren.card.v3.eventBus.Block167MessageEvent;
import org.velreren.video.card.R;

public class Block167Model extends BlockModel<Block167Model.ViewHolder> {
    /**
     * Action value that handleBlock13MessageEvent requires before it changes any button.
     */
    public static final String STAR_CHANGE = "org.velreren.video.star_data_change";
    /**
     * Key into buttonItemMap for the button list that the block binds and the event handlers edit.
     * onBindViewData passes the same value as a literal.
     */
    public static final String BUTTON_KEY = "1";

    public Block167Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public Block167Model.ViewHolder onCreateViewHolder(View view) {
        return new Block167Model.ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, holder, iCardHelper);
        // These are stored on every bind because the event handlers read model and helper to
        // rebind. handleBlock13MessageEvent and handleBlock167MessageEvent return early while
        // model is still null.
        holder.setHelper(iCardHelper);
        holder.setModel(this);
        // Binds only when the map has entries. The list under "1" goes to the one button view at
        // index 0.
        if (!CollectionUtils.isNullOrEmpty(mBlock.buttonItemMap)) {
            bindButton(holder, getBlock().buttonItemMap, holder.buttonViewList.get(0), "1");
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public static final String SHUT_UP_MSG = "org.velreren.video.more_option_shut_up_msg";
        private static final String TAG = "Block167Model.ViewHolder";
        /**
         * Set on each bind and reused when an event triggers a rebind outside the normal bind
         * pass.
         */
        private ICardHelper helper;
        /**
         * The model last bound to this holder. Event handlers edit its block and rebind through
         * it.
         */
        private Block167Model model;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void setHelper(ICardHelper helper) {
            this.helper = helper;
        }

        public void setModel(Block167Model model) {
            this.model = model;
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(3);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
            imageViewList.add((ImageView) findViewById(R.id.img3));
        }

        @Override
        protected void initMetas() {
            // meta1 to meta7 map to indexes 0 to 6. handleBlock11MessageEvent reaches into indexes
            // 0 and 2.
            metaViewList = new ArrayList<>(7);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
            metaViewList.add((MetaView) findViewById(R.id.meta6));
            metaViewList.add((MetaView) findViewById(R.id.meta7));
        }

        @Override
        protected void initButtons() {
            // Holds the view with id button. onBindViewData binds index 0 of this list.
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView) findViewById(R.id.button));
        }

        @Override
        public boolean isRegisterCardEventBus() {
            // Returning true requests registration on the card event bus, without which the
            // @Subscribe methods below receive nothing.
            return true;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleBlock11MessageEvent(final Block11MessageEvent event) {
            // Three actions are handled. Any exception inside, for example from a missing field in
            // the block data, is caught and logged, which can leave changes made before the throw
            // in place.
            if (event != null) {
                try {
                    if ("PUBLISH_STATUS_ACTION".equals(event.getAction())) {
                        // This branch uses blockModel from the base holder, while the other
                        // branches use the model set in onBindViewData.
                        if (null != blockModel) {
                            Block block = blockModel.getBlock();
                            String alias_name = block.card.alias_name;
                            // Only the block whose card alias_name equals the event's feed item id
                            // reacts.
                            if (!event.getFeedItemId().equals(alias_name)) {
                                return;
                            }
                            TextView view;
                            // Blocks with up to two metas show the status in meta1, and longer
                            // ones use meta3. For example, a block with 4 metas selects index 2.
                            if (block.metaItemList.size() <= 2) {
                                view = metaViewList.get(0).getTextView();
                            } else {
                                view = metaViewList.get(2).getTextView();
                            }
                            String text = event.getText();
                            if (!TextUtils.isEmpty(text)) {
                                view.setText(text);
                            }
                            // The text color is applied even when the event text is empty, which
                            // keeps the previous text in the new color.
                            view.setTextColor(ColorUtil.parseColor(event.getTextColor()));
                            if (!TextUtils.isEmpty(event.getPublishStatus())) {
                                // Stores the status in the click event data so later reads of that
                                // data see it. No rebind follows; only the text view was changed.
                                block.getClickEvent().data.status = event.getPublishStatus();
                            }
                        }
                    } else if ("USER_SHUT_UP_ACTION".equals(event.getAction())) {
                        // Searches the blocks carried by the first button under key "1" for one
                        // whose click action_type is 509 and whose uid matches the event. It
                        // writes the shut-up value and that block's first meta text into it, and
                        // the view is not rebound.
                        if (!TextUtils.isEmpty(event.getUid())) {
                            Map blockItemMap = model.getBlock().buttonItemMap;
                            if (blockItemMap != null) {
                                List<Button> buttons = (List) blockItemMap.get(BUTTON_KEY);
                                if (!CollectionUtils.valid(buttons)) {
                                    return;
                                }
                                Button button = buttons.get(0);
                                String value = event.getIsUserShutup();
                                String text = event.getText();
                                for (Block block : button.getClickEvent().data.blockList) {
                                    if (block.getClickEvent().action_type == 509) {
                                        if (block.getClickEvent().data.uid.equals(event.getUid())) {
                                            block.getClickEvent().data.is_user_shutup = value;
                                            block.metaItemList.get(0).text = text;
                                            // Stops at the first match, so any later block with
                                            // the same uid keeps its old values.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else if ("USER_JOIN_ACTION".equals(event.getAction())) {
                        String blockId = event.getBlockId();
                        // Runs only for this block id. selectBtn marks the button whose event_key
                        // equals the text, and the rebind then shows the change.
                        if (!TextUtils.isEmpty(blockId) && blockId.equals(model.getBlock().block_id)) {
                            model.selectBtn(event.getText());
                            model.onBindViewData(getParentHolder(), this, helper);
                        }
                    }
                } catch (Exception e) {
                    CardLog.e(TAG, e);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleBlock13MessageEvent(final Block13MessageEvent event) {
            // Needs a bound model and the STAR_CHANGE action. The block id must match, and so must
            // the content id of the first buttonItemList entry, before the star state changes and
            // the block is rebound.
            if (event != null && model != null && STAR_CHANGE.equals(event.getAction())) {
                String blockId = event.getBlockId();
                if (StringUtils.isEmpty(blockId) || !blockId.equals(model.getBlock().block_id) || !isValidContentId(event)) {
                    return;
                }
                String buttonId = event.getButtonId();
                // Selects the button with the given sub_type in the list under buttonId. Unless
                // the text is empty or "0", it also replaces that button's text.
                model.setStar(buttonId, event.getSubType(), event.getStar());
                model.onBindViewData(getParentHolder(), this, helper);
            }
        }

        /**
         * Returns false when the event is null or carries no content id. Otherwise it compares the
         * content id with the one in the click data of the block's first list button.
         */
        private boolean isValidContentId(Block13MessageEvent event) {
            boolean validContentId = false;
            if (event != null && !StringUtils.isEmpty(event.getContentId())) {
                validContentId = event.getContentId().equals(model.getBlock().buttonItemList.get(0).getClickEvent().data.content_id);
            }
            return validContentId;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleBlock167MessageEvent(Block167MessageEvent event) {
            // model is null until the first onBindViewData, so events before that are ignored.
            if (event == null || model == null) {
                return;
            }
            String blockId = model.getBlock().block_id;
            if (blockId != null && blockId.equals(event.getBlockId())) {
                if ("FEED_ELITE_OR_TOP_ACTION".equals(event.getAction())) {
                    Map blockItemMap = model.getBlock().buttonItemMap;
                    if (blockItemMap == null) {
                        return;
                    }
                    List<Button> buttons = (List) blockItemMap.get(BUTTON_KEY);
                    if (CollectionUtils.valid(buttons)) {
                        // Works on the first block carried by the first button under key "1", and
                        // on that block's own buttons.
                        List<Block> blockList = buttons.get(0).getClickEvent().data.blockList;
                        if (CollectionUtils.valid(blockList)) {
                            List<Button> buttons2 = blockList.get(0).buttonItemList;
                            int subType = event.getSubType();
                            if (!CollectionUtils.isNullOrEmpty(buttons2)) {
                                for (Button button : buttons2) {
                                    // For the button named by subButtonId, is_default becomes "1"
                                    // only when its sub_type differs from the event's. For
                                    // example, with event subType 1, a button with sub_type 0 gets
                                    // "1" and one with sub_type 1 gets "0".
                                    if (button.id.equals(event.getSubButtonId())) {
                                        button.is_default = "0";
                                        if (button.getClickEvent().sub_type != subType) {
                                            button.is_default = "1";
                                        }
                                    }
                                }
                                // Maps the event key to its counterpart. "circle_notice" picks
                                // buttons whose event_key contains "feed_top", and "feed_top"
                                // picks those containing "circle_notice". Any other key leaves
                                // those buttons alone.
                                String eventKey;
                                if ("circle_notice".equals(event.getEventKey())) {
                                    eventKey = "feed_top";
                                } else if ("feed_top".equals(event.getEventKey())) {
                                    eventKey = "circle_notice";
                                } else {
                                    eventKey = "";
                                }
                                if (StringUtils.isNotEmpty(eventKey)) {
                                    for (Button button : buttons2) {
                                        if (button.event_key.contains(eventKey)) {
                                            // Matched counterpart buttons get is_default "1" only
                                            // when their sub_type is 1, and "0" otherwise.
                                            button.is_default = "0";
                                            if (button.getClickEvent().sub_type == 1) {
                                                button.is_default = "1";
                                            }
                                        }
                                    }
                                }
                            }
                            // Rebinds whenever the nested block list is valid, even when its
                            // button list was empty and nothing changed.
                            model.onBindViewData(parentHolder, this, helper);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the view tree in code instead of inflating it. img1 sits on the left and a
     * right-aligned row holds img3, img2 and the button. Between them is a row of meta1 to meta4,
     * with meta5 to meta7 in a row below. The ids set here are the ones initImages, initMetas and
     * initButtons look up, so they must stay in step.
     */
    @Override
    public View translateXML(ViewGroup parent) {

        Context context = parent.getContext();
        Resources resources = context.getResources();

        RelativeLayout mRootView = new RelativeLayout(context);
        // The root size comes from the base class's block width for this position, and
        // mLeftBlockViewId is passed through to getParams.
        mRootView.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        QiyiDraweeView qiyiDraweeView4 = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        qiyiDraweeView4.setId(R.id.img1);
        qiyiDraweeView4.setLayoutParams(layoutParams7);
        mRootView.addView(qiyiDraweeView4);

        LinearLayout llLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llLayout.setId(R.id.ll_layout3);
        // Pins this row to the right edge. rl_layout1 below is placed LEFT_OF it, so its id must
        // be set before that rule resolves.
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        llLayout.setOrientation(LinearLayout.HORIZONTAL);
        llLayout.setLayoutParams(layoutParams3);
        mRootView.addView(llLayout);

        QiyiDraweeView qiyiDraweeView3 = new QiyiDraweeView(context);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        qiyiDraweeView3.setId(R.id.img3);
        qiyiDraweeView3.setLayoutParams(layoutParams6);
        // Children of a horizontal LinearLayout are laid out in the order they are added, so img3
        // sits left of img2 and the button comes last.
        llLayout.addView(qiyiDraweeView3);

        QiyiDraweeView qiyiDraweeView2 = new QiyiDraweeView(context);
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        qiyiDraweeView2.setId(R.id.img2);
        qiyiDraweeView2.setLayoutParams(layoutParams5);
        llLayout.addView(qiyiDraweeView2);

        ButtonView button = new ButtonView(context);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        button.setId(R.id.button);
        button.setLayoutParams(layoutParams2);
        llLayout.addView(button);

        RelativeLayout layout1 = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout1.setId(R.id.rl_layout1);
        // Fills the space between img1 and the right-hand row. The LEFT_OF and RIGHT_OF rules
        // resolve by sibling id.
        layoutParams4.addRule(RelativeLayout.LEFT_OF, R.id.ll_layout3);
        layoutParams4.addRule(RelativeLayout.RIGHT_OF, R.id.img1);
        layout1.setLayoutParams(layoutParams4);
        mRootView.addView(layout1);

        LinearLayout layout2 = new LinearLayout(context);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout2.setLayoutParams(layoutParams1);
        layout1.addView(layout2);

        MetaView metaView1 = new MetaView(context);
        // 0 dp converts to 0 px. With weight 1, meta1 takes whatever width meta2 to meta4 leave in
        // the row.
        LinearLayout.LayoutParams _layoutParam1 = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView1.setId(R.id.meta1);
        _layoutParam1.weight = 1;
        metaView1.setLayoutParams(_layoutParam1);
        layout2.addView(metaView1);

        MetaView metaView2 = new MetaView(context);
        LinearLayout.LayoutParams _layoutParam2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView2.setId(R.id.meta2);
        metaView2.setLayoutParams(_layoutParam2);
        layout2.addView(metaView2);

        MetaView metaView3 = new MetaView(context);
        LinearLayout.LayoutParams _layoutParam3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView3.setId(R.id.meta3);
        metaView3.setLayoutParams(_layoutParam3);
        layout2.addView(metaView3);

        MetaView metaView4 = new MetaView(context);
        LinearLayout.LayoutParams _layoutParam4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView4.setId(R.id.meta4);
        metaView4.setLayoutParams(_layoutParam4);
        layout2.addView(metaView4);

        LinearLayout layout3 = new LinearLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        // The second row sits under rl_layout1 and starts right of img1. Its first view, meta5,
        // uses the same 0-width, weight 1 rule as meta1.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_layout1);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.img1);
        layout3.setLayoutParams(layoutParams);
        mRootView.addView(layout3);

        MetaView metaView5 = new MetaView(context);
        LinearLayout.LayoutParams _layoutParam5 = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView5.setId(R.id.meta5);
        _layoutParam5.weight = 1;
        metaView5.setLayoutParams(_layoutParam5);
        layout3.addView(metaView5);

        MetaView metaView6 = new MetaView(context);
        LinearLayout.LayoutParams _layoutParam6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView6.setId(R.id.meta6);
        metaView6.setLayoutParams(_layoutParam6);
        layout3.addView(metaView6);

        MetaView metaView7 = new MetaView(context);
        LinearLayout.LayoutParams _layoutParam7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView7.setId(R.id.meta7);
        metaView7.setLayoutParams(_layoutParam7);
        layout3.addView(metaView7);

        return mRootView;
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_167;
    }

    /**
     * Empty text leaves the flags unchanged. Otherwise every button is reset to "0", and those
     * whose event_key equals the text become "1". For keys "a" and "b" with text "b", the result
     * is "0" and "1".
     */
    private void selectBtn(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        List<Button> buttonList = getBlock().buttonItemList;
        if (!CollectionUtils.isNullOrEmpty(buttonList)) {
            for (Button button : buttonList) {
                button.is_default = "0";
                if (button.event_key.equals(text)) {
                    button.is_default = "1";
                }
            }
        }

    }

    /**
     * Empty text changes nothing. Otherwise, in the list stored under buttonId, every button is
     * reset to "0" and those with a matching sub_type become "1". Matching buttons also take the
     * text as their label unless it is "0". With sub_type 2 and text "12", the sub_type 2 button
     * is selected and labeled "12". With text "0" it is selected but keeps its label.
     */
    public void setStar(String buttonId, int sub_type, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // buttonItemMap must be non-null here. An absent key gives a null list, which the check
        // below skips.
        List<Button> buttonList = getBlock().buttonItemMap.get(buttonId);
        if (!CollectionUtils.isNullOrEmpty(buttonList)) {
            for (Button button : buttonList) {
                button.is_default = "0";
                if (button.getClickEvent().sub_type == sub_type) {
                    button.is_default = "1";
                    if (!TextUtils.isEmpty(text)&& !text.equals("0")) {
                        button.text = text;
                    }
                }
            }
        }

    }

}
