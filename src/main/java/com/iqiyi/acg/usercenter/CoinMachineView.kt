/*
 * Drives the energy-coin lottery machine card. setData fills the activity period and the labels of
 * the one-draw and ten-draw buttons from the page bean. A tap checks login and the view model's
 * isPayInProgress flag, sets the flag, schedules spin after animationDuration and starts the frame
 * animation. Frames come from a downloaded resource list that setFrames turns into a
 * ValueAnimator, which also resets animationDuration to the frame count at 24 per second. Until
 * frames exist, each tap downloads again and clears the flag on a timer. The view model, scoped to
 * the hosting context, holds the flag and the draw logic.
 */
package com.iqiyi.acg.usercenter

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler
import com.iqiyi.acg.usercenter.coin.viewmodel.CoinPlayViewModel
import com.iqiyi.commonwidget.task.RewardUtil
import com.iqiyi.dataloader.beans.coin.CoinPlayPageBean
import com.iqiyi.dataloader.beans.coin.CoinPlayTitleBean
import com.iqiyi.dataloader.beans.task.TimedTaskBean
import com.iqiyi.dataloader.utils.CMSResDownLoadManager

import org.json.JSONArray
import org.json.JSONObject

class CoinMachineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs),
    View.OnClickListener {

    // viewModel
    private val mCoinPlayViewModel by lazy {
        // The context must be a ViewModelStoreOwner or this cast throws on first use; other views
        // on the same owner share this CoinPlayViewModel instance.
        ViewModelProvider(context as ViewModelStoreOwner)[CoinPlayViewModel::class.java]
    }

    // 客户端机器动画
    private var animator: ValueAnimator? = null

    /**
     * Set by setData; checkEnergyTask reads its per-draw costs and treats a missing bean as cost
     * 0.
     */
    private var  pageBean: CoinPlayPageBean? = null

    // 主图片
    private var machineImage: ImageView? = null

    // 活动周期
    private var titleTime: TextView? = null

    // 玩法帮助
    private var helpButton: View? = null

    // 左按钮
    private var leftButton: View? = null

    // 左按钮标题
    private var leftButtonText: TextView? = null

    // 右按钮
    private var rightButton: View? = null

    // 右按钮标题
    private var rightButtonText: TextView? = null

    // 客户端动画时长
    private var animationDuration = 3000L

    /**
     * Requests the energy-consumption timed task status asynchronously and shows a reward toast
     * only when a non-null String result comes back.
     */
    private fun getEnergyTaskStatus() {
        March.newRequest("ACG_TASK_COMPONENT", context, "get_timed_task_status")
            .extra("KEY_TASK_TYPE", TimedTaskBean.ENERGY_COIN_CONSUMPTION_TASK).build().enqueue {
                it?.let {
                    (it.getResult<Any?>() as String?)?.let {
                        RewardUtil.timedTaskRewardToast(context, it)
                    }
                }
            }
    }

    /**
     * 汇报能量接口
     */

     private fun checkEnergyTask(clickType: String) {
        // Only the "one" and "ten" click types report, and only when that draw's cost from the
        // last setData is above 0. For example, ten = 50 fetches the status, while ten = -1 or no
        // bean skips it.
        if (clickType == "ten"){
            if((pageBean?.coinPlayUserInfoBean?.ten ?: 0) > 0) getEnergyTaskStatus()
        } else if (clickType == "one") {
            if ((pageBean?.coinPlayUserInfoBean?.one ?: 0) > 0) getEnergyTaskStatus()
        }

    }

    /**
     * 点击抽奖
     * */
    private fun spin(clickType: String) {
        // canDraw decides per click type. When it refuses, the product dialog is shown instead,
        // and no draw or energy report happens.
        if (mCoinPlayViewModel.canDraw(clickType)) {
            mCoinPlayViewModel.drawLottery(clickType)
            checkEnergyTask(clickType)
        } else {
            CoinPlayProductDialog(null).show()
        }
    }

    /**
     * 客户端动画
     */
    private fun startAnimation() {
        // With frames loaded, the animator plays and its listener clears isPayInProgress. Without
        // frames nothing plays, so a timer of the same animationDuration clears the flag and the
        // download is retried for later taps.
        animator?.start()
        if (animator == null) {
            MainThreadHandler.getInstance().postDelayed({
                mCoinPlayViewModel.isPayInProgress = false
            }, animationDuration)
            downloadAnimationRes();
            return
        }
    }

    private fun downloadAnimationRes() {
        CMSResDownLoadManager.getInstance()
            .download(AppGlobals.appContext, "LOTTERY_ANIMATION_RES", "http://static.example/ext/common/energystation_v2.zip") {
                // Each entry's uri ends in _<number>.<ext>. The text between the last underscore
                // and the last dot becomes the frame index, and the file path becomes the
                // drawable; for example frame_12.png is stored at index 12. Empty uris are
                // skipped, and an entry whose index fails to parse is logged and left out.
                val sparseArray = SparseArray<Drawable>()
                val jsonArray = JSONArray(it)
                for (i in 0 until jsonArray.length()) {
                    val obj = jsonArray.get(i) as JSONObject
                    var uri = obj.optString("uri") ?: ""
                    if (TextUtils.isEmpty(uri)) {
                        continue
                    }
                    try {
                        sparseArray.put(
                            uri.subSequence(uri.lastIndexOf("_") + 1, uri.lastIndexOf("."))
                                .toString()
                                .toInt(),
                            BitmapDrawable(resources, Uri.parse(uri).path)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                // A failed download answers with no frames; the animator stays unset so the next
                // spin retries the download.
                if (sparseArray.size() == 0) return@download
                setFrames(sparseArray)
            }
    }

    /**
     * Inflates the layout into this view, caches the child views and starts the frame download at
     * construction, so frames can be ready before the first tap.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.coin_machine_layout, this, true)

        machineImage = findViewById(R.id.icon_machine_main_image)
        titleTime = findViewById(R.id.icon_machine_title_time)
        helpButton = findViewById(R.id.icon_machine_title_help)

        leftButton = findViewById(R.id.coin_machine_btn_left)
        rightButton = findViewById(R.id.coin_machine_btn_right)
        leftButtonText = findViewById(R.id.coin_machine_btn_left_text)
        rightButtonText = findViewById(R.id.coin_machine_btn_right_text)

        downloadAnimationRes()
    }

    /**
     * Left is the one-draw button and right is the ten-draw button. A logged-out tap opens login
     * and is dropped. The spin is posted with the current animationDuration, so the draw is
     * requested as the animation finishes.
     */
    override fun onClick(v: View?) {
        if (v == leftButton) {
            if (!UserInfoModule.isLogin()) {
                UserInfoModule.login(context)
                return
            }
            // The pay-in-progress flag blocks repeat taps. It is set before the delayed spin and
            // cleared when the animation ends or is cancelled, or after the delay if none plays.
            if (mCoinPlayViewModel.isPayInProgress) return

            mCoinPlayViewModel.isPayInProgress = true
            MainThreadHandler.getInstance().postDelayed({
                spin("one")
            }, animationDuration)
            startAnimation()
        } else if (v == rightButton) {
            if (!UserInfoModule.isLogin()) {
                UserInfoModule.login(context)
                return
            }
            if (mCoinPlayViewModel.isPayInProgress) return

            mCoinPlayViewModel.isPayInProgress = true
            MainThreadHandler.getInstance().postDelayed({
                spin("ten")
            }, animationDuration)
            startAnimation()
        } else if (v == helpButton) {
            // The help link comes from the view model's main data, not from pageBean; with no URL
            // the tap does nothing.
            val descriptionUrl = mCoinPlayViewModel.getMainData()?.coinPlayProductBean?.descriptionUrl
            if (descriptionUrl != null) {
                March.newRequest("AcgAppComponent", context, "GOTO_WEB_VIEW")
                    .extra("target url", descriptionUrl)
                    .build().execute()
            }
        }
    }

    /**
     * The framework calls onFinishInflate when this view is inflated from XML. A view created in
     * code skips it, and its buttons get no listeners.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        leftButton?.setOnClickListener(this)
        rightButton?.setOnClickListener(this)
        helpButton?.setOnClickListener(this)
    }

    /**
     * Null data or a null pagebean leaves all labels unchanged. While freeLotteryNum > 0 the left
     * button shows the remaining free count with the free background; otherwise it shows the
     * single-draw cost. A cost of -1 shows "--". For example, freeLotteryNum 2 with one 10 gives
     * 今日剩余2次, and freeLotteryNum 0 with one 10 gives 消耗：10能量币.
     */
    fun setData(data: CoinPlayTitleBean?) {
        pageBean = data?.pagebean

        pageBean?.let {
            titleTime?.text = "活动时间：${it.coinPlayProductBean.lotteryStart}-${it.coinPlayProductBean.lotteryEnd}"

            if (it.coinPlayUserInfoBean.freeLotteryNum > 0) {
                if (it.coinPlayUserInfoBean.one == -1) {
                    leftButtonText?.text = "消耗：--能量币"
                } else {
                    leftButtonText?.text = "今日剩余${it.coinPlayUserInfoBean.freeLotteryNum}次"
                }
                leftButton?.setBackgroundResource(R.drawable.ic_energy_coin_machine_btn_left_free_selector)
            } else {
                if (it.coinPlayUserInfoBean.one == -1) {
                    leftButtonText?.text = "消耗：--能量币"
                } else {
                    leftButtonText?.text = "消耗：${it.coinPlayUserInfoBean.one}能量币"
                }
                leftButton?.setBackgroundResource(R.drawable.ic_energy_coin_machine_btn_left_selector)
            }
            if (it.coinPlayUserInfoBean.ten == -1) {
                rightButtonText?.text = "消耗：--能量币"
            } else {
                rightButtonText?.text = "消耗：${it.coinPlayUserInfoBean.ten}能量币"
            }
        }
    }

    fun setFrames(frames: SparseArray<Drawable>) {
        // Duration follows the frame count at 24 frames per second, so 72 frames give 72 * 1000 /
        // 24 = 3000 ms. This value also becomes the spin delay for later taps.
        animationDuration = frames.size() * 1000L / 24
        // A single int value animates from 0 up to size - 1, and each value is looked up as a
        // frame index. Indices therefore need to run contiguously from 0 for every step to show an
        // image.
        animator = ValueAnimator.ofInt(frames.size() - 1)
        animator!!.duration = animationDuration
        animator!!.repeatCount = 0
        animator!!.addUpdateListener { animation ->
            machineImage?.also {
                it.setImageDrawable(frames[animation.animatedValue as Int])
            }
        }
        animator!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The flag is set again at start and cleared on end or cancel, so taps stay
                // blocked while frames play. Only the end restores the static machine image; a
                // cancel leaves the current frame showing.
                mCoinPlayViewModel.isPayInProgress = true
            }

            override fun onAnimationEnd(animation: Animator) {
                machineImage?.setImageResource(R.drawable.ic_energy_coin_machine_image)
                mCoinPlayViewModel.isPayInProgress = false
            }

            override fun onAnimationCancel(animation: Animator) {
                mCoinPlayViewModel.isPayInProgress = false
            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
    }
}
