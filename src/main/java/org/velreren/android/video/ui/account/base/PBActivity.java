package org.velreren.android.video.ui.account.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.passportsdk.multiaccount.MultiAccountManager;
import com.iqiyi.passportsdk.multiaccount.MultiAccountOperations;
import com.iqiyi.pbui.dialog.LoadingProgressDialog;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pui.verify.PhoneUpSmsDirectActivity;

import org.velreren.android.video.ui.account.login.helper.PassportIdTransfer;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;
import org.velreren.pad.SecondVerifyInterface;

/**
 * The base of passport's screens: the loading bar, runtime permissions, and the jumps between
 * sign-in pages that the pages ask their screen for (each screen opens its own pages).
 */
public class PBActivity extends FragmentActivity {
    private LoadingProgressDialog loadingBar;
    private MultiAccountOperations multiAccountPresenter;
    private String permissionAsked;
    private IPermissionCallBack permissionCallBack;
    private SecondVerifyInterface secondVerifyListener;

    /** What a permission request came to. */
    public interface IPermissionCallBack {
        void onRequestPermissionsResult(String permission, boolean allGranted, boolean isAlwaysFinish);

        void onNeverAskAgainChecked(boolean allGranted, boolean isAlwaysFinish);
    }

    public void showLoginLoadingBar(String message) {
        showLoadingBar(message, false, false);
    }

    public void showLoadingBar(String message, boolean cancelable) {
        showLoadingBar(message, cancelable, false);
    }

    public void showLoadingBar(String message, boolean cancelable, boolean consumeBack) {
        if (isFinishing()) {
            return;
        }
        if (loadingBar == null) {
            loadingBar = new LoadingProgressDialog(this);
        }
        loadingBar.setCancelable(cancelable);
        loadingBar.setCanceledOnTouchOutside(false);
        if (message != null) {
            loadingBar.setDisplayedText(message);
        }
        if (!loadingBar.isShowing()) {
            loadingBar.show();
        }
    }

    public void dismissLoadingBar() {
        if (loadingBar != null && loadingBar.isShowing()) {
            loadingBar.dismiss();
        }
    }

    /** Ends the loading bar with a success or failure mark and {@code message}. */
    public void dismissLoadingBar(boolean success, String message, ProgressLoadingDrawable.LoadListener listener) {
        if (loadingBar != null && loadingBar.isShowing()) {
            loadingBar.dismiss(success, message, listener);
        }
    }

    public boolean isLoadingBarShowing() {
        return loadingBar != null && loadingBar.isShowing();
    }

    /** The page name of the pingbacks; the screens that have pages name them. */
    public String getRpage() {
        return "";
    }

    public boolean isLandscapeMode() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Only the phone and email verifications (page actions 2 to 5) may fall back to an upstream SMS. */
    public boolean canVerifyUpSMS(int pageAction) {
        return pageAction == 2 || pageAction == 3 || pageAction == 4 || pageAction == 5;
    }

    /** Signed in: the screen's work is done. */
    public void doLogicAfterLoginSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    public void doAfterLoginSuccessWithLoading(boolean showLoading) {
        if (!showLoading) {
            dismissLoadingBar();
        }
        doLogicAfterLoginSuccess();
    }

    public MultiAccountOperations getMultiAccountPresenter() {
        if (multiAccountPresenter == null) {
            multiAccountPresenter = new MultiAccountManager();
        }
        return multiAccountPresenter;
    }

