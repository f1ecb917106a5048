/*
 * Collects diagnostic strings from the fingerprint code into static text buffers, shows selected
 * ones in an on-screen TextView, and hands a summary map once to a registered callback. recordMsg
 * sorts each message into the buffers by its length or prefix and passes some of them to addMsg.
 * addMsg logs the text and displays it once init has supplied an Activity and a TextView.
 * sendToServer reads the buffers into the map.
 */
package com.velreren.security.fingerprint.utils;

import android.app.Activity;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.util.HashMap;
import java.util.Map;

@Keep
public class DfpDebugHelper {
    /**
     * Set by init; until both are set, addMsg only writes to the log.
     */
    public static Activity activity;
    public static TextView textView;
    public static DebugCallback iDebugCallback;

    public interface DebugCallback{
        void onDebugInfo(Map<String,Object> map);
    }

    /**
     * Filled by recordMsg, mostly by appending, and read by sendToServer.
     */
    public static String old_value = "";
    public static String new_value = "";
    public static String multi_black = "";
    public static String multi_file_open = "";
    public static String hook_java = "";
    public static String hook_native = "";

    public static void addMsg(final String msg){
        FpDebugLog.log(msg);
        if(textView != null && activity != null && msg != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        String line = msg;
                        // Display is cut to 300 characters plus an ellipsis; the log call above
                        // still gets the full text.
                        if(line.length() > 300){
                            line = msg.substring(0,300) + "...";
                        }
                        textView.append("\n" + line + "\n");
                        // Posted so it runs after the appended text is laid out. Example: 40 lines
                        // of height 30 in a 600-pixel view give an offset of 1200, so it scrolls
                        // to 600 and the last line sits at the bottom.
                        textView.post(new Runnable() {
                            @Override
                            public void run() {
                                int offset = textView.getLineCount() * textView.getLineHeight();
                                if (offset > textView.getHeight()) {
                                    textView.scrollTo(0, offset - textView.getHeight());
                                }
                            }
                        });
                    }catch (Throwable throwable){}
                }
            });
        }
    }

    public static void init(Activity activity,TextView textView){
        DfpDebugHelper.activity = activity;
        DfpDebugHelper.textView = textView;
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public static void recordMsg(String msg){
        try{
            // Only the first matching branch runs, so any 10-character message goes to old_value
            // whatever its prefix. replace strips every occurrence of the prefix, not only the
            // leading one.
            if(msg.length() == 10){
                old_value += msg;
            }else if(msg.startsWith("-1")){
                new_value += msg;
            }else if(msg.startsWith("fileIdLog-")){
                // fileIdLog entries are not recorded
            }else if(msg.startsWith("multi_black-")){
                multi_black += msg.replace("multi_black-","");
            }else if(msg.startsWith("hook_java-")){
                hook_java += msg.replace("hook_java-","");
            }else if(msg.startsWith("hook_native-")){
                hook_native += msg.replace("hook_native-","");
            }

            // These checks run whether or not a branch above matched. This one and the next
            // overwrite old_value and multi_black instead of appending to them.
            if(msg.startsWith("get_hook_detect_info")){
                old_value = msg.replace("get_hook_detect_info","");
                addMsg(old_value);
            }

            if(msg.startsWith("get_new_hook_detect_info")){
                multi_black = msg.replace("get_new_hook_detect_info","");
                addMsg("hook_info" + multi_black);
            }

            if(msg.startsWith("get_new_multi_info")){
                multi_file_open += msg.replace("get_new_multi_info","");
                addMsg(multi_file_open);
            }

            if(msg.startsWith("get_debug_info")){
                hook_native += msg.replace("get_debug_info","");
                addMsg(hook_native);
            }

            if(msg.startsWith("is root")){
                addMsg(msg);
            }

        }catch (Throwable throwable){

        }
    }

    /**
     * Static, so at most one map per process reaches the callback.
     */
    public static boolean neverSend = true;
    public static void sendToServer(String dfp,boolean oldResult){
        try{
            Map<String,Object> map = new HashMap<>();
            map.put("brand", Build.BRAND + "-" + Build.MODEL);
            map.put("release_version", Build.VERSION.RELEASE);
            map.put("dfp",dfp);
            map.put("old_result",oldResult ? "1" : "0");
            map.put("emulatorutil","0");
            map.put("old_value",old_value);
            map.put("new_value",new_value);
            // For example, a new_value of "-1" gives 0 and "-1a" gives 1.
            map.put("new_result",new_value.length() > 2 ? 1 : 0);
            map.put("hook_java",hook_java);
            map.put("hook_native",hook_native);
            map.put("multi_black",multi_black);
            map.put("multi_file_open",multi_file_open);

            // The flag is cleared even when iDebugCallback is null, so a callback set later gets
            // nothing.
            if(neverSend){
                neverSend = false;
                if(iDebugCallback != null){
                    iDebugCallback.onDebugInfo(map);
                }
            }
        }catch (Throwable throwable){
        }
    }
}
