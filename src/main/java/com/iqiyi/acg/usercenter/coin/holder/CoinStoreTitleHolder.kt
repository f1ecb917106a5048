/*
 * Renders the coin store header with the user's coin balance and vigour level, or a login group
 * when the score data is incomplete. Taps on its images and texts lead to other pages. Click
 * listeners are attached once in init and call private helpers that start activities, route
 * through Router or start login. bindScoreInfo only switches between two ConstraintLayout groups
 * and fills the texts, so rebinding never adds listeners.
 */
package com.iqiyi.acg.usercenter.coin.holder

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.iqiyi.acg.basewidget.ConcertOneRegularTextView
import com.iqiyi.acg.runtime.Router
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.coin.EnergyCoinPlayActivity
import com.iqiyi.acg.usercenter.coin.EnergyCoinPlayCostActivity
import com.iqiyi.acg.usercenter.welfare.WelfareActivity
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView
import com.iqiyi.dataloader.beans.coin.UserScoreInfo

class CoinStoreTitleHolder(itemView: View) : BaseCoinViewHolder(itemView) {

    private val coinGetImage: SimpleDraweeWrapView =
        itemView.findViewById(R.id.img_coin_get)
    private val lotteryImage: SimpleDraweeWrapView =
        itemView.findViewById(R.id.img_coin_lottery)
    private val vigourLevel: ConcertOneRegularTextView =
        itemView.findViewById(R.id.tv_vigour_level)
    private val coinBalance: ConcertOneRegularTextView =
        itemView.findViewById(R.id.tv_coin_balance)
    private val vigourBubble: TextView = itemView.findViewById(R.id.tv_vigour_bubble)
    private val exchangeLoginText: TextView = itemView.findViewById(R.id.tv_coin_exchange_login)

    private val coinGroup: Group = itemView.findViewById(R.id.group_coin)
    private val coinLoginGroup: Group = itemView.findViewById(R.id.group_coin_login)

    /**
     * Each tap handler receives the tapped view; the helpers that also take itemView use its
     * context instead.
     */
    init {
        coinGetImage.setOnClickListener {
            openWelfarePage(it)
        }

        lotteryImage.setOnClickListener {
            openEnergyCoinPlayPage(it)
        }

        vigourLevel.setOnClickListener {
            openEnergyStrategy(itemView, it)
        }

        exchangeLoginText.setOnClickListener {
            loginOnExchangeClick(itemView, it)
        }

        coinBalance.setOnClickListener {
            openCoinCostPage(itemView, it)
        }
    }

    private fun openWelfarePage(view: View) {
        (view.context as Activity).startActivity(Intent(view.context, WelfareActivity::class.java))
    }

    private fun openEnergyCoinPlayPage(view: View) {
        (view.context as Activity).startActivity(Intent(view.context, EnergyCoinPlayActivity::class.java))
    }

    /**
     * Starts the cost page only when the item view's context is an Activity; otherwise the tap has
     * no effect.
     */
    private fun openCoinCostPage(itemView: View, view: View) {
        if (itemView.context is Activity) {
            itemView.context.startActivity(
                Intent(
                    itemView.context,
                    EnergyCoinPlayCostActivity::class.java
                )
            )
        }
    }

    /**
     * Navigation goes through Router by the ENERGY_STRATEGY key rather than an explicit Intent.
     */
    private fun openEnergyStrategy(itemView: View, view: View) {
        Router.route(
            itemView.context,
            "ENERGY_STRATEGY"
        )
    }

    /**
     * Logged-in users get no action from this text.
     */
    private fun loginOnExchangeClick(itemView: View, view: View) {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(itemView.context)
        }
    }

    fun bindScoreInfo(userScoreInfo: UserScoreInfo) {
        // If either score part is missing, the login group shows; both must be present to show the
        // balance and the level.
        if (userScoreInfo.CM_EXP == null || userScoreInfo.CM_FULI == null) {
            coinLoginGroup.visibility = View.VISIBLE
            coinGroup.visibility = View.GONE
        } else {
            coinLoginGroup.visibility = View.GONE
            coinGroup.visibility = View.VISIBLE
            // The balance shows totalScore as plain text, so 250 displays as 250.
            coinBalance.text = userScoreInfo.CM_FULI?.totalScore.toString()

            vigourLevel.text = userScoreInfo.CM_EXP?.levelName
            vigourBubble.text = userScoreInfo.CM_EXP?.nextLevelTips
        }
    }
}
