/*
 * Supplies a divider row: a full-width LinearLayout holding one child View whose look comes from a
 * style key. onCreateView builds the views and stores the holder in the container's tag, and
 * onCreateViewHolder reads it back. Binding asks the card helper's style renderer to paint the
 * divider. The row reports no video and returns true from manualCardShowPingback.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class DividerRowModel extends AbsRowModel<DividerRowModel.ViewHolder> {
    private static final String TAG = "DividerRowModel";
    public String mStyleKey;

    public DividerRowModel(CardModelHolder modelHolder, ICardMode cardMode, int position, RowModelType rowType, String styleKey) {
        super(modelHolder, cardMode, position, rowType);
        mStyleKey = styleKey;
        // When the parent did not set a type, it is derived from the divider row type and this
        // model's layout id.
        if(mModelType == -1){
            mModelType = ViewTypeContainer.getSpecificViewType(RowModelType.DIVIDER_ROW, getViewLayoutId());
        }
        theme = getTheme();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LinearLayout container = new LinearLayout(parent.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View divider = new View(parent.getContext());
        container.addView(divider, lp);
        ViewHolder holder = new ViewHolder(container);
        holder.mView = divider;
        // The holder is created here and kept in the tag because onCreateViewHolder reads it back
        // from there.
        container.setTag(holder);
        return container;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        // Works only on containers built by onCreateView, whose tag holds the holder.
        return (DividerRowModel.ViewHolder)itemView.getTag();
    }

    @Override
    public void dispatchOnBindViewData(DividerRowModel.ViewHolder holder, ICardHelper cardHelper) {
        super.dispatchOnBindViewData(holder, cardHelper);
        if(holder != null && holder.mView != null) {
            // The card is passed as null when there is no card holder; -1 and -2 equal the
            // platform's MATCH_PARENT and WRAP_CONTENT values.
            cardHelper.getViewStyleRender()
                    .render(getTheme(), mStyleKey, (mCardHolder == null ? null : mCardHolder.getCard()), holder.mView, -1, -2);
        }
    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    @Override
    public void setHasVideo(boolean value) {

    }

    @Override
    public boolean manualCardShowPingback() {
        return true;
    }

    public static class ViewHolder extends RowViewHolder {
        View mView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public boolean supportVideo() {
            return false;
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

}
