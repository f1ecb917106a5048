/*
 * Shows the cached logged-in accounts and lets the user delete them in an edit mode.
 * PsdkSwitchPresenter loads the list and calls back through SwitchView to refresh the list, show
 * loading, show toasts or open the login page. SwitchListAdapter renders the rows. The isEditing
 * flag controls the bottom delete bar, the delete tip and the label of the host activity's
 * title-bar button. The presenter is attached in initViews and detached in onDestroy, and a
 * UserTracker watches for account changes until the view is destroyed.
 */
package com.iqiyi.pui.account.change

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.passportsdk.bean.PsdkLoginInfoBean
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.utils.ToastHelper
import com.iqiyi.pbui.fragment.SecondVerifyHandler
import com.iqiyi.psdk.base.utils.PingbackSender
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper
import com.iqiyi.pui.account.PsdkNewAccountActivity
import com.iqiyi.pui.account.change.base.AbsNewBaseFragment
import com.iqiyi.pui.account.change.mvp.PsdkSwitchPresenter
import com.iqiyi.pui.account.change.mvp.SwitchView

import org.velreren.android.video.ui.account.R
import org.velreren.android.video.ui.account.lite.LiteAccountActivity
import org.velreren.video.module.event.passport.UserTracker

import psdk.otherway.PBmDeleteView

