/*
 * Acts as an invisible trampoline activity: each launch intent is turned into a jump to a plugin
 * activity, a module action, an in-app deep link or the home screen, and then the activity
 * finishes. onCreate and onNewIntent both end in onNewIntent. It reads a plugin id from extras or
 * a legacy-scheme query, or it dispatches universal-scheme and http URIs. Plugin launches wait for
 * PluginController to initialize, using a one-shot broadcast receiver when it is not ready. The
 * finishFlag field is set in onPause and read in onResume, so an activity left open after a jump
 * finishes when it next comes to the front.
 */
package org.velreren.android.plugin.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import org.velreren.basecore.utils.ExceptionUtils;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.plugin.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.plugin.config.PluginConfigNew;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.core.PluginStartHelper;
import org.velreren.android.plugin.core.PluginStarter;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.basecore.utils.IntentUtils;
import org.velreren.basecore.utils.ResourcesTool;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.context.utils.DeepLinkUtil;
import org.velreren.pluginlibrary.component.InstrActivityProxy1;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Sets no content view; the only visual change is an optional window background chosen by an
 * intent extra in onNewIntent.
 */
public class PluginTransferActivity extends Activity {
    public static final String TAG = "PluginTransferActivity";
    /**
     * This one key is read both as an extras key and as the legacy-scheme query parameter; it is
     * not final, so it can be reassigned at runtime.
     */
    public static String PLUGIN_ID = "id";
    public static String KEY_SHOW_LOADING_BACKGROUND = "show_loading_background";
    /**
     * Compared with the extra under KEY_SHOW_LOADING_BACKGROUND; any other value, or a missing
     * extra (read as -1), keeps the default window background.
     */
    public static final int SHOW_LOADING_BACKGROUND = 1;

    /**
     * Both keys are written into the forwarded plugin intent by handleIntentFromShortCut, never
     * read here.
     */
    final static String NEED_CLEAR_TASK = "need_clear_task";
    final static String IS_TOP = "is_top";

    final static String IDENTIFIER_PARTNER_BACK = "back";
    final static String IDENTIFIER_QYCLIENT = "qyclient";
    final static String IDENTIFIER_TICKETS = "ticket";
    final static String IDENTIFIER_TICKET_COUPON = "movieticketcoupon";
    final static String IDENTIFIER_PAY = "payment";
    final static String IDENTIFIER_ISHOW = "show";
    final static String IDENTIFIER_READER = "reader";
    final static String IDENTIFIER_MALL = "mall";
    final static String IDENTIFIER_GAME = "game";
    final static String IDENTIFIER_APPSTORE = "appstore";
    final static String IDENTIFIER_UGC = "ugc";
    final static String IDENTIFIER_COMIC = "comic";
    final static String IDENTIFIER_FW = "framework";
    final static String IDENTIFIER_STARINFO = "starinfo";
    final static String IDENTIFIER_AR = "ar";
    final static String IDENTIFIER_GAMElIVE = "gamelive";
    final static String IDENTIFIER_LIGHTREADER = "lightreader";
    final static String IDENTIFIER_PAOPAO = "paopao";
    final static String REGISTER_PATH = "register_business";
    final static String ALTER_NATIVE_H5 = "alternativeH5";
    final static String PLUGIN_PARAMS = "pluginParams";

    @Deprecated
    private static final String SCHEMA_H5_LEGACY = "qiyiplug";
    private static final String SCHEME_UNIVERSAL_SCHEMA = "iqiyi";
    final static String SCHEMA_HTTP = "http";

    final static String PAY_COMMONPAY_AID = "aid";
    final static String PAY_COMMONPAY_PARTNER = "partner";
    final static String PAY_COMMONPAY_PARTNER_ORDER_NO = "partner_order_no";
    final static String PAY_VIP_PAGE_VALUE = "list";
    final static String PAY_COMMON_PAY_VALUE = "commoncashier";

    final static String PAY_FR = "fr";
    final static String PAY_FC = "fc";

    static final String CHARSET_UTF_8 = "UTF-8";

    static final String PATH_PARA_PAGE = "page";


    /**
     * Maps short identifiers from the URI's last path segment to plugin package names for
     * handlePlugin; several keys can share one package, as both ticket identifiers do.
     */
    static Map<String, String> sPidPkgNameMapping;

