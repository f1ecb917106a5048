package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

/**
 * This is a view model that extends BaseBottomBannerMarkViewModel.
 * This view has two text views to show mark text, the left text is for {@link Mark#t};
 * the right text is for {@link Mark#r_t}
 */
public class BottomBanner2MarkViewModel extends BaseBottomBannerMarkViewModel<BottomBanner2MarkViewModel.ViewHolder> {
    /**
     * Resource ids are looked up once and shared by all instances. 0 means not yet looked up.
     */
    private static int sTextId1 = 0;
    private static int sTextId2 = 0;

    // CHECKSTYLE:OFF
    /**
     * The constructor of BottomBanner2MarkViewModel.
     *
     * @param markPosition         This is the position of this mark view.
     * @param isDefaultShowSetting This flag indicate whether to use default show mode.
     * @param markData             This is the data model of this mark view.
     */
    //CHECKSTYLE:ON
    public BottomBanner2MarkViewModel(int markPosition, boolean isDefaultShowSetting, Mark markData) {
        super(markPosition, isDefaultShowSetting, markData);
    }

    @Override
    protected View onCreateMarkView(Context context) {
        // The layout is resolved by name at runtime and must contain views named left_text and
        // right_text.
        View root = LayoutInflater.from(context).inflate(CardContext.getResourcesTool()
            .getResourceIdForLayout("mark_bottom_banner2"), null);
        return root;
    }

    @Override
    public void onBindViewData(Context context, AbsBlockModel blockModel, BottomBanner2MarkViewModel.ViewHolder holder,
                               BaseViewHolder viewHolder, ICardHelper cardHelper) {
        // The whole banner is hidden only when both texts are empty. Otherwise each side hides
        // itself when its own text is empty.
        if (TextUtils.isEmpty(mMarkData.t) && TextUtils.isEmpty(mMarkData.r_t)) {
            holder.mMarkView.setVisibility(View.GONE);
        } else {
            holder.mMarkView.setVisibility(View.VISIBLE);
            // Both sides use the color from t_color.
            int textColor = getColor(mMarkData.t_color, sDefaultTextColor);
            setMarkText(holder.rightText, mMarkData.r_t, textColor, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            setMarkText(holder.leftText, mMarkData.t, textColor, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    public BottomBanner2MarkViewModel.ViewHolder onCreateViewHolder(View markRootView) {
        return new ViewHolder(markRootView);
    }

    // CHECKSTYLE:OFF
    static class ViewHolder extends BaseBottomBannerMarkViewModel.ViewHolder {
        protected TextView leftText;
        protected TextView rightText;
        protected View mMarkView;

        public ViewHolder(View markRootView) {
            super(markRootView);
            mMarkView = mRootView;
            // A null root leaves both text fields null.
            if (mMarkView != null) {
                if (sTextId1 == 0) {
                    sTextId1 = CardContext.getResourcesTool()
                        .getResourceIdForID("left_text");
                }

                if (sTextId2 == 0) {
                    sTextId2 = CardContext.getResourcesTool()
                        .getResourceIdForID("right_text");
                }

                // These lookups use the cached ids, so the resource tool is queried only on the
                // first holder.
                leftText = (TextView) mMarkView.findViewById(sTextId1);
                rightText = (TextView) mMarkView.findViewById(sTextId2);
            }
        }
    }
    // CHECKSTYLE:ON
}
