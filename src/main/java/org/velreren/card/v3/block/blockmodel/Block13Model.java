/*
 * Shows the three feed buttons under a video (share, comment and praise), stored in the block's
 * button map under the keys "1", "2" and "3". translateXML builds the row in code with three
 * equally weighted ButtonViews, and the ViewHolder looks up their ids by name. onBindViewData
 * binds each button by key, shortens a numeric share count and stores the helper and model on the
 * holder. The holder listens on the card event bus. For events naming this block, it changes the
 * button data through setMsg, setStar or setShareMsg and then calls onBindViewData again, so a
 * first bind must happen before events have any effect.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardTextUtils;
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
import org.velreren.basecore.utils.StringUtils;
import org.velreren.card.v3.block.viewHolder.AbsVideoInteractiveViewHolder;
import org.velreren.card.v3.eventBus.Block13MessageEvent;
import org.velreren.video.card.R;

/**
 * video 下的3个按钮 Block
 * <p/>
 * 分享 评论 点赞
 *
 */

public class Block13Model extends BlockModel<Block13Model.ViewHolder> {


    // 底部按钮 key
    public static final String FEED_BOTTOM_BTN_SHARE_KEY = "1";
    /**
     * Besides binding, these keys arrive as the button id in Block13MessageEvent and select which
     * button list an event changes.
     */
    public static final String FEED_BOTTOM_BTN_COMMENT_KEY = "2";
    public static final String FEED_BOTTOM_BTN_PRAISE_KEY = "3";

