package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * On API 25 this swaps the toast's internal handler for one that catches
 * WindowManager.BadTokenException while showing.
 */
class NougatToast extends Toast {
    private static Field sTnField;//"mTN"
    private static Field sTnHandlerField;//"mHandler"

    /**
     * Construct an empty Toast object.  You must call {@link #setView} before you
     * can call {@link #show}.
     *
     * @param context The context to use.  Usually your
     *                {@link android.app.Application} or
     *                {@link android.app.Activity} object.
     */
    NougatToast(Context context) {
        super(context);
        fixNougatMr1();
    }


    /**
     * fix nougat 7.1.x api25
     */
    private void fixNougatMr1(){
        // This applies only on API 25; other levels keep the stock Toast unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) return;
        try {
            // The private fields "mTN" and "mHandler" are looked up once and cached statically.
            // Any reflection failure is logged and leaves the toast unchanged.
            if (sTnField==null){
                sTnField = Toast.class.getDeclaredField("mTN");
                sTnField.setAccessible(true);
            }
            Object tn = sTnField.get(this);
            // If mTN is null, the handler field stays unresolved and the swap is skipped.
            if (tn!=null&&sTnHandlerField==null){
                sTnHandlerField = tn.getClass().getDeclaredField("mHandler");
                sTnHandlerField.setAccessible(true);
            }
            if(sTnHandlerField!=null){
            	//use origin createHandler stuff
                final Handler oriHandler = (Handler) sTnHandlerField.get(tn);
                // This is done per toast instance. The original handler is kept so every message
                // is still delegated to it.
                sTnHandlerField.set(tn, new HackyHandler(oriHandler));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class HackyHandler extends Handler{
        private final Handler oriHandler;
        /**
         * Handler() binds to the current thread's Looper, so a NougatToast must be built on a
         * thread that has one.
         */
        HackyHandler(Handler oriHandler){
            this.oriHandler=oriHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                oriHandler.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }
}
