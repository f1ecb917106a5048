package com.iqiyi.acg.runtime.basewidget.dialog;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.animation.AppGlobals;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * A Singleton Dialog queue and dialog manager.
 */
public enum AcgDialogManager {

    /**
     * Enum singleton: one queue and at most one registered container per process.
     */
    INSTANCE;

    // Initial state of current dialog container.
    private static final int CUR_CONTAINER_STATE_ON_INIT = 0;

    // Valid state of current dialog container.
    private static final int CUR_CONTAINER_STATE_AVAILABLE = 1;

    // Invalid state of current dialog container.
    private static final int CUR_CONTAINER_STATE_INVALID = 2;

    // Priority queue for managing all dialogs.
    private PriorityBlockingQueue<AcgBaseDialogFragment> mDialogFragmentsQueue;

    /**
     * Setup snapshots keyed by fragment TAG, so a recreated fragment can restore itself. Only
     * clear() empties it, and a repeated TAG overwrites.
     */
    private Map<String, DialogParams> mDialogBeanMap;

    // Mark to indicate that the dialog queue is interrupted.
    private volatile boolean mIsInterrupted;

    /**
     * State moves INVALID → ON_INIT (container started) → AVAILABLE (container resumed) → INVALID
     * (container gone). In ON_INIT, tryShowDialog does nothing, so dialogs wait for the
     * container's onResume.
     */
    private volatile int mCurContainerState;

    // Presenter with persistent context.
    private AcgDialogPresenter mDialogPresenter;

    /**
     * Weak so the manager never keeps a destroyed activity alive.
     */
    private WeakReference<AcgDialogActivity> mCurDialogContainer;

    AcgDialogManager() {
        mDialogFragmentsQueue = new PriorityBlockingQueue<>();
        mDialogBeanMap = new HashMap<>();
        mCurContainerState = CUR_CONTAINER_STATE_INVALID;
        ensureInit();
    }

    // Create a new dialog container to hold and manage dialogs satisfying the rule of priority.
    private synchronized void createNewDialogContainer() {
        mCurContainerState = CUR_CONTAINER_STATE_ON_INIT;
        Intent intent = new Intent(AppGlobals.appContext, AcgDialogActivity.class);
        // Required when starting an activity from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppGlobals.appContext.startActivity(intent);
    }

    private synchronized void ensureInit() {
        mDialogPresenter = new AcgDialogPresenter(AppGlobals.appContext);
        mDialogPresenter.onInit(() -> mDialogPresenter);
    }

    /**
     * {@link #mCurDialogContainer} holds a {@link WeakReference} type of {@link AcgDialogActivity}
     * that is being resumed.
     */
    private synchronized void triggerShowNextDialog() {
        if(mCurDialogContainer != null) {
            AcgDialogActivity dialogActivity = mCurDialogContainer.get();
            if(dialogActivity != null) {
                dialogActivity.showNextDialogIfResumed();
                return;
            }
        }
        mCurContainerState = CUR_CONTAINER_STATE_INVALID;
    }

    private synchronized void tryShowDialog() {
        // While interrupted nothing is shown or started. setInterruptState(false) retries.
        if (mIsInterrupted) {
            return;
        }
        if(mCurContainerState == CUR_CONTAINER_STATE_AVAILABLE) {
            triggerShowNextDialog();
            return;
        }
        if(mCurContainerState == CUR_CONTAINER_STATE_INVALID && !mDialogFragmentsQueue.isEmpty()) {
            createNewDialogContainer();
            return;
        }
    }

    /**
     * Only forgets the container; dialogs already on screen are left to it.
     */
    public synchronized void clear() {
        if (!mDialogFragmentsQueue.isEmpty()) {
            mDialogFragmentsQueue.clear();
        }
        if (!mDialogBeanMap.isEmpty()) {
            mDialogBeanMap.clear();
        }
        mCurDialogContainer = null;
        mCurContainerState = CUR_CONTAINER_STATE_INVALID;
    }

    public synchronized void clearDialogContainer(@NonNull AcgDialogActivity comparedContainer) {
        boolean isCurContainerDying = true;
        if(mCurDialogContainer != null) {
            AcgDialogActivity container = mCurDialogContainer.get();
            // Clears only when the registered container is this one or already gone. An older
            // container finishing late can't unregister a newer one.
            if(container != null && !container.equals(comparedContainer)) {
                isCurContainerDying = false;
            }
        }
        if(isCurContainerDying) {
            mCurDialogContainer = null;
            mCurContainerState = CUR_CONTAINER_STATE_INVALID;
        }
    }

    public synchronized DialogParams getDialogBeanByTag(String tag) {
        return mDialogBeanMap.get(tag);
    }

    synchronized AcgDialogPresenter getPresenter() {
        if(mDialogPresenter == null) {
            ensureInit();
        }
        return mDialogPresenter;
    }

    /**
     * True when interrupted or nothing is queued.
     */
    public synchronized boolean isNonValidDialog() {
        return mIsInterrupted || mDialogFragmentsQueue.isEmpty();
    }

    public synchronized AcgBaseDialogFragment peekTopDialog() {
        return mDialogFragmentsQueue.peek();
    }

    /**
     * Pull out a certain dialog fragment from the queue
     * while it needs to be showing immediately or at the top.
     * @param frg target fragment.
     */
    public synchronized void removeCertainDialog(AcgBaseDialogFragment frg) {
        if(frg == null) {
            return;
        }
        // Removal matches by equals, not by priority.
        mDialogFragmentsQueue.remove(frg);
    }

    public synchronized void setCurDialogContainer(AcgDialogActivity container) {
        mCurDialogContainer = new WeakReference<>(container);
        mCurContainerState = CUR_CONTAINER_STATE_AVAILABLE;
        tryShowDialog();
    }

    public synchronized void setInterruptState(boolean isInterrupted) {
        mIsInterrupted = isInterrupted;
        tryShowDialog();
    }

    public synchronized void showDialog(@NonNull AcgBaseDialogFragment frg) {
        // The queue is unbounded, so put never blocks. The same fragment queued twice appears
        // twice.
        mDialogFragmentsQueue.put(frg);
        mDialogBeanMap.put(frg.TAG, frg.generateDialogBean());
        tryShowDialog();
    }

}
