/*
 * Base for dialog fragments that are queued by priority and shown one at a time inside a dedicated
 * container activity. Setters record display options, and show() hands the fragment to
 * AcgDialogManager, which keeps a DialogParams snapshot under TAG so that onActivityCreated can
 * restore those options after state loss. Closing runs through closeDialog, which may play an exit
 * animation, and then through the private closeDialogImmediately, which dismisses the fragment and
 * notifies both callbacks. The inner callback's onClosed(showNextDialog) tells the container
 * whether to move on to the next queued dialog. mIsClosing is set by the public close paths so
 * that later close or user actions return early.
 */
package com.iqiyi.acg.runtime.basewidget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

import java.lang.ref.WeakReference;

/**
 * Base dialog fragment that is queued and shown by {@link AcgDialogManager}.
 */
public abstract class AcgBaseDialogFragment extends
        DialogFragment implements DialogInterface.OnKeyListener, Comparable<AcgBaseDialogFragment> {

    /**
     * Bundle key for TAG; it is written in onSaveInstanceState and read back in onActivityCreated
     * to find this dialog's DialogParams.
     */
    private static final String DIALOG_TAG = "DIALOG_TAG";

    // Fragment tag, also used for logging.
    protected String TAG = getClass().getSimpleName() + System.currentTimeMillis();

    // Weak ref of Dialog callback.
    private WeakReference<DialogCallback> mDialogCallbackRef;

    /**
     * Container-side listener, held weakly; it receives onClosed once and is then cleared in
     * closeDialogImmediately.
     */
    private WeakReference<InnerDialogCallback> mInnerDialogCallbackRef;

    // Top container view.
    protected View mDialogView;

    /**
     * Same bundle given to setDialogArguments, kept so it can travel in DialogParams and be
     * restored.
     */
    private Bundle mParamsBundle;

    // Current dialog window.
    protected Window mWindow;

    // Whether the dialog is canceled when touching outside.
    private boolean mCanceledOnTouchOutside;

    // Tag of dialog source.
    protected String mPageSource;

    /**
     * generateDialogBean stores this as the bean's page source and mPageSource as its tag;
     * onActivityCreated reads them back the same way, so the pair round-trips unchanged.
     */
    private String mRPage;

    // Whether to show the next queued dialog after this one is closed.
    private volatile boolean mShowNextDialogAfterClosed = true;

    private boolean mDisableEnterAnim, mDisableExitAnim, mDisableBackPress, mEnableFullScreen;

    /**
     * Lower values sort first in compareTo, so the manager's priority queue yields them first; the
     * default MAX_VALUE sorts after any explicitly set priority.
     */
    private int mPriorityLevel = Integer.MAX_VALUE;

    /**
     * Window animation style applied in onCreateDialog unless the enter animation is disabled.
     */
    @StyleRes
    private int mDialogEnterAnimResId = R.style.dialog_zoom_anim_style;

    /**
     * View animation loaded in closeDialog and run on mDialogView before dismissal.
     */
    @AnimRes
    private int mDialogExitAnimResId = R.anim.dialog_zoom_out;

    /**
     * Checked by performClose, performConfirm, onKey and both close entry points so a dialog
     * reacts to at most one close request.
     */
    protected volatile boolean mIsClosing;

    public AcgBaseDialogFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public AcgBaseDialogFragment(int themeResId) {
        super(themeResId);
    }

    /**
     * The container skips a dialog returning false in findValidTopDialog and closes it in
     * showDialog.
     */
    public boolean canShow() {
        return true;
    }

    /**
     * Hook run before callbacks on every close and back press; the base version does nothing.
     */
    public void clearDisposable() {
    }

    /**
     * The showNextDialog value is stored so that a later no-argument closeDialogImmediately reuses
     * it; without a dialog view or with the exit animation disabled it closes at once.
     */
    public void closeDialog(boolean showNextDialog) {
        if(mIsClosing) {
            return;
        }
        mIsClosing = true;
        mShowNextDialogAfterClosed = showNextDialog;
        if(mDisableExitAnim) {
            closeDialogImmediately(showNextDialog);
        } else {
            if(mDialogView != null) {
                Animation exitAnim = AnimationUtils.loadAnimation(AppGlobals.appContext, mDialogExitAnimResId);
                // Keeps the view at the animation's last frame so it does not snap back while
                // waiting to be dismissed.
                exitAnim.setFillAfter(true);
                exitAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Closes 50 ms after the animation ends, passing on the showNextDialog
                        // captured from the outer call.
                        mDialogView.postDelayed(() -> {
                            closeDialogImmediately(showNextDialog);
                        }, 50);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mDialogView.startAnimation(exitAnim);
            } else {
                closeDialogImmediately(showNextDialog);
            }
        }
    }

    /**
     * For this case, we regard as an invisible status of dialog, don't take it as the close operation.
     */
    void closeDialogForNow() {
        // No callbacks fire and mIsClosing stays false, so the container keeps this fragment on
        // its stack and its showDialog can add it again later.
        if(getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    void closeDialogImmediately() {
        // Returns at once if a close is already running; otherwise closes without animation, using
        // mShowNextDialogAfterClosed, which is true unless closeDialog changed it.
        if(mIsClosing) {
            return;
        }
        mIsClosing = true;
        closeDialogImmediately(mShowNextDialogAfterClosed);
    }

    public AcgBaseDialogFragment disableBackPress(boolean disableBackPress) {
        mDisableBackPress = disableBackPress;
        return this;
    }

    public AcgBaseDialogFragment disableEnterAnim(boolean disableEnterAnim) {
        mDisableEnterAnim = disableEnterAnim;
        return this;
    }

    public AcgBaseDialogFragment disableExitAnim(boolean disableExitAnim) {
        mDisableExitAnim = disableExitAnim;
        return this;
    }

    /**
     * Full screen stops the decor fitting system windows, makes the container background black and
     * can shorten the window height in onStart.
     */
    public void enableFullScreen(boolean enable) {
        mEnableFullScreen = enable;
    }

    /**
     * The manager stores this snapshot when show() is called, so setters called afterwards are not
     * in it and are lost on restore.
     */
    public DialogParams generateDialogBean() {
        DialogParams bean = new DialogParams();
        bean.setCancelable(mCanceledOnTouchOutside);
        bean.setTag(mPageSource);
        bean.setPageSource(mRPage);
        bean.setPriority(mPriorityLevel);
        bean.setDisableEnterAnim(mDisableEnterAnim);
        bean.setDisableExitAnim(mDisableExitAnim);
        bean.setEnterAnimResId(mDialogEnterAnimResId);
        bean.setExitAnimResId(mDialogExitAnimResId);
        bean.setDisableBackPress(mDisableBackPress);
        bean.setEnableFullScreen(mEnableFullScreen);
        bean.setArguments(mParamsBundle);
        return bean;
    }

    public AcgDialogPresenter getPresenter() {
        return AcgDialogManager.INSTANCE.getPresenter();
    }

    public int getPriorityLevel() {
        return mPriorityLevel;
    }

    public String getRPage() {
        return mRPage;
    }

    public boolean isClosing() {
        return mIsClosing;
    }

    public boolean isEnableFullScreen() {
        return mEnableFullScreen;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog, the ContextWrapper chain is walked up to the hosting FragmentActivity;
        // if one is found it is finished, otherwise the fragment stops acting as a dialog.
        if(getDialog() == null) {
            Context context = getContext();
            while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if(context instanceof FragmentActivity) {
                ((FragmentActivity) context).finish();
                super.onActivityCreated(savedInstanceState);
                return;
            } else {
                setShowsDialog(false);
            }
        }
        if(savedInstanceState != null) {
            // TAG must be restored first because the bean lookup is keyed by it; without a saved
            // value the current TAG is kept.
            TAG = savedInstanceState.getString(DIALOG_TAG, TAG);
            DialogParams bean = AcgDialogManager.INSTANCE.getDialogBeanByTag(TAG);
            // If the manager no longer has a bean, every option keeps its field default.
            if(bean != null) {
                mCanceledOnTouchOutside = bean.isCancelable();
                mPageSource = bean.getTag();
                mRPage = bean.getPageSource();
                mPriorityLevel = bean.getPriority();
                mDisableEnterAnim = bean.isDisableEnterAnim();
                mDisableExitAnim = bean.isDisableExitAnim();
                mDialogEnterAnimResId = bean.getEnterAnimResId();
                mDialogExitAnimResId = bean.getExitAnimResId();
                mDisableBackPress = bean.isDisableBackPress();
                mEnableFullScreen = bean.isEnableFullScreen();
                mParamsBundle = bean.getArguments();
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Routes key events to onKey so back presses follow the rules set by disableBackPress.
        dialog.setOnKeyListener(this);
        mWindow = dialog.getWindow();
        if(mWindow != null) {
            mWindow.setWindowAnimations(mDisableEnterAnim? R.style.dialog_without_anim_style :  mDialogEnterAnimResId);
            // A transparent window background leaves only mDialogView visible over the container's
            // content view.
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowCompat.setDecorFitsSystemWindows(mWindow, !mEnableFullScreen);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView is expected to assign mDialogView; otherwise no view is returned and
        // closeDialog skips the exit animation.
        initView(inflater, container, savedInstanceState);
        return mDialogView;
    }

    /**
     * The back key is always consumed. Back fires for key down and key up, but closeDialog sets
     * mIsClosing on the first event, so the callbacks and close run once.
     */
    @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mDisableBackPress) {
                return true;
            }
            if(!mIsClosing) {
                clearDisposable();
                if(mDialogCallbackRef != null) {
                    DialogCallback dialogCallback = mDialogCallbackRef.get();
                    if(dialogCallback != null) {
                        dialogCallback.onBackPressed();
                    }
                }
                onBackPressed();
                closeDialog(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getDialog() != null) {
            // Applied here because the dialog object only exists after onCreateDialog, which may
            // come after setCanceledOnTouchOutside.
            getDialog().setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(DIALOG_TAG, TAG);
    }

    @Override
    public void onStart() {
        super.onStart();
        mWindow = getDialog().getWindow();
        if(mWindow != null) {
            // Hides the status bar for this window, then sizes it full width and to the screen
            // height, minus the status bar when full screen over a translucent activity (for
            // example 2400 - 80 = 2320).
            mWindow.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
            int height = ScreenUtils.getScreenHeight();
            if(mEnableFullScreen && ScreenUtils.isActivityTranslucent(getActivity())) {
                height -= ScreenUtils.getStatusBarHeightFromContext(getContext());
            }
            mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
            mWindow.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Intended for a close button: clears resources, then calls onClose and the caller's onClose,
     * then closes and asks the container for the next dialog.
     */
    public void performClose() {
        if(mIsClosing) {
            return;
        }
        clearDisposable();
        onClose();
        if(mDialogCallbackRef != null) {
            DialogCallback dialogCallback = mDialogCallbackRef.get();
            if(dialogCallback != null) {
                dialogCallback.onClose();
            }
        }
        closeDialog(true);
    }

    /**
     * Same order as performClose, but it reports onConfirm and onConfirm2.
     */
    public void performConfirm() {
        if(mIsClosing) {
            return;
        }
        clearDisposable();
        onConfirm();
        if(mDialogCallbackRef != null) {
            DialogCallback dialogCallback = mDialogCallbackRef.get();
            if(dialogCallback != null) {
                dialogCallback.onConfirm2();
            }
        }
        closeDialog(true);
    }

    public AcgBaseDialogFragment setCanceledOnTouchOutside(boolean canceled) {
        this.mCanceledOnTouchOutside = canceled;
        return this;
    }

    public AcgBaseDialogFragment setDialogArguments(@Nullable Bundle arguments) {
        // Sets the fragment's own arguments and keeps a reference for the DialogParams snapshot.
        super.setArguments(arguments);
        mParamsBundle = arguments;
        return this;
    }

    /**
     * Only a weak reference is kept, so the caller must hold the callback strongly or events stop
     * arriving; null removes it.
     */
    public AcgBaseDialogFragment setDialogCallback(DialogCallback callback) {
        if(callback != null) {
            mDialogCallbackRef = new WeakReference<>(callback);
        } else {
            mDialogCallbackRef = null;
        }
        return this;
    }

    public AcgBaseDialogFragment setDialogEnterAnimResId(@StyleRes int dialogEnterAnimResId) {
        mDialogEnterAnimResId = dialogEnterAnimResId;
        return this;
    }

    public AcgBaseDialogFragment setDialogExitAnimResId(@AnimRes int dialogExitAnimResId) {
        mDialogExitAnimResId = dialogExitAnimResId;
        return this;
    }

    /**
     * Set by the container before showing; its onClosed(true) closes the current dialog and shows
     * the next one.
     */
    void setInnerDialogCallback(InnerDialogCallback innerDialogCallback) {
        if(innerDialogCallback != null) {
            mInnerDialogCallbackRef = new WeakReference<>(innerDialogCallback);
        } else {
            mInnerDialogCallbackRef = null;
        }
    }

    public AcgBaseDialogFragment setPageSource(String source) {
        this.mPageSource = source;
        return this;
    }

    public AcgBaseDialogFragment setPriorityLevel(int priority) {
        mPriorityLevel = priority;
        return this;
    }

    public AcgBaseDialogFragment setRPage(String rPage) {
        mRPage = rPage;
        return this;
    }

    public final void show() {
        // Queues through the manager, which records the snapshot and shows the dialog now or
        // starts a container activity.
        AcgDialogManager.INSTANCE.showDialog(this);
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            if(TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            // An already added fragment, or one whose tag is already present, is shown again
            // rather than added twice.
            if(isAdded() || manager.findFragmentByTag(tag) != null) {
                transaction.show(this);
            } else {
                transaction.add(this, tag);
            }
            transaction.commitAllowingStateLoss();
            // Runs the commit now so the fragment is attached before onShow and the callback fire;
            // any Throwable is printed and skips those notifications.
            manager.executePendingTransactions();
            onShow();
            if(mDialogCallbackRef != null) {
                DialogCallback dialogCallback = mDialogCallbackRef.get();
                if(dialogCallback != null) {
                    dialogCallback.onShow();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public final int compareTo(AcgBaseDialogFragment o) {
        // Ascending priority order, for example 1 vs 5 gives -1; a null argument counts as
        // smaller, so this returns 1.
        return o != null? Integer.compare(mPriorityLevel, o.mPriorityLevel) : 1;
    }

    public String getRseat() {
        return "";
    }

    public String getBlock() {
        return "";
    }

    /**
     * Called by the container just before showAllowingStateLoss.
     */
    public void onDialogInit() {

    }

    @Override public void show(FragmentManager manager, String tag) {
        // Showing is skipped without any callback when the manager is null, destroyed or has saved
        // its state; an empty tag falls back to TAG.
        if(manager != null && !manager.isDestroyed() && !manager.isStateSaved()) {
            try {
                super.show(manager, TextUtils.isEmpty(tag) ? TAG : tag);
            } catch (IllegalStateException e) {
                AcgLog2.logThrowable(TAG, e);
                return;
            }
            onShow();
            if(mDialogCallbackRef != null) {
                DialogCallback dialogCallback = mDialogCallbackRef.get();
                if(dialogCallback != null) {
                    dialogCallback.onShow();
                }
            }
        }
    }

    /**
     * Must create the layout and assign mDialogView, which onCreateView returns.
     */
    public abstract void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract void onBackPressed();

    public abstract void onClose();

    public abstract void onConfirm();

    /**
     * Called last in closeDialogImmediately, after both callbacks.
     */
    public abstract void onDismiss();

    public abstract void onShow();

    /**
     * Close current dialog and destroy its resources immediately.
     * @param showNextDialog true means to trigger target dialog after closing current one;
     *                       false means just close the current, not to trigger the others.
     */
    private void closeDialogImmediately(boolean showNextDialog) {
        // Does not check mIsClosing itself; callers do. Dismissal only happens while the fragment
        // is still attached to a manager.
        clearDisposable();
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
        if (mDialogCallbackRef != null) {
            DialogCallback dialogCallback = mDialogCallbackRef.get();
            if (dialogCallback != null) {
                dialogCallback.onDismiss();
            }
            // Clearing the reference after notifying makes onDismiss reach the caller at most once
            // for this instance.
            mDialogCallbackRef = null;
        }
        if (mInnerDialogCallbackRef != null) {
            InnerDialogCallback innerDialogCallback = mInnerDialogCallbackRef.get();
            if (innerDialogCallback != null) {
                innerDialogCallback.onClosed(showNextDialog);
            }
            // Cleared so a repeated close cannot make the container advance its queue twice.
            mInnerDialogCallbackRef = null;
        }
        onDismiss();
    }

    /**
     * Lets the container learn when a dialog has finished closing and whether to show the next
     * one.
     */
    static interface InnerDialogCallback {
        void onClosed(boolean showNextDialog);
    }

    /**
     * Host-facing events, each delivered only while the weak reference still resolves.
     */
    public interface DialogCallback {

        /**
         * Pass to outside while clicking the confirm button.
         */
        void onConfirm2();

        /**
         * The method to trigger by pressing the back key.
         */
        void onBackPressed();

        /**
         * The method to trigger while clicking the close button.
         */
        void onClose();

        /**
         * The method to trigger while the target dialog breaks down the cycle of lifecycle(close method).
         */
        void onDismiss();

        /**
         * The method to trigger while the target dialog showing on the screen.
         */
        void onShow();
    }

}
