/*
 * Shows a full-screen panel of options for the user's space background: pick a custom image,
 * restore the default, open the decorate list, or cancel. Picking an image is limited to monthly
 * members and runs the image picker, then the system crop activity. The crop writes a JPEG into a
 * new MediaStore entry whose URI is kept in imageUri. When the crop returns, onActivityResult
 * triggers a media scan and, 500 ms later, uploads that URI through a March request. imageUri is
 * the state shared by startCrop, onActivityResult, scanMediaFile and uploadSpaceBackground.
 * Tapping the root area or cancel closes the panel with the bottom-out animation.
 */
package com.iqiyi.acg.communitycomponent.personalcenter

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import com.iqiyi.acg.basewidget.CartoonDialogDefault
import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.acg.communitycomponent.databinding.ActivityChangeSpaceDialogLayoutBinding
import com.iqiyi.acg.march.March
import com.iqiyi.acg.march.bean.MarchResponse
import com.iqiyi.acg.march.bean.MarchResult
import com.iqiyi.acg.runtime.base.swipeback.SwipeBackActivity
import com.iqiyi.acg.runtime.basemodules.UserInfoModule
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler
import com.iqiyi.acg.runtime.baseutils.NetUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.acg.runtime.baseutils.ToastHelper
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager
import com.iqiyi.dataloader.beans.imagepicker.ImageItem
import java.io.File
import java.io.Serializable
import java.util.ArrayList

class ChangeSpaceDialogActivity : SwipeBackActivity(), View.OnClickListener{
    lateinit var binding: ActivityChangeSpaceDialogLayoutBinding
    private var selectImageButton: TextView? = null
    private var decorateButton: TextView? = null
    private var resetBackgroundButton: TextView? = null
    private var cancelButton: TextView? = null
    private var optionsLayout: LinearLayout? = null
    private var imageUri: Uri? = null
    private var imageName: String? = null

    companion object {
        const val REQUEST_CODE_PICK_IMAGE = 10001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The activity is registered with ActivityStackManager before any other setup runs.
        ActivityStackManager.pushActivity(this)
        initTheme()
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * Swipe-back is off, so the panel closes only through the finish paths below.
     */
    override fun disableSwipeBack(): Boolean = true

    override fun finish() {
        super.finish()
        // Called after super.finish so the exit plays the close animation resource instead of the
        // default transition; 0 means no enter animation.
        overridePendingTransition(0, R.anim.acg_anim_close_bottom_out)
    }

    /**
     * 初始化主题
     */
    fun initTheme() {
        ScreenUtils.applyStatusBarStyleLegacy(this, Color.TRANSPARENT, true, 0)
        // -1 is MATCH_PARENT, so the window fills the screen in both dimensions.
        window.setLayout(-1, -1)
    }

    fun initView() {
        binding = ActivityChangeSpaceDialogLayoutBinding.inflate(getLayoutInflater())
        setContentView(binding.root)
        selectImageButton = binding.funText
        resetBackgroundButton = binding.defaultText
        decorateButton = binding.mineText
        cancelButton = binding.cancelText
        optionsLayout = binding.textLayout
        binding.root.setOnClickListener(this)
        // optionsLayout gets a listener but has no branch in onClick, so taps on the panel body
        // are consumed and do not reach the root listener that closes the panel.
        optionsLayout?.setOnClickListener(this)
        selectImageButton?.setOnClickListener(this)
        resetBackgroundButton?.setOnClickListener(this)
        decorateButton?.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)
        val divider = ColorDrawable(Color.parseColor("#E9E8ED"))
        optionsLayout?.dividerDrawable = divider
        optionsLayout?.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    }

    override fun onClick(v: View?) {
        // Branches match the clicked view by reference; a view not listed here, such as
        // optionsLayout, does nothing.
        when (v) {
            selectImageButton -> pickSpaceImage()
            resetBackgroundButton -> restoreDefaultBackground()
            decorateButton -> openDecorateList()
            binding.root, cancelButton -> finish()
        }
    }