    /**
     * Asks for {@code permission} unless it is granted; the callback hears the answer (and
     * whether the user ticked "never ask again").
     */
    public void checkPermission(String permission, int requestCode, IPermissionCallBack callBack) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            if (callBack != null) {
                callBack.onRequestPermissionsResult(permission, true, false);
            }
            return;
        }
        permissionAsked = permission;
        permissionCallBack = callBack;
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IPermissionCallBack callBack = permissionCallBack;
        String permission = permissionAsked;
        permissionCallBack = null;
        permissionAsked = null;
        if (callBack == null || permission == null) {
            return;
        }
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        boolean neverAsk = !granted && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        callBack.onRequestPermissionsResult(permission, granted, neverAsk);
        if (neverAsk) {
            callBack.onNeverAskAgainChecked(false, true);
        }
    }

    /** Verify by an upstream SMS (the user sends one) on the screen's own up-SMS page. */
    public void jumpToUpSmsPageReal(boolean finishAct, boolean lockNeed, boolean otherUp, String hideNumber,
                                    String phoneNumber, String areaCode, int pageAction) {
        jumpToUpSmsPage(false, true, upSmsBundle(finishAct, lockNeed, otherUp, hideNumber, phoneNumber, areaCode, pageAction));
    }

    public void jumpToUpSmsPageReal(boolean finishAct, String phoneNumber, String areaCode, int pageAction) {
        jumpToUpSmsPageReal(finishAct, false, false, "", phoneNumber, areaCode, pageAction);
    }

    /** Verify by an upstream SMS on the transparent page above this screen. */
    public void jumpToUpSmsPageTransparent(boolean finishAct, boolean lockNeed, boolean otherUp, String hideNumber,
                                           String phoneNumber, String areaCode, int pageAction) {
        Intent intent = new Intent(this, PhoneUpSmsDirectActivity.class);
        intent.putExtra("key_bundle", upSmsBundle(finishAct, lockNeed, otherUp, hideNumber, phoneNumber, areaCode, pageAction));
        startActivity(intent);
        if (finishAct) {
            finish();
        }
    }

    public void jumpToUpSmsPageTransparent(boolean finishAct, String phoneNumber, String areaCode, int pageAction) {
        jumpToUpSmsPageTransparent(finishAct, false, false, "", phoneNumber, areaCode, pageAction);
    }

    private static Bundle upSmsBundle(boolean finishAct, boolean lockNeed, boolean otherUp, String hideNumber,
                                      String phoneNumber, String areaCode, int pageAction) {
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("hideNumber", hideNumber);
        bundle.putInt("page_action_vcode", pageAction);
        bundle.putBoolean("lock_need", lockNeed);
        bundle.putBoolean("other_up", otherUp);
        bundle.putBoolean("finish_act", finishAct);
        return bundle;
    }

    // The pages of sign-in that a page asks its screen to show. The account screen
    // (PhoneAccountActivity) opens them among its own pages; any other screen opens the account
    // screen on that page, through the action that the account screen maps to it, and the page's
    // arguments as its bundle.

    public void jumpToPageId(int pageId, boolean replace, boolean addToBackStack, Bundle bundle) {
        openAccountPage(PassportIdTransfer.getLitePassportID(pageId), bundle);
    }

    public void jumpToUnderLoginPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        openAccountPage(-2, bundle);
    }

    /** No account action opens the inspection page alone: only the account screen's pages ask for it. */
    public void jumpToSaftyInspectPage(boolean replace, boolean addToBackStack, Bundle bundle) {
    }

    public void jumpToQrLoginPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        openAccountPage(11, bundle);
    }

    public void jumpToNewDevicePage(boolean isH5, boolean replace, boolean addToBackStack, Bundle bundle) {
        openAccountPage(isH5 ? 29 : 9, bundle);
    }

    public void jumpToPrimaryDevicePage(boolean replace, boolean addToBackStack, Bundle bundle) {
        openAccountPage(31, bundle);
    }

    public void jumpToSmsVerifyUIPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        openAccountPage(36, bundle);
    }

    public void jumpToLoginSecVerifyPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        openAccountPage(61, bundle);
    }

    public void jumpToQrVerifyPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        openAccountPage(44, bundle);
    }

    public void jumpToUpSmsPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        openAccountPage(26, bundle);
    }

    /** No account action opens the password page alone: only the account screen's pages ask for it. */
    public void jumpToSetPwdPage(boolean replace, boolean addToBackStack, Bundle bundle) {
    }

    public void jumpToVerifyPhonePage(int pageAction, boolean replace, boolean addToBackStack, Bundle bundle) {
        openAccountPage(16, bundle);
    }

    public void jumpToEditInfoPage(boolean replace, boolean addToBackStack, Bundle bundle) {
        openAccountPage(2, bundle);
    }

    public void jumpToSmsVerifyPage(Context context, int pageAction, boolean addToBackStack, Bundle bundle) {
        openAccountPage(36, bundle);
    }

    public void jumpToElderLoginPage(Context context, boolean addToBackStack, Bundle bundle) {
        openAccountPage(65, bundle);
    }

    /** Starts the account screen with {@code actionId} (0: the page has no action, nothing opens). */
    private void openAccountPage(int actionId, Bundle bundle) {
        if (actionId != 0) {
            PBUIHelper.toAccountActivity(this, actionId, bundle);
        }
    }

    /** Closes the screen with the given transition (0, 0: none). */
    public void finish(int enterAnim, int exitAnim) {
        super.finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    protected void onDestroy() {
        dismissLoadingBar();
        super.onDestroy();
    }

    /** The pad verification dialog that takes the results of the pages it opens. */
    public void setSecondVerifyListener(SecondVerifyInterface listener) {
        this.secondVerifyListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (secondVerifyListener != null) {
            secondVerifyListener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
