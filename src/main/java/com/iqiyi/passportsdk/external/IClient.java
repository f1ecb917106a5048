package com.iqiyi.passportsdk.external;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduBindCallback;

import java.lang.ref.WeakReference;

import org.velreren.video.module.icommunication.Callback;

/**
 * Implemented by the host app and handed in through PassportConfig. Login provider calls come from
 * sdkLogin(), and app hooks come from listener().
 */
public interface IClient {

    /*
     *
     * 与第三方登录有关的一些接口方法
     *
     * */
    ISdkLogin sdkLogin();

    /*
     * 与客户端（应用）间通信相关的钩子
     *
     */
    IListener listener();

    /**
     * 展示应用的问题反馈界面，需要方法实现者实现
     *
     * @param context
     * @param pageId
     * @param cType
     */
    void sendFeedback(Context context, String pageId, String cType);

    /**
     * 发布页统计
     *
     * @param page_name
     */
    void pingback(String page_name);

    /**
     * The Bundle is untyped, so both sides have to agree on its keys.
     */
    void clientAction(Bundle bundle);

    boolean isTaiwanMode();

    boolean isMainlandIP();

    /**
     * 处理微信的分享事件，执行请求
     *
     * @param activity
     * @param shareReq
     */
    void handleWeixinShareReq(final Activity activity, String shareReq);

    /**
     * 处理微信的分享事件响应结果
     *
     * @param shareResp
     */
    void handleWeixinShareResp(final int shareResp);

    /**
     * 展示协议之类的内容，或者公告栏
     *
     * @param activity
     */
    void showBillboard(Activity activity);

    /**
     * @param activity
     * @param url      展示的内容
     * @see #showBillboard(Activity)
     */
    void showTipsDialog(Activity activity, String url, int year);

    /**
     * 打开在线客服页面
     *
     * @param activity
     */
    void startOnlineServiceActivity(Activity activity);

    /**
     * Per-provider switches, launch calls and logout calls. Some switches need a Context and some
     * do not.
     */
    public interface ISdkLogin {

        /**
         * 获取微信appId
         *
         * @return
         */
        String getWeixinAppid();


        /**
         * 是否启用Passport插件
         *
         * @return
         */
        boolean isPassportPluginEnable();

        /**
         * Unlike isPassportPluginEnable, this check needs a Context.
         */
        boolean isShareLoginPluginInstalled(Context context);

        /**
         * @param url
         * @param qrcode
         * @param ftype
         * @param callback 回调结果
         */
        void startPassportPluginActivity(String url, boolean qrcode, int ftype, Callback<String> callback);

        /**
         * Paired with sendDataToFido, which reports a result by operatorId and pcode.
         */
        boolean isFingerLoginEnable();

        /**
         * 是否开启手机号登录
         *
         * @return
         */
        boolean isMobileLoginEnable();

        /**
         * 是否开启账号登录
         *
         * @return
         */
        boolean isIqiyiLoginEnable();

        /**
         * 是否开启微信登录页面
         *
         * @return
         */
        boolean isWxLoginEnable();

        /**
         * 是否开启微博登录页面
         *
         * @return
         */
        boolean isWeiboLoginEnable();

        /**
         * 是否开启QQ登录页面
         *
         * @return
         */
        boolean isQQLoginEnable();

        /**
         * 是否 开启扫码登录页面，开启代表可切换到扫码
         *
         * @return
         */
        boolean isQrLoginEnable();

        /**
         * 注册后是否需要引导完善个人信息
         *
         * @return
         */
        boolean isImproveInfoAferRegister();

        /**
         * 是否需要QQ登录
         *
         * @param context
         * @return
         */
        boolean isQQSdkEnable(Context context);

        /**
         * 是否需要微博登录
         *
         * @param context
         * @return
         */
        boolean isWeiboSdkEnable(Context context);

        /**
         * 初始化Facebook sdk
         *
         * @param pView
         * @param mPresenter
         */
        void facebook_init(final ThirdLoginContract.View pView, final ThirdLoginContract.Presenter mPresenter);

        /**
         * 启动Facebook授权
         *
         * @param fragment
         */
        void doFacebookLogin(Fragment fragment);

        //--------------百度登陆相关

        /**
         * 初始化百度sapi SDK
         */
        void initBaiduSapi();

        /**
         * 是否开启百度账号界面
         *
         * @return
         */
        boolean isBaiduSdkLoginEnable();

        /**
         * 是否开启小米账号界面
         *
         * @return
         */
        boolean isXiaomiSdkLoginEnable();

        /**
         * 是否开启Facebook账号界面
         *
         * @param context
         * @return
         */
        boolean isFacebookSdkLoginEnable(Context context);

