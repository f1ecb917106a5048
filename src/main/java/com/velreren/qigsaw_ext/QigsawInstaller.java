/*
 * Runs a transparent activity that installs the split modules named in the "moduleNames" intent
 * extra through the Play Core split install API, shows a loading toast while it waits, and reports
 * each step to QigsawStatReporter. onCreate reads the names and registers splitStateListener, and
 * the first onResume calls startInstall. If every module is already installed, startInstall
 * reports success and finishes at once. Otherwise it submits one request, and session updates for
 * exactly this module set lead to user confirmation, download bookkeeping, success or failure,
 * each of which finishes the activity. installCallbackDone, downloadDone, startTime and
 * cancelReported carry state between these callbacks and the back handling, and the empty
 * protected hooks let a subclass react to start, finish and error.
 */
package com.velreren.qigsaw_ext;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;
import com.google.android.play.core.splitinstall.SplitInstallException;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.velreren.baselib.utils.ui.WindowUtils;
import com.velreren.qigsaw_ext.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.basecore.widget.toast.WeakLoadingToast;

public class QigsawInstaller extends Activity {

    /**
     * Created in onCreate; splitStateListener is registered on it there and unregistered in
     * onDestroy, so both calls always pair up on the same instance.
     */
    private SplitInstallManager splitInstallManager;
    /**
     * Cleared after the first onResume, so coming back from the confirmation screen (a pause and
     * resume) does not submit a second install request.
     */
    private boolean shouldStartInstall = true;
    /**
     * Besides naming what to install, this list filters session updates: only a session covering
     * exactly these names is handled.
     */
    private ArrayList<String> moduleNames;
    /**
     * Last status seen by the listener; onBackPressed reads it to tell whether a back press
     * interrupted an install that had not yet ended.
     */
    private int installStatus;
    private LoadingDialog2 loadingDialog;
    /**
     * Set by the first back press, so "download_cancel" is sent at most once per activity.
     */
    private boolean cancelReported = false;
    /**
     * Set when the start request's task succeeds or fails. While it is false, startInstall sends
     * "startup" and resets startTime, so a restart from resumePendingInstalls keeps the first
     * start time.
     */
    private boolean installCallbackDone;
    /**
     * Set by a DOWNLOADED update so that finishLoadSuccess does not send a second "download_succ".
     */
    private boolean downloadDone = false;
    /**
     * Wall-clock milliseconds of the first startInstall; zero until then, which makes addDuration
     * leave out "duration".
     */
    private long startTime;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 11 is the one startUserConfirmation uses; cancelling the confirmation screen closes
        // the installer with no failure report.
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        DebugLog.d("Split:QigsawInstaller", "PluginLoadingDialog PluginLoadingDialog");
        // A cancel is reported only once the start request has answered, while the last status is
        // neither INSTALLED nor FAILED, and only on the first such press.
        if (installCallbackDone) {
            if (installStatus != SplitInstallSessionStatus.INSTALLED && installStatus != SplitInstallSessionStatus.FAILED) {
                if (!cancelReported) {
                    Map<String, String> extra = new HashMap<>();
                    addDuration(extra);
                    QigsawStatReporter.report(moduleNames, "download_cancel", extra);
                }
            }
        }
        // Set even when no report was sent, so a press before the start callback also suppresses
        // any later cancel report.
        cancelReported = true;
        // An IllegalStateException from the default back handling is swallowed so the press cannot
        // crash the activity.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setScreenMode(this, WindowUtils.SCREEN_MODE_FULL);
        setContentView(R.layout.activity_qigsaw_installer);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the content.
        getWindow().setLayout(-1, -2);
        splitInstallManager = SplitInstallManagerFactory.create(this);
        // finish() only schedules the close, so the rest of onCreate still runs and the listener
        // is registered in every case, which keeps onDestroy's unregister balanced.
        ArrayList<String> moduleNames = getIntent().getStringArrayListExtra("moduleNames");
        if (moduleNames != null && !moduleNames.isEmpty()) {
            this.moduleNames = moduleNames;
        } else {
            finish();
        }
        splitInstallManager.registerListener(splitStateListener);
    }

    @Override
    public void onDestroy() {
        splitInstallManager.unregisterListener(splitStateListener);
        if (loadingDialog != null) {
            // Dropping the key listener first keeps a back key arriving during teardown from
            // calling onBackPressed again.
            loadingDialog.setOnKeyListener(null);
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Empty hook called just before finish on each success path.
     */
    protected void onLoadFinished() {

    }

    /**
     * Empty hook called once, on the first startInstall, after "startup" is reported.
     */
    protected void onStartInstall() {

    }

    /**
     * Empty hook called from onInstallFailed after the report and toast, before the dialog is
     * dismissed.
     */
    protected void onInstallError(int errorCode, String errMessage) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the install only on the first resume.
        if (shouldStartInstall) {
            startInstall();
        }
        shouldStartInstall = false;
    }

    // Cancels sessions that are still downloading, then starts the install again.
    void resumePendingInstalls() {
        // Only sessions in DOWNLOADING state are collected; the switch has no other case. A failed
        // lookup task does nothing further.
        splitInstallManager.getSessionStates()
                .addOnCompleteListener(new OnCompleteListener<List<SplitInstallSessionState>>() {
                    @Override
                    public void onComplete(Task<List<SplitInstallSessionState>> task) {
                        if (task.isSuccessful()) {
                            List<Integer> downloadingIds = new ArrayList<>();
                            for (SplitInstallSessionState splitInstallSessionState : task.getResult()) {
                                switch (splitInstallSessionState.status()) {
                                    case SplitInstallSessionStatus.DOWNLOADING:
                                        downloadingIds.add(splitInstallSessionState.sessionId());
                                }
                            }
                            // With no downloading session to cancel, the limit cannot be freed
                            // here, so it ends as a failure under that error code with no toast.
                            if (downloadingIds.isEmpty()) {
                                onInstallFailed(SplitInstallErrorCode.ACTIVE_SESSIONS_LIMIT_EXCEEDED, null);
                                return;
                            }
                            // A one-element array lets the anonymous callbacks share a countdown:
                            // with two sessions it starts at 2 and startInstall runs after the
                            // second cancel completes, whether or not each cancel succeeded.
                            final int[] remaining = {downloadingIds.size()};
                            for (int sessionId : downloadingIds) {
                                splitInstallManager.cancelInstall(sessionId)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                remaining[0]--;
                                                if (remaining[0] == 0) {
                                                    startInstall();
                                                }
                                            }
                                        });
                            }
                        }
                    }
                });
    }

    private SplitInstallStateUpdatedListener splitStateListener =
            new SplitInstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(SplitInstallSessionState state) {
                    // The update must name the same set of modules in both directions: for ours
                    // [a, b], a session for [a] or for [a, b, c] is ignored.
                    if (moduleNames == null
                            || (state.moduleNames() == null)
                            || (!state.moduleNames().containsAll(moduleNames))
                            || (!moduleNames.containsAll(state.moduleNames()))) {
                        return;
                    }
                    // Stored before the switch so back handling sees the latest status even for
                    // states the switch ignores, such as DOWNLOADING.
                    installStatus = state.status();
                    switch (installStatus) {
                        case SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION:
                            startUserConfirmation(state);
                            break;
                        case SplitInstallSessionStatus.INSTALLED:
                            finishLoadSuccess();
                            break;
                        case SplitInstallSessionStatus.DOWNLOADED:
                            onInstallDownloaded(state);
                            break;
                        case SplitInstallSessionStatus.FAILED:
                            onInstallFailed(state.errorCode(), state.toString());
                            DebugLog.w("Split:QigsawInstaller", "Failed to install " + moduleNames.toString() + " error code:" + state.errorCode());
                            break;
                    }
                }
            };

    /**
     * When no DOWNLOADED update arrived, "download_succ" is sent here first; "load_succ" always
     * follows, both with cached "0" and the elapsed duration.
     */
    private void finishLoadSuccess() {
        Map<String, String> extra;
        if (!downloadDone) {
            extra = new HashMap<>();
            extra.put("cached", "0");
            addDuration(extra);
            QigsawStatReporter.report(moduleNames, "download_succ", extra);
        }
        extra = new HashMap<>();
        extra.put("cached", "0");
        addDuration(extra);
        QigsawStatReporter.report(moduleNames, "load_succ", extra);
        markModulesLaunched();
        onLoadFinished();
        finish();
    }

    private void startInstall() {
        // The modules count as cached only when every requested name is already installed.
        boolean cached = splitInstallManager.getInstalledModules().containsAll(moduleNames);
        // Only the first call reports "startup" and starts the timer; a retry from
        // resumePendingInstalls comes after the start callback has set installCallbackDone.
        if (!installCallbackDone) {
            Map<String, String> extra = new HashMap<>();
            extra.put("cached", cached ? "1" : "0");
            QigsawStatReporter.report(moduleNames, "startup", extra);
            startTime = System.currentTimeMillis();
            onStartInstall();
        }
        // The cached path reuses one map for both events, shows no dialog and sends no request.
        if (cached) {
            Map<String, String> extra = new HashMap<>();
            extra.put("cached", "1");
            addDuration(extra);
            QigsawStatReporter.report(moduleNames, "download_succ", extra);
            QigsawStatReporter.report(moduleNames, "load_succ", extra);
            markModulesLaunched();
            onLoadFinished();
            finish();
            return;
        }
        // showLoadingDialog returns early when a dialog is already showing, so a retry does not
        // stack a second toast.
        showLoadingDialog();
        SplitInstallRequest.Builder requestBuilder = SplitInstallRequest.newBuilder();
        for (String name : moduleNames) {
            requestBuilder.addModule(name);
        }
        SplitInstallRequest request = requestBuilder.build();
        splitInstallManager.startInstall(request)
                .addOnSuccessListener(new OnSuccessListener<Integer>() {
                    @Override
                    public void onSuccess(Integer itm) {
                        // The returned session id is not kept; progress arrives only through
                        // splitStateListener.
                        installCallbackDone = true;
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        installCallbackDone = true;
                        // Any other exception only marks the callback done, and the activity stays
                        // open.
                        if (exception instanceof SplitInstallException) {
                            int errorCode = ((SplitInstallException) exception).getErrorCode();
                            StringBuilder sb = new StringBuilder();
                            if (moduleNames != null) {
                                for (String name : moduleNames) {
                                    sb.append(name + "; ");
                                }
                            }
                            DebugLog.d("Split:QigsawInstaller", "start install failed: moduleNames = " + sb.toString() + "; errorCode = " + errorCode + "; exception = " + exception.getMessage());
                            // Known codes fail with a localized message.
                            // ACTIVE_SESSIONS_LIMIT_EXCEEDED cancels downloading sessions and
                            // retries. INCOMPATIBLE_WITH_EXISTING_SESSION does nothing, so only
                            // later state updates can close the activity. Unknown codes fail
                            // without a toast.
                            switch (errorCode) {
                                case SplitInstallErrorCode.MODULE_UNAVAILABLE:
                                    onInstallFailed(errorCode, getString(R.string.qigsaw_installer_errno_module_unavailable));
                                    break;
                                case SplitInstallErrorCode.INVALID_REQUEST:
                                    onInstallFailed(errorCode, getString(R.string.qigsaw_installer_errno_invalid_request));
                                    break;
                                case SplitInstallErrorCode.SESSION_NOT_FOUND:
                                    onInstallFailed(errorCode, getString(R.string.qigsaw_installer_errno_session_not_found));
                                    break;
                                case SplitInstallErrorCode.API_NOT_AVAILABLE:
                                    onInstallFailed(errorCode, getString(R.string.qigsaw_installer_errno_api_not_available));
                                    break;
                                case SplitInstallErrorCode.NETWORK_ERROR:
                                    onInstallFailed(errorCode, getString(R.string.qigsaw_installer_errno_network_error));
                                    break;
                                case SplitInstallErrorCode.ACCESS_DENIED:
                                    onInstallFailed(errorCode, getString(R.string.qigsaw_installer_errno_access_denied));
                                    break;
                                case SplitInstallErrorCode.ACTIVE_SESSIONS_LIMIT_EXCEEDED:
                                    resumePendingInstalls();
                                    break;
                                case SplitInstallErrorCode.INCOMPATIBLE_WITH_EXISTING_SESSION:
                                    break;
                                default:
                                    onInstallFailed(errorCode, null);
                                    break;
                            }
                        }
                    }
                });
    }

    private void showLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            DebugLog.d("Split:QigsawInstaller", "createAndShowLoadingDialog, dialog is not null or dialog is showing");
            return;
        }
        loadingDialog = new LoadingDialog2(this);
        // A back key pressed while the toast has focus is sent to the activity's own back
        // handling, which may report a cancel.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
        // A dialog is not shown for an activity that is already finishing.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * Writes "1" under "qigsaw_module_launch-<name>" in the "launch_sharePreference" store for
     * each module, e.g. key "qigsaw_module_launch-a" for module "a".
     */
    private void markModulesLaunched() {
        if (moduleNames == null) {
            return;
        }
        for (int i = 0; i < moduleNames.size(); i++) {
            SharedPreferencesFactory.set(this, "qigsaw_module_launch-" + moduleNames.get(i), "1", "launch_sharePreference");
        }
    }

    /**
     * Sends "download_fail" with the error code but no duration. A toast appears only for a
     * non-empty message, so calls passing null (the default code path and the no-session case)
     * fail silently before the hook, dismissal and finish.
     */
    private void onInstallFailed(int errorCode, String errMessage) {
        Map<String, String> extra = new HashMap<>();
        extra.put("error_code", String.valueOf(errorCode));
        QigsawStatReporter.report(moduleNames, "download_fail", extra);
        if (!TextUtils.isEmpty(errMessage)) {
            ToastUtils.makeText(this, errMessage, Toast.LENGTH_SHORT).show();
        }
        onInstallError(errorCode, errMessage);
        if (loadingDialog != null)
            loadingDialog.dismiss();
        finish();
    }

    /**
     * Only reports and sets downloadDone; the activity stays open until the INSTALLED update
     * arrives.
     */
    private void onInstallDownloaded(SplitInstallSessionState state) {
        Map<String, String> extra = new HashMap<>();
        extra.put("cached", "0");
        addDuration(extra);
        QigsawStatReporter.report(moduleNames, "download_succ", extra);
        downloadDone = true;
    }

    private void startUserConfirmation(SplitInstallSessionState state) {
        try {
            // The result comes back to onActivityResult under request code 11. A
            // SendIntentException is only printed, and the activity keeps waiting.
            startIntentSenderForResult(state.resolutionIntent().getIntentSender(), 11, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: startTime 1000 and now 3500 gives "2500". Duration is left out while startTime is
     * still zero or if the clock moved backwards.
     */
    private void addDuration(Map<String, String> data) {
        long now = System.currentTimeMillis();
        long duration = now - startTime;
        if (startTime > 0 && duration >= 0) {
            data.put("duration",  String.valueOf(duration));
        }
    }

    // Touching the loading toast acts like pressing back on the activity.
    private class LoadingDialog2 extends WeakLoadingToast {

        public LoadingDialog2(@NonNull Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(@NonNull MotionEvent event) {
            // Only ACTION_DOWN triggers it, so one tap makes a single back call rather than one
            // per move or up event; the event still goes on to the toast.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                DebugLog.d("Split:QigsawInstaller", "PluginLoadingDialog onTouchEvent() call onBackPressed()");
                QigsawInstaller.this.onBackPressed();
            }
            return super.onTouchEvent(event);
        }
    }
}
