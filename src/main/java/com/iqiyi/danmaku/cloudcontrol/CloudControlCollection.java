/*
 * Names the remote switches by their config keys and resolves each one's state through
 * DanmakuCloudControl.getSwitchState. Three static helpers read an integer from a switch's extra
 * params when that switch is OPEN. They return -1 when the switch is closed or unknown, or when
 * the key is absent.
 */
package com.iqiyi.danmaku.cloudcontrol;

import com.google.gson.JsonObject;

/**
 * @Description 云控配置
 */

public enum CloudControlCollection {
    HW_SWITCH("hw_switch_config"), //硬解
    LAG_RATIO("lag_ratio_config"), //卡顿上报比率
    BMP_NATIVE("bmp_native"), //bmp native层使用
    GL_RENDER("gl_render"), //gl渲染弹幕
    GL_SWITCH("gl_switch_config"), //gl渲染弹幕 gl库流量控制
    DISPLAY_ERROR("display_error"), //弹幕显示错误日志
    DISPLAY_ERROR_PARAMS("display_error_params"),//弹幕显示错误日志参数
    CLOSE_CONFIRM("close_confirm"),//退出前提示框弹幕
    DANMAKUS_PART_LOAD("danmakus_part_load"),//弹幕分片加载
    GL_SYSTEM_FONT_OFF("gl_system_font_off"),//GL渲染系统字体开关
    DANMAKU_LINK_TV("danmaku_link_tv"),//TV弹幕中超链接文字需要处理
    WATERFALL_DANMAKU("waterfall_danmaku"),//弹幕客户端弹幕瀑布流后端控制
    DEFAULT_OPEN_SWTICH("default_open_swtich"),//默认打开弹幕开关
    BLOCK_SPOILER("block_spoiler"),//是否支持弹幕防剧透
    GL_SYSTEM_TRANSPARENT_BUG("fix_gl_system_transparent_bug"),//GL渲染修复系统透明bug
    BRMODE_ENABLE("brmode_enable");//BR模式开关

    /**
     * Key looked up in the cloud control map, fixed once per constant at construction.
     */
    private String mControlName;


    CloudControlCollection(String mControlName) {
        this.mControlName = mControlName;

    }

    /**
     * Evaluated afresh on every call against the current map and play info; nothing is cached.
     */
    public DanmakuCloudControl.SwitchStatesEnum getState() {
        return DanmakuCloudControl.getSwitchState(mControlName);
    }

    public static int getDanmakusPreCacheNumber(){
        // getState() runs again on the next line, and that second lookup stores the matching item
        // on the shared OPEN constant for the extra params to be read from. E.g. extra params
        // {"pre_cache_number": 30} give 30, and without that key the result is -1.
        if(DANMAKUS_PART_LOAD.getState() == DanmakuCloudControl.SwitchStatesEnum.OPEN){
            CloudControlItem controlItem = DANMAKUS_PART_LOAD.getState().getControlItem();
            JsonObject value = controlItem.getExtraParams();
            if(value != null && value.get("pre_cache_number") != null){
                // A non-numeric value makes getAsInt throw, and nothing in this method catches it.
                return value.get("pre_cache_number").getAsInt();
            }

        }
        return -1;
    }

    public static int getLogSampleRate(){
        // Same pattern as getDanmakusPreCacheNumber, but under the display_error switch and its
        // logSampleRate key.
        if(DISPLAY_ERROR.getState() == DanmakuCloudControl.SwitchStatesEnum.OPEN){
            CloudControlItem controlItem = DISPLAY_ERROR.getState().getControlItem();
            JsonObject value = controlItem.getExtraParams();
            if(value != null && value.get("logSampleRate") != null){
                return value.get("logSampleRate").getAsInt();
            }

        }
        return -1;
    }

    public static int getValidPlaybackDuration(){
        // Reads validPlaybackDuration from the display_error_params switch; -1 means the switch is
        // not OPEN or the key is absent.
        if(DISPLAY_ERROR_PARAMS.getState() == DanmakuCloudControl.SwitchStatesEnum.OPEN){
            CloudControlItem controlItem = DISPLAY_ERROR_PARAMS.getState().getControlItem();
            JsonObject value = controlItem.getExtraParams();
            if(value != null && value.get("validPlaybackDuration") != null){
                return value.get("validPlaybackDuration").getAsInt();
            }
        }
        return -1;
    }

}
