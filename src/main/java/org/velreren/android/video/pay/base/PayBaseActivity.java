/*
 * Host activity for payment fragments. It swaps PayBaseFragment instances in and out of the
 * R.id.mainContainer view, tagging each with its class string so the same string is later used to
 * find the top fragment and route the back key. It owns at most one square loading dialog and one
 * default loading dialog, the load-failure view, the title bar's right button and an amount string
 * that fragments read and write through their own delegating methods. Saved fragment state is
 * discarded on re-creation, and mIsDestroyed lets fragments check whether UI work is still
 * allowed.
 */
package org.velreren.android.video.pay.base;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.TextView;

import org.velreren.android.video.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.views.DefaultLoading;
import org.velreren.android.video.pay.views.PayDialog;
import org.velreren.android.video.pay.views.SquareToastLoading;

/**
 * <b>功能描述</b>：交易层基类Activity<br/>
 **/
public class PayBaseActivity extends FragmentActivity {
    /**
     * Bundle key that holds a Uri string; PayBaseFragment reads the same key in getUriData and
     * getUriString.
     */
    public static final String ARG_URI_DATA = "urldata";
    /**
     * The single square loading dialog; a new call to showSquareToastLoading dismisses and
     * replaces it.
     */
    private SquareToastLoading mLoadingBar;
    /**
     * The single default loading dialog, replaced on each showDefaultLoading call.
     */
    private DefaultLoading mDefaultLoading;
    /**
     * Amount shared by the fragments of this activity through setAmount, getAmount and
     * resetAmount; null after resetAmount.
     */
    public String mAmount;
    /**
     * Cached load-failure view; it is looked up again when the requested id differs or a parent
     * view is given.
     */
    private View mLoadDataExcepitonView;
    private TextView mLoadDataExceptionHintTextView;
    /**
     * Set at the start of onDestroy and never cleared; PayBaseFragment.isUISafe checks it through
     * hasDestroyed.
     */
    private boolean mIsDestroyed = false;

    /**
     * Key under which the support library stores fragment state in the saved Bundle.
     */
    private final static String FRAGMENTS_TAG = "android:support:fragments";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // Nulling the fragment state before super.onCreate reads it stops the framework from
        // recreating the old fragments, so after a restore the container starts empty and the
        // activity must add its fragments again.
        if (savedInstanceState != null) {
            // 丢弃保存的Fragment状态，不恢复之前的Fragments
            savedInstanceState.putParcelable(FRAGMENTS_TAG, null);
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Set before super so that fragments being torn down already see the activity as destroyed
        // in isUISafe.
        mIsDestroyed = true;
        super.onDestroy();
        // Closes any loading dialog still held so it is not left attached to a destroyed window.
        dismissLoading();
    }

    public boolean hasDestroyed() {
        return mIsDestroyed;
    }

    @Override
    public void finish(){
        super.finish();
        // overridePendingTransition is applied after finish so the closing transition slides
        // left-in and right-out.
        setEndActivityAnim();
    }

    /**
     * 使用Fragment替换原有View
     *
     * @param fragment  要显示的Fragment
     * @param isAddstck 是否入堆栈，方便返回时候显示上一个fragment
     */
    public void replaceContainerFragmemt(PayBaseFragment fragment, boolean isAddstck) {
        // Animation is on by default.
        replaceContainerFragmemt(fragment, isAddstck, true);
    }

    /**
     * 使用Fragment替换原有View
     *
     * @param fragment  要显示的Fragment的对象
     * @param isAddstck 是否入堆栈，方便返回时候显示上一个fragment
     * @param isAnim    是否需要动画
     */
    public void replaceContainerFragmemt(PayBaseFragment fragment, boolean isAddstck, boolean isAnim) {

        if (null != fragment) {
            try {
                // The tag and the back-stack name are both the fragment's class string, for
                // example "class a.b.PayFragment"; getTopFragment depends on this by looking the
                // fragment up with the top back-stack entry's name.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                PayToast.showDebugToast(PayBaseActivity.this, "cur Fragment :: " + fragment.getCurFragMentTag());
                if (isAnim) {
                    // Argument order is enter, exit, pop-enter and pop-exit, so going back plays
                    // the mirror of the forward slide.
                    ft.setCustomAnimations(R.anim.fragment_slide_enter_right_in, R.anim.fragment_slide_exit_left_out,
                            R.anim.fragment_slide_enter_left_in, R.anim.fragment_slide_exit_right_out);
                }
                ft.replace(R.id.mainContainer, fragment, fragment.getClass().toString());
                if (isAddstck) {
                    // Without the back-stack entry, doBackPressed and getTopFragment cannot see
                    // this fragment.
                    ft.addToBackStack(fragment.getClass().toString());
                }
                // commit throws IllegalStateException once the activity has saved its state; that
                // case goes to the retry, which commits allowing state loss.
                ft.commit();
            } catch (IllegalStateException e) {
                replaceContainerFragmemtRetry(fragment, isAddstck);
                e.printStackTrace();
            }
        }

    }

