/*
 * Tags where reader data came from: memory, local database or server.
 */
package com.iqiyi.acg.comic.creader.loader.datahandler;

public enum CReaderDataSource {
    MEMORY,
    DB,
    SERVER
}
