/*
 * Shows one decoration suit, identified by the "dress_id" intent extra, and lets the user buy or
 * wear it. initData asks DecorateViewModel to load the suit and observes three LiveData streams
 * for the suit detail, order submission and wear result, each routed to a companion handler that
 * updates the binding. The suit's status and chargeType drive two paths: bindSuitInfo picks the
 * bottom button's label and colours, and onPurchaseClick picks the action, which is submitting an
 * order, opening the pay dialog, logging in or wearing the suit. EventBus messages and
 * onActivityResult refresh user info and then rebuild the button.
 */
package com.iqiyi.acg.usercenter.decorate

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.iqiyi.acg.basewidget.widget.loopbanner.ScaleInTransformer
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener
import com.iqiyi.acg.march.March
import com.iqiyi.acg.march.bean.MarchResponse
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.acg.runtime.basemodel.Resource
import com.iqiyi.acg.runtime.basemodel.Status
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.AcgLog2
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.card.action.ActionManager
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean
import com.iqiyi.acg.runtime.event.ValueHolder
import com.iqiyi.acg.monitor.report.stat.PingbackManager2
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.databinding.ActivityDecorateSuitDetailBinding
import com.iqiyi.acg.usercenter.decorate.adapter.SuitDetailPreviewAdapter
import com.iqiyi.acg.usercenter.decorate.fragment.SuitPayDialogFragment
import com.iqiyi.acg.usercenter.decorate.viewmodel.DecorateViewModel
import com.iqiyi.commonwidget.task.RewardUtil
import com.iqiyi.dataloader.beans.decorate.DecorateSuitInfoBean
import com.iqiyi.dataloader.beans.decorate.DressSuitInfoBean
import com.iqiyi.dataloader.beans.task.TimedTaskBean
import org.greenrobot.eventbus.EventBus

class DecorateSuitDetailActivity: AcgBaseCompatActivity() {

    /**
     * Inflated in initView; every handler that touches views reads it.
     */
    private lateinit var binding: ActivityDecorateSuitDetailBinding
    private lateinit var previewAdapter: SuitDetailPreviewAdapter
    /**
     * Replaced with a new instance each time showPayDialog runs.
     */
    private lateinit var payDialog: SuitPayDialogFragment
    /**
     * Set from the intent in initData before initView runs, so the page event "22" in initView
     * already carries this id in its rpage.
     */
    private var dressId: String? = null

    /**
     * Filled once from the suit's previewImageList, then shared by the banner adapter and the
     * full-screen preview intent.
     */
    private var suitImageList = arrayListOf<String>()

    /**
     * Lazy, so the provider is first queried in initData; ViewModelProvider scopes the instance to
     * this activity, so it outlives configuration changes.
     */
    private val decorateViewModel by lazy {
        ViewModelProvider(this)[DecorateViewModel::class.java]
    }

    /**
     * Member price counts as free only when it equals exactly this string, since the comparison is
     * plain string equality; for example "0.00" is treated as a paid price.
     */
    private val zeroPrice = "0"

