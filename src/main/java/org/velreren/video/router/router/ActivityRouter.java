package org.velreren.video.router.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.pushsdk.log.DebugLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.registry.RegistryBean;

/**
 * Opens screens by route. A route is a url registered in the route table
 * ("iqiyi://router/passport" -> the activity's class name), or a registry jump (JSON, see
 * RegistryBean) whose bizId_subId the mapping table turns into such a url; the screen then gets
 * the jump's JSON under "reg_key". The url's query parameters reach the screen as String extras,
 * next to the QYIntent's own extras.
 */
public class ActivityRouter {

    private static final String TAG = "ActivityRouter";
    public static final String KEY_REG = "reg_key";

    private final List<IRouteInterceptor> mInterceptors = new CopyOnWriteArrayList<>();
    private Context mContext;
    private String mScheme;

    private static final class Holder {
        private static final ActivityRouter INSTANCE = new ActivityRouter();
    }

    public static ActivityRouter getInstance() {
        return Holder.INSTANCE;
    }

    private ActivityRouter() {
    }

    public void init(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public void init(Context context, String scheme) {
        init(context);
        mScheme = scheme;
    }

    public String getScheme() {
        return mScheme;
    }

    public void addRouteInterceptor(IRouteInterceptor interceptor) {
        if (interceptor != null) {
            mInterceptors.add(interceptor);
        }
    }

    public void removeRouteInterceptor(IRouteInterceptor interceptor) {
        mInterceptors.remove(interceptor);
    }

    /**
     * Opens a url route or a registry jump (JSON).
     */
    public void start(Context context, String route) {
        start(context, route, null);
    }

    public void start(Context context, String route, IRouteCallBack callBack) {
        QYIntent intent = toIntent(route);
        if (intent == null) {
            DebugLog.w(TAG, "no route for ", route);
            if (callBack != null) {
                callBack.notFound(context, route);
            }
            return;
        }
        open(context, intent, false, callBack);
    }

    public void start(Context context, QYIntent intent) {
        start(context, intent, null);
    }

    public void start(Context context, QYIntent intent, IRouteCallBack callBack) {
        open(context, intent, false, callBack);
    }

    public void startForResult(Activity activity, QYIntent intent) {
        startForResult(activity, intent, null);
    }

    public void startForResult(Activity activity, QYIntent intent, IRouteCallBack callBack) {
        open(activity, intent, true, callBack);
    }

    /**
     * The QYIntent of a route: a url as it is, a registry jump through the mapping table (null
     * when its key is not mapped).
     */
    QYIntent toIntent(String route) {
        if (TextUtils.isEmpty(route)) {
            return null;
        }
        String text = route.trim();
        if (!text.startsWith("{")) {
            return new QYIntent(text);
        }
        RegistryBean registry = RegistryBean.parse(text);
        String url = registry == null ? null : RouteControlCenter.getInstance().findUrl(registry.getKey());
        if (url == null) {
            return null;
        }
        QYIntent intent = new QYIntent(url);
        Bundle extras = new Bundle();
        extras.putString(KEY_REG, text);
        intent.setExtras(extras);
        return intent;
    }

    private void open(Context context, QYIntent intent, boolean forResult, IRouteCallBack callBack) {
        if (intent == null) {
            return;
        }
        if (context == null) {
            context = mContext;
        }
        String url = intent.getUrl();
        for (IRouteInterceptor interceptor : mInterceptors) {
            if (interceptor.intercept(context, intent)) {
                return;
            }
        }
        String className = RouteControlCenter.getInstance().findActivity(intent.getPath());
        if (className == null || context == null) {
            DebugLog.w(TAG, "no activity for ", url);
            if (callBack != null) {
                callBack.notFound(context, url);
            }
            return;
        }
        Intent target = new Intent();
        target.setClassName(context, className);
        for (Map.Entry<String, String> param : intent.getParameters().entrySet()) {
            target.putExtra(param.getKey(), param.getValue());
        }
        if (intent.getExtras() != null) {
            target.putExtras(intent.getExtras());
        }
        target.addFlags(intent.getFlags());
        if (!(context instanceof Activity)) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (callBack != null) {
            callBack.beforeOpen(context, url);
        }
        try {
            if (context instanceof Activity && (forResult || intent.getRequestCode() >= 0)) {
                ((Activity) context).startActivityForResult(target, intent.getRequestCode());
            } else {
                context.startActivity(target);
            }
        } catch (RuntimeException e) {
            DebugLog.e(TAG, "start ", url, " failed: ", e);
            if (callBack != null) {
                callBack.error(context, url, e);
            }
            return;
        }
        if (callBack != null) {
            callBack.afterOpen(context, url);
        }
    }
}
