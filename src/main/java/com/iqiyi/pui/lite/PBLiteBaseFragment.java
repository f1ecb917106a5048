/*
 * Serves as the base for lite login pages hosted in LiteAccountActivity, which it stores in
 * onAttach together with the activity's third-party login presenter. show swaps the fragment into
 * the activity's container with short fade transitions, or finishes the activity when nothing can
 * be shown. The fragment registers itself as the host's current dialog in onCreate, which show
 * reads to clear that fragment's exit transition. Subclasses provide the loading, back-key and
 * content-view hooks and may expose a protocol checkbox whose state is copied into LoginFlow.
 */
package com.iqiyi.pui.lite;

import android.content.Context;
import android.os.Bundle;
import android.transition.Fade;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyListener;
import com.iqiyi.psdk.base.utils.PassportLog;
import org.velreren.android.video.ui.account.util.RequestTypeMapper;

import com.iqiyi.passportsdk.login.LoginFlow;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.otherway.PCheckBox;
import psdk.v.PLL;

import com.iqiyi.psdk.base.utils.DebugLog2;

/**
 * Both fields stay null when the host is not a LiteAccountActivity.
 */
public abstract class PBLiteBaseFragment extends Fragment {
    protected LiteAccountActivity mActivity;
    protected ThirdPartyListener mPresenter;
    /**
     * Default null means the page has no protocol layout; subclasses override to provide one.
     */
    protected PLL getProtocolLayout() {
        return null;
    }
    protected PCheckBox getCheckBox() {
        return null;
    }

    /**
     * Without a checkbox, nothing is written, so LoginFlow keeps its previous protocol state.
     */
    protected void checkAndSetProtocolInfo(){
        if(getCheckBox()!= null){
            LoginFlow.getInstance().setProtocolChecked(getCheckBox().isChecked());
        }
    }

    /**
     * Syncs only while LoginFlow is not yet checked, so an earlier accepted protocol is never
     * reset to unchecked by this page's box.
     */
    protected void initSelectProtocolInfo() {
        if(!LoginFlow.getInstance().isProtocolChecked()) {
            checkAndSetProtocolInfo();
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof LiteAccountActivity){
            mActivity = (LiteAccountActivity)context;
            mPresenter = ((LiteAccountActivity)context).getThirdLoginPresenter();
        }
    }

    public void doLogicAfterLoginSuccess(){
        if (mActivity != null) {
            mActivity.doLogicAfterLoginSuccess();
        }
    }

    /**
     * Derived from getPageAction, which defaults to 0, so pages that do not override it all map
     * the same way.
     */
    protected int getRequestType() {
        return RequestTypeMapper.getRequestType(getPageAction());
    }

    protected int getPageAction() {
        return 0;
    }
    protected abstract void showLoading();

    protected abstract void dismissLoading();

    protected abstract void onBackKeyEvent();


    protected abstract View onCreateContentView(Bundle savedInstanceState);

    protected View createContentView(View contentView) {
        return contentView;
    }

    public String getRpage() {
        return "";
    }

    public void updateOtherLoginView() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater and container are ignored; the subclass builds its whole view from the
        // saved state.
        return onCreateContentView(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 记录当前fragment，方便再次开启时，设置正确的退出动画
        mActivity.setCurentLiteDialog(this);

    }

    public void show(LiteAccountActivity activity, String fragment){

        // When the host does not need a frame change, this page fades in over 150 ms after a 50 ms
        // delay and fades out over 150 ms; otherwise the current page's exit transition is cleared
        // so it leaves without animating.
        if(!activity.isNeedChangeFrame(fragment)) {
            Fade enterFade = new Fade(Fade.IN);
            Fade exitFade = new Fade(Fade.OUT);
            enterFade.setDuration(150);
            enterFade.setStartDelay(50);
            exitFade.setDuration(150);

            setEnterTransition(enterFade);
            setExitTransition(exitFade);
        } else {
            if(activity.getCurentLiteDialog() != null) {
                activity.getCurentLiteDialog().setExitTransition(null);
            }
        }

        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Falls back to the activity's own container view when the standard container id is not
        // found.
        View containView = activity.findViewById(R.id.psdk_container);
        if(containView == null){
            containView = activity.getContainView();
        }

        try {
            // The swap needs a visible container and an activity that is not finishing; the
            // state-loss-tolerant commit allows it even after state is saved.
            if(containView!= null && containView.getVisibility() == View.VISIBLE && !activity.isFinishing()) {
                transaction.replace(containView.getId(), this,fragment);
                transaction.commitAllowingStateLoss();
                activity.changeFrame(fragment);
            } else {

                // With no fragment already shown, an empty activity would remain, so it is
                // finished.
                if (manager.getFragments().size()<=0){
                    activity.finish();
                }
                PassportLog.log("[Passport_SDK]", "fragment not show because view is null : " + fragment);

            }
        } catch (Exception e) {
            // A load-failure report is sent and the activity finished only when no fragment is
            // shown and it is not already finishing.
            if (manager.getFragments().size()<=0&&!activity.isFinishing()){
                activity.sendLoadPageException(e,LoginManager.getInstance().getErrorCode(),"2");
                activity.finish();
            }
            PassportLog.log("[Passport_SDK]", " : fragment not show because catch exception : " + fragment);

        }

    }

    public void onClickBackKey() {
        // Subclasses decide the back behaviour in onBackKeyEvent; the page action is only logged.
        onBackKeyEvent();
        DebugLog2.i("onClickBackKey" + getPageAction());
    }

    /**
     * Empty by default; subclasses override it to react to the top close button.
     */
    public void onClickTopFinishBtn() {
    }


    public void finishActivity(){
        // Login state is cleared even when there is no activity to finish.
        LoginFlow.getInstance().clearLoginState();
        if(mActivity != null && !mActivity.isFinishing()){
            mActivity.finish();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
