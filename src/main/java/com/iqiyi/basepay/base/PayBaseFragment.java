/*
 * Base for payment pages shown inside PayBaseActivity. onAttach keeps the host as hostActivity,
 * and also as payActivity when it is a PayBaseActivity; most helpers do nothing while payActivity
 * is null. Loadings, fragment switches and back steps are forwarded to the activity, while the
 * square and safe loadings sit on this fragment's own mPayDialog. onStart wires the top-bar back
 * button to doback and sets the top bar height. showEmptyView fills an error view with a message
 * that depends on the network, theme colors and a Lottie animation.
 */
package com.iqiyi.basepay.base;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.basepay.R;
import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.util.ActivityUtils;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.psdk.base.utils.StringUtils2;
public abstract class PayBaseFragment extends Fragment {
    protected View emptyBackButton;
    public PayBaseActivity payActivity;
    protected Activity hostActivity;
    /**
     * Set only by showEmptyView when it finds the layout; hideEmptyView does nothing while this is
     * null.
     */
    private View emptyView;
    /** The dialog an older cashier page builds for its prompts and its square loading. */
    public PayDialog mPayDialog;
    protected long rtime = 0;// 开始渲染时间

    /**
     * Shows or hides the view under id in this fragment's view (the older pages' content, sview).
     */
    public void showCurrentView(int id, boolean isShow) {
        if (isActivityAvailable()) {
            View view = findViewByIdSafe(id);
            if (view != null) {
                view.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The square loading of an older page, on mPayDialog: diss > 0 closes it after that many ms,
     * contentType 0 is a white box, 1 a black one.
     */
    public void showSquareLoading(String message, int resId, int diss, int contentType) {
        if (isActivityAvailable()) {
            // Closes the activity's loading dialogs first, so the activity loading and this square
            // one are not shown together.
            dismissLoading();
            mPayDialog = PayDialog.newInstance(getActivity());
            mPayDialog.showSquareLoading(message, resId, diss, contentType);
        }
    }

    /** The safe-pay loading (a bank card pay in progress) on mPayDialog. */
    public void showSafeLoading(String message) {
        if (isActivityAvailable()) {
            dismissLoading();
            mPayDialog = PayDialog.newInstance(getActivity());
            mPayDialog.showSafeLoading(message);
        }
    }

    /**
     * False when the fragment is not added, or its activity is gone, finishing or destroyed; a
     * delayed task checks it before it touches the views.
     */
    public boolean isUISafe() {
        Activity activity = getActivity();
        if (!isAdded() || activity == null || activity.isFinishing()) {
            return false;
        }
        // A host that is not a PayBaseActivity has no destroyed flag to read, so it passes as soon
        // as it is not finishing.
        return !(activity instanceof PayBaseActivity) || !((PayBaseActivity) activity).isActivityDestroyed();
    }

    protected void hideEmptyView() {
        if (emptyView != null && isActivityAvailable()) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void finishWithResult() {
        if (payActivity != null) {
            payActivity.handleBack();
        }
    }

    protected boolean isActivityAvailable() {
        // Unlike isUISafe, this is false whenever the host is not a PayBaseActivity, because
        // payActivity then stays null.
        if (payActivity == null)
            return false;
        else
            return isAdded() && !payActivity.isFinishing() && !payActivity.isActivityDestroyed();
    }

    /**
     * An older page's answer whether it takes the back key itself. This base hands the key to
     * every page (onBackPressedInFragment), so it is always true here.
     */
    public boolean isSupportKeyBack() {
        return true;
    }

    /**
     * Empty in this base. PayBaseActivity.onBackPressed calls it for the visible top fragment
     * instead of goBack, so a page must override it to react to the back key.
     */
    public void onBackPressedInFragment() {
    }

    public void showFragment(PayBaseFragment payBaseFragment, boolean addToBackStack) {
        if (payBaseFragment == null)
            return;
        if (payActivity != null) {
            // Goes into the activity's main container through PayBaseActivity.showFragment, and
            // not into any container this fragment owns.
            payActivity.showFragment(payBaseFragment, addToBackStack);
        }
    }

    public void dismissLoading() {
        if (payActivity != null) {
            payActivity.dismissLoading();
        }
    }

    public void doback() {
        if (payActivity != null) {
            payActivity.goBack();
        }
    }

    protected void adjustTopBarHeight() {
        if (payActivity == null)
            return;
        View topBar = findViewByIdSafe(R.id.phoneTopBar);
        if (topBar != null) {
            // The cast needs phoneTopBar's parent to be a RelativeLayout. The height comes from
            // StringUtils2.getTopBarHeight for hostActivity.
            RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
            rparams.height = StringUtils2.getTopBarHeight(hostActivity);
            topBar.setLayoutParams(rparams);
        }
    }

    protected View findViewByIdSafe(@IdRes int id) {
        // getView is null before onCreateView returns a view and after that view is destroyed, so
        // callers must handle a null result.
        if (getView() != null) {
            return getView().findViewById(id);
        }
        return null;
    }

    public void setTitle(String title) {
        if (payActivity == null)
            return;
        TextView titleView = (TextView) findViewByIdSafe(R.id.phoneTitle);
        if (titleView != null) {
            titleView.setText(title);
            // Tablets get a 24 dip title and other devices 18 dip.
            int size = (ActivityUtils.isTablet ? 24 : 18);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    public void showLoadingMessage(String message) {
        if (isActivityAvailable()) {
            payActivity.showLoadingMessage(message);
        }
    }

    @Override
    public void onAttach(Activity context) {
        // A host that is not a PayBaseActivity leaves payActivity null, which turns off every
        // helper that checks it; hostActivity is kept for any host.
        if (context instanceof PayBaseActivity) {
            this.payActivity = (PayBaseActivity) context;
        }
        this.hostActivity = context;
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Null installs the default doback click. A page that wants its own handler has to call
        // setTopBackListener again after this onStart.
        setTopBackListener(null);
        adjustTopBarHeight();
    }

    public void showDefaultLoading() {
        if (isActivityAvailable()) {
            payActivity.showDefaultLoading();
        }
    }

    protected void showEmptyView(int layoutId, View.OnClickListener onClickListener) {
        if (getActivity() != null) {
            // Searches the whole activity rather than this fragment's view, so the error view can
            // sit outside the fragment.
            emptyView = getActivity().findViewById(layoutId);
            if (emptyView != null) {
                // Dark mode uses a 0xff131f30 background; light mode uses plain white.
                emptyView.setBackgroundColor(ApiConfig.isDarkMode((Context) getActivity()) ? 0xff131f30 : 0xffffffff);
                emptyBackButton = emptyView.findViewById(R.id.phoneEmptyBackBtn);
                if (emptyBackButton != null) {
                    emptyBackButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doback();
                        }
                    });
                }
                TextView emptyTextView = (TextView) emptyView.findViewById(R.id.phoneEmptyText);
                if (emptyTextView != null) {
                    // 网络不可用
                    if (!StringUtils2.isNetAvailable((Context) getActivity())) {
                        // Without a network the text shows the no-network message; with one, it
                        // shows the page-load failure message.
                        emptyTextView.setText(getString(R.string.p_loading_data_not_network));
                    } else {
                        emptyTextView.setText(getString(R.string.p_load_page_fail));
                    }
                    emptyTextView.setTextColor(ApiConfig.isDarkMode((Context) getActivity()) ? 0xff686b70 : 0xff8e939e);
                    // The view is made visible and its click listener is set only when
                    // phoneEmptyText exists inside it.
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setOnClickListener(onClickListener);
                }
                // The error layout must contain phone_empty_img, because the animation calls below
                // use it with no null check.
                LottieAnimationView mainEmptyView = emptyView.findViewById(R.id.phone_empty_img);

                if (ApiConfig.isDarkMode((Context) getActivity())) {
                    // Lottie loads the named JSON from assets, picking the dark or light file by
                    // the current theme.
                    mainEmptyView.setAnimation("p_data_load_error_dark.json");
                } else {
                    mainEmptyView.setAnimation("p_data_load_error_light.json");
                }
                mainEmptyView.playAnimation();
            }
        }
    }

    protected void setTopBackListener(View.OnClickListener onClickListener) {
        if (payActivity == null)
            return;
        View backView = findViewByIdSafe(R.id.phoneTopBack);
        if (backView != null) {
            if (onClickListener != null) {
                // A listener that is passed in replaces the default one, and the method stops
                // there.
                backView.setOnClickListener(onClickListener);
                return;
            }

            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doback();
                }
            });
        }
    }

    protected void setBackgroundColorOf(int viewId, int color) {
        if (payActivity == null)
            return;
        View view = findViewByIdSafe(viewId);
        if (view != null)
            view.setBackgroundColor(color);
    }

    public void showLoading(String title, int titleColor, String message, int messageColor) {
        if (isActivityAvailable()) {
            // Goes through PayBaseActivity.showLoading, where a messageColor above 0 selects the
            // custom dialog.
            payActivity.showLoading(title, titleColor, message, messageColor);
        }
    }
}
