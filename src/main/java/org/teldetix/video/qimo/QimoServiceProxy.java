/*
 * Forwards a remote-playback and device-control API to one QimoServiceActionProcessor, turning
 * most calls into an integer action code plus an optional QimoParcelable payload. The calls take
 * three shapes. Fire-and-forget commands call doQimoAction and drop its return value. Synchronous
 * queries call doQimoAction, check the type of the returned parcelable, read one field from it,
 * and fall back to false, 0 or null when the reply is missing or of another type. Asynchronous
 * requests pass an IQimoResultListener to asyncDoQimoAction. Separately, the class can subscribe
 * to the event bus and forward each QimoActionBaseResult to an adapter, but only while an adapter
 * is set. A shared instance uses the token "player", and the protected constructor lets subclasses
 * supply another token.
 */
package org.teldetix.video.qimo;

import android.app.Activity;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.passportsdk.model.PassportExBean;

import dlanmanager.utils.DlanPlayerUtils;

import hessian.Qimo;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.teldetix.video.qimo.businessdata.AuthTokenData;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.businessdata.QimoVideoDesc;
import org.teldetix.video.qimo.businessdata.QimoVideoListItem;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.teldetix.video.qimo.listener.ITokenValidateFailedListener;
import org.teldetix.video.qimo.parameterdata.DlnaPushUrlData;
import org.teldetix.video.qimo.parameterdata.DlnaSeekData;
import org.teldetix.video.qimo.parameterdata.DlnaSetVolumeData;
import org.teldetix.video.qimo.parameterdata.KPGConfigData;
import org.teldetix.video.qimo.parameterdata.PluginVersionData;
import org.teldetix.video.qimo.parameterdata.QimoActionFlyData;
import org.teldetix.video.qimo.parameterdata.QimoActionScrollData;
import org.teldetix.video.qimo.parameterdata.QimoActionSeekData;
import org.teldetix.video.qimo.parameterdata.QimoActionVolumeData;
import org.teldetix.video.qimo.parameterdata.QimoConnectByUUIDData;
import org.teldetix.video.qimo.parameterdata.QimoGeneralData;
import org.teldetix.video.qimo.parameterdata.QimoGetConnectedDeviceData;
import org.teldetix.video.qimo.parameterdata.QimoGetDevicesData;
import org.teldetix.video.qimo.parameterdata.QimoGetVideoData;
import org.teldetix.video.qimo.parameterdata.QimoIsBoxData;
import org.teldetix.video.qimo.parameterdata.QimoIsDLNADeviceData;
import org.teldetix.video.qimo.parameterdata.QimoIsDongleData;
import org.teldetix.video.qimo.parameterdata.QimoIsNewDeviceData;
import org.teldetix.video.qimo.parameterdata.QimoIsOldDeviceData;
import org.teldetix.video.qimo.parameterdata.QimoIsTvData;
import org.teldetix.video.qimo.parameterdata.QimoParcelable;
import org.teldetix.video.qimo.parameterdata.QimoPingbackMoJing;
import org.teldetix.video.qimo.parameterdata.QimoPushData;
import org.teldetix.video.qimo.parameterdata.QimoPushVideoListData;
import org.teldetix.video.qimo.parameterdata.QimoRenameV2Data;
import org.teldetix.video.qimo.parameterdata.QimoSeekAccurateV2Data;
import org.teldetix.video.qimo.parameterdata.QimoSkipBegingEndingData;
import org.teldetix.video.qimo.parameterdata.QimoZoomInData;
import org.teldetix.video.qimo.parameterdata.QimoZoomOutData;
import org.teldetix.video.qimo.parameterdata.QimochangeResolutoinData;
import org.teldetix.video.qimo.parameterdata.QimosetVolumeData;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.video.module.icommunication.ModuleManager;

public class QimoServiceProxy implements IQimoService {

    private static final String TAG = "QimoServiceProxy";

    /**
     * The single route to the service. doQimoAction's return value feeds the synchronous queries,
     * and asyncDoQimoAction carries the listener for deferred replies. It is built once in the
     * constructor and never replaced.
     */
    protected final QimoServiceActionProcessor ACTION_PROCESSOR;
    /**
     * Given to the processor at construction. For the shared instance it is "player".
     */
    protected final String PACKAGE_TOKEN;
    /**
     * Log tag joining the class tag and the token, for example "QimoServiceProxy:player", so log
     * lines from proxies built with different tokens can be told apart.
     */
    private final String TAG_HOST;

    /**
     * Assignment order matters here: PACKAGE_TOKEN is set first because both TAG_HOST and the
     * processor read it. Only the holder below and subclasses can call this constructor.
     */
    protected QimoServiceProxy(String tokenString) {
        PACKAGE_TOKEN = tokenString;
        TAG_HOST = TAG + ":" + PACKAGE_TOKEN;
        ACTION_PROCESSOR = new QimoServiceActionProcessor(PACKAGE_TOKEN);
    }

    /**
     * Holder-class idiom. The JVM initializes InstanceHolder, and so builds the "player" proxy,
     * only on the first call to getInstance. Class initialization happens once, so every later
     * call returns the same object.
     */
    private static class InstanceHolder {
        static QimoServiceProxy instance = new QimoServiceProxy("player");
    }

    public static QimoServiceProxy getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Passes the listener straight to the processor; this class keeps no reference to it.
     */
    public void setTokenValidateFailedListener(ITokenValidateFailedListener listener) {
        ACTION_PROCESSOR.setTokenValidateFailedListener(listener);
    }


    /**
     * Adapter that receives earphone state from the event bus; null means events are logged and
     * dropped. isEventBusRegistered records whether this object is currently on the bus, so
     * register and unregister run only when the adapter changes between null and non-null.
     */
    private QimoPluginEventListenerAdapter mEarphoneStateListener = null;
    private boolean isEventBusRegistered = false;

