/*
 * Holds in-memory draft caches for an album and for a single template. Each getter builds its
 * draft on first read, and getters and setters synchronize on the object. Assigning null makes the
 * next read build a fresh draft.
 */
package com.iqiyi.muses.data.helper

import com.iqiyi.muses.data.template.AlbumTemplateBean
import com.iqiyi.muses.data.template.MuseTemplateBean
import com.iqiyi.muses.utils.ext.getNow

object MusesDraftDataHolder {

    /**
     * 专辑草稿内存缓存数据
     */
    var albumTemplateEditData : AlbumTemplateBean? = null
        @Synchronized get() {
            // A new album draft's id is the current getNow() value as text.
            if (field == null) {
                val time = getNow()
                field = AlbumTemplateBean().also {
                    it.id = time.toString()
                }
            }
            return field
        }
        @Synchronized set

    /**
     * 单个草稿内存缓存数据
     */
    var templateEditData: MuseTemplateBean.MuseTemplate? = null
        @Synchronized get() {
            // A new template uses one timestamp for its id and its creation and modification
            // times, and its name is template_ followed by that timestamp.
            if (field == null) {
                val time = getNow()
                field = MuseTemplateBean.MuseTemplate().also {
                    it.templateId = time.toString()
                    it.createdOn = time
                    it.modifiedOn = time
                    it.templateName = "template_$time"
                }
            }
            return field
        }
        @Synchronized set

}
