/*
 * Holds public, mutable color strings grouped by UI element. Each field is null until a subclass
 * or caller assigns it. PsdkDefaultUIBean fills in the defaults, and PsdkUIController hands out
 * the one instance it builds. Because of that, a write to a field through getUIBean is seen by
 * every later reader of that same object.
 */
package com.iqiyi.passportsdk.config;

public class PsdkUIBean {

    // 总背景色
    public String bgColor;
    /** The two ends of the selected third-party tab's gradient. */
    public String gradientStartColor;
    public String gradientEndColor;

    // 文字，一级为最深，到三级最浅，高亮为绿色文字，警告为红色文字
    public String textColorLevel1;
    public String textColorLevel2;
    public String textColorLevel3;
    public String highLightTextcolor;
    public String cautionTextColor;
    /**
     * The default makes this equal to highLightTextcolor, though it can be set on its own.
     */
    public String protocolTextColor;

    // 顶部栏
    public String topBarBgColor;
    public String topBarTextColor;
    public String topBarRightEnableTextColor;
    public String topBarRightDisableTextColor;
    public String topBarRightPressTextColor;
    /**
     * The lite top bar variant. By default it has a white background with textColorLevel1 text,
     * the reverse of the dark topBarBgColor with white text.
     */
    public String topBarLiteBgColor;
    public String topBarLiteTextColor;
    public String topBarBottomLineColor;

    // 绿色背景按钮
    public String greenBtnNormalColor;
    public String greenBtnDisableColor;
    /**
     * This is a translucent overlay for the pressed state rather than a full fill. The default
     * #1A000000 is black at alpha 0x1A.
     */
    public String greenBtnPressCoverColor;
    public String greenBtnNormalTextColor;
    public String greenBtnDisableTextColor;
    public String greenBtnPressTextColor;

    // 白色背景、绿色边框或绿色文字按钮
    public String whiteBtnNormalColor;
    public String whiteBtnDisableColor;
    public String whiteBtnPressCoverColor;
    public String whiteBtnNormalTextColor;
    public String whiteBtnDisableTextColor;
    /**
     * The stroke colors default to the same values as the white button's text colors. Set them
     * separately to give the border a different color.
     */
    public String whiteBtnStrokeNormalColor;
    public String whiteBtnStrokeDisableColor;

    // 指示器点颜色
    public String pointSelectedColor;
    public String pointUnSelectedColor;

    // 线
    public String otherWayLineColor;
    public String editTextLineColor;
    public String devideLineColor;
    public String middleLineColor;

    // 输入编辑模块
    public String editHintColor;
    public String editCursorColor;

    // 验证码
    public String normalVcodeLineColor;
    public String selectVcodeLineColor;
    public String cautionsVcodeLineColor;

    // 居中 Dialog 按钮颜色，一共两种
    public String dialogLeftBtnColor;
    public String dialogRightBtnColor;

    // 验证码错误提示字
    public String vcodeTipsTextEnableColor;
    public String vcodeTipsTextDisableColor;

    // Loading
    public String loadingCircleColor;
}
