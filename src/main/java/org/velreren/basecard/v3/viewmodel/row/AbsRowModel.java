/*
 * Base row view model for cards: it holds the card holder, card mode, model type and row type,
 * resolves the layout theme lazily, and turns a row's configured style keys into padding, block
 * gap and background color. initMargin and initBackColor look up style sets in the theme and
 * report keys that have none. Binding then applies the stored padding, background and visibility
 * to the row's root view, in that order. Subclasses extend binding by overriding
 * dispatchOnBindViewData, since onBindViewData is final, and must supply the video flags.
 */
package org.velreren.basecard.v3.viewmodel.row;

import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.ShowControl;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.style.IWindowStyle;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.attribute.BackgroundColor;
import org.velreren.basecard.v3.style.attribute.Margin;
import org.velreren.basecard.v3.style.attribute.Width;
import org.velreren.basecard.v3.style.unit.Sizing;
import org.velreren.basecard.v3.style.unit.Spacing;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecore.utils.StringUtils;

/**
 * Abstract card row. Row ViewModel
 */
public abstract class AbsRowModel<VH extends RowViewHolder> extends AbsViewModel<VH, ICardHelper, ICardAdapter> {

    /**
     * Filled in lazily by getTheme from the card mode and the card holder's card.
     */
    protected Theme theme;
    //容器context
    protected CardModelHolder mCardHolder;
    protected int mModelType;
    protected ICardMode mCardMode;

    //配置外边距，由配置的距离
    protected Spacing mRowPadding = null;

    //container background color.
    protected int mBackColor = 0;

    /**
     * Gap between blocks in pixels, set only from a width given in exact units; the size is
     * truncated to int, so 12.7 becomes 12.
     */
    protected int mBlockMargin = 0;

    /**
     * When false, setRowPadding leaves whatever padding the root view already has.
     */
    boolean isRowPadding = true;

    /**
     * This is Row type, we use it to recognize different Row.
     */
    protected RowModelType mRowType;
    protected int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public AbsRowModel(CardModelHolder holder, ICardMode cardMode, int modelType, RowModelType rowType) {
        mCardHolder = holder;
        mModelType = modelType;
        mCardMode = cardMode;
        mRowType = rowType;
    }

    /**
     * 通过配置文件来配置Row的边距
     *
     * @param cardRow Row 的配置接口
     */
    protected void initMargin(CardLayout.CardRow cardRow) {
        // Without a row config nothing is read, and padding and block gap keep their defaults.
        if (cardRow == null) {
            return;
        }
        Theme theme = getTheme();
        // With no theme nothing can be resolved; debug builds fail loudly only if the row actually
        // names a margin style.
        if (theme == null) {
            if (CardContext.isDebug() && cardRow.row_margin_style != null) {
                throw new CardRuntimeException(" theme  is null");
            }
            return;
        }
        StyleSet rowStyleSet = theme.getStyleSet(cardRow.row_margin_style);

        if (rowStyleSet != null) {
            Margin margin = rowStyleSet.getMargin();
            // An invalid margin is ignored, so mRowPadding keeps its previous value.
            if (margin != null && margin.valid()) {
                mRowPadding = margin.getAttribute();
            }
        } else {
            // A missing style set throws only in debug builds that also pass CardContext's package
            // check; otherwise it is reported, and the report is skipped when the key is empty.
            if (CardContext.isDebug() && cardRow.row_margin_style != null && CardContext.isQiyiPackage()) {
                throw new CardRuntimeException(cardRow.row_margin_style + "  row_margin_style is null");
            }
            reportLayoutCssException(mCardHolder, cardRow, cardRow.row_margin_style);
        }


        // The block gap is looked up whether or not the margin style was found.
        StyleSet blockGapStyleSet = theme.getStyleSet(cardRow.block_gap_style);
        if (blockGapStyleSet != null) {
            Width width = blockGapStyleSet.getWidth();
            if (width != null) {
                Sizing sizing = width.getAttribute();
                if (sizing != null && sizing.unit == Sizing.SizeUnit.EXACT) {
                    mBlockMargin = (int) sizing.size;
                }
            }
        } else {
            if (CardContext.isDebug() && cardRow.block_gap_style != null && CardContext.isQiyiPackage()) {
                throw new CardRuntimeException(cardRow.block_gap_style + "  block_gap_style is null");
            }
            reportLayoutCssException(mCardHolder, cardRow, cardRow.block_gap_style);
        }
    }

