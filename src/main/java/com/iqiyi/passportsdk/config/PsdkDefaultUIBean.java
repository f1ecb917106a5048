/*
 * Supplies the built-in palette for the login UI. The constructor calls createDefaultUI, which
 * assigns hex color strings to the inherited PsdkUIBean fields group by group. Several fields copy
 * a field assigned earlier in the same method, so the order of the assignments matters: moving a
 * copy above its source would copy null. gradientStartColor and gradientEndColor are not assigned
 * here and stay null.
 */
package com.iqiyi.passportsdk.config;

public class PsdkDefaultUIBean extends PsdkUIBean {
    public PsdkDefaultUIBean() {
        createDefaultUI();
    }

    private void createDefaultUI() {

        // Values use either #RRGGBB or #AARRGGBB, where the eight-digit form puts alpha in the
        // first two hex digits; #FFFFFFFF is opaque white.
        bgColor = "#FFFFFFFF";

        // 文字
        textColorLevel1 = "#333333";
        textColorLevel2 = "#666666";
        textColorLevel3 = "#999999";
        highLightTextcolor = "#0bbe06";
        cautionTextColor = "#e32024";
        // This copies highLightTextcolor, so it must stay below the line that sets
        // highLightTextcolor.
        protocolTextColor = highLightTextcolor;

        // 顶部栏
        topBarBgColor = "#191919";
        topBarLiteBgColor = "#FFFFFFFF";
        topBarLiteTextColor = textColorLevel1;
        topBarTextColor = "#FFFFFFFF";
        topBarRightEnableTextColor = "#b0b0b0";
        topBarRightDisableTextColor = "#666666";
        topBarRightPressTextColor = "#0bbe06";
        topBarBottomLineColor = "#e6e6e6";

        // 绿色按钮
        greenBtnNormalColor = "#23d41e";
        // This is greenBtnNormalColor's RGB 23d41e with alpha 0x4e (78 of 255, about 31% opacity).
        greenBtnDisableColor = "#4e23d41e";
        greenBtnPressCoverColor = "#1A000000";

        greenBtnNormalTextColor = "#FFFFFFFF";
        greenBtnDisableTextColor = "#FFFFFFFF";
        greenBtnPressTextColor = "#FFFFFFFF";

        // 白色背景，绿色文字或绿色边框按钮
        whiteBtnNormalColor = "#FFFFFFFF";
        whiteBtnDisableColor = "#FFFFFFFF";
        whiteBtnPressCoverColor = "#08000000";

        // The white button reuses the green button's colors for its text and its stroke. As a
        // result, the disabled white-button text and stroke are also the 31%-alpha green.
        whiteBtnNormalTextColor = greenBtnNormalColor;
        whiteBtnDisableTextColor = greenBtnDisableColor;
        whiteBtnStrokeNormalColor = whiteBtnNormalTextColor;
        whiteBtnStrokeDisableColor = whiteBtnDisableTextColor;

        // 指示器背景色
        pointSelectedColor = "#cccccc";
        pointUnSelectedColor = "#4dcccccc";

        // 线
        otherWayLineColor = "#e6e6e6";
        editTextLineColor = "#e3e3e3";
        devideLineColor = "#f1f1f1";
        middleLineColor = "#f0f0f0";

        // 输入
        editHintColor = textColorLevel3;
        editCursorColor = highLightTextcolor;

        // 验证码输入框
        normalVcodeLineColor = "#e6e6e6";
        selectVcodeLineColor = highLightTextcolor;
        cautionsVcodeLineColor = cautionTextColor;

        // 居中 Dialog 按钮颜色，一共两种
        dialogLeftBtnColor = highLightTextcolor;
        dialogRightBtnColor = highLightTextcolor;

        // 验证码错误提示字
        vcodeTipsTextEnableColor = highLightTextcolor;
        // This chains through editHintColor to textColorLevel3, giving #999999. Both of those must
        // already be assigned.
        vcodeTipsTextDisableColor = editHintColor;

        // Loading
        loadingCircleColor = "#77F27E";
    }
}
