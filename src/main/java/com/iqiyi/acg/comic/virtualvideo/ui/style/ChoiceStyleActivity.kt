/*
 * Lets the user pick a style for a virtual video and shows the choices live in a preview layout,
 * then packs the preview's final state into an upload bean for the next screen. On create, the
 * intent's local video info and bottom index are passed to StyleViewModel, which then fetches its
 * data. Its background, model, style and pip LiveData streams are written straight into the
 * preview view. On "next", the upload bean, parameter map and background position are read back
 * from that preview and stored in the VirtualDataManager singleton before VideoChoiceListActivity
 * starts. Back always goes through a confirm dialog.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.style

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.iqiyi.acg.comic.virtualvideo.R
import com.iqiyi.acg.comic.virtualvideo.VirtualManager
import com.iqiyi.acg.comic.virtualvideo.bean.LocalVirtualVideoInfo
import com.iqiyi.acg.comic.virtualvideo.bean.StyleBean
import com.iqiyi.acg.comic.virtualvideo.ui.editvideo.VideoChoiceListActivity
import com.iqiyi.acg.comic.virtualvideo.ui.widget.VirtualPreviewSimpleLayout
import com.iqiyi.acg.comic.virtualvideo.ui.widget.VirtualTitlebar
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity
import com.iqiyi.dataloader.beans.feed.UploadFeedBean
import com.iqiyi.dataloader.beans.feed.VirtualBGPositionBean
import com.iqiyi.dataloader.beans.feed.VirtualDataManager
import com.iqiyi.dataloader.beans.task.VideoExplainBean
import com.iqiyi.dataloader.beans.virtual.UploadBean
import java.util.HashMap

class ChoiceStyleActivity : AcgBaseCompatActivity() {

    /**
     * The observers attach on first access, which happens in initViewModel after the layout is
     * set. Each one writes into the same preview view, tied to this activity's lifecycle.
     */
    private val mViewModel : StyleViewModel by lazy {
        ViewModelProvider(this,ViewModelProvider.NewInstanceFactory()).get(StyleViewModel::class.java).also {
            it.bgChangeLiveData.observe(this) {
                findViewById<VirtualPreviewSimpleLayout>(R.id.vpl_preview_choice_style_new).backgroundBean = it
            }
            it.modeChangeLiveData.observe(this) {
                findViewById<VirtualPreviewSimpleLayout>(R.id.vpl_preview_choice_style_new).centerModelBean = it
            }
            it.styleChangeLiveData.observe(this) {
                findViewById<VirtualPreviewSimpleLayout>(R.id.vpl_preview_choice_style_new).styleId = it
            }
            it.pipLiveData.observe(this) {
                findViewById<VirtualPreviewSimpleLayout>(R.id.vpl_preview_choice_style_new).setPipEnable(it)
            }
        }
    }

    override fun getOriginRpage(): String {
        return "virtualvideo_type"
    }

    /**
     * This goes through the overridden onBackPressed, so the title bar's back button also shows
     * the confirm dialog.
     */
    private fun handleBackClick(v: View) {
        onBackPressed()
    }

    private fun handleNextClick(v: View) {
        goToChoiceList()
    }

    /**
     * This calls the parent's onBackPressed, skipping the dialog, so it is what actually leaves
     * the screen; it is used only as the dialog's confirm callback.
     */
    private fun handleSuperBackClick(view: View) {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and initViewModel, because both look up views in
        // it.
        setContentView(R.layout.activity_choice_style)
        setSwipeBackEnable(false)
        initView()
        initViewModel()
        onPostInit()
    }

    private fun initView() {
        findViewById<VirtualTitlebar>(R.id.vtb_choice_style).setBackClick { v -> handleBackClick(v) }
        findViewById<VirtualTitlebar>(R.id.vtb_choice_style).setNextClick { v -> handleNextClick(v) }
    }

    private fun onPostInit() {
    }

    private fun initViewModel(){
        intent?.let {
            // A missing extra gives null. Setting virtualInfo also makes the view model derive the
            // video direction from the first image.
            mViewModel.virtualInfo = it.getSerializableExtra("virtual_local_info") as LocalVirtualVideoInfo?
            when(val realIndex = VideoExplainBean.getRealIndex(it.getIntExtra("virtual_bottom_select_index", 0))){
                4 -> {
                    mViewModel.defBottomSelectIndex = 3

                    mViewModel.defToggle = true
                }
                5 -> {
                    mViewModel.defBottomSelectIndex = 0

                    mViewModel.defToggle = true
                }

                else -> {
                    mViewModel.defBottomSelectIndex = realIndex
                    mViewModel.defToggle = false
                }

            }
        }
        // This runs even when there is no intent, so the network data loads with the default
        // values.
        mViewModel.getData()
    }

    /**
     * The model ids, pip flag and style come from the preview, and scene_id is fixed at 0. The
     * timing and sound fields are copied only when virtualInfo exists; otherwise they keep
     * UploadBean's defaults.
     */
    private fun buildUploadBean(): UploadBean {
        return UploadBean().also {
            it.model_id = findViewById<VirtualPreviewSimpleLayout>(R.id.vpl_preview_choice_style_new).getModelIds()
            it.scene_id = 0
            it.disable_pip = findViewById<VirtualPreviewSimpleLayout>(R.id.vpl_preview_choice_style_new).getDisablePip()
            it.apply {
                mViewModel.virtualInfo?.let { local ->
                    start_time = local.startTime.toFloat()
                    end_time = local.endTime.toFloat()
                    // Music times may be null and then stay null, while a null sound URL becomes
                    // an empty string.
                    sound_start_time = local.musicStartTime?.toFloat()
                    sound_end_time = local.musicEndTime?.toFloat()
                    sound_url = local.soundUrl ?: ""
                    sound_id = local.soundId
                }
            }
            it.style_id = findViewById<VirtualPreviewSimpleLayout>(R.id.vpl_preview_choice_style_new).styleId
        }
    }

    /**
     * The AR style uses the background's AR coordinates and every other style uses the plain ones.
     * With no background, all four positions are 0 and horizontal and vertical are null.
     */
    private fun buildBgPosition(): VirtualBGPositionBean {
        val pos = findViewById<VirtualPreviewSimpleLayout>(R.id.vpl_preview_choice_style_new).backgroundBean
        val style = findViewById<VirtualPreviewSimpleLayout>(R.id.vpl_preview_choice_style_new).styleId
        return VirtualBGPositionBean().apply {
            if(StyleBean.AR == style){
                verticalPosX = pos?.verticalArPosX ?: 0
                verticalPosY = pos?.verticalArPosY ?: 0
                horizontalPosX = pos?.horizontalArPosX ?: 0
                horizontalPosY = pos?.horizontalArPosY ?: 0
            } else {
                verticalPosX = pos?.verticalPosX ?: 0
                verticalPosY = pos?.verticalPosY ?: 0
                horizontalPosX = pos?.horizontalPosX ?: 0
                horizontalPosY = pos?.horizontalPosY ?: 0
            }

            horizontal = pos?.horizontal
            vertical = pos?.vertical
        }
    }

    private fun buildParamMap(): HashMap<String, Any> {
        return hashMapOf<String, Any>().also {
            val styleId = findViewById<VirtualPreviewSimpleLayout>(R.id.vpl_preview_choice_style_new).styleId
            // AR maps to 1, STEP to 2 and MORE to 3, and every other style id, including null,
            // maps to 0; for example StyleBean.VERTICAL gives 0.
            val style =
                    if(StyleBean.AR == styleId){
                        1
                    }
                    else if(StyleBean.STEP == styleId){
                        2
                    }
                    else if(StyleBean.MORE == styleId){
                        3
                    } else{
                        0
                    }
            it["style"] = style
            it["pip"] =  if(findViewById<VirtualPreviewSimpleLayout>(R.id.vpl_preview_choice_style_new).isPipEnabled()) 1 else 0
            it["model"] = findViewById<VirtualPreviewSimpleLayout>(R.id.vpl_preview_choice_style_new).getModelIds()
            // With no background chosen, the scene is an empty string.
            it["scene"] = findViewById<VirtualPreviewSimpleLayout>(R.id.vpl_preview_choice_style_new).backgroundBean?.id ?: ""
        }
    }

    /**
     * The bean is handed over through the singleton rather than as intent extras, so it must be
     * stored before the next activity starts and reads it.
     */
    private fun goToChoiceList() {
        val bean = UploadFeedBean()
        bean.mUploadBean = buildUploadBean()
        bean.mMap = buildParamMap()
        bean.cacheBgBean = buildBgPosition()
        val intent = Intent(this, VideoChoiceListActivity::class.java)
        VirtualDataManager.getInstance().setUploadFeedBean(bean)
        startActivity(intent)
    }


    /**
     * The parent's back handling runs only from the dialog's confirm callback.
     */
    override fun onBackPressed() {
        VirtualManager.showBackConfirmDialog(this,
            { v -> handleSuperBackClick(v) })
    }
}
