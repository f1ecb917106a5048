/*
 * Four private nullable size strings m, l, xl, xxl; xxl defaults null.
 */
package com.velreren.qyui.component.token

data class UISize(
    private var m: String?,
    private var l: String?,
    private var xl: String?,
    private var xxl: String? = null
)