    /**
     * The handlers take the activity as a parameter and reach its private members directly; they
     * keep no state of their own.
     */
    companion object{
        private fun onBackClick(activity: DecorateSuitDetailActivity, view: View){
            activity.finish()
        }

        private fun onLoadRetry(activity: DecorateSuitDetailActivity, view: View){
            // A null dressId is sent as an empty string rather than skipping the reload.
            activity.decorateViewModel.loadSuitDetail(activity.dressId ?: "")
        }

        /**
         * Does nothing until the suit has loaded; after that, status picks buy (1), wear (2) or an
         * already-worn toast (3), and any other status is ignored.
         */
        private fun onPurchaseClick(activity: DecorateSuitDetailActivity, view: View){
            if(activity.decorateViewModel.currentSuit == null){
                return
            }
            with(activity.decorateViewModel.currentSuit!!){
                when(status){
                    1 -> {
                        when(chargeType){
                            // chargeType 0 is ordered directly, with no payment step.
                            0 -> {
                                activity.decorateViewModel.submitSuitOrder(id)
                            }
                            1 -> {
                                // chargeType 1 orders only for monthly members; everyone else is
                                // sent to login with a fixed argument instead.
                                if(UserInfoModule.hasMonthlyMember()){
                                    activity.decorateViewModel.submitSuitOrder(id)
                                }else{
                                    UserInfoModule.loginWithToken(activity, "970c46221ed045d2")
                                }
                            }
                            2, 3 -> {
                                // The pay dialog is skipped only for a member whose memberPrice is
                                // exactly "0". For example, a member at memberPrice "12" gets the
                                // dialog, and a non-member always gets it.
                                if(!UserInfoModule.hasMonthlyMember() || TextUtils.isEmpty(memberPrice) || activity.zeroPrice != memberPrice){
                                    activity.showPayDialog()
                                }else{
                                    activity.decorateViewModel.submitSuitOrder(id)
                                }
                            }
                        }
                    }
                    2 -> {
                        activity.decorateViewModel.wearSuit(id)
                    }
                    3 -> {
                        ToastHelper.showToast(activity, "当前套装已装扮")
                    }

                    else -> {}
                }
            }

        }

        /**
         * The March result is cast to a nullable String, and the reward toast appears only when
         * that string is non-null.
         */
        private fun onTimedTaskResult(activity: DecorateSuitDetailActivity, response: MarchResponse?){
            if(null != response){
                val toast = response.getResult<Any?>() as String?
                if (toast != null) {
                    RewardUtil.timedTaskRewardToast(activity, toast)
                }
            }
        }

        private fun onSuitDetailLoaded(
            activity: DecorateSuitDetailActivity,
            resource: Resource<DecorateSuitInfoBean?>
        ) {
            // The list is filled only while empty, so repeated emissions such as LOADING then
            // SUCCESS do not duplicate images; this runs before the status check, using whatever
            // suit the view model currently holds.
            if(activity.suitImageList.isEmpty()){
                activity.decorateViewModel.currentSuit?.apply {
                    if(!previewImageList.isNullOrEmpty()){
                        activity.suitImageList.addAll(previewImageList!!)
                    }
                }
            }
            when(resource.status){
                Status.LOADING -> {
                    // Load type 0 is used while loading, and type 1 for every status that is
                    // neither LOADING nor SUCCESS.
                    activity.binding.loadingView.setLoadType(0)
                }
                Status.SUCCESS -> {
                    activity.binding.loadingView.visibility = View.GONE
                    // The text comes from the view model's currentSuit, not resource.data; if that
                    // is null, the loading view is already hidden and the page stays unfilled.
                    val suit = activity.decorateViewModel.currentSuit ?: return
                    with(activity.binding){
                        suitTitle.text = suit.name
                        suitOtherInfo.text = "库存：剩余库存${suit.stockAvailable}，购买后可永久使用"
                        suitContentInfo.text = "套装内容：${suit.contentDesc}"
                        // The adapter gets the shared list, the same object later passed to the
                        // preview screen.
                        activity.previewAdapter.setImageData(activity.suitImageList)
                        //支付信息
                        when(suit.chargeType){
                            // chargeType 0 and 1 show a fixed label, with no unit or discount
                            // line.
                            0 -> {
                                payValue.text = "免费装扮"
                                payValue.textSize = 24f
                                payValue.setTextColor(activity.resources.getColor(R.color.color_a3cc00))
                                payValueUnit.visibility = View.GONE
                                payDiscountInfo.visibility = View.GONE
                            }
                            1 -> {
                                payValue.text = "会员免费"
                                payValue.textSize = 24f
                                payValue.setTextColor(activity.resources.getColor(R.color.color_ffff7379))
                                payValueUnit.visibility = View.GONE
                                payDiscountInfo.visibility = View.GONE
                            }
                            2 -> {
                                // Types 2 and 3 show a numeric price with a unit, and the discount
                                // line explains the member price.
                                payValue.setTextSize(33f)
                                payValueUnit.visibility = View.VISIBLE
                                payValueUnit.text = "奇豆"
                                // Four layouts come from two checks, memberPrice == "0" and
                                // monthly membership. For example, with originalPrice "30" and
                                // memberPrice "20", a member sees "20" with a struck "原价30奇豆", and
                                // a non-member sees "30" with "会员折扣价20奇豆".
                                if(!TextUtils.isEmpty(suit.originalPrice) && !TextUtils.isEmpty(suit.memberPrice)){
                                    if(activity.zeroPrice == suit.memberPrice){
                                        //两个价格判断如果memberPrice是免费则为会员免费
                                        if(UserInfoModule.hasMonthlyMember()){
                                            payValue.text = "会员免费"
                                            payValue.setTextColor(activity.resources.getColor(R.color.color_ffff6464))
                                            payValueUnit.setTextColor(activity.resources.getColor(R.color.color_ffff7379))
                                            payValueUnit.visibility = View.GONE
                                            payDiscountInfo.text = "原价${suit.originalPrice}奇豆"
                                            // The strike-through flag is ORed in, so the paint's
                                            // other flags are kept.
                                            payDiscountInfo.paint.flags = payDiscountInfo.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                                            payDiscountInfo.setTextColor(activity.resources.getColor(R.color.color_99000000))
                                        }else{
                                            // A non-member with a free member price sees the full
                                            // price, and the discount line advertises free
                                            // membership.
                                            payValue.text = suit.originalPrice
                                            payValue.setTextColor(activity.resources.getColor(R.color.color_E6000000))
                                            payValueUnit.setTextColor(activity.resources.getColor(R.color.color_E6000000))
                                            payDiscountInfo.text = "会员免费"
                                            payDiscountInfo.setTextColor(activity.resources.getColor(R.color.color_ffff6464))
                                        }
                                    }else{
                                        if(UserInfoModule.hasMonthlyMember()){
                                            payValue.text = suit.memberPrice
                                            payValue.setTextColor(activity.resources.getColor(R.color.color_ffff6464))
                                            payValueUnit.setTextColor(activity.resources.getColor(R.color.color_ffff7379))
                                            payDiscountInfo.text = "原价${suit.originalPrice}奇豆"
                                            payDiscountInfo.paint.flags = payDiscountInfo.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                                            payDiscountInfo.setTextColor(activity.resources.getColor(R.color.color_99000000))
                                        }else{
                                            payValue.text = suit.originalPrice
                                            payValue.setTextColor(activity.resources.getColor(R.color.color_E6000000))
                                            payValueUnit.setTextColor(activity.resources.getColor(R.color.color_E6000000))
                                            payDiscountInfo.text = "会员折扣价${suit.memberPrice}奇豆"
                                            payDiscountInfo.setTextColor(activity.resources.getColor(R.color.color_ffff7379))
                                        }
                                    }
                                }else{
                                    //有一个为空即为原价
                                    payValue.setTextColor(activity.resources.getColor(R.color.color_E6000000))
                                    // If either price is empty, only originalPrice is shown and
                                    // the discount line is hidden.
                                    payValue.text = suit.originalPrice
                                    payDiscountInfo.visibility = View.GONE
                                }
                            }
                            3 -> {
                                // This mirrors chargeType 2 with the energy-coin unit, orange
                                // non-member colours and colons in the texts.
                                payValue.setTextSize(33f)
                                payValueUnit.visibility = View.VISIBLE
                                payValueUnit.text = "能量币"
                                if(!TextUtils.isEmpty(suit.originalPrice) && !TextUtils.isEmpty(suit.memberPrice)){
                                    if(activity.zeroPrice == suit.memberPrice){
                                        //两个价格判断如果memberPrice是免费则为会员免费
                                        if(UserInfoModule.hasMonthlyMember()){
                                            payValue.text = "会员免费"
                                            payValue.setTextColor(activity.resources.getColor(R.color.color_ffff6464))
                                            payValueUnit.setTextColor(activity.resources.getColor(R.color.color_ffff7379))
                                            payValueUnit.visibility = View.GONE
                                            payDiscountInfo.text = "原价:${suit.originalPrice}能量币"
                                            payDiscountInfo.paint.flags = payDiscountInfo.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                                            payDiscountInfo.setTextColor(activity.resources.getColor(R.color.color_99000000))
                                        }else{
                                            payValue.text = suit.originalPrice
                                            payValue.setTextColor(activity.resources.getColor(R.color.color_ff8119))
                                            payValueUnit.setTextColor(activity.resources.getColor(R.color.color_ff8119))
                                            payDiscountInfo.text = "会员免费"
                                            payDiscountInfo.setTextColor(activity.resources.getColor(R.color.color_ffff6464))
                                        }
                                    }else{
                                        if(UserInfoModule.hasMonthlyMember()){
                                            payValue.text = suit.memberPrice
                                            payValue.setTextColor(activity.resources.getColor(R.color.color_ffff6464))
                                            payValueUnit.setTextColor(activity.resources.getColor(R.color.color_ffff7379))
                                            payDiscountInfo.text = "原价:${suit.originalPrice}能量币"
                                            payDiscountInfo.paint.flags = payDiscountInfo.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                                            payDiscountInfo.setTextColor(activity.resources.getColor(R.color.color_99000000))
                                        }else{
                                            payValue.text = suit.originalPrice
                                            payValue.setTextColor(activity.resources.getColor(R.color.color_ff8119))
                                            payValueUnit.setTextColor(activity.resources.getColor(R.color.color_ff8119))
                                            payDiscountInfo.text = "会员折扣价:${suit.memberPrice}能量币"
                                            payDiscountInfo.setTextColor(activity.resources.getColor(R.color.color_ffff7379))
                                        }
                                    }
                                }else{
                                    //有一个为空即为原价
                                    payValue.text = suit.originalPrice ?: ""
                                    // Unlike type 2, this fallback sets no text colour and
                                    // replaces a null originalPrice with an empty string.
                                    payDiscountInfo.visibility = View.GONE
                                }
                            }
                        }
                    }
                    // Runs after the price views are filled, so the bottom button matches the same
                    // suit and membership state.
                    activity.bindSuitInfo(suit)
                }
                else -> {
                    activity.binding.loadingView.setLoadType(1)
                }
            }
        }

        /**
         * LOADING is ignored; ERROR toasts the server message or a default when it is null or
         * empty; SUCCESS continues the purchase flow.
         */
        private fun onPurchaseStatusChanged(
            activity: DecorateSuitDetailActivity,
            resource: Resource<*>
        ) {
            when(resource.status){
                Status.LOADING -> {

                }
                Status.ERROR -> {
                    var message = resource.message
                    if(null == message || message.isEmpty()){
                        message = "支付失败，请重试"
                    }
                    ToastHelper.showToast(activity,message)
                }
                Status.SUCCESS -> {
                    //查询任务信息
                    activity.checkTimedTask()
                    // Sends the purchased suit's id to EventBus subscribers under code 77.
                    EventBus.getDefault().post(ValueHolder(77, activity.decorateViewModel.currentSuit?.id))
                }
                else -> {}
            }
        }

        private fun onDressStatusChanged(
            activity: DecorateSuitDetailActivity,
            resource: Resource<DressSuitInfoBean?>
        ) {
            when(resource.status){
                Status.LOADING -> {

                }
                Status.ERROR -> {
                    // Only a null message falls back to the default; an empty message is shown as
                    // is.
                    val message = resource.message ?: "装扮失败，请重试"
                    ToastHelper.showToast(activity,message)
                }
                Status.SUCCESS -> {
                    // A SUCCESS with no data returns without routing or changing the button.
                    val suitBean = resource.data ?: return
                    // Builds a router event of type "6032" carrying the skin package fields; null
                    // strings become empty and a null id or version becomes 0.
                    ActionManager.getInstance().execRouter(activity, ClickEventBean().apply {
                        eventType = "6032"
                        eventParam = ClickEventBean.EventParamBean().apply {
                            resource?.apply {
                                skinId = suitBean.skinId?.toLong() ?: 0
                                skinPackageMd5 = suitBean.skinPackageMd5 ?: ""
                                skinPackageSize = suitBean.skinPackageSize.toString()
                                skinPackageUrl = suitBean.skinUrl ?: ""
                                skinVersion = suitBean.skinVersion?.toInt() ?: 0
                            }
                        }
                    })
                    // The button switches to a downloading label here; a code 73 event later sets
                    // the worn state.
                    activity.showBottomButton("下载中...", R.color.color_white, R.color.acg_base_theme_color)
                }
                else -> {}
            }
        }
    }

