/*
 * Shows a store page whose content comes from a view model: a full load fills a shared list of
 * beans, and later page loads append goods to the second bean of that list. The activity builds
 * its views first, then observes two live data streams. A full-load result replaces the adapter
 * data, while a page result grows the goods list in place and redraws only adapter position 1.
 * Pull-to-refresh, the loading view's retry, user info changes and two message codes all start a
 * new full load, and scrolling fades in the title background over the height of the title bar.
 */
package com.iqiyi.acg.usercenter.coin

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener
import com.iqiyi.acg.runtime.Router
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.coin.adapter.CoinStoreAdapter
import com.iqiyi.acg.usercenter.coin.viewmodel.EnergyStoreViewModel
import com.iqiyi.acg.usercenter.databinding.ActivityEnergyCoinStoreBinding
import com.iqiyi.commonwidget.ptr.head.CommonHeadView
import com.iqiyi.dataloader.beans.coin.BaseCoinStoreBean
import com.iqiyi.dataloader.beans.coin.CoinGoodsBean
import com.iqiyi.dataloader.beans.coin.CoinGoodsListInfo
import com.velreren.baselib.utils.color.ColorUtils2
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout

class EnergyCoinStoreActivity : AcgBaseCompatActivity() , IUserInfoUpdateListenerListener
{

    // Created on first use in initView; the same instance later receives data from both observers.
    private val energyCoinAdapter : CoinStoreAdapter by lazy {
        CoinStoreAdapter()
    }
    private lateinit var mEnergyCoinStoreBinding: ActivityEnergyCoinStoreBinding

    // Kept in a field so onDestroy can detach the same instance it added.
    private var scrollListener : RecyclerView.OnScrollListener? = null

    private val energyCoinViewModel:EnergyStoreViewModel by lazy {
        ViewModelProvider(this).get(EnergyStoreViewModel::class.java)
    }

    // Height of the title bar in pixels, read on each global layout; it is the scroll distance at
    // which the title reaches full opacity.
    private var titleHeight = 0f
    // Held so onDestroy can remove exactly this listener from the title's view tree observer.
    private var onGlobalLayoutListener:ViewTreeObserver.OnGlobalLayoutListener? = null

    private fun initData() {
        // The load starts before observing; LiveData hands a new observer its latest value, so a
        // result set in between is still delivered.
        energyCoinViewModel.loadStoreData()

        energyCoinViewModel.allDataLiveData.observe(this, {resource ->
            mEnergyCoinStoreBinding.storeList.stop()
            when(resource.status){
                Status.SUCCESS ->{
                    mEnergyCoinStoreBinding.loadingView.visibility = View.GONE
                    // The list is cleared and refilled in place, and the adapter is given this
                    // same list object, which the goods observer later appends to.
                    energyCoinViewModel.coinStoreList.clear()
                    energyCoinViewModel.coinStoreList.addAll( resource.data as ArrayList<BaseCoinStoreBean>)
                    // The adapter gets the data only when the list is not in the middle of a
                    // layout pass; from a thread other than main, the update is posted to the list
                    // view.
                    if (!mEnergyCoinStoreBinding.storeList.isContentComputingLayout){
                        if(Looper.myLooper() != Looper.getMainLooper()){
                            mEnergyCoinStoreBinding.storeList.post {
                                energyCoinAdapter.setData(energyCoinViewModel.coinStoreList)
                            }
                        } else {
                            energyCoinAdapter.setData(energyCoinViewModel.coinStoreList)
                        }
                    }

                    // Index 1 is taken as the goods section, and load-more stays on only for a
                    // full first page: with pageSize 10, ten goods enables it and seven disables
                    // it.
                    if (!CollectionUtils.isEmpty(energyCoinViewModel.coinStoreList) &&
                        energyCoinViewModel.coinStoreList.size >= 2 ){

                        (energyCoinViewModel.coinStoreList[1] as CoinGoodsListInfo).goodsList?.let {
                            mEnergyCoinStoreBinding.storeList.setPullLoadEnable(it.size >= energyCoinViewModel.pageSize)
                        }

                    }
                }

                Status.ERROR ->{
                    // Shows the loading view's failure state and makes the title fully opaque,
                    // since no scroll will fade it in.
                    mEnergyCoinStoreBinding.loadingView.setLoadType(2)
                    setTitleAlpha(1f)
                }
                else ->{

                }
            }
        })

        energyCoinViewModel.goodsListLiveData.observe(this, {resource ->
            // Loading is posted as the page request starts, so only its outcome ends the load-more.
            if (resource.status != Status.LOADING) mEnergyCoinStoreBinding.storeList.stop()
            when(resource.status){
                Status.SUCCESS ->{
                    // Null data skips both the append and the load-more update, leaving the list
                    // as it was.
                    val goodsResult = (resource.data as List<CoinGoodsBean>? )
                    if (!CollectionUtils.isEmpty(energyCoinViewModel.coinStoreList) &&
                        energyCoinViewModel.coinStoreList.size >= 2 ){
                        val coinGoodsListInfo = (energyCoinViewModel.coinStoreList[1] as CoinGoodsListInfo)
                        goodsResult?.let {
                            // A short page ends paging: with pageSize 10, a page of four goods
                            // turns load-more off before those four are appended.
                            mEnergyCoinStoreBinding.storeList.setPullLoadEnable(it.size >= energyCoinViewModel.pageSize)
                            (coinGoodsListInfo.goodsList as ArrayList<CoinGoodsBean>).addAll(it)
                            // Only the goods section is rebound; the other rows keep their views.
                            energyCoinAdapter.notifyItemChanged(1)
                        }
                    }
                }
                else ->{

                }
            }
        })
    }