    /**
     * Acts only on transitions. A non-null adapter while unregistered registers this object; null
     * while registered unregisters it. A non-null adapter while already registered only swaps the
     * field, and null while unregistered only clears it. In every case the field ends up holding
     * the argument, so a second non-null adapter never causes a duplicate registration.
     */
    public void setQimoPluginListenerAdapter(final QimoPluginEventListenerAdapter adapter) {
        if (isEventBusRegistered && adapter == null) {
            MessageEventBusManager.getInstance().unregister(this);
            isEventBusRegistered = false;
        } else if (!isEventBusRegistered && adapter != null) {
            MessageEventBusManager.getInstance().register(this);
            isEventBusRegistered = true;
        }

        this.mEarphoneStateListener = adapter;
    }

    @Subscribe
    public void onEventBackgroundThread(QimoActionBaseResult baseResult) {
        if (baseResult != null && mEarphoneStateListener != null) {
            boolean result = baseResult.isSuccess();

            DebugLog.i(TAG_HOST, "earphoneState # " + result);
            mEarphoneStateListener.onEarphoneStateChange(result);

        } else {
            DebugLog.i(TAG_HOST, "earphoneState # got null parameter or mEarphoneStateListener is null!");
        }
    }

    /**
     * Sends action 8452 with no payload and ignores the processor's reply. The other no-argument
     * commands down to clearQimoLog have the same form and differ only in action code.
     */
    @Override
    public void disconnect() {
        DebugLog.i(TAG_HOST, "disconnect # ");

        ACTION_PROCESSOR.doQimoAction(8452, null);
    }

    @Override
    public void goBack() {
        DebugLog.i(TAG_HOST, "goBack # ");

        ACTION_PROCESSOR.doQimoAction(8466, null);
    }

    @Override
    public void callMenu() {
        DebugLog.i(TAG_HOST, "callMenu # ");

        ACTION_PROCESSOR.doQimoAction(8467, null);
    }

    @Override
    public void actionShowHomeScreen() {
        DebugLog.log(TAG_HOST, "actionShowHomeScreen # ");

        ACTION_PROCESSOR.doQimoAction(8501, null);
    }

    @Override
    public void actionClick() {
        DebugLog.log(TAG_HOST, "actionClick # ");

        ACTION_PROCESSOR.doQimoAction(8473, null);
    }

    @Override
    public void actionLongPress() {
        DebugLog.log(TAG_HOST, "actionLongPress # ");

        ACTION_PROCESSOR.doQimoAction(8480, null);
    }

    @Override
    public void search() {
        DebugLog.log(TAG_HOST, "search # ");

        ACTION_PROCESSOR.doQimoAction(8481, null);
    }


    @Override
    public void stopPlayingForNewTV() {
        DebugLog.log(TAG_HOST, "stopPlayingForNewTV #");

        ACTION_PROCESSOR.doQimoAction(8503, null);
    }

    @Override
    public void earphoneSync() {
        DebugLog.d(TAG_HOST, "earphoneSync #");

        ACTION_PROCESSOR.doQimoAction(9081, null);
    }

    @Override
    public void earphoneRequestFocus() {
        DebugLog.d(TAG_HOST, "earphoneRequestFocus #");

        ACTION_PROCESSOR.doQimoAction(9088, null);
    }

    @Override
    public void clearCmd4Player() {
    }

    @Override
    public void startQimoDebug() {
        DebugLog.d(TAG_HOST, "startQimoDebug #");

        ACTION_PROCESSOR.doQimoAction(9109, null);
    }

    @Override
    public void closeQimoDebug() {
        DebugLog.d(TAG_HOST, "closeQimoDebug #");

        ACTION_PROCESSOR.doQimoAction(9110, null);
    }

    @Override
    public void clearQimoLog() {
        DebugLog.d(TAG_HOST, "clearQimoLog #");

        ACTION_PROCESSOR.doQimoAction(9111, null);
    }

    /**
     * Packs both offsets into QimoActionScrollData under action 8468. actionFly below sends the
     * same two floats, but in QimoActionFlyData under action 8469.
     */
    @Override
    public void actionScroll(float offsetX, float offsetY) {
        DebugLog.log(TAG_HOST, "actionScroll # offsetX=", offsetX, ", offsetY=", offsetY);

        QimoParcelable parcelable = new QimoActionScrollData(offsetX, offsetY);

        ACTION_PROCESSOR.doQimoAction(8468, parcelable);
    }

    @Override
    public void actionFly(float offsetX, float offsetY) {
        DebugLog.log(TAG_HOST, "actionFly # offsetX=", offsetX, ", offsetY=", offsetY);

        QimoParcelable parcelable = new QimoActionFlyData(offsetX, offsetY);

        ACTION_PROCESSOR.doQimoAction(8469, parcelable);
    }

    /**
     * Sends the percent and needSync flag in QimoActionSeekData under action 8470. The same
     * wrapper type comes back as the reply in getYunosApkUploadPercent.
     */
    @Override
    public void actionSeek(float percent, boolean needSync) {
        DebugLog.log(TAG_HOST, "actionSeek # value=", percent, ", forward=", needSync);

        QimoParcelable parcelable = new QimoActionSeekData(percent, needSync);

        ACTION_PROCESSOR.doQimoAction(8470, parcelable);
    }

    @Override
    public void actionVolume(boolean forward) {
        DebugLog.log(TAG_HOST, "actionVolume # up=", forward);

        QimoParcelable parcelable = new QimoActionVolumeData(forward);

        ACTION_PROCESSOR.doQimoAction(8471, parcelable);
    }

    /**
     * Wraps the string in QimoPingbackMoJing under action 9112. getQimoPushId reads the same
     * wrapper type back through getRseat.
     */
    @Override
    public void setPushSource(String rseat) {
        DebugLog.log(TAG_HOST, "setPushSource # pushSource=", rseat);

        QimoParcelable parcelable = new QimoPingbackMoJing(rseat);

        ACTION_PROCESSOR.doQimoAction(9112, parcelable);
    }

