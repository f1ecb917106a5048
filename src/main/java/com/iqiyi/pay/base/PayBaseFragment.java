/*
 * Base fragment for pay pages that works with PayBaseActivity. onAttach keeps a typed reference to
 * the host when it is a PayBaseActivity, and the navigation, back, loading and title helpers all
 * go through that reference, doing nothing under any other host. Most views are looked up in the
 * fragment's own layout; the empty layout and the right image are looked up in the activity's
 * layout. onStart and onStop time how long the page was visible, and onStart wires the top back
 * button to goBack.
 */
package com.iqiyi.pay.base;

import android.app.Activity;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

import org.velreren.android.video.pay.R;

/**
 * Description: fragment基类
 *
 */

public abstract class PayBaseFragment extends Fragment {

    protected PayBaseActivity payActivity;
    /**
     * Milliseconds between the last onStart and the following onStop; for example, starting at
     * 1000 and stopping at 4500 gives 3500.
     */
    protected long visibleDuration = 0;
    protected long visibleStartTime = 0;

    private View emptyLayout;

    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof PayBaseActivity) {
            payActivity = (PayBaseActivity) activity;
        }
        this.mActivity = activity;
        super.onAttach(activity);
    }


    @Override
    public void onStart() {
        super.onStart();
        visibleStartTime = System.currentTimeMillis();
        // Runs on every start and installs the default goBack listener, replacing any listener set
        // earlier; a subclass wanting its own must set it after super.onStart.
        setBackClickListener(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        visibleDuration = System.currentTimeMillis() - visibleStartTime;
    }

    public void navigateTo(PayBaseFragment fragment, boolean withBack) {
        navigateTo(fragment, withBack, true);
    }

    public void navigateTo(PayBaseFragment fragment, boolean withBack, boolean hasAnimation) {
        // Ignored when the fragment is null or the host is not a PayBaseActivity.
        if (fragment != null && payActivity != null) {
            payActivity.showFragment(fragment, withBack, hasAnimation);
        }
    }


    public void goBack() {
        if (payActivity != null) {
            payActivity.popFragmentOrFinish();
        }
    }

    /**
     * 用来处理返回键的情况，如果当前fragment屏蔽掉物理返回键，则需要子类fragment进行复写，将onBackPressed拦截掉，并想办法与外面交互
     *
     * @return
     */
    public boolean handleBackPressed() {
        // Returning true makes PayBaseActivity.onBackPressed call onCustomBack instead of popping;
        // it is only consulted while this fragment is the visible top back-stack entry.
        return false;
    }

    public void onCustomBack() {
    }

    /**
     * 去掉loading动画
     */
    public void dismissLoading() {
        if (payActivity != null) {
            payActivity.dismissLoading();
        }
    }

    protected void setSviewVisible(boolean isVisible) {
        try {
            // The layout must contain R.id.sview; if it does not, the call on the missing view
            // throws and the exception is only logged.
            if (isViewAlive()) {
                if (isVisible) {
                    findViewById(R.id.sview).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.sview).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    protected View findViewById(@IdRes int id) {
        if (getView() != null) {
            return getView().findViewById(id);
        } else {
            return null;
        }
    }

    protected boolean isViewAlive() {
        // Alive means attached to a PayBaseActivity that is neither finishing nor destroyed; it
        // does not check that getView is non-null.
        return (payActivity != null &&
                isAdded() &&
                !payActivity.isFinishing() && !payActivity.isActivityDestroyed());
    }

    protected void showEmptyView(View.OnClickListener listener) {
        if (getActivity() != null) {
            // Found in the activity's layout rather than the fragment's, and kept in a field so
            // hideEmptyView can hide it later; hideEmptyView does nothing if this was never
            // called.
            emptyLayout = getActivity().findViewById(R.id.tk_empty_layout);
            if (emptyLayout != null) {
                TextView emptyText = (TextView) emptyLayout.findViewById(R.id.phoneEmptyText);
                if (emptyText != null) {
                    // With no network it shows the no-network text; otherwise it shows the general
                    // load-failure text.
                    if (!BaseCoreUtil.isNetAvailable(getActivity())) {
                        emptyText.setText(getString(R.string.phone_loading_data_not_network));
                    } else {
                        emptyText.setText(getString(R.string.phone_loading_data_fail));
                    }
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setOnClickListener(listener);
                }
            }
        }
    }

    protected void hideEmptyView() {
        try {
            if (emptyLayout != null) {
                if (isViewAlive()) {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    protected View getBackView() {
        View backView = null;
        if (payActivity != null) {
            backView = findViewById(R.id.phoneTopBack);
        }
        return backView;
    }


    protected void setBackClickListener(View.OnClickListener listener) {
        if (payActivity != null) {
            View v = findViewById(R.id.phoneTopBack);
            if (v != null) {
                if (listener != null) {
                    v.setOnClickListener(listener);
                } else {
                    // The default back action pops one page, or finishes the activity, through
                    // goBack.
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goBack();
                        }
                    });
                }
            }
        }
    }

    public void setTopTitle(String text) {
        if (payActivity != null) {
            TextView title = (TextView) findViewById(R.id.phoneTitle);
            if (title != null) {
                title.setText(text);
            }
        }
    }

    @Nullable
    public TextView getRightTextView() {
        return payActivity != null ? (TextView) findViewById(R.id.phoneRightTxt) : null;
    }

    @Nullable
    public ImageView getRightImageView() {
        // Unlike the right text view, this searches the activity's layout and needs only an
        // attached activity, not a PayBaseActivity host.
        return getActivity() != null ? (ImageView) getActivity().findViewById(R.id.phoneRightImg) : null;
    }
}
