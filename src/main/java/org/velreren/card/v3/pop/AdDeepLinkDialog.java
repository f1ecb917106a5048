/*
 * Shows an ad deep-link confirmation as a Dialog with a transparent window background that asks
 * whether to open the named app. Cancel and confirm both tag the event's click type, set the ad
 * area to "deeplink", forward the click through onViewClick and dismiss. Confirm also records the
 * app's package name in a shared-preferences ring of up to 100 slots. Each write bumps a persisted
 * index, stores the name in that slot and under its own key, and removes the name that previously
 * held the slot. Dismissal is reported to the base class's dismiss listener.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.card.R;

public class AdDeepLinkDialog extends AbsCardPopWindow implements DialogInterface.OnDismissListener {
    /**
     * Ring size: the index used for slot keys stays in 1..100 once incremented.
     */
    private static final int mAdDeepLinkMaxsize = 100;
    /**
     * One preferences file holds the current ring index, the slot entries "deeplink_index_N"
     * mapping to package names, and one entry per package name keyed by itself.
     */
    private static final String SHARED_PREFERENCE_NAME = "card_ad_deeplink_sp";
    private static final String SHARED_PREFERENCE_ITEM_INDEX = "card_ad_deeplink_index";
    private static final String SHARED_PREFERENCE_INDEX = "deeplink_index_";


    private TextView titleText;
    private Button cancleBtn;
    private Button verifyBtn;

    private Dialog mDialog;
    private Context mContext;
    /**
     * Loaded from preferences in the constructor (default 0), so the ring position carries over
     * between dialogs.
     */
    private int mAdDeepLinkIndex = 0;

    public AdDeepLinkDialog(Context context, ICardAdapter cardAdapter, AbsViewHolder viewHolder, EventData data) {
        super(context, cardAdapter, viewHolder, data);

        // Without a content view, mDialog stays null, and show then returns false.
        if (mContentView != null) {
            mContext = context;
            mDialog = new Dialog(context);
            mAdDeepLinkIndex = SharedPreferencesFactory.get(context, SHARED_PREFERENCE_ITEM_INDEX, 0, SHARED_PREFERENCE_NAME);
            if (null != mDialog.getWindow()) {
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            mDialog.setContentView(mContentView);
            mDialog.setOnDismissListener(this);
        }
    }

    @Override
    public boolean show(View anchor) {
        if (null != mDialog) {
            mDialog.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return true;
    }

    /**
     * Forwards the dialog's own dismiss callback to the base listener, passing this window rather
     * than the DialogInterface.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    @Override
    protected void initViews(View viewContainer) {
        titleText = (TextView) viewContainer.findViewById(R.id.title);
        cancleBtn = (Button)viewContainer.findViewById(R.id.cancle);
        verifyBtn = (Button)viewContainer.findViewById(R.id.verify);
    }

    @Override
    protected boolean bindData(final ICardAdapter cardAdapter, final AbsViewHolder viewHolder, final EventData data) {
        // Returns true with no views bound when there is no event, so the dialog can still show
        // with its layout defaults.
        if (data == null || data.getEvent() == null) return true;

        final Event event = data.getEvent();
        final Block block = CardDataUtils.getBlock(data);
        final Event.Data d = event.data;
        // Copies the incoming ad area into the event params before the click handlers overwrite it
        // with "deeplink".
        if(!TextUtils.isEmpty(event.eventStatistics.ad_area)){
            data.addParams("ad_area",event.eventStatistics.ad_area);
        }

        final String appName = d.meta_txt;
        final String apkName = d.pack_name;
        // The prompt quotes meta_txt as the app name, while pack_name is what gets stored on
        // confirm.
        String title = "是否打开\"" + appName + "\"";

        titleText.setText(title);

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click type 2 marks a cancel and 1 marks a confirm, set on the shared event data
                // before it is forwarded.
                d.ad_deeplink_click_type = 2;
                event.eventStatistics.ad_area = "deeplink";
                onViewClick(v, cardAdapter, viewHolder, "click_event", event, block, mEventData, null, 0);
                mDialog.dismiss();
            }
        });

        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Incremented before storing, so slot 0 is never written. The first confirm from a
                // fresh index of 0 uses slot 1.
                mAdDeepLinkIndex++;
                d.ad_deeplink_click_type = 1;
                event.eventStatistics.ad_area = "deeplink";
                onViewClick(v, cardAdapter, viewHolder, "click_event", event, block, mEventData, null, 0);
                mDialog.dismiss();

                // Wraps past the ring size, so index 100 becomes 101 and then 1, reusing the
                // oldest slot.
                if (mAdDeepLinkIndex > mAdDeepLinkMaxsize)
                    mAdDeepLinkIndex = mAdDeepLinkIndex - mAdDeepLinkMaxsize; //循环利用 index

                SharedPreferencesFactory.set(mContext, SHARED_PREFERENCE_ITEM_INDEX, mAdDeepLinkIndex, SHARED_PREFERENCE_NAME); //index 存入 sp
                // Reads the slot's previous package name before overwriting it. That name is the
                // entry evicted below.
                String key = SharedPreferencesFactory.get(mContext, SHARED_PREFERENCE_INDEX + mAdDeepLinkIndex, "", SHARED_PREFERENCE_NAME);//取 key

                SharedPreferencesFactory.set(mContext, SHARED_PREFERENCE_INDEX + mAdDeepLinkIndex, apkName, SHARED_PREFERENCE_NAME); //把apkName 存入 sp
                // Keyed by the package name itself, so other code can test membership with a
                // direct lookup.
                SharedPreferencesFactory.set(mContext, apkName, apkName, SHARED_PREFERENCE_NAME); //把apkName 存入 sp

                //删除循环 index 最远的一次 value 值
                if (!TextUtils.equals(key, apkName))
                    SharedPreferencesFactory.remove(mContext, key, SHARED_PREFERENCE_NAME);
            }
        });

        return true;
    }

    @Override
    protected int getLayoutIdInt() {
        return R.layout.card_pop_ad_deep_link_dialog;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType fromType) {
        // Passes 1 to changeWindowBackground before closing. The dialog's dismiss then reaches
        // onDismiss above.
        if (mContentView != null && mContentView.getContext() instanceof Activity) {
            changeWindowBackground(((Activity) mContentView.getContext()), 1);
        }

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

    }
}
