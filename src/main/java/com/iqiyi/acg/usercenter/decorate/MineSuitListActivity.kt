/*
 * Lists the user's own decoration suits in a pull-to-refresh list, loaded through
 * DecorateViewModel and shown by SuitListAdapter. A row callback either asks the view model to
 * wear a suit or opens that suit's detail page, and the wear callback records the bean and its row
 * so later results can update them. A successful wear result sends the returned skin data through
 * ActionManager and keeps it. Bus event 75 then marks the suit as worn across the list, refreshes
 * the community user info and posts a sticky event carrying the kept skin data. Event 76 or a
 * failed wear sets the row's status back to 2.
 */
package com.iqiyi.acg.usercenter.decorate

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.card.action.ActionManager
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.usercenter.databinding.ActivityMineSuitListBinding
import com.iqiyi.acg.usercenter.decorate.adapter.SuitListAdapter
import com.iqiyi.acg.usercenter.decorate.viewmodel.DecorateViewModel
import com.iqiyi.dataloader.beans.decorate.DecorateSuitInfoBean
import com.iqiyi.dataloader.beans.decorate.DressSuitInfoBean
import org.greenrobot.eventbus.EventBus
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout

class MineSuitListActivity : AcgBaseCompatActivity() {

    private lateinit var mineSuitListBinding: ActivityMineSuitListBinding
    /**
     * A mutable copy of the last loaded list, edited in place by event 75 and searched by
     * onSuitSelected.
     */
    private var mSuitList: MutableList<DecorateSuitInfoBean>? = null
    private val mSuitListAdapter: SuitListAdapter by lazy {
        SuitListAdapter()
    }
    /**
     * Row index and bean of the last suit the user acted on; failure and event handlers update
     * only this pair.
     */
    private var currentPosition = 0
    private var decorateSuitInfoBean: DecorateSuitInfoBean? = null

    private val mDecorateViewModel: DecorateViewModel by lazy {
        ViewModelProvider(this).get(DecorateViewModel::class.java)
    }

    override fun getOriginRpage(): String {
        return "attire_suit"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        setSwipeBackEnable(false)

        ScreenUtils.applyStatusBarStyleLegacy(
            this,
            1,
            true,
            0
        )

        mineSuitListBinding = ActivityMineSuitListBinding.inflate(layoutInflater)
        setContentView(mineSuitListBinding.root)

        mineSuitListBinding.backButton.setOnClickListener { finish() }

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        mineSuitListBinding.suitList.setLayoutManager(linearLayoutManager)
        mineSuitListBinding.suitList.setAdapter(mSuitListAdapter)
        // Pull to refresh reloads the suits; load-more is off, so onLoadMore stays empty.
        mineSuitListBinding.suitList.setPullRefreshEnable(true)
        mineSuitListBinding.suitList.setPullLoadEnable(false)
        mineSuitListBinding.suitList.setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener {
            override fun onRefresh() {
                mDecorateViewModel.loadMineSuits()
            }

            override fun onLoadMore() {

            }
        })

        mSuitListAdapter.dressSuitInterface = object : SuitListAdapter.DressSuitListener {
            override fun onSuitDressRequested(
                suitInfoBean: DecorateSuitInfoBean,
                i: Int
            ) {
                // Recorded so that a later failure or event updates this exact row.
                currentPosition = i
                decorateSuitInfoBean = suitInfoBean

                // 装扮套装
                mDecorateViewModel.wearSuit(suitInfoBean.id)
            }

            override fun onSuitSelected(suitInfoBean: DecorateSuitInfoBean) {
                // Opening the detail replaces the remembered bean and moves currentPosition to
                // that bean's row.
                decorateSuitInfoBean = suitInfoBean
                mSuitList?.indexOf(suitInfoBean)?.takeIf { it >= 0 }?.let { currentPosition = it }

                // 跳转装扮详情页
                val intent = Intent()
                intent.setClass(
                    this@MineSuitListActivity,
                    DecorateSuitDetailActivity::class.java
                )
                intent.putExtra("dress_id", suitInfoBean.id)
                startActivity(intent)
            }

        }

