package com.velreren.financesdk.forpay.base;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.velreren.financesdk.forpay.R;

/**
 * The wallet pages' base: each page colours itself for the light or dark theme in applyTheme,
 * called whenever the theme is (re)applied.
 */
public class WalletBaseFragment extends PayBaseFragment {

    /** How long (ms) the page was last shown, from its resume to its stop. */
    protected long stayTime;

    private long resumedAt;

    @Override
    public void onResume() {
        super.onResume();
        resumedAt = SystemClock.elapsedRealtime();
        // The page's views are set up again on each resume.
        initView();
        onStateResume();
    }

    /** The page is shown (again): runs on each resume, after initView. */
    public void onStateResume() {
    }

    @Override
    public void onStop() {
        super.onStop();
        stayTime = SystemClock.elapsedRealtime() - resumedAt;
    }

    /** Sets up the page's views; runs on each resume. */
    protected void initView() {
    }

    /**
     * The page's title: the host's title bar hides when the presenter says so (the page has its
     * own), and the page's back button goes to the presenter's listener.
     */
    protected void setTopTitle(TitleBarPresenter presenter, String title) {
        View hostTitle = getActivity() != null ? getActivity().findViewById(R.id.phone_pay_title) : null;
        if (hostTitle != null) {
            hostTitle.setVisibility(presenter.isTitleBarHidden() ? View.GONE : View.VISIBLE);
        }
        setTitle(title);
        View back = findViewByIdSafe(R.id.phoneTopBack);
        if (back != null) {
            back.setOnClickListener(presenter.getClickListener());
        }
    }

    /** The page's title, and the presenter's listener on the page's back button. */
    protected void setTitleForPage(BasePresenter presenter, String title) {
        setTitle(title);
        View back = findViewByIdSafe(R.id.phoneTopBack);
        if (back != null && presenter != null) {
            back.setOnClickListener(presenter.getClickListener());
        }
    }

    /** The host's title bar: the page's title, and the presenter's listener on its back button. */
    protected void initTitleBar(BasePresenter presenter, String title) {
        if (getActivity() == null) {
            return;
        }
        TextView titleView = getActivity().findViewById(R.id.phoneTitle);
        if (titleView != null) {
            titleView.setText(title);
        }
        View back = getActivity().findViewById(R.id.phoneTopBack);
        if (back != null && presenter != null) {
            back.setOnClickListener(presenter.getClickListener());
        }
    }

    /** A view of the page's layout (null before its view is made). */
    protected View findViewById(@IdRes int id) {
        return findViewByIdSafe(id);
    }

    protected void showLoadingView() {
        showDefaultLoading();
    }

    protected void showToast(String message) {
        ToastUtils.showToast(getActivity(), message);
    }

    /** The server's message, or the default one when it has none. */
    protected void showErrorMsg(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(getActivity(), message);
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.p_getdata_error));
        }
    }

    @Override
    protected void onDarkThemeChanged(boolean darkTheme) {
        super.onDarkThemeChanged(darkTheme);
        applyTheme(darkTheme);
    }

    protected void applyTheme(boolean darkTheme) {
    }

    /** The title bar (and its title text) in the theme's colours. */
    protected void applyTitleTheme(boolean darkTheme, View titleLayout) {
        if (titleLayout == null || getContext() == null) {
            return;
        }
        titleLayout.setBackgroundColor(FDarkThemeAdapter.getColor(getContext(), R.color.white));
        TextView title = titleLayout.findViewById(R.id.phoneTitle);
        if (title != null) {
            title.setTextColor(darkTheme ? ContextCompat.getColor(getContext(), R.color.white)
                    : ContextCompat.getColor(getContext(), R.color.p_color_333E53));
        }
    }
}
