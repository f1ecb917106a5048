/*
 * Shows a centred confirm dialog that offers to install a shortcut opening the event's data url
 * through a scheme link. show() sends a show pingback and, if the window exists, calls
 * changeWindowBackground with 0.6 before showing it. onDismiss restores 1.0, clears mHandler and
 * notifies mDismissListener. bindData wires cancel, confirm and the outer area, and onBtnClick
 * sends the matching click pingback and dismisses. Confirm builds a nested JSON scheme URL,
 * installs the shortcut through FollowVideoUtils, then checks 800 ms later whether it exists and
 * toasts if it does.
 */
package org.velreren.card.v3.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.pop.AbsCardPopWindow;
import org.velreren.basecard.v3.pop.AbsCardWindow;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecore.uiutils.UIUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.card.page.utils.FollowVideoUtils;
import org.velreren.video.card.R;

class FollowVideoShortCutDialog extends AbsCardPopWindow implements PopupWindow.OnDismissListener {

    /**
     * Log tag for the scheme URL and JSON errors.
     */
    private static final String TAG = "FollowVideoShortCutDialog";
    /**
     * rpage and block are shared by all three pingbacks, so show and click events carry the same
     * values.
     */
    private static final String RPAGE = "qy_home_zhuiju";
    private static final String BLOCK = "shortcutpop";

    /**
     * Created on the constructing thread's looper. It is cleared on dismiss; the delayed success
     * check is posted elsewhere so that it survives dismissal.
     */
    private Handler mHandler = new Handler();
    private org.velreren.basecard.v3.widget.PopupWindow mPopupWindow;
    private Context mContext;

    /**
     * Tapping this view dismisses without sending a cancel pingback.
     */
    private View mOuterView;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;

