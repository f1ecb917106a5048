/*
 * Shows the second teen-mode prompt and stores the user's choice under the key_enter_teen_mode
 * setting. Rejecting goes through performClose, and onClose stores false. Confirming opens the
 * SimpleMainPage Flutter page on the current activity and calls performConfirm 100 ms later on the
 * main looper. onConfirm finishes the activities named after ComicsMainActivity and
 * ComicRnBaseActivity, stores true, and then finishes those named after AcgDialogActivity.
 */
package com.iqiyi.acg.teenmode

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.iqiyi.acg.api.PluginSettings
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity
import com.iqiyi.acg.databinding.DialogTeenModeSecondBinding
import com.iqiyi.acg.rn.biz.activity.ComicRnBaseActivity
import com.iqiyi.acg.runtime.FlutterHelper
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment
import com.iqiyi.acg.runtime.basewidget.dialog.AcgDialogActivity

class AcgTeenModeSecondDialogFragment : AcgBaseDialogFragment() {

    companion object {
        fun newInstance(): AcgTeenModeSecondDialogFragment {
            return AcgTeenModeSecondDialogFragment()
        }
    }

    /**
     * Delegates the flag to the base class and returns this same instance, so the call fits in the
     * chained setup used by the first dialog.
     */
    override fun disableBackPress(disableBackPress: Boolean): AcgBaseDialogFragment {
        super.disableBackPress(disableBackPress)
        return this
    }

    private lateinit var binding: DialogTeenModeSecondBinding

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        binding = DialogTeenModeSecondBinding.inflate(inflater, container, false)
        mDialogView = binding.rootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rejectBtn.setOnClickListener {
            performClose()
        }

        binding.confirmBtn.setOnClickListener {
            FlutterHelper.openFlutterPage(ActivityStackManager.getCompatActivity(), "SimpleMainPage", HashMap())

            // The Flutter page is requested before this delay starts, so it is opened before
            // onConfirm finishes the existing comic activities.
            Handler(Looper.getMainLooper()).postDelayed({
                performConfirm()
            }, 100)
        }
    }

    override fun onConfirm() {
        ActivityStackManager.finishActivitiesNamed(ComicsMainActivity::class.java.simpleName)
        ActivityStackManager.finishActivitiesNamed(ComicRnBaseActivity::class.java.simpleName)

        // The flag is written between the two rounds of finishing, through whichever activity
        // getCompatActivity returns at that moment.
        PluginSettings.getInstance(ActivityStackManager.getCompatActivity())
            .putBoolean("key_enter_teen_mode", true)

        // Dialog-host activities are finished last, after the setting has been stored.
        ActivityStackManager.finishActivitiesNamed(AcgDialogActivity::class.java.simpleName)
    }

    override fun onBackPressed() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onShow() {

    }

    override fun onDismiss() {
        // Any dismiss reported by the base class also dismisses this fragment.
        dismiss()
    }

    override fun onClose() {
        // Rejecting writes false explicitly rather than leaving any earlier value in place.
        PluginSettings.getInstance(ActivityStackManager.getCompatActivity())
            .putBoolean("key_enter_teen_mode", false)
    }


}