    /**
     * Only chargeType 2 and 3 map to consumption task types; any other type sends no request.
     */
    private fun checkTimedTask() {
        var taskType : Int? = null
        when(decorateViewModel.currentSuit?.chargeType){
            2 -> {
                taskType = TimedTaskBean.QIDOU_CONSUMPTION_TASK
            }
            3 -> {
                taskType = TimedTaskBean.ENERGY_COIN_CONSUMPTION_TASK
            }
        }
        if(taskType != null){
            // The task component's answer comes back through onTimedTaskResult, which may show a
            // reward toast.
            March.newRequest("ACG_TASK_COMPONENT", this@DecorateSuitDetailActivity, "get_timed_task_status")
                .extra("KEY_TASK_TYPE", taskType)
                .build().execute { response ->
                    onTimedTaskResult(this, response)
                }
        }
    }

    /**
     * initData registers observers before initView inflates the binding. LiveData delivers values
     * only once the activity is started, which is after onCreate returns, so the handlers find
     * binding set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        initView()
    }

    private fun showPayDialog(){
        // The dialog is created from currentSuit at click time, so it shows the suit as last
        // loaded.
        payDialog = SuitPayDialogFragment.newInstance(decorateViewModel.currentSuit)
        payDialog.show(supportFragmentManager,"")
    }

    private fun initData(){
        // The id is read only when the extra is present; otherwise dressId stays null.
        intent.getStringExtra("dress_id")?.apply {
            dressId = this
        }
        // A null or empty id shows a toast and closes the page.
        if(dressId == null || dressId!!.isEmpty()){
            ToastHelper.showToast(this,"套装ID不能为空")
            finish()
        }
        decorateViewModel.loadSuitDetail(dressId)
        // All three observers are bound to this activity's lifecycle, so they stop delivering when
        // it is destroyed.
        decorateViewModel.suitDetailLive.observe(this){resource ->
            onSuitDetailLoaded(this, resource)
        }
        decorateViewModel.dressSuitLive.observe(this){res->
            onDressStatusChanged(this,res)
        }
        decorateViewModel.orderSubmitLive.observe(this){res ->
            onPurchaseStatusChanged(this,res)
        }
    }

    private fun initView(){
        // Paired with event "30" in onDestroy, both tagged by the page name built in
        // trackPageEvent.
        trackPageEvent("22")
        setSwipeBackEnable(false)
        // The binding must exist before the listeners below are set and before any observer fires.
        binding = ActivityDecorateSuitDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ScreenUtils.StatusBarBuilder(this).apply {
            setLightMode(1)
            setStatusBarColor(Color.WHITE)
        }.apply2()
        binding.run {
            //标题
            actionBarBack.setOnClickListener {
                onBackClick(this@DecorateSuitDetailActivity, it)
            }
            //底部按钮
            btnDetailAction.setOnClickListener {
                onPurchaseClick(this@DecorateSuitDetailActivity, it)
            }
            //加载banner适配器
            previewAdapter = SuitDetailPreviewAdapter()
            // The preview screen gets the suit name (empty if not loaded) and the same image list
            // the banner shows.
            previewAdapter.onPreviewImageItemClick = object: SuitDetailPreviewAdapter.OnPreviewImageItemClickListener{
                override fun onPreviewClick() {
                    val intent = Intent()
                    intent.setClass(this@DecorateSuitDetailActivity, SuitPreviewActivity::class.java)
                    intent.putExtra("title", decorateViewModel.currentSuit?.name ?: "")
                    intent.putStringArrayListExtra("preview_list", suitImageList)
                    startActivity(intent)
                }
            }
            previewBanner.apply {
                setAutoPlay(false)
                // The first padding is 35dp when the screen height exceeds 1980 px and 80dp
                // otherwise; for example, a 2340 px tall screen uses 35dp. The second padding is
                // always 16dp.
                setClipPadding(
                    DisplayUtils.dpToPxSafe(
                        this@DecorateSuitDetailActivity,
                        if(DisplayUtils.getScreenHeight(this@DecorateSuitDetailActivity) > 1980) 35f else 80f
                    ) ,DisplayUtils.dpToPxSafe(this@DecorateSuitDetailActivity, 16f)
                )
                setPageTransformer(ScaleInTransformer())
                setAdapter(previewAdapter)
            }
            // The counter is set here only if the adapter already holds images; otherwise it waits
            // for the first page callback.
            if(!previewAdapter.mSuitImageList.isEmpty()){
                tagViewPagerInfo.text = "1/${previewAdapter.mSuitImageList.size}"
            }
            previewBanner.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback(){
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Positions are zero-based, so the third of five pages reads "3/5".
                    binding.tagViewPagerInfo.text = "${position +1}/${previewAdapter.mSuitImageList.size}"
                }
            })
            //加载
            loadingView.visibility = View.VISIBLE
            loadingView.setLoadType(0)
            // The retry handler reloads through the view model, and the result returns via
            // suitDetailLive.
            loadingView.setLoadingListener{ onLoadRetry(this@DecorateSuitDetailActivity, it)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AcgLog2.v("detail_result", "requestCode: $requestCode resultCode${resultCode}  data ${data}")
        // Only request code 2 triggers a user-info refresh, after which the button is rebuilt with
        // the new membership state; refresh errors are ignored.
        if(requestCode == 2){
            UserInfoModule.refreshCommunityInfo(object : IUserInfoUpdateListenerListener {
                override fun onUserInfoChanged(
                    isChanged: Boolean,
                    oldUserInfo: AcgUserInfo?,
                    newUserInfo: AcgUserInfo?
                ) {
                    bindSuitInfo(decorateViewModel.currentSuit)
                }

                override fun onError(e: Throwable?) {
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        trackPageEvent("30")
    }

    override fun onMessageEvent(event: ValueHolder?) {
        super.onMessageEvent(event)
        // Code 76 rebuilds the button, 73 shows the worn state, and 75 refreshes user info; any
        // other code is ignored.
        when(event?.code){
            76 -> {
                bindSuitInfo(decorateViewModel.currentSuit)
            }
            73 -> {
                showBottomButton("已装扮", R.color.color_99000000, R.color.color_f6f5fa)
            }
            75 -> {
                //根据获取的最新的用户信息拿到当前用户正在装扮的套装id
                UserInfoModule.refreshCommunityInfo(object : IUserInfoUpdateListenerListener {
                    override fun onUserInfoChanged(
                        isChanged: Boolean,
                        oldUserInfo: AcgUserInfo?,
                        newUserInfo: AcgUserInfo?
                    ) {
                        // A sticky post keeps the event for subscribers that register later; it
                        // carries the view model's dressSuit under code 73.
                        EventBus.getDefault().postSticky(ValueHolder(73, decorateViewModel.dressSuit))
                    }

                    override fun onError(e: Throwable?) {
                    }
                })
                // The success toast appears right away, without waiting for the refresh callback.
                ToastHelper.showToast(this,"装扮成功")
            }
        }
    }

    private fun trackPageEvent(rseat: String){
        val pingbackBuilder = PingbackManager2.getInstance().newBuilder()
        // The page name embeds dressId, so a null id becomes the text "null" in the name.
        pingbackBuilder.setRpage("pt_attiredetail_${dressId}")
        pingbackBuilder.setRseat(rseat)
        pingbackBuilder.send()
    }

    /**
     * Colour arguments are resource ids, resolved here through resources.getColor.
     */
    private fun showBottomButton(text: String, textColor: Int, bgColor: Int){
        binding.btnDetailAction.text = text
        binding.btnDetailAction.setTextColor(resources.getColor(textColor))
        binding.btnDetailAction.setSolidColor(resources.getColor(bgColor))
    }

