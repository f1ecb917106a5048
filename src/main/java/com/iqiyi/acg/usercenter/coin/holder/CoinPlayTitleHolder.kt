/*
 * Renders the coin play header, which holds the coin count, a login prompt, the coin machine and a
 * notice bubble, and handles taps on two coin info controls. bindTitle reads the page bean from a
 * CoinPlayTitleBean. It picks the count text from the fuli value and visibility from the
 * UserInfoModule login state. It then forwards the whole item to CoinMachineView and the notice
 * list to CoinPlayNoticeView. Both controls report to the single onClick, which either starts
 * login or opens EnergyCoinPlayInfoActivity.
 */
package com.iqiyi.acg.usercenter.coin.holder

import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.iqiyi.acg.basewidget.ConcertOneRegularTextView
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.usercenter.CoinMachineView
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.coin.EnergyCoinPlayInfoActivity
import com.iqiyi.acg.usercenter.coin.viewmodel.CoinPlayViewModel
import com.iqiyi.commonwidget.community.CoinPlayNoticeView
import com.iqiyi.dataloader.beans.coin.CoinPlayTitleBean

class CoinPlayTitleHolder(itemView: View) : BaseCoinViewHolder(itemView), View.OnClickListener {

    private val coinCountView: ConcertOneRegularTextView =
        itemView.findViewById(R.id.item_coin_play_title_number)
    private val myCoinInfoBtn: View = itemView.findViewById(R.id.item_coin_play_title_layout)
    private val gotoMyCoinInfoBtn: View =
        itemView.findViewById(R.id.item_coin_play_title_right_btn)
    private val coinMachine: CoinMachineView = itemView.findViewById(R.id.item_coin_play_machine_layout)
    private val bubbleView: CoinPlayNoticeView = itemView.findViewById(R.id.item_coin_play_notice)
    private val goLogin: View = itemView.findViewById(R.id.item_coin_play_title_unlogin_btn)

    /**
     * Resolved on first access only; at that point the item view's context must be a
     * ViewModelStoreOwner, or the cast throws.
     */
    private val viewModel: CoinPlayViewModel by lazy{
        ViewModelProvider(itemView.context as ViewModelStoreOwner).get(CoinPlayViewModel::class.java)
    }

    /**
     * Both controls share this holder as their listener, and onClick tells them apart by identity.
     */
    init {
        gotoMyCoinInfoBtn.setOnClickListener(this)
        myCoinInfoBtn.setOnClickListener(this)
    }

    fun bindTitle(item: CoinPlayTitleBean) {

        val data = item.pagebean

        // Without a page bean nothing is rebound, so the views keep whatever an earlier bind set.
        if (data == null) {
            return
        }

        val userinfo = data.coinPlayUserInfoBean

        // A fuli of -1 selects the login prompt text instead of a count.
        if (userinfo.fuli == -1L) {
            coinCountView.text = "请登录"
        } else {
            val ret = "${userinfo.fuli}能量币"
            val ss = SpannableString(ret)
            val abs = 15
            // Shrinks the last three characters, the coin unit suffix, to 15dp. For example, fuli
            // 120 gives a six-character string with the span from index 3 until 6.
            ss.setSpan(AbsoluteSizeSpan(abs.toInt(), true), ret.length - 3, ret.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            coinCountView.text = ss
        }

        // Visibility follows login state alone, independent of the text chosen above.
        if (UserInfoModule.isLogin()) {
            coinCountView.visibility = View.VISIBLE
            gotoMyCoinInfoBtn.visibility = View.VISIBLE
            goLogin.visibility = View.INVISIBLE
        } else {
            coinCountView.visibility = View.INVISIBLE
            gotoMyCoinInfoBtn.visibility = View.INVISIBLE
            goLogin.visibility = View.VISIBLE
        }

        coinMachine.setData(item)

        bubbleView.setNotices(data.coinPlayWinInfoBean.noticeList)
    }

    override fun onClick(view: View?) {
        // The right button needs a login first; once logged in, it opens the play info page, but
        // only from an Activity context.
        if (view == gotoMyCoinInfoBtn) {
            if (!UserInfoModule.isLogin()) {
                UserInfoModule.login(itemView.context)
                return
            }

            if (itemView.context is Activity) {
                itemView.context.startActivity(Intent(itemView.context, EnergyCoinPlayInfoActivity::class.java))
            }

        } else if (view == myCoinInfoBtn){
            // The header layout only triggers login; when the user is already logged in, the tap
            // does nothing.
            if (!UserInfoModule.isLogin()) {
                UserInfoModule.login(itemView.context)
            }
        }
    }

}
