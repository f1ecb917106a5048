/*
 * Shows a cashier for a payment order in a popup window anchored to the bottom of the fragment's
 * own background layout. Query parameters from the launch URI set the reporting fields and the
 * cashier type, and a presenter built from that URI supplies cashier info back through
 * updateCashierView. That call fills in the subject, pay types and price, enables the submit
 * button and starts an optional countdown. A Timer posts elapsed seconds to a handler, which
 * redraws the remaining time and, once it reaches zero, flags the timeout and shows a timeout
 * dialog. Closing, cancelling and timing out all end in setReturnData or finishing the activity,
 * and most user actions also send a pingback.
 */
package org.velreren.android.video.pay.common.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import org.velreren.android.video.basepay.pingback.PayPingback;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.constracts.ICommonPayContract;
import org.velreren.android.video.pay.common.models.CashierInfo;
import org.velreren.android.video.pay.common.presenters.CommonPayPresenter;
import org.velreren.android.video.pay.commonpayment.request.params.CashierResultParams;
import org.velreren.android.video.pay.paytype.models.PayType;
import org.velreren.android.video.pay.paytype.view.PayTypesView;
import org.velreren.android.video.pay.tools.PayPriceTools;
import org.velreren.android.video.pay.views.PayDialog;

public class CommonPayFragment extends CommonPayBaseFragment implements View.OnClickListener, ICommonPayContract.IView {

    /**
     * Bundle key for the optional CashierInfo passed to the two-argument factory; initData reads
     * it back and gets null when it is absent.
     */
    private static final String ARG_CASHIER_INFO = "arg_cashier_info";
    private TextView submitBtn = null;
    private RelativeLayout page_linear_p0 = null;
    private RelativeLayout page_linear_p1 = null;
    private PayTypesView mPayTypesView = null;
    private TextView mTimerTextView = null;
    private Handler mCallbackHandler; // 回调信息Handler
    /**
     * Holds the "cashierType" query value, which is null when the parameter is missing; every
     * comparison uses "withholding".equals(cashierType), so null just means the ordinary cashier.
     */
    private String cashierType = ""; // 收银台类型
    private TimerTask mTimerTask;
    private Timer mTimer;

    private View mPopupView;
    private PopupWindow mPopupWindow;

    private boolean mIsFirstCreated = true;
    /**
     * Set by doPay when a sign-type pay method is chosen, and cleared by checkOrder, so the
     * order-state query runs once on the next resume after that choice.
     */
    private boolean fromPayMethodSign = false;

    private CashierInfo mCashierInfo;
    private ICommonPayContract.IPresenter mPresenter;

    /**
     * Seconds elapsed since the countdown started; the TimerTask increments it on the timer's
     * thread and posts each new value to the handler.
     */
    private int recLen;

    private TextView mSubjectText;

    private TextView mPriceText;
    private long mPayPrice;
    private Uri mUri; // 参数

    // 收银台超时状态
    private boolean mIsStateTimeOut;

    private PayDialog.Builder mCancelDialogBuilder; // dialog for cancel
    private PayDialog.Builder mTimeOutDialogBuilder; // dialog for timeout


    /**
     * Stores the URI as a string under "urldata"; initData later turns it back into a Uri through
     * getUriData.
     */
    public static CommonPayFragment newInstance(Uri data) {
        CommonPayFragment fragment = new CommonPayFragment();
        Bundle args = new Bundle();
        args.putString("urldata", data.toString());
        fragment.setArguments(args);
        return fragment;
    }

