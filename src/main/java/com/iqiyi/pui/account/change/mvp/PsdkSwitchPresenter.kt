/*
 * Presenter for the account-switch screen. It reads and saves cached logins through
 * PsdkSwitchLoginHelper and forwards UI events to the attached SwitchView. Switching is a two-step
 * chain: requestTokenByOptKey gets a token, and loginWithOptKey passes it to loginWithTicket.
 * SwitchCallback then clears loading or opens the login page. attachView must be called first, or
 * every view call does nothing.
 */
package com.iqiyi.pui.account.change.mvp

import com.iqiyi.passportsdk.PassportApi
import com.iqiyi.passportsdk.bean.PsdkLoginInfoBean
import com.iqiyi.passportsdk.external.http.ICallback
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.register.INetReqCallback
import com.iqiyi.passportsdk.register.LoginCallback
import com.iqiyi.psdk.base.PassportSdkFacade
import com.iqiyi.psdk.base.utils.PingbackSender
import com.iqiyi.psdk.base.utils.JobUtils
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper
import com.iqiyi.psdk.base.utils.StringUtils2

import java.lang.ref.WeakReference

import org.velreren.android.video.ui.account.R

class PsdkSwitchPresenter : PSdkSwitchContract.IPresenter {

    /**
     * Null while detached; every view call goes through ?., so calls made after detachView have no
     * effect.
     */
    private var mView: SwitchView? = null

    override fun attachView(view: SwitchView) {
        mView = view
    }

    override fun detachView() {
        mView = null
    }

    override fun isAttach(): Boolean {
        return mView != null
    }

    override fun onNumChange(num: Int,totalNum:Int) {
        mView?.onNumChange(num,totalNum)
    }

    override fun onEnterEditState(isEnter: Boolean) {
        mView?.onEnterEditState(isEnter)
    }

    override fun loadCacheUserInfo(): MutableList<PsdkLoginInfoBean> {
        return PsdkSwitchLoginHelper.getAllRecordUserInfo()
    }

    override fun updateCacheLoginInfo(dataList: MutableList<PsdkLoginInfoBean>) {
        PsdkSwitchLoginHelper.recordAllUserInfoToSp(dataList)
    }

    override fun deleteOldOptKey(optKey: String) {
        // Deletion is posted through JobUtils.postRunnable rather than run inline, and nothing is
        // reported back to the view.
        JobUtils.postRunnable {
            PassportApi.deleteOptKey(optKey)
        }
    }

    override fun openLoginPageForAdd() {
        // An empty code is passed here, while the switch failure paths pass the code they
        // received.
        mView?.openLoginPage("")
    }

    override fun requestOldUserOptKeyAndUpdate(oldUserInfo: UserInfo) {
        quitOldUser(oldUserInfo, object : ICallback<String> {
            // Failure is routed to onSuccess, so the cached list is reloaded and shown whatever
            // the quit result.
            override fun onFailed(obj: Any?) {
                onSuccess(null)
            }

            override fun onSuccess(obj: String?) {
                val userInfoList = PsdkSwitchLoginHelper.getAllRecordUserInfo()
                mView?.showLoginInfoList(userInfoList)
            }

        })
    }

    override fun switchLogin(optKey: String) {
        // Checked before the pingback and loading, so an offline tap only shows a toast.
        if (!StringUtils2.isNetworkAvailable(PassportSdkFacade.getAppContext())) {
            mView?.showToast(R.string.psdk_net_err)
            return
        }

        PingbackSender.sendPagePingback("switchclick", "switchclick", "switchlg")
        mView?.showLoading()
        // The request callbacks reach the view only through this weak reference and skip UI work
        // once it has been cleared.
        val viewRef = WeakReference(mView)
        PassportApi.requestTokenByOptKey(optKey, object : INetReqCallback<String> {
            override fun onNetworkError(t: Throwable?) {
                viewRef.get()?.dismissLoading()
                viewRef.get()?.showToast(R.string.psdk_net_err)
            }

            override fun onSuccess(s: String?) {
                // An empty token ends the flow quietly: loading is dismissed and no login is
                // attempted.
                if (StringUtils2.isEmpty(s)) {
                    viewRef.get()?.dismissLoading()
                    return
                }
                // Loading stays visible here, and SwitchCallback dismisses it when the ticket
                // login finishes. The success toast is shown as soon as that login starts.
                loginWithOptKey(s)
                val view = viewRef.get()
                view?.showToast(R.string.psdk_change_account_success)
            }

            // A server failure dismisses loading and opens the login page with the failure code.
            override fun onFailed(code: String?, failMsg: String?) {
                viewRef.get()?.dismissLoading()
                viewRef.get()?.openLoginPage(code)
            }
        })
    }

    private fun quitOldUser(oldUserInfo: UserInfo, callback: ICallback<String>) {
        PsdkSwitchLoginHelper.quitOldUserAndSaveOptKey(oldUserInfo, callback)
    }


    private fun loginWithOptKey(optKey: String?) {
        if (StringUtils2.isEmpty(optKey)) return
        // The flag is set before loginWithTicket is called.
        PsdkSwitchLoginHelper.setFromSwitchStuff(true)
        val viewRef = WeakReference(mView)
        PassportSdkFacade.loginWithTicket(optKey, SwitchCallback(viewRef))
    }

    /**
     * Nested, not inner, class holding only the weak view reference, so it does not capture the
     * presenter. Every outcome dismisses loading; network errors add a toast, and failures open
     * the login page with the code.
     */
    class SwitchCallback(private val viewRef: WeakReference<SwitchView?>) : LoginCallback {
        override fun onNetworkError() {
            viewRef.get()?.dismissLoading()
            viewRef.get()?.showToast(R.string.psdk_net_err)
        }

        override fun onSuccess() {
            // The pingback is sent before the view check, so it fires even if the view is gone.
            PingbackSender.sendHuPingback("switchlgsc")
            viewRef.get()?.dismissLoading()
        }

        override fun onFailed(code: String?, failMsg: String?) {
            viewRef.get()?.dismissLoading()
            viewRef.get()?.openLoginPage(code)
        }
    }
}
