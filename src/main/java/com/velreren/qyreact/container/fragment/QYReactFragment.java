/*
 * Hosts a QYReactView inside a FrameLayout root that the fragment creates on attach and returns
 * from onCreateView. The react view is built once, in renderReactView, after initReactParams has
 * supplied params, and only when lazy loading is off or the fragment is visible; a later visible
 * hint can trigger it instead. Activity results, permissions, back presses, new intents,
 * configuration changes and lifecycle callbacks are forwarded to the react view whenever it
 * exists. The mUserVisible flag decides which resume events fire, whether the loading animation
 * runs and, on API 24–25, when arguments reach the view. Subclasses customize the view, dialogs,
 * component name and launch options through overridable hooks.
 */
package com.velreren.qyreact.container.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.PermissionListener;
import com.velreren.baselib.utils.color.ColorUtils2;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.container.EventAwareListener;
import com.velreren.qyreact.container.RouteOpener;
import com.velreren.qyreact.container.view.LoadingView;
import com.velreren.qyreact.container.view.QYReactView;
import com.velreren.qyreact.container.view.XReactView;
import com.velreren.qyreact.exception.QYReactException;
import com.velreren.qyreact.utils.QYReactLog;

import org.velreren.basecore.utils.ExceptionUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;

/**
 * QYReact Fragment Container.
 * Holds a react root view.
 */
public class QYReactFragment extends Fragment implements EventAwareListener {

    /**
     * Kept here so the value can be applied when the view is created later; the setter also pushes
     * it to an existing view.
     */
    private boolean mApplyReactChildSize = false;
    private boolean mDisplayLoading = false;
    /**
     * Defaults to true so a fragment that never receives a visibility hint renders at attach and
     * resumes normally.
     */
    private boolean mUserVisible = true;
    private boolean mLazyLoad = false;
    /**
     * The first onResume calls the view's onResume even when hidden, but skips onStateResume;
     * every later resume requires visibility.
     */
    private boolean isFirstResume = true;
    /**
     * Ensures arguments are applied once per react view; reset in onDestroy so a view rebuilt
     * after reattach receives them again.
     */
    private boolean hasSetReactArgument = false;
    private ViewGroup mRootView;
    private QYReactView mReactView;
    protected String mPageRPage;
    private HostParamsParcel mReactParams;
    /**
     * Set only when onStop hides a showing dialog, so onStart re-shows just that dialog.
     */
    private boolean mDialogHidden;
    /**
     * True from onPause until the next onResume, letting subclasses tell a resume after pause from
     * a first resume.
     */
    protected boolean mIsFromOnPause = false;

    /**
     * Acts only when the loading view is a LoadingView; it starts the animation only if the
     * loading view is visible, but stops it whenever the fragment is hidden.
     */
    private void checkLoadingAnimation(boolean userVisible) {
        if (mReactView != null && mReactView.getLoadingView() != null && mReactView.getLoadingView() instanceof LoadingView) {
            LoadingView loadingView = (LoadingView) (mReactView.getLoadingView());
            if (userVisible && loadingView.getVisibility() == View.VISIBLE) {
                loadingView.showAnimation();
            } else if (!userVisible) {
                loadingView.hideAnimation();
            }
        }
    }