    /**
     * @param cardHolder holder object
     * @param event      msg object that need to be handled
     * @param listener   extra values for the message
     */
    public void beforeHandleMassage(CardModelHolder cardHolder, CardRowModelMessageEvent event, HashMap<String, String> listener) {

    }

    /**
     * 单独设置rp
     * @param rowPadding 是否需要rp
     */
    public void setIsRowPadding(boolean rowPadding) {
        isRowPadding = rowPadding;
    }

    /**
     * @param cardHolder cardholder
     * @param event handle message event
     * @param listener extra values for the message
     */
    public void afterHandleMassage(CardModelHolder cardHolder, CardRowModelMessageEvent event, HashMap<String, String> listener) {

    }

    /**
     * Final so that binding always goes through dispatchOnBindViewData; subclasses override that
     * method and should call super to keep padding, background and visibility applied.
     */
    @Override
    public final void onBindViewData(VH holder, ICardHelper helper) {
        dispatchOnBindViewData(holder, helper);
    }

    public void dispatchOnBindViewData(VH holder, ICardHelper helper){
        setRowPadding(holder, mRowPadding);
        setBackgroundColor(holder);
        setRowVisible(holder,mVisible);
    }

    protected void setRowPadding(VH holder, Spacing margin){
        if(isRowPadding) {
            int left = margin == null ? 0 : margin.getLeft();
            int top = margin == null ? 0 : margin.getTop();
            int right = margin == null ? 0 : margin.getRight();
            int bottom = margin == null ? 0 : margin.getBottom();
            holder.mRootView.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Hiding with GONE also zeroes the layout params' height and width, so the row takes no space
     * in its parent. Any other visibility value changes only the visibility flag.
     */
    void setRowVisible(VH holder, int visibity) {
        if (holder != null && holder.mRootView != null) {
            holder.mRootView.setVisibility(visibity);
            if (visibity == View.GONE) {
                ViewGroup.LayoutParams params =  holder.mRootView.getLayoutParams();
                if (params != null) {
                    params.height = 0;
                    params.width = 0;
                }
            }
        }
    }

    @Override
    public void setVisible(int visibity) {
        // The model is flagged as changed only on a real change, so repeating the same value
        // leaves the flag alone.
        if (visibity != mVisible) {
            mVisible = visibity;
            setModelDataChanged(true);
        }
    }

    protected void setBackgroundColor(VH holder) {
        // When the card's show control has its own background, 0 is passed instead of mBackColor.
        if(mCardHolder.getCard() != null && mCardHolder.getCard().show_control != null
                && mCardHolder.getCard().show_control.background != null) {
            setRowBackground(holder, 0);
        } else if (null != holder && null != holder.mRootView
                && holder.mRootView.getContext() instanceof IWindowStyle
                && ((IWindowStyle) holder.mRootView.getContext())
                .getWindowBackgroundColor() == mBackColor) {
            // 若Row背景色设置的就是为Window默认背景颜色，则不设置背景色属性(应用背景色跟随设置的Window背景颜色变化而变化)
            holder.mRootView.setBackgroundDrawable(null);
        } else {
            setRowBackground(holder, mBackColor);
        }
    }

    /**
     * A null holder is ignored.
     */
    protected void setRowBackground(VH holder, int backColor) {
        if (holder != null) {
            ViewUtils.setBackgroundColor(holder.mRootView, backColor);
        }
    }

    /**
     * The row's margin style set wins: a valid background color there is taken and the method
     * returns. Otherwise the show control's background_color, which is a style-set key and not a
     * color, is looked up. For example, a row whose margin style has no background color falls
     * through to the show control.
     */
    void initBackColor(CardLayout.CardRow row, ShowControl showControl) {
        if (row != null) {
            Theme theme = getTheme();
            if (theme == null) {
                return;
            }
            if (!StringUtils.isEmpty(row.row_margin_style)) {
                StyleSet dimesionStyleSet = theme.getStyleSet(row.row_margin_style);
                if (dimesionStyleSet != null) {
                    BackgroundColor backgroundColor = dimesionStyleSet.getBackgroundColor();

                    if (backgroundColor != null && backgroundColor.valid()) {
                        mBackColor = backgroundColor.getAttribute();
                        return;
                    }
                } else {
                    // A missing row style set is reported, and control still falls through to the
                    // show control.
                    reportLayoutCssException(mCardHolder, row, row.row_margin_style);
                }
            }
            if(showControl != null && !TextUtils.isEmpty(showControl.background_color)) {
                StyleSet styleSet = theme.getStyleSet(showControl.background_color);
                if (styleSet != null) {
                    BackgroundColor color = styleSet.getBackgroundColor();
                    if (color != null && color.valid()) {
                        mBackColor = color.getAttribute();
                    }
                } else {
                    reportCardCssException(mCardHolder, showControl.background_color);
                }
            }
        }
    }

    /**
     * Reports only when the key is non-empty and the holder has a card, so rows without a style
     * name never report.
     */
    private static void reportLayoutCssException(CardModelHolder mCardHolder, CardLayout.CardRow cardRow, String cssKey) {
        if (!TextUtils.isEmpty(cssKey)) {
            Card card = mCardHolder.getCard();
            if (card != null) {
                CardV3ExceptionHandler.onLayoutCssNotFound(card, null, cardRow, "The css [" + cssKey + "] of row is not found!");
            }
        }
    }
    /**
     * Same guards as the layout report, but raised as a card exception under the code
     * "card_css_not_found".
     */
    private static void reportCardCssException(CardModelHolder mCardHolder, String cssKey) {
        if (!TextUtils.isEmpty(cssKey)) {
            Card card = mCardHolder.getCard();
            if (card != null) {
                CardV3ExceptionHandler.onCardException(new Throwable(), card, "card_css_not_found",
                        "The css [" + cssKey + "] of show control is not found!", 1, 100);
            }
        }
    }
    /**
     * Get view model type
     */
    @Override
    public int getModelType() {
        return mModelType;
    }

    /**
     * Get card holder
     */
    public CardModelHolder getCardHolder() {
        return mCardHolder;
    }

    @Override
    public ViewModelHolder getModelHolder() {
        return mCardHolder;
    }

    /**
     * Get card mode.
     */
    public ICardMode getCardMode() {
        return mCardMode;
    }

    /**
     * Returns the layout theme, cached after it is first resolved.
     */
    @Nullable
    public Theme getTheme() {
        // Only a non-null theme is cached, so while the mode yields null, every call asks the card
        // mode again.
        if (theme != null) {
            return theme;
        }
        if (mCardMode != null && mCardHolder != null) {
            theme = mCardMode.getLayoutTheme(mCardHolder.getCard());
        }
        return theme;
    }

    public RowModelType getRowType() {
        return mRowType;
    }

    /**
     * Called when the Row is removed; override to do cleanup.
     */
    public void onRemove() {

    }

    /**
     * No-op by default; rows that can swap their blocks override it.
     */
    public void switchData(List<Block> blockList) {

    }

    public void setCardHolder(CardModelHolder cardHolder) {
        mCardHolder = cardHolder;
    }

    @Override
    public String toString() {
        return "AbsRowModel{" +
                "mCardHolder=" + mCardHolder +
                ", mModelType=" + mModelType +
                ", mCardMode=" + mCardMode +
                ", mRowPadding=" + mRowPadding +
                ", mBackColor=" + mBackColor +
                ", mBlockMargin=" + mBlockMargin +
                ", mRowType=" + mRowType +
                '}';
    }

    @Override
    public abstract boolean hasVideo();

    public abstract void setHasVideo(boolean hasVideo);

    /**
     * Read by generateDefaultLayoutParams; the default is WRAP_CONTENT.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Width always matches the parent; only the height comes from this model.
     */
    public ViewGroup.LayoutParams generateDefaultLayoutParams(ViewGroup parent) {
        return ViewUtils.generateDefaultLayoutParams(parent, ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * 用于标识这个row是否需要手动通知channel发送page_v
     */
    public boolean manualCardShowPingback() {
        return false;
    }

    @Override
    public void requestLayout() {

    }

    /**
     * Uses the full screen width from the global context, not the width of any parent view.
     */
    public int getRowWidth() {
        return ScreenUtils.getWidth(CardContext.getContext());
    }
}
