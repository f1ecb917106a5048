/*
 * Exposes four properties, each delegated to its own TextFile from MusesNote.note(); all four are
 * created when this object is first accessed.
 */
package com.iqiyi.muses.data.local

import com.iqiyi.muses.utils.TextFile

object MusesFileCache {

    private val fetchFileInfoStore: TextFile = MusesNote.note()
    var fetch_file_info_json by fetchFileInfoStore

    private val allLibInfoStore: TextFile = MusesNote.note()
    var all_lib_info_json by allLibInfoStore

    private val tempLogStore: TextFile = MusesNote.note()
    var temp_log by tempLogStore

    private val fileLoadDiyStore: TextFile = MusesNote.note()
    var file_load_diy_json by fileLoadDiyStore


}