    private fun initView() {
        setSwipeBackEnable(false)
        ScreenUtils.applyStatusBarStyleLegacy(this, 0, true, 0)
        // The binding is set here, and initView runs before initData in onCreate, so it exists
        // before either observer can fire.
        mEnergyCoinStoreBinding = ActivityEnergyCoinStoreBinding.inflate(layoutInflater)
        setContentView(mEnergyCoinStoreBinding.root)

        mEnergyCoinStoreBinding.loadingView.apply {
            visibility = View.VISIBLE
            setLoadType(0)
            // Retry from the loading view repeats the full load.
            setLoadingListener {
                energyCoinViewModel.loadStoreData()
            }
        }

        mEnergyCoinStoreBinding.backButton.setOnClickListener {
            finish()
        }

        mEnergyCoinStoreBinding.strategyText.setOnClickListener {
            Router.route(this,"ENERGY_STRATEGY")
        }

        // Items that arrive without layout params get full width and wrap-content height.
        val  layoutManager = object : LinearLayoutManager( this) {
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                return RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT)
            }
        }
        layoutManager.orientation = RecyclerView.VERTICAL
        scrollListener = object : RecyclerView.OnScrollListener() {
            // Sums the signed dy, so scrolling back up lowers the alpha: with titleHeight 120, a
            // net 60 px down gives 0.5.
            private var totalDy = 0f
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalDy += dy.toFloat()
                val currentAlpha = totalDy / titleHeight
                setTitleAlpha(currentAlpha)
            }
        }
        mEnergyCoinStoreBinding.storeList.apply {
            setLayoutManager(layoutManager)
            setAdapter(energyCoinAdapter)
            // Load-more starts off and is turned on only by a full page of goods in one of the
            // observers.
            setPullLoadEnable(false)
            setRefreshView(CommonHeadView(this@EnergyCoinStoreActivity))

            setOnRefreshListener(object : PtrAbstractLayout.OnRefreshListener{
                override fun onLoadMore() {
                    energyCoinViewModel.loadGoodsPage(energyCoinViewModel.currentPage)
                }

                // Besides reloading, this resets the page counter to 1 and empties the shared
                // list; the success observer then refills it.
                override fun onRefresh() {
                    energyCoinViewModel.loadStoreData()
                    energyCoinViewModel.currentPage = 1
                    energyCoinViewModel.coinStoreList.clear()
                }

            })

            addOnScrollListener(scrollListener)
        }

        // Runs on every global layout, so titleHeight follows any size change of the title bar.
        onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            titleHeight = mEnergyCoinStoreBinding.titleLayout.height.toFloat()
        }
        mEnergyCoinStoreBinding.titleLayout.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    private fun setTitleAlpha(currentAlpha: Float) {
        // Applies the given alpha to the fixed title color and sets the result as the title
        // background.
        mEnergyCoinStoreBinding.titleLayout
            .setBackgroundColor(
                ColorUtils2.applyAlpha(currentAlpha, resources.getColor(R.color.color_04053C))
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
        // The listener key is the class's simple name, the same key onDestroy removes.
        UserInfoModule.addUserInfoListener(EnergyCoinStoreActivity::class.java.simpleName,this as IUserInfoChangedListener)
    }

    override fun onUserInfoChanged(isChanged: Boolean,oldUserInfo: AcgUserInfo?,newUserInfo: AcgUserInfo?) {
        // Only a real change triggers a reload; notifications with isChanged false are ignored.
        if(isChanged)energyCoinViewModel.loadStoreData()
    }

    override fun onError(e: Throwable?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        UserInfoModule.removeUserInfoListener(EnergyCoinStoreActivity::class.java.simpleName)
        // Removes the listeners held in fields so the list and the title stop calling into this
        // activity.
        mEnergyCoinStoreBinding.storeList.removeOnScrollListener(scrollListener)
        mEnergyCoinStoreBinding.titleLayout.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    override fun onMessageEvent(valueHolder: ValueHolder?) {
        super.onMessageEvent(valueHolder)
        // Codes 77 and 80 both start a full reload; every other code is left to the base class
        // handling above.
        when(valueHolder?.code){
            77,
            80 ->{
                energyCoinViewModel.loadStoreData()
            }
        }
    }
}
