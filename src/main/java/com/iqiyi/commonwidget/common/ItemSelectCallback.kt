/*
 * Declares one callback that receives the selected item as a string.
 */
package com.iqiyi.commonwidget.common

interface ItemSelectCallback {

    fun onItemSelected(item: String)
}