class SwitchAccountPage : AbsNewBaseFragment(), PBmDeleteView.BatchDeleteListener, SwitchView {
    companion object {
        fun newInstance(): SwitchAccountPage {
            return SwitchAccountPage()
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var bottomDeleteView: PBmDeleteView
    private lateinit var switchAdapter: SwitchListAdapter
    /**
     * Edit mode is tracked only by this flag. onEnterEditState and resetEditState change it, and
     * both the back key and the title-bar button read it.
     */
    private var isEditing: Boolean = false
    private lateinit var delNotifyTipTv: TextView
    private var userTracker: UserTracker? = null

    private val presenter = PsdkSwitchPresenter()

    override fun getLayoutId(): Int = R.layout.psdk_layout_switch_account

    /**
     * Returns true only when it left edit mode. This lets the activity skip closing on that back
     * press.
     */
    fun handleBackPress(): Boolean {
        return if (isEditing) {
            onEnterEditState(false)
            true
        } else {
            false
        }
    }

    override fun initViews(rootView: View) {
        recyclerView = rootView.findViewById(R.id.psdk_switch_recycle)
        bottomDeleteView = rootView.findViewById(R.id.psdk_switch_bottom_select)
        bottomDeleteView.setOnDelClickListener(this)
        // Hiding also resets the bar's counts to zero, so the bar starts with nothing selected.
        updateBottomDeleteView(false)
        delNotifyTipTv = rootView.findViewById(R.id.psdk_del_notify_tips)

        // The presenter is attached before it loads the cache and is handed to the adapter, so
        // callbacks from either can reach this view.
        presenter.attachView(this)

        val switchList = loadCacheUserInfoList()
        switchAdapter = SwitchListAdapter(psdkActivity, switchList, presenter)
        recyclerView.layoutManager = LinearLayoutManager(appContext)
        recyclerView.addItemDecoration(SwitchItemDecoration(appContext))
        recyclerView.adapter = switchAdapter
        psdkActivity?.topRightTv?.setOnClickListener { toggleEditState() }
        initUserTracker()
        psdkActivity?.topTitleTv?.text = "切换账号"
        // The manage button appears only when more than one account is cached. For example, with
        // one cached account the size is 1 and the button stays hidden.
        updateTopRight(switchAdapter.dataList.size > 1, isEditing )
        PingbackSender.sendHuPingback("switchlg")
    }

    private fun loadCacheUserInfoList(): MutableList<PsdkLoginInfoBean> {
        return presenter.loadCacheUserInfo()
    }

    private fun toggleEditState() {
        onEnterEditState(!isEditing)
    }

    /**
     * Clears the edit-mode UI without calling switchAdapter.showSelectLayout or changing the
     * button's visibility. The delete handlers use it before asking the adapter to delete.
     */
    private fun resetEditState() {
        isEditing = false
        updateBottomDeleteView(false)
        updateDelNotifyTip(false)
        updateTopRightText(false)
    }

    private fun updateTopRightText(isEditing: Boolean) {
        if (isEditing) {
            psdkActivity?.topRightTv?.text = "取消"
        } else {
            psdkActivity?.topRightTv?.text = "管理"
        }

    }

    private fun initUserTracker() {
        userTracker = object : UserTracker() {
            // Asks the presenter to update only when the user id changes from one non-null value
            // to another. Logging in, logging out (either id null) or an update with the same id
            // is ignored.
            override fun onCurrentUserChanged(
                user_: UserInfo?, user: UserInfo?
            ) {
                val uid = user?.loginResponse?.userId
                val oldUid = user_?.loginResponse?.userId
                if (uid != null && oldUid != null && oldUid != uid) {

                    presenter.requestOldUserOptKeyAndUpdate(user)
                }
            }
        }
    }

    private fun updateBottomDeleteView(isShow: Boolean) {
        if (!isShow) {
            bottomDeleteView.updateButtons(0, 0, true)
        }
        bottomDeleteView.visibility = if (isShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onSelectAllClick() {
        switchAdapter.onSelectedAll(true)
    }


    override fun onCancelSelectAllClick() {
        switchAdapter.onSelectedAll(false)
    }

    override fun onClearClick() {
        resetEditState()
        switchAdapter.delAllOtherLoginInfo()

    }

    override fun onDeleteClick() {
        // With nothing selected the click does nothing, and edit mode stays on.
        if (switchAdapter.getToDelDataSize() == 0) {
            return
        }
        resetEditState()
        switchAdapter.delSelectedLoginInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the flag that openLoginPage sets, so it does not persist after this page is gone.
        PsdkSwitchLoginHelper.setFromSwitchStuff(false)
        presenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        userTracker?.stopTracking()
    }

    override fun onEnterEditState(isShow: Boolean) {
        isEditing = isShow
        updateBottomDeleteView(isEditing)
        switchAdapter.showSelectLayout(isEditing)
        // Passing true shows the button even when only one account remains, so the user can always
        // cancel edit mode.
        updateTopRight(true, isEditing)
        updateDelNotifyTip(isEditing)
    }

    override fun onNumChange(totalNumSelected: Int, dataListSize: Int) {
        bottomDeleteView.updateButtons(totalNumSelected, dataListSize, true)
    }

    override fun showLoading() {
        psdkActivity?.showLoginLoadingBar(null)
    }

    override fun dismissLoading() {
        psdkActivity?.dismissLoadingBar()
    }

    override fun openLoginPage(errCode: String?) {
        // The flag is set before any branch, so it is true whether verification or the login page
        // follows.
        PsdkSwitchLoginHelper.setFromSwitchStuff(true)
        if ("P00950" == errCode) {
            // For error code "P00950" a SecondVerifyHandler is tried first. If it reports that it
            // handled the code, no login page is opened.
            if (psdkActivity?.run { SecondVerifyHandler(this).handleVerifyCode("P00950", "", null) } == true) return
        }
        val acBundle = Bundle()
        acBundle.putString("rpage", "switchlg")
        LiteAccountActivity.show(context, 60, acBundle)
    }

    override fun showLoginInfoList(resultData: MutableList<PsdkLoginInfoBean>) {
        // The button's visibility follows the new list size, while its label keeps the current
        // isEditing state. The adapter's select layout is not toggled here.
        switchAdapter.updateDataList(resultData)
        updateTopRightVisibility(resultData.size > 1)

        updateTopRightText(isEditing);
    }

    /**
     * Sets the button's visibility, then its label. initViews and onEnterEditState both use it.
     */
    fun updateTopRight(show: Boolean, isEditing: Boolean) {
        psdkActivity?.topRightTv?.visibility = if (show) View.VISIBLE else View.GONE
        updateTopRightText(isEditing)
    }

    private fun updateTopRightVisibility(show: Boolean) {
        psdkActivity?.topRightTv?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showToast(messageRes: Int) {
        ToastHelper.showToastRes(psdkActivity, messageRes)
    }

    private fun updateDelNotifyTip(show: Boolean) {
        delNotifyTipTv.visibility = if (show) View.VISIBLE else View.GONE
    }
}
