/*
 * Static helpers for the account screens. They build theme-coloured backgrounds and text colours
 * for views, format numbers, read feature switches from A/B tests, SDK config and preferences, and
 * launch the account, web-check and up-SMS screens through intents. Most background helpers read
 * the current ThemeConfig from ThemeManager at call time, so a view styled earlier keeps its old
 * drawable until the helper runs again. showBgByType maps an integer style code to one of these
 * helpers. The only shared mutable state is a static flag that stops the protocol shake animation
 * from overlapping itself.
 */
package com.iqiyi.pbui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.theme.ThemeConfig;
import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.FingerPrintUtils;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.dialog.JumpToVipManager;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import psdk.v.PLL;

/**
 * Holds only static members, which callers use directly through the class name.
 */
public class PBUIHelper {
    private static final String TAG = "PBUIHelper--->";
    /**
     * True while a protocol shake is running. protocolShakeAnimator sets it before starting and
     * the animation's end callback clears it, so calls in between are ignored. Being static, it is
     * shared by every check box on every screen.
     */
    private static boolean isProtocolAnimator;
    /**
     * Query fragment appended to the slide-check page address when the system is in dark mode, in
     * both branches of toSlideInspection.
     */
    public static final String PSDK_COMMON_DARK_PARAMS = "mode=dark&showHelp=false";

    public static boolean matchVipResource() {
        // An empty jump type returns false before either app check runs. Otherwise, either the
        // full-app check or the lite-app check returning true is enough.
        if (StringUtils2.isEmpty(JumpToVipManager.jumpType)) {
            return false;
        } else {
            return StringUtils2.isVipResourceApp(PassportSdkFacade.getApplicationContext()) ||
                    StringUtils2.isVipResourceLiteApp(PassportSdkFacade.getApplicationContext());
        }
    }

    /**
     * 根据type判断是哪种样式 设置背景
     */
    public static void showBgByType(View view, int type) {
        // The default corner is 8dp converted to pixels; only styles 5, 6 and 14 actually use it.
        showBgByType(view, type, StringUtils2.dip2px(8F));
    }

    /**
     * 根据type判断是哪种样式 设置背景
     */
    public static void showBgByType(View view, int type, int corner) {
        // Codes 1 and 7 share the pressed/ripple background. 8 and 9 are the same button with the
        // primary and the secondary colour. 10 and 11 use a fixed 4dp radius, while 14 takes the
        // given pixel radius. Any code not listed leaves the background untouched.
        switch (type) {
            case 1:
            case 7:
                showWithPress(view);
                break;
            case 2:
                setUnderLoginBg(view);
                break;
            case 3:
                setLoginPageBg(view, true);
                break;
            case 4:
                setLoginPageBg(view, false);
                break;
            case 5:
                setLiteBgWithTopRound(view, corner);
                break;
            case 6:
                setLiteBgWithAllRound(view, corner);
                break;
            case 8:
                showWithLiteButtonBg(view, 4, 1);
                break;
            case 9:
                showWithLiteButtonBg(view, 4, 2);
                break;
            case 10:
                showWithCornerLineBg(view, 4);
                break;
            case 11:
                showWidthCornerGrayBack(view, 4, 0);
                break;
            case 12:
                setEditBgWithAllRound(view);
                break;
            case 13:
                setEditDialogBgWithTopRound(view);
                break;
            case 14:
                showWidthCornerGrayBack(view, 0, corner);
                break;
            default:
                break;
        }
    }

