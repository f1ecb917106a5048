/*
 * Manager lifecycle states; the stick layout can become active only in READY.
 */
package com.iqiyi.acg.task.creader.bean;

public enum CReaderTaskManagerState {
    PREPARING, READY, FAILED
}
