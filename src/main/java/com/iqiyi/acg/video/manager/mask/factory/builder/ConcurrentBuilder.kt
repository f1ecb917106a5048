/*
 * Builds a player mask for the concurrent-use case. It starts in a member-upgrade look, fetches a
 * ConcurrentBean for the current user, and then either keeps that look or switches to a
 * device-management layout with the server's texts. The views are found in initView and are read
 * again by the network callback, so initView must run before a response arrives. The requesting
 * flag is set while the fetch is in flight, and both buttons ignore clicks until the fetch
 * succeeds or fails.
 */
package com.iqiyi.acg.video.manager.mask.factory.builder

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.iqiyi.acg.api.AcgApiFactory
import com.iqiyi.acg.videocomponent.R
import com.iqiyi.dataloader.beans.video.ConcurrentBean
import com.iqiyi.pui.util.KeyboardUtils
import helpers.PayHelper
import helpers.UserInfoUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import network.ApiHelper
import rxutil.RxUtils
import com.iqiyi.acg.config.ServerConfig
import videoapi.ApiVideoServer

class ConcurrentBuilder : BaseBuilder<Boolean?>() {
    /**
     * True from subscription until onNext or onError runs; onClick reads it to drop taps on either
     * button in the meantime.
     */
    private var requesting = false
    private val mApiVideoServer: ApiVideoServer by lazy { AcgApiFactory.create(ApiVideoServer::class.java, ServerConfig.getBaseUrl()) }
    private lateinit var mTvHint: TextView
    private lateinit var mTvDeviceSet: TextView
    private lateinit var mTvMemberUp: TextView

    /**
     * Holds the latest server response and stays null until onNext runs; updateDeviceSetState
     * dereferences it with !!, so it must be called only after this is assigned.
     */
    private var concurrentBean: ConcurrentBean? = null

    override fun getLayoutId(): Int {
        return R.layout.video_view_player_mask_concurrent
    }

    override fun initData(view: View?) {
        val param = ApiHelper.newParams().apply {
            this["P00001"] = UserInfoUtils.getUserId()
            this["interfaceCode"] = "82b47e52a946174f"
        }
        ApiHelper
            .execute<ConcurrentBean>(mApiVideoServer.fetchConcurrent(param))
            .compose(RxUtils.transformer())
            .subscribe(object : Observer<ConcurrentBean> {
                override fun onSubscribe(d: Disposable) {
                    requesting = true
                }

                override fun onNext(conCurrentBean: ConcurrentBean) {
                    requesting = false
                    concurrentBean = conCurrentBean
                    val text = concurrentBean?.button2Text
                    // A non-null but empty button2Text keeps the single-button member-up look;
                    // null or any non-empty label switches to the two-button device layout.
                    if (text != null && text.isEmpty()) {
                        updateMemberUpState()
                    } else {
                        updateDeviceSetState()
                    }
                }

                override fun onError(e: Throwable) {
                    requesting = false
                }

                override fun onComplete() {}
            })
    }


    override fun initView(view: View?) {
        view?.let {
            mTvHint = it.findViewById(R.id.tv_title_mask_concurrent)
            mTvDeviceSet = it.findViewById(R.id.tv_device_set_mask_concurrent)
            mTvDeviceSet.setOnClickListener(this)
            mTvMemberUp = it.findViewById(R.id.tv_member_up_mask_concurrent)
            mTvMemberUp.setOnClickListener(this)
        }
        updateMemberUpState()
    }

    /**
     * Sets the default look: the device button gets the member-up background and colour, and the
     * second button is hidden, while the hint and button texts are left as they are.
     */
    private fun updateMemberUpState() {
        mTvDeviceSet.setBackgroundResource(R.drawable.video_bg_member_up)
        mTvDeviceSet.setTextColor(ContextCompat.getColor(mTvDeviceSet.context,R.color.color_FF663800))
        mTvMemberUp.visibility = View.GONE
    }

    /**
     * Fills the hint and both button labels from concurrentBean and makes the second button
     * visible.
     */
    private fun updateDeviceSetState() {
        mTvHint.text = concurrentBean!!.tipText
        mTvDeviceSet.text = concurrentBean!!.button1Text
        mTvDeviceSet.setBackgroundResource(R.drawable.video_bg_device_set)
        mTvDeviceSet.setTextColor(ContextCompat.getColor(mTvDeviceSet.context,R.color.color_FFD98C))
        mTvMemberUp.text = concurrentBean!!.button2Text
        mTvMemberUp.visibility = View.VISIBLE
    }

    override fun setExpand(expand: Boolean?) {}

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_device_set_mask_concurrent -> {
                if (requesting) {
                    return
                }
                //设备管理
                KeyboardUtils.toAccountActivity(view?.context, 43)
            }

            R.id.tv_member_up_mask_concurrent -> {
                if (requesting) {
                    return
                }
                //购买会员
                val linkType = concurrentBean?.linkType
                // Maps linkType to the pay type string: 3 gives diamond, 2 gives platinum, and any
                // other value, including a null bean, gives vip.
                val type = when(linkType) {
                    3 -> "diamond"
                    2 -> "platinum"
                    else -> "vip"
                }
                PayHelper.startPay(view?.context,"82b47e52a946174f",null,type,"1")
            }
        }
    }
}
