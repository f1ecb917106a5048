/*
 * Font size strings per size key; only m is required.
 */
package com.velreren.qyui.component.token

data class UIFontSize(val m: String, val l: String? = null, val xl: String? = null, val xxl: String? = null, val number: String? = null)
