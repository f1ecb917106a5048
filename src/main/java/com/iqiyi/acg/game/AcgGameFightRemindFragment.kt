/*
 * Shows a dialog telling the user how many players have challenged them. It also shows up to three
 * challenger avatars, the user's own avatar, and a button that opens a Flutter game page. The
 * GameFightData comes in through the fragment arguments: newInstance stores it under "fightData"
 * and onViewCreated reads it back with the same key. initView must run before onViewCreated,
 * because the binding it creates is lateinit and every view access goes through it.
 */
package com.iqiyi.acg.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.databinding.DialogGameFightRemindBinding
import com.iqiyi.acg.runtime.FlutterHelper
import com.iqiyi.acg.runtime.baseconstants.AppConstants
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment
import com.iqiyi.acg.userinfo.support.PassportUtils
import com.iqiyi.dataloader.beans.game.GameFightData
import org.velreren.context.QyContext

class AcgGameFightRemindFragment : AcgBaseDialogFragment() {
    /**
     * Assigned only in initView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialogGameFightRemindBinding: DialogGameFightRemindBinding

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        // Inflated without attaching to container; the root goes into the inherited mDialogView
        // instead.
        dialogGameFightRemindBinding = DialogGameFightRemindBinding.inflate(inflater, container, false)
        mDialogView = dialogGameFightRemindBinding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Precondition: the arguments must hold a GameFightData under "fightData". If the key is
        // missing, casting null to the non-null type throws.
        val fightData = arguments?.getSerializable("fightData") as GameFightData
        // The title uses fightData.total, which can be larger than the number of icons supplied.
        dialogGameFightRemindBinding.tvGameFightTitle.setText("有" + fightData.total + "位勇士向你发起了挑战")
        // Every branch passes the full icon count; the cap to three slots happens inside
        // showFightIcons.
        when (fightData.icons.size) {
            1 -> showFightIcons(fightData, 1)
            2 -> showFightIcons(fightData, 2)
            else -> {
                showFightIcons(fightData, fightData.icons.size)
            }
        }
        dialogGameFightRemindBinding.imgGameMe.setImageURI(PassportUtils.getUserIcon())
        dialogGameFightRemindBinding.imgCloseGame.setOnClickListener(android.view.View.OnClickListener { performClose() })
        // Closes this dialog first, then opens the "Game2048" Flutter page with the user's auth
        // cookie, id and fixed flags.
        dialogGameFightRemindBinding.imgSeeFight.setOnClickListener(android.view.View.OnClickListener {
            performClose()
            val params: MutableMap<String, Any> = HashMap<String, Any>()
            params["authCookie"] = UserInfoModule.getAuthCookie()
            params["srcPlatform"] = "23"
            params["qiyiId"] =
                QyContext.getQiyiId(AppConstants.mAppContext)
            params["showFightInfo"] = 1
            params["selectIndex"] = 1
            FlutterHelper.openFlutterPage(AppConstants.mAppContext, "Game2048", params)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClose() {
    }

    override fun onShow() {
    }

    override fun onDismiss() {
    }

    override fun onConfirm() {
    }

    override fun onBackPressed() {
    }

    /**
     * Fills at most three avatar slots in order: index 0 goes to imgGame1, index 1 to imgGame2 and
     * index 2 to imgGame3, and each filled slot is made visible. count must not exceed
     * fightData.icons.size, or icons.get throws; the callers pass exactly that size. Example:
     * count 5 shows icons 0 to 2 and makes the dot visible, count 2 shows two icons with the dot
     * invisible, and count 0 shows nothing.
     */
    private fun showFightIcons(fightData: GameFightData, count: Int) {
        var shownCount = count
        if (shownCount > 3) shownCount = 3
        for (i in 0..<shownCount) {
            var imgGame: SimpleDraweeView = dialogGameFightRemindBinding.imgGame3
            if (i == 0) {
                imgGame = dialogGameFightRemindBinding.imgGame1
            } else if (i == 1) {
                imgGame = dialogGameFightRemindBinding.imgGame2
            }
            imgGame.visibility = View.VISIBLE
            imgGame.setImageURI(fightData.icons.get(i))
        }
        // Uses the uncapped count, so the dot signals that there are more challengers than the
        // three slots can show.
        dialogGameFightRemindBinding.imgDotGame.visibility = if (count > 3) View.VISIBLE else View.INVISIBLE
    }

    companion object {
        /**
         * Builds the arguments that onViewCreated requires; GameFightData has to be Serializable
         * to travel in the Bundle.
         */
        fun newInstance(fightData: GameFightData): AcgGameFightRemindFragment {
            val bundle = Bundle()
            bundle.putSerializable("fightData", fightData)
            val fragment = AcgGameFightRemindFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
