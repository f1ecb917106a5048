package com.iqiyi.acg.componentmodel.ad;

/**
 * Declares load, show and release; none takes arguments or returns a result.
 */
public interface AdController {

    void load();

    void show();

    void release();

}
