/*
 * Host-app hooks that decide which items the profile and security pages show, and which logo and
 * colors the login UI uses. Feature switches are booleans queried one by one. Colors come back as
 * strings, except getLoadingCircleColor, which returns a packed ARGB int as its @ColorInt
 * annotation marks. PassportConfig keeps the implementation in uiconfig, set through
 * Builder.setUIConfig.
 */
package com.iqiyi.passportsdk.external;

import android.graphics.drawable.Drawable;
import androidx.annotation.ColorInt;

/**
 * 返回一些UI配置
 */
public interface IUIConfig {

    /**
     * 注册后是否需要引导完善个人信息
     */
    boolean isToModifyPersonalInfoAfterRegister();


    /**
     * 是否展示登录的服务协议
     *
     * @return
     */
    boolean showLoginProtect();

    /**
     * 安全页面是否显示退出登录
     */
    boolean isShowSafePageLogout();

    /**
     * 是否展示修改头像
     *
     * @return
     */
    boolean isShowEditAvatar();

    /**
     * 是否展示修改昵称
     *
     * @return
     */
    boolean isShowEditNickName();

    /**
     * 是否允许邮箱绑定
     *
     * @return
     */
    boolean isOpenEditEmail();


    /**
     * 是否展示修改性别
     *
     * @return
     */
    boolean isShowEditGender();

    /**
     * 是否展示修改签名
     *
     * @return
     */

    boolean isShowEditSign();

    /**
     * 是否展示生日
     *
     * @return
     */
    boolean isShowEditBirthday();

    //------------------------安全中心页面-----------------
    /**
     * 是否显示忘记密码
     *
     * @return
     */
    boolean isShowForgetPassword();

    boolean isShowSkipSetpassword();

    /**
     * 帮助与反馈
     *
     * @return
     */
    boolean isShowHelpFeedback();

    /**
     * 是否展示反馈图标
     *
     * @return
     */
    boolean isShowFeedback();

    //---------------------UI结构相关-------------------------

    Drawable getLogoDrawable();

    //--------------------UI颜色相关--------------------------

    String getTopbarBackgroudColor();

    String getTitleTextColor();

    String getTextColorPrimary();


    /**
     * 一级文字颜色，最深色
     */
    String getTextColorLevel1();

    /**
     * 二级文字颜色，较浅
     */
    String getTextColorLevel2();

    /**
     * 三级文字颜色，最浅
     */
    String getTextColorLevel3();

    /**
     * 警告文字颜色
     */
    String getTextColorWarning();

    /**
     * Unlike the string getters, this returns an int such as 0xFF77F27E. PsdkDefaultUIBean holds
     * the same color as the string #77F27E, so moving between the two forms needs parsing.
     */
    @ColorInt
    int getLoadingCircleColor();

    String getPageBackgroudColor();

    String getButtonTextColorDark();

    String getButtonTextColorLight();

    String getDevideLineColorEntrance();

    String getDevideLineColorVertical();

    String getDevideLineColorPage();

}
