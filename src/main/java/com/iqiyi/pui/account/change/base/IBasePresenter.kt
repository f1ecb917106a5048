package com.iqiyi.pui.account.change.base

/**
 * A presenter of the account-switch pages: it holds its view between attachView and detachView.
 */
interface IBasePresenter<V> {
    fun attachView(view: V)

    fun detachView()

    fun isAttach(): Boolean
}
