/*
 * Binds a card block that has a main button, a corner bubble and three or four entry items. Each
 * entry can show a red-dot image, a small text bubble and an arrow, and all entries share one
 * update-reminder line. onBindViewData reads buttons from the block's button map by keys such as
 * "entry_btn_i", "tips_btn_i", "word_btn_i" and "msg_btn_i", then shows or hides the matching
 * views held in ViewHolder and SubViewHolder. Red dots and reminders are hidden for the rest of a
 * day once today's date is stored in shared preferences under the button id. Red-dot placement
 * waits for a one-shot global layout listener, because it depends on where each entry's icon ends
 * up after measuring.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.velreren.basecard.common.statics.CardContext;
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
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.TimeUtils;
import org.velreren.basecore.widget.BubbleDrawable;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block225Model extends BlockModel<Block225Model.ViewHolder> {


    public Block225Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_225;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }


    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        holder.mRootView.setBackgroundResource(R.drawable.block_225_shadow);
        // Stays false when the button check below fails, so the corner bubble is also hidden at
        // the end in that case.
        boolean isShowBubble = false;
        // All sub-item binding sits inside this check; if the view or the block has no buttons,
        // the entries keep whatever visibility they had from an earlier bind.
        if (CollectionUtils.valid(holder.buttonViewList) && getBlock() != null && CollectionUtils.valid(getBlock().buttonItemList)) {
            Button button = getBlock().buttonItemList.get(0);
            ButtonView buttonView = holder.buttonViewList.get(0);
            // The first button view gets a green gradient bubble without its rectangle only when
            // the first block button has the id "right_btn_tennis".
            if (button != null && buttonView != null && "right_btn_tennis".equals(button.id)) {
                BubbleDrawable bubbleDrawable = new BubbleDrawable();
                bubbleDrawable.setStartColor(0xFF21D270);
                bubbleDrawable.setEndColor(0xFF60D837);
                bubbleDrawable.setShouldDrawRect(false);
                bubbleDrawable.setShadowY(1);
                bubbleDrawable.setShadowRadius(UIUtils.dip2px(1.0f));

                buttonView.setBackgroundDrawable(bubbleDrawable);

            }

            //角标气泡
            Button bubbleItem = getDefaultButton(mBlock.buttonItemMap.get("mark_btn"));
            // The corner bubble comes from the "mark_btn" entry of the button map and is shown
            // only when it has text; its visibility is applied after the outer block ends.
            if (bubbleItem != null && !StringUtils.isEmpty(bubbleItem.text)) {
                isShowBubble = true;
                holder.mBubbleView.setText(bubbleItem.text);
                bindElementEvent(holder, holder.mBubbleView, bubbleItem);
            }

            //子选项
            boolean showFourItem = showFourItem();
            // There are three entries by default. A fourth, bound as "entry_btn_3", appears only
            // when the block's button list holds a button with that id, and its whole group is
            // hidden otherwise so a recycled view drops a stale item.
            int count = 3;
            if (showFourItem) {
                count = 4;
                holder.subViewHolders[3].mParent.setVisibility(View.VISIBLE);
            } else {
                holder.subViewHolders[3].mParent.setVisibility(View.GONE);
            }
            //更新提示
            OnGlobalLayoutListener layoutListener = null;
            // One reminder view serves all entries: it is hidden first, and then every entry whose
            // reminder applies rebinds it, so the last such entry's text is the one shown. The
            // listener variable above also lives across loop passes.
            holder.mUpdateRemindView.setVisibility(View.GONE);
            for (int i = 0; i < count; i ++) {
                // Entry i reads the key "entry_btn_i", so indices 0 to 2, or 0 to 3, map to
                // "entry_btn_0" onward.
                bindButton(holder, mBlock.buttonItemMap, holder.subViewHolders[i].mButton, "entry_btn_" + i, null, helper, false);
                holder.subViewHolders[i].mButton.getTextView().setPadding(0, UIUtils.dip2px(3.0f), 0, 0);

                if (holder.subViewHolders[i].mRedDot != null) {
                    // A red dot needs a "tips_btn_i" button with a background URL and no click
                    // recorded today. Placement waits for layout, because the margins come from
                    // the entry's measured icon.
                    Button redDotBtn = getRedDotBtn(i);
                    boolean showRedDot = shouldShowRedDot(redDotBtn);
                    if (showRedDot) {
                        String url = getRedDotUrl(redDotBtn);
                        // layoutListener keeps the most recently created listener, and a later
                        // entry's bubble may be attached to it below.
                        layoutListener = new OnGlobalLayoutListener(holder.subViewHolders[i].mButton, holder.subViewHolders[i].mRedDot, url);
                        holder.subViewHolders[i].mButton.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                    } else {
                        holder.subViewHolders[i].mRedDot.setVisibility(View.GONE);
                    }
                }
                QiyiDraweeView arrow = holder.subViewHolders[i].mArrow;
                if (holder.mUpdateRemindView != null) {
                    // The arrow belongs to each entry while the reminder view is shared, so an
                    // entry with no "msg_btn_i" reminder only hides its own arrow.
                    Button updateRemindBtn = getUpdateRemindBtn(i);

                    boolean showUpdateRemind = shouldShowUpdateRemind(updateRemindBtn);
                    if (showUpdateRemind) {
                        holder.mUpdateRemindView.setVisibility(View.VISIBLE);
                        bindButton(holder, updateRemindBtn, holder.mUpdateRemindView, helper, false);
                        holder.mUpdateRemindView.setText(updateRemindBtn.text);

                        arrow.setVisibility(View.VISIBLE);
                        arrow.setTag(updateRemindBtn.getIconUrl());
                        ImageLoader.loadImage(arrow);
                    } else {
                        arrow.setVisibility(View.GONE);
                    }
                }
                boolean isSubBubbleShow = false;
                // A "word_btn_i" button with text shows the entry's small bubble. If no listener
                // exists yet, a new one is registered on this entry's button; otherwise the bubble
                // is handed to the existing listener, which may belong to an earlier entry.
                Button subItem = getBubbleBtn(i);
                if (subItem != null && !StringUtils.isEmpty(subItem.text)) {
                    isSubBubbleShow = true;
                    TextView subBubbleView = holder.subViewHolders[i].mBubbleViewSub;
                    subBubbleView.setText(subItem.text);
                    if (layoutListener == null && holder.subViewHolders[i].mButton != null) {
                        layoutListener = new OnGlobalLayoutListener(holder.subViewHolders[i].mButton, subBubbleView);
                        holder.subViewHolders[i].mButton.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                    } else if (layoutListener != null) {
                        layoutListener.setBubbleView(subBubbleView);
                    }
                }
                // Visibility is set on every pass, so a recycled entry loses a bubble that no
                // longer has text.
                holder.subViewHolders[i].mBubbleViewSub.setVisibility(isSubBubbleShow ? View.VISIBLE : View.GONE);
            }
        }
        holder.mBubbleView.setVisibility(isShowBubble ? View.VISIBLE : View.GONE);
    }

    /**
     * Scans the whole button list rather than the map and returns true at the first non-null
     * button whose id is exactly "entry_btn_3"; an empty list gives false.
     */
    private boolean showFourItem() {
        boolean show = false;
        for (Button button : mBlock.buttonItemList) {
            if (button != null && !TextUtils.isEmpty(button.id) && button.id.equals("entry_btn_3")) {
                show = true;
                break;
            }
        }
        return show;
    }

    /**
     * Entry index i maps to the key "tips_btn_i"; the result may be null, and callers check for
     * that.
     */
    private Button getRedDotBtn(int index) {
        return getDefaultButton(mBlock.buttonItemMap.get("tips_btn_" + index));
    }

    private Button getBubbleBtn(int index) {
        Button btn = getDefaultButton(mBlock.buttonItemMap.get("word_btn_" + index));
        return btn;
    }

    private Button getUpdateRemindBtn(int index) {
        return getDefaultButton(mBlock.buttonItemMap.get("msg_btn_" + index));
    }

    /**
     * True only when the button has a non-empty background URL and the stored last-click date
     * differs from today's "yyyy-MM-dd" string. For example, a date stored yesterday differs, so
     * the dot shows, while a date stored today hides it until the date string changes.
     */
    private boolean shouldShowRedDot(Button button) {
        boolean result = false;
        if (button != null) {
            String lastDate = getLastClickDate(button);
            String formatDate = TimeUtils.formatDate("yyyy-MM-dd");

            if (!TextUtils.isEmpty(getRedDotUrl(button)) && !formatDate.equals(lastDate)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    private String getRedDotUrl(Button button) {
        String url = null;
        if (button != null && button.background != null) {
            url = button.background.getUrl();
        }
        return url;
    }

    /**
     * Uses the same date rule as shouldShowRedDot, but requires the button to have text instead of
     * a background URL.
     */
    private boolean shouldShowUpdateRemind(Button button) {
        boolean result = false;
        if (button != null) {
            String lastDate = getLastClickDate(button);
            String formatDate = TimeUtils.formatDate("yyyy-MM-dd");

            if (!TextUtils.isEmpty(button.text) && !formatDate.equals(lastDate)) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }


    /**
     * The key depends only on the button id, so two buttons with the same id share one record;
     * button must be non-null.
     */
    public String getLastClickDate(Button button) {
        return SharedPreferencesFactory.get(CardContext.getContext(), "card_block135_" + button.id, "");
    }


    /**
     * Storing today's date hides both this button's red dot and its update reminder on later binds
     * the same day.
     */
    public void setLastClickDate(Button button) {
        String formatDate = TimeUtils.formatDate("yyyy-MM-dd");
        SharedPreferencesFactory.set(CardContext.getContext(), "card_block135_" + button.id, formatDate);
    }

    /**
     * Positions and shows a red dot after the entry button has been laid out, then unregisters
     * itself so it acts on one layout pass. It can be built either for a red dot or for a bubble,
     * but only the red-dot fields drive the placement.
     */
    private static class OnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        ButtonView btnView;
        QiyiDraweeView redDotView;
        String redDotUrl;
        TextView bubbleView;
        public OnGlobalLayoutListener(ButtonView btnView, QiyiDraweeView redDotView, String redDotUrl) {
            this.btnView = btnView;
            this.redDotView = redDotView;
            this.redDotUrl = redDotUrl;
        }

        public OnGlobalLayoutListener(ButtonView btnView, TextView bubbleView) {
            this.btnView = btnView;
            this.bubbleView = bubbleView;
        }

        public void setBubbleView(TextView tv) {
            bubbleView = tv;
        }
        @Override
        public void onGlobalLayout() {
            if (btnView != null) {
                // Skipped when built with the bubble constructor, since redDotView and redDotUrl
                // then stay null; the listener is still removed below.
                if (redDotView != null && this.redDotUrl != null) {
                    int offsetX = UIUtils.dip2px(2.0f);
                    int offsetY = UIUtils.dip2px(5.0f);
                    ImageView imageView = btnView.getFirstIcon();
                    int left = imageView.getLeft();
                    int top = imageView.getTop() + imageView.getPaddingTop();
                    int width = imageView.getWidth();

                    redDotView.setTag(redDotUrl);
                    ImageLoader.loadImage(redDotView);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)redDotView.getLayoutParams();
                    // The dot sits 2dp to the right of the icon's right edge and 5dp above its
                    // padded top. Example at density 2: icon left 40px, width 60px, top 10px and
                    // top padding 6px give a left margin of 40+60+4 = 104 and a top margin of
                    // 16-10 = 6. The cast requires RelativeLayout params on the dot.
                    layoutParams.setMargins(left + width + offsetX, top - offsetY, 0, 0);
                    redDotView.setLayoutParams(layoutParams);
                    redDotView.setVisibility(View.VISIBLE);
                }

                // Removal happens on every call that has a button, so positions are not recomputed
                // on later layouts of the same view.
                ViewTreeObserver observer = btnView.getViewTreeObserver();
                if (observer != null) {
                    observer.removeGlobalOnLayoutListener(this);
                }
            }
        }
    }


    /**
     * Finds the corner bubble, the shared reminder button and four sub-item groups named "layout1"
     * to "layout4"; all four groups are built even when only three get bound.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        private TextView mBubbleView;
        private ButtonView mUpdateRemindView;
        private SubViewHolder[] subViewHolders = new SubViewHolder[4];


        public ViewHolder(View itemView) {
            super(itemView);
            mBubbleView = (TextView) findViewById(R.id.block_225_bubble_text);
            // Both kinds of bubble view use software layers and BubbleDrawable backgrounds, and
            // the sub-item bubbles get an orange gradient with a shadow.
            mBubbleView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ViewCompat.setBackground(mBubbleView, new BubbleDrawable());
            mUpdateRemindView = (ButtonView) findViewById(R.id.button2);
            for (int i = 0; i < 4; i ++) {
                // Group i is found by the string id "layout"+(i+1), so holder index 0 is
                // "layout1". Each group must contain the sub button, red dot, bubble and arrow
                // ids, or the calls below fail.
                final View child = (View) findViewByIdString("layout" + (i + 1));
                subViewHolders[i] = new SubViewHolder();
                subViewHolders[i].mParent = child;
                subViewHolders[i].mRedDot = (QiyiDraweeView) child.findViewById(R.id.block_225_sub_red_dot);
                subViewHolders[i].mBubbleViewSub = (TextView) child.findViewById(R.id.block_225_sub_bubble_text);
                subViewHolders[i].mBubbleViewSub.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                subViewHolders[i].mButton = (ButtonView) child.findViewById(R.id.block_225_sub_button);
                subViewHolders[i].mArrow = (QiyiDraweeView) child.findViewById(R.id.block_225_sub_arrow);

                BubbleDrawable bubbleDrawable = new BubbleDrawable();
                bubbleDrawable.setStartColor(0xFFFFA941);
                bubbleDrawable.setEndColor(0xFFFF701A);
                bubbleDrawable.setShadowColor(0x33FF7E00, 1.0f, 1.0f, 2.0f);
                bubbleDrawable.setShouldDrawRect(false);
                ViewCompat.setBackground(subViewHolders[i].mBubbleViewSub, bubbleDrawable);
            }
        }

        @Override
        protected void initImages() {
            // Image 0 is the block's main image, and images 1 to 3 are the split images of groups
            // "layout2" to "layout4", so "layout1" adds none.
            imageViewList = new ArrayList<>(4);
            ImageView img = (ImageView) findViewById(R.id.img);
            imageViewList.add(img);

            for (int i = 1; i < 4; i ++) {
                View view = (View) findViewByIdString("layout" + (i + 1));
                img = (ImageView) view.findViewById(R.id.block_225_sub_split);
                imageViewList.add(img);
            }
        }

        @Override
        protected void initMetas() {
            // Three meta views are added even though the starting capacity is 2; the list simply
            // grows.
            metaViewList = new ArrayList<>(2);
            MetaView metaView = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(metaView);

            metaView = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(metaView);

            metaView = (MetaView) findViewById(R.id.meta3);
            metaViewList.add(metaView);
        }

        @Override
        protected void initButtons() {
            // Only "button1" is in the list, so index 0 in onBindViewData refers to it; the
            // reminder view "button2" is bound separately.
            buttonViewList = new ArrayList<>(1);
            ButtonView buttonView = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(buttonView);
        }
    }

    /**
     * Holds one entry's views; mParent is the whole group and is the view hidden when the fourth
     * entry is not used.
     */
    public static class SubViewHolder {
        private ButtonView mButton;
        private QiyiDraweeView mRedDot;
        private TextView mBubbleViewSub;
        private QiyiDraweeView mArrow;
        //整个子view, 包括图片
        private View mParent;
    }
}
