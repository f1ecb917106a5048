package com.velreren.qyui.style.render

import android.view.ViewGroup

/**
 * Renders the styles of a [ViewGroup]; the layouts that order their children add their own.
 */
open class ViewGroupStyleSetRender<V : ViewGroup> : ViewStyleSetRender<V>()
