/*
 * Builds and shows a popup with a title, a delete button and a wrapping grid of toggleable tag
 * labels, all filled from one Block's meta and button lists. The base class inflates the layout
 * and calls initViews, and bindData reads the block, using the last button as the delete button
 * and every earlier one as a tag. bindTags places each tag TextView at absolute margins inside a
 * FrameLayout and wraps to a new row when the next tag would not fit. Each tag click flips its
 * selected state, updates mSelectedTags and re-binds the delete button's event, so the delete
 * click carries the comma-joined texts of the tags selected at that moment. pop picks an up or
 * down arrow from the anchor's screen position, places the popup at the right edge and dims the
 * Activity window until onDismiss restores it.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.video.card.R;

/**
 * 删除气泡弹窗，气泡内上方为标题文字和删除按钮，下方为气泡标签，气泡标签数量不定，可多选，默认不选中，选中后样式改变
 */
public class HotspotDeletaPopDialog extends AbsCardPopWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * All sizes are in dp and converted with UIUtils.dip2px. TAG_HORI_PADDING_DP is applied on
     * each side of a tag, so it counts twice in a tag's width. TAG_LEFT_MARGIN_DP is used both as
     * the gap between tags in a row and as the gap between rows.
     */
    private static final int PARENT_WIDTH_DP = 290;
    private static final int TAG_HORI_PADDING_DP = 14;
    private static final int TAG_HEIGHT_DP = 25;
    private static final int TAG_LEFT_MARGIN_DP = 10;

    protected org.velreren.basecard.v3.widget.PopupWindow mPopWindow;
    protected TextView mTitle;
    protected ButtonView mButton;
    protected Button mDelButton;
    protected View mPopView;
    protected FrameLayout mTagLayout;
    protected View mArrowUp, mArrowDown;
    //颜色资源
    private static int sTagTextColorId = 0;
    /**
     * Resource ids are cached once in createTextView and shared by every instance; 0 means not yet
     * set.
     */
    private static int sTagBackgroundDrawableId = 0;
    /**
     * Loaded once per instance in createTextView and reused for every tag it creates.
     */
    private ColorStateList mTextColor;
    /**
     * Selected tag buttons in the order they were picked. Stays null until the first tag click,
     * and getSelectTagString returns "" while it is null or empty.
     */
    private List<Button> mSelectedTags;

    /**
     * The popup is only created when the base class inflated mContentView; otherwise mPopWindow
     * stays null and pop returns false. The transparent background together with outside-touchable
     * lets a touch outside the content dismiss it.
     */
    public HotspotDeletaPopDialog(Context context, ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        super(context, adapter, viewHolder, eventData, true);
        if (mContentView != null) {
            mPopWindow = new org.velreren.basecard.v3.widget.PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopWindow.setOnDismissListener(this);
        }
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_hotspot_del_dialog;
    }

    @Override
    protected void initViews(View view) {
        mTitle = (TextView) view.findViewById(R.id.pop_dialog_title);
        mButton = (ButtonView) view.findViewById(R.id.pop_dialog_button);
        mTagLayout = (FrameLayout) view.findViewById(R.id.pop_tag_layout);
        mPopView = view.findViewById(R.id.pop_dialog_layout);
        mArrowUp = view.findViewById(R.id.pop_dialog_arrow_up);
        mArrowDown = view.findViewById(R.id.pop_dialog_arrow_down);
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType dismissFromType) {
        mPopWindow.dismiss();
    }

    @Override
    protected boolean bindData(ICardAdapter iCardAdapter, AbsViewHolder viewHolder, EventData eventData) {
        // Returning false tells the caller not to show the popup: there is no block, the block has
        // no buttons, the delete button has no text, or the tag layout fails.
        Block block = obtainBlock(eventData);
        if (block == null || CollectionUtils.size(block.buttonItemList) == 0) {
            return false;
        }
        // When the event data is an Element whose item is the outer Block, its statistics and card
        // are copied onto the popup's block, so events fired from this popup carry the outer
        // block's context.
        if (eventData.getData() instanceof Element) {
            Block blockOuter = (Block) ((Element) eventData.getData()).item;
            if (blockOuter != null) {
                block.blockStatistics = blockOuter.blockStatistics;
                block.card = blockOuter.card;
            }
        }
        if (CollectionUtils.valid(block.metaItemList)) {
            Meta meta = block.metaItemList.get(0);
            if (!TextUtils.isEmpty(meta.text)) {
                mTitle.setText(meta.text);
            }
        }
        // The last button is always taken as the delete button. Even with a single button it is
        // used that way, and the tag loop in bindTags then places no tags.
        int size = block.buttonItemList.size();
        mDelButton = block.buttonItemList.get(size - 1);
        // The && short-circuits, so tags are never laid out when the delete button is rejected.
        return bindDelButton(block, mDelButton, iCardAdapter, viewHolder, eventData)
                && bindTags(block, block.buttonItemList, iCardAdapter, viewHolder, eventData);
    }

    protected boolean bindDelButton(Block block, Button del, ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        if (del == null || TextUtils.isEmpty(del.text)) {
            return false;
        }
        mButton.getTextView().setText(del.text);
        bindDelEvent(block, del, adapter, viewHolder, eventData);
        return true;
    }

    private void bindDelEvent(Block block, Button del, ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        // The bundle captures the selection as it stands when this runs, so onClick calls this
        // again after each toggle to refresh "r_ext". On the first bind nothing is selected, so
        // "r_ext" is "".
        Bundle bundle = new Bundle();
        bundle.putString("block", "dislike");
        bundle.putString("r_ext", getSelectTagString());
        bindEvent(mButton, adapter, viewHolder, block, del, eventData, bundle, true);
    }


    /**
     * Tags为标签集合（最后一个为删除按钮），默认不选中，点击切换选中样式，
     * 选中标签的文本会作为参数传给删除按钮的点击事件
     */
    protected boolean bindTags(Block block, List<Button> tags, ICardAdapter iCardAdapter, AbsViewHolder viewHolder, EventData eventData) {
        int tagSize = tags.size();
        // Rows wrap against a 270dp limit, while the layout's final width is set to
        // PARENT_WIDTH_DP below. A tag's width is its measured text width plus 28dp of padding.
        final int parentMaxWidth = UIUtils.dip2px(mContext, 270);
        final int tagHorPadding = UIUtils.dip2px(mContext, TAG_HORI_PADDING_DP * 2);
        final int tagLeftMargin = UIUtils.dip2px(mContext, TAG_LEFT_MARGIN_DP);
        final int tagHeight = UIUtils.dip2px(mContext, TAG_HEIGHT_DP);
        final int tagTopMargin = UIUtils.dip2px(mContext, TAG_LEFT_MARGIN_DP);
        int topOffset = 0, leftOffset = 0;
        // A value of -1 means no row has been started. rest is the unused width of the current
        // row, and rowCount is the number of tags already in it.
        int line = -1;
        int rest = parentMaxWidth;
        int rowCount = 0;
        // Example with text widths 80, 90 and 70dp, giving tags of 108, 118 and 98dp. Tag 1:
        // 270-108=162>0, so row 0 starts at left 0 and rest becomes 162. Tag 2: 162-118-10=34>0,
        // so it is placed at left 118 and rest becomes 34. Tag 3: 34-98-10<0, so it wraps to row 1
        // at top 35dp and left 0, and rest becomes 172.
        for (int i = 0; i < tagSize - 1; i++) {
            Button tag = tags.get(i);
            if (tag == null || TextUtils.isEmpty(tag.text)) {
                continue;
            }
            tag.item = block;
            tag.parentNode = block;
            //单标签宽 = 文本宽度 + 水平方向Padding固定值
            String text = tag.text;     //标签文本
            TextView textView = createTextView();
            int tagWidth = getPureTextWidth(textView, text) + tagHorPadding;

            if (!hasSpace(rest, tagLeftMargin, tagWidth, rowCount)) {   //剩余空间在当前已有标签行内放不下
                line++; //换行
                topOffset = line * (tagHeight + tagTopMargin);
                rest = parentMaxWidth;
                leftOffset = 0;
                rowCount = 0;   //rowCount重新计数
            } else if (line < 0) {  //首次进入, 第一行
                line++;
            }

            rowCount++; //加入
            // The first tag in a row takes no leading gap, and every later tag takes its width
            // plus one margin. This matches the test in hasSpace.
            if (rowCount == 1) {    //第一个
                rest -= tagWidth;
            } else {
                rest -= tagWidth + tagLeftMargin;
            }
            bindTagText(textView, topOffset, leftOffset, tag, text);
            leftOffset += tagWidth + tagLeftMargin;
        }

        //设置TagLayout宽高
        line++;
        // line now holds the number of rows: n rows of 25dp plus n-1 gaps of 10dp. The three-tag
        // example gives 2*25+10 = 60dp.
        int tagLayoutHeight = line * tagHeight;
        if (line != 1) {
            tagLayoutHeight += (line - 1) * tagTopMargin;
        }
        // The height and width are written into the existing params object without calling
        // setLayoutParams.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTagLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = tagLayoutHeight;
            layoutParams.width = UIUtils.dip2px(mContext, PARENT_WIDTH_DP);
        }
        return true;
    }

    /**
     * 获取纯文本宽度
     */
    private int getPureTextWidth(TextView textView, String text) {
        // The width comes from the TextView's paint, which already has the 12dp text size from
        // createTextView, and is rounded to whole pixels.
        float width = textView.getPaint().measureText(text);
        return Math.round(width);
    }

    /**
     * rest is a local copy, so the caller's value is unchanged. The test is strictly greater than
     * zero, so a tag that would exactly use up the remaining width is pushed to a new row.
     */
    private boolean hasSpace(int rest, int margin, int textWidth, int rowCount) {
        boolean hasSpace;
        if (rowCount == 0) {
            rest = rest - textWidth;     //第一个
            hasSpace = rest > 0;
        } else {
            rest = rest - textWidth - margin;
            hasSpace = rest > 0;
        }
        return hasSpace;
    }

    /**
     * Each tag view stores its Button as the view tag, which onClick reads back, and gets this
     * popup as its click listener.
     */
    private void bindTagText(TextView tagText, int topOfset, int leftOffset, Button tag, String text) {
        int hPadding = UIUtils.dip2px(mContext, TAG_HORI_PADDING_DP);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UIUtils.dip2px(mContext, TAG_HEIGHT_DP));
        lp.topMargin = topOfset;
        lp.leftMargin = leftOffset;
        tagText.setPadding(hPadding, 0, hPadding, 0);
        tagText.setTag(tag);
        tagText.setText(text);
        tagText.setOnClickListener(this);
        mTagLayout.addView(tagText, lp);
    }

    /**
     * Tags with empty text are skipped. For example, selections "A", "", "B" give "A,B".
     */
    private String getSelectTagString() {
        if (CollectionUtils.isNullOrEmpty(mSelectedTags)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Button button : mSelectedTags) {
            if (!TextUtils.isEmpty(button.text)) {
                if (sb.length() > 0) {
                    sb.append(",").append(button.text);
                } else {
                    sb.append(button.text);
                }
            }
        }
        return sb.toString();
    }

    @Override
    public boolean show(View view) {
        // When the ButtonView's first icon is visible, the popup is anchored to that icon instead
        // of the whole button.
        if (view instanceof ButtonView) {
            ImageView child = ((ButtonView) view).getFirstIcon();
            if (child.getVisibility() == View.VISIBLE) {
                view = child;
            }
        }
        return pop(view);
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    protected boolean pop(View anchorView) {
        if (mPopWindow == null || !canPop() || anchorView == null) {
            return false;
        }
        //根据箭头朝向调整布局
        int[] pos = new int[2];
        anchorView.getLocationOnScreen(pos);
        int[] screenSize = ScreenUtils.getScreenSize(anchorView.getContext());
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];
        // An anchor in the upper half of the screen gets an arrow pointing up with the popup below
        // it; otherwise the arrow points down with the popup above it.
        boolean arrowUp = pos[1] < screenHeight / 2;

        layoutArrow(arrowUp);

        // Passing 0 for both specs measures unconstrained, which is the UNSPECIFIED mode, so the
        // natural size is known before it is used to place the popup.
        mContentView.measure(0, 0);
        int width = mContentView.getMeasuredWidth();
        int height = mContentView.getMeasuredHeight();
        // Horizontally, the popup's right edge is 10dp from the screen's right edge. Below the
        // anchor, y is the anchor's bottom minus 20dp. Above it, y is the anchor's top minus the
        // popup height plus 20dp, so the arrow overlaps the anchor by 20dp in both cases.
        if (arrowUp) {
            mPopWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, screenWidth - width - UIUtils.dip2px(anchorView.getContext(), 10), pos[1] + anchorView.getHeight() - UIUtils.dip2px(anchorView.getContext(), 20));
        } else {
            mPopWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, screenWidth - width - UIUtils.dip2px(anchorView.getContext(), 10), pos[1] - height + UIUtils.dip2px(anchorView.getContext(), 20));
        }
        // The window is dimmed to 0.7 while the popup shows, and onDismiss sets it back to 1.0.
        if (anchorView.getContext() instanceof Activity) {
            changeWindowBackground((Activity) anchorView.getContext(), 0.7f);
        }
        return true;
    }

    /**
     * Only the arrow for the chosen direction is shown, and it gets a 10dp right margin.
     */
    protected void layoutArrow(boolean arrowUp) {
        View arrowDir = (arrowUp ? mArrowUp : mArrowDown);
        mArrowUp.setVisibility(arrowUp ? View.VISIBLE : View.GONE);
        mArrowDown.setVisibility(!arrowUp ? View.VISIBLE : View.GONE);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) arrowDir.getLayoutParams();
        lp.rightMargin = UIUtils.dip2px(arrowDir.getContext(), 10);
    }

    protected TextView createTextView() {
        TextView textView = new TextView(mContext);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Each tag starts unselected. Its text color is a ColorStateList, so flipping selection in
        // onClick is what changes the tag's look.
        if (sTagBackgroundDrawableId == 0) {
            sTagBackgroundDrawableId = R.drawable.del_dialog_tag_bg;
        }
        textView.setBackgroundResource(sTagBackgroundDrawableId);
        textView.setSelected(false);

        if (mTextColor == null) {
            if (sTagTextColorId == 0) {
                sTagTextColorId = R.color.del_dialog_tag_text_color;
            }
            if (sTagTextColorId != 0) {
                mTextColor = mContext.getResources().getColorStateList(sTagTextColorId);
            }
        }
        if (mTextColor != null) {
            textView.setTextColor(mTextColor);
        }
        return textView;
    }

    @Override
    public void onDismiss() {
        // Restores the dimming set in pop, then forwards the dismissal to any listener.
        if (mContentView.getContext() instanceof Activity) {
            changeWindowBackground((Activity) mContentView.getContext(), 1.0f);
        }
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    @Override
    public void onClick(View v) {
        //更改选中状态
        boolean selected = v.isSelected();
        // selected holds the state before the toggle, so false below means this click selected the
        // tag.
        v.setSelected(!selected);
        //多选
        Object tag = v.getTag();
        if (tag instanceof Button) {
            Button buttonTag = (Button) tag;
            // item was set to the popup's block in bindTags. A tag without a block only toggles
            // its look and is never added to the selection.
            Block tagBlock = (Block) buttonTag.item;
            if (tagBlock != null) {
                if (mSelectedTags == null) {
                    mSelectedTags = new LinkedList<>();
                }
                if (!selected) {
                    mSelectedTags.add(buttonTag);
                } else {
                    mSelectedTags.remove(buttonTag);
                }

                // This has to run after the list is updated so that the delete button's bundle
                // includes this click.
                bindDelEvent(tagBlock, mDelButton, mAdapter, mViewHolder, mEventData);
                if (!selected) {
                    //选中标签时发送标签的点击事件
                    Bundle bundle = new Bundle();
                    bundle.putString("block", "dislike");
                    // A tag without its own click event falls back to the event that opened the
                    // popup. The event is sent only when a tag becomes selected, never on
                    // deselect.
                    Event clickEvent = buttonTag.getClickEvent();
                    if(clickEvent == null){
                        clickEvent = mEventData.getEvent();
                    }
                    onViewClick(v, mAdapter, mViewHolder, "EVENT_CUSTOM", clickEvent, tagBlock, buttonTag, mEventData, bundle, 101);
                }

            }
        }
    }
}
