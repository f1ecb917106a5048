/*
 * One-shot cancellable timeout: setTimeout posts a runnable on the caller's looper that invokes
 * the stored callback, and invalidate clears that callback so the posted run does nothing.
 */
package com.iqiyi.acg.runtime.web.tools;

public class WebTimer {

    public interface Callback{
        void invoke();
    }

    public Callback mCallback = null;

    public static WebTimer setTimeout(final long tick, Callback callback){

        // A null callback schedules nothing and returns null.
        if(callback == null) return null;

        final WebTimer timer = new WebTimer();

        timer.mCallback = callback;

        WebCurrentHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(timer.mCallback!=null){
                    timer.mCallback.invoke();
                }

            }
        },tick);

        return timer;
    }

    public void invalidate(){
        mCallback = null;
    }

}
