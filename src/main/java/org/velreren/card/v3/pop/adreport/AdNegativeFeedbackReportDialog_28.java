/*
 * Shows a full-screen popup that lists ad feedback reasons, enables the submit button only while a
 * reason is checked, and on submit rewrites the triggering event with the chosen reason and
 * dispatches it as a click event. The constructor builds the PopupWindow only when the base class
 * has produced mContentView. bindData parses the event's content string into AdReportData items
 * and wires the adapter and the listeners; it dereferences mRecyclerView and mSubmit, so initViews
 * must have found them first. show and dismissPopWindow both act on the one PopupWindow, and
 * onDismiss restores the window background and notifies mDismissListener.
 */
package org.velreren.card.v3.pop.adreport;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecore.uiutils.UIUtils;
import com.velreren.baselib.utils.device.KeyboardUtils;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.video.card.R;

public class AdNegativeFeedbackReportDialog_28 extends AbsCardPopWindow implements PopupWindow.OnDismissListener {

    /**
     * Stays null when the base class supplied no content view, in which case show returns false.
     */
    private PopupWindow mPopWindow;

    private Activity mContext;

    private TextView mSubmit;

    private LinearLayoutManager mLinearLayoutManager;

    private RecyclerView mRecyclerView;

    private AdFeedbackReportAdapter mAdFeedbackReportAdapter;

    private List<AdReportData> mAdReportDataList;

    private AdReportData mSelectedAdReportData;

    private String contentString;

    public AdNegativeFeedbackReportDialog_28(Context context, ICardAdapter iCardAdapter
            , AbsViewHolder viewHolder, EventData eventData) {
        super(context, iCardAdapter, viewHolder, eventData);
        if (mContentView != null) {
            // The context is cast to Activity, so a non-Activity context throws ClassCastException
            // here.
            mContext = (Activity) context;
            mPopWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopWindow.setContentView(mContentView);
            mPopWindow.setFocusable(true);
            // The window height is the real screen height minus the status bar, for example 2340 -
            // 80 = 2260 px. It is applied only when positive; otherwise the MATCH_PARENT height
            // from the constructor stays.
            int height = ScreenTool.getRealHeight(mContext) - UIUtils.getStatusBarHeight(mContext);
            if (height > 0) {
                mPopWindow.setHeight(height);
            }
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setOnDismissListener(this);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // ADJUST_NOTHING keeps the popup from resizing or panning when the soft keyboard
            // appears.
            mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    public boolean show(View anchor) {
        boolean showed = false;
        if (mPopWindow != null) {
            // Anchored to the bottom with no offset, so with the reduced height the popup covers
            // the area below the status bar.
            mPopWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            showed = true;
        }
        return showed;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return true;
    }

    @Override
    protected void initViews(View convertView) {
        mRecyclerView = (RecyclerView) convertView.findViewById(R.id.ad_feedback_recyclerView);
        mSubmit = (TextView) convertView.findViewById(R.id.ad_feedback_submit);

        // Only the list view is null-checked; the submit button and the back icon are used without
        // checks.
        if (mRecyclerView != null) {
            // Submit starts disabled and is enabled only through the checked-change listener built
            // in bindData.
            mSubmit.setEnabled(false);
            View mTitleBackIcon = convertView.findViewById(R.id.ad_feedback_back_image);
            mTitleBackIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWindow.dismiss();

                }
            });
        }
    }

    /**
     * Creates a new parser on each call and returns whatever list it produces from the raw content
     * string.
     */
    public List<AdReportData> parser(String adReportData) {
        AdFeedbackReportDataParser mAdFeedbackReportData = new AdFeedbackReportDataParser();
        return mAdFeedbackReportData.parse(adReportData);
    }


    @Override
    protected boolean bindData(ICardAdapter iCardAdapter, AbsViewHolder viewHolder, EventData data) {
        boolean canBind = false;
        if (data != null) {
            Event event = data.getEvent();
            // Without a non-empty content string nothing is parsed or wired, and false is
            // returned.
            if (event != null && event.data != null && !TextUtils.isEmpty(event.data.content)) {
                contentString = event.data.content;
                mAdReportDataList = parser(contentString);
                ICheckedChangedListener mICheckedChangedListener = new ICheckedChangedListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        // The enabled state follows the checked state: the text turns white when a
                        // reason is checked and gray 0xff999999 when none is.
                        mSubmit.setEnabled(isChecked);

                        if (isChecked) {
                            mSubmit.setTextColor(0xffffffff);
                        } else {
                            mSubmit.setTextColor(0xff999999);
                        }
                    }
                };

                mAdFeedbackReportAdapter = new AdFeedbackReportAdapter(mAdReportDataList, mICheckedChangedListener);
                mLinearLayoutManager = new LinearLayoutManager(mContext);
                mRecyclerView.setAdapter(mAdFeedbackReportAdapter);
                mRecyclerView.setLayoutManager(mLinearLayoutManager);
                mSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is read from the adapter at click time, not cached when
                        // the check happens.
                        mSelectedAdReportData = mAdFeedbackReportAdapter.getCurrentReportData();

                        Event event = mEventData.getEvent();
                        Block block = CardDataUtils.getBlock(mEventData);
                        // Mutates the event held by mEventData itself: id becomes the reason's
                        // descId, user_content becomes its userDesc, and the action type is set to
                        // 396.
                        event.data.id = mSelectedAdReportData.descId;
                        event.data.user_content = mSelectedAdReportData.userDesc;
                        event.action_type = 396;
                        Button buttonAction = new Button();
                        // When the event data is an Element, it replaces the empty Button and
                        // receives the block as its item; otherwise a bare Button with no item is
                        // sent.
                        if (mEventData.getData() instanceof Element) {
                            buttonAction = (Button) mEventData.getData();
                            buttonAction.item = block;
                        }
                        onViewClick(v, mAdapter, mViewHolder, "click_event", event, block, buttonAction, mEventData, null, 0, true);
                        // Hides the soft keyboard from the content view before the popup is
                        // dismissed.
                        KeyboardUtils.hideKeyboard(mContentView);
                        mPopWindow.dismiss();
                    }
                });

                canBind = true;
            }
        }
        return canBind;
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_ad_feedback_report_28;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
        // Dismisses only while the popup is showing, so a repeated call does nothing.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Resets the host activity's window background to 1.0f whenever the popup closes, whatever
        // caused the dismissal.
        if (mContentView != null && mContentView.getContext() instanceof Activity) {
            changeWindowBackground((Activity) mContentView.getContext(), 1.0f);
        }
        // The listener is notified after the background has been restored.
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

}
