/*
 * Builds a GLLibBean from the "so" and "font" strings in the extra params of the item attached to
 * a switch state. Any failure, such as a missing key or no attached item, is printed and leaves
 * the bean with only the fields set before it.
 */
package com.iqiyi.danmaku.cloudcontrol;

import com.google.gson.JsonObject;
import com.iqiyi.danmaku.config.bean.GLLibBean;

import org.velreren.basecore.utils.ExceptionUtils;

public class GlLibConfigParser {
    public static GLLibBean createGlLibBean(DanmakuCloudControl.SwitchStatesEnum glSwitchState){
        GLLibBean glLibBean = new GLLibBean();
        try {
            // Expects a state that came back as OPEN, since getSwitchState sets an item only on
            // OPEN.
            JsonObject json = glSwitchState.getControlItem().getExtraParams();
            glLibBean.setLibRemoteUrl(json.get("so").getAsString());
            glLibBean.setFontRemoteUrl(json.get("font").getAsString());
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return glLibBean;
    }
}
