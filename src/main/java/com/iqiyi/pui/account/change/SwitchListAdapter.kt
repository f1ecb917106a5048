/*
 * Shows the saved login accounts in a RecyclerView so the user can switch between them, with an
 * optional last row for adding another account and a delete mode for removing accounts. The
 * adapter owns the mutable dataList and a set of beans waiting to be deleted. View holders read
 * the shared isDeleteState and currentUserId each time they bind, and send clicks back to the
 * adapter. The adapter passes switches, selection counts and deletions on to the presenter.
 * showSelectLayout enters or leaves delete mode and resets each bean's flags; delSelectedLoginInfo
 * removes the chosen beans, updates the cache and remote tokens, then clears the pending set.
 */
package com.iqiyi.pui.account.change

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.passportsdk.bean.PsdkLoginInfoBean
import com.iqiyi.passportsdk.utils.ToastHelper
import com.iqiyi.psdk.base.PBUtil
import com.iqiyi.psdk.base.utils.PassportSpHelper
import com.iqiyi.psdk.base.utils.StringUtils2
import com.iqiyi.pui.account.PsdkNewAccountActivity
import com.iqiyi.pui.account.change.mvp.PSdkSwitchContract.IPresenter
import com.iqiyi.pui.account.change.viewholder.SwitchBaseViewHolder

import java.util.HashSet

import org.velreren.android.video.ui.account.R
import org.velreren.basecore.widget.QiyiDraweeView

