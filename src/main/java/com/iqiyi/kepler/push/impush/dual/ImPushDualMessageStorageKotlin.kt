/*
 * Locates the file stored for each pending push message under the external cache's "un_push"
 * directory, naming it by the MD5 of the bizContentId, and checks whether it exists.
 */
package com.iqiyi.kepler.push.impush.dual

import android.content.Context
import com.iqiyi.hcim.utils.encode.EncoderUtils
import java.io.File

open class ImPushDualMessageStorageKotlin {

    private fun getPushMessagePath(context: Context) : File? {
        // externalCacheDir can be null, which makes every path null.
        return context.externalCacheDir?.resolve("un_push")
    }

    protected fun getPushMsgFileName(context: Context, bizContentId: String) : String?{
        return getPushMessagePath(context)?.resolve(EncoderUtils.encodeMD5(bizContentId))?.absolutePath
    }

    @Synchronized
    fun isPushMessageExist(context: Context, bizContentId: String?): Boolean {
        bizContentId ?: return false
        // A null id or an unavailable directory both count as no stored message.
        return (getPushMsgFileName(context, bizContentId)?.let {
            File(it).exists()
        }) ?: false
    }
}
