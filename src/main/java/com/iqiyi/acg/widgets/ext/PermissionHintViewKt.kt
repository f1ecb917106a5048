/*
 * Extension that fills a PermissionHintView's image, hint text and button through its binding,
 * then attaches the button's click listener.
 */
@file:JvmName("PermissionHintViewKt")

package com.iqiyi.acg.widgets.ext

import android.view.View
import com.iqiyi.acg.widgets.PermissionHintView

/**
 * applies to the PermissionHintView
 */
fun PermissionHintView.setPermissionHint(imageRes: Int,
                                         hintText: String?,
                                         buttonText: String?,
                                         listener: View.OnClickListener?){
    permissionHintBinding.ivHintPermission.setImageResource(imageRes)

    // A null or empty hint or button text leaves the current text as it is, but the image and the
    // listener are always applied, so passing a null listener clears it.
    hintText?.let { if(hintText.isNotEmpty()) permissionHintBinding.tvHintPermission.text = hintText }

    buttonText?.let { if(buttonText.isNotEmpty()) permissionHintBinding.tvPositivePermission.text = it }

    permissionHintBinding.tvPositivePermission.setOnClickListener(listener)
}