class SwitchListAdapter(private val newAccountActivity: PsdkNewAccountActivity?,
                        val dataList: MutableList<PsdkLoginInfoBean>, private val presenter: IPresenter) :
        RecyclerView.Adapter<SwitchBaseViewHolder>() {

    companion object {
        const val TAG = "SwitchListAdapter: "

        // 显示一个用户头像等信息
        const val TYPE_LOGIN_USER = 1
        // 显示一个新增其他账号的样式
        const val TYPE_LOGIN_DEFAULT = 2
    }

    /**
     * While true, every row is a user row and the add row is hidden; only showSelectLayout and
     * delSelectedLoginInfo change it.
     */
    private var isDeleteState = false
    /**
     * Beans chosen for deletion; as a HashSet it keeps one entry per equal bean, so adding the
     * same bean twice is harmless.
     */
    private var underDeleteBookInfo: HashSet<PsdkLoginInfoBean> = hashSetOf()
    /**
     * Read at construction and again only in updateDataList; rows compare against it to mark and
     * protect the logged-in account.
     */
    private var currentUserId: String = PBUtil.getUserId()

    /**
     * Outside delete mode, the position one past the last bean is the add row; for example, with 2
     * beans, position 2.
     */
    override fun getItemViewType(position: Int): Int =
            when {
                isDeleteState -> TYPE_LOGIN_USER
                dataList.size == position -> TYPE_LOGIN_DEFAULT
                else -> TYPE_LOGIN_USER
            }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SwitchBaseViewHolder {
        val inflate: View
        return when (viewType) {
            TYPE_LOGIN_USER -> {
                inflate = LayoutInflater.from(parent.context).inflate(R.layout.psdk_item_switch_account, parent, false)
                LoginUserViewHolder(inflate)
            }
            else -> {
                inflate = LayoutInflater.from(parent.context).inflate(R.layout.psdk_item_add_other_account, parent, false)
                AddAccountViewHolder(inflate)
            }
        }
    }

    /**
     * The add row appears only outside delete mode and while fewer than 3 accounts are saved: 2
     * beans give 3 items, and 3 beans also give 3.
     */
    override fun getItemCount(): Int = when {
        isDeleteState || isExceedMaxNum() -> dataList.size
        else -> dataList.size + 1
    }

    override fun onBindViewHolder(holder: SwitchBaseViewHolder, position: Int) {
        when (holder) {
            is LoginUserViewHolder -> {
                val bean = dataList[position]
                holder.bindData(bean, position)
            }
            else -> {
                // 非用户条目使用空数据绑定
                val emptyHolder = PsdkLoginInfoBean()
                holder.bindData(emptyHolder, position)
            }
        }
    }

    private fun isExceedMaxNum(): Boolean {
        return dataList.size >= 3
    }

    /**
     * 批量删除选中用户，不包含当前已登录的用户
     */
    fun delSelectedLoginInfo() {
        isDeleteState = false
        dataList.removeAll(underDeleteBookInfo)
        notifyDataSetChanged()
        // The top-right control is hidden once one or no accounts remain.
        newAccountActivity?.topRightTv?.visibility = if (dataList.size <= 1) View.GONE else View.VISIBLE
        presenter.updateCacheLoginInfo(dataList)
        // Must run before the clear below, because it walks the pending set to delete each removed
        // account's token.
        notifyRemoteToDelete()
        underDeleteBookInfo.clear()
    }

    /**
     * 批量删除除当前登录用户外的其它用户
     */
    fun delAllOtherLoginInfo() {
        // Queues every account except the current one, then takes the selected-delete path, which
        // also leaves delete mode.
        dataList.filter { it.userId != currentUserId }.forEach {
            underDeleteBookInfo.add(it)
        }
        delSelectedLoginInfo()
    }

    private fun notifyRemoteToDelete() {
        for (item in underDeleteBookInfo) {
            presenter.deleteOldOptKey(item.userToken)
        }
        // The toast is shown once after the loop, even when the set was empty.
        ToastHelper.showToastRes(newAccountActivity, R.string.psdk_delete_success)
    }

    private fun notifySelectNumChange() {
        presenter.onNumChange(underDeleteBookInfo.size, getCanDeleteTotalSize())
    }

    /**
     * For example, 3 saved accounts give 2 deletable ones, as long as the current user is in the
     * list.
     */
    private fun getCanDeleteTotalSize(): Int {
        // 除了当前一个用户，其他都可以被删除
        return dataList.size - 1
    }

    fun getToDelDataSize(): Int {
        return underDeleteBookInfo.size
    }

    /**
     * isChecked is set on every bean, including the current user, but only non-current beans go
     * into the pending set. Deselecting empties the set completely.
     */
    fun onSelectedAll(isSelectedAll: Boolean) {
        dataList.forEach {
            it.isChecked = isSelectedAll
        }
        notifyDataSetChanged()
        // 当前登录的用户无法被选中
        if (isSelectedAll) {
            dataList.filter { it.userId != currentUserId }.forEach {
                underDeleteBookInfo.add(it)
            }
        } else {
            underDeleteBookInfo.clear()
        }
        notifySelectNumChange()
    }

    fun showSelectLayout(isShow: Boolean) {
        // Calling again with the current mode does nothing, so flags and the selection reset only
        // on a real mode change.
        if (isDeleteState == isShow) {
            return
        }
        isDeleteState = isShow
        dataList.forEach {
            it.isUnderDelete = isDeleteState
            it.isChecked = false
        }
        // Only leaving delete mode clears the selection and reports zero; entering it relies on
        // the unchecked flags set above.
        if (!isDeleteState) {
            underDeleteBookInfo.clear()
            notifySelectNumChange()
        }
        notifyDataSetChanged()
    }

    private fun switchLoginByToken(bean: PsdkLoginInfoBean) {
        presenter.switchLogin(bean.userToken)
    }

    private fun openLiteLoginPage() {
        presenter.openLoginPageForAdd()
    }

    private fun removeUserInfo(infoBean: PsdkLoginInfoBean) {
        underDeleteBookInfo.remove(infoBean)
        notifySelectNumChange()
    }

    private fun addDeleteUserInfo(infoBean: PsdkLoginInfoBean) {
        underDeleteBookInfo.add(infoBean)
        notifySelectNumChange()
    }

    /**
     * The contents are replaced in place on the same list instance. The user id is read again so
     * the current-user marker follows a switch.
     */
    fun updateDataList(newDataList: List<PsdkLoginInfoBean>) {
        this.dataList.clear()
        this.dataList.addAll(newDataList)
        currentUserId = PBUtil.getUserId()
        notifyDataSetChanged()
    }

    inner class LoginUserViewHolder(itemView: View) : SwitchBaseViewHolder(itemView) {
        private val userIcon: QiyiDraweeView = itemView.findViewById(R.id.psdk_user_icon)
        // 指示当前是否为已登录的用户
        private val littleCircle: View = itemView.findViewById(R.id.psdk_show_little_circle)
        private val nickname: TextView = itemView.findViewById(R.id.psdk_show_nickname)
        private val phoneNum: TextView = itemView.findViewById(R.id.psdk_show_phonenum)
        private val vipLevel: QiyiDraweeView = itemView.findViewById(R.id.psdk_show_vip_level)
        private val curLogin: TextView = itemView.findViewById(R.id.psdk_show_cur_login)
        private val checkBox: CheckBox = itemView.findViewById(R.id.psdk_switch_bottom_layout)
        private val phoneBookMask = itemView.findViewById<FrameLayout>(R.id.phone_book_info_mask)

        /**
         * All listeners are set again on every bind, so each one captures this row's bean and
         * position rather than those of a recycled row.
         */
        override fun bindData(bean: PsdkLoginInfoBean, position: Int) {

            val isCurrentUser = currentUserId == bean.userId

            userIcon.setImageURI(bean.userIconUrl)
            littleCircle.visibility = if (isCurrentUser) View.VISIBLE else View.GONE
            nickname.text = bean.userNickname
            phoneNum.text = bean.userId

            // A non-empty vip level shows the shared vip icon with a 24dp end margin on the
            // nickname; otherwise the icon is hidden and the margin is 6dp.
            if (!StringUtils2.isEmpty(bean.userVipLevel)) {
                // 是会员
                val iconUrl = PassportSpHelper.getVipLevelIconUrl()
                vipLevel.visibility = View.VISIBLE
                vipLevel.setImageURI(iconUrl)
                // marginEnd on MarginLayoutParams exists only from API 17, so older devices keep
                // the layout's margin.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    nickname.layoutParams.let {
                        (it as ViewGroup.MarginLayoutParams).marginEnd = StringUtils2.dip2px(24f)
                    }
                }
            } else {
                // 非会员
                vipLevel.visibility = View.GONE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    nickname.layoutParams.let {
                        (it as ViewGroup.MarginLayoutParams).marginEnd = StringUtils2.dip2px(6f)
                    }
                }
            }

            curLogin.visibility = if (isCurrentUser) View.VISIBLE else View.GONE

            itemView.setOnClickListener {
                // 当前登录用户不响应点击
                // 1. 如果为删除状态，点击事件改变checkbox
                // 2. 如果反之，点击事件到下一个切换页面
                if (!isCurrentUser) {
                    if (isDeleteState) {
                        checkBox.isChecked = !checkBox.isChecked
                        // Writing to the bean keeps the choice when the row is bound again.
                        // Changing isChecked also fires the checked-change listener below, which
                        // updates the pending set.
                        dataList[position].isChecked = checkBox.isChecked
                    } else {
                        switchLoginByToken(bean)
                    }
                }
            }

            // Disabling the current account's row backs up the isCurrentUser guard in the click
            // listener.
            itemView.isEnabled = !isCurrentUser

            // 编辑状态下，当前登录用户显示蒙层
            phoneBookMask.visibility = if (isCurrentUser && isDeleteState) View.VISIBLE else View.GONE
            // Outside delete mode, a long press asks the presenter to enter edit state and
            // consumes the event. In delete mode it returns false and leaves the press unhandled.
            itemView.setOnLongClickListener{
                if (!isDeleteState) {
                    presenter.onEnterEditState(true)
                    true
                } else {
                    false
                }
            }

            // Set before isChecked is assigned below, so restoring a bound state fires this
            // listener and adds or removes the bean again. The current user never changes the set.
            checkBox.setOnCheckedChangeListener { _, checked ->
                if (!isCurrentUser) {
                    if (checked) {
                        addDeleteUserInfo(bean)
                    } else {
                        removeUserInfo(bean)
                    }
                }
            }
            if (isDeleteState) {
                // The checkbox shows only for beans whose isUnderDelete was set by
                // showSelectLayout; the current user's box is always forced off.
                checkBox.visibility = if (bean.isUnderDelete) View.VISIBLE else View.GONE
                checkBox.isChecked = if (isCurrentUser) false else bean.isChecked
            } else {
                checkBox.visibility = View.GONE
                checkBox.isChecked = false
            }
        }
    }

    inner class AddAccountViewHolder(itemView: View) : SwitchBaseViewHolder(itemView) {
        override fun bindData(bean: PsdkLoginInfoBean, position: Int) {
            itemView.setOnClickListener {
                // Tapping the add row asks the presenter to open the login page for another
                // account.
                openLiteLoginPage()
            }
        }
    }

}
