/*
 * Shows a centered title-and-message dialog for a card event. It is built on the card pop-window
 * base class, which supplies the content view, adapter and event data. The constructor wraps the
 * base content view in an untitled Dialog with a transparent background. bindData fills the two
 * text views from the event's data, and show opens the dialog. Tapping the known button or outside
 * the dialog dismisses it, and onDismiss forwards the close to the base class's dismiss listener.
 */
package org.velreren.card.v3.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.video.card.R;

public class StarInfoPopDialog extends AbsCardPopWindow implements DialogInterface.OnDismissListener {

    protected TextView mTitle, mMsg, mTvKnown;
    /**
     * Stays null when the base class provides no content view. In that case show returns false.
     */
    protected Dialog mPopWindow;

    public StarInfoPopDialog(Context context, ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        super(context, adapter, viewHolder, eventData);

        initPopWindow();
    }

    private void initPopWindow() {
        if (mContentView != null) {
            mPopWindow = new Dialog(mContext);
            // Must be requested before setContentView, or the window feature request is rejected.
            mPopWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mPopWindow.setContentView(mContentView);

            //点击空白区域Dialog消失
            mPopWindow.setCanceledOnTouchOutside(true);

            if (mPopWindow.getWindow() != null) {
                // A transparent window background lets the layout's own shape show instead of the
                // default dialog frame.
                mPopWindow.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // Routes every way of closing the dialog, including back key, outside tap and button,
            // through onDismiss below.
            mPopWindow.setOnDismissListener(this);
        }
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_star_info;
    }

    @Override
    protected void initViews(View view) {
        mTitle = (TextView) view.findViewById(R.id.title);
        mMsg = (TextView) view.findViewById(R.id.msg);
        mTvKnown = (TextView) view.findViewById(R.id.tvKnown);

        // The known button is the in-layout way to close the dialog, and it goes through the base
        // dismissPopWindow.
        mTvKnown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopWindow();
            }
        });
    }

    @Override
    protected boolean bindData(ICardAdapter adapter, AbsViewHolder viewHolder, EventData eventData) {
        // Binds only when both text views were found and the event carries a non-empty title and
        // message. Otherwise it returns false without touching the views.
        if (mTitle != null && mMsg != null &&
                eventData != null &&
                eventData.getEvent() != null &&
                eventData.getEvent().data != null &&
                !TextUtils.isEmpty(eventData.getEvent().data.title) &&
                !TextUtils.isEmpty(eventData.getEvent().data.msg)) {

            String titleStr = eventData.getEvent().data.title;
            String msgStr = eventData.getEvent().data.msg;
            mTitle.setText(titleStr);
            mMsg.setText(msgStr);

            return true;
        }

        return false;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType fromType) {
        mPopWindow.dismiss();
    }

    @Override
    public boolean show(View arrowView) {
        // Needs both a built dialog and the base class's canPop check. The arrow view is ignored
        // because a Dialog positions itself.
        if (mPopWindow != null && canPop()) {
            mPopWindow.show();

            return true;
        }

        return false;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Lets the owner of this popup react to its closing, with this popup passed as the source.
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }
}
