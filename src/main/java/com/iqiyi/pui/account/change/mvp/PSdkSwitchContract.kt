/*
 * Groups the presenter contract of the account-switch screen. IPresenter binds to a SwitchView,
 * forwards count and edit-state changes, reads and writes the cached login list, and drives
 * switching by opt key.
 */
package com.iqiyi.pui.account.change.mvp

import com.iqiyi.passportsdk.bean.PsdkLoginInfoBean
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.pui.account.change.base.IBasePresenter

class PSdkSwitchContract {

    interface IPresenter : IBasePresenter<SwitchView> {
        fun onNumChange(num: Int,totalNum:Int)
        fun onEnterEditState(isEnter: Boolean)
        fun switchLogin(optKey: String)
        fun loadCacheUserInfo(): MutableList<PsdkLoginInfoBean>
        fun updateCacheLoginInfo(dataList: MutableList<PsdkLoginInfoBean>)
        fun deleteOldOptKey(optKey: String)
        fun openLoginPageForAdd()
        fun requestOldUserOptKeyAndUpdate(oldUserInfo: UserInfo)
    }
}
