/*
 * Contract for showing and hiding a loading indicator around requests.
 */
package com.iqiyi.pui.account.change.base

interface LoadingView2 {
    fun showLoading()
    fun dismissLoading()
}
