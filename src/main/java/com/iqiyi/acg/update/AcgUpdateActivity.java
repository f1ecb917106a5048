/*
 * Screen that drives the app-update flow. On each resume and new intent it reads the update
 * manager's state and shows one of three things: the update dialog, an error toast followed by
 * finishing, or a cancellable loading dialog. Rejecting from the dialog records the version and
 * raises a counter in shared preferences. Confirming hands the url to the manager and finishes.
 * Install permission uses two request codes, and the url waiting for permission lives in
 * pendingUrl, which the permission reply and the return from the settings screen both read.
 */
package com.iqiyi.acg.update;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingDialog;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.dataloader.beans.AcgUpdateBean;

import io.reactivex.disposables.Disposable;

public class AcgUpdateActivity extends AcgBaseCompatActivity implements AcgUpdateDialogFragment.UpdateListener {

    private LoadingDialog loadingDialog;
    private AcgUpdateDialogFragment updateDialog;
    /**
     * Reread from the intent extra on every refreshState. It decides whether rejecting the update
     * shows a hint toast.
     */
    private boolean showCancelToast = false;

    /**
     * Package-private so the observer in AcgUpdateActivity$2 can store and dispose its
     * subscription. It is disposed again in onDestroy.
     */
    Disposable disposable;

    /**
     * Url waiting on the install permission. AcgUpdateActivity$2 and installWithPermission set it,
     * and it is read after the permission dialog or the settings screen returns.
     */
    String pendingUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ScreenUtils.setStatusBar(this, Color.TRANSPARENT, true, 0);

        setContentView(R.layout.activity_update);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecking on every resume lets a manager state that changed while the screen was paused
        // take effect.
        refreshState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the transition animation when the screen is left.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the case where the activity is destroyed before the observer has completed.
        RxUtils.dispose(disposable);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // refreshState reads getIntent(), which still returns the starting intent because
        // setIntent is not called here.
        refreshState();
    }

    // Shows the update dialog, the fetch error or a loading dialog, depending on the manager's state.
    private void refreshState() {
        // A missing extra counts as true, so the rejection toast is shown by default.
        showCancelToast = getIntent().getBooleanExtra("ShowCancelToast", true);

        AcgUpdateManager updateManager = AcgUpdateManager.getInstance();

        // The bean is checked first, so a fetched bean wins even when lastError is also set.
        if (updateManager.updateBean != null) {
            showUpdateDialog(updateManager.updateBean);
        } else if (updateManager.lastError != null) {
            showError(updateManager.lastError.getMessage());
        } else {
            showLoading();
        }
    }

    private void showLoading() {
        // Keeps repeated resumes from stacking a second loading dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        loadingDialog = new LoadingDialog(this, "加载中...");
        loadingDialog.show();
        // Cancelling the loading dialog asks the manager to cancel and closes the screen.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AcgUpdateManager.getInstance().cancel();
                finish();
            }
        });
    }

    private void showError(String msg) {
        // Both dialogs are closed before the toast. The toast uses the application context because
        // the activity finishes right after.
        hideLoading();
        dismissUpdateDialog();

        ToastUtils.show(AppContextHolder.appContext, msg);
        finish();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showUpdateDialog(AcgUpdateBean updateInfo) {
        hideLoading();
        // The loading dialog is hidden even when an update dialog is already visible, and that
        // dialog is then kept instead of being rebuilt.
        if (updateDialog != null && updateDialog.isVisible()) {
            return;
        }

        updateDialog = new AcgUpdateDialogFragment();
        updateDialog.setUpdateListener(this);
        updateDialog.setPriorityLevel(5000);
        updateDialog.setUpdateBean(updateInfo);
        updateDialog.show();
    }

    /**
     * Returns false only when a visible dialog is not cancelable, leaving it open. It returns true
     * otherwise, including when no dialog is showing.
     */
    private boolean dismissUpdateDialog() {
        if (updateDialog != null && updateDialog.isVisible()) {
            if (!updateDialog.isCancelable()) {
                return false;
            }

            updateDialog.closeDialog(true);
        }

        return true;
    }

    @Override
    public void onUpdateRejected(AcgUpdateBean updateInfo) {
        // A null bean skips the bookkeeping but still toasts and finishes. The counter starts from
        // 0, so the first rejection stores 1 and a stored 2 becomes 3.
        if (updateInfo != null) {
            setSP("update_reject_version", updateInfo.getVersion());
            int rejectCount = getSP("update_reject_count", 0);
            setSP("update_reject_count", rejectCount + 1);
        }
        if (showCancelToast) {
            ToastUtils.show(this, "稍后可至\"设置-版本更新\"中升级新版本");
        }
        finish();
    }

    @Override
    public void onUpdateConfirmed(AcgUpdateBean updateInfo) {
        // A null bean passes a null url on to the manager.
        String url = updateInfo == null ? null : updateInfo.getUrl();
        startInstall(url);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored. An empty grantResults counts as a denial and, like a
        // denial, opens the unknown-sources settings screen. Its return arrives under
        // REQUEST_CODE_INSTALL_PERM_SETTING.
        if (requestCode == REQUEST_CODE_INSTALL_PERM) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startInstall(pendingUrl);
            } else {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), REQUEST_CODE_INSTALL_PERM_SETTING);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not used; installWithPermission rechecks the real permission state itself.
        if (requestCode == REQUEST_CODE_INSTALL_PERM_SETTING) {
            installWithPermission(pendingUrl);
        }
    }

    private void installWithPermission(String url) {
        // Below Android O there is no per-app install permission, so installation starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                startInstall(url);
            } else {
                // The reply comes back through onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, REQUEST_CODE_INSTALL_PERM);
                pendingUrl = url;
            }
        } else {
            startInstall(url);
        }
    }


    private void startInstall(String url) {
        AcgUpdateManager.getInstance().downloadUpdate(url, this);
        finish();
    }

    /**
     * AcgUpdateActivity$2 uses the same value as a literal.
     */
    private static final int REQUEST_CODE_INSTALL_PERM = 10086;
    private static final int REQUEST_CODE_INSTALL_PERM_SETTING = 10087;
}
