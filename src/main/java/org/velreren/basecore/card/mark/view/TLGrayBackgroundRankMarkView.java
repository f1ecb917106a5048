package org.velreren.basecore.card.mark.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.card.mark.MarkViewType;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class TLGrayBackgroundRankMarkView extends MarkViewHolder<_B> {
    protected View mRootView;

    protected TextView mRank;

    public TLGrayBackgroundRankMarkView(MarkViewType markType, boolean traditional) {
        super(markType, traditional);
    }

    @Override
    public boolean clickable() {
        return false;
    }

    @Override
    protected View onCreateMarkView(Context mContext, ResourcesToolForPlugin mResourceTool) {
        // Inflated once and reused on every bind, so the view lookup and italic style run only on
        // first creation.
        if(mRootView == null){
            mRootView = LayoutInflater.from(mContext).inflate(mResourceTool.getResourceIdForLayout("mark_greybackground_rank"), null);
            if(mRootView != null){
                mRank = (TextView)mRootView.findViewById(mResourceTool.getResourceIdForID("mark_rank"));
                // Italic is set here only, so every rank text drawn by this view stays italic.
                mRank.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
            }
        }
        return mRootView;
    }

    @Override
    protected void onBindMarkData(Context mContext, ResourcesToolForPlugin mResourceTool, AbstractCardModel model,
                                  AbstractCardModel.ViewHolder vh, _MARK mark, _B block, String tag) {
        if (!TextUtils.isEmpty(mark.t)) {
            mRank.setText(mark.t);
        }else{
            // With no rank text the whole mark is hidden rather than shown as an empty grey box.
            mRootView.setVisibility(View.GONE);
        }
    }
}