    /**
     * Fallback path with the same tag and back-stack name, but no animation and commitAllowingStateLoss in place of
     * commit. Every Exception is caught here.
     */
    private void replaceContainerFragmemtRetry(PayBaseFragment fragment, boolean isAddstck) {
        if (null != fragment) {
            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                PayToast.showDebugToast(PayBaseActivity.this, "cur Fragment :: " + fragment.getCurFragMentTag());
                ft.replace(R.id.mainContainer, fragment, fragment.getClass().toString());
                if (isAddstck) {
                    ft.addToBackStack(fragment.getClass().toString());
                }
                // The transaction may be lost if the activity is later restored, but the swap
                // still happens now.
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在有打开新的Fragment时候，判断不同的Fragment属于不同的mainContainer，则根据该功能判断不同的Fragment是否是存活的
     *
     * @param tag= Fragment tag
     * @return true表示存活
     */
    public boolean getFrgmtShowStatsByTag(String tag) {
        boolean isShow = false;
        try {
            // An empty tag returns false without touching the fragment manager.
            if (BaseCoreUtil.isEmpty(tag)) {
                return isShow;
            } else {
                // If no fragment has this tag, the call on null throws and the catch turns it into
                // false, as does a fragment that is not a PayBaseFragment.
                PayBaseFragment fragment = (PayBaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
                isShow = fragment.isVisible();
            }
        } catch (Exception ex) {
            isShow = false;
        }
        return isShow;
    }

    /**
     * 获得当前容器最顶层的Fragment对象
     *
     * @return 最顶层的Fragment
     */
    public PayBaseFragment getTopFragment() {
        PayBaseFragment fragment = null;
        try {
            // With an empty back stack the result is null, so a fragment added without the back
            // stack is never treated as the top fragment.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                String frgmtTag = getSupportFragmentManager()
                        .getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
                // The top entry's name is also the fragment's tag, so it is used for the lookup; a
                // fragment that is not visible gives null.
                if (getFrgmtShowStatsByTag(frgmtTag)) {
                    fragment = (PayBaseFragment) getSupportFragmentManager().findFragmentByTag(frgmtTag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;

    }

    // 清除fragment栈
    protected void clearFragMentStack() {
        try {
            final FragmentManager fragmentManager = getSupportFragmentManager();
            // popBackStack only queues a pop, so the count read on each pass stays the same and
            // one pop is queued per entry.
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                fragmentManager.popBackStack();
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 主界面设置TopTitle
     *
     * @param title
     */
    public void setTopTitle(String title) {
        // Does nothing when the layout has no R.id.phoneTitle view.
        TextView phoneTitle = (TextView) findViewById(R.id.phoneTitle);
        if (null != phoneTitle) {
            phoneTitle.setText(title);
        }
    }

    /**
     * @return 返回title bar的右侧按钮view。
     */
    public TextView getTitleRightView() {
        return (TextView) findViewById(R.id.phoneRightTxt);
    }

    /**
     * @param textId   文案资源id
     * @param listener 点击事件
     */
    public void setTitleRightText(int textId, View.OnClickListener listener) {
        String text = getString(textId);
        setTitleRightText(text, listener);
    }

    /**
     * 设置右侧按钮文案，如果 text是空，则title 栏的右侧按钮隐藏。
     *
     * @param text     文案
     * @param listener 按钮点击事件
     */
    public void setTitleRightText(CharSequence text, final View.OnClickListener listener) {
        TextView rightTxt = getTitleRightView();
        if (rightTxt != null) {
            // An empty or null text hides the button; the old text and listener stay on the hidden
            // view.
            if (TextUtils.isEmpty(text)) {
                rightTxt.setVisibility(View.GONE);
            } else {
                rightTxt.setVisibility(View.VISIBLE);
                rightTxt.setText(text);
                rightTxt.setOnClickListener(listener);
            }
        }
    }

    /**
     * 显示带图标的loading
     */
    public void showSquareToastLoading(String text, int bmResId, int width, int height, final boolean canBackLoading) {
        // Any earlier square loading dialog is closed first, so only one is ever held.
        if (mLoadingBar != null) {
            mLoadingBar.dismiss();
            mLoadingBar = null;
        }
        mLoadingBar = new SquareToastLoading(PayBaseActivity.this, text, bmResId, width, height);
        mLoadingBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                // Back closes the loading dialogs; the key counts as handled when canBackLoading
                // is true, otherwise the activity's onKeyDown decides.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissLoading();
                    ret = canBackLoading || onKeyDown(keyCode, event);

                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    // The menu key is consumed so it does not reach the activity while loading
                    // shows.
                    ret = true;
                }
                return ret;
            }
        });
        // Exceptions from show are printed and not passed on to the caller.
        try {
            mLoadingBar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示缺省Loading，使用默认提示信息
     */
    public void showDefaultLoading() {
        showDefaultLoading(null);
    }

    /**
     * 显示缺省Loading，提示信息为空时使用R.string.loading_data
     */
    public void showDefaultLoading(String hintText) {

        // Replaces any earlier default dialog rather than stacking a second one.
        if (mDefaultLoading != null) {
            mDefaultLoading.dismiss();
            mDefaultLoading = null;
        }
        // A null or empty hint falls back to the string R.string.loading_data.
        if(TextUtils.isEmpty(hintText)){
            hintText = getString(R.string.loading_data);
        }
        mDefaultLoading = new DefaultLoading(PayBaseActivity.this, hintText);
        mDefaultLoading.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                // Only the back key is handled: it closes the loading dialogs and then leaves the
                // result to onKeyDown.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissLoading();
                    ret = onKeyDown(keyCode, event);
                }
                return ret;
            }
        });
        try {
            mDefaultLoading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏Loading框
     */
    public void dismissLoading() {
        try {
            // A reference is cleared only if its dialog is showing; a dialog that exists but is
            // hidden is kept and reused by nothing until replaced.
            if (null != mDefaultLoading && mDefaultLoading.isShowing()) {
                mDefaultLoading.dismiss();
                mDefaultLoading = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each dialog has its own try, so a failure closing the first still lets the second close.
        try {
            if (null != mLoadingBar && mLoadingBar.isShowing()) {
                mLoadingBar.dismiss();
                mLoadingBar = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示加载数据异常的view
     *
     * @param clickEvent 重新点击事件
     */
    public void showLoadDataExceptionView(View.OnClickListener clickEvent) {
        showLoadDataExceptionView(clickEvent, -1, null);
    }

    public void showLoadDataExceptionView(View.OnClickListener clickEvent, int layoutId, View parentView) {
        // -1 means use the default view id R.id.tk_empty_layout.
        if (layoutId == -1) {
            layoutId = R.id.tk_empty_layout;
        }
        // The cached view is reused only when it has the same id and no parent view is given; a
        // given parent always forces a new lookup inside it.
        if (mLoadDataExcepitonView == null || mLoadDataExcepitonView.getId() != layoutId || parentView != null) {
            if (parentView != null)
                mLoadDataExcepitonView = parentView.findViewById(layoutId);
            else
                mLoadDataExcepitonView = findViewById(layoutId);
        }
        if (mLoadDataExcepitonView != null) {
            mLoadDataExceptionHintTextView = (TextView) mLoadDataExcepitonView.findViewById(R.id.phoneEmptyText);
            // The hint text says no network when none is available, otherwise says loading failed;
            // the whole view becomes the retry click target.
            if (!BaseCoreUtil.isNetAvailable(PayBaseActivity.this)) {
                mLoadDataExceptionHintTextView.setText(getString(R.string.phone_loading_data_not_network));
            } else {
                mLoadDataExceptionHintTextView.setText(getString(R.string.phone_loading_data_fail));
            }
            mLoadDataExcepitonView.setVisibility(View.VISIBLE);
            mLoadDataExcepitonView.setOnClickListener(clickEvent);
        }
    }

    /**
     * 隐藏加载数据异常的view
     */
    public void dismissLoadDataExcepitonView() {
        if (null != mLoadDataExcepitonView) {
            mLoadDataExcepitonView.setVisibility(View.GONE);
        }
    }

    /**
     * 回退时调用
     */
    @Override
    public void onBackPressed() {
        // A fragment at the top of the back stack that is visible and returns true from
        // isSupportKeyBack handles back itself through onSupportKeyBack.
        if (getTopFragment() != null && getTopFragment().isSupportKeyBack()) {
            getTopFragment().onSupportKeyBack();
        } else {
            doBackPressed();
        }
    }

    public void doBackPressed() {
        try {
            // With exactly one entry the activity finishes instead of popping, so the container is
            // never left empty.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            // If the fragment manager throws, the activity finishes.
            finish();
        }
    }

    public Bundle setUriData(Uri uri) {
        Bundle bundle = new Bundle();
        // The Uri is stored as its string form under ARG_URI_DATA; a null uri throws here.
        bundle.putString(ARG_URI_DATA, uri.toString());
        return bundle;
    }

    /**
     * The positive button calls proceed on the handler, while the negative button and the listener
     * given to setOnCancelListener both call cancel, each then closing the dialog.
     */
    public void processWebViewSslError(Context context, final SslErrorHandler handler) {
        PayDialog.Builder builder = new PayDialog.Builder(context);
        builder.setTitle(getString(R.string.p_process_webview_ssl_dialog_title));
        builder.setMessage(getString(R.string.p_process_webview_ssl_dialog_message));
        builder.setPositiveButton(getString(R.string.p_process_webview_ssl_dialog_positive_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.proceed();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.p_process_webview_ssl_dialog_negative_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Forward slide, the reverse of the one used in finish.
     */
    private void setStartActivityAnim() {
        overridePendingTransition(R.anim.activity_slide_enter_right_in, R.anim.activity_slide_exit_left_out);
    }

    private void setEndActivityAnim() {
        overridePendingTransition(R.anim.activity_slide_enter_left_in, R.anim.activity_slide_exit_right_out);
    }
    /**
     * 设置金额
     */
    public void setAmount(String amount) {
        // The value is stored as given, with no parsing or checks.
        mAmount = amount;
    }

    /**
     * 获取金额
     */
    public String getAmount() {
        return mAmount;
    }

    /**
     * 清空金额
     */
    public void resetAmount() {
        mAmount = null;
    }
}