    /**
     * Set from extras, then possibly overwritten by the legacy-scheme query, so the URI value wins
     * when both are present.
     */
    public String pluginID = "";

    /**
     * True from onPause until the next onNewIntent or onDestroy; onResume uses it to tell a
     * return-to-front from the first resume.
     */
    public boolean finishFlag = false;

    /**
     * At most one pending init receiver is held; unregisterInitOverReceiver clears it before a new
     * one is created and again in onDestroy.
     */
    private BroadcastReceiver initOverReceiver;

    static {
        // Identifiers not listed here are turned into package names by handlePlugin replacing '_'
        // with '.'.
        sPidPkgNameMapping = new HashMap<>();
        sPidPkgNameMapping.put(IDENTIFIER_TICKETS, "org.velreren.android.tickets");
        sPidPkgNameMapping.put(IDENTIFIER_TICKET_COUPON, "org.velreren.android.tickets");
        sPidPkgNameMapping.put(IDENTIFIER_ISHOW, "com.iqiyi.ishow");
        sPidPkgNameMapping.put(IDENTIFIER_READER, "com.velreren.video.reader");
        sPidPkgNameMapping.put(IDENTIFIER_MALL, "com.iqiyi.imall");
        sPidPkgNameMapping.put(IDENTIFIER_GAME, "com.velreren.gamecenter");
        sPidPkgNameMapping.put(IDENTIFIER_APPSTORE, "tv.pps.appstore");
        sPidPkgNameMapping.put(IDENTIFIER_COMIC, "com.velreren.cartoon");
        sPidPkgNameMapping.put(IDENTIFIER_FW, "android.app.fw");
        sPidPkgNameMapping.put(IDENTIFIER_GAMElIVE, "com.velreren.game.live.plugin");
        sPidPkgNameMapping.put(IDENTIFIER_LIGHTREADER, "com.velreren.lightning");
        sPidPkgNameMapping.put(IDENTIFIER_AR, "com.iqiyi.android.ar");
        sPidPkgNameMapping.put(IDENTIFIER_QYCLIENT, "qyclient");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 仅首次创建时处理启动Intent，重建时不再重复处理
        if (savedInstanceState == null) {
            // Routing the start intent through onNewIntent gives first launches and reused
            // instances one shared dispatch path.
            onNewIntent(getIntent());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Keeping the flag across recreation means a recreated instance that had already
            // paused still finishes in onResume instead of staying on screen.
            outState.putBoolean("finish_flog", finishFlag);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            finishFlag = savedInstanceState.getBoolean("finish_flog", false);
        }
    }

    @Override
    protected void onNewIntent(Intent oIntent) {
        super.onNewIntent(oIntent);
        // A new intent starts a new jump, so a pause from the previous jump must not make the next
        // onResume finish the activity.
        finishFlag = false;
        if (oIntent != null) {
            Bundle extras = oIntent.getExtras();
            if (extras != null) {
                pluginID = IntentUtils.getStringExtra(extras, PLUGIN_ID);
                if (IntentUtils.getIntExtra(extras, KEY_SHOW_LOADING_BACKGROUND, -1) == SHOW_LOADING_BACKGROUND) {
                    // The drawable is looked up by name at runtime, so a missing resource name
                    // shows up only here.
                    getWindow().setBackgroundDrawableResource(ResourcesTool.getResourceIdForDrawable("phone_boot_background"));
                }
            }

            Uri data = oIntent.getData();
            if (data != null) {
                String scheme = data.getScheme();
                if (TextUtils.equals(SCHEMA_H5_LEGACY, scheme)) {
                    pluginID = data.getQueryParameter(PLUGIN_ID);
                } else if (TextUtils.equals(SCHEME_UNIVERSAL_SCHEMA, scheme)) {
                    PluginDebugLog.runtimeLog(TAG, "Jump to scheme: " + data);
                    // A true result means the scheme was fully handled and the activity finishes
                    // now; false means a target may still be starting.
                    boolean isPerf = handleUniversalScheme(this, data);
                    if (isPerf) {
                        finish();
                        return;
                    }
                    // Returning without finish() leaves the activity alive; after the target comes
                    // up it pauses, finishFlag turns true, and the next onResume finishes it.
                    PluginDebugLog.runtimeLog(TAG, "finish activity delay after activity jumped");
                    return;
                } else if (scheme != null && scheme.startsWith(SCHEMA_HTTP)) {
                    PluginDebugLog.runtimeLog(TAG, "handle google app indexing, Jump to player: " + data);
                    handleGoogleAppIndexing(this, data);
                    finish();
                    return;
                }
            }

            PluginDebugLog.runtimeLog(TAG, "pluginID:" + pluginID);
            // Reached for extras-only intents, legacy-scheme URIs, intents with no data, and URIs
            // with any other scheme.
            jump2OtherPlug(oIntent);
        }
    }

