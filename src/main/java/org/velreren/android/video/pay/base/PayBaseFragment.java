/*
 * Abstract base for fragments hosted in PayBaseActivity. Most methods are thin delegates: loading
 * dialogs, fragment replacement, back handling and the shared amount all go to the host activity.
 * Others find title-bar and container views in the activity's layout by id, so they work only
 * while attached and do nothing when getActivity is null. Uri parameters travel either through a
 * static Uri shared by every instance or through an argument Bundle keyed by ARG_URI_DATA.
 * isUISafe and isActRunning are the guards used before touching views.
 */
package org.velreren.android.video.pay.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.R;

/**
 * <b>功能描述</b>：交易层基类Fragment<br/>
 **/
public abstract class PayBaseFragment extends BaseFragment {
    /**
     * Set only when the host is a PayBaseActivity; replaceContainerFragmemt does nothing while it
     * is null.
     */
    private PayBaseActivity mBasePayActivity = null;
    /**
     * Same key string as PayBaseActivity.ARG_URI_DATA, so Bundles built by the activity's
     * setUriData are read here.
     */
    protected final static String ARG_URI_DATA = "urldata";
    /**
     * Static, so a value set through one fragment is seen by every PayBaseFragment until it is set
     * again.
     */
    private static Uri mUriData = null;
    private View mLoadDataExcepitonView;
    private TextView mLoadDataExceptionHintTextView;
    /**
     * Set for any host activity, unlike mBasePayActivity.
     */
    protected Activity mActivity;

    /**
     * Timing fields for subclasses; nothing here writes them.
     */
    protected long rtime = 0;// 开始渲染时间
    protected long visibleTime = 0;// 界面显示时间

    @Override
    public void onAttach(Activity activity) {
        // The cast is done only for PayBaseActivity hosts; other hosts leave mBasePayActivity
        // null.
        if (activity instanceof PayBaseActivity) {
            mBasePayActivity = (PayBaseActivity) activity;
        }
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done on each start so the visible fragment takes over the title-bar back button.
        setTitleLeftBackListener();
    }

    /**
     * 显示带动画的loading
     */
    public void showSquareToastLoading(String text, int bmResId, int width, int height) {
        // With a host that is not a PayBaseActivity these delegates do nothing; back is not
        // allowed to dismiss this loading by itself.
        if (getActivity() instanceof PayBaseActivity) {
            ((PayBaseActivity) getActivity()).showSquareToastLoading(text, bmResId, width, height, false);
        }
    }

    /**
     * 显示缺省Loading，使用默认提示信息
     */
    public void showDefaultLoading() {
        if (getActivity() instanceof PayBaseActivity) {
            ((PayBaseActivity) getActivity()).showDefaultLoading();
        }
    }

    /**
     * 显示缺省Loading，显示指定的提示信息
     */
    public void showDefaultLoading(String hintText) {
        if (getActivity() instanceof PayBaseActivity) {
            ((PayBaseActivity) getActivity()).showDefaultLoading(hintText);
        }
    }

    /**
     * 隐藏Loading框
     */
    public void dismissLoading() {
        if (getActivity() instanceof PayBaseActivity) {
            ((PayBaseActivity) getActivity()).dismissLoading();
        }
    }

    /**
     * 显示加载数据异常的view
     *
     * @param clickEvent 重新点击事件
     */
    protected void showLoadDataExceptionView(View.OnClickListener clickEvent) {
        if (null != getActivity()) {
            // The view is looked up in the activity layout on each call and kept so
            // dismissLoadDataExcepitonView can hide it later.
            mLoadDataExcepitonView = getActivity().findViewById(R.id.tk_empty_layout);
            if (mLoadDataExcepitonView != null) {
                mLoadDataExceptionHintTextView = (TextView) mLoadDataExcepitonView.findViewById(R.id.phoneEmptyText);
                if (null != mLoadDataExceptionHintTextView) {
                    if (!BaseCoreUtil.isNetAvailable(getActivity())) {
                        mLoadDataExceptionHintTextView.setText(getString(R.string.phone_loading_data_not_network));
                    } else {
                        mLoadDataExceptionHintTextView.setText(getString(R.string.phone_loading_data_fail));
                    }
                    mLoadDataExcepitonView.setVisibility(View.VISIBLE);
                    mLoadDataExcepitonView.setOnClickListener(clickEvent);
                }
            }
        }
    }

