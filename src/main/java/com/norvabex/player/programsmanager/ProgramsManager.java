/*
 * Drives a native programs manager through one generic native entry point. The private constructor
 * creates the native instance and keeps the returned handle. It hands the native side a
 * ProgramsManagerHandlerBridge that wraps the caller's handler, and CreateMctoProgramsManager is
 * the only way to build one. Each operation serializes its arguments into a JSON object that
 * carries the handle as instance_addr, then calls InvokeMethod with a fixed numeric method id.
 * JSON failures are printed and swallowed, so operations return silently or with an empty string
 * instead of throwing.
 */
package com.norvabex.player.programsmanager;

import android.util.Log;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import org.json.JSONException;
import org.json.JSONStringer;

public class ProgramsManager implements IMctoProgramsManager {
    private static native long native_CreateMctoProgramsManager(ProgramsManagerHandlerBridge program_manager_handler_bridge);

    private static native void native_DestoryMctoProgramsManager(long native_programs_manager_instance);

    private static native String native_InvokeNativeMethod(long native_programs_manager_instance, String data);

    /**
     * Native handle from native_CreateMctoProgramsManager; it is written into every request as
     * instance_addr.
     */
    private long program_manager_instance = 0;

    private ProgramsManager(ProgramsManagerHandlerBridge program_manager_handler_bridge) {
        program_manager_instance = native_CreateMctoProgramsManager(program_manager_handler_bridge);
    }

    /**
     * The handler is wrapped in a bridge before the native instance is created, so the native side
     * receives the bridge rather than the handler itself.
     */
    public static IMctoProgramsManager CreateMctoProgramsManager(IMctoProgramsManagerHandler program_manager_handler) {
        ProgramsManagerHandlerBridge program_manager_handler_bridge =
                new ProgramsManagerHandlerBridge(program_manager_handler);
        ProgramsManager programs_manager =
                new ProgramsManager(program_manager_handler_bridge);
        return programs_manager;
    }

    /**
     * The argument must come from CreateMctoProgramsManager; any other IMctoProgramsManager
     * implementation fails the cast with ClassCastException.
     */
    public static void DestoryMctoProgramsManager(IMctoProgramsManager programs_manager) {
        native_DestoryMctoProgramsManager(((ProgramsManager) programs_manager).program_manager_instance);
    }

