/*
 * Generic base for the small marks drawn on card items. Callers use the final createMarkView and
 * bindMarkData, which wrap the subclass hooks. Creation tags the returned view with this holder,
 * and binding first stores the mark and item so getMarkData can return them later. Static default
 * colors and paddings and a shared color map are visible to every subclass, and getColor resolves
 * a color string through the map before parsing it.
 */
package org.velreren.basecore.card.mark.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

import org.velreren.basecore.card.mark.MarkViewType;
import org.velreren.basecore.card.model.item._ITEM;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class MarkViewHolder<T extends _ITEM> {
    protected static int sDefaultTextColor = Color.WHITE;
    protected static int sDefaultBackColor = 0xbf000000;

    /**
     * Screen width in pixels, read lazily by PadTextMarkViewHolder on its first image bind; 0
     * means not yet read.
     */
    protected static int sScreenWidth = 0;

    /**
     * Paddings are converted from dip to pixels once, when the class is initialized.
     */
    protected static final int sDefaultVerticalPadding = UIUtils.dip2px(5.0F);
    protected static final int sDefaultHorizontalPadding = UIUtils.dip2px(8.0F);
    protected static final int sDefaultImgHorizontalPadding = UIUtils.dip2px(5.0F);

    /**
     * Shared by all holders; an identifier found here skips parsing in getColorFromColorMap.
     */
    protected static HashMap<String, Integer> sMarkColorMap = new HashMap<>(3);

    protected T mItemData;
    protected _MARK mMarkData;
    protected MarkViewType mMarkType;
    protected boolean isTraditionalChinese;

    public MarkViewHolder(MarkViewType markType, boolean T2STW) {
        this.mMarkType = markType;
        this.isTraditionalChinese = T2STW;
    }

    public final View createMarkView(Context context, ResourcesToolForPlugin rtp) {
        View markView = onCreateMarkView(context, rtp);

        if (markView != null) {
            // The holder is stored on the view under the plugin's mark_holder_data id, so code
            // that has only the view can get this holder back with getTag on that id.
            markView.setTag(rtp.getResourceIdForID("mark_holder_data"), this);
        }

        return markView;
    }

    protected abstract View onCreateMarkView(Context context, ResourcesToolForPlugin rtp);

    public final void bindMarkData(Context context, ResourcesToolForPlugin rtp, AbstractCardModel cardModel, AbstractCardModel.ViewHolder holder,
                                   _MARK mark, T itemData, String eventAction) {
        // Fields are set before the hook runs, so subclasses can read mItemData and mMarkData
        // while binding.
        mItemData = itemData;
        mMarkData = mark;
        onBindMarkData(context, rtp, cardModel, holder, mMarkData, mItemData, eventAction);
    }

    protected abstract void onBindMarkData(Context context, ResourcesToolForPlugin rtp, AbstractCardModel cardModel, AbstractCardModel.ViewHolder holder,
                                           _MARK mark, T itemData, String eventAction);

    public MarkViewType getMarkViewType() {
        return mMarkType;
    }

    public abstract boolean clickable();

    public _MARK getMarkData() {
        return mMarkData;
    }

    /**
     * 更新mark中的数据
     */
    public boolean updateMarkData(String status, Build data) {
        return true;
    }

    protected static int getColorFromColorMap(String identifier, int defaultColor) {
        // A map entry wins over parsing; an identifier not in the map goes to ColorUtil.parseColor
        // with the given default.
        return sMarkColorMap.containsKey(identifier) ? sMarkColorMap.get(identifier) : ColorUtil.parseColor(identifier, defaultColor);
    }

    protected int getColor(String t_color, int defaultTextColor) {
        // Empty or null color strings return the default without touching the map or the parser.
        return !TextUtils.isEmpty(t_color) ? getColorFromColorMap(t_color, defaultTextColor) : defaultTextColor;
    }
}