    /**
     * 隐藏加载数据异常的view
     */
    public void dismissLoadDataExcepitonView() {
        try {

            // Hides the view only while the activity exists and is not finishing.
            if (null != mLoadDataExcepitonView && isActRunning())
                mLoadDataExcepitonView.setVisibility(View.GONE);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * 释放掉loaddata view 对象
     */
    public void releaseLoadDataExcepitonView() {
        mLoadDataExcepitonView = null;
    }

    /**
     * 使用Fragment替换原有View
     *
     * @param fragment  要显示的Fragment对象
     * @param isAddstck 是否入堆栈，方便返回时候显示上一个fragment
     */
    public void replaceContainerFragmemt(PayBaseFragment fragment, boolean isAddstck) {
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
        // Forwards to the host activity, which does the transaction and its state-loss fallback.
        if (null != fragment && null != mBasePayActivity) {
            mBasePayActivity.replaceContainerFragmemt(fragment, isAddstck, isAnim);
        }
    }

    /**
     * 退出当前Fragment，由UI系统的Fragment列表中清除
     */
    public void doback() {
        // Goes through doBackPressed, so with one back-stack entry the activity finishes and
        // otherwise the top entry is popped.
        if (null != getActivity())
            ((PayBaseActivity) getActivity()).doBackPressed();
    }

    /**
     * 是否支持后退键,默认不支持
     */
    public boolean isSupportKeyBack() {
        // Return true together with onSupportKeyBack to take over the back key, which applies only
        // when this fragment is the visible top back-stack entry.
        return false;
    }

    /**
     * 后退回调函数
     */
    public void onSupportKeyBack() {

    }

    /**
     * 获取当前Fragment的tag
     */
    public String getCurFragMentTag() {
        // PayBaseActivity uses this only in its debug toast text.
        return "";
    }

    /**
     * 配置接收数据系统使用方法一：在跳转到当前Fragment时，使用setmUriData(data);赋值
     * 配置接收数据系统使用方法二：在跳转到当前Fragment时，使用setUriData()配置参数，内部会解析参数
     */

    public Uri getmUriData() {
        return mUriData;
    }

    /**
     * 配置接收数据系统使用方法一：在跳转到当前Fragment时，使用setmUriData(data);赋值
     * 配置接收数据系统使用方法二：在跳转到当前Fragment时，使用setUriData()配置参数，内部会解析参数
     */
    public void setmUriData(Uri mUriData) {
        // Writes the static field, affecting all instances.
        PayBaseFragment.mUriData = mUriData;
    }

    /**
     * 配置接收数据系统使用方法二：在跳转到当前Fragment时，使用setUriData()配置参数
     */
    public Uri getUriData(Bundle data) {
        Uri uriData = null;
        // Returns null for a null Bundle or an empty stored string; otherwise parses the string
        // stored under ARG_URI_DATA.
        if (null != data) {
            String strUri = data.getString(ARG_URI_DATA);
            if (!BaseCoreUtil.isEmpty(strUri))
                uriData = Uri.parse(strUri);
        }
        return uriData;
    }

    /**
     * 获取参数中的uri字符串
     */
    public String getUriString() {
        String url = "";
        Bundle argumensts = getArguments();
        if (null != argumensts) {
            // Missing arguments or a missing key both give an empty string, never null.
            url = argumensts.getString(ARG_URI_DATA, "");
        }

        return url;
    }

    /**
     * 设置接收页面Bundle数据 配置接收数据系统使用方法二：在跳转到当前Fragment时，使用setUriData()配置参数
     */
    public Bundle setUriData(Uri data) {
        Bundle bundle = null;
        // Needs an attached PayBaseActivity; the Bundle it returns is meant to be passed as the
        // next fragment's arguments.
        PayBaseActivity outer = (PayBaseActivity) getActivity();
        bundle = outer.setUriData(data);
        return bundle;
    }

    /**
     * @param isShow true 显示自己所在区域，false 隐藏
     */
    public void showCurrentView(boolean isShow) {
        try {
            // Toggles R.id.sview inside this fragment's own view only when isUISafe passes;
            // exceptions from a missing view are printed.
            if (isUISafe()) {
                if (isShow) {
                    getView().findViewById(R.id.sview).setVisibility(View.VISIBLE);
                } else {
                    getView().findViewById(R.id.sview).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    protected boolean isActRunning() {
        // False when detached or when the activity is finishing.
        if (getActivity() == null || getActivity().isFinishing())
            return false;
        return true;
    }

    /**
     * 关闭界面
     */
    protected void closeActivity() {
        // The keyboard is hidden before the running check, so it runs even when the activity is
        // already finishing.
        BaseCoreUtil.hideSoftkeyboard(getActivity());// 关闭软键盘
        if (isActRunning()) {
            getActivity().finish();
        }
    }

    @Override
    public Context getContext() {
        final Context sContext = getActivity();

        // When detached, the application context is returned from ContextUtil in place of null.
        if (sContext == null) {
            return ContextUtil.getApplicationContext();
        }
        return sContext;
    }

    /**
     * 获取mainContainer控件 用来隐藏
     */
    private LinearLayout getMainContainer() {
        LinearLayout mainLayout = null;
        if (getActivity() != null) {
            mainLayout = (LinearLayout) getActivity().findViewById(R.id.mainContainer);
        }
        return mainLayout;
    }

    /**
     * 隐藏MainContainer
     */
    public void hideMainContainer() {
        LinearLayout mainLayout = null;
        // The container is looked up on each call; nothing happens when it is missing.
        if ((mainLayout = getMainContainer()) != null) {
            mainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取标题栏左侧的返回按钮
     *
     * @return
     */
    protected View getTitleLeftBack() {
        View closeView = null;
        if (getActivity() != null) {
            closeView = getActivity().findViewById(R.id.phoneTopBack);
        }
        return closeView;
    }

    /**
     * 返回键设置
     */
    private void setTitleLeftBackListener() {
        View closeView = null;
        if (getActivity() != null) {
            closeView = getActivity().findViewById(R.id.phoneTopBack);
        }
        if (closeView != null) {
            // A click runs doback, so the title back button skips isSupportKeyBack and
            // onSupportKeyBack.
            closeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doback();
                }
            });
        }
    }

    /**
     * 获取标题栏TitleBar布局
     */
    private RelativeLayout getTitleLayout() {
        RelativeLayout layout = null;
        if (getActivity() != null) {
            layout = (RelativeLayout) getActivity().findViewById(R.id.phone_pay_title);
        }
        return layout;
    }

    /**
     * 隐藏标题栏TitleBar
     */
    public void hideTitleLayout() {
        RelativeLayout layout = null;
        if ((layout = getTitleLayout()) != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * @param title 设置标题
     */
    public void setTopTitle(String title) {
        TextView topTitle = null;
        if (getActivity() != null) {
            topTitle = (TextView) getActivity().findViewById(R.id.phoneTitle);
        }
        // Unlike the activity's setTopTitle, an empty or null title leaves the current text as it
        // is.
        if (null != topTitle && !TextUtils.isEmpty(title)) {
            topTitle.setText(title);
        }
    }

    /**
     * 获取右侧TopBar 用于修改或者隐藏
     */
    public TextView getTitleRightView() {
        TextView rightView = null;
        if (getActivity() != null) {
            rightView = (TextView) getActivity().findViewById(R.id.phoneRightTxt);
        }
        return rightView;
    }

    public void setTitleBarBackgroundImage(int bgResId) {
        RelativeLayout titleLayout = getTitleLayout();
        if (titleLayout != null) {
            // Any negative id, for example -1, sets a plain white background instead of a
            // resource.
            if (bgResId >= 0) {
                titleLayout.setBackgroundResource(bgResId);
            } else {
                titleLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Returns 0 when detached, when R.id.pay_root_layout is absent, or before the view has been
     * measured.
     */
    public int getRootLayoutHeight() {
        int rootHeight = 0;
        View rootView = null;
        if (getActivity() != null) {
            rootView = getActivity().findViewById(R.id.pay_root_layout);
        }
        if (rootView != null) {
            // Measured height, so the value is in pixels and updates only after a layout pass.
            rootHeight = rootView.getMeasuredHeight();

        }
        return rootHeight;
    }

    /**
     * 设置金额
     *
     * @param amount
     */
    public void setAmount(String amount) {
        if (getActivity() != null) {
            ((PayBaseActivity) getActivity()).setAmount(amount);
        }
    }

    /**
     * 获取金额
     */
    public String getAmount() {
        if (getActivity() != null) {
            return ((PayBaseActivity) getActivity()).getAmount();
        }
        return null;
    }

    /**
     * 清空金额
     */
    public void resetAmount() {
        if (getActivity() != null) {
            ((PayBaseActivity) getActivity()).resetAmount();
        }
    }

    /**
     * fragment页面的关键方法中的UI数据操作都可以用此方法进行判断是否安全
     */
    public boolean isUISafe() {
        // Safe means attached and added; a PayBaseActivity host must also be neither finishing nor
        // destroyed.
        Activity activity = getActivity();
        boolean isUISafe = false;
        if (activity != null) {
            isUISafe = isAdded();
            if (activity instanceof PayBaseActivity) {
                PayBaseActivity basePayActivity = (PayBaseActivity) activity;
                // Other host types are judged only by isAdded.
                isUISafe = isUISafe && !activity.isFinishing() && !basePayActivity.hasDestroyed();

            }
        }
        return isUISafe;
    }

}