    /**
     * 精简版专用圆角背景
     */
    public static void setLiteBgWithAllRound(View view, int radius) {
        if (view == null) return;
        ThemeConfig themeConfig = ThemeManager.getInstance().getConfig();
        GradientDrawable background = new GradientDrawable();
        // radius is in pixels and is applied as-is; through showBgByType it is dip2px(8) unless
        // the caller passes another value.
        background.setCornerRadius(radius);
        background.setColor(StringUtils2.parseColorOrDefault(themeConfig.whiteBgColor, -1));
        // setBackground exists from API 16; older releases fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * 精简版专用顶部圆角背景
     */
    public static void setLiteBgWithTopRound(View view, int radius) {
        if (view == null) return;
        ThemeConfig themeConfig = ThemeManager.getInstance().getConfig();
        GradientDrawable background = new GradientDrawable();
        // Radii come in x/y pairs per corner, starting top-left and running clockwise, so the
        // first four values round only the top edge and the bottom stays square.
        float[] corner = new float[]{radius, radius, radius, radius, 0F, 0F, 0F, 0F};
        background.setCornerRadii(corner);
        background.setColor(StringUtils2.parseColorOrDefault(themeConfig.whiteBgColor, -1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * 白色背景或者底色背景
     */
    public static void setLoginPageBg(View view, boolean white) {
        if (view == null) return;
        ThemeConfig themeConfig = ThemeManager.getInstance().getConfig();
        // white selects whiteBgColor and false selects baseBgColor; style codes 3 and 4 map to
        // these two cases.
        view.setBackgroundColor(StringUtils2.parseColorOrDefault(white ? themeConfig.whiteBgColor : themeConfig.baseBgColor, -1));
    }

    public static void hideSoftkeyboard(Activity activity) {
        StringUtils2.hideSoftKeyboard(activity);
    }

    public static void showSoftKeyboard(View view, Activity activity) {
        StringUtils2.showSoftKeyboard(view, activity);
    }

    public static String getFormatNumber(String number, String style) {
        // Defaults the masked middle to four asterisks; the actual masking is done by
        // StringUtils2.formatNumber.
        return getFormatNumber(number, style, "****");
    }

    public static String getFormatNumber(String number, String style, String middle) {
        return StringUtils2.formatNumber(number, style, middle);
    }

    public static String getFormatNumberNew(String number) {
        // Uses a single asterisk as the mask character.
        return StringUtils2.formatNumberNew(number, "*");

    }

    public static int getScreenWidth(Context context) {
        // Values are in pixels, taken from the context's resources; the context must be non-null.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }


    public static void setBgForLoadingView(View view) {
        if (view == null) {
            return;
        }

        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(StringUtils2.dip2px(2));
        // The fill starts as one packed colour value and switches to the other when the alternate
        // loading colour is enabled.
        int color = -180136592;
        if (StringUtils2.useAltLoadingColor()) {
            color = -95988890;
        }
        bg.setColor(color);
        // The 1px stroke uses the fill colour, so the edge blends into the fill rather than
        // outlining it.
        bg.setStroke(1, color);
        bg.setShape(GradientDrawable.RECTANGLE);
        view.setBackground(bg);

    }


    /**
     * 带圆角的灰色背景
     */
    private static void showWidthCornerGrayBack(View view, int corner, int orginCorner) {
        if (view == null) {
            return;
        }
        // A non-zero corner is taken as dp and converted, while zero means orginCorner, which is
        // already in pixels. Style 11 passes (4, 0) and gets a 4dp radius; style 14 passes (0,
        // corner) and gets the caller's pixel radius.
        if (corner != 0) {
            corner = StringUtils2.dip2px(corner);
        } else {
            corner = orginCorner;
        }

        //按钮背景
        GradientDrawable bg = new GradientDrawable();
        String btn = ThemeManager.getInstance().getConfig().grayBgColor;
        float[] radius = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};
        bg.setCornerRadii(radius);
        bg.setColor(StringUtils2.parseColorOrDefault(btn, -854534));

        //遮罩背景
        GradientDrawable buttonMask = new GradientDrawable();
        buttonMask.setColor(StringUtils2.parseColor("#1A000000"));
        buttonMask.setCornerRadius(corner);

        //组合背景
        Drawable[] pressBg = new Drawable[2];
        pressBg[0] = bg;
        pressBg[1] = buttonMask;
        // The pressed layer draws the grey fill with the translucent mask on top, so a press
        // darkens the same rounded shape.
        LayerDrawable pressDrawable = new LayerDrawable(pressBg);

        //做成背景选择器
        StateListDrawable selectBg = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match. The pressed entry must
        // therefore come before the enabled one, or a pressed, enabled view would never show the
        // mask.
        selectBg.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        selectBg.addState(new int[]{android.R.attr.state_enabled}, bg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(selectBg);
        } else {
            view.setBackgroundDrawable(selectBg);
        }
    }

    /**
     * 带圆角的描边背景
     */
    public static void showWithCornerLineBg(View view, int corner) {
        if (view == null) {
            return;
        }
        // Both the border width and the corner arrive as dp; the corner argument is overwritten
        // with its pixel value.
        int line = StringUtils2.dip2px(1f);
        corner = StringUtils2.dip2px(corner);

        ThemeConfig themeConfig = ThemeManager.getInstance().getConfig();
        //按钮描边
        int[] colors = new int[]{StringUtils2.parseColor(themeConfig.strokeStartColor), StringUtils2.parseColor(themeConfig.strokeEndColor), StringUtils2.parseColor(themeConfig.strokeEndColor)};
        // BL_TR sweeps the gradient from the bottom-left corner to the top-right.
        GradientDrawable strokeBg = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);
        strokeBg.setCornerRadius(corner);
        strokeBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        //button 背景
        GradientDrawable fillBg = new GradientDrawable();
        fillBg.setCornerRadius(corner);
        fillBg.setColor(StringUtils2.parseColor(themeConfig.whiteBgColor));

        //描边+背景
        Drawable[] normApBg = new Drawable[2];
        normApBg[0] = strokeBg;
        normApBg[1] = fillBg;
        // The white fill sits above the gradient and is inset by one line width on every side, so
        // only a 1dp ring of gradient shows around it as the border.
        LayerDrawable normalDrawable = new LayerDrawable(normApBg);
        //大小间距
        normalDrawable.setLayerInset(1, line, line, line, line);

        //遮罩背景
        GradientDrawable buttonMask = new GradientDrawable();
        buttonMask.setColor(StringUtils2.parseColor(themeConfig.cornerLineMaskColor));
        buttonMask.setCornerRadius(corner);

        //组合背景
        Drawable[] pressBg = new Drawable[2];
        pressBg[0] = normalDrawable;
        pressBg[1] = buttonMask;
        LayerDrawable pressDrawable = new LayerDrawable(pressBg);

        //做成背景选择器
        StateListDrawable selectBg = new StateListDrawable();
        selectBg.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        // Pressed must stay first so the mask wins over the enabled entry.
        selectBg.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        // The empty state set matches any state, so it is the fallback for disabled views and must
        // stay last.
        selectBg.addState(new int[]{}, normalDrawable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(selectBg);
        } else {
            view.setBackgroundDrawable(selectBg);
        }
    }

    /**
     * 精简版登录页专用按钮背景 (圆角 + 按下遮罩)
     */
    public static void showWithLiteButtonBg(View view, int corner, int type) {
        if (view == null) {
            return;
        }

        ThemeConfig themeConfig = ThemeManager.getInstance().getConfig();
        // type 2 selects the secondary colour; any other value, including 1 from style code 8,
        // selects the primary.
        String btnColor = type == 2 ? themeConfig.secondaryButtonColor : themeConfig.primaryButtonColor;
        //按钮背景
        GradientDrawable btnBg = new GradientDrawable();
        // corner arrives as dp and is replaced by its pixel value before it is used in the radii
        // and the mask.
        corner = StringUtils2.dip2px(corner);
        float[] radius = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};
        btnBg.setCornerRadii(radius);
        btnBg.setColor(StringUtils2.parseColorOrDefault(btnColor, -1));

        //遮罩背景
        GradientDrawable buttonMask = new GradientDrawable();
        buttonMask.setColor(StringUtils2.parseColor(themeConfig.liteButtonMaskColor));
        buttonMask.setCornerRadius(corner);

        //组合背景
        Drawable[] pressBg = new Drawable[2];
        pressBg[0] = btnBg;
        pressBg[1] = buttonMask;
        LayerDrawable pressDrawable = new LayerDrawable(pressBg);

        //做成背景选择器
        StateListDrawable selectBg = new StateListDrawable();
        // Pressed comes first so a pressed, enabled button shows the mask layer rather than the
        // plain fill.
        selectBg.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        selectBg.addState(new int[]{android.R.attr.state_enabled}, btnBg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(selectBg);
        } else {
            view.setBackgroundDrawable(selectBg);
        }

    }

    /**
     * 普通通用按钮 水波背景色
     */
    public static void showWithPress(View view) {
        if (view == null) {
            return;
        }

        //选择器背景
        StateListDrawable selectBg = new StateListDrawable();
        ThemeConfig config = ThemeManager.getInstance().getConfig();
        // The base colour is the resting background in both branches below.
        ColorDrawable normal = new ColorDrawable(StringUtils2.parseColor(config.baseBgColor));
        // From Lollipop, a RippleDrawable is set instead and the method returns before the state
        // list is filled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //水波纹
            ColorStateList rippleColor = ColorStateList.valueOf(StringUtils2.parseColor(config.rippleColor));
            // With a null mask, the ripple is masked by the content layer, here the base colour.
            RippleDrawable drawable = new RippleDrawable(rippleColor, normal, null);
            view.setBackground(drawable);
            return;
        } else {
            ColorDrawable press = new ColorDrawable(StringUtils2.parseColor(config.pressedBgColor));
            //聚焦和按下状态
            selectBg.addState(new int[]{android.R.attr.state_pressed}, press);
            selectBg.addState(new int[]{android.R.attr.state_focused}, press);
            selectBg.addState(new int[]{}, normal);
            view.setBackground(selectBg);
        }
    }

    /**
     * 精简版 登录页面底部背景
     */
    public static void setUnderLoginBg(View view) {
        if (view == null) return;
        // Used by style code 2.
        view.setBackgroundColor(StringUtils2.parseColorOrDefault(ThemeManager.getInstance().getConfig().underLoginBgColor, -1));
    }

    /**
     * 设置RadioButton背景
     */
    public static void setRadioButtonBg(RadioButton view, boolean noCorner) {
        if (view == null) {
            return;
        }

        StateListDrawable selectBg = new StateListDrawable();
        ThemeConfig themeConfig = ThemeManager.getInstance().getConfig();

        //背景
        GradientDrawable corner = new GradientDrawable();
        corner.setColor(StringUtils2.parseColor(themeConfig.whiteBgColor));
        // 8dp in pixels, used for both top corners.
        int DP8 = StringUtils2.dip2px(8);
        //左上角和右上角为圆角
        float[] radius = new float[]{DP8, DP8, DP8, DP8, 0, 0, 0, 0};
        // When noCorner is true, both the normal and the pressed drawables get rounded top
        // corners; when false, both stay square.
        if (noCorner) {
            corner.setCornerRadii(radius);
        }

        //按下背景
        GradientDrawable pressedBg = new GradientDrawable();
        pressedBg.setColor(StringUtils2.parseColor(themeConfig.pressedRadioBgColor));
        if (noCorner) {
            pressedBg.setCornerRadii(radius);
        }
        //按下状态
        selectBg.addState(new int[]{android.R.attr.state_pressed}, pressedBg);
        // The empty set is the catch-all for unpressed states, so it must follow the pressed
        // entry.
        selectBg.addState(new int[]{}, corner);

        view.setBackground(selectBg);

        // Text colour is set here too, so one call gives the button both its background and its
        // checked/unchecked text colour.
        setRadioBtnTextColor(view);
    }

    /**
     * 设置RadioButton文字颜色
     */
    private static void setRadioBtnTextColor(TextView view) {
        if (view == null) {
            return;
        }

        ThemeConfig config = ThemeManager.getInstance().getConfig();
        // Colours pair with states by index: checked gets checkedTextColor, and the empty set,
        // which matches anything, gives normalTextColor. The checked entry must come first.
        int[] color = new int[]{StringUtils2.parseColor(config.checkedTextColor), StringUtils2.parseColor(config.normalTextColor)};
        int[][] states = new int[][]{
                {android.R.attr.state_checked},
                {}
        };
        ColorStateList stateList = new ColorStateList(states, color);
        view.setTextColor(stateList);
    }

    /**
     * The pad pages' input frame: the rounded grey background, edged in the theme's colour while
     * the field has the focus.
     */
    public static void showPadEditViewBg(Activity activity, View view, boolean hasFocus) {
        // The drawable is rebuilt on every call, so the caller must call again from its focus
        // listener to add or drop the edge.
        if (activity == null || view == null) return;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(StringUtils2.dip2px(8));
        background.setColor(StringUtils2.parseColor(ThemeManager.getInstance().getConfig().grayBgColor));
        if (hasFocus) {
            // A 1dp stroke in checkedTextColor marks the focused field.
            background.setStroke(StringUtils2.dip2px(1), StringUtils2.parseColor(ThemeManager.getInstance().getConfig().checkedTextColor));
        }
        view.setBackground(background);
    }

    /**
     * 通用圆角背景
     */
    public static void setEditBgWithAllRound(View view) {
        if (view == null) return;
        GradientDrawable background = new GradientDrawable();
        // 12dp corners on every side; used by style code 12.
        background.setCornerRadius(StringUtils2.dip2px(12));
        background.setColor(StringUtils2.parseColor(ThemeManager.getInstance().getConfig().grayBgColor));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * 通用顶部圆角背景
     */
    public static void setEditDialogBgWithTopRound(View view) {
        if (view == null) return;
        GradientDrawable background = new GradientDrawable();
        int radius = StringUtils2.dip2px(12);
        float[] corner = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        background.setCornerRadii(corner);
        String bgColor;
        // The colour comes from the system dark-mode check with fixed literals, not from
        // ThemeConfig.
        if (StringUtils2.isDarkMode(PassportSdkFacade.getApplicationContext())) {
            bgColor = "#FF1E2126";
        } else {
            bgColor = "#FFFFFFFF";
        }
        background.setColor(StringUtils2.parseColor(bgColor));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    public static void buildDefaultProtocolText(Activity activity, TextView protocolText) {

        // activity must be non-null, since the strings are read through it.
        String defaultText = activity.getString(R.string.psdk_default_protocol);

        // Large-font mode swaps in the elder variant of the protocol string.
        if (FontSizeHelper.isLargeFontMode()) {
            defaultText = activity.getString(R.string.psdk_default_protocol_elder);
        }

        // The link colour comes from the theme's protocolTextColor.
        StringUtils2.buildProtocolText(protocolText, defaultText, StringUtils2.parseColor(ThemeManager.getInstance().getConfig().protocolTextColor));
    }

    /**
     * 协议抖动动画
     */
    public static void protocolShakeAnimator(PLL protocolCheckBox) {
        // A second call while a shake runs, or a null box, does nothing.
        if (isProtocolAnimator || protocolCheckBox == null) {
            return;
        }
        // Set before starting, so a call made during this animation sees it as running.
        isProtocolAnimator = true;
        int shakeLen = StringUtils2.dip2px(6);
        int repeatMillis = 50;
        int shakeTimes = 5;
        int checkW = StringUtils2.dip2px(4);
        // Moves horizontally from -6dp to +4dp; both are pixel offsets relative to the view's own
        // position.
        TranslateAnimation shaking = new TranslateAnimation(-shakeLen, checkW, 0, 0f);
        shaking.setDuration(repeatMillis);
        // A repeat count of 5 with REVERSE means 6 runs of 50ms swinging back and forth, about
        // 300ms in total, before onAnimationEnd clears the flag.
        shaking.setRepeatCount(shakeTimes);
        shaking.setRepeatMode(Animation.REVERSE);
        shaking.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isProtocolAnimator = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        protocolCheckBox.startAnimation(shaking);
    }

    public static boolean isSmsLoginNew(LiteAccountActivity activity) {
        // A translucent-UI lite activity always gets false. Otherwise, and for a null activity,
        // the SDK config decides.
        if (activity != null && activity.isTransUi()) {
            return false;
        }
        return PassportSdkFacade.getSdkModule().getSdkConfig().isSmsLoginNew();
    }

    public static boolean isThirdLoginGreenColor() {
        // Only colour type 2 counts as green.
        return PassportSdkFacade.getSdkModule().getSdkConfig().getThirdLoginColorType() == 2;
    }

    public static boolean isLiteUpSmsPage() {
        // Only "halfpage" and "halfpage2" enable the lite up-SMS page; any other value, including
        // null, gives false.
        String smsPage = StringUtils2.getAbTest("PHA-ADR_PHA-APL_1_dxsx");
        return "halfpage".equals(smsPage) || "halfpage2".equals(smsPage);
    }

    public static void toAccountActivityForMiniProgram(Context context, String params) {
        // These defaults stay in effect when params is not valid JSON: action 17, login type -1,
        // no failure toast, and the finger check off.
        int actionId = 17;
        int loginType = -1;
        boolean toastLoginFailed = false;
        boolean checkKeyFinger = false;
        try {
            JSONObject jobj = new JSONObject(params);
            actionId = jobj.optInt("actionid", 17);
            loginType = jobj.optInt("loginType", -1);
            toastLoginFailed = jobj.optBoolean("toastLoginFailed", false);
            // When the JSON parses, a missing key_check_finger reads as true, whereas the false
            // above is kept if parsing fails.
            checkKeyFinger = jobj.optBoolean("key_check_finger", true);
        } catch (JSONException e) {
            PassportLog.log(TAG, "toAccountActivity params error");
        }

        Intent intent = new Intent();
        intent.setClassName(context, "org.velreren.android.video.ui.account.PhoneAccountActivity");
        intent.putExtra("actionid", actionId);
        intent.putExtra("loginType", loginType);
        intent.putExtra("toastLoginFailed", toastLoginFailed);
        intent.putExtra("key_check_finger", checkKeyFinger);
        // From an Activity, the screen starts for a result with request code 666, so that
        // activity's onActivityResult receives it. Other contexts need FLAG_ACTIVITY_NEW_TASK to
        // start an activity and get no result.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 666);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    public static boolean showLoginWxAll() {
        // showLoginWxAll and showOnlyWxReLogin read the same experiment key, so at most one of
        // them is true for a given value.
        String value = StringUtils2.getAbTest("PHA-ADR_PHA-APL_1_wxyd");
        PassportLog.log("loginGuide", "PHA-ADR_PHA-APL_1_wxyd is " + value);
        return "wx12".equals(value);
    }

    public static boolean showOnlyWxReLogin() {
        String value = StringUtils2.getAbTest("PHA-ADR_PHA-APL_1_wxyd");
        return "ecwx".equals(value);
    }

    public static boolean showNewUserGuideWx() {
        String s = StringUtils2.getAbTest("PHA-ADR_PHA-APL_1_newdevice");
        PassportLog.log("loginGuide", "PHA-ADR_PHA-APL_1_newdevice is " + s);

        // Only the value "y_wx" turns the new-user guide on; the value is logged first under the
        // loginGuide tag.
        return "y_wx".equals(s);
    }

    public static boolean showKaiPingWeiXinFirst() {
        // Reads false when the preference was never written.
        return SharedPreferencesFactory.get(PassportSdkFacade.getApplicationContext(), "show_kaiping_weixin_first_login_page", false);
    }

    public static void toAccountActivity(Context context, int actionId) {
        // Overload chain: missing arguments default to a null bundle, no failure toast, login type
        // -1 and the finger check on.
        toAccountActivity(context, actionId, false, -1);
    }

    public static void toAccountActivity(Context context, int actionId, Bundle bundle) {
        toAccountActivity(context, actionId, bundle, false, -1);
    }

    public static void toAccountActivity(Context context, int actionId, boolean tankErrorToast, int loginType) {
        toAccountActivity(context, actionId, null, tankErrorToast, loginType);
    }

    public static void toAccountActivity(Context context, int actionId, Bundle bundle, boolean tankErrorToast, int loginType) {
        toAccountActivity(context, actionId, bundle, tankErrorToast, loginType, true);
    }

    public static void toAccountActivity(Context context, int actionId, Bundle bundle, boolean tankErrorToast, int loginType, boolean checkFp) {
        // A null context falls back to the application context.
        if (context == null) {
            context = PassportSdkFacade.getApplicationContext();
        }
        Intent intent = new Intent();
        intent.setClassName(context, "org.velreren.android.video.ui.account.PhoneAccountActivity");
        intent.putExtra("actionid", actionId);
        intent.putExtra("loginType", loginType);
        intent.putExtra("toastLoginFailed", tankErrorToast);
        intent.putExtra("key_bundle", bundle);
        intent.putExtra("key_check_finger", checkFp);
        // NEW_TASK is always set, which lets a non-Activity context start the screen; no result
        // comes back to the caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The slide check with no user name to hand on. */
    public static void toSlideInspection(PBActivity activity, Fragment fragment, int requestCode,
                                         String token, int inspectRequestType) {
        // A null username makes the full overload skip the username parameter.
        toSlideInspection(activity, fragment, requestCode, token, inspectRequestType, null);
    }

    /**
     * 跳轉到滑動驗證的H5頁面
     */
    public static void toSlideInspection(PBActivity activity, Fragment fragment, int requestCode,
                                         String token, int inspectRequestType, String username) {
        // Dark mode is checked against the given activity before either branch builds its address.
        boolean isDarkMode = StringUtils2.isDarkMode(activity);
        Intent intent = new Intent(activity, PWebViewActivity.class);
        String url;
        // The lite activity uses H5 type 5 in landscape and 2 otherwise, and adds nobar=1 to the
        // page address. Other activities use type 3 with no bar flag.
        if (activity instanceof LiteAccountActivity) {
            intent.putExtra("H5TYPE", activity.isLandscapeMode() ? 5 : 2);
            url = "https://security.passport.example/static/v2/verifycenter/page/native-slide.html?nobar=1&token=" + token;
            //精简版支持暗黑模式
            if (isDarkMode) {
                url = StringUtils2.appendParam(url, PSDK_COMMON_DARK_PARAMS);
            }
            //补充一个username
            if (!StringUtils2.isEmpty(username)) {
                // username is URL-encoded before it is appended; the token is appended as given.
                url = StringUtils2.appendParam(url, "username=" + StringUtils2.urlEncode(username));
            }
            intent.putExtra("H5URL", url);
            PassportLog.log("[Passport_SDK] : ", "slide h5 url is " + url);
        } else {
            intent.putExtra("H5TYPE", 3);
            url = "https://security.passport.example/static/v2/verifycenter/page/native-slide.html?token=" + token;
            //默认支持暗黑模式
            if (isDarkMode) {
                url = StringUtils2.appendParam(url, PSDK_COMMON_DARK_PARAMS);
            }
            //补充一个username
            if (!StringUtils2.isEmpty(username)) {
                url = StringUtils2.appendParam(url, "username=" + StringUtils2.urlEncode(username));
            }
            intent.putExtra("H5URL", url);
            PassportLog.log("[Passport_SDK] : ", "slide h5 url is " + url);
        }
        intent.putExtra("H5TITLE", activity.getString(R.string.psdk_slide_to_secure_detect));
        intent.putExtra("inspect_request_type", inspectRequestType);
        // With a fragment, the fragment starts the page so its own onActivityResult gets
        // requestCode; otherwise the activity does.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * @deprecated 滑动验证
     */
    @Deprecated
    public static void toSlideVerification(Activity activity, Fragment fragment, int REQUEST_CODE_FOR_SLIDE) {
        // Login state decides the user fields: when logged out, uid and uname stay empty strings,
        // while the phone number, fingerprint, device id and session id are read either way.
        UserInfo.LoginResponse loginResponse = PassportSdkFacade.getCurrentUser().getLoginResponse();
        boolean isLogin = PassportSdkFacade.isLogin();
        String uid = "";
        String uname = "";
        if (isLogin) {
            uid = loginResponse.getUserId();
            uname = loginResponse.uname;
        }
        LoginManager2 loginManager = LoginManager2.getInstance();
        String api = loginManager.getPhoneNumber();
        String dfp = FingerPrintUtils.getDfp2();
        String deviceId = StringUtils2.getDeviceId();
        String qc5 = PBLoginMgr.getInstance().getSessionId();
        String url;
        int h5Type;
        // Codes strictly between 1500 and 1900 (e.g. 1600) use the address that already carries
        // nobar=1, so the parameters start with '&' and the page gets H5 type 2. Any other code
        // (e.g. 1500 or 1900) starts the query with '?' and uses type 1.
        if (REQUEST_CODE_FOR_SLIDE > 1500 && REQUEST_CODE_FOR_SLIDE < 1900) {
            String param = "&uid=" + uid + "&username=" + uname + "&api=" + api + "&dfp=" + dfp + "&device_id=" + deviceId + "&qc5=" + qc5;
            url = "https://www.passport.example/login/mobile/captcha?nobar=1" + param;
            h5Type = 2;
        } else {
            String param = "?uid=" + uid + "&username=" + uname + "&api=" + api + "&dfp=" + dfp + "&device_id=" + deviceId + "&qc5=" + qc5;
            url = "https://www.passport.example/login/mobile/captcha" + param;
            h5Type = 1;
        }
        Intent intent = new Intent(activity, PWebViewActivity.class);
        intent.putExtra("H5TYPE", h5Type);
        intent.putExtra("H5URL", url);
        intent.putExtra("H5TITLE", activity.getString(R.string.psdk_slide_to_verify));
        // The fragment, when present, receives the result under the same request code.
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_CODE_FOR_SLIDE);
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE_FOR_SLIDE);
        }
    }

    /**
     * 打开上行短信验证页面
     */
    public static void toUpSmsSelfActivity(Context context, Bundle bundle) {
        // A null context falls back to the application context.
        if (context == null) {
            context = PassportSdkFacade.getApplicationContext();
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.iqiyi.pui.verify.PhoneUpSmsDirectActivity");
        intent.putExtra("key_bundle", bundle);
        // Only non-Activity contexts add NEW_TASK; an Activity starts the page in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
