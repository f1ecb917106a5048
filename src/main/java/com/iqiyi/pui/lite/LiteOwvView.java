/*
 * Builds the paged row of login-method icons shown in a lite login screen, with a row of page dots
 * beneath it. After construction, setInitDatas stores the fragment, the third-party handler and
 * rpage. Then loadPages gathers keys through LiteLoginHelper, drops one key according to pageType,
 * and splits the list into pages of five inside pageDataMap, which the LiteOwvPageAdapter holds by
 * reference. It then builds one dot per page and notifies the adapter. Clicks arrive in
 * onItemClick, which throttles them, checks the protocol checkbox, and dispatches on the key.
 */
package com.iqiyi.pui.lite;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.passportsdk.config.PsdkUIBean;
import com.iqiyi.passportsdk.config.PsdkUIController;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyListener;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pbui.lite.PBLiteBaseFragment;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.adapter.LiteOwvPageAdapter;
import com.iqiyi.pui.util.ClickThrottle;
import com.iqiyi.pui.util.XiaomiHandler;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * 第三方登录方式ui
 */
public class LiteOwvView extends RelativeLayout implements LiteOwvPageAdapter.PageItemClickListener {
    /**
     * 每页的item数目
     */
    private static final int ITEM_COUNT_PER_PAGE = 5;
    /**
     * Pixel sizes for the dots: the selected dot is a 7dp by 3dp bar, the others are 3dp squares,
     * spaced 3dp apart with 2dp corner radius.
     */
    private final int cornerRadius = StringUtils2.dip2px(2.0F);
    private final int selectedPointWidth = StringUtils2.dip2px(7.0F);
    private final int normalPointWidth = StringUtils2.dip2px(3.0F);
    private final int pointHeight = StringUtils2.dip2px(3.0F);
    private final int pointMargin = StringUtils2.dip2px(3.0F);
    /**
     * 显示的登录方式的名称
     */
    private final List<String> pageItems = new ArrayList<>();
    /**
     * Obtained by casting the constructing Context, so building this view from any other context
     * throws ClassCastException.
     */
    private LiteAccountActivity activity;
    /**
     * 分页显示登录方式的布局
     */
    private ViewPager viewPager;
    /**
     * 处理第三方登录相关的工具类
     */
    private ThirdPartyListener thirdPartyLogin;
    /**
     * 显示第三方登录方式每页也的数据
     */
    private SparseArray<List<String>> pageDataMap;
    /**
     * Supplies the protocol checkbox and layout, and is dismissed when switching to another lite
     * screen; it is only set in setInitDatas.
     */
    private PBLiteBaseFragment fragment;
    private LiteOwvPageAdapter pageAdapter;
    private String rpage;

    private GradientDrawable selectedDrawable;
    private GradientDrawable normalDrawable;
    /**
     * One dot per page, in page order, filled by addPointViews.
     */
    private List<View> pointViews;

    public LiteOwvView(Context context) {
        this(context, null);
    }

    public LiteOwvView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiteOwvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.activity = (LiteAccountActivity) context;
        viewPager = new ViewPager(context);
        pageDataMap = new SparseArray<>();
        // The adapter gets the empty SparseArray now and only sees pages after loadPages fills it
        // and calls notifyDataSetChanged.
        pageAdapter = new LiteOwvPageAdapter(activity, pageDataMap, this);
        viewPager.setAdapter(pageAdapter);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(viewPager, params);

        pointViews = new ArrayList<>();
        initSelectedDrawable();
        initNormalDrawable();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only page selection drives the dots; the scroll callbacks are left empty.
                updatePointIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Restyles every dot, so the dot index must match the page index; for example, with three
     * pages and position 1, dot 1 becomes the 7dp gradient bar and dots 0 and 2 become 3dp plain
     * dots.
     */
    private void updatePointIndicator(int selectedPosition) {
        int pointCount = pointViews.size();
        if (pointCount == 0) {
            Logger.log("LiteOwvView-->", "point view is null ,so return");
            return;
        }
        // A single page needs no indicator, so its dot is made INVISIBLE, which still keeps its
        // layout space.
        if (pointCount == 1) {
            pointViews.get(0).setVisibility(INVISIBLE);
            Logger.log("LiteOwvView-->", "point view size is 1  ,so invisible");
            return;
        }
        for (int i = 0; i < pointCount; i++) {
            View pointView = pointViews.get(i);
            if (selectedPosition == i) {
                // New params are built each time so the width changes with selection; the left
                // margin is skipped for dot 0 so the row has no leading gap.
                pointView.setLayoutParams(createSelectedPointParams(i));
                setPointBackground(pointView, getSelectedDrawable());
            } else {
                pointView.setLayoutParams(createNormalPointParams(i));
                setPointBackground(pointView, getNormalDrawable());
            }
        }
    }

