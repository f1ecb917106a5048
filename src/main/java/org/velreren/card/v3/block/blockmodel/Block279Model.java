/*
 * Builds and binds a card block with a stacked header image group, a status meta text, and up to
 * three buttons on the right: a main button, a bubble badge over it, and a sign button separated
 * from it by a thin divider. translateXML creates the view tree in code with the ids that
 * ViewHolder looks up. onBindViewData then shows or hides the divider and bubble, sets button
 * backgrounds, and applies optional skin colors read from the page's key-value pairs. Several
 * steps are posted to the views so they run after layout, when measured sizes exist. The meta text
 * width is then derived from the screen width minus everything else in the row.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils;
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
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block279Model extends BlockModel<Block279Model.ViewHolder> {
    /**
     * Keys into mBlock.buttonItemMap; each role counts as present only when its key maps to a list
     * of exactly one button.
     */
    private static final String KEY_BTN_MARK = "mark_btn";//气泡
    private static final String KEY_BTN_RIGHT = "right_btn";
    private static final String KEY_BTN_SIGN = "entry_btn_1";//签约

    public Block279Model(AbsRowModel parentModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(parentModel, row, block, blockParams);
    }

    @Override
    protected ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder blockViewHolder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, blockViewHolder, cardHelper);
        // Without the button map nothing below runs, so the divider, bubble, backgrounds, skin
        // colors and meta width keep whatever the views held before this call.
        if (mBlock.buttonItemMap == null) {
            return;
        }

        LinkedHashMap<String, List<Button>> buttonItemMap = mBlock.buttonItemMap;

        List<Button> rightBtn = buttonItemMap.get(KEY_BTN_RIGHT);
        List<Button> signBtn = buttonItemMap.get(KEY_BTN_SIGN);
        List<Button> markBtn = buttonItemMap.get(KEY_BTN_MARK);
        // A list of zero or of two or more buttons is treated the same as a missing key, so two
        // "right_btn" entries hide the divider and bubble just as none would.
        boolean hasRightBtn = rightBtn != null && rightBtn.size() == 1;
        boolean hasSignBtn = signBtn != null && signBtn.size() == 1;
        boolean hasMarkBtn = markBtn != null && markBtn.size() == 1;
        /**********   皮肤变色功能   *********/
        String userinfo_btn_bg_color = null;
        String userinfo_btn_text_color = null;
        String status_text_color = null;
        // Each skin color stays null unless the whole chain of card, page and kvPair exists; the
        // apply methods skip null or empty colors, so the layout's default colors remain.
        if (mBlock != null && mBlock.card != null && mBlock.card.page != null && mBlock.card.page.kvPair != null) {
            userinfo_btn_bg_color = mBlock.card.page.kvPair.userinfo_btn_bg_color;
            userinfo_btn_text_color = mBlock.card.page.kvPair.userinfo_btn_text_color;
            status_text_color = mBlock.card.page.kvPair.status_text_color;
        }


        // The divider sits between two buttons, so it is shown only when both the right and the
        // sign button are present; its height and top margin are set later in the sign button's
        // posted runnable.
        if (hasRightBtn && hasSignBtn) {
            blockViewHolder.mLine.setVisibility(View.VISIBLE);
            blockViewHolder.mLine.setBackgroundDrawable(blockViewHolder.mLine.getContext()
                    .getResources().getDrawable(R.color.color_f0f0f0));
        } else {
            blockViewHolder.mLine.setVisibility(View.GONE);
        }

        // Both buttons are bound here whatever the has* flags say; only the styling below depends
        // on them.
        bindButton(blockViewHolder, mBlock.buttonItemMap, blockViewHolder.mButton1, KEY_BTN_RIGHT, null, cardHelper, false);
        bindButton(blockViewHolder, mBlock.buttonItemMap, blockViewHolder.mButton3, KEY_BTN_SIGN, null, cardHelper, false);
        // The bubble sits over the right button, so it is bound only when both exist; otherwise it
        // is hidden even if a mark button is present.
        if (!(hasRightBtn && hasMarkBtn)) {
            blockViewHolder.mButton2Bubble.setVisibility(View.GONE);
        } else {
            bindButton(blockViewHolder, mBlock.buttonItemMap, blockViewHolder.mButton2Bubble, KEY_BTN_MARK, null, cardHelper, false);
            blockViewHolder.mButton2Bubble.setBackgroundDrawable(blockViewHolder.mButton2Bubble.getContext().getResources().getDrawable(R.drawable.shape_bubble_bg));
        }
        //设置按钮样式
        if (hasRightBtn) {
            // The background is replaced in a posted runnable; applyButtonSkin then posts its tint
            // to the same view afterwards, so the queued order makes the tint land on this new
            // background rather than the old one.
            blockViewHolder.mButton1.post(new Runnable() {
                @Override
                public void run() {
                    blockViewHolder.mButton1.setBackgroundDrawable(blockViewHolder.mButton1.getContext().getResources().getDrawable(R.drawable.shape_right_btn_bg));
                }
            });
            applyButtonSkin(blockViewHolder.mButton1, userinfo_btn_bg_color, userinfo_btn_text_color);
        }
        if (hasSignBtn) {
            // Copied to a final local so the anonymous Runnable can read it.
            final boolean hasBuyBtn = hasRightBtn;
            blockViewHolder.mButton3.post(new Runnable() {
                @Override
                public void run() {
                    blockViewHolder.mButton3.setBackgroundDrawable(blockViewHolder.mButton3.getContext().getResources().getDrawable(R.drawable.shape_right_btn_bg));
                    if (hasBuyBtn) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) blockViewHolder.mButton3.getLayoutParams();
                        // Shrinks the divider by topOffset at top and bottom: with dip2px(4)
                        // returning 12 and a measured button height of 96 px, the divider gets
                        // height 72 and a top margin equal to the button's top margin plus 12.
                        int topOffset = UIUtils.dip2px(4);
                        int height = blockViewHolder.mButton3.getMeasuredHeight() - 2 * topOffset;
                        // When the button is not taller than 2 * topOffset (for example a measured
                        // height of 0), the divider falls back to the full measured height with no
                        // offset, so it never gets a negative height.
                        if (height <= 0) {
                            height = blockViewHolder.mButton3.getMeasuredHeight();
                            topOffset = 0;
                        }
                        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) blockViewHolder.mLine.getLayoutParams();
                        lineParams.height = height;
                        lineParams.topMargin = params.topMargin + topOffset;
                        blockViewHolder.mLine.setLayoutParams(lineParams);
                    }
                }
            });
            applyButtonSkin(blockViewHolder.mButton3, userinfo_btn_bg_color, userinfo_btn_text_color);
        }


        if (mBlock.imageItemList != null) {
            final boolean hasBuyBtn = hasRightBtn;
            final boolean hasSign = hasSignBtn;
            // Runs after layout so every getMeasuredWidth below is filled in; parts that are
            // absent count as zero through the flags rather than through their measured size.
            blockViewHolder.mMetaView.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) blockViewHolder.mHeaderLayout.getLayoutParams();
                    int headerLeftMargin = headParams.leftMargin;
                    int headerRightMargin = headParams.rightMargin;
                    RelativeLayout.LayoutParams signBtnParams = (RelativeLayout.LayoutParams) blockViewHolder.mButton3.getLayoutParams();
                    int signLeftMargin = signBtnParams.leftMargin;
                    int signRightMargin = signBtnParams.rightMargin;
                    RelativeLayout.LayoutParams redBtnParams = (RelativeLayout.LayoutParams) blockViewHolder.mButton1.getLayoutParams();
                    int redBtnLeftMargin = redBtnParams.leftMargin;
                    int redBtnRightMargin = redBtnParams.rightMargin;
                    RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) blockViewHolder.mLine.getLayoutParams();
                    int lineLeftMargin = lineParams.leftMargin;
                    int lineRightMargin = lineParams.rightMargin;
                    RelativeLayout.LayoutParams metaParams = (RelativeLayout.LayoutParams) blockViewHolder.mMetaView.getLayoutParams();
                    // Each part's share is its measured width plus its left and right margins; the
                    // divider counts only when both buttons exist, matching when it is visible.
                    int headerWidth = headerLeftMargin + blockViewHolder.mHeaderLayout.getMeasuredWidth() + headerRightMargin;
                    int lineWidth = 0;
                    int redbtnWidth = 0;
                    int signWidth = 0;
                    if (hasBuyBtn && hasSign) {
                        lineWidth = lineLeftMargin + blockViewHolder.mLine.getMeasuredWidth() + lineRightMargin;
                    }
                    if (hasBuyBtn) {
                        redbtnWidth = redBtnLeftMargin + blockViewHolder.mButton1.getMeasuredWidth() + redBtnRightMargin;
                    }
                    if (hasSign) {
                        signWidth = signLeftMargin + blockViewHolder.mButton3.getMeasuredWidth() + signRightMargin;
                    }
                    int metaMargin = metaParams.leftMargin + metaParams.rightMargin;
                    // Meta width is the screen width minus all other parts, the meta's own margins
                    // and a further 20 px: for a 1080 px screen, a 200 px header, a 41 px divider,
                    // two 160 px buttons and no meta margins, the width is 1080 - (200 + 41 + 160
                    // + 160 + 0 + 20) = 499.
                    metaParams.width = ScreenUtils.getWidth(blockViewHolder.mMetaView.getContext()) - (headerWidth + lineWidth + redbtnWidth + signWidth + metaMargin + 20);
                    blockViewHolder.mMetaView.setLayoutParams(metaParams);
                }
            });
            // The status text color is applied only on this path, so a block without an image list
            // keeps the default meta text color.
            applyMetaSkin(blockViewHolder.mMetaView, status_text_color);
        }
    }

    /**
     * Parses the color after checkColorValue and sets it on the meta's text view; an empty or null
     * color leaves the text untouched.
     */
    private void applyMetaSkin(MetaView metaView, String text_color) {
        if (!TextUtils.isEmpty(text_color)) {
            metaView.getTextView().setTextColor(ColorUtil.parseColor(checkColorValue(text_color)));
        }
    }

    /**
     * Text color is set at once, but the background tint is posted so it runs after the background
     * drawable posted in onBindViewData is in place.
     */
    private void applyButtonSkin(final ButtonView buttonView, String bg_color, String text_color) {
        if (!TextUtils.isEmpty(bg_color)) {
            final int jsonBgColor = ColorUtil.parseColor(checkColorValue(bg_color));
            buttonView.post(new Runnable() {
                @Override
                public void run() {
                    // Only a GradientDrawable background takes the fill color; any other drawable
                    // keeps its look. mutate() gives this view its own drawable state, so
                    // recoloring does not spread to other views using the same drawable resource.
                    if (buttonView.getBackground() instanceof GradientDrawable) {
                        ((GradientDrawable) buttonView.getBackground().mutate()).setColor(jsonBgColor);
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(text_color)) {
            int jsonTextColor = ColorUtil.parseColor(checkColorValue(text_color));
            buttonView.getTextView().setTextColor(jsonTextColor);
        }
    }

    /**
     * Adds a leading '#' when missing before parsing: "ff3300" becomes "#ff3300", while "#ff3300"
     * is returned unchanged. The argument must not be null; both callers check it with
     * TextUtils.isEmpty first.
     */
    private String checkColorValue(@NonNull String color) {
        String checkedColor = color;
        if (!color.startsWith("#")) {
            checkedColor = "#" + color;
        }
        return checkedColor;
    }

    /**
     * Holds the views created in translateXML, looked up by id: three header images, one meta,
     * three buttons, the divider, and the header container that onBindViewData measures.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        private ImageView mHead;
        private ImageView mHeadBg;
        private ImageView mHeadLevel;
        private MetaView mMetaView;
        private ButtonView mButton1;
        private ButtonView mButton2Bubble;
        private ButtonView mButton3; //签约按钮
        private View mLine;
        private View mHeaderLayout;

        public ViewHolder(View rootView) {
            super(rootView);
            // The divider and header container belong to none of the base lists, so they are
            // looked up here in the constructor.
            mLine = findViewById(rootView, R.id.line);
            mHeaderLayout = findViewById(rootView, R.id.head_rel);
        }

        @Override
        protected void initImages() {
            // List order is img1 (mHeadBg), img2 (mHead), img3 (mHeadLevel).
            imageViewList = new ArrayList<>(3);
            mHeadBg = (ImageView) findViewById(R.id.img1);
            mHead = (ImageView) findViewById(R.id.img2);
            mHeadLevel = (ImageView) findViewById(R.id.img3);
            imageViewList.add(mHeadBg);
            imageViewList.add(mHead);
            imageViewList.add(mHeadLevel);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            mMetaView = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(mMetaView);
        }

        @Override
        protected void initButtons() {
            // List order is button1, button2 (the bubble) and button3 (sign), held as mButton1,
            // mButton2Bubble and mButton3.
            buttonViewList = new ArrayList<>(3);
            mButton1 = (ButtonView) findViewById(R.id.button1);
            mButton2Bubble = (ButtonView) findViewById(R.id.button2);
            mButton3 = (ButtonView) findViewById(R.id.button3); //签约按钮
            buttonViewList.add(mButton1);
            buttonViewList.add(mButton2Bubble);
            buttonViewList.add(mButton3);
        }
    }

    @Override
    public View translateXML(ViewGroup parent) {
        Context context = parent.getContext();
        Resources resources = context.getResources();

        RelativeLayout relativeLayout = new RelativeLayout(context);
        {
            RelativeLayout headRel = new RelativeLayout(context);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headRel.setId(R.id.head_rel);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            headRel.setLayoutParams(layoutParams);
            relativeLayout.addView(headRel);
            {
                // img2 is tied to all four edges of img1, so both share the same box; img1 is
                // added last and, by the default child drawing order, draws above img2 and img3.
                QiyiDraweeView img3 = new QiyiDraweeView(context);

                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                img3.setId(R.id.img3);
                layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                img3.setLayoutParams(layoutParams2);
                headRel.addView(img3);

                QiyiDraweeView img2 = new QiyiDraweeView(context);

                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                img2.setId(R.id.img2);
                layoutParams3.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img1);
                layoutParams3.addRule(RelativeLayout.ALIGN_LEFT, R.id.img1);
                layoutParams3.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img1);
                layoutParams3.addRule(RelativeLayout.ALIGN_TOP, R.id.img1);
                layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                img2.setLayoutParams(layoutParams3);
                headRel.addView(img2);

                QiyiDraweeView img1 = new QiyiDraweeView(context);

                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                img1.setId(R.id.img1);
                layoutParams4.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                img1.setLayoutParams(layoutParams4);
                headRel.addView(img1);
            }

            MetaView meta1 = new MetaView(context);

            RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            meta1.setId(R.id.meta1);
            // Top and bottom are aligned with the header, so the meta is exactly as tall as the
            // header and its text is centered in that band; its width is replaced at bind time.
            layoutParams4.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.head_rel);
            layoutParams4.addRule(RelativeLayout.ALIGN_TOP, R.id.head_rel);
            layoutParams4.addRule(RelativeLayout.RIGHT_OF, R.id.head_rel);
            meta1.setGravity(Gravity.CENTER_VERTICAL);
            meta1.setLayoutParams(layoutParams4);
            relativeLayout.addView(meta1);

            RelativeLayout relRight = new RelativeLayout(context);

            RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            relRight.setId(R.id.rel_right);
            layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            relRight.setGravity(Gravity.RIGHT);
            relRight.setLayoutParams(layoutParams5);
            relativeLayout.addView(relRight);
            {
                ButtonView button3 = new ButtonView(context);

                RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                button3.setId(R.id.button3);
                layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                button3.setMinimumWidth(((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics())));
                button3.setLayoutParams(layoutParams6);
                relRight.addView(button3);

                View line = new View(context);

                // The divider is 1 dp wide with 10 dp on each side and starts hidden;
                // onBindViewData shows it and sets its height.
                RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics())), ViewGroup.LayoutParams.WRAP_CONTENT);
                line.setId(R.id.line);
                layoutParams7.leftMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics()));
                layoutParams7.rightMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics()));
                layoutParams7.addRule(RelativeLayout.LEFT_OF, R.id.button3);
                line.setVisibility(View.GONE);
                line.setLayoutParams(layoutParams7);
                relRight.addView(line);

                RelativeLayout layout1 = new RelativeLayout(context);

                RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout1.setId(R.id.layout1);
                layoutParams8.addRule(RelativeLayout.LEFT_OF, R.id.line);
                layout1.setLayoutParams(layoutParams8);
                relRight.addView(layout1);
                {
                    ButtonView button1 = new ButtonView(context);

                    RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    button1.setId(R.id.button1);
                    button1.setMinimumWidth(((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics())));
                    button1.setLayoutParams(layoutParams9);
                    layout1.addView(button1);

                    ButtonView button2 = new ButtonView(context);

                    RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    button2.setId(R.id.button2);
                    // button2 has no position rules, so like button1 it starts at layout1's
                    // top-left; added later, it draws over button1 and is shifted 2 dp down.
                    button2.setTranslationX(((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics())));
                    button2.setTranslationY(((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resources.getDisplayMetrics())));
                    button2.setLayoutParams(layoutParams10);
                    layout1.addView(button2);
                }
            }
        }
        ViewGroup.LayoutParams params = getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId);
        relativeLayout.setLayoutParams(params);
        return relativeLayout;
    }
}
