/*
 * Extension helpers that turn dp values into pixels and read dimension resources as numbers. Every
 * dp and dip variant converts through DensityUtils with the application context from QyContext, so
 * the receiver only picks the overload.
 */
package org.velreren.basecore.sdlui.dimensions

import android.content.Context
import android.view.View

import androidx.annotation.DimenRes

import com.velreren.baselib.utils.ui.DensityUtils

import org.velreren.context.QyContext

/**
 * dp
 */
fun Context.dp(value: Int): Int = DensityUtils.dipToPx(QyContext.getAppContext(), value * 1f)

fun View.dp(value: Int): Int = context.dp(value)

fun Context.dp(value: Float): Float = DensityUtils.dipToPxFloat(QyContext.getAppContext(), value)

fun View.dp(value: Float): Float = context.dp(value)


/**
 * dp
 */
fun Context.dip(value: Int): Int = DensityUtils.dipToPx(QyContext.getAppContext(),value * 1f)
fun View.dip(value: Int): Int = DensityUtils.dipToPx(QyContext.getAppContext(),value * 1f)

fun Context.dip(value: Float): Float = DensityUtils.dipToPxFloat(QyContext.getAppContext(),value)
/**
 * Multiplying a Float by 1f leaves it unchanged, so this gives the same result as
 * Context.dip(Float).
 */
fun View.dip(value: Float): Float = DensityUtils.dipToPxFloat(QyContext.getAppContext(),value * 1f)

/**
 * 尺寸资源适配
 */
fun View.dimension2Int(@DimenRes id: Int): Int = context.resources.getDimension(id).toInt()
fun View.dimension2Float(@DimenRes id: Int): Float = context.resources.getDimension(id).toFloat()
