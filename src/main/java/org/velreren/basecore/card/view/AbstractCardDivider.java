/*
 * Base model for a divider row. It carries no statistics or event data and only paints its root
 * view with a color. bindViewData prefers the owning card's style divider_color. When the card
 * defines none, it falls back to a default color that subclasses choose by overriding
 * initDefaultBackgroundColor, which the constructor calls once. The owner becomes mBaseCard only
 * when it is a BaseCard.
 */
package org.velreren.basecore.card.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class AbstractCardDivider<VH extends AbstractCardModel.ViewHolder> extends AbstractCardModel<VH> {
    public Divider mDivider;
    /**
     * Set once in the constructor; TRANSPARENT means the fallback color is not painted.
     */
    protected int mDefaultBackColor = Color.TRANSPARENT;

    public AbstractCardDivider(Divider divider, CardModelHolder modelHolder) {
        super(null, modelHolder);
        mDivider = divider;

        if (mDivider != null && mDivider.owner instanceof BaseCard) {
            mBaseCard = (BaseCard) mDivider.owner;
        }
        // Called from the constructor, so an override runs before the subclass's own field
        // initializers.
        mDefaultBackColor = initDefaultBackgroundColor();
    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    protected void initEventData() {

    }

    @Override
    public void onRemove() {

    }

    protected int initDefaultBackgroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public void bindViewData(Context context, VH holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        boolean setColorSuccess = false;

        //如果卡片的下面定义了自己的background颜色, 则使用自己的颜色来设置
        BaseCard baseCard = mBaseCard;
        if (baseCard instanceof Card) {
            Card card = (Card) baseCard;
            // The card color is used when it is not transparent, or when divider_transparent is
            // set. This lets a card force a transparent divider over the default color.
            if (card.style != null && (card.style.divider_color != Color.TRANSPARENT || card.style.divider_transparent) && holder.mRootView != null) {
                // An ImageView gets the color as its drawable; any other view gets it as its
                // background.
                if (holder.mRootView instanceof ImageView) {
                    ((ImageView) holder.mRootView).setImageDrawable(new ColorDrawable(card.style.divider_color));
                } else {
                    holder.mRootView.setBackgroundColor(card.style.divider_color);
                }
                setColorSuccess = true;
            }
        }

        // The default applies only when the card color was not used and the default is not
        // transparent. Otherwise the view keeps whatever an earlier bind left on it.
        if (!setColorSuccess && holder.mRootView != null && mDefaultBackColor != Color.TRANSPARENT) {
            if (holder.mRootView instanceof ImageView) {
                ((ImageView) holder.mRootView).setImageDrawable(new ColorDrawable(mDefaultBackColor));
            } else {
                holder.mRootView.setBackgroundColor(mDefaultBackColor);
            }
        }
    }
}
