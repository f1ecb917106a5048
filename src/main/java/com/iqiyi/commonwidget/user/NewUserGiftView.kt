/*
 * Displays a card of new-user gifts in a horizontal list, with a title and a time line, and hides
 * itself when there is nothing to show. setData checks the bean, sets the visibility of this view
 * and of a UserGiftBottomLayout parent, and then refreshContent fills the list, background and
 * texts. sourceType decides which close button, background, title and entry animation are used, so
 * it should be set before setData. Tapping a gift opens NewUserGiftDialog with this view as its
 * callback, and onGiftReceived then marks the task in the adapter. The close buttons report to
 * userGiftListener with position -1.
 */
package com.iqiyi.commonwidget.user

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils as RecyclerItemClickHelper
import com.iqiyi.acg.runtime.basemodel.GiftListBean
import com.iqiyi.acg.runtime.basemodel.NewUserGiftBean
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.monitor.report.stat.PingbackManager2
import com.iqiyi.commonwidget.R
import com.iqiyi.commonwidget.databinding.CommonViewUserGiftBinding

class NewUserGiftView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), NewUserGiftDialog.NewUserGiftCallback {

    /**
     * Attaches the inflated layout as children of this view. It is declared above the init block,
     * so it exists before initViews runs.
     */
    private val binding = CommonViewUserGiftBinding.inflate(LayoutInflater.from(context),
            this, true)

    /**
     * Created on first access, which happens when initViews sets it on the list.
     */
    private val adapter: UserGiftAdapter by lazy { UserGiftAdapter() }

    /**
     * Holds only the last bean that passed setData's checks.
     */
    private var userGiftBean: NewUserGiftBean? = null

    var userGiftListener: UserGiftListener? = null
    /**
     * A value of 1 selects the second close button, the local background drawable, readingTitle
     * and the slide-in animation; any other value selects the alternatives.
     */
    var sourceType: Int = 0
    /**
     * Both animations stay null until initAnimations loads them.
     */
    private var slideInAnimation: Animation? = null
    private var slideOutAnimation: Animation? = null

    init {
        initViews()
    }

    private fun initViews() {
        binding.ivBgLogoutUserGift.setOnClickListener {
            onLoginClicked(context, it)
        }

        binding.rvContentUserGift.addItemDecoration(SpaceItemDecoration(0,
                DensityUtils.dpToPx(8), 3))
        binding.rvContentUserGift.addItemDecoration(SpaceItemDecoration(0,
                DensityUtils.dpToPx(12), 2))
        binding.rvContentUserGift.adapter = adapter
        // Item taps are routed by adapter position to onGiftItemClick.
        RecyclerItemClickHelper.setOnItemClickListener(binding.rvContentUserGift,
                RecyclerItemClickHelper.OnItemClickListener { view, position ->
                    onGiftItemClick(this, view, position)
                })

        // During construction sourceType is still 0, so the first close button shows;
        // refreshContent runs this again after setData.
        updateActionViews()

        binding.ivCloseUserGift.setOnClickListener {
            onActionButtonClick(this, it)
        }

        binding.ivCloseUserGift2.setOnClickListener {
            onCloseClicked(this, it)
        }

        initAnimations()
    }

    /**
     * The slide-out listener sets GONE when the animation ends; without a loaded animation, the
     * view and its bottom parent are hidden at once.
     */
    fun hideWithAnimation() {
        slideOutAnimation?.let {
            startAnimation(it)
        } ?: run {
            visibility = View.GONE
            setBottomLayoutVisibility(View.GONE)
        }
    }

    fun setData(newUserGifBean: NewUserGiftBean?) {
        if (newUserGifBean == null) {
            visibility = View.GONE
            setBottomLayoutVisibility(View.GONE)
            return
        }

        // An empty gift list hides the view just like a null bean, and the stored bean is left
        // unchanged.
        if (CollectionUtils.isEmpty(newUserGifBean.giftList)) {
            visibility = View.GONE
            setBottomLayoutVisibility(View.GONE)
            return
        }

        visibility = View.VISIBLE
        setBottomLayoutVisibility(View.VISIBLE)

        // The slide-in listener sets both views to VISIBLE again when the animation ends.
        if (sourceType == 1) {
            startAnimation(slideInAnimation)
        }

        // The bean is stored only after both checks pass, so refreshContent always reads the
        // latest valid data.
        this.userGiftBean = newUserGifBean
        refreshContent()
    }

