/*
 * A refresh footer that wraps a plain empty View, so the footer shows nothing.
 */
package com.iqiyi.commonwidget.smart

import android.content.Context
import android.view.View

import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper

/**
 * description : 空的 footer view
 *
 */
class EmptyFooterView( wrapper: View?) : RefreshFooterWrapper(wrapper) {
    constructor(context: Context?) : this(View(context))

}
