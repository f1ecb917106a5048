/*
 * Receives the response of an enqueued call when its result is delivered.
 */
package com.iqiyi.acg.march;

import com.iqiyi.acg.march.bean.MarchResponse;

public interface MarchCallback {

    void onResponse(MarchResponse response);
}
