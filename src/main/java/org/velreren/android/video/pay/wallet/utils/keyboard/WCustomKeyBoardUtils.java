/*
 * Shows the number pad from WCustomKeyBoard in a PopupWindow at the bottom of the screen, in place
 * of the system keyboard for an EditText, and redraws a six-slot masked PIN display. Only one
 * popup and one pad exist at a time, held in static fields shared by every caller.
 * setKeyBoradListener hooks focus and clicks on the EditText, and each opens the pad after hiding
 * the system keyboard. While the pad is up the EditText is disabled; dismissal re-enables it and
 * notifies the callback. processUserInput takes the pad's event codes, edits a caller-owned
 * buffer, closes the pad on type 0 and repaints the slots.
 */
package org.velreren.android.video.pay.wallet.utils.keyboard;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.pay.R;

/**
* Description: 密码键盘相关处理，注意外部键盘与系统键盘二选一
*/

public class WCustomKeyBoardUtils {
    private static PopupWindow popupWindow;
    private static WCustomKeyBoard wCustomKeyBoard;
    /**
     * Parallel to pwdLineIds: index i is the i-th slot's text view and its underline, so both
     * arrays need the same length.
     */
    private static int[] pwdIds = new int[]{R.id.qy_pwd_t1,R.id.qy_pwd_t2,
            R.id.qy_pwd_t3, R.id.qy_pwd_t4, R.id.qy_pwd_t5, R.id.qy_pwd_t6};

    private static int[] pwdLineIds = new int[]{R.id.qy_w_bottom_dividing_line1, R.id.qy_w_bottom_dividing_line2,
            R.id.qy_w_bottom_dividing_line3, R.id.qy_w_bottom_dividing_line4, R.id.qy_w_bottom_dividing_line5,
            R.id.qy_w_bottom_dividing_line6};

    /**
     * 设置editText的监听
     * @param editText editText
     * @param keyBack  是否使返回键有效
     * @param onKeyClickCallBack 设置回调时使用
     */
    public static void setKeyBoradListener(final Context context, final EditText editText, final boolean keyBack, final int maxLength, final WOnKeyClickCallBack onKeyClickCallBack) {
        // Same as the six-argument form, without the notice toast.
        setKeyBoradListener(context, editText, keyBack, maxLength, onKeyClickCallBack, false);
    }

