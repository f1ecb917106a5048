package org.velreren.android.pingback;

import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.interceptor.PingbackMainThreadMonitor;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.params.GlobalExtraParameters;
import org.velreren.android.pingback.params.PingbackParameterAppender;
import org.velreren.android.pingback.params.StringParamGetter;

/**
 * One pingback manager a biz key (see {@link PingbackManagerFactory}).
 */
public interface IPingbackManager {
    void addGlobalParameter(String name, String value);

    void addGlobalParameter(Map<String, String> parameters);

    void addGlobalParameter(String name, StringParamGetter paramGetter);

    void addInterceptor(PingbackInterceptor interceptor);

    void addMainThreadMonitor(PingbackMainThreadMonitor mainThreadMonitor);

    String getBizKey();

    PingbackParameterAppender getP1CommonParameter();

    ParameterDelegate getParameterDelegate();

    @Deprecated
    PingbackContext getPingbackContext();

    PingbackDataSource getPingbackDataSource();

    GlobalExtraParameters.ExtraParameters globalExtraParams();

    void removeGlobalParameter(String name);

    void send(PingbackAssembler<Pingback> assembler);

    void send(Pingback pingback);

    void setP1CommonParameter(PingbackParameterAppender appender);

    void setPingbackDataSource(PingbackDataSource dataSource);

    void start();

    void stop();

    void updateCloudConfigurations();

    void updateCloudConfigurations(JSONObject config);
}
