/*
 * Gives the passport UI its colors, logo and feature switches. Some colors are hex literals.
 * Others are read from the static fields of TestUIConfig on every call, so they reflect whatever
 * was assigned there before the UI asks, and they are null if nothing was. The logo drawable and
 * the loading-circle color are resolved from resources through QyContext.sAppContext.
 */
package com.iqiyi.acg.biz.cartoon.passport;

import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

import com.iqiyi.acg.R;
import com.iqiyi.passportsdk.external.IUIConfig;

import org.velreren.context.QyContext;

public class AcgUIConfig implements IUIConfig {
    @Override
    public String getTopbarBackgroudColor() {
        return "#ffffff";   //导航栏背景色
    }

    @Override
    public String getDevideLineColorPage() {
        // Read on each call rather than cached, so a later assignment to TestUIConfig.val9 changes
        // the returned color from then on.
        return TestUIConfig.val9;   //#页面级分割线，比如TopBar与内容区的分割线
    }

    @Override
    public String getDevideLineColorEntrance() {
        return TestUIConfig.val8;   //#控件级分割线，比如输手机号部分的分割线
    }

    @Override
    public String getDevideLineColorVertical() {
        return TestUIConfig.val10;  //#竖向分割线，比如微信那块的三方分割线
    }

    @Override
    public String getTitleTextColor() {
        return "#333333";   //页面标题色
    }

    @Override
    public String getTextColorLevel1() {
        return "#333333";   //#常用于正文颜色
    }

    @Override
    public String getTextColorLevel2() {
        return TestUIConfig.val2;   //#常用于次属性颜色，例如服务协议的颜色
    }

    @Override
    public String getTextColorLevel3() {
        return TestUIConfig.val3;   //#常用于placeholder颜色
    }

    @Override
    public String getTextColorPrimary() {
        // This getter and getButtonTextColorDark return the same literal as two separate strings,
        // so editing one leaves the other unchanged.
        return "#1cdd74";   //#60%同色调外层环
    }

    @Override
    public String getTextColorWarning() {
        return TestUIConfig.val5;   //#警告色：用于input框下的警告提示
    }

    @Override
    public String getButtonTextColorLight() {
        return TestUIConfig.val6;   //#通用按钮颜色：白天字体颜色
    }

    @Override
    public String getButtonTextColorDark() {
        return "#1cdd74";   //#通用按钮颜色：黑夜字体颜色
    }

    @Override
    public String getPageBackgroudColor() {
        return TestUIConfig.val11;   //背景色
    }

    @Override
    public Drawable getLogoDrawable() {
        // Resolved against QyContext.sAppContext, not a screen's context, so the drawable follows
        // the application's resources and theme.
        return ContextCompat.getDrawable(QyContext.sAppContext, R.drawable.barrage_default);  //APP logo
    }

    @Override
    public int getLoadingCircleColor() {
        // Returns a resolved color int, unlike the string color getters above, which return hex
        // text.
        return ContextCompat.getColor(QyContext.sAppContext, R.color.psdk_configurable_button_normal);  //登录按钮loading条的颜色
    }

    @Override
    public boolean isShowForgetPassword() {
        return true;    //是否显示忘记密码
    }

    @Override
    public boolean isShowSkipSetpassword() {
        return true;    //是否显示跳过设置密码
    }

    @Override
    public boolean isShowHelpFeedback() {
        return true;    //是否显示帮助与反馈
    }

    @Override
    public boolean showLoginProtect() {
        return false;   //是否显示登录保护
    }

    @Override
    public boolean isShowFeedback() {
        return false;   //帮助与反馈是否显示的功能反馈
    }

    @Override
    public boolean isOpenEditEmail() {
        return true;    //完善资料中，邮箱字段是否可以编辑
    }

    @Override
    public boolean isShowEditSign() {
        return true;    //个人中心，个性签名是否可编辑
    }

    @Override
    public boolean isToModifyPersonalInfoAfterRegister() {
        return true;    //注册之后是否可进入设置个人信息页面
    }

    @Override
    public boolean isShowSafePageLogout() {
        return false;   //个人中心中，安全中心页面是否显示退出
    }

    @Override
    public boolean isShowEditNickName() {
        return true;    //完善资料中，昵称字段是否可以编辑
    }

    @Override
    public boolean isShowEditGender() {
        return true;    //完善资料中，性别字段是否可以编辑
    }

    @Override
    public boolean isShowEditBirthday() {
        return true;    //完善资料中，生日字段是否可以编辑
    }

    @Override
    public boolean isShowEditAvatar() {
        return true;    //完善资料中，头像字段是否可以编辑
    }

}
