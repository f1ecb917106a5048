package org.velreren.video.module.icommunication;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.pushsdk.log.DebugLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.event.passport.PassportEvent;

/**
 * The communication modules of the process, by name. ModuleRegister* registers each module here
 * in every process; callers reach one through its getter and talk to it with beans. A getter
 * answers null while its module is not registered.
 */
public class ModuleManager {

    private static final String TAG = "ModuleManager";

    /** Module bits of an event bean: the action is the event number. */
    public static final int EVENT_MODULE = 0xC00000;

    public static final String PASSPORT = "passport";
    public static final String FINGERPRINT = "fingerprint";
    public static final String SHARE = "share";
    public static final String CLIENT = "qiyi_client";
    public static final String PLUGIN_CENTER = "plugincenter";
    public static final String PLUGINS = "plugins";
    public static final String PLAYER = "player";
    public static final String PAY = "pay";
    public static final String FINANCE = "finance";
    public static final String PAOPAO = "paopao";
    public static final String TRAFFIC = "traffic";
    public static final String TRAFFIC_FOR_PLUGIN = "traffic_for_plugin";
    public static final String COLLECTION = "collection";
    public static final String DLAN = "dlan";
    public static final String MY_MAIN = "mymain";
    public static final String PLAY_RECORD = "playrecord";
    public static final String COMMENT = "comment";
    public static final String DOWNLOAD = "download";

    private final Map<String, ICommunication> mModules = new ConcurrentHashMap<>();
    private final Map<Integer, List<EventTarget>> mEventTargets = new ConcurrentHashMap<>();
    private volatile Context mContext;
    private volatile boolean mUseEventMetroForBiz;

    private static final class Holder {
        private static final ModuleManager INSTANCE = new ModuleManager();
    }

    public static ModuleManager getInstance() {
        return Holder.INSTANCE;
    }

    private ModuleManager() {
    }

