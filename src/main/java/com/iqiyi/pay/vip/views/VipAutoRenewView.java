/*
 * Shows an auto-renew checkbox row whose look is set by a status code, plus a timed reminder
 * bubble anchored to the checkbox. The constructors only build the LinearLayout, so init must be
 * called before the other methods; it inflates the layout and binds the child views they use.
 * changeAutoRenewStatus picks one of four display modes, and mode 1 may schedule the bubble, which
 * appears after 500 ms and dismisses itself after 3 s. Taps on the row or the info icon are
 * forwarded to an IOnAutoRenewCallback, and a row tap closes the bubble first.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.SharedPreferencesUtil;
import com.iqiyi.pay.vip.models.AutoRenewTip;

import org.velreren.android.video.pay.R;

/**
 * 自动续费view
 */
public class VipAutoRenewView extends LinearLayout {

    private ImageView ar_check_img;
    private TextView ar_title;
    private LinearLayout auto_renew_textline;
    private ImageView ar_info_img;
    private View rootView;
    /**
     * Created lazily by showAutoRenewPop and reset to null on dismissal, so each showing builds a
     * fresh popup.
     */
    private PopupWindow autoRenewPop;
    /**
     * May be null; both tap handlers check it before calling.
     */
    private IOnAutoRenewCallback mOnAutoRenewCallback;

    public interface IOnAutoRenewCallback {
        void onCheck();

        void onInfoClick();
    }


    public void setmOnAutoRenewCallback(IOnAutoRenewCallback callback) {
        mOnAutoRenewCallback = callback;
    }

    public VipAutoRenewView(Context context) {
        super(context);
    }

