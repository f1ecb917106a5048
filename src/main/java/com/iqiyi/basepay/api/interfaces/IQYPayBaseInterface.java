package com.iqiyi.basepay.api.interfaces;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;

/**
 * description:SDK依赖的基本接口
 */
public interface IQYPayBaseInterface {

    /**
     * 获得用户是否已经登录
     *
     * @return true:已登录
     */
    public boolean getUserIsLogin();

    /**
     * 获得用户登录凭证
     *
     * @return uid
     */
    public String getUID();

    /**
     * 获得用户登录凭证
     *
     * @return authCookie
     */
    public String getUserAuthCookie();

    /**
     * 获得用户名称
     *
     * @return 用户名称
     */
    public String getUserName();

    /**
     * 获得用户手机号
     *
     * @return 用户手机号
     */
    public String getUserPhone();

    /**
     * 获得客户端版本号
     *
     * @return 客户端版本号
     */
    public String getClientVersion();

    /**
     * 获得iqyId
     *
     * @return iqyId
     */
    public String getQiyiId();

    /**
     * 获得PF
     */
    public String getClientCode();

    /**
     * 获得PTID
     */
    public String getPtid();

    /**
     * 获得DFP
     */
    public String getDfp();

    /**
     * 获得AgentType
     */
    public String getAgentType();

    /**
     * 获得app类型
     *
     * @return 0竖屏，1横屏
     */
    public int getAppType();

    /**
     * 是否是google渠道
     *
     * @return true:是，false:不是
     */
    public boolean isGoogleChannel();

    /**
     * 是否是开发环境
     *
     * @return true:是，false:不是
     */
    public boolean isDebug();

    /**
     * 获得mRSAKey
     *
     * @return mRSAKey
     */
    public String getRSAKey();

    /**
     * 获得appId
     *
     * @return appId
     */
    public String getAppId();

    /**
     * 获得微信appId
     *
     * @return 微信appId
     */
    public String getWeiXinAppId();

    /**
     * 获得QQ appId
     *
     * @return QQ appId
     */
    public String getQQAppId();

    /**
     * 跳转买会员时的
     *
     * @param activity
     * @param isNotify 是否在pay module里面弹出
     */
    public void loginUser(Activity activity, boolean isNotify);

    /**
     * 跳转到手机绑定验证页
     *
     * @param activity
     */
    public void bindPhone(Activity activity);

    /**
     * 跳转到爱奇艺会员的注册页
     *
     * @param activity
     * @param fromrpage
     * @param fromblock
     */
    public void toRegisterPage(Context activity, String fromrpage, String fromblock);


    /**
     * 唤起webview
     */
    public void toWebview(Context context, QYPayWebviewBean payWebviewBean);

    /**
     * 返回支付的主题
     *
     * @return null ：默认主题 标示全量
     */
    public String getPayTheme();
}
