/*
 * Passes multi-account actions on to LoginManager, PB or PBLoginMgr, and sends LoginManager's
 * results back to a view through MultiAccoutCurCallback. The view is reached only through a
 * WeakReference, so once the view has been collected, its results are dropped. Only the
 * constructor that takes a view creates the callback. After the no-argument constructor the field
 * stays null, and that null is what isMultiAccount and switchAccount hand to LoginManager.
 */
package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.psdk.base.PB;

import java.lang.ref.WeakReference;

public class MultiAccountPresenter implements IMultiAccountContract$IPresenter, MultiAccountContract.Presenter,
        MultiAccountContract.FeedbackListener {

    private MultiAccoutCurCallback multiAccoutCurCallback;

    public MultiAccountPresenter (IMultiAccountContract$IView view){
        multiAccoutCurCallback = new MultiAccoutCurCallback(view);
    }

    public MultiAccountPresenter(){

    }


    @Override
    public void isMultiAccount() {
        LoginManager.getInstance().isSatisfyMultiAccount(multiAccoutCurCallback);
    }

    @Override
    public void disableTip(){
        LoginManager.getInstance().disableTip();
    }

   @Override
    public void switchAccount(String passportID){
        LoginManager.getInstance().switchAccount(passportID, multiAccoutCurCallback);
    }

    /**
     * Runs the same check as isMultiAccount.
     */
    @Override
    public void checkMultiAccount() {
        isMultiAccount();
    }

    /** Signs in with the chosen account's token (the current account is signed out first). */
    @Override
    public void switchLogin(String authCookie, com.iqiyi.passportsdk.register.LoginCallback callback) {
        // PB.logout is called first, then the cookie login; callback is handed straight to
        // loginWithCookie.
        PB.logout();
        com.iqiyi.psdk.base.login.PBLoginMgr.getInstance().loginWithCookie(authCookie, callback);
    }

    /**
     * All arguments go to LoginManager unchanged.
     */
    public void verifyLogin(String verifyToekn, String onekeyToken, String sec, String newPwd,ICallback cb) {
        LoginManager.getInstance().verifyLogin(verifyToekn,onekeyToken,sec,newPwd,cb);
    }

    /**
     *  认证登录
     */
    @Override
    public void loginbyAuth(String authCookie,RequestCallback requestCallback){
        //先强行登出
        PB.logout();
        // Same order as switchLogin, but the second step is PB.loginByAuth with a RequestCallback.
        PB.loginByAuth(authCookie,requestCallback);
    }




    public static class MultiAccoutCurCallback implements IMultiAccountContract$MultiAccountCallback {

         /**
          * Weak, so the callback does not keep the view alive.
          */
         WeakReference<IMultiAccountContract$IView> viewWeakRef;


        /**
         * Private, so only the presenter's view constructor creates one.
         */
        private MultiAccoutCurCallback(IMultiAccountContract$IView view){
            viewWeakRef = new WeakReference<>(view);
        }
        @Override
        public void onSatisfyMultiAccount(MultiAccountResponse result) {
            if(viewWeakRef.get()!= null){
                viewWeakRef.get().popSelectBox(result);
            }
        }

        @Override
        public void onSwitchLogin(String oldID, String newID, String errMsg) {
            if(viewWeakRef.get() != null){
                viewWeakRef.get().onSwitchLogin(oldID,newID,errMsg);
            }
        }
    }

}
