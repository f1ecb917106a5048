/*
 * Base for lite login pages hosted in LiteAccountActivity. onAttach captures the activity and its
 * third-party login presenter, and onCreate then registers the page as the activity's current
 * dialog, so a page must attach to that activity before it is created. onCreateView delegates to
 * the subclass's onCreateContentView, and show() swaps the page into the activity's container with
 * fade transitions. Hooks such as getCheckBox, getProtocolLayout and getPageAction default to null
 * or 0 for subclasses to override.
 */
package com.iqiyi.pbui.lite;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.passportsdk.thirdparty.ThirdPartyListener;
import com.iqiyi.pbui.helper.LoginCodeMapper;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.PassportLog;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.otherway.PCheckBox;
import psdk.v.PLL;

public abstract class PBLiteBaseFragment extends Fragment {
    protected LiteAccountActivity mActivity;
    protected ThirdPartyListener mPresenter;

    /**
     * Records the protocol box state as the SMS-verify flag; pages without a checkbox leave it
     * untouched.
     */
    protected void checkAndSetProtocolInfo() {
        if (getCheckBox() != null) {
            LoginManager2.getInstance().setSmsVerify(getCheckBox().isChecked());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // For any other context mActivity stays null, and onCreate dereferences it without a
        // check.
        if (context instanceof LiteAccountActivity) {
            mActivity = (LiteAccountActivity) context;
            mPresenter = mActivity.getThirdLoginPresenter();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateContentView(savedInstanceState);
    }

    public abstract View onCreateContentView(Bundle bundle);

    protected View createContentView(View view) {
        return view;
    }

    /**
     * The base value 0 feeds getRequestType and the back-key cancel label.
     */
    protected int getPageAction() {
        return 0;
    }

    protected void initSelectProtocolInfo() {
        // Only copies the checkbox state while the flag is still unset, so an earlier true is
        // kept.
        if (!LoginManager2.getInstance().isSmsVerify()) {
            checkAndSetProtocolInfo();
        }
    }

    protected PLL getProtocolLayout() {
        return null;
    }

    public void onClickBackKey() {
        // The back event runs before the cancel report, whose label is "onClickBackKey0" for a
        // page keeping the default action.
        onBackKeyEvent();
        LoginStatistics.reportLoginCancel("onClickBackKey" + getPageAction());
    }

    protected abstract void onBackKeyEvent();

    public void onClickTopFinishBtn() {
    }

    protected PCheckBox getCheckBox() {
        return null;
    }

    /** The page's other sign-in ways are shown anew (a page with such a row redraws it). */
    public void updateOtherLoginView() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity.setCurentLiteDialog(this);
    }

    public void finishActivity() {
        // Flags are reset even when the activity is already finishing.
        LoginManager2.getInstance().resetVerifyFlags();
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    public void doLogicAfterLoginSuccess() {
        if (mActivity != null) {
            mActivity.doLogicAfterLoginSuccess();
        }
    }

    protected abstract void showLoading();

    protected abstract void dismissLoading();

    /** Takes this page off its screen. */
    public void dismiss() {
        // Removing a page that is not added is skipped; commitAllowingStateLoss lets removal run
        // after state is saved, at the cost of it not being restored.
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    protected void showKeyboard(View view) {
        if (view != null && mActivity != null) {
            // Focus is requested first because the input method shows only for the focused view.
            view.requestFocus();
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        }
    }

    protected void hideKeyboard(View view) {
        if (view != null && mActivity != null) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    protected int getRequestType() {
        return LoginCodeMapper.mapLoginType(getPageAction());
    }

    public void show(LiteAccountActivity fragmentUI, String name) {
        FragmentManager manager = fragmentUI.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        View root = fragmentUI.findViewById(R.id.psdk_container);
        boolean changeFrame = fragmentUI.isNeedChangeFrame(name);
        // When the frame stays the same, pages fade in for 150 ms after a 50 ms delay and fade out
        // for 150 ms. On a frame change the current page's exit transition is cleared instead, so
        // it leaves without a fade.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!changeFrame) {
                Fade enterTransition = new Fade(Fade.MODE_IN);
                Fade exitTransition = new Fade(Fade.MODE_OUT);
                enterTransition.setDuration(150);
                enterTransition.setStartDelay(50);
                exitTransition.setDuration(150);
                setEnterTransition(enterTransition);
                setExitTransition(exitTransition);

            } else {
                if (fragmentUI.getCurentLiteDialog() != null) {
                    fragmentUI.getCurentLiteDialog().setExitTransition(null);
                }
            }
        }

        // Falls back to the activity's own container when the id lookup finds nothing.
        if (root == null) {
            root = fragmentUI.getContainView();
        }
        try {

            // The page replaces the container's content only while the container is visible and
            // the activity is live. Otherwise the activity finishes if it holds no fragments,
            // since nothing would be shown.
            if (root != null && root.getVisibility() == View.VISIBLE && !fragmentUI.isFinishing()) {
                transaction.replace(root.getId(), this, name);
                transaction.commitAllowingStateLoss();
                fragmentUI.changeFrame(name);
            } else {
                if (manager.getFragments().size() <= 0) {
                    fragmentUI.finish();
                }
                PassportLog.logPassport("[Passport_SDK] : ", "fragment not show because view is null : " + name);
            }
        } catch (Exception e) {
            // A failed transaction is swallowed and logged, and an empty activity that is not yet
            // finishing is closed.
            if (manager.getFragments().size() <= 0 && !fragmentUI.isFinishing()) {
                fragmentUI.finish();
            }
            PassportLog.logPassport("[Passport_SDK] : ", " : fragment not show because catch exception : " + name);
        }
    }
}
