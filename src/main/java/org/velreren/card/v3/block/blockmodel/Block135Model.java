/*
 * Binds a block that shows one button with an optional image dot and an optional text bubble, both
 * placed only after the button has been laid out. onBindViewData decides from the block's data
 * what to show. The dot needs exactly two button items, the second with a background URL and a
 * stored last-click day that differs from today; setLastClickDate writes that day to shared
 * preferences. The bubble needs a non-empty "word_btn_1" text. When either is shown, a single
 * OnGlobalLayoutListener on the button's view tree positions the views on the next layout pass and
 * then removes itself.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collections;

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
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.TimeUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.BubbleDrawable;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block135Model extends BlockModel<Block135Model.ViewHolder> {
    public Block135Model(AbsRowModel parent, CardLayout.CardRow layout, Block block, BlockParams params) {
        super(parent, layout, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_135;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        OnGlobalLayoutListener redDotLayoutListener = null;
        // buttonViewList is the one-element list built in initButtons, so index 0 is the only
        // button view there is.
        ButtonView mineButtonView = holder.buttonViewList.get(0);
        if (mineButtonView != null) {
            mineButtonView.getTextView().setPadding(0, UIUtils.dip2px(3), 0, 0);
            if (holder.mRedDot != null) {
                Button shouldRedDotBTN = null;
                // The red-dot data comes only from the second button item, and only when the block
                // has exactly two; otherwise null goes on and shouldShowRedDot returns false.
                if (CollectionUtils.equalSize(mBlock.buttonItemList, 2)) {
                    shouldRedDotBTN = mBlock.buttonItemList.get(1);
                }
                if (shouldShowRedDot(shouldRedDotBTN)) {
                    QiyiDraweeView redDotView = holder.mRedDot;
                    String redDotUrl = getRedDotUrl(shouldRedDotBTN);
                    // Icon coordinates are valid only after layout, so placing the dot and loading
                    // its image are deferred to the listener.
                    redDotLayoutListener = new OnGlobalLayoutListener(mineButtonView, redDotView, redDotUrl);
                    mineButtonView.getViewTreeObserver().addOnGlobalLayoutListener(redDotLayoutListener);
                } else {
                    // Hidden explicitly, so a dot that was visible earlier on this view does not
                    // stay up when the data no longer asks for it.
                    holder.mRedDot.setVisibility(View.GONE);
                }
            }

        }
        boolean showBubble = false;
        if (mBlock != null && mBlock.buttonItemList != null) {
            // The bubble text is taken from the button that getDefaultButton picks out of the
            // "word_btn_1" list.
            Button bubbleBtn = getDefaultButton(mBlock.buttonItemMap.get("word_btn_1"));
            if (bubbleBtn != null && !StringUtils.isEmpty(bubbleBtn.text)) {
                TextView mBubble = holder.mBubbleView;
                mBubble.setText(bubbleBtn.text);
                showBubble = true;
                // If a red-dot listener already exists, the bubble is attached to it so that one
                // layout pass positions both; otherwise a bubble-only listener is registered.
                if (redDotLayoutListener == null && mineButtonView != null) {
                    redDotLayoutListener = new OnGlobalLayoutListener(mineButtonView, mBubble);
                    mineButtonView.getViewTreeObserver().addOnGlobalLayoutListener(redDotLayoutListener);
                } else if (redDotLayoutListener != null) {
                    redDotLayoutListener.setBubbleView(mBubble);
                }
            }
        }
        // GONE whenever no bubble text was found, which includes a null mBlock or a null button
        // list.
        holder.mBubbleView.setVisibility(showBubble ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true only for a non-null button with a non-empty background URL and a stored date
     * that is not today's "yyyy-MM-dd" string. The empty default of a never-clicked button never
     * equals a formatted date, so that button shows the dot. Once today's string is stored, the
     * two strings match and the dot stays hidden until the formatted date changes.
     */
    private boolean shouldShowRedDot(Button redDotBtn) {
        if (redDotBtn != null) {
            String clickDate = getLastClickDate(redDotBtn);
            String curDate = TimeUtils.formatDate("yyyy-MM-dd");
            boolean shouldShowRedDot = !TextUtils.isEmpty(getRedDotUrl(redDotBtn))
                    && !curDate.equals(clickDate);
            return shouldShowRedDot;
        }
        return false;
    }

    private String getRedDotUrl(Button btn) {
        return btn != null && btn.background != null ? btn.background.getUrl() : null;
    }

    /**
     * Reads the key "card_block135_" plus the button id and defaults to the empty string; the
     * caller must pass a non-null button.
     */
    public String getLastClickDate(Button redDotBtn) {
        return SharedPreferencesFactory.get(CardContext.getContext(), "card_block135_" + redDotBtn.id, "");
    }

    /**
     * Stores today's date under the same key that getLastClickDate reads, so the next bind on that
     * day hides the dot.
     */
    public void setLastClickDate(Button redDotBtn) {
        String curDate = TimeUtils.formatDate("yyyy-MM-dd");
        SharedPreferencesFactory.set(CardContext.getContext(), "card_block135_" + redDotBtn.id, curDate);
    }

    /**
     * Looks up the dot and bubble views and gives the bubble a gradient BubbleDrawable background,
     * drawn with a software layer type set on the view.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        private QiyiDraweeView mRedDot;
        private TextView mBubbleView;

        public ViewHolder(View convertView) {
            super(convertView);
            mRedDot = (QiyiDraweeView) findViewById(R.id.block_135_red_dot);
            mBubbleView = (TextView) findViewById(R.id.block_135_bubble_text);
            mBubbleView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            BubbleDrawable drawable = new BubbleDrawable();
            drawable.setStartColor(0xffffa941);
            drawable.setEndColor(0xffff701a);
            drawable.setShadowColor(0x66ff7e00, 3.0f, 1.0f, 2.0f);
            drawable.setShouldDrawRect(false);
            ViewCompat.setBackground(mBubbleView, drawable);
        }

        @Override
        protected void initImages() {
            // A single image view and a single button view; with initMetas left empty, the block
            // has no meta views.
            imageViewList = Collections.singletonList((ImageView) findViewById(R.id.block_135_split));
        }

        @Override
        protected void initMetas() {
        }

        @Override
        protected void initButtons() {
            buttonViewList = Collections.singletonList((ButtonView) findViewById(R.id.block_135_button));
        }
    }

    /**
     * Built either for the red dot with its URL or for the bubble alone; setBubbleView adds the
     * bubble to a red-dot instance so that both are handled in one callback.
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

        public void setBubbleView(TextView bubbleView) {
            this.bubbleView = bubbleView;
        }

        @Override
        public void onGlobalLayout() {
            if (btnView != null) {
                // The dot is placed only when both its view and its URL are set, which is true
                // only for the red-dot constructor.
                if (redDotView != null && this.redDotUrl != null) {
                    int marginStart = UIUtils.dip2px(2);
                    int marginTop = UIUtils.dip2px(5);
                    ImageView icon = btnView.getFirstIcon();
                    int iconLeft = icon.getLeft();
                    int iconTop = icon.getTop() + icon.getPaddingTop();
                    int iconWidth = icon.getWidth();
                    redDotView.setTag(redDotUrl);
                    ImageLoader.loadImage(redDotView);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) redDotView.getLayoutParams();
                    // Example: an icon with left 100px and width 40px at density 2 gets a 2dp gap
                    // of 4px, so the left margin is 144px. The top margin is the icon's top plus
                    // its top padding, minus 10px.
                    int left = iconLeft + iconWidth + marginStart;
                    layoutParams.setMargins(left, iconTop - marginTop, 0, 0);
                    redDotView.setLayoutParams(layoutParams);
                    redDotView.setVisibility(View.VISIBLE);
                }
                if (bubbleView != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
                    // The bubble's margins are fixed dp values and do not depend on the icon's
                    // position.
                    layoutParams.setMargins(0, UIUtils.dip2px(14.5f), UIUtils.dip2px(43), 0);
                    bubbleView.setLayoutParams(layoutParams);
                }
                // Removing itself makes the placement run once per registration, and each bind
                // that needs it registers a new listener.
                ViewTreeObserver viewTreeObserver = btnView.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    viewTreeObserver.removeGlobalOnLayoutListener(this);
                }
            }
        }
    }
}