    @Override
    public void wakeup(Activity activity) {
        DebugLog.log(TAG_HOST, "wakeup # be careful ...");
    }

    @Override
    public void sleep(Activity paramActivity) {
        DebugLog.log(TAG_HOST, "sleep # be careful ...");
    }

    /**
     * Builds a QimoGeneralData from the factory with key 4141, fills it from JSON such as
     * {"enable":true}, and sends it as action 8513 without reading any reply.
     */
    @Override
    public void setSkipHeadTailEnable(boolean enable) {
        QimoGeneralData generalData = QimoGeneralDataFactory.getData(4141);
        // If the factory returns null, nothing is sent and the caller gets no sign of it.
        if(generalData != null){
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("enable", enable);
            }catch (JSONException e){
                // put with a constant key and a boolean value is not expected to throw. If it did,
                // the JSON object would stay empty, and "{}" would still be parsed and sent.
                ThrowableExtension.printStackTrace(e);
            }
            generalData.parseData(jsonObject.toString());
            ACTION_PROCESSOR.doQimoAction(8513, generalData);
        }
    }

    /**
     * Asks action 9031 and reads the reply as QimoZoomInData. A null reply or any other type
     * yields false, so a false result does not tell "not ready" apart from "no valid reply".
     */
    public boolean isPluginReady() {
        DebugLog.i(TAG_HOST, "isPluginReady?");

        boolean retVal = false;

        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(9031, null);

        if (pluginID != null && pluginID instanceof QimoZoomInData) {
            QimoZoomInData resultData = (QimoZoomInData) pluginID;
            retVal = resultData.isResult();

            DebugLog.log(TAG_HOST, "isPluginReady?", retVal);
        } else {
            DebugLog.i(TAG_HOST, "isPluginReady  # Got Invalid resultData");
        }

        return retVal;
    }

    /**
     * Same reading as isPluginReady, but for action 9013. The reply is again expected as
     * QimoZoomInData.
     */
    public boolean isQimoServiceRunning() {
        DebugLog.i(TAG_HOST, "isQimoServiceRunning?");

        boolean retVal = false;

        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(9013, null);

        if (pluginID != null && pluginID instanceof QimoZoomInData) {
            QimoZoomInData resultData = (QimoZoomInData) pluginID;
            retVal = resultData.isResult();

            DebugLog.log(TAG_HOST, "isQimoServiceRunning?", retVal);
        } else {
            DebugLog.i(TAG_HOST, "isQimoServiceRunning  # Got Invalid resultData");
        }

        return retVal;
    }


    /**
     * Returns null, not an empty list, when the reply for action 8345 is missing or not
     * QimoGetDevicesData. A valid reply can also carry a null list, which the log counts as size
     * 0, so callers must null-check either way.
     */
    @Override
    public List<QimoDevicesDesc> getDeviceList() {
        DebugLog.i(TAG_HOST, "updateDLP qpaGDL start");
        List<QimoDevicesDesc> list = null;

        QimoGetDevicesData resultData = null;

        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(8345, null);

        if (pluginID != null && pluginID instanceof QimoGetDevicesData) {
            resultData = (QimoGetDevicesData) pluginID;
            list = resultData.getDevicesList();

            DebugLog.i(TAG_HOST, "getDevices method call return size:", list == null ? 0 : list.size(), "");
            DebugLog.i(TAG_HOST, "updateDLP qpaGDL nn end");

        } else {
            DebugLog.i(TAG_HOST, "updateDLP qpaGDL nn end,Got Invalid resultData.");
        }

        return list;
    }

    /**
     * Returns null unless action 8502 answers with QimoGetVideoData, in which case the device's
     * video description is returned as given.
     */
    @Override
    public QimoVideoDesc getVideoOfDevices() {
        QimoVideoDesc retDesc = null;
        QimoGetVideoData resultData = null;

        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(8502, null);

        if (pluginID != null && pluginID instanceof QimoGetVideoData) {
            resultData = (QimoGetVideoData) pluginID;
            retDesc = resultData.getVideoOfDevice();

            DebugLog.log(TAG_HOST, "getVideoOfDevices # return ", retDesc.toString());
        } else {
            DebugLog.i(TAG_HOST, "getVideoOfDevices  # Got Invalid resultData");
        }

        return retDesc;
    }

    /**
     * Requires both a connected device and a non-empty uuid. For example, a device that reports
     * connected=true but has uuid "" gives false here, while getConnectedDeviceUUID returns "" for
     * it.
     */
    @Override
    public boolean hasConnectedDevice() {
        QimoDevicesDesc device = getConnectedDevice();

        return device != null && !TextUtils.isEmpty(device.uuid);
    }

    /**
     * Returns null when getConnectedDevice returns null, otherwise the uuid exactly as reported,
     * which may be empty.
     */
    @Override
    public String getConnectedDeviceUUID() {
        QimoDevicesDesc connectedDevice = getConnectedDevice();
        return connectedDevice != null ? connectedDevice.uuid : null;
    }

    /**
     * Queries action 8450. There are three outcomes: null for a missing or wrongly typed reply,
     * null for a device whose connected flag is false, otherwise the description itself.
     */
    @Override
    public QimoDevicesDesc getConnectedDevice() {
        QimoDevicesDesc retDesc = null;
        QimoGetConnectedDeviceData resultData = null;

        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(8450, null);

        if (pluginID != null && pluginID instanceof QimoGetConnectedDeviceData) {
            resultData = (QimoGetConnectedDeviceData) pluginID;
            retDesc = resultData.getDevicesDesc();

            DebugLog.log(TAG_HOST, "getConnectedDevice # ", retDesc.toString());


            // Devices reported as not connected are dropped here, so callers of this method,
            // hasConnectedDevice and getConnectedDeviceUUID never receive a disconnected
            // description.
            if (!retDesc.connected) {
                retDesc = null;
            }
        } else {
            DebugLog.i(TAG_HOST, "getConnectedDevice # Got Invalid resultData.");
        }

        return retDesc;
    }


    /**
     * Action 8482 with no payload. The boolean comes from QimoZoomInData.isResult, and false
     * covers both a negative answer and an invalid reply.
     */
    @Override
    public boolean zoomIn() {
        boolean retVal = false;

        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(8482, null);

        if (pluginID != null && pluginID instanceof QimoZoomInData) {
            QimoZoomInData resultData = (QimoZoomInData) pluginID;
            retVal = resultData.isResult();
        } else {
            DebugLog.i(TAG_HOST, "zoomIn  # Got Invalid resultData");
        }

        return retVal;
    }

    /**
     * Like zoomIn, but uses action 8498 and expects the reply as QimoZoomOutData.
     */
    @Override
    public boolean zoomOut() {
        DebugLog.log(TAG_HOST, "zoomOut # ");

        boolean retVal = false;

        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(8498, null);

        if (pluginID != null && pluginID instanceof QimoZoomOutData) {
            QimoZoomOutData resultData = (QimoZoomOutData) pluginID;
            retVal = resultData.isResult();
        } else {
            DebugLog.i(TAG_HOST, "zoomOut  # Got Invalid resultData");
        }

        return retVal;
    }

    /**
     * Reads "result" from a QimoGeneralData reply to action 9090. It passes true as getBool's
     * second argument, where canPlaySpeed passes false, yet an invalid reply still yields false.
     */
    @Override
    public boolean canEarphone() {
        boolean retVal = false;

        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(9090, null);

        if (pluginID != null && pluginID instanceof QimoGeneralData) {
            QimoGeneralData resultData = (QimoGeneralData) pluginID;
            retVal = resultData.getBool("result", true);
        } else {
            DebugLog.i(TAG_HOST, "canEarphone  # Got Invalid resultData");
        }

        return retVal;
    }
    /**
     * Action 9107. It reads "result" with false as getBool's second argument and returns false on
     * an invalid reply.
     */
    @Override
    public boolean canPlaySpeed() {
        boolean retVal = false;

        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(9107, null);

        if (pluginID != null && pluginID instanceof QimoGeneralData) {
            QimoGeneralData resultData = (QimoGeneralData) pluginID;
            retVal = resultData.getBool("result", false);
        } else {
            DebugLog.i(TAG_HOST, "canPlaySpeed  # Got Invalid resultData");
        }

        return retVal;
    }

    /**
     * Returns 0 when action 8544 does not answer with PluginVersionData, so 0 also stands for
     * "unknown".
     */
    @Override
    public int pluginVersion() {
        DebugLog.i(TAG_HOST, "pluginVersion # ");

        int version = 0;

        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(8544, null);

        if (pluginID != null && pluginID instanceof PluginVersionData) {
            PluginVersionData resultData = (PluginVersionData) pluginID;
            version = resultData.getVersion();

            DebugLog.log(TAG_HOST, "pluginVersion # version=", version);
        } else {
            DebugLog.i(TAG_HOST, "pluginVersion  # Got Invalid resultData");
        }

        return version;
    }

    /**
     * Action 9095. The id is the rseat field of a QimoPingbackMoJing reply, and the method returns
     * null otherwise.
     */
    @Override
    public String getQimoPushId() {
        DebugLog.i(TAG_HOST, "getQimoPushId # ");

        String pushId = null;

        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(9095, null);

        if (pluginID != null && pluginID instanceof QimoPingbackMoJing) {
            QimoPingbackMoJing resultData = (QimoPingbackMoJing) pluginID;
            pushId = resultData.getRseat();

            DebugLog.log(TAG_HOST, "getQimoPushId # result=", pushId);
        } else {
            DebugLog.i(TAG_HOST, "getQimoPushId  # Got Invalid resultData");
        }

        return pushId;
    }

    /**
     * Action 9104. The percent is read from a QimoActionSeekData reply through getValue; any other
     * reply gives 0.
     */
    @Override
    public float getYunosApkUploadPercent() {
        DebugLog.log(TAG_HOST, "zoomOut # ");

        float percent = 0;

        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(9104, null);

        if (pluginID != null && pluginID instanceof QimoActionSeekData) {
            percent = ((QimoActionSeekData) pluginID).getValue();
        } else {
            DebugLog.i(TAG_HOST, "zoomOut  # Got Invalid resultData");
        }

        return percent;
    }

    /**
     * The caller's hashCode travels in a QimoIsDongleData request under action 8453, and the reply
     * must be the same wrapper type. isTV, isBox, isNewDevice, isOldDevice and isDLNADevice repeat
     * this request-and-reply pattern, each with its own wrapper and code.
     */
    @Override
    public boolean isDongle(int hashCode) {
        boolean retVal = false;

        QimoParcelable parcelable = new QimoIsDongleData(hashCode);

        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(8453, parcelable);

        if (pluginID != null && pluginID instanceof QimoIsDongleData) {
            QimoIsDongleData resultData = (QimoIsDongleData) pluginID;
            retVal = resultData.isResult();
        } else {
            DebugLog.i(TAG_HOST, "isDongle  # Got Invalid resultData");
        }

        return retVal;
    }

    /**
     * Action 8454 with QimoIsTvData both ways; false on an invalid reply.
     */
    @Override
    public boolean isTV(int hashCode) {
        boolean retVal = false;

        QimoParcelable parcelable = new QimoIsTvData(hashCode);

        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(8454, parcelable);

        if (pluginID != null && pluginID instanceof QimoIsTvData) {
            QimoIsTvData resultData = (QimoIsTvData) pluginID;
            retVal = resultData.isResult();
        } else {
            DebugLog.i(TAG_HOST, "isTV  # Got Invalid resultData");
        }

        return retVal;
    }

    /**
     * Unlike isTV, this sends a factory-made QimoGeneralData built with key 4384 under action
     * 9092. For hashCode 3 the payload JSON is {"type":3}. A null factory result returns false
     * before anything is sent.
     */
    @Override
    public boolean isTVApp(int hashCode) {
        boolean retVal = false;

        QimoGeneralData generalData = QimoGeneralDataFactory.getData(4384);
        if(generalData == null){
            return retVal;
        }

        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("type", hashCode);
        }catch (JSONException e){
            ThrowableExtension.printStackTrace(e);
        }
        generalData.parseData(jsonObject.toString());
        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(9092, generalData);

        if (pluginID != null && pluginID instanceof QimoGeneralData) {
            QimoGeneralData resultData = (QimoGeneralData) pluginID;
            // Reads "result" with false as getBool's second argument. Any reply that is not
            // QimoGeneralData leaves the false default in place.
            retVal = resultData.getBool("result", false);
        } else {
            DebugLog.i(TAG_HOST, "isTV  # Got Invalid resultData");
        }

        return retVal;
    }

    /**
     * Action 8455 with QimoIsBoxData; the same shape as isDongle.
     */
    @Override
    public boolean isBox(int hashCode) {
        boolean retVal = false;

        QimoParcelable parcelable = new QimoIsBoxData(hashCode);

        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(8455, parcelable);

        if (pluginID != null && pluginID instanceof QimoIsBoxData) {
            QimoIsBoxData resultData = (QimoIsBoxData) pluginID;
            retVal = resultData.isResult();
        } else {
            DebugLog.i(TAG_HOST, "isBox  # Got Invalid resultData");
        }

        return retVal;
    }

    /**
     * Action 8456 with QimoIsNewDeviceData. isOldDevice below uses 8457 with its own wrapper, so
     * the two answers come from separate queries.
     */
    @Override
    public boolean isNewDevice(int hashCode) {
        boolean retVal = false;

        QimoParcelable parcelable = new QimoIsNewDeviceData(hashCode);

        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(8456, parcelable);

        if (pluginID != null && pluginID instanceof QimoIsNewDeviceData) {
            QimoIsNewDeviceData resultData = (QimoIsNewDeviceData) pluginID;
            retVal = resultData.isResult();
        } else {
            DebugLog.i(TAG_HOST, "isNewDevice  # Got Invalid resultData");
        }

        return retVal;
    }

    @Override
    public boolean isOldDevice(int hashCode) {
        boolean retVal = false;

        QimoParcelable parcelable = new QimoIsOldDeviceData(hashCode);

        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(8457, parcelable);

        if (pluginID != null && pluginID instanceof QimoIsOldDeviceData) {
            QimoIsOldDeviceData resultData = (QimoIsOldDeviceData) pluginID;
            retVal = resultData.isResult();
        } else {
            DebugLog.i(TAG_HOST, "isOldDevice  # Got Invalid resultData");
        }

        return retVal;
    }

    /**
     * Action 8504 with QimoIsDLNADeviceData; false on an invalid reply.
     */
    @Override
    public boolean isDLNADevice(int hashCode) {
        boolean retVal = false;

        QimoParcelable parcelable = new QimoIsDLNADeviceData(hashCode);

        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(8504, parcelable);

        if (pluginID != null && pluginID instanceof QimoIsDLNADeviceData) {
            QimoIsDLNADeviceData resultData = (QimoIsDLNADeviceData) pluginID;
            retVal = resultData.isResult();
        } else {
            DebugLog.i(TAG_HOST, "isDLNADevice  # Got Invalid resultData");
        }

        return retVal;
    }

    /**
     * An empty or null tag returns false without contacting the service. Otherwise the tag goes
     * out in QimochangeResolutoinData under action 9096, and the answer is that wrapper's
     * hasResultValue.
     */
    @Override
    public boolean isYunosDevice(String uniqueTag) {
        boolean retVal = false;

        if (TextUtils.isEmpty(uniqueTag)) {
            return retVal;
        }

        QimoParcelable parcelable = new QimochangeResolutoinData(uniqueTag);

        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(9096, parcelable);

        if (pluginID != null && pluginID instanceof QimochangeResolutoinData) {
            QimochangeResolutoinData resultData = (QimochangeResolutoinData) pluginID;
            retVal = resultData.hasResultValue();
        } else {
            DebugLog.i(TAG_HOST, "isYunosDevice  # Got Invalid resultData");
        }

        return retVal;
    }

    /**
     * Builds JSON from the plugin id and flag, for example {"pluginid":"p1","isNeedToken":true},
     * and sends it in a QimoGeneralData built with key 9093 under action 9093. org.json's put
     * drops the key when the value is null, so a null pluginId leaves "pluginid" out. The result
     * is null when the factory returns null or the reply is not QimoGeneralData.
     */
    @Override
    public AuthTokenData getAuthToken(final String pluginId, boolean canEarphone) {
        AuthTokenData tokenData = null;

        QimoGeneralData generalData = NewQimoGeneralDataFactory.getData(9093);
        if(generalData == null){
            return tokenData;
        }
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("pluginid", pluginId);
            jsonObject.put("isNeedToken", canEarphone);
        }catch (JSONException e){
            ThrowableExtension.printStackTrace(e);
        }
        generalData.parseData(jsonObject.toString());
        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(9093, generalData);

        if (pluginID != null && pluginID instanceof QimoGeneralData) {
            QimoGeneralData resultData = (QimoGeneralData) pluginID;
            // Reads "result" with -1 as getInt's second argument and stores 9093 as the action id,
            // so an AuthTokenData shows which query produced it.
            tokenData = new AuthTokenData(9093, resultData.getInt("result", -1), resultData.getString("hasAuthTokenPlugin"));
            DebugLog.i(TAG_HOST, "getAuthToken  # ", tokenData.getActionid(), tokenData.getResult(), tokenData.getHasAuthTokenPlugin());
        } else {
            // Logs whether the reply was null and whether it failed the type check. The second
            // flag is also true when the reply is null.
            DebugLog.i(TAG_HOST, "getAuthToken  # ", pluginID == null, !(pluginID instanceof QimoGeneralData));
            DebugLog.i(TAG_HOST, "getAuthToken  # Got Invalid resultData");
        }

        return tokenData;
    }

    /**
     * @Function 检查当前的连接TV是否已经AuthToken过
     */
    @Override
    public AuthTokenData checkCurrentAuthToken(final String pluginId) {
        // Follows getAuthToken's flow with key and action 9094, and sends only "pluginid" without
        // the isNeedToken flag. It returns null on a null factory result or an invalid reply;
        // otherwise the AuthTokenData records 9094.
        AuthTokenData tokenData = null;

        QimoGeneralData generalData = NewQimoGeneralDataFactory.getData(9094);
        if(generalData == null){
            return tokenData;
        }
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("pluginid", pluginId);
        }catch (JSONException e){
            ThrowableExtension.printStackTrace(e);
        }
        generalData.parseData(jsonObject.toString());
        QimoParcelable pluginID = ACTION_PROCESSOR.doQimoAction(9094, generalData);

        if (pluginID != null && pluginID instanceof QimoGeneralData) {
            QimoGeneralData resultData = (QimoGeneralData) pluginID;
            tokenData = new AuthTokenData(9094, resultData.getInt("result", -1), resultData.getString("hasAuthTokenPlugin"));
            DebugLog.i(TAG_HOST, "checkCurrentAuthToken  # ", tokenData.getActionid(), tokenData.getResult(), tokenData.getHasAuthTokenPlugin());

        } else {
            DebugLog.i(TAG_HOST, "checkCurrentAuthToken  # Got Invalid resultData");
        }

        return tokenData;
    }

    /**
     * Asynchronous request 8512 with no payload. Results reach the listener through the processor,
     * and the boolean from asyncDoQimoAction is dropped here. The other void async methods up to
     * cancelUploadApkToYunos do the same.
     */
    @Override
    public void queryOfflineDetail(IQimoResultListener resultListener) {
        DebugLog.log(TAG_HOST, "queryOfflineDetail # ");

        ACTION_PROCESSOR.asyncDoQimoAction(8512, null, resultListener);
    }

    @Override
    public void getPosition_V2(IQimoResultListener resultListener) {
        DebugLog.log(TAG_HOST, "getPosition_V2 # ");

        ACTION_PROCESSOR.asyncDoQimoAction(8483, null, resultListener);
    }


    @Override
    public void earphoneStart(IQimoResultListener resultListener) {
        DebugLog.e(TAG_HOST, "earphoneStart #");

        ACTION_PROCESSOR.asyncDoQimoAction(9079, null, resultListener);
    }

    @Override
    public void earphoneStop(IQimoResultListener resultListener) {
        DebugLog.d(TAG_HOST, "earphoneStop #");

        ACTION_PROCESSOR.asyncDoQimoAction(9080, null, resultListener);
    }

    @Override
    public void skipQuery_V2(IQimoResultListener resultListener) {
        DebugLog.log(TAG_HOST, "skipQuery_V2 # ");

        ACTION_PROCESSOR.asyncDoQimoAction(8487, null, resultListener);
    }

    /**
     * The resolution string goes out in QimochangeResolutoinData under action 8465, the same
     * wrapper that isYunosDevice uses for its tag.
     */
    @Override
    public void changeResolution(String resolution, IQimoResultListener resultListener) {
        QimoParcelable parcelable = new QimochangeResolutoinData(resolution);

        ACTION_PROCESSOR.asyncDoQimoAction(8465, parcelable, resultListener);
    }

    /**
     * Reuses QimosetVolumeData to carry the speed level. Only the action code, 9106 here and 8489
     * in setVolume, tells the two requests apart.
     */
    @Override
    public void changePlaySpeed(int level, IQimoResultListener resultListener) {
        DebugLog.log(TAG_HOST, "changePlaySpeed # speed ", level);

        QimoParcelable parcelable = new QimosetVolumeData(level);

        ACTION_PROCESSOR.asyncDoQimoAction(9106, parcelable, resultListener);
    }
    /**
     * Sends the target time in milliseconds together with a fixed false flag in
     * QimoSeekAccurateV2Data under action 8484.
     */
    @Override
    public void seekAccurate_V2(int timeInMs, IQimoResultListener resultListener) {
        DebugLog.log(TAG_HOST, "seekAccurate_V2 # ms=", timeInMs);

        QimoParcelable pluginID = new QimoSeekAccurateV2Data(false, timeInMs);

        ACTION_PROCESSOR.asyncDoQimoAction(8484, pluginID, resultListener);
    }

    @Override
    public void rename_V2(String newName, IQimoResultListener resultListener) {
        DebugLog.log(TAG_HOST, "rename_V2 # name=", newName);

        // The new name travels with a fixed false flag, and the reply arrives through the listener
        // under action 8485.
        QimoParcelable pluginID = new QimoRenameV2Data(newName, false);

        ACTION_PROCESSOR.asyncDoQimoAction(8485, pluginID, resultListener);
    }

    @Override
    public void skipBeginingEnding_V2(boolean enable, IQimoResultListener resultListener) {
        DebugLog.log(TAG_HOST, "skipBeginingEnding_V2 # yes=", enable);

        // The enable flag goes first and a fixed false second in QimoSkipBegingEndingData, under
        // action 8486.
        QimoParcelable pluginID = new QimoSkipBegingEndingData(enable, false);

        ACTION_PROCESSOR.asyncDoQimoAction(8486, pluginID, resultListener);
    }

    /**
     * videoDescs must be non-null. Its size is read for the log before anything is built, so a
     * null list throws before a request goes out.
     */
    @Override
    public void pushVideoList(List<QimoVideoListItem> videoDescs, IQimoResultListener resultListener) {
        DebugLog.log(TAG_HOST, "pushVideoList # total ", videoDescs.size());

        QimoParcelable pluginID = new QimoPushVideoListData(videoDescs);

        ACTION_PROCESSOR.asyncDoQimoAction(8342, pluginID, resultListener);
    }

    @Override
    public void setVolume(int volume, IQimoResultListener resultListener) {
        DebugLog.log(TAG_HOST, "setVolume # volume ", volume);

        QimoParcelable pluginID = new QimosetVolumeData(volume);

        ACTION_PROCESSOR.asyncDoQimoAction(8489, pluginID, resultListener);
    }


    /**
     * Sends uuid and path together in QimoConnectByUUIDData under action 9097.
     * cancelUploadApkToYunos sends the identical pair under 9108, so a cancel should pass the same
     * uuid and path as the upload it targets.
     */
    @Override
    public void uploadApkToYunos(String uuid, String path, IQimoResultListener resultListener) {
        DebugLog.log(TAG_HOST, "uploadApkToYunos # uuid:", uuid, " apkPath:", path);

        QimoParcelable parcelable = new QimoConnectByUUIDData(uuid, path);

        ACTION_PROCESSOR.asyncDoQimoAction(9097, parcelable, resultListener);
    }

    @Override
    public void cancelUploadApkToYunos(String uuid, String path, IQimoResultListener resultListener) {
        DebugLog.log(TAG_HOST, "cancelUploadApkToYunos # uuid:", uuid, " apkPath:", path);

        QimoParcelable parcelable = new QimoConnectByUUIDData(uuid, path);

        ACTION_PROCESSOR.asyncDoQimoAction(9108, parcelable, resultListener);
    }


    /**
     * Returns asyncDoQimoAction's boolean, unlike the void async methods. unbindQimoService below
     * mirrors this with action 9015.
     */
    public boolean bindQimoService(IQimoResultListener resultListener) {
        DebugLog.i(TAG_HOST, new Object[]{"bindQimoService # ", resultListener});

        return ACTION_PROCESSOR.asyncDoQimoAction(9014, null, resultListener);
    }

    public boolean unbindQimoService(IQimoResultListener resultListener) {
        DebugLog.i(TAG_HOST, new Object[]{"unbindQimoService # ", resultListener});

        return ACTION_PROCESSOR.asyncDoQimoAction(9015, null, resultListener);
    }

    /**
     * The dlna transport and query methods down to dlnaIsNeedShowIcon send no payload, differ only
     * in action code, and return the processor's boolean. Any data such as position, volume or
     * state can only arrive through the listener.
     */
    @Override
    public boolean dlnaPlay(IQimoResultListener resultListener) {
        DebugLog.i(TAG_HOST, new Object[]{"dlnaPlay # ", resultListener});

        QimoParcelable parcelable = null;

        return ACTION_PROCESSOR.asyncDoQimoAction(9044, parcelable, resultListener);
    }

    @Override
    public boolean dlnaPause(IQimoResultListener paramIQimoResultListener) {
        DebugLog.i(TAG_HOST, new Object[]{"dlnaPause # ", paramIQimoResultListener});

        QimoParcelable parcelable = null;

        return ACTION_PROCESSOR.asyncDoQimoAction(9045, parcelable, paramIQimoResultListener);
    }

    @Override
    public boolean dlnaStop(IQimoResultListener paramIQimoResultListener) {
        DebugLog.i(TAG_HOST, new Object[]{"dlnaStop # ", paramIQimoResultListener});

        QimoParcelable parcelable = null;

        return ACTION_PROCESSOR.asyncDoQimoAction(9046, parcelable, paramIQimoResultListener);
    }

    @Override
    public boolean dlnaGetPosition(IQimoResultListener resultListener) {
        DebugLog.i(TAG_HOST, new Object[]{"dlnaGetPosition # ", resultListener});

        QimoParcelable parcelable = null;

        return ACTION_PROCESSOR.asyncDoQimoAction(9056, parcelable, resultListener);
    }

    @Override
    public boolean dlnaGetVolume(IQimoResultListener resultListener) {
        DebugLog.i(TAG_HOST, new Object[]{"dlnaGetVolume # ", resultListener});

        QimoParcelable parcelable = null;

        return ACTION_PROCESSOR.asyncDoQimoAction(9048, parcelable, resultListener);
    }

    @Override
    public boolean dlnaGetState(IQimoResultListener resultListener) {
        DebugLog.i(TAG_HOST, new Object[]{"dlnaGetState # ", resultListener});

        QimoParcelable parcelable = null;

        return ACTION_PROCESSOR.asyncDoQimoAction(9057, parcelable, resultListener);
    }

    /**
     * Not part of IQimoService. It is called directly on this class and sends action 9058.
     */
    public boolean dlnaIsNeedShowIcon(IQimoResultListener resultListener) {
        DebugLog.i(TAG_HOST, new Object[]{"dlnaIsNeedShowIcon #", resultListener});

        return ACTION_PROCESSOR.asyncDoQimoAction(9058, null, resultListener);
    }

    /**
     * Sends the uuid with a generated "from" id as the second field of QimoConnectByUUIDData, the
     * slot that uploadApkToYunos fills with a path, under action 8451.
     */
    @Override
    public boolean connectByUUID(String uuid, IQimoResultListener resultListener) {
        String plugId = genFromId(4103);
        QimoParcelable parcelable = new QimoConnectByUUIDData(uuid, plugId);

        return ACTION_PROCESSOR.asyncDoQimoAction(8451, parcelable, resultListener);
    }

    /**
     * Adds two values the caller does not pass: a VIP flag from the passport module and a platform
     * code from DlanPlayerUtils. It then sends all sixteen fields as QimoPushData under action
     * 8464.
     */
    @Override
    public boolean push(String albumId, String tvId, long position, int videoWidth, String totalPart
                        , String appCurType, String curtype, String programId, String energyValue, String ctype
                        , String vStartSegment, String vStartSegmentPlugId, int flag, long startTime
                        , IQimoResultListener resultListener) {

        // The passport module's answer for PassportExBean.obtain(107) is cast to Boolean. true
        // becomes vipus 1, and false becomes 0.
        boolean success = ((Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(107))).booleanValue();
        int vipus = success ? 1 : 0;

        String boss = DlanPlayerUtils.getPlaformCode();

        QimoParcelable pluginID = new QimoPushData(
                albumId,
                tvId,
                position,
                videoWidth,
                totalPart,
                appCurType,
                curtype,
                programId,
                energyValue,
                ctype,
                vStartSegment,
                vStartSegmentPlugId,
                flag,
                vipus,
                boss,
                startTime
        );

        return ACTION_PROCESSOR.asyncDoQimoAction(8464, pluginID, resultListener);
    }

    /**
     * Builds the same QimoPushData as push, taking most fields from the Qimo media object. The
     * video name fills totalPart, the channel id fills curtype, and media.getBoss fills
     * energyValue, while boss still comes from the platform code. It also sends action 8464.
     */
    @Override
    public boolean pushLocalVideo(Qimo media, String appCurType, String vStartSegment, String vStartSegmentPlugId, int flag, IQimoResultListener resultListener) {
        boolean success = ((Boolean)ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(107))).booleanValue();
        int vipus = success ? 1 : 0;

        String boss = DlanPlayerUtils.getPlaformCode();

        String albumId = media.album_id;

        String tvId = media.tv_id;
        long position = media.getSeekTime();

        int videoWidth = media.getResolution();

        String totalPart = media.getVideoName();

        String curtype = media.getChannel_id();

        String programId = media.getProgram_id();
        String energyValue = media.getBoss();

        String ctype = media.getCtype();
        long startTime = media.getBegTimeStamp();
        // The local file path becomes the seventeenth constructor argument. That argument is the
        // only difference from the payload push builds.
        String extra = media.getLocalPath();

        QimoParcelable pluginID = new QimoPushData(albumId, tvId, position, videoWidth, totalPart, appCurType, curtype, programId, energyValue, ctype, vStartSegment, vStartSegmentPlugId, flag, vipus, boss, startTime, extra);

        return this.ACTION_PROCESSOR.asyncDoQimoAction(8464, pluginID, resultListener);
    }

    /**
     * The flag is wrapped in KPGConfigData and sent as action 9105; the processor's boolean is
     * returned.
     */
    @Override
    public boolean setDanmaku(boolean isDanmaku, IQimoResultListener resultListener) {
        DebugLog.i(TAG_HOST, new Object[]{"setDanmaku # boolean is ", Boolean.valueOf(isDanmaku)});

        QimoParcelable parcelable = new KPGConfigData(isDanmaku);

        return ACTION_PROCESSOR.asyncDoQimoAction(9105, parcelable, resultListener);
    }

    /**
     * Returns false right away. No action is sent, and the listener is never called.
     */
    @Override
    public boolean dlnaPlayMedia(final String tvid, String aid, final int quality, IQimoResultListener resultListener) {
        DebugLog.i(TAG_HOST, "dlnaPlayMedia # NOT SUPPORTTED !!!");

        return false;
    }

    /**
     * Logs the fields separated by ", ", then sends tvid, aid, url, title and quality together in
     * DlnaPushUrlData under action 9043.
     */
    @Override
    public boolean dlnaPushUrl(String tvid, String aid, String url, String title, int quality, IQimoResultListener resultListener) {
        final String LOG_SPLITER = ", ";

        QimoParcelable parcelable = null;

        DebugLog.i(TAG_HOST, "dlnaPushUrl # tvid=", tvid, LOG_SPLITER + "aid=", aid, LOG_SPLITER + "quality=", quality, LOG_SPLITER + "title=", title, LOG_SPLITER, "url=", url);

        parcelable = new DlnaPushUrlData(tvid, aid, url, title, quality);

        return ACTION_PROCESSOR.asyncDoQimoAction(9043, parcelable, resultListener);
    }

    /**
     * The play time in milliseconds travels in DlnaSeekData under action 9049; dlnaSetVolume below
     * uses DlnaSetVolumeData under 9047.
     */
    @Override
    public boolean dlnaSeek(int playTimeInMs, IQimoResultListener resultListener) {
        DebugLog.i(TAG_HOST, "dlnaSeek # ", playTimeInMs, ", ", resultListener);

        QimoParcelable parcelable = new DlnaSeekData(playTimeInMs);

        return ACTION_PROCESSOR.asyncDoQimoAction(9049, parcelable, resultListener);
    }

    @Override
    public boolean dlnaSetVolume(int volume, IQimoResultListener resultListener) {
        DebugLog.i(TAG_HOST, "dlnaSetVolume # ", volume, ", ", resultListener);

        QimoParcelable parcelable = new DlnaSetVolumeData(volume);

        return ACTION_PROCESSOR.asyncDoQimoAction(9047, parcelable, resultListener);
    }

    /**
     * Joins the id and the current epoch milliseconds. For id 4103 at millisecond 12345 the result
     * is "from_4103_12345", so calls made in different milliseconds get different strings.
     */
    private String genFromId(int id) {
        return "from_" + id + "_" + System.currentTimeMillis();
    }
}
