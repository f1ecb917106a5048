/*
 * Data class of three nullable strings, icon, name and url, extending AcgSerializeBean.
 */
package com.iqiyi.dataloader.beans

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

data class AuthorItemBean(var icon:String ? = null,
                          var name:String ? = null,
                          var url:String ? = null
):AcgSerializeBean()
