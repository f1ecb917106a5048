package com.iqiyi.psdk.base.fontsize;

import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.font.FontUtils;

/**
 * 字号设置辅助类
 */
public class FontSizeHelper {

    /**
     * 根据字号key获取字号
     *
     * @param key 字号key
     * @return 对应字号
     */
    public static float getFontSizeByKey(String key){
        // Unlike getFontSizeOrDefault, this ignores isFontSizeEnabled and always returns the
        // adapted size for the key.
        return FontUtils.getDpFontSizeByKey(key);
    }

    /**
     * 是否是大字模式
     * 调试包下可由登录模块的调试开关强制开启
     * @return 当前是否是大字模式
     */
    public static boolean isLargeFontMode() {
        // Both checks must hold: a debug build alone, or the login debug switch alone, does not
        // force large-font mode.
        if (DebugLog.isDebug() && LoginManager2.getInstance().isDebugMode()) {
            return true;
        }
        return PassportSdkFacade.getConfig().getSession().isLargeFontMode();
    }

    /**
     * 是否启用自适应字号
     * @return 是否启用
     */
    public static boolean isFontSizeEnabled() {
        return PassportSdkFacade.getConfig().getSession().isFontSizeEnabled();
    }

    /**
     * 获取适配后字号
     *
     * @param id 字号编号，对应的key见 {@link #getFontSizeKey(int)}
     * @return 指定字号
     */
    public static float getFontSizeById(int id){
        // Ids without a case in getFontSizeKey, such as 4 or negatives, resolve to the default
        // key.
        return getFontSizeByKey(getFontSizeKey(id));
    }

    /**
     * 给TextView应用自适应字号，未启用时不做处理
     *
     * @param target 要配置字号的控件
     * @param id 字号编号
     */
    public static void applyTextViewFontSize(TextView target, int id) {
        // A null target or a disabled switch leaves the view's current size untouched.
        if(target == null) {return;}
        if (!isFontSizeEnabled()) {return;}
        // Set in dp, not sp, so the system font scale is not applied on top of the adapted size.
        target.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getFontSizeById(id));
    }

    /** A page's main button: the adapted size of the buttons' text (key of id 3), when enabled. */
    public static void initButton(TextView button) {
        applyTextViewFontSize(button, 3);
    }

    /**
     * 给EditText应用自适应字号，未启用时不做处理
     *
     * @param target 要配置字号的控件
     * @param id 字号编号
     */
    public static void applyEditTextFontSize(EditText target, int id) {
        if(target == null) {return;}
        if (!isFontSizeEnabled()) {return;}
        target.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getFontSizeById(id));
    }

    /**
     * 获取适配后字号，未启用自适应字号时返回传入的默认字号
     *
     * @param fallback 未启用时返回的字号
     * @param key 字号key
     * @return 指定字号
     */
    public static float getFontSizeOrDefault(float fallback, String key) {
        // Argument order is fallback first, key second; the fallback is returned as is when
        // adaptation is off.
        return isFontSizeEnabled() ? getFontSizeByKey(key) : fallback;
    }

    /**
     * 根据字号值获取设置后字号
     *
     * @param value 原始字号
     * @return 指定字号
     */
    public static float getDpFontSizeByValue(float value, float a, float b){
        return FontUtils.getDpFontSizeByValue(value, a, b);
    }

    /**
     * 获取当前字号类型<br/>
     * 3:大字模式<br/>
     * -1:未获取到字号类型或未启用自适应字号<br/>
     * 其余为FontSizeType的序号<br/>
     * @return 当前字号档位
     */
    public static int getFontTypeIndex(){
        FontUtils.FontSizeType type = FontUtils.getFontType();
        // A missing type and a disabled switch both yield -1, checked before large-font mode, so
        // large-font mode never turns -1 into 3.
        if(type == null){
            return -1;
        }
        if(!isFontSizeEnabled()){
            return -1;
        }
        // Large-font mode overrides the ordinal: ordinal 1 gives 1 normally and 3 when large-font
        // mode is on.
        return isLargeFontMode() ? 3 : type.ordinal();//内部还是通过ordinal方式判定
    }

    /**
     * 字号编号对应的字号key
     *
     * @param id 字号编号
     * @return 字号key
     */
    public static String getFontSizeKey(int id) {
        switch (id) {
            case 0:
                return "base_font_size_8";
            case 1:
                return "base_font_size_4-2";
            case 2:
                return "base_font_size_3-2";
            case 3:
                return "base_font_size_3";
            case 5:
                return "base_font_size_2";
            case 6:
                return "base_font_size_1-1";
            case 7:
                return "base_font_size_5";
            case 8:
                return "base_font_size_1";
            case 9:
                return "base_font_size_2-1";
            case 10:
                return "base_font_size_3-1";
            case 11:
                return "base_font_size_4";
            case 12:
                return "base_font_size_6";
            case 13:
                return "base_font_size_6-1";
            case 14:
                return "base_font_size_6-2";
            case 15:
                return "base_font_size_7-2";
            default:
                return "base_font_size_2-2";
        }
    }

}
