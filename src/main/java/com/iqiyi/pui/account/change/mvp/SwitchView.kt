/*
 * View side of the switch screen, driven by PsdkSwitchPresenter: it shows the list, opens the
 * login page with an optional code, shows toasts, and reflects edit state and counts.
 */
package com.iqiyi.pui.account.change.mvp

import androidx.annotation.StringRes

import com.iqiyi.passportsdk.bean.PsdkLoginInfoBean
import com.iqiyi.pui.account.change.base.LoadingView2

interface SwitchView : LoadingView2 {
    fun showLoginInfoList(userInfoList: MutableList<PsdkLoginInfoBean>)
    fun openLoginPage(code: String?)
    fun showToast(@StringRes resId: Int)
    fun onEnterEditState(editState: Boolean)
    fun onNumChange(num: Int,totalNum:Int)
}
