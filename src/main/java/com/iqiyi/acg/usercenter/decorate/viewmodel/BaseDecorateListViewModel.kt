/*
 * Base ViewModel for decoration lists that load data by a selection type.
 */
package com.iqiyi.acg.usercenter.decorate.viewmodel

import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel

abstract class BaseDecorateListViewModel<T> : BaseViewModel() {

    abstract fun requestMainData(selectType: Int)
}
