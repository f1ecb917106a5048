/*
 * Turns a component name, action, execution mode, bundle params and raw arguments into one call
 * result.
 */
package com.iqiyi.acg.march.ret.adapter;

import android.os.Bundle;

import com.iqiyi.acg.march.ret.enums.MExecutions;

public interface CallAdapter {
    Object onCall(String componentName, String actionName, MExecutions execution, Bundle params, Object[] args);
}
