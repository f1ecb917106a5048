package com.velreren.danmaku.danmaku.parser;

/**
 * 数据源: where a parser reads its danmaku from (an http file's stream, ...).
 */
public interface IDataSource<T> {

    /**
     * The source's data (null when it could not be had).
     */
    T data();

    /**
     * Closes what the source holds open.
     */
    void release();
}