    private fun refreshContent() {
        // The logout background is hidden on every refresh, whichever sourceType is set.
        binding.ivBgLogoutUserGift.visibility = View.GONE

        if (userGiftBean?.giftList?.isNotEmpty() == true) {
            binding.groupLoginUserGift.visibility = View.VISIBLE
            updateActionViews()
            if (sourceType == 1) {
                binding.ivBgLoginUserGift.setImageURI(Uri.parse("res:///${R.drawable.common_bg_user_gift_login_reader}"))
            } else {
                binding.ivBgLoginUserGift.setImageURI(userGiftBean?.defaultBgPic)
            }

            adapter.setData(userGiftBean?.giftList)

            userGiftBean?.giftInfo?.let {
                if (sourceType == 1) {
                    binding.tvTitleUserGift.text = it.readingTitle
                } else {
                    binding.tvTitleUserGift.text = it.topTitle
                }
                binding.tvTimeUserGift.text = it.leftTimeDesc
                // Here todayNo counts from 1: a todayNo of 3 scrolls to position 2.
                binding.rvContentUserGift.scrollToPosition(it.todayNo - 1)
            }
        } else {
            visibility = View.GONE
            setBottomLayoutVisibility(View.GONE)
        }
    }

    /**
     * Only the direct parent is checked; any other parent type makes the visibility calls below do
     * nothing.
     */
    private val bottomLayout: UserGiftBottomLayout?
        get() {
            val layout = parent
            return if (layout is UserGiftBottomLayout) {
                layout
            } else {
                null
            }
        }

    private fun setBottomLayoutVisibility(visibility: Int) {
        bottomLayout?.visibility = visibility
    }

    /**
     * A null timeText keeps the current time text.
     */
    override fun onGiftReceived(taskId: String?, timeText: String?) {
        adapter.updateTask(taskId)
        if (timeText != null) {
            binding.tvTimeUserGift.text = timeText
        }
        userGiftBean?.giftInfo?.let {
            // Unlike refreshContent, this scrolls to todayNo itself: a todayNo of 3 scrolls to
            // position 3, one past today's item.
            binding.rvContentUserGift.scrollToPosition(it.todayNo)
        }
    }

    // Click pingback for a gift item
    private fun sendStatistics() {
        // Every value is fixed, so each gift tap sends the same event once its dialog has been
        // shown.
        val builder = PingbackManager2.getInstance().createBuilder()
        builder.setRpage("commend1")
        builder.setBlock("home_new_user")
        builder.setBizType(103)
        builder.setRseat("0")
        builder.setActionType("20")
        builder.send()
    }

    /**
     * These handlers take the view as a parameter and reach its private members, which a companion
     * object may access.
     */
    companion object {
        private fun onActionButtonClick(view: NewUserGiftView, clickedView: View) {
            view.userGiftListener?.onGiftClick(view, -1)
        }

        private fun applyBottomVisibility(view: NewUserGiftView, visibility: Int) {
            view.setBottomLayoutVisibility(visibility)
        }

        private fun onCloseClicked(view: NewUserGiftView, clickedView: View) {
            view.userGiftListener?.onGiftClick(view, -1)
        }

        private fun onGiftItemClick(view: NewUserGiftView, clickedView: View, position: Int) {
            val giftBean = view.adapter.getItem(position)
            // If the adapter has no item at that position, no dialog opens and no pingback is
            // sent.
            if (giftBean != null) {
                view.showGiftDialog(giftBean)
                view.sendStatistics()
            }
        }

        private fun onLoginClicked(context: Context, view: View) {
            UserInfoModule.login(context)
        }
    }

    /**
     * INVISIBLE, unlike GONE, keeps the hidden button's space in the layout.
     */
    private fun updateActionViews() {
        if (sourceType == 1) {
            binding.ivCloseUserGift.visibility = View.INVISIBLE
            binding.ivCloseUserGift2.visibility = View.VISIBLE
        } else {
            binding.ivCloseUserGift.visibility = View.VISIBLE
            binding.ivCloseUserGift2.visibility = View.INVISIBLE
        }

    }

    private fun initAnimations() {
        // The null checks load each animation only once per view.
        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.menu_slide_in_bottom).apply {
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) = Unit

                    override fun onAnimationEnd(animation: Animation?) {
                        visibility = View.VISIBLE
                        applyBottomVisibility(this@NewUserGiftView, View.VISIBLE)
                    }

                    override fun onAnimationStart(animation: Animation?) = Unit
                })
            }
        }

        if (slideOutAnimation == null) {
            slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.menu_slide_out_bottom).apply {
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) = Unit

                    override fun onAnimationEnd(animation: Animation?) {
                        visibility = View.GONE
                        applyBottomVisibility(this@NewUserGiftView, View.GONE)
                    }

                    // Showing both views at the start makes the slide-out visible even if they
                    // were hidden before.
                    override fun onAnimationStart(animation: Animation?) {
                        visibility = View.VISIBLE
                        applyBottomVisibility(this@NewUserGiftView, View.VISIBLE)
                    }
                })
            }
        }
    }

    private fun showGiftDialog(bean: GiftListBean?) {
        if (bean != null) {
            val dialogFragment = NewUserGiftDialog()
            // Registering this view as the callback lets the dialog call onGiftReceived after the
            // gift is claimed.
            dialogFragment.setCallback(this)
            dialogFragment.setGift(bean)
            dialogFragment.setPriorityLevel(3500).show()
        }
    }

}
