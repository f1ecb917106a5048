/*
 * Singleton cache of a ControlConfig that callers set and clear. It answers feature flags for
 * danmaku, comments and likes. Each query reads one flag from the matching section and returns
 * false while the config or that section is missing. The "Always" queries return true without
 * looking at the config.
 */
package com.iqiyi.acg.videocomponent.barrage;

import com.iqiyi.acg.componentmodel.control.ControlConfig;

public class ControlConfigManager {
    /**
     * Null until setControlConfig is called and again after clearControlConfig. While it is null,
     * every section-based check returns false.
     */
    private ControlConfig controlConfig;

    private static final class ControlConfigHolder{
        private static final ControlConfigManager instance = new ControlConfigManager();
    }

    public static ControlConfigManager getInstance(){
        return ControlConfigHolder.instance;
    }

    private ControlConfigManager(){

    }

    public void setControlConfig(ControlConfig controlConfig){
        this.controlConfig = controlConfig;
    }

    public void clearControlConfig(){
        this.controlConfig = null;
    }

    /**
     * Example: with a config whose getDanmu() is null, this returns false instead of throwing.
     */
    public boolean isDanmuFakeWriteEnabled(){
        if(controlConfig != null
                && controlConfig.getDanmu() != null){
            return controlConfig.getDanmu().getFakeWriteEnable();
        }else {
            return false;
        }
    }

    public boolean isDanmuInputBoxEnabled(){
        if(controlConfig != null
                && controlConfig.getDanmu() != null){
            return controlConfig.getDanmu().getInputBoxEnable();
        }else {
            return false;
        }
    }

    public boolean isDanmuAlwaysEnabled() {
        return true;
    }

    public boolean isDanmuContentDisplayEnabled(){
        if(controlConfig != null
                && controlConfig.getDanmu() != null){
            return controlConfig.getDanmu().getContentDisplayEnable();
        }else {
            return false;
        }
    }

    public boolean isCommentFakeWriteEnabled(){
        if(controlConfig != null
                && controlConfig.getComment() != null){
            return controlConfig.getComment().getFakeWriteEnable();
        }else {
            return false;
        }
    }

    public boolean isCommentAlwaysEnabled() {
        return true;
    }

    public boolean isLikeFakeWriteEnabled(){
        if(controlConfig != null
                && controlConfig.getLike() != null){
            return controlConfig.getLike().getFakeWriteEnable();
        }else {
            return false;
        }
    }

    public boolean isLikeAlwaysEnabled() {
        return true;
    }

    public boolean isLikeContentDisplayEnabled() {
        if (controlConfig != null && controlConfig.getLike() != null) {
            return controlConfig.getLike().getContentDisplayEnable();
        } else {
            return false;
        }
    }

    /**
     * May be null, so callers must check it before reading sections.
     */
    public ControlConfig getControlConfig() {
        return controlConfig;
    }

}
