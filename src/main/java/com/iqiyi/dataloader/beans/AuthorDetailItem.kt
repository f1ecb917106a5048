/*
 * Pairs an untyped payload with an integer type tag, which defaults to 0.
 */
package com.iqiyi.dataloader.beans

data class AuthorDetailItem(var data:Any? = null,
                       var itemType:Int = 0)
