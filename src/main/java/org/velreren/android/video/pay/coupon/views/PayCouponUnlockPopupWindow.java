/*
 * Shows a full-screen popup that takes the user through unlocking one coupon code. It opens in an
 * initial state with an unlock button; a click sends the unlock request, switches to a processing
 * view and reports onStart. The response moves updateState to success, timeout or error, and each
 * state decides which message, icon, button, close cross and spinner are visible. Outcomes go to
 * an ICouponUnlockStateCallback held only through a weak reference. A success that arrives while
 * the popup is visible is held back by a flag and reported when the popup is dismissed.
 */
package org.velreren.android.video.pay.coupon.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.coupon.request.CouponRequestBuilder;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class PayCouponUnlockPopupWindow extends PopupWindow implements View.OnKeyListener {

  /**
   * View states accepted by updateState; any other value makes it return without touching the
   * views.
   */
  private static final int STATE_INIT = 0;
  private static final int STATE_NOT_SUPPORT = 1;
  private static final int STATE_PROCESSING = 2;
  private static final int STATE_SUCCESS = 3;
  private static final int STATE_NETWORK_TIMEOUT = 4;
  private static final int STATE_NETWORK_ERROR = 5;

  private static final int TEXT_SIZE_NORMAL_DP = 15;
  private static final int TEXT_SIZE_SUCCESS_DP = 18;
  /**
   * Milliseconds given to the unlock request for all three of its timeout arguments.
   */
  private static final int TIMEOUT = 10000;

  private static final String TAG = PayCouponUnlockPopupWindow.class.getSimpleName();

  /**
   * Weak, so the popup does not keep the callback's owner alive; once the callback is collected,
   * every event is silently dropped.
   */
  private WeakReference<ICouponUnlockStateCallback> mCallback;
  /**
   * Cleared on every dismiss, so the popup cannot unlock an old code after it is reopened.
   */
  private String mCouponCode;
  private Context mContext;
  /**
   * Set when a success response arrives while the popup is visible; dismiss then delivers
   * onSuccess once and clears the flag.
   */
  private boolean mNeedPostponeSuccessCallback = false;
  
  private ProgressBar mProgressBar;
  private ImageView mIcon;
  private TextView mMessage;
  private View mSeparator;
  private ImageView mBtnClose;
  private TextView mButton;

  public PayCouponUnlockPopupWindow(Context context) {
    this(context, null);
  }

  /**
   * The callback may be null, in which case every callOn helper does nothing.
   */
  public PayCouponUnlockPopupWindow(Context context, ICouponUnlockStateCallback callback) {
    super();

    mContext = context;
    mCallback = new WeakReference<>(callback);

    View mContentView = LayoutInflater.from(mContext).inflate(R.layout.p_coupon_unlock_popup_layout, null);
    setContentView(mContentView);
    setWidth(WindowManager.LayoutParams.MATCH_PARENT);
    setHeight(WindowManager.LayoutParams.MATCH_PARENT);
    setOutsideTouchable(true);
    setBackgroundDrawable(new BitmapDrawable());
    setFocusable(true);

    mProgressBar = (ProgressBar) mContentView.findViewById(R.id.p_coupon_unlock_progress_bar);   //进度
    mIcon = (ImageView) mContentView.findViewById(R.id.p_coupon_unlock_icon);                     //图标
    mMessage = (TextView) mContentView.findViewById(R.id.p_coupon_unlock_prompt);                 //文字内容
    mSeparator = mContentView.findViewById(R.id.p_coupon_unlock_separator);                       //分隔线
    mButton = (TextView) mContentView.findViewById(R.id.p_coupon_unlock_button);                    //弹窗按钮
    //右上角关闭按钮，仅在初始状态和解锁中状态显示
    mBtnClose = (ImageView) mContentView.findViewById(R.id.p_coupon_unlock_close);                //关闭按钮（叉叉）
    mBtnClose.setOnClickListener(mCloseOnClickListener);

    // Because the window is focusable, the BACK key reaches this listener, which closes the popup.
    mContentView.setOnKeyListener(this);
  }

  /**
   * BACK is consumed on both down and up, but the popup closes only on up, so one press dismisses
   * once; every other key falls through to default handling.
   */
  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        if (event.getAction() == KeyEvent.ACTION_UP) {
          dismiss();
          return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
          return true;
        }
    }
    return false;
  }

  public void setCouponCode(String couponCode) {
    DebugLog.i(TAG, "Set couponCode: ", couponCode);
    mCouponCode = couponCode;
  }

  public void setCouponUnlockStateCallback(ICouponUnlockStateCallback callback) {
    mCallback = new WeakReference<>(callback);
  }

  /**
   * The code is updated even when the popup is already showing, but only a first show resets the
   * postponed flag and enters the initial state. updateState must come after showAtLocation
   * because it ignores calls while the popup is not showing.
   */
  public void show(View parent, String couponCode) {
    setCouponCode(couponCode);

    if (!isShowing()) {
      mNeedPostponeSuccessCallback = false;
      showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
      updateState(STATE_INIT);
    }
  }

  /**
   * The close cross, OK buttons and BACK all come through here. A postponed success is delivered
   * before mCouponCode is cleared, so onSuccess still receives the unlocked code.
   */
  @Override
  public void dismiss() {
    DebugLog.i(TAG, "Dismissing PopupWindow");
    if (mNeedPostponeSuccessCallback) {
      mNeedPostponeSuccessCallback = false;
      callOnSuccess(mCouponCode);
    }
    mCouponCode = "";
    super.dismiss();
  }

  /**
   * An empty code closes the popup instead of sending a request.
   */
  private void doUnlock() {
    if (TextUtils.isEmpty(mCouponCode)) {
      DebugLog.i(TAG, "CouponCode is not set");
      dismiss();
    } else {
      // Copied to a final local so the callbacks report the code that was sent, even if dismiss
      // clears mCouponCode or a new code is set before the response arrives.
      final String couponCode = mCouponCode;

      CouponRequestBuilder.buildUnlockCouponReq(mContext, mCouponCode,
        UserInfoTools.getUserAuthCookie(), TIMEOUT).sendRequest(new IHttpCallback<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            String code;
            String msg;
            // A null body becomes an empty code and msg, which handleResponse treats as a failure.
            if (response == null) {
              code = msg = "";
              DebugLog.i(TAG, "Coupon unlock response: null");
            } else {
              code = response.optString("code");
              msg = response.optString("msg");
              DebugLog.i(TAG, "Coupon unlock response: ", response.toString());
            }
            handleResponse(couponCode, code, msg, null);
          }

          @Override
          public void onErrorResponse(HttpException e) {
            // The exception may be null; handleResponse then reports a general error, not a
            // timeout.
            if (e != null) {
              DebugLog.i(TAG, "Coupon unlock Failed http status: ", e.getMessage());
            }
            handleResponse(couponCode, "", "", e);
          }
        });

    }
  }

  /**
   * "A00000" and "Q00204" count as success. Every other code, including the listed Q00301 and
   * Q00302 and the empty code used for HTTP errors, is a failure. If the popup is already closed,
   * success goes straight to the callback; if it is open, the view shows success and the callback
   * waits for dismiss. Failures are shown and reported only while the popup is visible, so a
   * failure after the popup closes reaches no one.
   */
  private void handleResponse(String couponCode, String code, String msg, HttpException e) {
    switch (code) {
      case "A00000":
      case "Q00204":
        if (!isShowing()) {
          callOnSuccess(couponCode);
        } else {
          mNeedPostponeSuccessCallback = true;
          updateState(STATE_SUCCESS);
        }
        break;
      case "Q00301":
      case "Q00302":
      default:
        if (isShowing()) {
          // The match ignores case, so a message such as "Socket Timeout" counts as a timeout; a
          // null exception or any other message counts as a network error.
          if (e != null && e.getMessage() != null
              && e.getMessage().toLowerCase().contains("socket timeout")) {
            updateState(STATE_NETWORK_TIMEOUT);
            callOnTimeout(couponCode);
          } else {
            updateState(STATE_NETWORK_ERROR);
            callOnFailed(couponCode, e);
          }
        }
        break;
    }
  }

  /**
   * Each callOn helper reads the weak reference at call time and skips the event when the callback
   * is null or already collected.
   */
  private void callOnSuccess(String couponCode) {
    ICouponUnlockStateCallback callback = mCallback.get();
    if (callback != null) {
      callback.onSuccess(couponCode);
    }
  }

  private void callOnTimeout(String couponCode) {
    ICouponUnlockStateCallback callback = mCallback.get();
    if (callback != null) {
      callback.onTimeOut(couponCode);
    }
  }

  private void callOnFailed(String couponCode, HttpException e) {
    ICouponUnlockStateCallback callback = mCallback.get();
    if (callback != null) {
      callback.onFailed(couponCode, e);
    }
  }

  private void callOnStart(String couponCode) {
    ICouponUnlockStateCallback callback = mCallback.get();
    if (callback != null) {
      callback.onStart(couponCode);
    }
  }

  /**
   * The early return keeps a late response from changing views after the popup closes. A resource
   * id of -1 means that element stays hidden, because updateView shows an element only for a
   * positive id.
   */
  private void updateState(int state) {
    if (!isShowing()) {
      DebugLog.i(TAG, "PopupWindows has been dismissed.");
      return;
    }

    int messageRes = -1;                      //弹窗显示的文字
    boolean showProgress = false;             //是否显示loading的转圈进度条
    int buttonRes = -1;                       //底部的按钮显示的文字
    int iconRes = -1;                         //中间显示的图标
    boolean showCloseButton = false;          //右上角是否显示叉叉，默认false，在初始状态和解锁中状态为true
    int messageSize = TEXT_SIZE_NORMAL_DP;    //上方提示的字体的大小15dp，除了解锁成功是18dp

    switch (state) {
      case STATE_INIT:    //初始状态
        showCloseButton = true;
        messageRes = R.string.p_coupon_unlock_prompt;
        buttonRes = R.string.p_coupon_unlock_button;           //解锁按钮
        break;
      case STATE_NOT_SUPPORT:
        messageRes = R.string.p_coupon_unlock_not_support_prompt;
        buttonRes = R.string.p_coupon_unlock_ok;
        break;
      case STATE_SUCCESS:     //网络请求返回结果成功
        messageRes = R.string.p_coupon_unlock_success;
        iconRes = R.drawable.loading_style_3;
        messageSize = TEXT_SIZE_SUCCESS_DP;
        buttonRes = R.string.p_coupon_unlock_ok;
        break;
      case STATE_PROCESSING:    //点击解锁loadingstate
        messageRes = R.string.p_coupon_unlock_processing;
        showCloseButton = true;
        showProgress = true;
        break;
      case STATE_NETWORK_TIMEOUT: //网络请求超时state
        iconRes = R.drawable.p_coupon_unlock_network_error_icon;
        messageRes = R.string.p_coupon_unlock_network_timeout_prompt;
        buttonRes = R.string.p_coupon_unlock_ok;
        break;
      case STATE_NETWORK_ERROR:
        iconRes = R.drawable.p_coupon_unlock_network_error_icon;
        messageRes = R.string.p_coupon_unlock_network_error_prompt;
        buttonRes = R.string.p_coupon_unlock_ok;
        break;
      default:
        return;
    }

    // Only the initial state's button starts the unlock; in every other state with a button, it
    // closes the popup. The processing state has no button, so its listener is cleared and a tap
    // does nothing.
    if (buttonRes > 0) {
      mButton.setOnClickListener(
        (state == STATE_INIT) ? mUnlockOnClickListener : mCloseOnClickListener);
    } else {
      mButton.setOnClickListener(null);
    }

    updateView(messageRes, messageSize, buttonRes, iconRes, showProgress, showCloseButton);
  }

  /**
   * The separator is tied to the button, so both appear or vanish together; the message size
   * applies only when a message is shown.
   */
  private void updateView(int messageRes, int messageSize, int buttonRes, int iconRes, 
                          boolean showProgress, boolean showCloseButton) {
    //POPUPWINDOW 提示文字的样式
    if (messageRes > 0) {
      mMessage.setVisibility(View.VISIBLE);
      mMessage.setText(messageRes);
      mMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageSize);
    } else {
      mMessage.setVisibility(View.GONE);
    }

    //POPUPWINDOW 按钮样式
    if (buttonRes > 0) {
      mSeparator.setVisibility(View.VISIBLE);
      mButton.setVisibility(View.VISIBLE);
      mButton.setText(buttonRes);
    } else {
      mSeparator.setVisibility(View.GONE);
      mButton.setVisibility(View.GONE);
    }

    //POPUPWINDOW 图标样式
    if (iconRes > 0) {
      mIcon.setVisibility(View.VISIBLE);
      mIcon.setImageResource(iconRes);
    } else {
      mIcon.setVisibility(View.GONE);
    }

    //POPUPWINDOW 右上角关闭按钮
    mBtnClose.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);

    //POPUPWINDOW  radio loading
    mProgressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
  }
  //事件区域
  //解锁按钮和关闭按钮
  private View.OnClickListener mUnlockOnClickListener = new View.OnClickListener() {
    // If doUnlock closed the popup because the code was empty, the updateState call below does
    // nothing, since the popup is no longer showing.
    @Override
    public void onClick(View v) {
      doUnlock();
      updateState(STATE_PROCESSING);
      callOnStart(mCouponCode);
    }
  };

  /**
   * Shared by the close cross and by the OK buttons of the result states, so all of them go
   * through the overridden dismiss.
   */
  private View.OnClickListener mCloseOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      dismiss();
    }
  };


  /**
   * No-op implementation, so callers can override only the events they need.
   */
  public static class SimpleCallback implements ICouponUnlockStateCallback {
    @Override public void onStart(String couponCode) {}
    @Override public void onSuccess(String couponCode) {}
    @Override public void onTimeOut(String couponCode) {}
    @Override public void onFailed(String couponCode, HttpException e) {}
  }

  /**
   * onStart fires on the unlock click; onSuccess fires at once if the popup is closed, otherwise
   * at dismiss. onTimeOut and onFailed fire only while the popup is visible, and onFailed may
   * receive a null exception.
   */
  public interface ICouponUnlockStateCallback {
    void onStart(String couponCode);
    void onSuccess(String couponCode);
    void onTimeOut(String couponCode);
    void onFailed(String couponCode,HttpException e);
  }

}
