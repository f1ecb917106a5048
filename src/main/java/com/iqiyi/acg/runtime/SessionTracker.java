/*
 * Process-wide session state: a flag for whether a session is running and a token string. start
 * and stop flip the flag, and each regenerates the token with a different salt. reset clears both,
 * and resetIfEnabled clears them only while a session is running.
 */
package com.iqiyi.acg.runtime;

import android.content.Context;

import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;

public class SessionTracker {
    private boolean enabled = false;

    private String token = "";

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, when the JVM initializes the holder class once.
         */
        private final static SessionTracker INSTANCE = new SessionTracker();
    }

    public static SessionTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SessionTracker(){

    }

    /**
     * Session 开始
     */
    public void start(Context context) {
        enabled = true;
        generateToken(context, "comicMAD_readermg");
    }

    /**
     * Session 结束
     */
    public void stop(Context context) {
        enabled = false;

        // Stopping also regenerates the token, so after a stop with a non-null context getToken
        // stays non-empty until reset.
        generateToken(context, "shortvideo_mkfeed");
    }

    public String getToken(){
        return token;
    }

    private void generateToken(Context context, String data) {
        // Without a context the previous token is kept unchanged.
        if (context == null) {
            return;
        }

        // MD5 of the channel id, the current millisecond time and the salt, so tokens made in
        // different milliseconds differ.
        token = Md5Utils.md5(DeviceIds.getChannel(context) + System.currentTimeMillis() + data);
    }

    public void resetIfEnabled(){
        if(enabled){
            reset();
        }
    }

    public void reset(){
        token = "";
        enabled = false;
    }
}