    /**
     * Does nothing once mReactView exists, so the calls from onAttach and setUserVisibleHint
     * produce at most one view. A missing biz id or both dialog hooks being non-null throw in
     * debug builds but are only logged in release builds, where rendering continues.
     */
    private void renderReactView() {
        if (mReactView == null && mReactParams != null && mRootView != null && isRNEnable(mReactParams)) {
            if (TextUtils.isEmpty(mReactParams.getBizId())) {
                String throwable = "biz id or bundle path is null";
                if (LogUtils.isDebug()) {
                    throw new RuntimeException(throwable);
                } else {
                    final QYReactException e = new QYReactException(throwable);
                    QYReactLog.e(e);
                    ExceptionUtils.printStackTrace(e);
                }
            }
            if (getDialog() != null && getDialogFragment() != null) {
                String throwable = "you can't create dialog or dialog fragment at the same time!!\n" + "Just override getDialog or getDialogFragment";
                if (LogUtils.isDebug()) {
                    throw new UnsupportedOperationException(throwable);
                } else {
                    final QYReactException e = new QYReactException(throwable);
                    QYReactLog.e(e);
                    ExceptionUtils.printStackTrace(e);
                }
            }
            showDialog();
            mReactView = createQYReactView();
            mReactView.setForbidenDark(isForbidenDark());
            mReactView.setParentFragment(this);
            // Values already present in the params take precedence; the hooks only fill a missing
            // component name or null launch options.
            if (TextUtils.isEmpty(mReactParams.getComponentName())) {
                mReactParams.setComponentName(getMainComponentName());
            }
            if (mReactParams.getLaunchOptions() == null) {
                mReactParams.setLaunchOptions(getLaunchOptions());
            }
            mReactView.setApplyReactChildSize(mApplyReactChildSize);
            mReactView.setUserVisible(mUserVisible);
            // The loading state is applied before the arguments, so the loading view is already in
            // place when the view receives them.
            if (mDisplayLoading) {
                mReactView.showLoading(mReactParams);
                checkLoadingAnimation(mUserVisible);
            }
            // May be deferred on API 24–25 when the fragment is hidden; setUserVisibleHint(true)
            // later completes it.
            setReactArguments();
            // Uses the fixed color when the view reports isFitDark, otherwise white.
            mReactView.setBackgroundColor(mReactView.isFitDark() ? ColorUtils2.parseColor("#ff132030") : Color.WHITE);
            mRootView.addView(mReactView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * On API 24–25 a hidden fragment leaves hasSetReactArgument false, so the next visible hint
     * applies the arguments; on other versions they are applied at the first call.
     */
    private void setReactArguments() {
        if (mReactView != null && !hasSetReactArgument) {
            // On API 24-25 the arguments are only applied once the fragment is visible
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (mUserVisible) {
                    hasSetReactArgument = true;
                    mReactView.setReactArguments(mReactParams);
                }
            } else {
                hasSetReactArgument = true;
                mReactView.setReactArguments(mReactParams);
            }
        }
    }

    protected QYReactView createQYReactView() {
        return new QYReactView(getActivity());
    }

    protected boolean isForbidenDark() {
        return false;
    }

    protected boolean isRNEnable(HostParamsParcel hostParamsParcel) {
        return true;
    }

    /**
     * Dismisses whichever of the two dialog hooks returns a value.
     */
    public void dismissDialog() {
        if (getDialog() != null) {
            getDialog().dismiss();
        }
        if (getDialogFragment() != null) {
            getDialogFragment().dismiss();
        }
    }

    /**
     * Before render this only records the flag for renderReactView; passing false never hides a
     * loading view that is already shown.
     */
    public void displayLoading(boolean display) {
        mDisplayLoading = display;
        if (display && mReactView != null) {
            mReactView.showLoading();
        }
    }

    protected ViewGroup getRootView() {
        return mRootView;
    }

    /**
     * Returns null before the view is rendered and after onDestroy.
     */
    public final String getUniqueID() {
        if (mReactView != null) {
            return mReactView.getUniqueID();
        }
        return null;
    }

    public boolean hasReactParam() {
        return mReactParams != null;
    }

    /**
     * Must be called before onAttach, or before a visible hint, for renderReactView to build
     * anything.
     */
    public void initReactParams(HostParamsParcel hostParamsParcel) {
        mReactParams = hostParamsParcel;
    }

    /**
     * A plain dialog is checked first; a dialog fragment counts only once its dialog has been
     * created.
     */
    public boolean isDialogShowing() {
        if (getDialog() != null) {
            return getDialog().isShowing();
        }
        if (getDialogFragment() != null && getDialogFragment().getDialog() != null) {
            return getDialogFragment().getDialog().isShowing();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mReactView != null) {
            mReactView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each attach builds a new root, which onCreateView returns; the react view is added to it
        // during rendering.
        mRootView = new FrameLayout(getActivity());
        // A lazily loaded fragment that is hidden waits for setUserVisibleHint(true) to render.
        if (!mLazyLoad || mUserVisible) {
            renderReactView();
        }
    }

    public boolean onBackPressed() {
        if (mReactView != null) {
            return mReactView.onBackPressed();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mReactView != null) {
            mReactView.onConfigurationChanged(newConfig);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView != null) {
            mRootView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the view and root lets a later attach build both again.
        if (mReactView != null) {
            mReactView.onDestroy();
            mReactView = null;
        }
        mRootView = null;
        hasSetReactArgument = false;
    }

    public boolean onNewIntent(Intent intent) {
        if (mReactView != null) {
            return mReactView.onNewIntent(intent);
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReactView != null) {
            // onFragmentHidden runs on every pause while the view exists, regardless of
            // visibility.
            mReactView.onActivityPause();
            onFragmentHidden();
        }
        mIsFromOnPause = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mReactView != null) {
            mReactView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mReactView != null) {
            // Example: a hidden pager page on its first resume gets only onResume; resumed later
            // while visible, it gets onResume, onStateResume, onActivityResume and onFragmentShow.
            if (isFirstResume || mUserVisible) {
                mReactView.onResume();
            }

            if (mUserVisible) {
                if (!isFirstResume) {
                    mReactView.onStateResume();
                }
                mReactView.onActivityResume();
                onFragmentShow();
            }
        }
        isFirstResume = false;
        mIsFromOnPause = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-shows only a dialog that onStop hid, not one that was dismissed.
        if (mDialogHidden && getDialog() != null) {
            mDialogHidden = false;
            getDialog().show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides rather than dismisses, so the same dialog can be shown again in onStart.
        if (getDialog() != null && getDialog().isShowing()) {
            mDialogHidden = true;
            getDialog().hide();
        }
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        if (mReactView != null) {
            mReactView.requestPermissions(permissions, requestCode, listener);
        }
    }

    public void sendEvent(String eventName, WritableMap eventContent) {
        if (mReactView != null) {
            mReactView.sendEvent(eventName, eventContent);
        }
    }

    public void setApplyReactChildSize(boolean applyReactChildSize) {
        mApplyReactChildSize = applyReactChildSize;
        if (mReactView != null) {
            mReactView.setApplyReactChildSize(mApplyReactChildSize);
        }
    }

    public void setLazyLoad(boolean lazyLoad) {
        this.mLazyLoad = lazyLoad;
    }

    public void setPageRPage(String pageRPage) {
        mPageRPage = pageRPage;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.mUserVisible = isVisibleToUser;
        // Without a view, a visible hint renders it even when lazy loading is on; a hidden hint
        // does nothing.
        if (mReactView == null) {
            if (isVisibleToUser) {
                renderReactView();
            }
        } else {
            mReactView.setUserVisible(isVisibleToUser);
            // Completes argument delivery deferred on API 24–25 while hidden.
            setReactArguments();
            checkLoadingAnimation(isVisibleToUser);
            if (isVisibleToUser) {
                // Sends lifecycle code 1 on show and 2 on hide, and calls the matching subclass
                // hook.
                mReactView.sendLifeCycleEvent(1);
                onFragmentShow();
            } else {
                mReactView.sendLifeCycleEvent(2);
                onFragmentHidden();
            }
        }
    }

    /**
     * Called on visible resume and on a visible hint; empty by default for subclasses.
     */
    protected void onFragmentShow() {
    }

    /**
     * Called on pause and on a hidden hint; empty by default for subclasses.
     */
    protected void onFragmentHidden() {
    }

    /**
     * if override this method getDialogFragment() must return null
     *
     * @return Dialog
     */
    public Dialog getDialog() {
        // Returning null by default makes showDialog, dismissDialog, onStart and onStop skip the
        // plain dialog.
        return null;
    }

    /**
     * if override this method getDialog() must return null
     *
     * @return DialogFragment
     */
    public DialogFragment getDialogFragment() {
        return null;
    }

    /**
     * Called just before the react view is created; a dialog fragment is shown through the child
     * fragment manager with the tag "loading".
     */
    public void showDialog() {
        if (getDialog() != null) {
            getDialog().show();
        }
        if (getDialogFragment() != null) {
            getDialogFragment().show(getChildFragmentManager(), "loading");
        }
    }

    /**
     * 返回 React MainComponentName
     */
    public String getMainComponentName() {
        return null;
    }

    /**
     * 返回 React Component LaunchOptions
     */
    public Bundle getLaunchOptions() {
        return null;
    }

    /** A route the page asks for (QYRouter): opened from the fragment's screen through the app's router. */
    public void route(String routeParam, Callback callback, Callback errorCallback) {
        // Opens the route from the host activity and passes both callbacks through, so results
        // reach the page.
        RouteOpener.open(getActivity(), routeParam, callback, errorCallback);
    }

    /**
     * Ignores events by default; subclasses override to handle them.
     */
    @Override
    public void handleEvent(String eventName, ReadableMap eventContent, Promise promise) {

    }
}
