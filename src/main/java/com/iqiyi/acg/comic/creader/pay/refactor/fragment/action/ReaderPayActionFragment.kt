/*
 * Drives the reader's purchase area: a fun-card button, a buy button, a wait-free view and a login
 * button for first-time guests. When the view is created, initView wires the click handlers and
 * initViewModel subscribes to two LiveData streams. The activity-scoped ReaderPayViewModel holds
 * the comic, episode, strategy and account data, and its NOMORE state rebinds all four views. The
 * fragment-scoped ActionViewModel runs purchases and wait-free requests, and purchase results are
 * forwarded back into ReaderPayViewModel. Clicks send pingbacks under the pay_confirm block.
 */
package com.iqiyi.acg.comic.creader.pay.refactor.fragment.action

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.basewidget.utils.MimeTypeUtils
import com.iqiyi.acg.comic.R
import com.iqiyi.acg.comic.creader.pay.refactor.ReaderPayViewModel
import com.iqiyi.acg.comic.databinding.ComicFragmentActionReaderPayBinding
import com.iqiyi.acg.march.March
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodules.ResultCallback
import com.iqiyi.acg.runtime.basemodules.ReaderPayHelper
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.config.ConfigInfo
import com.iqiyi.acg.monitor.report.stat.PingbackManager2
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.runtime.juliang.JuliangManager
import com.iqiyi.acg.runtime.kotlinEx.DialogFragmentViewBindingProperty
import com.iqiyi.acg.runtime.kotlinEx.FragmentViewBindingProperty
import com.iqiyi.dataloader.beans.task.TimedTaskBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * 阅读器内 -- 充值、开通会员、按钮和状态的展示
 */
class ReaderPayActionFragment : AcgBaseCompatFragment(R.layout.comic_fragment_action_reader_pay) {
    /**
     * The binding is built from the fragment's view via bind, so it can only be read while that
     * view exists, from onViewCreated on.
     */
    private val mBinding : ComicFragmentActionReaderPayBinding by FragmentViewBindingProperty<ReaderPayActionFragment, ComicFragmentActionReaderPayBinding> { ComicFragmentActionReaderPayBinding.bind(it.requireView()) }

    /**
     * Scoped to the activity, so this fragment shares one instance, and the data loaded into it,
     * with anything else in the same activity that asks for it.
     */
    private val readerPayViewModel : ReaderPayViewModel by lazy { ViewModelProvider(requireActivity()).get(ReaderPayViewModel::class.java) }

    /**
     * Scoped to this fragment; its purchase LiveData is observed with viewLifecycleOwner in
     * initViewModel.
     */
    private val actionViewModel:ActionViewModel by lazy { ViewModelProvider(this).get(ActionViewModel::class.java) }

    /**
     * Guards against overlapping wait-free requests: set in onSubscribe, cleared in onError or
     * onComplete.
     */
    private var isWaitFreeing = false

    private fun initView(){
        mBinding?.run {
            // Fun-card path: records a possible new user before charging, then passes the fc and
            // fv values from the view model.
            funButtonActionFragment.setOnClickListener {
                setJuliangTag()
                sendPingBack("fun")
                ReaderPayHelper.chargeFun(context,readerPayViewModel.getFunFc(),readerPayViewModel.getFunFv())
            }
            buyViewActionFragment.setOnClickListener {
                // The buy button has three outcomes: a logged-out user is sent to login, enough
                // balance buys the episode, and otherwise recharge opens.
                if (UserInfoModule.isLogin()){
                    if (readerPayViewModel.balanceEnough()){
                        // rseat is "free" when the payment uses an episode card, otherwise
                        // "confirm".
                        sendPingBack(if (readerPayViewModel.payByEpisodeCard()) "free" else "confirm")
                        actionViewModel.buyEpisode(readerPayViewModel.comicId,readerPayViewModel.episodeId,readerPayViewModel.autoBuy)
                    }else{
                        ReaderPayHelper.charge(context,null,true,null, callback = object :
                            ResultCallback {
                            override fun onResult(result: Int) {
                                // Only result 1 is handled; any other result leaves account data
                                // unrefreshed. A rewardState of 1 shows the toast once and resets
                                // to 0, and other states show nothing.
                                if (result == 1) {
                                    readerPayViewModel?.getAccountData()
                                    when (MimeTypeUtils.rewardState) {
                                        1->{
                                            ToastHelper.showToast(context,"奖励发放中")
                                            MimeTypeUtils.rewardState = 0
                                        }
                                    }
                                    MimeTypeUtils.rewardFlag = true
                                    EventBus.getDefault().post(ValueHolder(61))
                                    readerPayViewModel.setTimedTaskType(TimedTaskBean.QIDOU_RECHARGE_TASK)
                                }
                            }
                        })
                        // The deposit pingback is sent as soon as recharge is opened, without
                        // waiting for the callback.
                        sendPingBack("deposit")
                    }
                }else{
                    setJuliangTag()
                    UserInfoModule.login(context)
                }
            }
            wfvActionFragment.setOnClickListener{
                requestWaitFree()
            }

            firstLookLoginBtn.setOnClickListener {
                setJuliangTag()
                UserInfoModule.login(context)
            }
        }
    }

