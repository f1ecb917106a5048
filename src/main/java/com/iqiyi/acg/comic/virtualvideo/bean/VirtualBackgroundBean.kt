/*
 * Mutable data holder for a background entry; its nullable strings start empty and its eight
 * position integers start at zero.
 */
package com.iqiyi.acg.comic.virtualvideo.bean

class VirtualBackgroundBean {

    var id: String? = ""
    var name: String? = ""
    var horizontal: String? = ""
    var vertical: String? = ""

    var horizontalPosX: Int = 0
    var horizontalPosY: Int = 0
    var horizontalArPosX: Int = 0
    var horizontalArPosY: Int = 0

    var verticalPosX: Int = 0
    var verticalPosY: Int = 0
    var verticalArPosX: Int = 0
    var verticalArPosY: Int = 0

}
