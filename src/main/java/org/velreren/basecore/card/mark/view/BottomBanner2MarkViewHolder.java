/*
 * Bottom banner with two texts side by side, inflated from the plugin layout mark_bottom_banner2.
 * mark.t goes to the left view and mark.r_t to the right view, both in the same color from
 * t_color. Each text view is hidden on its own when its text is empty, and the whole banner is
 * hidden when both are empty.
 */
package org.velreren.basecore.card.mark.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.card.mark.MarkViewType;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class BottomBanner2MarkViewHolder extends BaseBottomBannerMarkViewHolder {
    protected View mMarkView;
    protected TextView leftText;
    protected TextView rightText;

    public BottomBanner2MarkViewHolder(MarkViewType markType, boolean T2STW) {
        super(markType, T2STW);
    }

    @Override
    protected View onCreateMarkView(Context context, ResourcesToolForPlugin rtp) {
        // Unlike BottomBanner1, this inflates a new view on every call and points the fields at
        // it; the child lookups run only if inflation returned a view.
        mMarkView = LayoutInflater.from(context).inflate(rtp.getResourceIdForLayout("mark_bottom_banner2"), null);
        if (mMarkView != null) {
            leftText = (TextView) mMarkView.findViewById(rtp.getResourceIdForID("left_text"));
            rightText = (TextView) mMarkView.findViewById(rtp.getResourceIdForID("right_text"));
        }

        return mMarkView;
    }

    @Override
    protected void onBindMarkData(Context context, ResourcesToolForPlugin rtp, AbstractCardModel model, AbstractCardModel.ViewHolder holder,
                                  _MARK mark, _B blockData, String eventKey) {
        if (TextUtils.isEmpty(mark.t) && TextUtils.isEmpty(mark.r_t)) {
            mMarkView.setVisibility(View.GONE);
        } else {
            // One color serves both sides; an empty t_color gives the white default.
            int textColor = getColor(mark.t_color, sDefaultTextColor);
            setMarkText(rightText, mark.r_t, textColor, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            setMarkText(leftText, mark.t, textColor, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }
}
