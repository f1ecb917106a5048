package com.iqiyi.acg.runtime.basewidget.dialog;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.config.SessionStore;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Dialog Container Activity.
 */
public final class AcgDialogActivity extends AcgBaseCompatActivity {

    // Holding dialogs.
    private Stack<WeakReference<AcgBaseDialogFragment>> mDialogStack = new Stack<>();

    // Current showing dialog.
    private AcgBaseDialogFragment mCurDialog;

    // Content view behind the dialog fragment.
    private View mContentView;

    private volatile boolean mIsResumed;

    // Inner callback for dialog.
    private AcgBaseDialogFragment.InnerDialogCallback mInnerCallback = showNextDialog -> {
        // Removes the closed dialog from the stack and clears mCurDialog. closeDialog is a no-op
        // on a dialog already closing. Then the next dialog is picked.
        if(showNextDialog) {
            closeCurrentDialog(false);
            showNextDialog();
        }
    };

    private void clearCurrentDialogDisposable() {
        if(mCurDialog != null) {
            mCurDialog.clearDisposable();
        }
    }

    /**
     * Pops every entry recursively, so depth equals stack size. Each dialog is closed with false
     * so none of them starts the next-dialog chain.
     */
    private void closeAllDialogs() {
        if(mDialogStack.isEmpty()) {
            return;
        }
        WeakReference<AcgBaseDialogFragment> dialogRef = mDialogStack.pop();
        if(dialogRef != null) {
            AcgBaseDialogFragment dialog = dialogRef.get();
            if(dialog != null) {
                dialog.closeDialog(false);
            }
        }
        closeAllDialogs();
    }

    /**
     * Pops the top entry, which is expected to be mCurDialog.
     */
    private void closeCurrentDialog(boolean showNextDialog) {
        if(!mDialogStack.isEmpty()) {
            mDialogStack.pop();
        }
        clearCurrentDialogDisposable();
        if(mCurDialog != null) {
            mCurDialog.closeDialog(showNextDialog);
            mCurDialog = null;
        }
    }

    @Override
    public void finish() {
        // Unregisters first so the manager starts a new container for dialogs queued later.
        AcgDialogManager.INSTANCE.clearDialogContainer(this);
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void showNextDialog() {
        // Nothing queued and nothing stacked leaves no work, so the container leaves.
        if(AcgDialogManager.INSTANCE.isNonValidDialog() && mDialogStack.isEmpty()) {
            finish();
            return;
        }
        // Head of the manager queue, or null when the queue is empty.
        AcgBaseDialogFragment frg = AcgDialogManager.INSTANCE.peekTopDialog();
        if(mCurDialog == null) {
            /*
             * If we don't have any dialog which is making sure being at the top of the stack and won't be closed,
             * find a valid one.
             */
            mCurDialog = findValidTopDialog();
        }

        int comparedIndex = AcgDialogUtil.comparePriority(mCurDialog, frg);

        switch (comparedIndex) {
            /*
             * Close the current dialog immediately and try again with the next one.
             */
            case -1:
                // Recursion ends once the stack empties or the comparison stops returning -1.
                closeCurrentDialog(false);
                showNextDialog();
                return;

            /*
             * This means we have to close all dialog, including current one in the Stack,
             * and push the new dialog into the Stack to show on the screen.
             */
            case 0:
                // Taken out of the queue first, so the next peek sees the following dialog.
                AcgDialogManager.INSTANCE.removeCertainDialog(frg);
                closeCurrentDialog(false);
                closeAllDialogs();
                frg.setInnerDialogCallback(mInnerCallback);
                mDialogStack.push(new WeakReference<>(frg));
                mCurDialog = frg;
                showDialog();
                break;

            /*
             * Don't close any exists but push the new target into stack and then show.
             */
            case 1:
                AcgDialogManager.INSTANCE.removeCertainDialog(frg);
                frg.setInnerDialogCallback(mInnerCallback);
                mDialogStack.push(new WeakReference<AcgBaseDialogFragment>(frg));
                mCurDialog = frg;
                showDialog();
                break;

            /*
             * Only shows the current dialog which is at the top of stack.
             */
            default:
                showDialog();
                break;
        }
    }

    /**
     * Discards entries whose fragment was collected or can no longer show, until a usable one or
     * an empty stack remains.
     */
    private AcgBaseDialogFragment findValidTopDialog() {
        if(mDialogStack == null || mDialogStack.isEmpty()) {
            return null;
        }
        WeakReference<AcgBaseDialogFragment> dialogRef = mDialogStack.peek();
        AcgBaseDialogFragment frg = dialogRef != null? dialogRef.get() : null;
        if(frg == null || !frg.canShow()) {
            mDialogStack.pop();
            if(mDialogStack.isEmpty()) {
                return null;
            } else {
                return findValidTopDialog();
            }
        } else {
            return frg;
        }
    }

    private void showDialog() {
        try {
            // Prevents adding a dialog that is already attached, leaving, or on screen, and adding
            // anything to a finishing activity.
            if(mCurDialog == null || mCurDialog.isAdded() || mCurDialog.isRemoving() || mCurDialog.isVisible() || isFinishing()) {
                return;
            }

            if(!mCurDialog.canShow()) {
                closeCurrentDialog(true);
                return;
            }

            // Full-screen dialogs get a black backdrop; others keep the screen behind visible.
            mContentView.setBackgroundColor(mCurDialog.isEnableFullScreen() ? Color.BLACK : Color.TRANSPARENT);
            mCurDialog.onDialogInit();
            // Registered before showing so the dialog's close reaches this container.
            mCurDialog.setInnerDialogCallback(mInnerCallback);
            mCurDialog.showAllowingStateLoss(getSupportFragmentManager(), null);

        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    @Override
    protected boolean registerEventBus() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int oreo = 26;
        // On API 26 the platform rejects a fixed orientation for translucent activities, so the
        // portrait lock is skipped only on that level.
        if(Build.VERSION.SDK_INT != oreo) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Bare view whose background is set per dialog in showDialog.
        mContentView = new View(this);
        setContentView(mContentView);
        ScreenUtils.applyStatusBarStyleLegacy(this, 0, true, 0);
        SessionStore.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before closing so the manager no longer routes dialogs to this dying
        // container.
        AcgDialogManager.INSTANCE.clearDialogContainer(this);
        closeCurrentDialog(false);
        closeAllDialogs();
        mInnerCallback = null;
        SessionStore.setEnabled(false);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Dialogs are taken off screen while the container isn't in front. Ones not yet closing
        // are only hidden and stay in the stack.
        mIsResumed = false;
        if(mCurDialog != null) {
            if(mCurDialog.isClosing()) {
                mCurDialog.closeDialogImmediately();
            } else {
                mCurDialog.closeDialogForNow();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResumed = true;
        // Registering makes the manager try to show the next dialog right away.
        AcgDialogManager.INSTANCE.setCurDialogContainer(this);
    }

    /**
     * Trigger the last validating dialog to show
     * while this container is resumed or just initialized and showing at the top of the screen stack.
     */
    public void showNextDialogIfResumed() {
        // The manager can call this at any time. While paused it does nothing, and the next
        // onResume triggers it again.
        if(mIsResumed) {
            showNextDialog();
        }
    }

}