    /**
     * The defaults are white text on the theme colour with an empty label, which a null suit or an
     * unknown status keeps. A sold-out suit (stock 0) is checked first and overrides every status.
     */
    private fun bindSuitInfo(suitInfo: DecorateSuitInfoBean?){
        var txtColor = R.color.color_white
        var bgColor = R.color.acg_base_theme_color
        var text = ""
        suitInfo?.apply {
            //处理售罄逻辑
            if(stockAvailable == 0){
                txtColor = R.color.color_99000000
                bgColor = R.color.color_f6f5fa
                text = "已售罄"
            }else{
                when(status){
                    1 -> {
                        // Only a member-only suit (chargeType 1) viewed by a non-member gets the
                        // membership prompt; every other status 1 suit gets the purchase label.
                        if(chargeType == 1 && !UserInfoModule.hasMonthlyMember()){
                            txtColor = R.color.white
                            bgColor = R.color.color_ffff7379
                            text = "开通FUN会员，免费获得装扮套装"
                        }else{
                            text = "立即支持"
                        }
                    }
                    2 -> {
                        //立即装扮
                        text = "立即装扮"
                    }
                    3 -> {
                        // The worn state uses the same grey colours as sold out.
                        txtColor = R.color.color_99000000
                        bgColor = R.color.color_f6f5fa
                        text = "已装扮"
                    }
                }
            }
        }
        showBottomButton(text, txtColor, bgColor)
    }
}