    public Block13Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams params) {
        super(parent, row, block, params);
    }

    /**
     * Left empty; the buttons are bound one at a time by key in onBindViewData instead.
     */
    @Override
    protected void bindButtonList(ViewHolder holder, Block block, int positionIndex, ICardHelper helper) {

    }

    @Override
    public int getBlockWidth(Context context, int layoutType) {
        // Returns -1 instead of a computed width; translateXML passes this value on to getParams
        // for the row.
        return -1;
    }

    @Override
    public View translateXML(ViewGroup parent) {
        Context context = parent.getContext();
        Resources resources = context.getResources();

        LinearLayout rows = new LinearLayout(context);
        rows.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));

        ButtonView button1 = new ButtonView(context);
        // A width of 0 with weight 1 splits the row evenly among the three buttons.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT);
        // The ids button1 to button3 must match the names that initButtons looks up through
        // findViewByIdString.
        button1.setId(R.id.button1);
        params1.weight = 1.0f;
        button1.setLayoutParams(params1);

        rows.addView(button1);

        ButtonView button2 = new ButtonView(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT);
        button2.setId(R.id.button2);
        params2.weight = 1.0f;
        button2.setLayoutParams(params2);

        rows.addView(button2);

        ButtonView button3 = new ButtonView(context);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT);
        button3.setId(R.id.button3);
        params3.weight = 1.0f;
        button3.setLayoutParams(params3);

        rows.addView(button3);

        return rows;
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_13;
    }

    @Override
    protected Block13Model.ViewHolder onCreateViewHolder(View convertView) {
        return new Block13Model.ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {

        super.onBindViewData(rowViewHolder, holder, helper);
        // The helper and model are kept on the holder so that handleBlock13MessageEvent can bind
        // again later without them being passed in.
        holder.setHelper(helper);
        holder.setModel(Block13Model.this);
        //分享
        bindButton(holder, mBlock.buttonItemMap, holder.button1, FEED_BOTTOM_BTN_SHARE_KEY);
        // Runs after bindButton so that it reads the text that has just been set on the share
        // button.
        handleShareMsg(holder.button1);
        //评论
        bindButton(holder, mBlock.buttonItemMap, holder.button2, FEED_BOTTOM_BTN_COMMENT_KEY);
        //点赞
        bindButton(holder, mBlock.buttonItemMap, holder.button3, FEED_BOTTOM_BTN_PRAISE_KEY);

    }

    /**
     * Rewrites only text made entirely of digits; for example "12345" becomes "1.2w". Text that is
     * already shortened, such as "1.2w", or the share label is left alone, so binding again does
     * not change it a second time.
     */
    private void handleShareMsg(ButtonView shareButton) {
        if (shareButton.getTextView() != null) {
            TextView shareTextView = shareButton.getTextView();
            if (shareTextView != null) {
                String shareMsg = shareTextView.getText().toString();
                if (!CardTextUtils.isNullOrEmpty(shareMsg) && shareMsg.matches("\\d+")) {

                    int shareCount = StringUtils.parseInt(shareMsg);
                    shareTextView.setText(formatShareMsg(shareCount));
                }
            }
        }
    }

    /**
     * Marks the key's first button as default. If its text is all digits or equals the share
     * label, the parsed count goes up by one and is reformatted, so "9999" becomes 10000 and is
     * shown as "1.0w". Text that is already shortened passes neither test and stays unchanged.
     */
    private void setShareMsg(String bottomBtnKey) {
        List<Button> btns = getBlock().buttonItemMap.get(bottomBtnKey);
        if (!CollectionUtils.isNullOrEmpty(btns)) {
            Button btn = btns.get(0);
            btn.is_default = "1";
            String msg = btn.text;
            if (!TextUtils.isEmpty(msg) && (msg.matches("\\d+") || msg.equals(CardContext.getContext().
                    getString(R.string.live_hotspot_share)))) {
                int shareNum = StringUtils.parseInt(msg);
                shareNum++;
                btn.text = formatShareMsg(shareNum);
            }

        }
    }

    /**
     * Counts of 0 or less give the share label, and 1 to 9999 are shown unchanged. From 10000 up
     * to 9989999 the count is divided by 10000, shown with one decimal and "w" (12345 gives
     * "1.2w"). From 9990000 up the result is "999w+".
     */
    private String formatShareMsg(int shareCount) {
        if (shareCount <= 0) {
            return CardContext.getContext().getString(R.string.live_hotspot_share);
        }
        if (shareCount < 10000) {
            return String.valueOf(shareCount);
        } else if (shareCount < 9990000) {
            DecimalFormat df = new DecimalFormat("#0.0");
            return df.format(shareCount / 10000.0) + "w";
        }
        return "999w+";
    }

    /**
     * An empty msg returns before anything changes, including is_default. Otherwise the first
     * button becomes default, "0" is replaced by a fixed comment label and any other text is used
     * as given.
     */
    private void setMsg(String bottomBtnKey, String msg) {
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        List<Button> btns = getBlock().buttonItemMap.get(bottomBtnKey);
        if (!CollectionUtils.isNullOrEmpty(btns)) {
            Button btn = btns.get(0);
            btn.is_default = "1";
            if (!TextUtils.isEmpty(msg) && !msg.equals("0")) {
                btn.text = msg;
            }
            if (!TextUtils.isEmpty(msg) && msg.equals("0")) {
                btn.text = "评论";
            }
        }
    }

    /**
     * An empty msg changes nothing. Otherwise every button under the key is set to non-default,
     * and each button whose click event sub_type equals the argument becomes default. Those
     * buttons take msg as their text unless msg is "0", in which case they keep their current
     * text.
     */
    public void setStar(String bottomBtnKey, int sub_type, String msg) {
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        List<Button> btns = getBlock().buttonItemMap.get(bottomBtnKey);
        if (!CollectionUtils.isNullOrEmpty(btns)) {
            for (Button btn : btns) {
                btn.is_default = "0";
                if (btn.getClickEvent().sub_type == sub_type) {
                    btn.is_default = "1";
                    if (!TextUtils.isEmpty(msg) && !msg.equals("0")) {
                        btn.text = msg;
                    }
                }

            }
        }
    }

    public static class ViewHolder extends AbsVideoInteractiveViewHolder {
        public ButtonView button1;
        public ButtonView button2;
        public ButtonView button3;

        /**
         * Action strings compared with event.getAction() in handleBlock13MessageEvent to choose
         * which update to run.
         */
        public static final String MSG_CHANGE = "org.velreren.video.msg_data_change";
        public static final String STAR_CHANGE = "org.velreren.video.star_data_change";
        public static final String SHARE_CHANGE = "org.velreren.video.share_data_change";
        private ICardHelper helper;
        private Block13Model model;

        public void setModel(Block13Model model) {
            this.model = model;
        }

        public void setHelper(ICardHelper helper) {
            this.helper = helper;
        }

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {
            button1 = (ButtonView) findViewByIdString(mRootView, "button1");
            button2 = (ButtonView) findViewByIdString(mRootView, "button2");
            // The base holder's tipView field is pointed at the comment button.
            tipView = button2;
            button3 = (ButtonView) findViewByIdString(mRootView, "button3");

        }

        @Override
        public boolean isRegisterCardEventBus() {
            //返回true以关注卡片EventBus，配合Subscribe注解的方法接收事件
            return true;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleBlock13MessageEvent(Block13MessageEvent event) {

            if (event != null) {
                // Events that arrive before onBindViewData has called setModel are dropped.
                if (model == null) {
                    return;
                }
                if (MSG_CHANGE.equals(event.getAction()) || STAR_CHANGE.equals(event.getAction())) {
                    String blockId = event.getBlockId();
                    // Every registered holder gets each posted event, so the block-id check limits
                    // the update to the holder bound to that block.
                    if (!StringUtils.isEmpty(blockId) && blockId.equals(model.getBlock().block_id)) {
                        String buttonId = event.getButtonId();
                        // Both updates run for either action. Each returns early on empty text, so
                        // an event that carries only a message or only a star changes just that
                        // part.
                        model.setMsg(buttonId, event.getMsg());
                        model.setStar(buttonId, event.getSubType(), event.getStar());
                        // Binding again reads the changed button data, which puts the new texts
                        // and default states on screen.
                        model.onBindViewData(getParentHolder(), this, helper);
                    }
                } else if (SHARE_CHANGE.equals(event.getAction())) {
                    String blockId = event.getBlockId();
                    if (!StringUtils.isEmpty(blockId) && blockId.equals(model.getBlock().block_id)) {
                        String buttonId = event.getButtonId();
                        // Each share event raises the share count by exactly one before the
                        // rebind.
                        model.setShareMsg(buttonId);
                        model.onBindViewData(getParentHolder(), this, helper);
                    }
                }
            }

        }
    }

}
