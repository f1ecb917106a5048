/*
 * Bottom banner with a single TextView built in code. The view is created once and reused, and
 * each bind either shows mark.t through the base helper or hides the view.
 */
package org.velreren.basecore.card.mark.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.card.mark.MarkViewType;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class BottomBanner1MarkViewHolder extends BaseBottomBannerMarkViewHolder {
    protected TextView mMarkView;

    public BottomBanner1MarkViewHolder(MarkViewType markType, boolean T2STW) {
        super(markType, T2STW);
    }

    @Override
    protected View onCreateMarkView(Context context, ResourcesToolForPlugin rtp) {
        if (mMarkView == null) {
            mMarkView = new TextView(context);
        }

        return mMarkView;
    }

    @Override
    protected void onBindMarkData(Context context, ResourcesToolForPlugin rtp, AbstractCardModel model, AbstractCardModel.ViewHolder holder,
                                  _MARK mark, _B blockData, String eventKey) {
        if (!TextUtils.isEmpty(mark.t)) {
             // mark.type 9 centers the text; every other type aligns it left and centers it
             // vertically.
             int gravity = mark.type == 9 ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL;
             // An empty t_color falls back to the white default; otherwise the shared color map or
             // the color parser decides.
             int textColor =getColor(mark.t_color, sDefaultTextColor);
            setMarkText(mMarkView, mark.t, textColor, gravity);

        } else {
            mMarkView.setVisibility(View.GONE);
        }

    }
}