    public void setGlobalContext(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * The start's form (AcgGlobalInitImpl, VideoApplication): the context, and whether the business
     * events go out through the event bus, as MMInitializer's enableEventMetro says.
     */
    public void setGlobalContext(Context context, boolean useEventMetroForBiz) {
        setGlobalContext(context);
        setUseEventMetroForBiz(useEventMetroForBiz);
    }

    public Context getGlobalContext() {
        return mContext;
    }

    /**
     * True in the app's main process, whose name is the package name.
     */
    public boolean isHostProcess() {
        Context context = mContext;
        String process = org.velreren.video.module.v2.ModuleManager.getCurrentProcessName();
        if (context == null || TextUtils.isEmpty(process)) {
            return true;
        }
        return TextUtils.equals(process, context.getPackageName());
    }

    /**
     * Whether the business events (login, logout, ...) go out through the event bus (sendEvent)
     * rather than through the modules' registerEvent subscriptions. MMInitializer sets it.
     */
    public boolean isUseEventMetroForBiz() {
        return mUseEventMetroForBiz;
    }

    public void setUseEventMetroForBiz(boolean use) {
        mUseEventMetroForBiz = use;
    }

    public void registerModule(String name, ICommunication module) {
        if (TextUtils.isEmpty(name) || module == null) {
            DebugLog.w(TAG, "registerModule# ignored name=", name, ", module=", module);
            return;
        }
        mModules.put(name, module);
    }

    public void unregisterModule(String name) {
        if (name != null) {
            mModules.remove(name);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> ICommunication<T> getModule(String name) {
        if (name == null) {
            return null;
        }
        ICommunication<T> module = mModules.get(name);
        if (module == null) {
            DebugLog.w(TAG, "getModule# no module registered as ", name);
        }
        return module;
    }

    public <T> ICommunication<T> getPassportModule() {
        return getModule(PASSPORT);
    }

    /** The "download" module, which also implements its API. */
    public IDownloadApi getDownloadApiModule() {
        Object module = getModule(DOWNLOAD);
        return module instanceof IDownloadApi ? (IDownloadApi) module : null;
    }

    public <T> ICommunication<T> getFingerPrintModule() {
        return getModule(FINGERPRINT);
    }

    public <T> ICommunication<T> getShareModule() {
        return getModule(SHARE);
    }

    public <T> ICommunication<T> getClientModule() {
        return getModule(CLIENT);
    }

    public <T> ICommunication<T> getPluginCenterModule() {
        return getModule(PLUGIN_CENTER);
    }

    public <T> ICommunication<T> getPluginModule() {
        return getModule(PLUGINS);
    }

    public <T> ICommunication<T> getPlayerModule() {
        return getModule(PLAYER);
    }

    public <T> ICommunication<T> getPayModule() {
        return getModule(PAY);
    }

    public <T> ICommunication<T> getFinanceModule() {
        return getModule(FINANCE);
    }

    public <T> ICommunication<T> getPaoPaoModule() {
        return getModule(PAOPAO);
    }

    public <T> ICommunication<T> getTrafficModule() {
        return getModule(TRAFFIC);
    }

    public <T> ICommunication<T> getTrafficForPluginModule() {
        return getModule(TRAFFIC_FOR_PLUGIN);
    }

    public <T> ICommunication<T> getCollectionModule() {
        return getModule(COLLECTION);
    }

    public <T> ICommunication<T> getDlanModule() {
        return getModule(DLAN);
    }

    public <T> ICommunication<T> getMyMainModule() {
        return getModule(MY_MAIN);
    }

    public <T> ICommunication<T> getPlayRecordModule() {
        return getModule(PLAY_RECORD);
    }

    public <T> ICommunication<T> getCommentModule() {
        return getModule(COMMENT);
    }

    /**
     * Subscribes a module to an event (BaseCommunication.registerEvent). beanClass must offer a
     * static obtain(int) as the module beans do.
     */
    void registerEvent(int eventId, String moduleName, Class<?> beanClass) {
        if (TextUtils.isEmpty(moduleName) || beanClass == null) {
            return;
        }
        List<EventTarget> targets = mEventTargets.get(eventId);
        if (targets == null) {
            targets = new CopyOnWriteArrayList<>();
            mEventTargets.put(eventId, targets);
        }
        for (EventTarget target : targets) {
            if (target.moduleName.equals(moduleName)) {
                return;
            }
        }
        targets.add(new EventTarget(moduleName, beanClass));
    }

    void unregisterEvent(int eventId, String moduleName) {
        List<EventTarget> targets = mEventTargets.get(eventId);
        if (targets != null) {
            for (EventTarget target : targets) {
                if (target.moduleName.equals(moduleName)) {
                    targets.remove(target);
                }
            }
        }
    }

    /**
     * Sends a business event: it is posted on the event bus, and each module that registered for
     * its number gets an event bean through sendDataToModule.
     */
    public void sendEvent(Object event) {
        if (event == null) {
            return;
        }
        org.velreren.video.module.v2.ModuleManager.postEvent(event);
        int eventId;
        if (event instanceof PassportEvent) {
            eventId = ((PassportEvent) event).getEvent();
        } else if (event instanceof ModuleBean) {
            eventId = ((ModuleBean) event).getAction();
        } else {
            return;
        }
        dispatchEvent(eventId);
    }

    @SuppressWarnings("unchecked")
    private void dispatchEvent(int eventId) {
        List<EventTarget> targets = mEventTargets.get(eventId);
        if (targets == null) {
            return;
        }
        for (EventTarget target : new ArrayList<>(targets)) {
            ICommunication module = mModules.get(target.moduleName);
            if (module == null) {
                continue;
            }
            try {
                Method obtain = target.beanClass.getMethod("obtain", int.class);
                Object bean = obtain.invoke(null, EVENT_MODULE | eventId);
                module.sendDataToModule(bean, null);
            } catch (Exception e) {
                DebugLog.e(TAG, "dispatchEvent# ", target.moduleName, " event=", eventId, " ", e);
            }
        }
    }

    private static final class EventTarget {
        final String moduleName;
        final Class<?> beanClass;

        EventTarget(String moduleName, Class<?> beanClass) {
            this.moduleName = moduleName;
            this.beanClass = beanClass;
        }
    }
}