        // The loading view is visible from the start with type 0; the observer later switches it
        // to type 1 on error and type 3 on empty, and its retry listener reloads the suits.
        mineSuitListBinding.loadingView.visibility = View.VISIBLE
        mineSuitListBinding.loadingView.setLoadType(0)
        mineSuitListBinding.loadingView.setLoadingListener {
            mDecorateViewModel.loadMineSuits()
        }

    }

    private fun initData() {
        mDecorateViewModel.loadMineSuits()
        mDecorateViewModel.mineSuitListLive.observe(this, {
            // The refresh animation stops on every result, whatever its status.
            mineSuitListBinding.suitList.stop()
            when (it.status) {
                Status.SUCCESS -> {
                    mineSuitListBinding.loadingView.visibility = View.GONE
                    val list = it.data
                    if (list != null) {
                        // The old list is cleared and replaced by a new mutable copy, so edits to
                        // mSuitList do not change the emitted list, though both hold the same
                        // beans. Success with null data keeps the previous list.
                        mSuitList?.clear()
                        mSuitList = list.toMutableList()
                        mSuitListAdapter.setSuitListData(list)
                    }
                }
                Status.ERROR -> {
                    mineSuitListBinding.loadingView.setLoadType(1)
                }
                Status.EMPTY -> {
                    mineSuitListBinding.loadingView.setLoadType(3)
                }
                else -> {
                }
            }
        })

        mDecorateViewModel.dressSuitLive.observe(this, {
            when (it.status) {
                Status.SUCCESS -> {
                    val dressSuitInfoBean = it.data
                    if (dressSuitInfoBean != null) {
                        // Kept for the sticky event 73 posted after bus event 75.
                        dressSuitInfo = dressSuitInfoBean
                        // The skin fields go to the router with defaults: a null skinId or
                        // skinVersion becomes 0, and a null md5 or url becomes an empty string.
                        ActionManager.getInstance().execRouter(this, ClickEventBean().apply {
                            eventType = "6032"
                            eventParam = ClickEventBean.EventParamBean().apply {
                                if (dressSuitInfoBean != null) {
                                    skinId = dressSuitInfoBean.skinId?.toLong() ?: 0L
                                    skinPackageMd5 = dressSuitInfoBean.skinPackageMd5 ?: ""
                                    skinPackageSize = dressSuitInfoBean.skinPackageSize.toString()
                                    skinPackageUrl = dressSuitInfoBean.skinUrl ?: ""
                                    skinVersion = dressSuitInfoBean.skinVersion?.toInt() ?: 0
                                    isNeedShowToast = false
                                }
                            }
                        })

                        ToastHelper.showToast(this, "装扮成功")
                    }

                }
                Status.ERROR -> {
                    ToastHelper.showToast(this, "一键装扮出错，请重试")
                    // On failure the recorded bean gets status 2 and only its row is redrawn, with
                    // the bean passed as the change payload.
                    decorateSuitInfoBean?.let { suitInfoBean ->
                        suitInfoBean.status = 2
                        mSuitListAdapter.notifyItemChanged(currentPosition, decorateSuitInfoBean)
                    }
                }
                else -> {
                }
            }
        })
    }

    /**
     * Set only by a successful wear result; until then it is null, and the sticky event carries
     * null.
     */
    private var dressSuitInfo: DressSuitInfoBean? = null

    override fun onMessageEvent(event: ValueHolder?) {
        super.onMessageEvent(event)
        if (event != null) {
            when (event.code) {
                75 -> {
                    // With beans A(3), B(2) and C(2), and C recorded, A drops to 2 and C becomes
                    // 3; the whole list is then handed to the adapter again. Nothing changes when
                    // no bean is recorded.
                    decorateSuitInfoBean?.let { suitInfoBean ->
                        suitInfoBean.status = 3
                        mSuitList?.let {
                            for (bean in it) {
                                if (bean.status == 3) {
                                    bean.status = 2
                                }
                                if (bean.id == suitInfoBean.id) {
                                    bean.status = 3
                                }
                            }
                            mSuitListAdapter.setSuitListData(it)
                        }
                    }

                    // Runs whether or not a bean is recorded. Event 73 is posted whenever
                    // onUserInfoChanged is called, whatever isChanged says, and refresh errors are
                    // ignored.
                    UserInfoModule.refreshCommunityInfo(object: IUserInfoUpdateListenerListener {
                        override fun onUserInfoChanged(isChanged: Boolean, oldUserInfo: AcgUserInfo?, newUserInfo: AcgUserInfo?) {
                            EventBus.getDefault().postSticky(ValueHolder(73,dressSuitInfo))
                        }

                        override fun onError(ex: Throwable?) {

                        }

                    })

                }
                76 -> {
                    // Same status-2 reset and row redraw as a failed wear.
                    decorateSuitInfoBean?.let { suitInfoBean ->
                        suitInfoBean.status = 2
                        mSuitListAdapter.notifyItemChanged(currentPosition, decorateSuitInfoBean)
                    }
                }
            }
        }
    }
}