    private fun pickSpaceImage() {
        // Members go straight to the picker; everyone else gets the membership dialog instead.
        if (UserInfoModule.hasMonthlyMember()) {
            openImagePicker()
        } else {
            showMembershipDialog()
        }
    }

    private fun openImagePicker() {
        // Starts from an empty selection with maxSelection 1. The callback casts the result to a
        // List, and a null or empty result ends the flow with no feedback.
        March.newRequest("ImagePickerComponent", this, "action_mood_append")
            .extra("extra_image_items", ArrayList<ImageItem>() as Serializable)
            .extra("maxSelection", 1)
            .extra("extra_is_append_pic", true)
            .extra("key_source", 3)
            .extra("EXTRA_ROUTER_FROM_PAGE", 0)
            .extra("extra_pingback_rpage", "mkfeed_s")
            .extra("extra_pingback_rpage_from", "mkfeed_s")
            .extra("extra_pingback_block", "hdmk0202")
            .extra("extra_pingback_rseat_prefix", "mkfeed_")
            .extra("key_camera_mode", 2)
            .extra("key_route_page", 1)
            .build()
            .execute { response ->
                val imageItems = response?.getResult<Any>() as List<*>?
                if (!imageItems.isNullOrEmpty()) {
                    // Only the first picked item is cropped.
                    startCrop(imageItems[0] as ImageItem?)
                }
            }
    }

