package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

/**
 * This is a view model that extends BaseBottomBannerMarkViewModel.
 * This view has only one text view to show mark text.
 */
public class BottomBanner1MarkViewModel extends BaseBottomBannerMarkViewModel<BottomBanner1MarkViewModel.ViewHolder> {

    /**
     * The constructor of BottomBanner1MarkViewModel.
     *
     * @param markPosition         This is the position of this mark view.
     * @param isDefaultShowSetting This flag indicate whether to use default show mode.
     * @param markData             This is the data model of this mark view.
     */
    public BottomBanner1MarkViewModel(int markPosition, boolean isDefaultShowSetting, Mark markData) {
        super(markPosition, isDefaultShowSetting, markData);
    }

    @Override
    protected View onCreateMarkView(Context context) {
        // The whole mark is a single TextView. ViewHolder casts the root back to TextView, so this
        // must stay a TextView.
        TextView textView = new TextView(context);
        return textView;
    }

    @Override
    public void onBindViewData(Context context, AbsBlockModel blockModel, BottomBanner1MarkViewModel.ViewHolder holder,
                               BaseViewHolder viewHolder, ICardHelper cardHelper) {
        // An empty t hides the mark instead of binding it.
        if (!TextUtils.isEmpty(mMarkData.t)) {
            int textColor = getColor(mMarkData.t_color, sDefaultTextColor);
            // Color comes from t_color, or sDefaultTextColor when that is empty. Text is one line
            // at 11dp.
            setMarkText(holder.mMarkView, mMarkData.t, textColor, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            holder.mMarkView.setVisibility(View.GONE);
        }
    }

    @Override
    public BottomBanner1MarkViewModel.ViewHolder onCreateViewHolder(View markRootView) {
        return new ViewHolder(markRootView);
    }

    //CHECKSTYLE:OFF
    static class ViewHolder extends BaseBottomBannerMarkViewModel.ViewHolder {
        protected TextView mMarkView;

        public ViewHolder(View markRootView) {
            super(markRootView);
            // This cast relies on onCreateMarkView returning a TextView.
            mMarkView = (TextView)mRootView;
        }
    }
    //CHECKSTYLE:ON
}