        /**
         * 发送百度atoken
         *
         * @param atoken
         */
        void sendBaiduAtoken(String atoken);

        /**
         * The Context is held weakly, so the implementation must handle get() returning null once
         * it has been collected.
         */
        void baiduSSO(String tpl, String appName, String appId, Bundle bundle, WeakReference<Context> contextWeakReference, BaiduBindCallback callback);

        /**
         * Success is reported through the same BaiduBindCallback kind that baiduSSO receives.
         */
        void onBaiduSSOSuccess(BaiduBindCallback callback);

        void baiduCustomLogin(String baiduUid, String openID, Bundle bdBundle, BaiduBindCallback callback);

        /**
         * The synced PassportExBean arrives through the callback, not as a return value.
         */
        void baiduSyncInfo(int bindMode, PassportExBean passportExBean, ICallback<PassportExBean> callback);

        /**
         * User info comes back asynchronously as a Bundle.
         */
        void getQQUserInfo(ICallback<Bundle> callback);

        /**
         * Each provider has its own logout call, and none of them takes a callback, so completion
         * is not reported.
         */
        void logout_huawei();

        void logout_facebook();

        void logout_baidu();

        /**
         * Unlike doFacebookLogin, the Weibo and QQ logins take a Context plus the view and
         * presenter instead of a Fragment.
         */
        void doWeiboSDKLogin(Context context, ThirdLoginContract.View pview, ThirdLoginContract.Presenter mPresenter);

        void doQQSDKLogin(Context context, ThirdLoginContract.View pview, ThirdLoginContract.Presenter mPresenter);

        void logout_xiaomi();

        /**
         * Separate from isBaiduSdkLoginEnable; the two are different checks.
         */
        boolean isBaiduSdkLogin();

        /**
         * 手机号一键登录接口
         *
         * @param activity
         * @param timeOut
         * @param uid         用户的uid，登陆态下有
         * @param pcode       平台码
         * @param presenter
         * @param loginResult 最终登录结果回调函数
         */
        void mobileAuthorize(Context activity, int timeOut, String uid, int pcode, ThirdLoginContract.Presenter presenter, Callback loginResult);

        /**
         * 预取号
         *
         * @param activity
         * @param pcode       平台码
         * @param loginResult 预取号完成的回调
         */
        void prefetchMobilePhone(Context activity, int pcode, Callback loginResult);

        /**
         * 启动Xiaomi账号授权
         *
         * @param xiaomiAppid
         * @param nonce
         * @param activity
         * @param handler
         */
        void xiaomiSSO(long xiaomiAppid, String nonce, Activity activity, Handler handler);

        /**
         * Takes the same three values as Activity.onActivityResult, so the host can pass them on
         * unchanged.
         */
        void onFacebookLoginResult(int requestCode, int resultCode, Intent data);

        /**
         * @param operatorId
         * @param result
         * @param pcode       平台码
         * @param loginResult
         */
        void sendDataToFido(String operatorId, boolean result, int pcode, Callback<String> loginResult);

        /**
         * Raw Callback type, so the compiler does not check the result type; type picks the
         * action.
         */
        void doOtherStuf(int type, Callback callback);
    }

    /**
     * Hooks the SDK calls into the host at lifecycle and permission points.
     */
    public interface IListener {

        /**
         * @param ui
         * @param uiTransaction
         */
        void onLoginUiCreated(Intent ui, String uiTransaction);

        /**
         * 登录之后的各种操作
         */
        void onPwdLoginSuccess();

        /**
         * 存储权限申请过
         *
         * @param activity
         * @param isGranted
         * @param isCancel
         */
        void onRequestPermissionsResult_storage(Context activity, boolean isGranted, boolean isCancel);

        /**
         * 存储权限
         *
         * @param activity
         * @param isGranted
         * @param isCancel
         */
        void onNeverAskAgainChecked_storage(Context activity, boolean isGranted, boolean isCancel);

        /**
         * 相机权限申请过
         *
         * @param activity
         * @param isGranted
         * @param isCancel
         */
        void onRequestPermissionsResult_camera(Context activity, boolean isGranted, boolean isCancel);

        /**
         * 相机权限
         *
         * @param activity
         * @param isGranted
         * @param isCancel
         */
        void onNeverAskAgainChecked_camera(Context activity, boolean isGranted, boolean isCancel);

        /**
         * 在Activity被创建时调用
         *
         * @param activity
         */
        void onActivityCreate(Activity activity);

        /**
         * 在账号Activity被创建时调用
         *
         * @param activity
         */
        void onAccountActvityCreate(Activity activity);


        /**
         * 在Activity被destory时调用
         *
         * @param activity
         */
        void onActivityDestroy(Activity activity);
    }

}
