/*
 * Navigation-style text mark built on TextMarkViewHolder. It creates its TextView once, with a
 * pixel text size from the card_mark_navi dimen. Its type 3 hook runs the parent's binding first,
 * then replaces the text color and sets a rounded background tinted from the mark.
 */
package org.velreren.basecore.card.mark.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.card.mark.MarkViewType;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ServiceNaviTextMarkViewHolder extends TextMarkViewHolder {
    public ServiceNaviTextMarkViewHolder(MarkViewType markType, boolean T2STW) {
        super(markType, T2STW);
    }

    @Override
    public View onCreateMarkView(Context context, ResourcesToolForPlugin rtp) {
        if (targetView == null) {
            targetView = new TextView(context);
            targetView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(rtp.getResourceForDimen("card_mark_navi")));
        }

        return targetView;
    }

    @Override
    protected void onBindMarkDataType3(_MARK mark, Context context, ResourcesToolForPlugin rtp) {
        super.onBindMarkDataType3(mark, context, rtp);
        // mutate() gives this view its own drawable state, so setColor below does not tint other
        // views that use card_mark_bg_round; the cast requires that resource to be a
        // GradientDrawable.
        GradientDrawable markImgBackground = (GradientDrawable) context.getResources().getDrawable(rtp.getResourceIdForDrawable("card_mark_bg_round")).mutate();
        int t_color = getColor(mark.t_color, sDefaultTextColor);
        // An empty t_color or t_bg falls back to the default passed here.
        int t_bg = getColor(mark.t_bg, sDefaultTextColor2);
        targetView.setTextColor(t_color);
        markImgBackground.setColor(t_bg);
        targetView.setBackgroundDrawable(markImgBackground);
    }
}
