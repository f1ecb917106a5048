/*
 * Gives pages hosted by PayBaseActivity helpers for navigation, the title bar, the empty view and
 * loading, all of which go through the host. The host is captured in onAttach only when it is a
 * PayBaseActivity; otherwise payActivity stays null and most helpers do nothing. Title bar views
 * are looked up in the page's own view first and then in the activity. View updates are guarded by
 * canUpdateView, and onStart and onStop record how long the page was last visible.
 */
package com.iqiyi.basefinance.base;

import android.app.Activity;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basefinance.R;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;

public abstract class PayBaseFragment extends Fragment {
    protected Activity mActivity;
    protected PayBaseActivity payActivity;
    /**
     * Milliseconds between the latest onStart and onStop: a start at 10000 and a stop at 13500
     * gives 3500. It stays 0 until the first stop.
     */
    protected long visibleDuration = 0;
    protected long startTime = 0;
    protected PayDialog loadingDialog;

    @Override
    public void onAttach(Activity context) {
        if (context instanceof PayBaseActivity) {
            payActivity = ((PayBaseActivity) context);
        }
        mActivity = context;
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
        // Restores the default back button action on every start, replacing any custom listener
        // set earlier; a subclass that wants its own must set it after super.onStart.
        setBackClickListener(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        visibleDuration = System.currentTimeMillis() - startTime;
    }

    public void pushFragment(PayBaseFragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack, true);
    }

    public void showFragment(PayBaseFragment fragment, boolean addToBackStack, boolean needAnim) {
        if (fragment != null
                && payActivity != null) {
            payActivity.showFragment(fragment, addToBackStack, needAnim);
        }
    }

    /**
     * Goes straight to doBackPressed, so interceptBackPressed is not consulted on this path.
     */
    public void goBack() {
        if (payActivity != null)
            payActivity.doBackPressed();
    }

    /**
     * Return true to make the activity call onBackIntercepted instead of popping, while this page
     * is the visible top of the back stack.
     */
    public boolean interceptBackPressed() {
        return false;
    }

    public void onBackIntercepted() {
    }

    protected void setViewVisible(int id, boolean b) {
        // A missing view makes setVisibility throw, which is caught and logged.
        try {
            if (canUpdateView()) {
                if (b) {
                    findViewById(id).setVisibility(View.VISIBLE);
                } else {
                    findViewById(id).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    protected View findViewById(@IdRes int id) {
        // Null before the page's view is created or after it is destroyed.
        return getView() != null ? getView().findViewById(id) : null;
    }

    protected boolean canUpdateView() {
        // True only with a PayBaseActivity host, while the page is added and the host is neither
        // finishing nor destroyed.
        return payActivity != null && isAdded() && !payActivity.isFinishing()
                && !payActivity.isActivityDestroyed();
    }

    protected void showEmptyView(int id, View.OnClickListener listener) {
        if (getActivity() != null) {
            // Looked up in the activity's hierarchy rather than the page's view, and kept for
            // hideEmptyView. The message depends on network availability, and the view is shown
            // only if it contains phoneEmptyText. Unlike hideEmptyView, this method does not check
            // canUpdateView.
            emptyView = getActivity().findViewById(id);
            if (emptyView != null) {
                TextView textView = (TextView) emptyView.findViewById(R.id.phoneEmptyText);
                if (textView != null) {
                    if (!CommonUtils2.isNetAvailable(getActivity())) {
                        textView.setText(getString(R.string.p_loading_data_not_network));
                    } else {
                        textView.setText(getString(R.string.p_loading_data_fail));
                    }
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setOnClickListener(listener);
                }
            }
        }
    }

    protected void hideEmptyView() {
        try {
            if (emptyView != null && canUpdateView()) {
                emptyView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    private View emptyView;

    // ================== 公用控件 ======================

    /** A title bar view: the page's own, else the host's (the wallet frame's title bar). */
    private View findTitleBarView(@IdRes int id) {
        View view = findViewById(id);
        // The activity lookup is skipped when the page's view has the id or when the page has no
        // activity.
        return view != null || getActivity() == null ? view : getActivity().findViewById(id);
    }

    protected View getBackButton() {
        // Null without a PayBaseActivity host, even if the view exists.
        return payActivity != null ? findTitleBarView(R.id.phoneTopBack) : null;
    }

    protected void setBackClickListener(View.OnClickListener listener) {
        if (payActivity != null) {
            View backBtn = findTitleBarView(R.id.phoneTopBack);
            if (null != backBtn) {
                if (null != listener) {
                    backBtn.setOnClickListener(listener);
                } else {
                    backBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            goBack();
                        }
                    });
                }
            }
        }
    }

    public void setTopTitle(String text) {
        if (payActivity != null) {
            TextView titleTxt = (TextView) findTitleBarView(R.id.phoneTitle);
            if (null != titleTxt) {
                titleTxt.setText(text);
            }
        }
    }

    @Nullable
    public TextView getRightTextView() {
        return payActivity != null ? (TextView) findTitleBarView(R.id.phoneRightTxt) : null;
    }

    @Nullable
    public ImageView getRightImageView() {
        // Unlike the other title bar getters, this searches only the activity and needs no
        // PayBaseActivity host.
        return getActivity() != null ? (ImageView) getActivity().findViewById(R.id.phoneRightImg) : null;
    }


    /**
     * 通过所在的PayBaseActivity弹出loading dialog
     */
    public void showLoading2() {
        if (payActivity != null)
            payActivity.showLoading();
    }

    public void dismissLoading() {
        // Closes this page's dialog if it is set and showing, then the host's loading and pending
        // dialogs, including one opened through showLoading2.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();

        if (payActivity != null)
            payActivity.dismissLoading();
    }
}