    public static CommonPayFragment newInstance(Uri data, CashierInfo info) {
        CommonPayFragment fragment = new CommonPayFragment();
        Bundle args = new Bundle();
        args.putString("urldata", data.toString());
        args.putSerializable(ARG_CASHIER_INFO, info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only a background page; the visible cashier is the popup content built in
        // initView and shown on resume.
        return inflater.inflate(R.layout.p_trans_background_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initData must run before the presenter is built, because the presenter takes mUri. The
        // view starts hidden and is shown with true once updateCashierView receives usable data.
        super.onViewCreated(view, savedInstanceState);

        // 初始化数据
        initData();
        // 初始化View
        initView();

        showCurrentView(false);

        // 初始化Presenter
        mPresenter = new CommonPayPresenter(this, mUri);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCashierInfo = (CashierInfo) bundle.getSerializable(ARG_CASHIER_INFO);
            mUri = getUriData(bundle);
            if (mUri != null) {
                // getQueryParameter returns null for any missing key, so these reporting fields
                // can be null and are passed to the pingbacks as they are.
                partner = mUri.getQueryParameter("partner");
                rpage = mUri.getQueryParameter("rpage");
                block = mUri.getQueryParameter("block");
                rseat = mUri.getQueryParameter("rseat");
                // 收银台类型：withholding:自动续费
                cashierType = mUri.getQueryParameter("cashierType");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted rather than shown directly so the popup opens after the root view has been
        // attached and can serve as its anchor.
        postShowPopupWindow();
        dismissLoading();
        // Asks the presenter again on every resume, so returning from another screen refreshes
        // prices and pay types through updateCashierView.
        mPresenter.updateCashierInfo();

        if ("withholding".equals(cashierType) && fromPayMethodSign) {
            checkOrder();
        }
    }

    private void checkOrder() {
        if (qyCommonPayManager != null) {
            // Cleared first so a later resume does not query the same order again. The order code,
            // partner and pay type all come from the manager's current order, with an empty
            // content string.
            fromPayMethodSign = false;
            CashierResultParams params = new CashierResultParams();
            params.content = "";
            params.pay_center_order_code = qyCommonPayManager.getCurOrderCode();
            params.partner = qyCommonPayManager.getCurrentCashierPayOrderData().partner;
            params.pay_type = qyCommonPayManager.getCurrentCashierPayOrderData().pay_type;

            qyCommonPayManager.onOrderStateQuary(params);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        // All cashier widgets live in the popup's layout, not in the fragment's own view. The
        // submit button stays unclickable until updateCashierView has received pay types.
        mPopupView = getActivity().getLayoutInflater().inflate(R.layout.p_common_pay_float_page, null);
        page_linear_p0 = mPopupView.findViewById(R.id.page_linear_p0);
        mPayTypesView = mPopupView.findViewById(R.id.page_linear_p2);
        submitBtn = mPopupView.findViewById(R.id.txt_submit);
        page_linear_p1 = mPopupView.findViewById(R.id.page_linear_p1);
        mSubjectText = page_linear_p1.findViewById(R.id.left_txt);
        TextView rightTxt = page_linear_p1.findViewById(R.id.right_txt);
        mPriceText = mPopupView.findViewById(R.id.price1);
        rightTxt.setVisibility(View.GONE);
        View closePopupBtn = mPopupView.findViewById(R.id.float_title_close_btn);
        if (submitBtn != null) {
            submitBtn.setOnClickListener(this);
            submitBtn.setClickable(false);
        }
        if (closePopupBtn != null) {
            closePopupBtn.setOnClickListener(this);
        }
        mPayTypesView.setOnPayTypeSelectedCallback(new PayTypesView.IOnPayTypeSelectedCallback() {
            @Override
            public void onSelected(PayType payType, int count) {
                updatePayPrice(payType);
                updateGiftMsg(payType);
                // The position reported is the callback's count plus one.
                sendChoosePaytypePingback(getPayType(payType), String.valueOf(count + 1));
            }
        });
        mPayTypesView.setOnFoldViewClickCallback(new PayTypesView.IOnFoldViewClickCallback() {
            @Override
            public void onFoldClick(boolean isShow) {
                sendFoldPingback();
            }
        });
        initPopupWindow(mPopupView);
    }

    public void updatePayPrice(PayType payType) {
        if (payType.hasOff) {
            // The selected type's discount is taken off the cashier fee; for example, a fee of
            // 3000 with offPrice 500 gives mPayPrice 2500, which updatePriceText then formats.
            mPayPrice = mCashierInfo.fee - payType.offPrice;
        } else {
            mPayPrice = mCashierInfo.fee;
        }
        updatePriceText();
    }

    public void updateGiftMsg(PayType payType) {
        View devmsg = mPopupView.findViewById(R.id.devmsg);
        TextView price2 = mPopupView.findViewById(R.id.price2);
        if (payType == null) {
            return;
        }
        // A positive discount takes priority: in that case the gift message is never shown, even
        // if the type also has a gift.
        if (payType.hasOff && payType.offPrice > 0) {
            devmsg.setVisibility(View.VISIBLE);
            price2.setVisibility(View.VISIBLE);
            String priceForShow = PayPriceTools.priceFormatDouble(payType.offPrice);
            price2.setText(getString(R.string.p_vip_paysubmit_privilege) + priceForShow + getString(R.string.p_rmb_yuan));
        } else {
            devmsg.setVisibility(View.GONE);
            price2.setVisibility(View.GONE);
            // Both views are hidden first, then shown again only when a non-empty gift message
            // exists.
            if (payType.hasGift && !TextUtils.isEmpty(payType.giftMsg)) {
                devmsg.setVisibility(View.VISIBLE);
                price2.setVisibility(View.VISIBLE);
                price2.setText(payType.giftMsg);
            } else {
                devmsg.setVisibility(View.GONE);
                price2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateCashierView(CashierInfo cashierInfo) {
        // The info is stored before the UI check, so the back-key and timer logic see the new data
        // even when the views are not updated.
        mCashierInfo = cashierInfo;
        if (!isUISafe()) {
            return;
        }
        if (mCashierInfo == null || mCashierInfo.payTypes == null || mCashierInfo.payTypes.isEmpty()) {
            // Without pay types the cashier cannot work, so it shows an error toast and finishes
            // the activity instead of showing an empty popup.
            PayToast.showCustomToast(getActivity(), getString(R.string.p_getdata_error));
            getActivity().finish();
            return;
        }
        showCurrentView(true);
        mSubjectText.setText(cashierInfo.subject);
        // The list must be updated before the price and gift lines, because both read whichever
        // type the list now reports as selected.
        mPayTypesView.update(cashierInfo.payTypes);
        updatePayPrice(mPayTypesView.getSelectedPayType());
        updateGiftMsg(mPayTypesView.getSelectedPayType());
        timeStart();
        submitBtn.setClickable(true);
        sendShowPingback(getPayType(null));
    }

    @Override
    public void close() {
        hidePopupWindow();
        if (null != mActivity) {
            mActivity.finish();
        }
    }

    private String getPayType(PayType payType) {
        if (null == payType) {
            payType = mPayTypesView.getSelectedPayType();
        }
        // A null argument falls back to the currently selected type, and "" is returned when none
        // is selected. CARDPAY is split by card id: an empty cardId reports "new_cardpay",
        // otherwise "binded_cardpay". Every other type reports its own payType string.
        return (null == payType) ? "" : ("CARDPAY".equals(payType.payType)) ? (TextUtils.isEmpty(payType.cardId) ? "new_cardpay" : "binded_cardpay") : payType.payType;
    }

    private void updatePriceText() {
        String priceStr = PayPriceTools.priceFormatDouble(mPayPrice) + getString(R.string.p_qd_unit_yuan);
        char[] chars = priceStr.toCharArray();
        Spannable span = new SpannableString(priceStr);
        // Both spans cover only the last character of the string, which comes from the unit
        // resource appended after the formatted price, so that character alone gets the smaller
        // size and the fixed color.
        span.setSpan(new AbsoluteSizeSpan(BaseCoreUtil.dip2px(12)), chars.length - 1, chars.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_color_333333)), chars.length - 1, chars.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPriceText.setText(span);
    }

    private void initPopupWindow(View contentView) {
        int finalHeight;
        int rootHeight = getRootLayoutHeight();
        if (rootHeight <= 0) {
            // Falls back to the height reported by BaseCoreUtil for the activity when the root
            // layout height is not yet known (zero or negative).
            rootHeight = BaseCoreUtil.getHeight(getActivity());
        }
        // The popup takes nineteen thirtieths of the height with integer division; for example,
        // 1920 gives 1920 * 19 / 30 = 1216 pixels.
        finalHeight = rootHeight * 19 / 30;
        // The popup is not focusable and ignores outside touches, so key events such as back stay
        // with the activity and reach onSupportKeyBack.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, finalHeight, false);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        BitmapDrawable dw = new BitmapDrawable(getResources(), (Bitmap) null);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setAnimationStyle(R.style.anim_popup_window_in_and_out);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void postShowPopupWindow() {
        final View rootView = getView();
        if (rootView != null && isUISafe()) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // Any exception from showing the popup is printed and swallowed, so a failed
                    // show does not stop the resume.
                    try {
                        showPopupWindow();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }


    private void showPopupWindow() {
        if (mPopupWindow != null && isUISafe()) {
            mPopupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        }
    }

    private void hidePopupWindow() {
        // Dismisses only a popup that is showing, so close and the dialog buttons can each call
        // this without checking first.
        if (mPopupWindow != null && mPopupWindow.isShowing() && isUISafe()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_submit) {
            doPay();
            sendClickPayPingback(getPayType(null));
        } else if (view.getId() == R.id.float_title_close_btn) {
            doPayBackKey();
        }
    }

    public void doPayBackKey() {

        // With no cashier info or no pay types there is nothing to confirm, so it returns the
        // cancel result code at once.
        if (mCashierInfo == null || mCashierInfo.payTypes == null || mCashierInfo.payTypes.size() <= 0) {
            setReturnData(null, 630003);
            return;
        }
        if (!mIsStateTimeOut) {
            showCancelPayDialog();
        } else {
            submitBtn.setClickable(false);
            showTimeoutDialog();
        }
    }

    // 收银台二次弹窗
    public void showCancelPayDialog() {
        // Any dialog from the previous builder is dismissed first, so repeated back presses
        // replace the dialog rather than stack copies.
        releaseDialogBuilder(mCancelDialogBuilder);
        mCancelDialogBuilder = new PayDialog.Builder(getActivity());

        mCancelDialogBuilder.setMessage(getString(R.string.p_pc_dialog_content_cancel));
        String Exit_tip = getExitTip();
        // The sub-message is added only when the server provided an exit tip; getExitTip returns
        // an empty string otherwise.
        if (!TextUtils.isEmpty(Exit_tip)) {
            mCancelDialogBuilder.setMessageSub(Exit_tip);
        }
        mCancelDialogBuilder.setPositiveButton(getString(R.string.p_pc_dialog_cancel_btn_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        hidePopupWindow();
                        setReturnData(null, 630003);
                    }
                });
        // The negative button only closes the dialog and leaves the cashier open.
        mCancelDialogBuilder.setNegativeButton(getString(R.string.p_pc_dialog_cancel_btn_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        mCancelDialogBuilder.create().show();
    }

    public void showTimeoutDialog() {
        releaseDialogBuilder(mTimeOutDialogBuilder);
        mTimeOutDialogBuilder = new PayDialog.Builder(getActivity());

        mTimeOutDialogBuilder.setMessage(getString(R.string.p_pc_dialog_timeout_content));
        // 确定按钮
        mTimeOutDialogBuilder.setPositiveButton(getString(R.string.p_pc_dialog_btn_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        hidePopupWindow();
                        // Uses 640004, a different result code from the 630003 used on the cancel
                        // path.
                        setReturnData(null, 640004);
                    }
                });
        PayDialog payDialog = mTimeOutDialogBuilder.create();
        payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // Back on the timeout dialog does the same as its OK button and consumes the key; any
        // other key is left to the default handling.
        payDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    hidePopupWindow();
                    setReturnData(null, 640004);
                    return true;
                } else {
                    return false;
                }
            }
        });
        payDialog.show();
    }

    /**
     * 释放&修改dialog
     */
    public void releaseDialogBuilder(PayDialog.Builder b) {
        // A null builder, or one that never created a dialog, is ignored.
        if (b != null) {
            if (b.getPayDialog() != null) {
                b.getPayDialog().dismiss();
            }
        }
    }


    // 退出时提示语，没返回用默认
    public String getExitTip() {
        String Exit_tip = "";
        if (mCashierInfo != null && !TextUtils.isEmpty(mCashierInfo.exit_tip)) {
            Exit_tip = mCashierInfo.exit_tip;
        }
        return Exit_tip;
    }

    private void setTimerViewGone() {
        updateTimerInfo("");
    }

    public void timeStart() {
        // If no_expire_time is "1" the timer row is hidden. A non-positive expire_time goes
        // straight to updateTimerView(0), which takes the timeout branch without starting a timer.
        if (hasExpireTime()) {
            if (mCashierInfo.expire_time > 0) {
                startTimer(1000, 1000, 0);
            } else {
                updateTimerView(0);// 订单时间已过期
            }
        } else {// 不需要倒计时
            setTimerViewGone();
        }
    }

    private void startTimer(final int delay, final int period, int secondsPassed) {
        // Elapsed time restarts from secondsPassed. The first value is posted right away on the
        // calling thread so the label appears before the first tick, and any earlier task and
        // timer are cancelled so only one countdown runs.
        recLen = secondsPassed;
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        sendTimerMsg(recLen);
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                recLen++;
                sendTimerMsg(recLen);
            }
        };
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, delay, period);
    }

