/*
 * Maps each cut-image kind to a string tag; COMICCUT and SHORTVIDEO carry the same tag.
 */
package com.iqiyi.acg.runtime.comiccutbabel;

/**
 * render漫画切图的类型
 */

public enum CutType {
    READER("comicMAD_readermg"),
    COMICCUT("comicMAD_mkfeed"),
    SHORTVIDEO("comicMAD_mkfeed");

    public String type;
    CutType(String type) {
        this.type = type;
    }
}
