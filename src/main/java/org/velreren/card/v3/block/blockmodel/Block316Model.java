/*
 * Shows a text that collapses to a styled line limit, with a toggle button below it whose icon
 * rotates when the state changes. onCreateView builds the view in code with meta1 above a centered
 * button1. onBindViewData then calls bindMeta, which reads max lines from the first meta item's
 * style, decides once whether the button is needed, and applies the collapsed or expanded state
 * given by mType. setType and setClick are set from outside before a rebind so that the next bind
 * animates the icon; isClick is cleared after each posted state update. hasCheckBtn and buttonV
 * carry the first visibility decision into later binds.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.TextMaxLines;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.card.R;

/**
 * 文字点击箭头更新UI样式
 */

public class Block316Model extends BlockModel<Block316Model.ViewHolder> {

    /**
     * "show" means collapsed to max_lines; any other value means fully expanded.
     */
    private String mType = "show";
    /**
     * Default of one line, replaced by the style's TextMaxLines when that attribute is present.
     */
    private int max_lines = 1;
    /**
     * Visibility chosen by the first line measurement and reused on every later bind.
     */
    private int buttonV;
    private boolean hasCheckBtn;
    /**
     * True only for the bind that follows a toggle, so the icon rotates once and not on plain
     * rebinds.
     */
    private boolean isClick = false;
    /**
     * Assigned in onCreateViewHolder and read by getButtonView.
     */
    ViewHolder viewHolder;

    public void setType(String type) {
        mType = type;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public Block316Model(AbsRowModel cardModelHolder, CardLayout.CardRow row, Block block, BlockParams params) {
        super(cardModelHolder, row, block, params);
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin rTool) {
        Context context = parent.getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        MetaView metaView = new MetaView(context);
        metaView.setId(R.id.meta1);
        linearLayout.addView(metaView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ButtonView buttonView = new ButtonView(context);
        buttonView.setId(R.id.button1);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(buttonView, mLayoutParams);
        return linearLayout;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        viewHolder = new ViewHolder(convertView);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, holder, cardHelper);
        bindMeta(rowViewHolder, holder, cardHelper);

    }

    private void bindMeta(RowViewHolder rowViewHolder, final ViewHolder holder, ICardHelper cardHelper) {
        // Stops when either list is empty, because the toggle needs both the text view and the
        // button.
        if (holder.metaViewList == null || holder.metaViewList.size() <= 0 || holder.buttonViewList.size() <= 0) {
            return;
        }
        String item_class = mBlock.metaItemList.get(0).item_class;
        // Without a style set for the meta item's class, nothing below runs and the text and
        // button keep their current state.
        StyleSet styleSet = theme.getStyleSet(item_class);
        if (styleSet == null) {
            return;
        }
        TextMaxLines textMaxLines = styleSet.getTextMaxLines();
        if (textMaxLines != null && textMaxLines.getAttribute() != null) {
            max_lines = textMaxLines.getAttribute();
        }

        // The holder caches the inner TextView and the button so the posted runnables can reach
        // them.
        holder.metaText = holder.metaViewList.get(0).getTextView();
        holder.btn1 = holder.buttonViewList.get(0);

//        如果长度小于1或者单行显示 不显示button 显示button的样式为推荐（加粗黑字号大 单行） 显示上下箭头时：首先判断是否显示箭头 之后显示箭头（刚开始是向下的） 点击这个箭头再修改样式 再点击再还原
        setupText(holder);
        // Posted after setupText's own post on the same queue, so on a first bind the full line
        // count is measured before this runnable applies the collapsed limit.
        holder.metaText.post(new Runnable() {
            @Override
            public void run() {
                if ("show".equals(mType)) {
                    holder.metaText.setMaxLines(max_lines);
                    holder.metaText.setEllipsize(TextUtils.TruncateAt.END);
                    if (isClick) {
                        // Collapsing rotates the icon from 180 back to 0 degrees over 300 ms;
                        // expanding below rotates it from 0 to 180.
                        Animation rotateAnimation = getRotateAnimation(180, 0, 300);
                        holder.btn1.getFirstIcon().startAnimation(rotateAnimation);
                    }
                } else {
                    holder.metaText.setEllipsize(null);
                    holder.metaText.setMaxLines(Integer.MAX_VALUE);
                    // The expanded state forces the button visible whatever buttonV holds.
                    holder.btn1.setVisibility(View.VISIBLE);
                    if (isClick) {
                        Animation rotateAnimation = getRotateAnimation(0, 180, 300);
                        holder.btn1.getFirstIcon().startAnimation(rotateAnimation);
                    }
                }
                // Cleared inside the runnable so that only the bind right after a toggle animates.
                isClick = false;
            }
        });

        // Resets the button to wrap its content on every bind.
        ViewGroup.LayoutParams layoutParams = holder.btn1.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private Animation getRotateAnimation(int fromDegrees, int toDegrees, int durationMillis) {
        // The pivot is at 0.5 of the view's own width and height, so the icon turns about its
        // center.
        RotateAnimation rotate = new RotateAnimation(
                fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // setFillAfter keeps the icon at the end angle after the animation, so a collapsed arrow
        // stays at 0 and an expanded one stays at 180 degrees.
        rotate.setFillAfter(true);
        rotate.setDuration(durationMillis);
        return rotate;
    }

    public class ViewHolder extends BlockModel.ViewHolder {
        private TextView metaText;
        private ButtonView btn1;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView) findViewById(R.id.button1));

        }

        /**
         * Returning true opts this holder into card event bus registration by the base holder.
         */
        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }
    }

    /**
     * Returns the first button of the stored holder, or null when no holder exists yet or its
     * button list is empty.
     */
    public ButtonView getButtonView() {
        if (viewHolder != null && viewHolder.buttonViewList != null && viewHolder.buttonViewList.size() > 0) {
            return viewHolder.buttonViewList.get(0);
        }
        return null;
    }

    /**
     * 首次绑定时按行数决定是否显示按钮，之后沿用该结果
     */
    private void setupText(final ViewHolder holder) {
        // On the first bind the limit is lifted so getLineCount reports the full text. Example:
        // with max_lines 2, a text of 5 lines makes the button visible, while a text of 2 lines
        // hides it.
        if (!hasCheckBtn) {
            holder.metaText.setMaxLines(Integer.MAX_VALUE);
            holder.metaText.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = holder.metaText.getLineCount();
                    buttonV = lineCount > max_lines ? View.VISIBLE : View.GONE;
                    holder.btn1.setVisibility(buttonV);
                }
            });
            // Set right away, before the posted measurement runs, so every later bind takes the
            // else branch and reuses buttonV.
            hasCheckBtn = true;
        } else {
            // Later binds reapply the stored visibility without measuring again, even if the text
            // has changed.
            holder.btn1.setVisibility(buttonV);
        }
    }


}
