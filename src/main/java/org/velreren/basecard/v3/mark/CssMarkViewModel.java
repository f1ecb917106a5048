/*
 * View model for a style-driven mark. It creates a CssMarkView and wraps it in a holder that
 * exposes a MetaView. On bind it either hides the holder when the mark data is empty or hands the
 * data, the holder's width and height and the card helper to BlockRenderUtils.bindIconText.
 */
package org.velreren.basecard.v3.mark;

import android.content.Context;
import android.view.View;

import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecard.v3.widget.CssMarkView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.StringUtils;

public class CssMarkViewModel extends AbsMarkViewModel<CssMarkViewModel.ViewHolder> {


    /**
     * The constructor of AbsMarkViewModel.
     *
     * @param markPosition         The position of this mark view.
     * @param isDefaultShowSetting The flag indicate whether to use default show mode.
     * @param markData             The data model of this mark view.
     */
    public CssMarkViewModel(int markPosition, boolean isDefaultShowSetting, Mark markData) {
        super(markPosition, isDefaultShowSetting, markData);
        // Runs before any bind and changes the Mark object passed in, so every later reader of
        // markData.text sees the filled value.
        initButtonText(markData);
    }

    @Override protected View onCreateMarkView(Context context) {
        CssMarkView root = new CssMarkView(context);
        return root;
    }

    @Override
    public void onBindViewData(Context context, AbsBlockModel blockModel, CssMarkViewModel.ViewHolder holder,
                               BaseViewHolder viewHolder, ICardHelper cardHelper) {
        if (mMarkData.isEmpty()) {
            holder.setVisibility(View.GONE);
        } else {
            // Passing the holder's own width and height lets the render step size the mark to that
            // holder.
            BlockRenderUtils.bindIconText(blockModel, holder, mMarkData, holder.markDataView, holder.width, holder.height, cardHelper, false);
        }
    }

    @Override
    public CssMarkViewModel.ViewHolder onCreateViewHolder(View markRootView) {
        return new CssMarkViewModel.ViewHolder(markRootView);
    }

    /**
     * 按钮需要特殊处理下状态 在 bind 之前
     * @param markData 当 text 为空时用 t 填充
     */
    private void initButtonText(Mark markData) {
        if (StringUtils.isEmpty(markData.text)) {
            // A non-empty text is kept as it is, even when t differs.
            markData.text = markData.t;
        }
    }

    //CHECKSTYLE:OFF
    static class ViewHolder extends AbsMarkViewModel.ViewHolder {
        MetaView markDataView;

        public ViewHolder(View markRootView) {
            super(markRootView);
            // Overridable hook called from the constructor; subclasses replace it to pick a
            // different view, and it runs before any subclass field initializers.
            initMetaView();
        }

        protected void initMetaView() {
            // Requires the root itself to be a MetaView, otherwise the cast throws
            // ClassCastException.
            markDataView = (MetaView) mRootView;
        }
    }
    //CHECKSTYLE:ON

}