    public VipAutoRenewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipAutoRenewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @TargetApi(21)
    public VipAutoRenewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflates into this view and binds its children. The row listener is attached only if the
     * text line exists, and the info icon listener only if the text line and the icon both exist.
     */
    public void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_autorenew, this);
        setVisibility(VISIBLE);
        auto_renew_textline = (LinearLayout) rootView.findViewById(R.id.auto_renew_textline);
        ar_check_img = (ImageView) rootView.findViewById(R.id.ar_check_img);
        ar_title = (TextView) rootView.findViewById(R.id.ar_title);
        ar_info_img = (ImageView) rootView.findViewById(R.id.ar_info_img);
        if (auto_renew_textline != null) {
            auto_renew_textline.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bubble points at the checkbox, so it is closed before the callback
                    // changes the check state.
                    dissMissAutoRenewPop();
                    if (mOnAutoRenewCallback != null) {
                        mOnAutoRenewCallback.onCheck();
                    }
                }
            });
            if (ar_info_img != null) {
                ar_info_img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnAutoRenewCallback != null) {
                            mOnAutoRenewCallback.onInfoClick();
                        }
                    }
                });
            }
        }
    }

    /**
     * A null tip or an unbound title leaves the text unchanged; a tip whose text is empty clears
     * it.
     */
    public void changeAutoRenewTitle(AutoRenewTip tip) {
        if (tip != null && ar_title != null) {
            String autorenewTip = tip.autorenewTip;
            if (!BaseCoreUtil.isEmpty(autorenewTip)) {
                ar_title.setText(autorenewTip);
            } else {
                ar_title.setText("");
            }
        }
    }

    /**
     * A non-empty status argument wins; otherwise tip.showAutoRenew is used. For example, status
     * "" with tip.showAutoRenew "3" shows an unchecked box and returns "3". With a null tip
     * nothing changes on screen and status is returned as passed. Codes other than 1 to 4 also
     * leave the view as it is.
     */
    public String changeAutoRenewStatus(AutoRenewTip tip, String status) {
        String showAutoRenew = status;
        if (BaseCoreUtil.isEmpty(showAutoRenew) && tip != null) {
            showAutoRenew = tip.showAutoRenew;
        }
        if (tip != null) {//=1,勾选;=2,不需要显示; =3,显示没有勾选，=4,隐藏框
            if ("1".equals(showAutoRenew)) {
                showAutoRenewView(tip);
            } else if ("3".equals(showAutoRenew)) {
                showNoAutoRenewView();
            } else if ("2".equals(showAutoRenew)) {
                hideAutoRenewView();
            } else if ("4".equals(showAutoRenew)) {
                showAutoRenewView4();
            }
        }
        return showAutoRenew;
    }

    /**
     * Mode 1: visible and checked, and may schedule the reminder bubble.
     */
    private void showAutoRenewView(AutoRenewTip tip) {
        setVisibility(VISIBLE);
        ar_check_img.setVisibility(VISIBLE);
        ar_check_img.setBackgroundResource(R.drawable.p_checked_3);
        // Both checks can schedule the same bubble. The second scheduled run finds it already
        // showing and does nothing.
        checkShowAutoRenewPop(tip);
        checkShowFunAutoRenewPop(tip);
    }

    private void showNoAutoRenewView() {
        setVisibility(VISIBLE);
        ar_check_img.setVisibility(VISIBLE);
        ar_check_img.setBackgroundResource(R.drawable.p_payment_unchecked);
    }

    private void hideAutoRenewView() {
        setVisibility(GONE);
    }

    /**
     * Mode 4: the row stays visible, but the checkbox image is removed from the layout.
     */
    private void showAutoRenewView4() {
        setVisibility(VISIBLE);
        ar_check_img.setVisibility(GONE);
    }

    /**
     * Schedules the bubble only when tip.autoRenewRemindBubble is set and hasShowAutoPop returns
     * false.
     */
    private void checkShowAutoRenewPop(AutoRenewTip tip) {
        boolean showPop = false;
        if (tip.autoRenewRemindBubble) {
            showPop = !SharedPreferencesUtil.hasShowAutoPop(getContext());
        }
        if (showPop) {
            delayShowAutoRenewPopWindow();
        }
    }

    /**
     * Same gate as checkShowAutoRenewPop, but it uses hasShowFunAutoPop.
     */
    private void checkShowFunAutoRenewPop(AutoRenewTip tip) {
        boolean showFun = false;
        if (tip.autoRenewRemindBubble) {
            showFun = !SharedPreferencesUtil.hasShowFunAutoPop(getContext());
        }
        if (showFun) {
            delayShowAutoRenewPopWindow();
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one, such as the UI thread.
     */
    private void delayShowAutoRenewPopWindow() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAutoRenewPop();
            }
        }, 500);
    }

    /**
     * The negative offsets move the bubble 11 dp left and 59 dp up from the checkbox's lower-left
     * corner, so it sits above the checkbox. Exceptions while building or showing are logged, not
     * rethrown.
     */
    private void showAutoRenewPop() {
        try {
            if (ar_check_img != null) {
                if (autoRenewPop == null) {
                    autoRenewPop = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                    View popView = layoutInflater.inflate(R.layout.p_vip_autorenew_buddle, null);
                    autoRenewPop.setContentView(popView);
                    autoRenewPop.setOutsideTouchable(false);
                    autoRenewPop.setFocusable(false);
                    autoRenewPop.setAnimationStyle(R.style.anim_autorenew_show_and_hide);
                }
                // A bubble that is already showing is left alone, so a second scheduled call adds
                // neither another bubble nor another dismiss timer.
                if (!autoRenewPop.isShowing()) {
                    autoRenewPop.showAsDropDown(ar_check_img, -BaseCoreUtil.dip2px(getContext(), 11), -BaseCoreUtil.dip2px(getContext(), 59));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dissMissAutoRenewPop();
                        }
                    }, 3000);
                }
            }
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    /**
     * Can be called whether or not a bubble exists. The field is cleared in finally even if
     * dismiss throws, so the next showAutoRenewPop creates a new popup.
     */
    public void dissMissAutoRenewPop() {
        if (autoRenewPop != null) {
            try {
                if (autoRenewPop.isShowing()) {
                    autoRenewPop.dismiss();
                }
            } catch (Exception e) {
                DbLog.e(e);
            } finally {
                autoRenewPop = null;
            }
        }
    }
}
