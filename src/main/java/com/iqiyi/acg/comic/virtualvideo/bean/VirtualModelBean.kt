/*
 * Mutable data holder for a model entry; every string field is nullable and starts empty, while
 * the nullable status starts at 1.
 */
package com.iqiyi.acg.comic.virtualvideo.bean

class VirtualModelBean {

    var id: String? = ""
    var leftId: String? = ""
    var rightId: String? = ""
    var name: String? = ""
    var image: String? = ""
    var icon: String? = ""
    var status: Int? = 1
    var normalWithPip:String? = ""
    var normalWithoutPip:String? = ""
    var multiWithPip: String? = ""
    var multiWithoutPip: String? = ""
    var ar: String? = ""
    var together: String? = ""
}
