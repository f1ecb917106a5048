/*
 * Adapter kinds an @AcgAdapter tag can name; RMarchCallAdapter is tagged MARCH.
 */
package com.iqiyi.acg.march.ret.enums;

/**
 * 目前只支持MaRCh的Adapter
 */
public enum RAdapters {
    MARCH
}
