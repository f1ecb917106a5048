/*
 * Bottom banner that inflates mark_bottom_compound_text and fills three text views from
 * mark.top_t, mark.t and mark.r_t. It uses the base class only for its non-clickable behavior.
 * Unlike the other banners it never hides a child view, so empty values just leave blank text.
 */
package org.velreren.basecore.card.mark.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.card.mark.MarkViewType;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class BottomCompoundMarkViewHolder extends BaseBottomBannerMarkViewHolder {
    protected View mMarkView;

    protected TextView textTitle;
    protected TextView textComments;
    protected TextView textTime;

    public BottomCompoundMarkViewHolder(MarkViewType markType, boolean T2STW) {
        super(markType, T2STW);
    }

    @Override
    protected View onCreateMarkView(Context context, ResourcesToolForPlugin rtp) {
        // A new layout is inflated on every call, and the three field references are replaced with
        // its children.
        mMarkView = LayoutInflater.from(context).inflate(rtp.getResourceIdForLayout("mark_bottom_compound_text"), null);
        if (mMarkView != null) {
            textTitle = (TextView) mMarkView.findViewById(rtp.getResourceIdForID("id_hot_title"));
            textComments = (TextView) mMarkView.findViewById(rtp.getResourceIdForID("comments_count"));
            textTime = (TextView) mMarkView.findViewById(rtp.getResourceIdForID("time"));
        }

        return mMarkView;
    }

    @Override
    protected void onBindMarkData(Context context, ResourcesToolForPlugin rtp, AbstractCardModel ampartacardModel, AbstractCardModel.ViewHolder holder,
                                  _MARK mark, _B blockData, String eventKey) {
        // The title is made visible on every bind, which undoes any earlier hiding of it.
        textTitle.setVisibility(View.VISIBLE);
        textTitle.setText(mark.top_t);
        textComments.setText(mark.t);
        textTime.setText(mark.r_t);
    }
}
