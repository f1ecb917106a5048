/*
 * Runs a March request for a named component and action. It finds a Context and a MarchCallback
 * among the raw arguments and builds a MarchCall that carries the bundle params. It then runs the
 * call in the way the MExecutions value picks and returns what that run gives back, or null.
 */
package com.iqiyi.acg.march.ret.adapter;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.MarchCall;
import com.iqiyi.acg.march.MarchCallback;
import com.iqiyi.acg.march.ret.annotations.AcgAdapter;
import com.iqiyi.acg.march.ret.enums.MExecutions;
import com.iqiyi.acg.march.ret.enums.RAdapters;

@AcgAdapter(RAdapters.MARCH)
public class RMarchCallAdapter implements CallAdapter {

    @Override
    public Object onCall(String componentName, String actionName, MExecutions execution, Bundle params, Object[] args) {
        MarchCallback callback = null;
        Context context = null;

        // Arguments are matched by type, not by position. If several match, the last Context and
        // the last MarchCallback win.
        for (Object arg : args){
            if(arg instanceof MarchCallback){
                callback = (MarchCallback) arg;
            }else if (arg instanceof Context){
                context = (Context) arg;
            }
        }
        // Without a Context no call is built, and the caller gets null.
        if(context == null){
            return null;
        }

        MarchCall call = March.newRequest(componentName, context, actionName).setParams(params).build();

        switch (execution){
            case EXECUTE:
                return call.executeAndGet();
            case L_EXECUTE:
                return call.lExecuteAndGet();
            case ENQUEUE:
                // The callback stays null when no argument is a MarchCallback, and it is passed on
                // as is.
                return call.enqueue(callback);
            case RUN:
                // RUN yields no value, so null is returned after it.
                call.run();
                return null;
            default:
                return null;
        }
    }

}