    private void setPointBackground(View pointView, Drawable drawable) {
        // setBackground only exists from API 16 onward; older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            pointView.setBackground(drawable);
        } else {
            pointView.setBackgroundDrawable(drawable);
        }
    }

    private GradientDrawable getNormalDrawable() {
        return normalDrawable;
    }

    private GradientDrawable getSelectedDrawable() {
        return selectedDrawable;
    }

    private void initSelectedDrawable() {
        // Each end of the gradient uses the shared UI bean's color when it is set and otherwise a
        // fixed fallback value.
        PsdkUIBean iPassportExtraApi = PsdkUIController.getInstance().getUIBean();
        int colorLeft, colorRight;
        //左侧
        if (!StringUtils2.isEmpty(iPassportExtraApi.gradientStartColor)) {
            colorLeft = StringUtils2.parseColor(iPassportExtraApi.gradientStartColor);
        } else {
            colorLeft = 0XFF00CC36;
        }

        //右侧
        if (!StringUtils2.isEmpty(iPassportExtraApi.gradientEndColor)) {
            colorRight = StringUtils2.parseColor(iPassportExtraApi.gradientEndColor);
        } else {
            colorRight = 0XFF16E09D;
        }
        // BL_TR runs the gradient from bottom-left to top-right, starting with colorLeft.
        selectedDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{colorLeft, colorRight});
        selectedDrawable.setGradientType(GradientDrawable.RECTANGLE);
        //设置圆角半径
        selectedDrawable.setCornerRadius(cornerRadius);
    }

    private void initNormalDrawable() {
        // Both gradient stops are the same value, so the fill is one flat color with the same
        // corner radius as the selected dot.
        normalDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{0XFFD8D8D8, 0XFFD8D8D8});
        normalDrawable.setGradientType(GradientDrawable.RECTANGLE);
        //设置圆角半径
        normalDrawable.setCornerRadius(cornerRadius);
    }

    private LinearLayout.LayoutParams createSelectedPointParams(int index) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(selectedPointWidth, pointHeight);
        if (index != 0) {
            params.leftMargin = pointMargin;
        }
        return params;
    }

    private LinearLayout.LayoutParams createNormalPointParams(int index) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(normalPointWidth, pointHeight);
        if (index != 0) {
            params.leftMargin = pointMargin;
        }
        return params;
    }

    /**
     * Creates exactly one dot per entry in pageDataMap at the moment of the call, so it must run
     * after the pages are built.
     */
    private void addPointViews(Context context) {
        LinearLayout pointsLayout = new LinearLayout(context);
        pointsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        pointsLayout.setLayoutParams(params);
        //小圆点
        LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // These shared wrap_content params are placeholders; updatePointIndicator(0) replaces each
        // dot's params immediately afterwards.
        for (int i = 0; i < pageDataMap.size(); i++) {
            View pointView = new View(context);
            pointViews.add(pointView);
            pointsLayout.addView(pointView, pointParams);
        }
        addView(pointsLayout);
        //刚开始设置默认选中的小圆点
        updatePointIndicator(0);
    }

    public void setInitDatas(PBLiteBaseFragment fragment, ThirdPartyListener thirdPartyLogin, String rpage) {
        // pageType 0 keeps every key that LiteLoginHelper adds.
        setInitDatas(fragment, thirdPartyLogin, 0, rpage);
    }

    /**
     * 加载指定类型的页面
     *
     * @param pageType 0：加载所有界面 1：不加载微信登录 2：不加载QQ登录 3：不加载邮箱登录 4：不加载新浪登录
     */
    public void setInitDatas(PBLiteBaseFragment fragment, ThirdPartyListener thirdPartyLogin, int pageType, String rpage) {
        this.thirdPartyLogin = thirdPartyLogin;
        this.fragment = fragment;
        this.rpage = rpage;
        // The fields are set before loadPages so that clicks on the created pages already have the
        // fragment, handler and rpage.
        loadPages(pageType);
    }

    /**
     * item的点击具体处理
     *
     * @param action 被点击的item
     */
    @Override
    public void onItemClick(String action) {
        // Throttling comes first, so a double tap neither shows the protocol tip twice nor starts
        // two logins.
        if (ClickThrottle.isRapidClick()) {
            // 频繁操作
            PassportLog.log("LiteOwvView-->", "click so fast, so return");
            return;
        }
        //简单检查下协议是否被勾选
        if (!LoginFlow.getInstance().isProtocolSelected()) {
            // Gives LiteLoginHelper a chance to sync the flag from the fragment's checkbox before
            // the flag is checked again below.
            LiteLoginHelper.updateProtocolState(LiteLoginHelper.getCheckBox(fragment));
        }
        if (!LoginFlow.getInstance().isProtocolSelected()) {
            PassportLog.log("LiteOwvView-->", "not click the protocol, so return");
            ToastHelper.showBubbleTips(activity, LiteLoginHelper.getCheckBox(fragment),
                    R.string.psdk_not_select_protocol_info);
            // When the flag is still unset, the user gets a tip anchored at the checkbox, a
            // pingback is sent and the protocol layout shakes, and no login starts.
            PingbackSender.clickPingbackWithRpage(rpage, "pssdkhf-xy");
            //抖动协议框
            PBUIHelper.protocolShakeAnimator(LiteLoginHelper.getProtocolLayout(fragment));
            return;
        }
        // Resets the stored re-login type before any method is dispatched.
        PassportSpHelper.setReSnsLoginType("");
        switch (action) {
            case "PSDK_PHONE_PWD":
                loginWithPhonePwd();
                break;
            case "PSDK_EMAIL":
                loginWithEmail();
                break;
            case "PSDK_QR":
                loginWithQr();
                break;
            case "PSDK_WECHAT":
                loginWithWechat();
                break;
            case "PSDK_XIAOMI":
                loginWithXiaomi();
                break;
            case "PSDK_QQ":
                loginWithQq();
                break;
            case "PSDK_SINA":
                loginWithSina();
                break;
            case "PSDK_BAIDU":
                loginWithBaidu();
                break;
            case "PSDK_APPLE":
                goToOtherLogin();
                break;
            default:
                // Any unmatched key, such as the package names that LiteOwvAdapter draws through
                // setIqiyiAuthView, goes to the interflow caller.
                LiteLoginHelper.loginWithInterflowCaller(action, activity);
                break;
        }
    }

    /**
     * 计算要加载的页面数据，根据pageType去除对应的登录方式
     */
    private void loadPages(int pageType) {
        // Appends to pageItems rather than replacing its contents.
        LiteLoginHelper.addLoginWays(activity, pageItems);
        // pageType removes at most one key; List.remove(Object) drops the first match and does
        // nothing if the key is absent.
        switch (pageType) {
            case 1:
                pageItems.remove("PSDK_WECHAT");
                break;
            case 2:
                pageItems.remove("PSDK_QQ");
                break;
            case 3:
                pageItems.remove("PSDK_EMAIL");
                break;
            case 4:
                pageItems.remove("PSDK_SINA");
                break;
            default:
                break;
        }
        int size = pageItems.size();
        if (size <= ITEM_COUNT_PER_PAGE) {
            // Five or fewer items form a single page that shares the pageItems list itself rather
            // than a copy.
            pageDataMap.append(0, pageItems);
        } else {
            // Full pages of five are copied out and the last page takes the remainder; for
            // example, 12 items give pages 0–4, 5–9 and 10–11, while exactly 10 items give two
            // full pages and no empty third one.
            for (int i = 0; i * ITEM_COUNT_PER_PAGE < size; i++) {
                int index = i + 1;
                if (size >= index * ITEM_COUNT_PER_PAGE) {
                    List<String> pageData = new ArrayList<>(ITEM_COUNT_PER_PAGE);
                    pageData.addAll(pageItems.subList(i * ITEM_COUNT_PER_PAGE, index * ITEM_COUNT_PER_PAGE));
                    pageDataMap.put(i, pageData);
                } else {
                    List<String> pageData = new ArrayList<>(size % ITEM_COUNT_PER_PAGE);
                    pageData.addAll(pageItems.subList(i * ITEM_COUNT_PER_PAGE, size));
                    pageDataMap.put(i, pageData);
                }
            }
        }
        // Dots are built only after the pages, so their count equals pageDataMap.size().
        addPointViews(activity);
        pageAdapter.notifyDataSetChanged();
    }

    /**
     * 手机账号登录
     */
    private void loginWithPhonePwd() {
        //手机密码登陆PP
        PBPingback.clickPingback("pssdkhf-ph-other", "Passport", rpage);
        LitePhonePwdLoginUI.show(activity);
        // The next lite screen is shown before this fragment is dismissed; the email and QR
        // methods below follow the same order and send the same pingback value.
        fragment.dismiss();
    }

    private void loginWithEmail() {
        //邮箱登录PP
        PBPingback.clickPingback("pssdkhf-ph-other", "Passport", rpage);
        LiteEmailPwdLoginUI.show(activity);
        fragment.dismiss();
    }

    private void loginWithQr() {
        //扫码登录PP
        PBPingback.clickPingback("pssdkhf-ph-other", "Passport", rpage);
        LiteQrLoginUI.show(activity);
        fragment.dismiss();
    }

    /**
     * 微信登录
     */
    public void loginWithWechat() {
        //微信登录点击PP
        PBPingback.clickPingback("pssdkhf-ph-wx", "Passport", rpage);
        // Calls the ThirdPartyListener given to setInitDatas and leaves the current fragment open,
        // unlike the in-app methods above.
        thirdPartyLogin.doWeixinLogin(activity);
    }

    public void loginWithQq() {
        //QQ登录点击PP
        PBPingback.clickPingback("pssdkhf-ph-qq", "Passport", rpage);
        thirdPartyLogin.doQQSdkLogin(activity);
    }

    public void loginWithSina() {
        //新浪登录点击PP
        PBPingback.clickPingback("pssdkhf-ph-sina", "Passport", rpage);

        // Either finishes this activity after opening the account activity for web login, or calls
        // the listener's SDK login, depending on StringUtils2.useSinaWebLogin.
        if (StringUtils2.useSinaWebLogin(activity)) {
            PBUIHelper.toAccountActivity(activity, 39);
            activity.finish();
        } else {
            thirdPartyLogin.doSinaWeiboSdkLogin(activity);
        }
    }

    /**
     * 百度登录，不是直接去第三方，而是先经过中间页
     */
    private void loginWithBaidu() {
        //百度登录点击PP
        PBPingback.clickPingback("pssdkhf-ph-bd", "Passport", rpage);
        // Opens the account activity at an intermediate page and finishes this activity, instead
        // of calling the third party directly.
        PBUIHelper.toAccountActivity(activity, 6);
        activity.finish();
    }

    /**
     * 苹果登录，进入账号页面
     */
    private void goToOtherLogin() {
        // 检测手机网络，无网络时提示并返回
        if (!StringUtils2.isNetworkAvailable(activity)) {
            ToastHelper.showToast(activity,
                    R.string.psdk_toast_account_vip_net_failure);
            return;
        }
        // Unlike the methods above, the pingback is sent only after the network check passes.
        PBPingback.clickPingback("pssdkhf-ph-other", "Passport", rpage);
        PBUIHelper.toAccountActivity(activity, 52);
        activity.finish();
    }

    private void loginWithXiaomi() {
        //检测手机网络，如果手机没有连接到wifi和数据没打开，提示用户打开网络
        if (!StringUtils2.isNetworkAvailable(activity)) {
            ToastHelper.showToast(activity, R.string.psdk_toast_account_vip_net_failure);
            return;
        }
        PBPingback.clickPingback("pssdkhf-otxm", "Passport", rpage);
        // A new handler is created on each click, after the network check and the pingback.
        new XiaomiHandler(activity).startXiaomiLogin();
    }
}
