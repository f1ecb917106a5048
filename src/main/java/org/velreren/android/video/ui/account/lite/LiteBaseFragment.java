/*
 * Abstract base for the lite login dialogs hosted by LiteAccountActivity. onAttach captures the
 * host and the input method service, and createDialog builds a bottom-anchored dialog that sends
 * the back key to onBackKeyEvent. Between onCreateView and onDestroyView a keyboard listener stays
 * attached. It sends a local broadcast whenever the keyboard plus content starts or stops reaching
 * past the space below a 16:9 player. show and dismiss check isAdded and allow state loss.
 * Subclasses supply the loading display, back handling and page action, and the page action
 * decides the request type.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.LoginCallback;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.passportsdk.utils.ScreenCapture;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;
import com.iqiyi.pbui.helper.KeyboardUtils;

public abstract class LiteBaseFragment extends DialogFragment {

    /**
     * Set only by createDialog; until then it is null, which showKeyboard and hideKeyboard check
     * before changing the soft-input mode.
     */
    protected Dialog dialog;
    /**
     * Set only when the attached context is a LiteAccountActivity; otherwise it stays null, and
     * only the finish methods guard against that.
     */
    protected LiteAccountActivity mActivity;
    protected InputMethodManager imm;
    /**
     * Updated by the keyboard listener on every visibility change.
     */
    protected boolean isKeyboardShowing;
    /**
     * Returned by KeyboardUtils.attach in onCreateView and passed back to detach in onDestroyView.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    // 播放器下方区域的高度，超过则会挡住视频
    private int playerBottomHeight;
    /**
     * Last cover state broadcast; it starts false, so nothing is sent until covering first becomes
     * true.
     */
    private boolean isCoverPlayer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (context instanceof LiteAccountActivity) {
            mActivity = (LiteAccountActivity) context;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The isAdded check stops a second add of the same fragment, and commitAllowingStateLoss
        // lets show run even after the host has saved its state.
        if (!isAdded()) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    protected abstract void showLoading();

    protected abstract void dismissLoading();

    protected abstract void onBackKeyEvent();

    protected void showKeyboard(View view) {
        if (dialog != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        // The view takes focus first so that the forced show targets it.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    protected void hideKeyboard(View view) {
        if (dialog != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080×1920 screen gives 1080*9/16 = 607 (integer division), so 1920 − 607
        // = 1313 px are left below a full-width 16:9 player.
        playerBottomHeight = getResources().getDisplayMetrics().heightPixels - (widthPixels * 9 / 16);
        layoutListener = KeyboardUtils.attach(mActivity, new KeyboardUtils.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                isKeyboardShowing = isShowing;
                if (isShowing) {
                    int keyboardHeight = KeyboardUtils.getKeyboardHeight(mActivity);
                    // For example, with playerBottomHeight 1313, an 800 px keyboard and content
                    // that converts to 550 px give 1350 > 1313, so true is broadcast.
                    sendCoverBroadcast(keyboardHeight + getContentHeight() > playerBottomHeight);
                } else {
                    // A hidden keyboard always sends false, which uncovers the player if it was
                    // covered.
                    sendCoverBroadcast(isShowing);
                }
            }

            @Override
            public void onKeyboardHeightChanged(int heightDiff) {
                // heightDiff is used in place of a fresh keyboard height measurement.
                sendCoverBroadcast(getContentHeight() + heightDiff > playerBottomHeight);
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void onKeybordShow() {
    }

    protected void onKeybordHidden() {
    }

    @Override
    public void onDestroyView() {
        // Detaching here matches the attach in onCreateView, so keyboard callbacks stop once the
        // view is gone.
        KeyboardUtils.detach(mActivity, layoutListener);
        super.onDestroyView();
    }

    /**
     * 内容区的总高度
     */
    private int getContentHeight() {
        // 183.5 dp is converted to pixels on each call, so the result follows the host's screen
        // density.
        return ScreenCapture.dip2px(mActivity, 183.5f);
    }

    /**
     * 发送广播控制player的显示隐藏
     *
     * @param cover true：需要挡住player；
     *              false:不需要挡住player
     */
    private void sendCoverBroadcast(boolean cover) {
        // Broadcasting only on a change keeps repeated layout callbacks from resending the same
        // state.
        if (isCoverPlayer != cover) {
            isCoverPlayer = cover;
            Intent intent = new Intent("IPassportAction.BroadCast.LITE_COVER_PLAYER");
            intent.putExtra("isCoverPlayer", isCoverPlayer);
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        }
    }

    public void finishActivity() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    public void finishActivityAndCallback() {
        // The stored login callback, if present, gets onSuccess(null) before the activity
        // finishes.
        LoginCallback callback = LoginInfoManager.getInstance().getLoginCallback();
        if (callback != null) {
            callback.onSuccess(null);
        }
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    protected int getRequestType() {
        return RequestTypeMapper.getRequestType(getPageAction());
    }

    protected int getPageAction() {
        // The default page action is 0; subclasses override it, and getRequestType maps it through
        // RequestTypeMapper.
        return 0;
    }

    protected Dialog createDialog(View view) {
        // The new dialog is stored in the field, so the keyboard helpers can adjust its window
        // afterwards.
        dialog = new Dialog(mActivity, R.style.psdk_passport_bottom_dialog);
        dialog.setContentView(view);
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The dialog sits at the bottom, spans the full width and has a transparent background
            // with a 0.2 dim behind it.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().dimAmount = 0.2f;
        }
        // Touching outside does not close the dialog, so closing goes through onBackKeyEvent or
        // the subclass's own controls.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both the down and up events of the back key are consumed, but onBackKeyEvent
                // runs only on the up event, so it runs once per press.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        onBackKeyEvent();
                    }
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    public void checkFingerLogin(AccountBaseActivity activity, boolean showFingerHint) {
        FingerLoginHelper.requestFingerLogin(activity, showFingerHint);
    }

    protected void initTopLeftTex(View contentView, String text) {
        // The change-account view is made visible, and a click on it runs changeAccout; the text
        // argument is not used here.
        TextView btChangeAccount = (TextView) contentView.findViewById(R.id.tv_change_accout);
        btChangeAccount.setVisibility(View.VISIBLE);
        btChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeAccout();
            }
        });
    }

    protected void changeAccout() {
        // Mobile login mode opens the mobile login dialog and any other mode opens the SMS login
        // dialog; either way this dialog is dismissed after the next one is shown.
        if (LoginInfoManager.getInstance().isMobileLoginMode()) {
            LiteMobileLoginUI.show(mActivity);
            dismiss();
        } else {
            LiteSmsLoginUI.show(mActivity);
            dismiss();
        }
    }
}
