/*
 * Decides whether permissions are granted. It either asks the system through
 * ContextCompat.checkSelfPermission or, below Android 6.0 or on Flyme ROMs, probes the hardware or
 * file access directly. hasPermission is the single dispatcher: storage, camera and audio go to
 * their own checkers, and every other permission goes straight to the system check.
 * getGrantedPermission and hasAllPermission build on it to split a list into granted and missing
 * entries.
 */
package com.iqiyi.acg.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.media.MediaRecorder
import android.os.Build
import androidx.core.content.ContextCompat
import com.velreren.baselib.utils.device.RomUtils
import java.io.File

/**
 * 权限工具类,检查某项权限是否被允许
 */
object Util {

    /**
     * Keeps list order; a null context or a null list gives a new empty list.
     */
    fun getGrantedPermission(context: Context?, permissions: List<String>?): MutableList<String>{
        context?.run {
            return permissions?.fold(mutableListOf()) { acc, pm ->
                if (hasPermission(context, pm)) {
                    acc.add(pm)
                }
                acc
            } ?: mutableListOf()
        } ?: return mutableListOf()
    }
    /**
     * 剔除已经获取了的权限
     * @param permissions 检查的备选权限
     * @return 未授予的权限集合
     */
    fun hasAllPermission(context: Context?,permissions: MutableList<String>?): MutableList<String>? {
        // Modifies the caller's list by removing every granted entry, then returns that same list.
        // With a null context nothing is removed, so every entry counts as missing; a null list
        // returns null. Example: [CAMERA, RECORD_AUDIO] with only the camera granted becomes
        // [RECORD_AUDIO].
        context?.run {
            permissions?.let {
                val requestedPerms: MutableList<String> = getGrantedPermission(context,permissions)
                it.removeAll(requestedPerms)
            }
        }
        return permissions
    }

    /**
     * 检查权限是否就绪
     * @param permission 某项权限
     * @return true :已经允许该权限; false : 没有允许该权限
     */
    fun hasPermission(context: Context, permission: String?): Boolean {
        // A null permission counts as granted.
        if (permission == null) {
            return true
        }
        return when (permission) {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE ->
                _checkStoragePermission(context, permission)
            Manifest.permission.CAMERA ->  _checkCameraPermission(context, permission)
            Manifest.permission.RECORD_AUDIO ->  _checkAudioPermission(context, permission)
            else -> checkPermission4Os(context, permission)
        }
    }

    private fun _checkStoragePermission(context: Context?,permission:String?): Boolean{
        //Android 13 及以上不校验存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            return true;
        }
        if (context == null) {
            return false
        }
        // On the probe path the permission name is not used, so read and write storage are probed
        // the same way.
        return if(isSpecialOS()){
            checkStoragePermission4Low(context)
        } else {
            checkPermission4Os(context,permission)
        }

    }

    private fun _checkCameraPermission(context: Context?,permission: String?): Boolean{
        if (context == null) {
            return false
        }
        return if(isSpecialOS()){
            checkCameraPermission4Low()
        } else {
            checkPermission4Os(context,permission)
        }

    }
    private fun _checkAudioPermission(context: Context?,permission:String?): Boolean{
        if (context == null) {
            return false
        }
        return if(isSpecialOS()){
            checkAudioPermission4Low(context)
        }else {
            checkPermission4Os(context,permission)
        }

    }

    /**
     * 检查录音权限是否就绪
     * @return true :已经允许该权限; false : 没有允许该权限
     */
    private fun checkAudioPermission4Low(context: Context): Boolean {
        // Starts a real recording from the microphone into a file in cacheDir; access counts as
        // granted only if prepare and start both succeed. The recorder is released either way. The
        // file is only scheduled for deletion at JVM exit, not deleted now. A failure while
        // releasing turns the result into false.
        var mOutputFile: File? = null
        var mMediaRecorder: MediaRecorder? = null
        var result: Boolean
        try {
            mOutputFile = File(context.cacheDir, "testAudioRecordPermission")
            mMediaRecorder = MediaRecorder()
            mMediaRecorder.reset()
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            mMediaRecorder.setOutputFile(mOutputFile.absolutePath)
            mMediaRecorder.prepare()
            mMediaRecorder.start()
            result = true
        } catch (e: Exception) {
            result = false
        }

        if (null != mMediaRecorder) {
            try {
                mMediaRecorder.release()
                if (null != mOutputFile) {
                    if (mOutputFile.exists()) {
                        mOutputFile.deleteOnExit()
                    }
                }
            } catch (e: Exception) {
                return false
            }

        }
        return result
    }

    /**
     * 检查相机权限是否就绪
     * @return true :已经允许该权限; false : 没有允许该权限
     */
    private fun checkCameraPermission4Low(): Boolean {
        var mCamera: Camera? = null
        var result: Boolean
        try {
            mCamera = Camera.open()
            // Camera.open returns null when the device has no back-facing camera; the !! then
            // throws and the result is false. Writing the parameters back is part of the probe,
            // and any exception means no access.
            val mParam = mCamera!!.parameters
            mCamera.parameters = mParam
            result = true
        } catch (e: Exception) {
            result = false
        }

        // The camera is released whenever it was opened, whether or not the probe succeeded.
        if (mCamera != null) {
            mCamera.release()
        }
        return result
    }


    /**
     * 检查存储权限是否就绪
     * @return true :已经允许该权限; false : 没有允许该权限
     */
    private fun checkStoragePermission4Low(context: Context): Boolean {
        // Only builds a File path under cacheDir and, if that file already exists, schedules it
        // for deletion at JVM exit. The result is false only when one of those steps throws.
        var mOutputFile: File? = null
        var result: Boolean
        try {
            mOutputFile = File(context.cacheDir, "testStoragePermission")
            result = true
        } catch (e: Exception) {
            result = false
        }

        try {
            if (mOutputFile != null) {
                if (mOutputFile.exists()) {
                    mOutputFile.deleteOnExit()
                }
            }
        } catch (e: Exception) {
            return false
        }

        return result
    }

    private fun checkPermission4Os(context: Context, permission: String?): Boolean {
        // permission must be non-null here; hasPermission returns early for null before any
        // checker runs.
        return ContextCompat.checkSelfPermission(
            context,
            permission!!
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun isSpecialOS(): Boolean {
        // Below API 23 there are no runtime permission grants, so the probes are used there;
        // RomUtils decides whether the ROM counts as Flyme.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || RomUtils.isFlyme()
    }
}