    /**
     * 发送计时消息
     *
     * @param secondsPassed sec passed
     */
    private void sendTimerMsg(int secondsPassed) {
        // what 20 marks a tick; the seconds travel as a boxed Integer that the handler converts to
        // a string and parses back.
        Message m = new Message();
        m.what = 20;
        m.obj = secondsPassed;
        getHandler().sendMessage(m);
    }

    private void doPay() {
        PayType payType = mPayTypesView.getSelectedPayType();
        if (payType == null) {
            PayToast.showPayToast(mActivity, mActivity.getString(R.string.p_select_paymethod));
            return;
        }
        // 签约支付返回后在onResume中查询订单状态
        if ("ALIPAYDUTV3".equals(payType.payType)) {
            // For this pay type, onResume later calls checkOrder to query the order state, but
            // only when the cashier type is "withholding".
            fromPayMethodSign = true;
        }
        doPayTask(payType.payType, "", payType.cardId);
    }

    @Override
    public void setPresenter(ICommonPayContract.IPresenter presenter) {
        // nothing
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    protected Handler getHandler() {
        // Created lazily so the timer and the presenter share a single handler for this fragment.
        if (mCallbackHandler == null) {
            mCallbackHandler = new MyHandler(this);
        }
        return mCallbackHandler;
    }

    public void updateTimerView(int secondsPassed) {
        if (mCashierInfo != null && hasExpireTime()) {
            // Remaining time is expire_time minus elapsed seconds. For example, with expire_time 5
            // the label counts down from 5 and at secondsPassed 5 the remainder is 0, which takes
            // the timeout branch.
            if (mCashierInfo.expire_time - secondsPassed > 0) {
                String strAdd = toTimeStyle(mCashierInfo.expire_time - secondsPassed);
                if (!TextUtils.isEmpty(strAdd)) {
                    strAdd = mActivity.getString(R.string.p_pc_time_show, strAdd);
                } else {
                    strAdd = "";
                }
                updateTimerInfo(strAdd);
            } else {
                updateTimerInfo(mActivity.getString(R.string.p_pc_ordertimeout));
                submitBtn.setText(mActivity.getString(R.string.p_pc_ordertimeout));
                submitBtn.setClickable(false);
                // The timer is stopped before the timeout message is sent, so only one message 21
                // is queued.
                stopTimer();
                // 通知超时，弹出超时提示框
                getHandler().sendEmptyMessage(21);
            }
        }
    }

    private boolean hasExpireTime() {
        // Without cashier info this returns false, so neither timeStart nor updateTimerView shows
        // a countdown.
        return mCashierInfo != null && !"1".equals(mCashierInfo.no_expire_time);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer here ends the ticks; the dialogs are dismissed so none stays open
        // after the fragment is destroyed.
        stopTimer();
        releaseDialogBuilder(mCancelDialogBuilder);
        releaseDialogBuilder(mTimeOutDialogBuilder);
    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        // Both references are set to null after cancelling, so later calls and startTimer see no
        // old timer.
        try {
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String toTimeStyle(long timeNum) {
        String timeText = "";
        // Hours appear only when non-zero, minutes are zero-padded and written as "00" when hours
        // exist, and seconds always appear padded to two digits. For example, 3725 gives hours 1,
        // minutes 62 - 60 = 2 and seconds 3725 - 120 - 3600 = 5, so it reads "1", "02", "05" with
        // the unit strings. 45 gives only "45" with the seconds unit. Zero or less gives "".
        if (timeNum > 0) {
            StringBuffer sb = new StringBuffer();
            Integer hours = (int) (timeNum / 3600);
            Integer minutes = (int) (timeNum / 60 - hours * 60);
            Integer seconds = (int) (timeNum - minutes * 60 - hours * 60 * 60);
            if (hours > 0) {
                sb.append(String.valueOf(hours));
                sb.append(mActivity.getString(R.string.p_hour));//时
            }
            if (minutes > 0) {
                sb.append(String.valueOf((minutes < 10) ? "0" + minutes : minutes));
                sb.append(mActivity.getString(R.string.p_min));//分
            } else if (hours > 0) {
                sb.append(String.valueOf("00"));
                sb.append(mActivity.getString(R.string.p_min));//分
            }
            if (seconds > 0) {
                sb.append(String.valueOf((seconds < 10) ? "0" + seconds : seconds));
                sb.append(mActivity.getString(R.string.p_sec));//秒
            } else {
                sb.append(String.valueOf("00"));
                sb.append(mActivity.getString(R.string.p_sec));//秒
            }
            timeText = sb.toString();
        }
        return timeText;
    }

    public void updateTimerInfo(String timerStr) {
        // The timer label is looked up once in the popup and then cached. An empty string hides
        // the whole row that holds it.
        if (mTimerTextView == null) {
            page_linear_p0 = (RelativeLayout) mPopupView.findViewById(R.id.page_linear_p0);
            mTimerTextView = page_linear_p0.findViewById(R.id.txt_p1);
        }
        if (!TextUtils.isEmpty(timerStr)) {
            mTimerTextView.setText(timerStr);
            page_linear_p0.setVisibility(View.VISIBLE);
        } else {
            page_linear_p0.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean isSupportKeyBack() {
        // Routes the back key to doPayBackKey instead of closing at once.
        return true;
    }

    @Override
    public void onSupportKeyBack() {
        doPayBackKey();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sent on every stop, including when the app only goes to the background, and not only
        // when the cashier closes.
        sendCashierClosePingback();
    }

    private void sendShowPingback(String paytype) {
        PayPingback pb = PayPingbackHelper.add("t", "22")
                .add("rpage", getRpage()).add("bzid", partner).add("pay_type", paytype).add("rtime",
                        Long.toString(rtime)).add("s2", rpage).add("s3", block).add("s4", rseat);
        pb.send();
    }

    private void sendClickPayPingback(String paytype) {
        PayPingback pb = PayPingbackHelper.add("t", "20").add("rpage", getRpage())
                .add("block", "go_pay").add("rseat", getRseat()).add("bzid", partner).add("pay_type", paytype).add("s2", rpage)
                .add("s3", block).add("s4", rseat);
        pb.send();
    }

    private void sendChoosePaytypePingback(String paytype, String location) {
        PayPingback pb = PayPingbackHelper.add("t", "20").add("rpage", getRpage())
                .add("block", "pay_type").add("rseat", paytype).add("mcnt", location);
        pb.send();
    }

    private void sendFoldPingback() {
        PayPingback pb = PayPingbackHelper.add("t", "20").add("rpage", getRpage())
                .add("block", "pay_type").add("rseat", "more_type");
        pb.send();
    }

    private void sendCashierClosePingback() {
        PayPingback pb = PayPingbackHelper.add("t", "22").add("rpage", "common_cashier_out ")
                .add("rtime", Long.toString(rtime));
        pb.send();
    }

    private String getRpage() {
        // Withholding cashiers report under different page and seat names from ordinary ones.
        return "withholding".equals(cashierType) ? "common_cashier_dut" : "common_cashier";
    }

    private String getRseat() {
        return "withholding".equals(cashierType) ? "go_pay_dut" : "go_pay";
    }

    // 回调信息Handler
    private static class MyHandler extends PayHandler<CommonPayFragment> {

        MyHandler(CommonPayFragment fragment) {
            super(fragment);
        }

        @Override
        protected boolean handleMessageForFragment(Message msg, CommonPayFragment fragment) {
            try {
                // Messages that arrive after the activity has finished or is finishing are
                // consumed and ignored.
                if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return true;
                }
                // Each message hides the loading indicator, so a timer tick also clears any
                // loading shown before it.
                fragment.dismissLoading();
                switch (msg.what) {
                    case 20:
                        String minObj = String.valueOf(msg.obj);
                        // Ticks are applied only while the fragment is added and the presenter
                        // exists.
                        if (!TextUtils.isEmpty(minObj) && fragment.isAdded() && fragment.mPresenter != null) {
                            int min = Integer.parseInt(minObj);
                            fragment.updateTimerView(min);
                        }
                        break;
                    case 21:
                        // The timeout flag changes what the back key does from here on, and the
                        // submit button is disabled again in case it was re-enabled.
                        fragment.mIsStateTimeOut = true;
                        fragment.submitBtn.setClickable(false);

                        fragment.showTimeoutDialog();
                        break;
                    default:
                        return false;
                }
            } catch (Exception e) {
                // Exceptions are printed and the message still counts as handled.
                e.printStackTrace();
            }
            return true;
        }

    }

}
