/*
 * Connects the host app with the reader plugin package in both directions. Host-side requests
 * reach the reader in one of three ways: through PluginHostInteraction (queryLatestReadingRecord),
 * through IPC to start the plugin (startPlugin), or as PluginExBean messages to the plugin module
 * whose replies come back through callbacks. Messages arriving for the reader are dispatched by
 * action id in handlerMessage and handlerToPluginMessage. These fetch the last record by
 * reflection, continue the plugin install, or forward a Paopao jump. mFlag is the only state kept
 * across calls.
 */
package org.velreren.android.plugin.plugins.reader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;

import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.android.plugin.common.PluginActionFactory;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.common.PluginCallback;
import org.velreren.android.plugin.common.PluginDataTransferAction;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.PluginHostInteraction;
import org.velreren.android.plugin.core.PluginStartHelper;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.runtime.PluginLoadedApk;
import org.velreren.pluginlibrary.runtime.PluginManager;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.download.exbean.DownloadConstance;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.module.paopao.exbean.PaopaoJumpPageDataBase;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public class ReaderPluginAction extends PluginBaseAction {
    static private final String TAG = ReaderPluginAction.class.getSimpleName();

    //最新阅读记录
    static private final int ACTION_GET_LAST_READ_RECORD = 0x5001;
    //在阅读器中打开泡泡
    static private final int ACTION_READER_OPEN_PAOPAO = 0x5005;
    //通知新版本的阅读器
    static private final int ACTION_NOTIFY_NEW_READER = 0x5002;
    //批量最近阅读记录
    static private final int ACTION_GET_MUTI_LAST_READER_RECORD = 0x5006;
    //预置图书
    static private final int ACTION_DOWNLOAD_PRESET_BOOK = 0x5007;
    //查询是否已经预置过图书
    static private final int ACTION_GET_IS_ALREADY_PRESET_BEFORE = 0x5008;

    private static final String CIRCLE_ID = "circle_id";
    private static final String CIRCLE_TYPE = "circle_type";
    private static final String FEED_ID = "feed_id";
    private static final String FROM_PAGE = "from_page";
    private static final String MODULE_ID = "module_id";
    private static final String SOURCE_1 = "source1";
    private static final String SOURCE_2 = "source2";

    private static final String READER_TO_PAOPAO_JSON = "feedJumpJson";

    private ReaderCallback readerCallback;

    /**
     * Starts true and is cleared after the first desktop-icon start, so the client module gets
     * that notification at most once per instance.
     */
    private boolean mFlag = true;

    /**
     * Reader Plugin Interface instance Get
     */
    public static ReaderPluginAction getInstance() {
        // The cast assumes the factory maps the reader package to a ReaderPluginAction; any other
        // type would throw ClassCastException.
        return (ReaderPluginAction) PluginActionFactory.getInstance().createPluginAction("com.velreren.video.reader");
    }

    /**
     * A null context returns at once without calling the callback. Otherwise a GetReadRecord
     * request is serialized and handed to the plugin.
     */
    public static void queryLatestReadingRecord(Context context, PluginCallback callback) {
        if (context == null) {
            return;
        }
        GetReadRecord getReadRecord = new GetReadRecord();
        PluginDeliverData deliverData = new PluginDeliverData();
        deliverData.setPackageName("com.velreren.video.reader");
        deliverData.setData(getReadRecord.toJson());
        deliverData.setCallback(callback);
        PluginDeliverData outdata = new PluginHostInteraction().hostDeliverToPlugin(context, deliverData, callback);
        // Only a synchronous reply is passed to the callback here. When outdata is null nothing
        // more happens in this method, though the callback was also given to deliverData and
        // hostDeliverToPlugin.
        if (outdata != null) {
            if (callback != null) {
                callback.callbackFromPlugin(outdata);
            }
            return;
        }
    }

    @Override
    public void startPlugin(Context context, Intent intent, IPCBean ipcBean) {
        if (intent == null) {
            intent = new Intent();
        }
        ComponentName componentName = intent.getComponent();
        // An intent with no component, or one aimed at another package, is redirected to the
        // reader's start service.
        if (componentName == null || !TextUtils.equals(componentName.getPackageName(),
                "com.velreren.video.reader")) {
            intent.setComponent(new ComponentName("com.velreren.video.reader",
                    "com.velreren.video.reader.service.StartQiyiReaderService"));
        }
        if (TextUtils.isEmpty(intent.getStringExtra("plugin_intent_jump_extra"))) {
            Uri uri = intent.getData();
            if (uri != null) {
                String scheme = uri.getScheme();
                if ("qiyiplug".equals(scheme)) {
                    String pluginUrl = uri.toString();
                    if (!TextUtils.isEmpty(pluginUrl)) {
                        String[] splitArray = pluginUrl.split("com.velreren.video.reader\\&", 2);
                        if (splitArray.length == 2) {
                            intent.putExtra("plugin_intent_jump_extra",
                                    splitArray[1]);
                        }
                    }
                }
            }
        }
        // A caller's IPCBean is reused, but what, pakName and intent are always overwritten, so it
        // always carries a START for the reader.
        if (ipcBean == null) {
            ipcBean = new IPCBean();
        }
        ipcBean.what = IPCPlugNative.IPCDataEnum.START.ordinal();
        ipcBean.pakName = "com.velreren.video.reader";
        ipcBean.intent = intent;
        IPCPlugNative.getInstances().startPlugin(context, ipcBean);

        //核实是否是从桌面图标启动阅读器,
        String initType = intent.getStringExtra("init_type");
        // Checking null first avoids a NullPointerException when the extra is absent. Only "8"
        // combined with a still-set mFlag sends ClientExBean(132) with from=8.
        if (null != initType && initType.equals("8") && mFlag) {
            PluginDebugLog.runtimeLog(TAG, "从桌面阅读图标调起APP");
            ICommunication<ClientExBean> clientCommunication = ModuleManager.getInstance().getClientModule();
            Bundle b = new Bundle();
            b.putInt("from", 8);
            ClientExBean clientExBean = new ClientExBean(132);
            clientExBean.mBundle = b;
            clientCommunication.sendDataToModule(clientExBean);
            mFlag = false;
        }
    }

    /**
     * Loads the reader's controller class through the plugin's own class loader and calls
     * getLastReadingRecord with no arguments. invoke(null) works only for a static method. Any
     * failure is caught and leaves content null: plugin not loaded, class or method missing, or a
     * non-String result. A ReadRecord is returned in every case. Empty content leaves its record
     * null.
     */
    private PluginDeliverData getLatestReadRecord() {

        String content = null;

        try {
            PluginLoadedApk plugin = PluginManager.getPluginLoadedApkByPkgName("com.velreren.video.reader");
            if (plugin != null && plugin.getPluginClassLoader() != null) {
                Class<?> clazz = plugin.getPluginClassLoader().loadClass("com.velreren.video.reader.controller.QiyiReaderController");
                if (clazz != null) {
                    Method method = clazz.getDeclaredMethod("getLastReadingRecord");
                    content = (String) method.invoke(null);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        PluginDebugLog.runtimeFormatLog(TAG, "getLatestReadRecord result: %s", content);

        ReadRecord readRecord = new ReadRecord();
        if (!TextUtils.isEmpty(content)) {
            readRecord.setRecord(content);
        }

        PluginDeliverData outData = new PluginDeliverData();
        outData.setPackageName("com.velreren.video.reader");
        outData.setData(readRecord.toJson());
        return outData;
    }

    @Override
    public PluginDeliverData handlerMessage(String inData) {
        // The action id comes from inData through the base class. Each case below either does its
        // work here or defers to PluginBaseAction.
        int actionId = getActionId(inData);
        PluginDeliverData deliverData = null;
        switch (actionId) {
            // 0x5002 continues the plugin install and replies null.
            case ACTION_NOTIFY_NEW_READER:
                handleNewReaderVersion();
                break;
            // 0x5006 and 0x5008 return null here without reaching the base class.
            case ACTION_GET_MUTI_LAST_READER_RECORD:
                return deliverData;
            // 0x5005 forwards a Paopao jump and replies null.
            case ACTION_READER_OPEN_PAOPAO:
                startPaoPaoInReader(inData);
                break;
            case ACTION_GET_IS_ALREADY_PRESET_BEFORE:
                break;
            default:
                deliverData = super.handlerMessage(inData);
                break;
        }
        return deliverData;
    }

    @Override
    public PluginDeliverData handlerToPluginMessage(String inData) {
        int actionId = getActionId(inData);
        PluginDeliverData deliverData = null;
        switch (actionId) {
            // 0x5001 is answered synchronously with the record fetched by reflection.
            case ACTION_GET_LAST_READ_RECORD:
                deliverData = getLatestReadRecord();
                break;

            default:
                deliverData = super.handlerToPluginMessage(inData);
                break;
        }
        return deliverData;
    }

    /**
     * Acts only when inData parses to a ReaderToPaopaoData, the app context is set and its JSON
     * string is non-empty. The module id and sources default to 0 and "" and keep those values if
     * parsing fails. The bean is still sent with whatever extras were set before the failure. For
     * {"module_id":3,"feed_id":"f1"} it sends iValue1 3, empty sources, and extras with feed_id
     * "f1" and the other three keys empty.
     */
    private void startPaoPaoInReader(String inData) {
        PluginBaseData data = PluginDataTransferAction.getInstance()
                .getPluginData(inData);
        if (data != null && data instanceof ReaderToPaopaoData) {
            ReaderToPaopaoData readerData = (ReaderToPaopaoData) data;
            int JumpPageId = readerData.getPageId();
            String jsonString = readerData.getJsonString();
            Context context = QyContext.sAppContext;
            if (context != null && !TextUtils.isEmpty(jsonString)) {
                PaoPaoExBean data1 = new PaoPaoExBean(117);
                int moduleId = 0;
                String source1 = "";
                String source2 = "";
                PaopaoJumpPageDataBase jumpPageData = new PaopaoJumpPageDataBase();
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    moduleId = jsonObject.optInt(MODULE_ID);
                    source1 = jsonObject.optString(SOURCE_1);
                    source2 = jsonObject.optString(SOURCE_2);
                    jumpPageData.getExtraData().putString(CIRCLE_ID, jsonObject.optString(CIRCLE_ID));
                    jumpPageData.getExtraData().putString(CIRCLE_TYPE, jsonObject.optString(CIRCLE_TYPE));
                    jumpPageData.getExtraData().putString(FEED_ID, jsonObject.optString(FEED_ID));
                    jumpPageData.getExtraData().putString(FROM_PAGE, jsonObject.optString(FROM_PAGE));

                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                data1.obj1 = jumpPageData;
                data1.iValue1 = moduleId;
                data1.mContext = context;
                data1.sValue1 = source1;
                data1.sValue2 = source2;
                // The page id comes from the outer payload, not from the nested JSON.
                data1.iValue2 = JumpPageId;
                ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(data1);
            }
        }
    }

    private void handleNewReaderVersion() {
        // Only the application context is used. The intent therefore carries
        // FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity outside an Activity
        // context.
        Context context = QyContext.sAppContext;
        if (context != null) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PluginStartHelper.continueInstallPlugin(context, intent, "com.velreren.video.reader");
        }
    }

    //获取最近阅读的图书
    public void getMultipleDetailReadRecord(String readerIds, ReaderCallback callback) {
        // The ids travel under the bundle key "data". The answer arrives asynchronously through
        // ReaderRecordCallback, not as a return value.
        PluginExBean exBean = new PluginExBean(ACTION_GET_MUTI_LAST_READER_RECORD);
        exBean.setPackageName("com.velreren.video.reader");
        Bundle bundle = new Bundle();
        bundle.putString("data", readerIds);
        exBean.setBundle(bundle);
        ModuleManager.getInstance().getPluginModule()
                .sendDataToModule(exBean, new ReaderRecordCallback(callback));
    }

    //预置图书
    public void downloadPresetBook(Context context) {
        // Sent with a null callback, so the caller gets no result or confirmation.
        PluginExBean exBean = new PluginExBean(ACTION_DOWNLOAD_PRESET_BOOK);
        exBean.setPackageName("com.velreren.video.reader");
        ModuleManager.getInstance().getPluginModule()
                .sendDataToModule(exBean, null);
    }

    //查询是否已经预置过图书
    public void isAreadyPreset(final DownloadConstance.PresetCallback callback) {
        PluginExBean exBean = new PluginExBean(ACTION_GET_IS_ALREADY_PRESET_BEFORE);
        exBean.setPackageName("com.velreren.video.reader");
        ModuleManager.getInstance().getPluginModule()
                .sendDataToModule(exBean, new Callback<PluginExBean>() {
                    @Override
                    public void onSuccess(PluginExBean data) {
                        // Stays false when the reply or its bundle is missing, so the callback
                        // still gets an answer in those cases.
                        boolean result = false;
                        if (data != null) {
                            Bundle bundle = data.getBundle();
                            if (bundle != null) {
                                result = bundle.getBoolean("result");
                                DebugLog.log(TAG, "is already preset : ", String.valueOf(result));
                            }
                        }
                        if (callback != null) {
                            callback.callbackPreset(result);
                        }
                    }
                });
    }

    /**
     * Static, so it holds no reference to the action. It adapts the module's PluginExBean reply to
     * a ReaderCallback.
     */
    static class ReaderRecordCallback extends Callback<PluginExBean> {
        public ReaderCallback callback;

        public ReaderRecordCallback(ReaderCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(PluginExBean data) {
            if (null != data) {
                Bundle bundle = data.getBundle();
                // Bundle.getString returns null when the "result" key is missing, and that null is
                // passed on.
                String result = bundle.getString("result");
                DebugLog.log(TAG, "reader muti-recode is", result);
                if (callback != null) {
                    callback.callbackFromReader(result);
                }

            }
        }
    }

    @Override
    protected void doExit() {
        // Exits by package name, the same name getPkgName reports.
        super.exit("com.velreren.video.reader");
    }

    @Override
    protected String getPkgName() {
        return "com.velreren.video.reader";
    }
}