    public static void setKeyBoradListener(final Context context, final EditText editText, final boolean keyBack, final int maxLength, final WOnKeyClickCallBack onKeyClickCallBack, boolean showNotice) {
        if(showNotice) {
            String prompt = context.getString(R.string.p_w_security_pay_notice);
            PayToast.showPayToast(context, prompt);
        }
        // With a null EditText, only the toast is shown.
        if(editText!=null){
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Only gaining focus opens the pad; losing focus does nothing here.
                    if(hasFocus) {
                        hideSoftInput((EditText) v);
                        showWalletKeyBoard(context,keyBack, maxLength, editText,onKeyClickCallBack);
                    }
                }
            });
            // A tap on a field that already has focus brings no focus change, so clicks open the
            // pad too. When both fire, the second call finds the popup showing and does nothing.
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput((EditText) v);
                    showWalletKeyBoard(context,keyBack, maxLength, editText,onKeyClickCallBack);
                }
            });
            // Opens the pad at once if the field already has focus; otherwise it closes any pad
            // still open.
            if(editText.hasFocus()){
                showWalletKeyBoard(context,keyBack, maxLength, editText,onKeyClickCallBack);
            }else{
                dismissKeyBoard();
            }
        }
    }

    /**
     * 隐藏键盘
     */
    public static boolean dismissKeyBoard() {
        return dismissKeyBoradPop();
    }

    public static void processUserInput(LinearLayout rootview, StringBuilder inStr, int type, Object content){
        if (inStr != null) {
            // Type 0 closes the pad but still repaints the slots below. A negative type removes
            // the last character, and a positive type appends while fewer than six are held.
            if (type == 0) {
                dismissKeyBoradPop();
            } else if (type < 0) {
                if (inStr.length() > 0)
                    inStr.delete(inStr.length() - 1, inStr.length());
            } else if (type > 0) {
                // The cap of six matches the number of slots in pwdIds.
                if (inStr.length() < 6) {
                    inStr.append(content);
                }
            }
            upDatePwdInputs(rootview, inStr);
        }
    }

    public static void upDatePwdInputs(LinearLayout rootview, StringBuilder inStr) {
        for(int i = 0; i < pwdIds.length; i++) {
            TextView textView = (TextView) rootview.findViewById(pwdIds[i]);
            View line = rootview.findViewById(pwdLineIds[i]);
            // Slot i is filled when i is below the buffer length. For example, length 3 shows dots
            // with selected underlines in slots 0 to 2 and clears slots 3 to 5.
            if (i < inStr.length()) {
                line.setSelected(true);
                textView.setText("●");
            } else {
                textView.setText("");
                line.setSelected(false);
            }
        }
    }

    /**
     * Drops the popup and pad references and detaches the pad's callback, so late key events reach nobody.
     */
    private static void releaseResource() {
        popupWindow = null;
        if(wCustomKeyBoard != null) {
            wCustomKeyBoard.releaseCallback();
            wCustomKeyBoard = null;
        }
    }

    /**
     * 隐藏popupwindow
     */
    private static boolean dismissKeyBoradPop() {
        boolean hasDismiss = false;
        // Returns true only when this call dismissed a visible popup. References are released in
        // both cases.
        if(popupWindow != null && popupWindow.isShowing()) {
            try{
                popupWindow.dismiss();
                hasDismiss = true;
            }catch (Exception e){
                e.printStackTrace();
            }
            // If dismiss throws, the error is printed and false is returned, but the references
            // are still dropped.
            releaseResource();
        } else {
            releaseResource();
        }
        return hasDismiss;
    }

    private static void  showWalletKeyBoard(Context context,boolean keyBack, int maxLength, EditText editText, WOnKeyClickCallBack onKeyClickCallBack) {
        showWalletKeyBoardPop(context, keyBack, editText, onKeyClickCallBack);
    }


    /**
     * 通过popupwindow的形式显示虚拟软键盘
     * @param keyBack 是否让键盘支持系统键盘的监听
     * @param editText 是否让软键盘拥有这些editText的监听
     * @param onKeyClickCallBack 回调函数
     */
    private static void showWalletKeyBoardPop(Context context, boolean keyBack, final EditText editText, final WOnKeyClickCallBack onKeyClickCallBack) {
        // A new pad is built only when no popup is showing, so repeated focus and click events do
        // not stack popups.
        if(popupWindow == null || !popupWindow.isShowing()){
            try {
                wCustomKeyBoard = new WCustomKeyBoard();
                // Returns null for a null context; the next line then throws, and the catch below
                // handles that by re-enabling the field.
                View contentView = wCustomKeyBoard.showKeyBoardView(context, onKeyClickCallBack);
                contentView.setFocusable(true);
                contentView.setFocusableInTouchMode(true);
                contentView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean onkeylisenter = false;
                        // Back closes the pad and is consumed; other keys are passed on.
                        if(keyCode == KeyEvent.KEYCODE_BACK){
                            dismissKeyBoradPop();
                            popupWindow = null;
                            onkeylisenter = true;
                        }
                        // 返回Ture表示消化掉，这个事件不会再传递
                        // 返回false，事件继续传递，会被别的响应
                        return onkeylisenter;
                    }
                });

                // -1 is MATCH_PARENT, so the pad spans the full width and takes its own height.
                popupWindow = new PopupWindow(contentView, -1, LayoutParams.WRAP_CONTENT, true);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Re-enables the field 500 ms after dismissal through its own message
                        // queue; the callback is told at once.
                        editText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                editText.setEnabled(true);
                            }
                        }, 500);
                        if(onKeyClickCallBack != null)
                            onKeyClickCallBack.onKeyBoardDismiss();
                    }
                });
                // Only with keyBack set does the popup get a background and a touch interceptor.
                if (keyBack) {
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置允许在外点击消失
                    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Returning true for an outside touch consumes it before the popup's
                            // own outside-touch handling sees it.
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {// 这里如果返回true的话，touch事件将被拦截
                                return true;
                            }
                            return false;
                        }
                    });
                }
                popupWindow.setFocusable(false);
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);

                // onKeyBoardCreated runs before the popup is shown, so a callback that throws
                // lands in the catch and the pad never appears.
                if (onKeyClickCallBack != null) {
                    onKeyClickCallBack.onKeyBoardCreated();
                }
                // Disabled while the pad is up. It is re-enabled through the dismiss
                // listener, or below if showing fails.
                editText.setEnabled(false);

                popupWindow.showAtLocation(editText, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
            }catch (Exception e){
                e.printStackTrace();
                editText.setEnabled(true);
            }
        }

    }

    /**
     * 阻止系统键盘的弹出
     */
    private static void hideSoftInput(EditText editText) {
        try {
            // Does nothing for a field that is not attached to a window.
            if(editText.getWindowToken()!= null){
                editText.setCursorVisible(false);
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // After the current keyboard is hidden, this stops it reappearing on focus. Older
                // platforms get TYPE_NULL input. Newer ones try setSoftInputShownOnFocus and then
                // setShowSoftInputOnFocus by reflection, falling back to TYPE_NULL if neither is
                // found or the second call fails; errors from calling the first are only printed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    editText.setInputType(InputType.TYPE_NULL);
                } else {
                    Method setSoftInputShownOnFocus;
                    try {
                        setSoftInputShownOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                        setSoftInputShownOnFocus.setAccessible(true);
                        setSoftInputShownOnFocus.invoke(editText, false);
                    } catch (NoSuchMethodException e) {
                        try {
                            setSoftInputShownOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                            setSoftInputShownOnFocus.setAccessible(true);
                            setSoftInputShownOnFocus.invoke(editText, false);
                        } catch (NoSuchMethodException e1) {
                            editText.setInputType(InputType.TYPE_NULL);
                        } catch (Exception e1) {
                            editText.setInputType(InputType.TYPE_NULL);
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