    private fun startCrop(imageItem: ImageItem?) {
        if (imageItem == null) return

        val cropIntent = Intent("com.android.camera.action.CROP")
        val file = File(imageItem.getStickiedPath())
        // The authority must match a FileProvider declared for this package, otherwise
        // getUriForFile throws IllegalArgumentException.
        val  contentUri = FileProvider.getUriForFile(this, packageName + ".fileprovider", file)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Grants the crop app read and write access to the content URI, applied only on API 24
            // and above.
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        cropIntent.setDataAndType(contentUri, "image/*")
        cropIntent.putExtra("crop", "true")
        cropIntent.putExtra("scale", true)
        cropIntent.putExtra("scaleUpIfNeeded", true)
        // The aspect is 375:327 and the output size is 750x654, exactly twice each aspect value,
        // so the crop is scaled to that pixel size.
        cropIntent.putExtra("aspectX", 375)
        cropIntent.putExtra("aspectY", 327)
        cropIntent.putExtra("outputX", 750)
        cropIntent.putExtra("outputY", 654)
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        // With return-data false the result intent carries no bitmap; the crop is read only from
        // the EXTRA_OUTPUT entry set below.
        cropIntent.putExtra("return-data", false)

        // 关闭人脸检测
        cropIntent.putExtra("noFaceDetection", true)

        // 这里将图片保存为 IMG_{timestamp}_{originFileName}
        val timestamp = System.currentTimeMillis() // 获取时间戳
        // For example, timestamp 123456789 and name a.jpg give IMG_123456789_a.jpg. The timestamp
        // keeps repeated crops of the same file from clashing.
        imageName = "IMG_${timestamp}_${imageItem.name}"

        // 创建 ContentValues 来插入媒体数据
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.TITLE, imageName)
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName)

        // RELATIVE_PATH exists only from API 29, so older versions leave the entry in the default
        // location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 在 Android 10 及以上，将图片保存到 Pictures 目录
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }

        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")

        // 设置时间戳
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, timestamp / 1000)
        // MediaStore date columns are in seconds, so the millisecond timestamp is divided by 1000;
        // for example, 1234567 ms becomes 1234.
        contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, timestamp / 1000)

        // 使用 ContentResolver 插入数据
        imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        // insert can return null, in which case the crop has no output target and onActivityResult
        // reports failure.
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)

        // The result comes back to onActivityResult under REQUEST_CODE_PICK_IMAGE.
        startActivityForResult(cropIntent, REQUEST_CODE_PICK_IMAGE)
    }

    private fun scanMediaFile() {
        // Does nothing when there is no crop target.
        val uri = imageUri ?: return
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        mediaScanIntent.data = uri
        sendBroadcast(mediaScanIntent)
    }

    private fun showMembershipDialog() {
        // The positive button goes to onOpenVipClick and the negative button only dismisses the
        // dialog.
        val dialog = CartoonDialogDefault(this)
        dialog.setMessage("开通FUN会员即可使用该功能")
        dialog.setPositiveButton("去开通") { view -> onOpenVipClick(view) }
        dialog.setNegativeButton("取消") { view -> onDialogCancel(dialog, view) }
    }

    private fun onOpenVipClick(view: View) {
        // Membership is checked again at click time before calling loginWithToken.
        // super.onBackPressed then closes this activity in either case.
        if (!UserInfoModule.hasMonthlyMember()) {
            UserInfoModule.loginWithToken(this@ChangeSpaceDialogActivity, "")
        }
        super.onBackPressed()
    }

    private fun onDialogCancel(dialog: CartoonDialogDefault, view: View) {
        dialog.dismiss()
    }

    // 上传空间背景图片到服务器
    private fun uploadSpaceBackground() {
        // A missing URI and an unavailable network both show the same network-error toast and skip
        // the upload.
        if (imageUri == null || !NetUtils.isNetworkAvailable()) {
            ToastHelper.showToast(this, "网络异常,请稍后重试")
            return
        }

        // The MediaStore content URI, not a file path, is sent under KEY_SPACE_BG_PATH, and the
        // response goes to onUploadResult.
        March.newRequest("ACG_USER_INFO_COMPONENT", this, "ACTION_UPLOAD_USER_SPACE_BG")
            .extra("KEY_SPACE_BG_PATH", imageUri)
            .build()
            .execute { response -> onUploadResult(response) }
    }

    private fun onUploadResult(response: MarchResponse?) {
        // Only a SUCCESS result closes the panel. A null response or any other result type shows
        // the retry toast and keeps it open.
        if (response?.resultType == MarchResult.ResultType.SUCCESS) {
            ToastHelper.showToast(this, "上传成功")
            finish()
        } else {
            ToastHelper.showToast(this, "操作失败，点击重试")
        }
    }

    // 没有自定义空间背景时直接关闭，否则请求恢复默认背景
    fun restoreDefaultBackground() {
        // TextUtils.isEmpty also treats null as empty, so a user without a custom background URL
        // simply closes the panel.
        if (TextUtils.isEmpty(UserInfoModule.getSpaceBdUrl())) {
            finish()
        } else {
            UserInfoModule.resetSpaceBg { response ->
                onRestoreDefaultResult(response)
            }
        }
    }

    private fun onRestoreDefaultResult(response: MarchResponse?) {
        // A null or unsuccessful response keeps the panel open so the user can tap again.
        if (response != null && response.isSuccess()) {
            ToastHelper.showToast(this, "已恢复默认背景")
            finish()
        } else {
            ToastHelper.showToast(this, "操作失败，点击重试")
        }
    }

    fun openDecorateList() {
        // A logged-out user is sent to login and the panel stays open, so they must tap decorate
        // again afterwards.
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(this)
            return
        }
        // The route is fired without waiting for a result, and the panel closes right away.
        March.newRequest("user_center_component", this, "decorate_list_space").build()
            .execute()
        finish()
    }

    // 裁剪完成后，等待500毫秒再进行提交
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (resultCode != Activity.RESULT_OK) {
                // A cancelled or failed crop clears imageUri, so no later scan or upload uses that
                // entry.
                imageUri = null
            } else {
                // imageUri is null here when the MediaStore insert failed in startCrop.
                if (imageUri != null) {
                    scanMediaFile()
                    MainThreadHandler.getInstance().postDelayed({ uploadAfterDelay() }, 500)
                } else {
                    ToastHelper.showToast(this, "操作失败，点击重试")
                }
            }
        } else {
            // Results for other request codes are passed to the base class.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun uploadAfterDelay() {
        // Runs on the main thread through MainThreadHandler, and re-checks the URI and the network
        // at that moment.
        uploadSpaceBackground()
    }

}
