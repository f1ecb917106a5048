/*
 * Base for the items of a multi-layout list, each tagged with a view type.
 */
package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

/**
 * @describe 点币中心多布局bean
 */
open class BaseCoinStoreBean : Serializable {

    /**
     * Subclasses can override this, and it defaults to TYPE_TITLE.
     */
    open var viewHolderType: Int = TYPE_TITLE

    companion object {
        const val TYPE_TITLE = 1
        const val TYPE_BODY = 2
        const val TYPE_END = 3
    }
}