    @Override
    public synchronized void Delete(MctoPlayerMovieParams param) throws ProgramsManagerInvalidException {
        try {
            JSONStringer jsonStringer = new JSONStringer();
            // The movie params are serialized first and then embedded as a string value, so
            // movie_params holds escaped JSON text rather than a nested object; a field such as
            // tvid appears inside it with escaped quotes.
            JSONStringer movie_params_json = MakeMctoPlayerMovieParamsJson(param);

            String param_json = jsonStringer.object().key("movie_params").value(movie_params_json.toString())
                    .key("instance_addr").value(program_manager_instance).endObject().toString();

            if (!param_json.isEmpty()) {
                // Method id 4; PushBack and PushFront build the identical payload and differ only
                // in using ids 2 and 3.
                InvokeMethod(4, param_json);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized String GetStatus() throws ProgramsManagerInvalidException {
        try {
            JSONStringer jsonStringer = new JSONStringer();
            // Returns whatever string the native call produces; an empty string comes back only
            // when building the JSON fails.
            return InvokeMethod(6, jsonStringer.object().key("instance_addr").value(program_manager_instance).endObject().toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String InvokeMctoProgramsManagerCommand(int command, String param) throws ProgramsManagerInvalidException {
        try {
            JSONStringer jsonStringer = new JSONStringer();
            return InvokeMethod(12, jsonStringer.object().key("instance_addr").value(program_manager_instance)
                    .key("command").value(command)
                    .key("params").value(param).endObject().toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public synchronized void Login(MctoPlayerUserInfo user_info) throws ProgramsManagerInvalidException {
        // A null user_info is ignored, with no native call and no exception.
        if (user_info == null) return;
        try {
            JSONStringer json_stringer = new JSONStringer();
            // As with movie params, the user info object is embedded as escaped JSON text under
            // user_info.
            JSONStringer user_info_json = MakeMctoPlayerUserInfoJson(user_info);
            String movie_params = json_stringer.object().key("user_info").value(user_info_json.toString())
                    .key("instance_addr").value(program_manager_instance).endObject().toString();

            if (!movie_params.isEmpty()) {
                // Method id 10; Logout uses 11 and sends only the handle.
                InvokeMethod(10, movie_params);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void Logout() throws ProgramsManagerInvalidException {
        try {
            JSONStringer jsonStringer = new JSONStringer();
            InvokeMethod(11, jsonStringer.object().key("instance_addr").value(program_manager_instance).endObject().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void PausePreLoad() throws ProgramsManagerInvalidException {
        try {
            JSONStringer jsonStringer = new JSONStringer();
            // Method ids 8 and 9, for PausePreLoad and ResumePreLoad, send only instance_addr.
            InvokeMethod(8, jsonStringer.object().key("instance_addr").value(program_manager_instance).endObject().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void PushBack(MctoPlayerMovieParams param) throws ProgramsManagerInvalidException {
        try {
            JSONStringer jsonStringer = new JSONStringer();
            JSONStringer movie_params_json = MakeMctoPlayerMovieParamsJson(param);

            String param_json = jsonStringer.object().key("movie_params").value(movie_params_json.toString())
                    .key("instance_addr").value(program_manager_instance).endObject().toString();

            if (!param_json.isEmpty()) {
                InvokeMethod(2, param_json);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void PushFront(MctoPlayerMovieParams param) throws ProgramsManagerInvalidException {
        try {
            JSONStringer jsonStringer = new JSONStringer();
            JSONStringer movie_params_json = MakeMctoPlayerMovieParamsJson(param);

            String param_json = jsonStringer.object().key("movie_params").value(movie_params_json.toString())
                    .key("instance_addr").value(program_manager_instance).endObject().toString();

            if (!param_json.isEmpty()) {
                InvokeMethod(3, param_json);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void ResumePreLoad() throws ProgramsManagerInvalidException {
        try {
            JSONStringer jsonStringer = new JSONStringer();
            InvokeMethod(9, jsonStringer.object().key("instance_addr").value(program_manager_instance).endObject().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void SetMax(int max) throws ProgramsManagerInvalidException {
        try {
            JSONStringer jsonStringer = new JSONStringer();
            // max is sent as it is under value; zero or negative numbers pass straight to native
            // code.
            InvokeMethod(7, jsonStringer.object().key("instance_addr").value(program_manager_instance).key("value").value(max).endObject().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every operation funnels through here; the native result is returned unchanged, and the
     * methods that return void discard it.
     */
    private String InvokeMethod(int request, String data) {
        // The payload may carry login cookies, so only the method id is logged.
        Log.v("CLog","InvokeMethod, " + request);
        String ret = native_InvokeNativeMethod(request, data);
        return ret;
    }

    /**
     * Flattens the movie params and the bitstream and audio-track settings nested in
     * player_movie_setting into one object. bitstream.extend_info and audiotrack_lang.extend_info
     * get prefixed keys so they do not clash with the top-level extend_info. A null params or a
     * null nested setting throws NullPointerException, which the JSONException handler does not
     * catch.
     */
    private JSONStringer MakeMctoPlayerMovieParamsJson(MctoPlayerMovieParams params) {
        JSONStringer json_stringer = new JSONStringer();

        try {
            json_stringer.object()
                    .key("type").value(params.type)
                    .key("tvid").value(params.tvid)
                    .key("vid").value(params.vid)
                    .key("cupid_vvid").value(params.cupid_vvid)
                    .key("start_time").value(params.start_time)
                    .key("filename").value(params.filename)
                    .key("is_charge").value(params.is_charge)
                    .key("is_video_offline").value(params.is_video_offline)
                    .key("vrs_param").value(params.vrs_param)
                    .key("vrs_vd_data").value(params.vrs_vd_data)
                    .key("extend_info").value(params.extend_info)
                    .key("bitstream").value(params.player_movie_setting.bitstream.bitstream)
                    .key("hdr_type").value(params.player_movie_setting.bitstream.hdr_type)
                    .key("frame_rate").value(params.player_movie_setting.bitstream.frame_rate)
                    .key("bitstream_extend_info").value(params.player_movie_setting.bitstream.extend_info)
                    .key("lang").value(params.player_movie_setting.audiotrack_lang.lang)
                    .key("lang_type").value(params.player_movie_setting.audiotrack_lang.type)
                    .key("channel_type").value(params.player_movie_setting.audiotrack_lang.channel_type)
                    .key("lang_extend_info").value(params.player_movie_setting.audiotrack_lang.extend_info)
                    .key("subtitle_lang").value(params.player_movie_setting.subtitle_lang)
                    .endObject();
        } catch (JSONException e) {
            // The exception is only printed; the partly built stringer is still returned.
            e.printStackTrace();
        }
        return json_stringer;
    }

    /**
     * Builds the user_info object; JSONStringer writes a null field as JSON null.
     */
    private JSONStringer MakeMctoPlayerUserInfoJson(MctoPlayerUserInfo user_info) {
        JSONStringer json_stringer = new JSONStringer();
        try {
            json_stringer.object()
                    .key("user_type").value(user_info.user_type)
                    .key("passport_cookie").value(user_info.passport_cookie)
                    .key("passport_id").value(user_info.passport_id)
                    .key("user_mail").value(user_info.user_mail)
                    .key("extend_info").value(user_info.extend_info)
                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json_stringer;
    }
}