    public FollowVideoShortCutDialog(Context context, ICardAdapter cardAdapter, AbsViewHolder cardHolder, EventData mEventData) {
        super(context, cardAdapter, cardHolder, mEventData);
        mContext = context;
        if (mContentView != null) {
            // Fixed 270dp wide; stays null when there was no content view, and every use checks
            // for that.
            mPopupWindow = new org.velreren.basecard.v3.widget.PopupWindow(UIUtils.dip2px(270), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setContentView(mContentView);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOnDismissListener(this);
        }
    }

    @Override
    protected int getLayoutIdInt() {
        // Supplies the layout as an int resource id rather than through a layout name.
        return R.layout.follow_video_short_cut_dialog;
    }

    @Override
    protected void initViews(View container) {
        mCancelBtn = (TextView) container.findViewById(R.id.follow_video_cancel_btn);
        mConfirmBtn = (TextView) container.findViewById(R.id.follow_video_confirm_btn);
        mOuterView = container.findViewById(R.id.follow_video_outer_view);
    }

    @Override
    protected boolean bindData(final ICardAdapter adapter, final AbsViewHolder holder, final EventData data) {
        // Both buttons route to onBtnClick, which tells them apart by view id; holder and data are
        // captured from this bind.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnClick(v, holder, data);
            }
        });

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnClick(v, holder, data);
            }
        });

        mOuterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });

        // Always succeeds; the event data is used only later, when confirm is clicked.
        return true;
    }

    @Override
    protected void dismissPopWindow(AbsCardWindow.DismissFromType type) {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public boolean show(View srcView) {
        // The show pingback is sent even when the window is null and show returns false.
        sendShowPingback();
        if (mPopupWindow != null) {
            // The background change applies only with an Activity context; onDismiss reverses it
            // with 1.0.
            if (mContext instanceof Activity) {
                changeWindowBackground((Activity) mContext, 0.6f);
            }
            // Centred, then lifted by 35dp; for example, 105 px at 3x density.
            mPopupWindow.showAtLocation(srcView, Gravity.CENTER, 0, UIUtils.dip2px(-35));
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldPauseVideoOnShow() {
        return false;
    }

    public void onBtnClick(View v, AbsViewHolder holder, EventData data) {
        int id = v.getId();
        // Cancel sends its pingback before dismissing; confirm installs the shortcut first, then
        // sends its pingback and dismisses.
        if (id == R.id.follow_video_cancel_btn) {
            sendClickCancelPingback();
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        } else if (id == R.id.follow_video_confirm_btn) {
            createShortCut(data);
            sendClickConfirmPingback();
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }
    }

    private void createShortCut(EventData data) {
        // Without an event and event data, neither the install nor the delayed check runs.
        if (data != null && data.getEvent() != null && data.getEvent().data != null) {
            try {
                JSONObject pluginParams = new JSONObject();
                pluginParams.put("biz_id", "100");
                pluginParams.put("plugin", "qiyibase");

                JSONObject bizParams = new JSONObject();
                bizParams.put("biz_sub_id", "102");
                // The target url is encoded into biz_params as url=<encoded>; the whole JSON is
                // then URL-encoded twice when it is placed in the scheme query.
                bizParams.put("biz_params", String.format("url=%s", URLEncoder.encode(data.getEvent().data.url)));
                bizParams.put("biz_dynamic_params", "");
                bizParams.put("biz_extend_params", "");
                bizParams.put("biz_statistics", "");
                pluginParams.put("biz_params", bizParams);

                String schemeUrl = String.format("iqiyi://mobile/register_business/qyclient?pluginParams=%s",
                        URLEncoder.encode(URLEncoder.encode(pluginParams.toString())));
                DebugLog.log(TAG, "shcemeUrl : ", schemeUrl);
                FollowVideoUtils.installShortCut(mContext, mContext.getResources().getString(R.string.follow_video_short_cut_name), R.drawable.follow_video_short_cut_icon, schemeUrl);
            } catch (JSONException e) {
                DebugLog.log(TAG, "error", e.getMessage());
            }

            // After 800 ms the shortcut is looked up by the same name used to install it, and the
            // success toast appears only if it is found.
            new Handler(mContext.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (FollowVideoUtils.isShortcutExist(mContext, mContext.getResources().getString(R.string.follow_video_short_cut_name))) {
                        ToastUtils.defaultToast(mContext, mContext.getResources().getString(R.string.follow_video_add_short_cut_succ));
                    }
                }
            }, 800);
        }
    }

    @Override
    public void onDismiss() {
        // Restores the value passed to changeWindowBackground in show().
        if (mContext instanceof Activity) {
            changeWindowBackground((Activity) mContext, 1.0f);
        }
        if (mHandler != null) {
            // Pending callbacks on this handler are dropped on dismissal.
            mHandler.removeCallbacksAndMessages(null);
        }
        // The listener is notified last, after the background is restored and the handler is
        // cleared.
        if (mDismissListener != null) {
            mDismissListener.onDismiss(this);
        }
    }

    private void sendShowPingback() {
        Bundle statistics = new Bundle();
        statistics.putString("rpage", RPAGE);
        statistics.putString("block", BLOCK);
        // The page statistics come from mEventData through CardDataUtils.getPage.
        statistics.putString("t", "21");
        CardV3PingbackHelper.sendShowPagePingBack(mContext, CardDataUtils.getPage(mEventData), statistics);
    }

    private void sendClickCancelPingback() {
        Bundle statistics = new Bundle();
        statistics.putString("rpage", RPAGE);
        statistics.putString("block", BLOCK);
        // rseat is the only field that tells cancel ("no") apart from confirm ("yes").
        statistics.putString("rseat", "no");
        CardV3PingbackHelper.sendBatchClickPingback(mContext, 0, "click_event", mEventData, statistics);
    }

    private void sendClickConfirmPingback() {
        Bundle statistics = new Bundle();
        statistics.putString("rpage", RPAGE);
        statistics.putString("block", BLOCK);
        statistics.putString("rseat", "yes");
        CardV3PingbackHelper.sendBatchClickPingback(mContext, 0, "click_event", mEventData, statistics);
    }
}
