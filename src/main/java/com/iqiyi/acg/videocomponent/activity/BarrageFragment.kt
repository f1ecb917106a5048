/*
 * Fragment that hosts a SendBarrageView and forwards its send, state and event callbacks to an
 * outer listener. The barrage state is reset to 0 when the view is created and each time the
 * fragment is shown again. It is set to 2 on back press, and on a rotation to landscape while
 * shown. When the view reports state 2, the listener first gets onFullscreenRequested and then
 * onStateChanged. Theme and colour-picker visibility are chosen from barrageStateProvider each
 * time the fragment becomes visible.
 */
package com.iqiyi.acg.videocomponent.activity

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment
import com.iqiyi.acg.videocomponent.barrage.SendBarrageView
import com.iqiyi.acg.videocomponent.databinding.VideoFragmentBarrageBinding
import com.iqiyi.acg.videocomponent.iface.FullVideoView

/**
 * 横竖屏界面发送弹幕显示的对话框弹窗
 */
class BarrageFragment : AcgBaseCompatFragment() {

    private var _binding: VideoFragmentBarrageBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; the !! throws if it is read outside that
     * window.
     */
    private val mBinding: VideoFragmentBarrageBinding
        get() = _binding!!

    /**
     * Starts enabled; onHiddenChanged disables it while hidden, so back presses are taken here
     * only while the fragment is shown, and they switch the state to 2 instead of popping.
     */
    private val mCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            mBinding.sendBarrageView.setBarrageState(2)
        }

    }

    interface BarrageListener : SendBarrageView.BarrageSendListener {

        fun onShow()

        fun onFullscreenRequested(fragment: Fragment)
    }

    /**
     * Must be assigned before onViewCreated, or the onShow call there is skipped.
     */
    var listener: BarrageListener? = null

    var barrageStateProvider: FullVideoView? = null


    /**
     * Runs while the view exists; hidden fragments are left alone on rotation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !isHidden) {
            mBinding.sendBarrageView.setBarrageState(2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = VideoFragmentBarrageBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onFragmentVisibilityChanged(visible: Boolean) {
        super.onFragmentVisibilityChanged(visible)
        if (visible) {
            with(mBinding.sendBarrageView) {
                // Interactive mode gives theme 1 and hides the colour chooser; a null provider
                // counts as not interactive, so it gives theme 0 with the chooser shown.
                setTheme(if (barrageStateProvider?.isInteractive() == true) 1 else 0)
                setChooseColorVisible(barrageStateProvider?.isInteractive() != true)
            }
        }
    }

    /**
     * Showing the fragment again always starts the send view from state 0.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mCallback.isEnabled = !hidden
        if (!hidden) {
            mBinding.sendBarrageView.setBarrageState(0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.onShow()
        mBinding.sendBarrageView.setIFaceSendBarrageView(object : SendBarrageView.BarrageSendListener {

            override fun onBarrageSend(barrageType: Int, content: String?, color: String?) {
                listener?.onBarrageSend(barrageType, content, color)
            }

            override fun onStateChanged(barrageState: Int) {
                listener?.apply {
                    // The fullscreen request reaches the listener before the generic state change.
                    if (barrageState == 2) {
                        onFullscreenRequested(this@BarrageFragment)
                    }
                    onStateChanged(barrageState)
                }
            }

            override fun onEvent(content: String?, id: String?, liveId: String?) {
                listener?.onEvent(content, id, liveId)
            }
        })
        mBinding.sendBarrageView.setBarrageState(0)

        // Bound to the view lifecycle, so the callback is removed when the view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, mCallback)
    }

}
