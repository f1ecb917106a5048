/*
 * A dialog that lists login rewards passed in as a serialized argument. newInstance copies the
 * list into the arguments, and onViewCreated reads it back. onViewCreated then fills a
 * LoginRewardAdapter, wires the close, item and see-all clicks, and fetches config asynchronously
 * to replace the title text. Item and see-all clicks route elsewhere with the dialog's enter and
 * exit animations turned off.
 */
package com.iqiyi.acg.comic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.iqiyi.acg.comic.databinding.DialogLoginRewardSuccessBinding
import com.iqiyi.acg.march.March
import com.iqiyi.acg.march.bean.MarchResponse
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment
import com.iqiyi.acg.runtime.card.action.ActionManager
import com.iqiyi.acg.runtime.config.ConfigInfo
import com.iqiyi.dataloader.beans.LoginRewardData

class LoginRewardSuccessDialog : AcgBaseDialogFragment() {
    companion object {
        fun newInstance(list: ArrayList<LoginRewardData>): LoginRewardSuccessDialog {
            val dialog = LoginRewardSuccessDialog()
            val bundle = Bundle()
            // Copying into a new ArrayList means the bundle holds its own list, not the caller's
            // instance.
            bundle.putSerializable("argList", ArrayList(list))
            dialog.arguments = bundle
            return dialog
        }
    }

    private lateinit var dialogLoginRewardSuccessBinding: DialogLoginRewardSuccessBinding
    private lateinit var loginRewardAdapter : LoginRewardAdapter

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        dialogLoginRewardSuccessBinding = DialogLoginRewardSuccessBinding.inflate(inflater, container, false)
        // Hands the inflated root to the base dialog through mDialogView.
        mDialogView = dialogLoginRewardSuccessBinding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires arguments built by newInstance; the cast is unchecked.
        val list = arguments?.getSerializable("argList") as ArrayList<LoginRewardData>
        dialogLoginRewardSuccessBinding.imgRewardClose.setOnClickListener { performClose() }
        loginRewardAdapter = LoginRewardAdapter().apply {
            mLoginRewardList = list
        }
        dialogLoginRewardSuccessBinding.rvRewardList.adapter = loginRewardAdapter
        RecyclerViewUtils.setOnItemClickListener(dialogLoginRewardSuccessBinding.rvRewardList) { _, position ->
            if (position != -1) {
                disableExitAnim(true)
                disableEnterAnim(true)
                // Indexes the same list the adapter was given, so positions line up with rows.
                val loginRewardData = list[position]
                val clickEvent = loginRewardData.clickEvent
                ActionManager.getInstance().execRouter(context, clickEvent)
            }

        }
        dialogLoginRewardSuccessBinding.imgRewardSeeAll.setOnClickListener {
            disableExitAnim(true)
            disableEnterAnim(true)
            March.newRequest("user_center_component", context, "my_wallet").build().execute()
        }
        // The title is replaced only when the returned config has ttNewUser; otherwise the
        // layout's own title stays.
        March.newRequest("AcgAppComponent", context, "QUERY_CONFIG_INFO")
            .extra("EXTRA_IS_NEW_QUERY", false)
            .build()
            .executeAsync { marchResponse: MarchResponse ->
                val configInfo = marchResponse.getResult<ConfigInfo?>()
                val ttNewUser = configInfo?.ttNewUser
                if (ttNewUser != null) {
                    dialogLoginRewardSuccessBinding.tvRewardTitleJuliang.text = ttNewUser.loginRewardTips
                }
            }


    }
    /**
     * Back press and these base hooks do nothing here; the dialog closes through the close image's
     * performClose.
     */
    override fun onBackPressed() = Unit

    override fun onClose() = Unit

    override fun onConfirm() = Unit

    override fun onDismiss() = Unit

    override fun onShow() = Unit
}