    private fun initViewModel(){
        // Only NOMORE rebinds the views; every other status is ignored here.
        readerPayViewModel.getStateLiveData().observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            when(it.status){
                Status.NOMORE ->{
                    mBinding?.run {
                        // The same hide flag, computed fresh at bind time, is passed both to the
                        // fun button and to the buy view.
                        funButtonActionFragment.setActivityInfo(readerPayViewModel.catalogNBean?.allCatalog,readerPayViewModel.funActivityInfo,shouldHideFunGuide())
                        buyViewActionFragment.setInfo(readerPayViewModel.strategyBean?.pay_strategy?.firstOrNull(),readerPayViewModel.comicEpisode,shouldHideFunGuide())
                        // Assigning strategy is how the wait-free view receives its data;
                        // requestWaitFree assigns it again after updating the remaining time.
                        wfvActionFragment.strategy = readerPayViewModel.strategyBean
                        //当游客首次阅读漫画时，要去登陆才能开始阅读
                        if (readerPayViewModel.isFirstLook() && !UserInfoModule.isLogin()){
                            firstLookLoginBtn.visibility = View.VISIBLE
                        }else{
                            firstLookLoginBtn.visibility = View.GONE
                        }
                    }
                }
                else -> {}
            }
        })

        actionViewModel.getPayResult().observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // The buy view's status is updated for every emission, before success or error is
            // forwarded.
            mBinding?.buyViewActionFragment?.setStatus(it.status)
            when(it.status){
                Status.SUCCESS ->{
                    readerPayViewModel.paySucc(it.data)
                }
                Status.ERROR ->{
                    readerPayViewModel.payFail(it.code,it.message.orEmpty())
                }
                else ->{}
            }
        })
    }

    private fun requestWaitFree(){
        if (isWaitFreeing) return

        // A request is made only when the view reports wait-free as available; otherwise the click
        // does nothing.
        if (mBinding?.wfvActionFragment?.isWaitFreeAvailable() == true){
            actionViewModel.getWaitFreeReadTime(readerPayViewModel.comicId,readerPayViewModel.episodeId)
                .subscribe(object : Observer<Int>{
                    override fun onSubscribe(d: Disposable) {
                        isWaitFreeing = true
                    }

                    override fun onNext(remainTime: Int) {
                        // Only a positive remaining time is written into the strategy bean and
                        // rebinds the view (3600 becomes 3600L); 0 or a negative value leaves both
                        // unchanged.
                        if (remainTime > 0){
                            readerPayViewModel.strategyBean?.comicWaitReadUnlockRemainTime = remainTime.toLong()
                            mBinding?.wfvActionFragment?.strategy = readerPayViewModel.strategyBean
                        }
                    }

                    override fun onError(e: Throwable) {
                        isWaitFreeing = false
                        ToastHelper.showToast(context,"解锁失败，请稍后再试")
                    }

                    override fun onComplete() {
                        isWaitFreeing = false
                    }

                })
        }

    }

    // 巨量新用户标记
    private fun setJuliangTag() {
        // Fetches the config through March in a blocking call, with EXTRA_IS_NEW_QUERY set to
        // false.
        val configInfo = March.newRequest("AcgAppComponent", context, "QUERY_CONFIG_INFO")
            .extra("EXTRA_IS_NEW_QUERY", false)
            .build()
            .executeAndGet<ConfigInfo>()
        // Counts as a new user only when ttNewUser exists and its flag is set. The pending flag is
        // only ever set here, never cleared.
        val newUser = configInfo?.ttNewUser!=null && configInfo?.ttNewUser!!.newUser
        if (newUser) {
            JuliangManager.loginGiftPending = true
        }
    }

    /**
     * 是否好隐藏体验卡
     */
    private fun shouldHideFunGuide() : Boolean{
        // Monthly members and single-pay episodes hide the fun guide; a null comicEpisode counts
        // as not single-pay, so the result is false.
        if(UserInfoModule.hasMonthlyMember()){
            return true
        }

        // 单话付费漫画
        if(readerPayViewModel.comicEpisode?.isSinglePay() == true){
            return true
        }

        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewModel()
    }

    /**
     * Every pingback shares rpage readermg, t 20 and block pay_confirm; only rseat varies, as
     * "fun", "free", "confirm" or "deposit".
     */
    private fun sendPingBack(rSeatType: String) {
        val requestBuilder = PingbackManager2.getInstance().newBuilder()
        requestBuilder.setRpage("readermg")
        requestBuilder.setT("20")
        requestBuilder.setBlock("pay_confirm")
        requestBuilder.setRseat(rSeatType)
        requestBuilder.send()
    }

}
