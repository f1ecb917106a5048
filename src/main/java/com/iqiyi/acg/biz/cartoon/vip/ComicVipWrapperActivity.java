/*
 * Wraps the VIP purchase flow in a screen that reports back whether membership changed. onCreate
 * records whether the user was logged in and hands off to UserManager.chargeByFun with the
 * "key_fun_fc" extra. When the user returns, onRestart shows a blocking loading dialog and
 * updateVipInfo picks one of three outcomes, each of which finishes the activity. A user who was
 * not logged in at start and ends up logged in, or becomes a monthly member, triggers the
 * "vip_state_change" broadcast and RESULT_OK with PAY_RESULT_STATE 610001.
 */
package com.iqiyi.acg.biz.cartoon.vip;

import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.basewidget.LoadingDialog2;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.runtime.user.UserManager;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;

public class ComicVipWrapperActivity extends AcgBaseCompatActivity{

    /**
     * Set when updateVipInfo starts and cleared after each finish, so another onRestart while the
     * user-info request is pending does not start a second update.
     */
    private boolean isUpdatingVipInfo = false;//标记：正在更新VIP信息
    /**
     * Captured once in onCreate, before the charge flow can log the user in; updateVipInfo
     * compares it with the login state at return time.
     */
    private boolean wasLoggedIn = false;//打开主activity时是否已经登录了
    private LoadingDialog2 loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wasLoggedIn = UserManager.isLogin();
        UserManager.chargeByFun(ComicVipWrapperActivity.this,
                getIntent().getStringExtra("key_fun_fc"));
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if(!isUpdatingVipInfo) {
            showLoadingDialog();
            updateVipInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        loadingDialog = null;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes this pass-through screen with no transition.
        overridePendingTransition(0, 0);
    }

    protected void dismissLoadingDialog(){
        // Dismisses the dialog whenever it is showing.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    protected void showLoadingDialog(){
        // A new non-cancelable dialog is built when none exists, or when the previous one is not
        // showing and the activity is not finishing; a dialog that is already showing is left
        // alone, so repeated calls do not stack dialogs.
        if(loadingDialog == null || (!loadingDialog.isShowing() && !isFinishing())){
            loadingDialog = new LoadingDialog2(this, "加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    //更新VIP状态
    public void updateVipInfo(){

        UserManager.updateUserInfo(null);
        isUpdatingVipInfo = true;

            if(wasLoggedIn){
                //如果用户在打开vip中心前已经登录了，就没有必要再请求一遍接口来刷新vip信息了。直接finish
                ComicVipWrapperActivity.this.finish();
                isUpdatingVipInfo = false;
            } else if(UserManager.isLogin()) {
                //用户在进入VIP中心前没有登录，在VIP中心登录了并已经更新了vip信息
                Intent intent = new Intent("vip_state_change");
                ComicsApplication.applicationContext.sendBroadcast(intent);
                Intent data = new Intent();
                data.putExtra("PAY_RESULT_STATE", 610001);
                setResult(RESULT_OK, data);
                ComicVipWrapperActivity.this.finish();
                isUpdatingVipInfo = false;
            } else{
                //用户在进入VIP中心前没有登录，在VIP中心也没有登录
                UserManager.updateUserInfo(new UserInfoCallback() {
                    @Override
                    public void onSuccess(boolean changed, AcgUserInfo oldInfo, AcgUserInfo newInfo) {
                        // Here only the refreshed info decides the result: isMonthlyMember of 1
                        // sends the broadcast and RESULT_OK, and any other value finishes with no
                        // result set.
                        if(newInfo.isMonthlyMember == 1) {
                            Intent intent = new Intent("vip_state_change");
                            ComicsApplication.applicationContext.sendBroadcast(intent);
                            Intent data = new Intent();
                            data.putExtra("PAY_RESULT_STATE", 610001);
                            setResult(RESULT_OK, data);
                        }
                        ComicVipWrapperActivity.this.finish();
                        isUpdatingVipInfo = false;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request still finishes the activity, with no result set.
                        ComicVipWrapperActivity.this.finish();
                        isUpdatingVipInfo = false;
                    }
                });
            }
    }
}
