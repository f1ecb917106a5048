/*
 * Builds the user-facing text for a permission prompt from a list of Android permission names.
 * formatTitle and formatContent walk the list the same way, appending one string resource per
 * known permission with a full-width comma between entries. formatTitle then places the joined
 * text into the permission_title format. formatContent returns the joined text as it is.
 */
package com.iqiyi.acg.permission

import android.Manifest
import android.content.Context
import android.os.Build

/**
 * Example: for CAMERA then RECORD_AUDIO, the joined text is the camera title, a full-width comma,
 * then the audio title, and that text fills permission_title. An empty list leaves the joined text
 * empty.
 */
fun Context.formatTitle(permissions: List<String>): CharSequence{
    val builder = StringBuilder()
    val format = getString(R.string.permission_title)
    // Each run block's value is replaced by acc through let; the when's result is not used, and
    // the lambda returns acc at its end.
    val title = permissions.foldIndexed(builder) {index, acc, p ->
        if(acc.isNotEmpty()){
            acc.append("，")
        }
        when(p){
            Manifest.permission.READ_MEDIA_AUDIO -> run {
                acc.append(getString(R.string.read_audio_permission_title))
            }.let {
                 acc
            }
            Manifest.permission.READ_MEDIA_VIDEO -> run {
                acc.append(getString(R.string.read_video_permission_title))
            }.let {
                acc
            }
            Manifest.permission.READ_MEDIA_IMAGES -> run {
                acc.append(getString(R.string.read_image_permission_title))
            }.let {
                acc
            }
            Manifest.permission.RECORD_AUDIO -> run {
                acc.append(getString(R.string.audio_permission_title))
            }.let {
                acc
            }
            // Read and write storage share one string, so a list holding both repeats it. On
            // Android 13 and above the write_storage text is used instead of the storage text.
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE-> run {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    acc.append( getString(R.string.write_storage_permission_title))
                } else {
                    acc.append(getString(R.string.storage_permission_title))
                }
            }.let {
                acc
            }
            Manifest.permission.CAMERA -> run {
                acc.append(getString(R.string.camera_permission_title))
            }.let {
                acc
            }
            Manifest.permission.POST_NOTIFICATIONS -> run {
                acc.append(getString(R.string.notification_permission_title))
            }.let {
                acc
            }
            else -> {
                acc.append("")
            }
        }
        acc
    }.toString()
    return String.format(format,title)
}

/**
 * Returns the StringBuilder itself as the CharSequence rather than a String copy, and applies no
 * surrounding format.
 */
fun Context.formatContent(permissions: List<String>): CharSequence{
    val builder = StringBuilder()
    // Here the when is the lambda's last expression. Every branch yields acc because
    // StringBuilder.append returns the same builder, so the fold keeps a single accumulator.
    return permissions.foldIndexed(builder) {_, acc, p ->
        if(acc.isNotEmpty()){
            acc.append("，")
        }
        when(p){
            Manifest.permission.READ_MEDIA_AUDIO -> run {
                acc.append(getString(R.string.read_audio_permission_content))
            }.let {
                acc
            }
            Manifest.permission.READ_MEDIA_VIDEO -> run {
                acc.append(getString(R.string.read_video_permission_content))
            }.let {
                acc
            }
            Manifest.permission.READ_MEDIA_IMAGES -> run {
                acc.append(getString(R.string.read_image_permission_content))
            }.let {
                acc
            }
            Manifest.permission.RECORD_AUDIO -> run {
                acc.append(getString(R.string.audio_permission_content))
            }.let {
                acc
            }
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE-> run {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    acc.append( getString(R.string.write_storage_permission_content))
                } else {
                    acc.append(getString(R.string.storage_permission_content))
                }
            }.let {
                acc
            }
            Manifest.permission.CAMERA -> run {
                acc.append(getString(R.string.camera_permission_content))
            }.let {
                acc
            }
            Manifest.permission.POST_NOTIFICATIONS -> run {
                acc.append(getString(R.string.notification_permission_content))
            }.let {
                acc
            }
            else -> {
                acc.append("")
            }
        }
    }
}
