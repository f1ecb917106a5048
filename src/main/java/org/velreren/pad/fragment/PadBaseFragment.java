/*
 * Abstract base for login fragments hosted in a PBActivity: it keeps the host from onAttach,
 * leaves building the content view to subclasses, and forwards post-login work, finishing, the
 * loading bar and the checkbox lookup to the host. Each helper does nothing when no PBActivity was
 * attached. show places the fragment in a container of a DialogLoginActivity and finishes that
 * activity if it cannot and no fragment is present.
 */
package org.velreren.pad.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.passportsdk.login.LoginCallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.LoginInfoManager;
import com.iqiyi.psdk.base.utils.DebugLog2;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;
import org.velreren.pad.DialogLoginActivity;

import psdk.otherway.PCheckBox;

public abstract class PadBaseFragment extends Fragment{

    /**
     * Set only when the attached context is a PBActivity; it stays null otherwise, which is why
     * every helper checks it first.
     */
    protected PBActivity mActivity;

    /**
     * @return 页面请求参数，默认返回0
     */
    protected int getPageAction() {
        // Subclasses override this; the default 0 is still passed to the mapper by getRequestType.
        return 0;
    }

    /**
     * @return 页面rpage参数
     */
    protected String getRpage() {
        return "";
    }

    /**
     * 根据页面请求参数获取页面请求类型
     */
    protected int getRequestType() {
        // Derived from getPageAction, so subclasses change the request type by overriding the page
        // action only.
        return RequestTypeMapper.getRequestType(getPageAction());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof PBActivity) {
            mActivity = (PBActivity)context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater and container are not used; the subclass builds the whole view from the
        // saved state alone.
        return onCreateContentView(savedInstanceState);
    }

    /**
     * Fragment内容页面由子类创建
     * @return 子类Fragment的内容页面
     */
    public abstract View onCreateContentView(Bundle savedInstanceState);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 显示Fragment页面
     * @param activity          宿主Activity
     * @param fragmentTag       Fragment标签
     * @param fragmentContainerId    fragment添加到的容器或者view
     */
    public void show(DialogLoginActivity activity,  String fragmentTag, int fragmentContainerId) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        View containerView = activity.findViewById(fragmentContainerId);

        if (containerView == null) {
            // Falls back to the activity's own container lookup when the id is not found in its
            // view tree.
            containerView = activity.getContainerById(fragmentContainerId);
        }
        try {
            // Replaces only when the container exists, is visible and the activity is not
            // finishing, using the container's real id; commitAllowingStateLoss keeps a commit
            // after state saving from throwing.
            if (!(containerView == null || containerView.getVisibility() != View.VISIBLE || activity.isFinishing())) {
                transaction.replace(containerView.getId(), this, fragmentTag);
                transaction.commitAllowingStateLoss();
            } else {
                // With no fragment in the manager the host would be left empty, so it is finished
                // instead.
                if (fragmentManager.getFragments().size() <= 0) {
                    activity.finish();
                }
                DebugLog2.log("[Passport_SDK]", "fragment not show because view is null : " + fragmentTag);
            }
        } catch (Exception e) {
            // Same empty-host rule on failure, but finish is skipped when the activity is already
            // finishing.
            if (fragmentManager.getFragments().size() <= 0 && !activity.isFinishing()) {
                activity.finish();
            }
            DebugLog2.log("[Passport_SDK]", " : fragment not show because catch exception : " + fragmentTag);
        }
    }

    /**
     * 直接执行登录成功后操作，如跳转页面等
     */
    public void doLogicAfterLoginSuccess() {
        if (mActivity != null) {
            mActivity.doLogicAfterLoginSuccess();
        }
    }

    /**
     * 执行登录成功后的承接逻辑并finish当前页面
     */
    public void doUnderTakeAndFinishActivity () {
        // The undertake callback gets null as its result, and the activity is finished whether or
        // not it ran.
        if (StringUtils2.isUnderTakeUser()) {
            LoginCallback underTakeCallback = LoginInfoManager.getInstance().getLoginCallback();
            if (underTakeCallback != null) {
                underTakeCallback.onSuccess(null);
            }
        }
        finishActivity();
    }

    /**
     * 退出流程，finish当前页面
     */
    public void finishActivity() {
        // The login state is reset even when there is no host or it is already finishing.
        LoginFlow.get().resetLoginState();
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    /**
     * 显示默认登录Loading
     */
    protected void showLoginLoading() {
        if (mActivity != null) {
            mActivity.showLoginLoadingBar(null);
        }
    }

    /**
     * 结束显示默认登录Loading
     */
    protected void dismissLoginLoading() {
        if (mActivity != null) {
            mActivity.dismissLoadingBar();
        }
    }

    /**
     * 获取勾选view
     *
     * @return 返回该页面下的checkbox的view
     */
    protected PCheckBox getCheckBoxView() {

        // Only a DialogLoginActivity supplies the checkbox; callers get null for any other host.
        if ( mActivity instanceof DialogLoginActivity ) {
            return ((DialogLoginActivity)mActivity).getCheckBoxView();
        }

        return null;
    }
}