    protected void jump2OtherPlug(final Intent oIntent) {
        //启动插件Activity
        if (!TextUtils.isEmpty(pluginID)) {
            //如果是泡泡插件，走通道进行跳转
            if (TextUtils.equals(pluginID, "com.iqiyi.paopao")) {
                // The whole intent is copied into the bean so the module receives every original
                // extra and the data URI; 107 is the action code the module expects.
                PaoPaoExBean exBean = new PaoPaoExBean(107);
                exBean.mContext = this;
                exBean.mIntent = new Intent(oIntent);
                ICommunication paoPaoModule = ModuleManager.getInstance().getPaoPaoModule();
                paoPaoModule.sendDataToModule(exBean);
                finish();
                return;
            }

            // Starting the plugin before the controller is ready is avoided by deferring
            // goToPlugin until the init-over broadcast arrives.
            if (PluginController.getInstance().hasInitialized()) {
                PluginDebugLog.runtimeLog(TAG, "PluginController has initialized, go to plugin directly");
                goToPlugin(oIntent);
            } else {
                PluginController.getInstance().init(this);
                PluginDebugLog.runtimeLog(TAG, "PluginController has not initialized, wait to init over");
                //如果没有初始化过,则进行初始化，并监听广播
                IntentFilter filter = new IntentFilter("plugincenter_module_init_over");
                // Dropping an earlier receiver first keeps a second onNewIntent from leaving two
                // receivers that would both start the plugin.
                unregisterInitOverReceiver();
                initOverReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The receiver unregisters itself after any broadcast it gets, so
                        // goToPlugin runs at most once per registration.
                        if ("plugincenter_module_init_over".equals(intent.getAction())) {
                            goToPlugin(oIntent);
                        }
                        //取消注册
                        unregisterInitOverReceiver();
                    }
                };
                registerReceiver(initOverReceiver, filter);
            }
        } else {
            // Without a plugin id there is nothing to launch, so the home screen is opened only if
            // no main activity exists and this activity closes.
            jumpToMainActivityIfNotExist();
            finish();
        }

    }

    /**
     * 已初始化，直接跳转
     */
    protected void goToPlugin(Intent intent) {
        // With no activity entry for pluginID nothing is started here and the activity stays open.
        String runActivity = PluginConfigNew.PLUGIN_ACTIVITY_MAP.get(pluginID);

        if (runActivity != null) {
            Intent oIntent = new Intent(intent);
            ComponentName runComponent = new ComponentName(pluginID, runActivity);
            oIntent.putExtra("plugin_id", pluginID);

            // The original intent's flag decides when to finish: a false value marks the forwarded
            // copy true and leaves this activity for onResume to close, while a true value
            // finishes it at once after the launch.
            boolean isFromOuterJump = IntentUtils.getBooleanExtra(intent, "isFromOuterJump", false);
            if (!isFromOuterJump) {
                oIntent.putExtra("isFromOuterJump", true);
            }

            // setFlags replaces every flag copied from the incoming intent, so only NEW_TASK
            // reaches the plugin launch.
            oIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            //处理从桌面点击桌面快捷方式，启动插件时的场景下需要执行的逻辑
            handleIntentFromShortCut(oIntent);

            // An unsupported or missing plugin instance shows a toast and finishes instead of
            // launching.
            if (isInstalledPluginVersionSupport()) {
                oIntent.setComponent(runComponent);
                PluginStarter.invokePlugin(this, oIntent);
            } else {
                finish();
            }
            //从外部跳转时，跳转后退出
            if (isFromOuterJump) {
                finish();
            }
        }
    }

    private void jumpToMainActivityIfNotExist() {
        // A null result from the client module means no main activity is alive, which is the only
        // case that opens the home page.
        Activity mainActivity = getMainActivity();
        if (mainActivity == null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(getPackageName());
            intent.setData(Uri.parse("iqiyi://mobile/home"));
            // CLEAR_TASK together with NEW_TASK makes the home activity the root of a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    private boolean isInstalledPluginVersionSupport() {
        boolean isVersionSupport = false;

        OnLineInstance instance = PluginController.getInstance().getPluginInstance(pluginID);
        // Support needs all three: an instance for the id, a non-null certainPlugin, and
        // isSupportMinVersion returning true.
        if (instance != null && instance.certainPlugin != null && instance.isSupportMinVersion()) {
            isVersionSupport = true;
        } else {
            ToastUtils.defaultToast(this, "请等待插件升级完成之后再使用，谢谢！");
        }

        return isVersionSupport;
    }


    /**
     * 处理iqiyi scheme
     */
    private boolean handleUniversalScheme(@NonNull final Context context, @NonNull Uri data) {
        // Starts true, so any branch that does not reset it counts as fully handled and the caller
        // finishes right away.
        boolean isPerf = true;
        final List<String> paths = data.getPathSegments();
        // For example a path of /register_business/comic gives two segments with the first equal
        // to REGISTER_PATH, so this is true and pid is "comic"; a single /register_business
        // segment makes pid itself REGISTER_PATH.
        boolean isRegisterBusiness = paths != null && paths.size() == 2 && TextUtils.equals(REGISTER_PATH,
                paths.get(0));
        String pid = data.getLastPathSegment();
        if (TextUtils.equals(IDENTIFIER_PAY, pid)) {
            try {
                // The whole URI string is decoded before query parameters are read; if decoding
                // throws, the original URI is kept.
                data = Uri.parse(URLDecoder.decode(data.toString(), CHARSET_UTF_8));
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }

            final String targetPage = data.getQueryParameter(PATH_PARA_PAGE);
            // page=list sends pay action 100 with empty album id and the fr/fc values; the
            // activity then finishes since isPerf stays true.
            if (TextUtils.equals(targetPage, PAY_VIP_PAGE_VALUE)) {
                final String fr = data.getQueryParameter(PAY_FR);
                final String fc = data.getQueryParameter(PAY_FC);
                PluginDebugLog.runtimeLog(TAG, "Jump to pay controller subType: fr: " + fr + " fc: " + fc
                        + " uri: " + data);

                ICommunication payModuleTransfer = ModuleManager.getInstance().getPayModule();
                PayExBean payExBean = PayExBean.obtain(100);
                payExBean.albumId = "";
                payExBean.isFromMyTab = false;
                payExBean.fr = fr;
                payExBean.fc = fc;
                payModuleTransfer.sendDataToModule(payExBean);
            } else if (TextUtils.equals(targetPage, PAY_COMMON_PAY_VALUE)) {
                PassportExBean passportExBean = PassportExBean.obtain(100);
                Object obj = ModuleManager.getInstance().getPassportModule().getDataFromModule(passportExBean);
                // The passport module's reply is unboxed to a Boolean that says whether the user
                // is logged in; when logged out, a toast asks the user to log in first.
                boolean logined = (Boolean) obj;
                if (logined) {
                    final String partner_order_no = data.getQueryParameter(PAY_COMMONPAY_PARTNER_ORDER_NO);
                    final String partner = data.getQueryParameter(PAY_COMMONPAY_PARTNER);
                    final String aid = data.getQueryParameter(PAY_COMMONPAY_AID);
                    final String fr = data.getQueryParameter(PAY_FR);
                    final String fc = data.getQueryParameter(PAY_FC);
                    PluginDebugLog.runtimeLog(TAG, "Jump to pay controller subType: fr: " + fr + " fc: " + fc
                            + " partner: " + partner + " uri: " + data);

                    ICommunication payModuleTransfer = ModuleManager.getInstance().getPayModule();
                    PayExBean payExBean = PayExBean.obtain(105);
                    payExBean.context = context;
                    payExBean.partner = partner;
                    payExBean.partner_order_no = partner_order_no;
                    payExBean.albumId = aid;
                    payExBean.fr = fr;
                    payExBean.fc = fc;
                    payModuleTransfer.sendDataToModule(payExBean);
                } else {
                    Resources res = context.getResources();
                    String toastText = res.getString(R.string.toast_login_first);
                    ToastUtils.makeText(context, toastText, Toast.LENGTH_SHORT).show();
                }
            } else {
                // An unknown page value sends nothing and returns false, leaving the activity for
                // onResume to close.
                isPerf = false;
            }
        } else if (TextUtils.equals(IDENTIFIER_PAOPAO, pid)) {
            // 处理泡泡的Deeplink
            isPerf = false;
            // The result defaults to false and becomes the module's reply only when that reply is
            // a Boolean, so a missing module or another reply type keeps the activity open.
            PaoPaoExBean exBean = new PaoPaoExBean(118);
            exBean.mContext = this;
            exBean.obj1 = data;
            exBean.bValue = isRegisterBusiness;
            ICommunication paoPaoModule = ModuleManager.getInstance().getPaoPaoModule();
            if (paoPaoModule != null) {
                Object result = paoPaoModule.getDataFromModule(exBean);
                if (result instanceof Boolean) {
                    isPerf = (Boolean) result;
                }
            }
        } else if (TextUtils.equals(IDENTIFIER_STARINFO, pid)) {
            DebugLog.v(TAG, "PluginTransferActivity star info....");
            // The pluginParams value is passed to the router undecoded; an empty value routes
            // nothing.
            final String pluginParams = data.getQueryParameter(PLUGIN_PARAMS);
            if (!TextUtils.isEmpty(pluginParams)) {
                ActivityRouter.getInstance().start(this, pluginParams);
            }
        } else if (TextUtils.equals(REGISTER_PATH, pid) || TextUtils.equals(IDENTIFIER_QYCLIENT, pid)) {
            String pluginParams = data.getQueryParameter(PLUGIN_PARAMS);
            DebugLog.d(TAG, ">>> qyclient# pluginParams=", pluginParams);
            if (!TextUtils.isEmpty(pluginParams)) {
                String decodeParams = "";
                try {
                    // This second decode runs on the parameter value; if decoding fails,
                    // decodeParams stays empty and nothing is routed.
                    decodeParams = URLDecoder.decode(pluginParams, CHARSET_UTF_8);
                } catch (UnsupportedEncodingException e) {
                    ExceptionUtils.printStackTrace(e);
                }

                DebugLog.d(TAG, ">>> qyclient# decodeParams=", decodeParams);
                if (!TextUtils.isEmpty(decodeParams)) {
                    ActivityRouter.getInstance().start(this, decodeParams);
                    deliverThirdPartLaunchStat();
                }
            } else {
                // No pluginParams means no target, so only the home fallback applies.
                jumpToMainActivityIfNotExist();
            }
        } else if (TextUtils.equals(IDENTIFIER_PARTNER_BACK, pid)) {
            // A back identifier is just logged; isPerf stays true, so the activity finishes.
            PluginDebugLog.runtimeLog(TAG, "pid=back, uri=" + data.toString());
        } else {
            // 其他几种Case走插件动态配置表逻辑
            isPerf = handlePluginJump(this, data, isRegisterBusiness);
        }

        return isPerf;
    }

    /**
     * 等待插件中心初始化完成再启动插件
     */
    private boolean handlePluginJump(final Context context, final Uri data, final boolean isRegisterBusiness) {
        // In the deferred case false is always returned; the receiver later calls handlePlugin and
        // finish itself.
        boolean isPerf = false;
        // 已初始化，则使用并直接跳转
        if (PluginController.getInstance().hasInitialized()) {
            PluginDebugLog.runtimeLog(TAG, "PluginController has initialized, go to plugin directly");
            isPerf = handlePlugin(context, data, isRegisterBusiness);
        } else {    // 未初始化，则初始化并监听
            PluginController.getInstance().init(this);
            PluginDebugLog.runtimeLog(TAG, "PluginController has not initialized, wait to init over");
            //如果没有初始化过,则进行初始化，并监听广播
            IntentFilter filter = new IntentFilter("plugincenter_module_init_over");
            // This receiver is not stored in initOverReceiver, so unregisterInitOverReceiver in
            // onDestroy does not touch it; it unregisters itself on its first broadcast.
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    //取消注册
                    unregisterReceiver(this);

                    if ("plugincenter_module_init_over".equals(intent.getAction())) {
                        handlePlugin(context, data, isRegisterBusiness);
                        finish();
                    }
                }
            }, filter);
        }

        return isPerf;
    }

    /**
     * 处理落地页动态配置表相关逻辑
     * true：handle done.  false：handle undone
     */
    private boolean handlePlugin(@NonNull final Context context, @NonNull final Uri data,
                                 final boolean isRegisterBusiness) {
        boolean isPerf = false;
        // pid "comic" resolves through the map; an unmapped "a_b_c" becomes "a.b.c"; an empty pid
        // leaves the name empty and takes the home-fallback branch.
        String pid = data.getLastPathSegment();
        String pluginPkgName = sPidPkgNameMapping.get(pid);
        if (TextUtils.isEmpty(pluginPkgName) && !TextUtils.isEmpty(pid)) {
            pluginPkgName = pid.replace('_', '.');
        }
        PluginDebugLog.runtimeFormatLog(TAG, "handleScheme pid: %s, pluginPkgName : %s", pid, pluginPkgName);

        // A name that is empty or not available in PluginConfigNew goes to the home fallback and
        // reports handled.
        if (!TextUtils.isEmpty(pluginPkgName) &&
                PluginConfigNew.isPkgNameAvailable(pluginPkgName)) {
            // The register path decodes alternativeH5 and pluginParams separately; a value that
            // fails to decode becomes an empty string.
            if (isRegisterBusiness) {
                deliverThirdPartLaunchStat();

                String h5Url = "";
                if (!TextUtils.isEmpty(data.getQueryParameter(ALTER_NATIVE_H5))) {
                    try {
                        h5Url = URLDecoder.decode(data.getQueryParameter(ALTER_NATIVE_H5), CHARSET_UTF_8);
                    } catch (UnsupportedEncodingException e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
                String pluginParams = "";
                if (!TextUtils.isEmpty(data.getQueryParameter("pluginParams"))) {
                    try {
                        pluginParams = URLDecoder.decode(data.getQueryParameter(PLUGIN_PARAMS), CHARSET_UTF_8);
                    } catch (UnsupportedEncodingException e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
                PluginDebugLog.runtimeFormatLog(TAG, "handleScheme h5Url: %s, pluginParams: %s", h5Url,
                        pluginParams);
                // Order of preference: an active plugin is opened directly; otherwise, with no H5
                // URL the plugin install continues with the params as an extra; otherwise the
                // client module opens the H5 URL.
                if (PluginStartHelper.isPluginActive(context, pluginPkgName)) {
                    PluginDebugLog.log(TAG, "PluginUtilsNew isPluginActive true");
                    PluginStarter.goToPlugin(context, pluginPkgName, pluginParams);
                    return true;
                } else {
                    if (TextUtils.isEmpty(h5Url)) {
                        Intent intent = new Intent();
                        intent.putExtra("plugin_intent_jump_extra", pluginParams);
                        PluginStartHelper.continueInstallPlugin(context, intent, pluginPkgName);
                        return true;
                    } else {
                        // With no client module this branch falls through and returns false, so
                        // onResume finishes the activity later.
                        ICommunication client = ModuleManager.getInstance().getClientModule();
                        if (client != null) {
                            ClientExBean exBean = new ClientExBean(1035);
                            exBean.mContext = this;
                            exBean.mBundle = new Bundle();
                            exBean.mBundle.putString("url", h5Url);
                            exBean.mBundle.putString(PLUGIN_PARAMS, pluginParams);
                            client.sendDataToModule(exBean);
                            return true;
                        }
                    }
                }
            } else if (PluginStartHelper.isPluginActive(context, pluginPkgName)) {
                // A non-register link reaches an active plugin with the raw query string; an
                // inactive plugin is not started and false is returned.
                PluginStarter.goToPlugin(context, pluginPkgName, data.getQuery(), "plugin_intent_action_type_url");
                isPerf = true;
            }
        } else {
            isPerf = true;
            jumpToMainActivityIfNotExist();
        }

        return isPerf;
    }

    /**
     * 如果从第三方跳转，上报第三方拉起客户端的统计
     */
    private void deliverThirdPartLaunchStat() {
        // The source is read from the activity's current intent, not from the URI being handled;
        // only a first element equal to "27" is reported, with the pair and the launch referrer.
        String[] pair = DeepLinkUtil.getThirdPartLaunchSource(getIntent());
        if (pair != null && "27".equals(pair[0])) {
            ICommunication communication = ModuleManager.getInstance().getClientModule();
            ClientExBean exBean = new ClientExBean(173);
            exBean.mBundle = new Bundle();
            exBean.mBundle.putString("ftype", pair[0]);
            exBean.mBundle.putString("subtype", pair[1]);
            exBean.mBundle.putString("referrer", DeepLinkUtil.getLaunchReferrer(this));
            communication.sendDataToModule(exBean);
        }
    }

    /**
     * 处理http链接（Google App Indexing），转为客户端内部的播放页或webview跳转
     */
    private void handleGoogleAppIndexing(@NonNull final Context context, Uri data) {
        String url = data.toString();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(context.getPackageName());
        // The subtype defaults to "437" and becomes "191" only when the referrer text contains the
        // checked substring; with no referrer the default stays.
        String fType = "437";
        Uri referrer = getReferrer();
        if (referrer != null) {
            PluginDebugLog.runtimeLog(TAG, "refer=" + referrer.toString());
            if (referrer.toString().contains("google")) {
                fType = "191";
            }
        }
        String qiyiClientDataUri;
        // Player-page links are passed as h5_url and all other links open in a webview, with the
        // original link encoded in both cases.
        if (isQYH5Player(url)) {
            qiyiClientDataUri = "iqiyi://mobile/player?ftype=27&subtype=" + fType + "&to=3&h5_url=" + Uri.encode
                    (url);
        } else {
            qiyiClientDataUri = "iqiyi://mobile/webview?ftype=27&subtype=" + fType + "&url=" + Uri.encode(url);
        }
        Uri qiyiClientData;
        if (referrer != null) {
            // The referrer is appended already encoded, so its own query characters do not split
            // the built URI.
            qiyiClientData = Uri.parse(qiyiClientDataUri + "&referrer=" + Uri.encode(referrer.toString()));
        } else {
            qiyiClientData = Uri.parse(qiyiClientDataUri);
        }
        intent.setData(qiyiClientData);
        // The intent starts only if some activity resolves it; either way the caller finishes this
        // activity.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * 判断链接是否为H5播放页地址
     */
    private boolean isQYH5Player(String uri) {
        boolean isQYPlayer = false;
        if (!StringUtils.isEmpty(uri)) {
            Uri data = Uri.parse(uri);
            // For example a host that contains the checked substring with path "/v_abc" and no
            // access parameter matches; access=0 or a path like "/x_abc" does not.
            if (data != null && data.getHost() != null && data.getHost().lastIndexOf("video.example") != -1 && data.getPath
                    () != null
                    && (data.getPath().startsWith("/v_") || data.getPath().startsWith("/w_") || data.getPath()
                    .startsWith("/V_") || data.getPath().startsWith("/W_"))
                    && !"0".equals(data.getQueryParameter("access"))) {
                isQYPlayer = true;
            }
        }
        return isQYPlayer;
    }

    /**
     * 兼容处理，低版本取不到referrer时返回null
     */
    @Nullable
    @Override
    public Uri getReferrer() {
        Uri referrer;
        // API 22 and up use the platform result; older versions read EXTRA_REFERRER from the
        // extras first, then try parsing EXTRA_REFERRER_NAME.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            referrer = super.getReferrer();
        } else {
            Intent intent = getIntent();
            referrer = null;
            if (intent.getExtras() != null) {
                referrer = (Uri) intent.getExtras().get(Intent.EXTRA_REFERRER);
                if (referrer != null) {
                    return referrer;
                }
            }
            String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
            if (referrerName != null) {
                try {
                    return Uri.parse(referrerName);
                } catch (ParseException e) {
                    // Ignore
                }
            }
        }
        return referrer;
    }

    /**
     * 用于标识需要从快捷方式启动插件，需要打开多个activity的情况
     */
    private void handleIntentFromShortCut(Intent intent) {
        // A launcher shortcut is recognised by ACTION_MAIN together with CATEGORY_LAUNCHER, and it
        // gets an extra flag for the plugin side.
        if (isFromShortCut(intent)) {
            PluginDebugLog.runtimeLog(TAG, "is from shortcut");
            intent.putExtra("is_from_shortcut", true);
        }

        IPCPlugNative iPlugNative = IPCPlugNative.getInstances();
        List<String> runningPluginPackageNames = iPlugNative.getRunningPluginPackage();
        PluginDebugLog.runtimeLog(TAG, "runningPluginPackage : " + runningPluginPackageNames.toString());
        // A plugin that is not running gets IS_TOP false, plus NEED_CLEAR_TASK when no main
        // activity exists; a running plugin gets IS_TOP true.
        if (!runningPluginPackageNames.contains(pluginID)) {
            Activity mainActivity = getMainActivity();
            if (mainActivity == null) {
                PluginDebugLog.runtimeLog(TAG, "add CLEAR TASK flag");
                intent.putExtra(NEED_CLEAR_TASK, true);
            }
            PluginDebugLog.runtimeLog(TAG, "Is not in the top");
            intent.putExtra(IS_TOP, false);
        } else {
            PluginDebugLog.runtimeLog(TAG, "Is in the top");
            intent.putExtra(IS_TOP, true);
        }
    }

    private boolean isFromShortCut(Intent intent) {
        return null != intent.getAction() && intent.getAction().equals(Intent.ACTION_MAIN) && intent
                .getCategories() != null && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER);
    }


    @Override
    protected void onResume() {
        super.onResume();
        PluginDebugLog.runtimeLog(TAG, "finishFlag:" + finishFlag);
        // The flag is only true after a pause, so the first resume after a jump does nothing and a
        // later return to the front closes the activity.
        if (finishFlag) {
            // 主Activity不存在且栈顶为插件代理Activity时，跳转首页
            if (getMainActivity() == null) {
                String topActivity = getTopActivity();
                PluginDebugLog.runtimeLog(TAG, "topActivity:" + topActivity);
                // Only a plugin proxy on top with no main activity leads to home; the flag is
                // cleared first so the resume that follows home does not repeat this.
                if (topActivity != null && topActivity.contains(InstrActivityProxy1.class.getName())) {
                    finishFlag = false;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setPackage(getPackageName());
                    intent.setData(Uri.parse("iqiyi://mobile/home"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }

            finish();
        }
    }

    @SuppressWarnings("deprecation")
    private String getTopActivity() {
        String topActivity = null;
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for the single top task; an empty list or any failure is caught and leaves the
            // result null.
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            if (taskList != null) {
                topActivity = taskList.get(0).topActivity.getClassName();
            }
        } catch (Exception e) {
        }

        return topActivity;
    }

    @Override
    protected void onPause() {
        // Set before super.onPause so the flag is in place however the pause was triggered.
        finishFlag = true;
        super.onPause();
        PluginDebugLog.runtimeLog(TAG, "onPause:");
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag and the stored receiver here means a destroyed instance never reacts
        // to a late init-over broadcast through initOverReceiver.
        finishFlag = false;
        super.onDestroy();
        unregisterInitOverReceiver();
        PluginDebugLog.runtimeLog(TAG, "onDestroy:");
    }

    /**
     * Nulling the field after unregistering makes repeat calls no-ops, since both onDestroy and
     * the receiver itself can call this.
     */
    private void unregisterInitOverReceiver() {
        if (initOverReceiver != null) {
            unregisterReceiver(initOverReceiver);
            initOverReceiver = null;
        }
    }

    /**
     * Asks the client module with action code 99 and casts the reply to an Activity; null means no
     * main activity is alive.
     */
    private Activity getMainActivity() {
        ICommunication clientModule =
                ModuleManager.getInstance().getClientModule();
        ClientExBean exBean = new ClientExBean(99);
        return (Activity) clientModule.getDataFromModule(exBean);
    }
}
