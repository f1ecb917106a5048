package org.velreren.android.pingback.biz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.params.GlobalParameterAppender;
import org.velreren.android.pingback.params.GlobalParameterAppenderLegacy;

/**
 * 提供便捷生成部分 “特定” 常用 Pingback 的方法
 */
public final class PingbackMaker {
    /**
     * Static factory only; no instances.
     */
    private PingbackMaker() {
    }

    /**
     * 创建用户行为日志
     * <p>
     * 用户行为日志指洞察平台的属于用户所有 ACT 类型的日志， 使用的是 {@link GlobalParameterAppender} 参数注入器添加参数。
     *
     * @param ct     {@code <String>} Pingback 的类型，即 t
     * @param params {@code <Map<String, String> | null>} Pingback 的参数
     */
    @NonNull
    public static Pingback act(String ct, @Nullable Map<String, String> params) {
        // A relative path, so it goes to base URL + "/act". BaselineInterceptor treats this as a
        // new act URL and delays it.
        return create(ct, "/act", params, true, Constants.SIG_ACT, "act_pbcldctr")
                .enableRetry();
    }

    /**
     * 创建用户行为日志
     * <p>
     * 用户行为日志指洞察平台的属于用户所有 ACT 类型的日志， 使用的是 {@link GlobalParameterAppender} 参数注入器添加参数。
     *
     * @param ct     {@code <String>} Pingback 的类型，即 t
     * @param rpage  {@code <String | null>} 当前页面 id，即 rpage
     * @param block  {@code <String | null>} 当前区域 id，即 block
     * @param rseat  {@code <String | null>} 当前位置 id，即 rseat
     * @param params {@code <Map<String, String> | null>} Pingback 的参数
     */
    @NonNull
    public static Pingback act(String ct, String rpage, String block, String rseat, @Nullable Map<String, String> params) {
        // A null rpage, block or rseat adds nothing, leaving any value from params in place.
        Pingback pingback = act(ct, params);
        if (rpage != null) {
            pingback.addParam("rpage", rpage);
        }
        if (block != null) {
            pingback.addParam("block", block);
        }
        if (rseat != null) {
            pingback.addParam("rseat", rseat);
        }
        return pingback;
    }

    /**
     * 点击
     */
    @NonNull
    public static Pingback click() {
        return create("20", "/act", null, true, Constants.SIG_ACT, "act_pbcldctr")
                .enableRetry();
    }

    @NonNull
    private static Pingback create(String ct, String path, @Nullable Map<String, String> params, boolean enableSchema, String[] sigKeys, String name) {
        // A path not starting with "http" (which includes "https") is joined to the base URL:
        // "/qos" becomes base URL + "/qos".
        String url = !path.startsWith("http") ? (PingbackManager.getBaseUrl() + path) : path;
        return Pingback.instantPingback()
                .initUrl(url)
                .usePostMethod()
                .addParams(params)
                .addParam("t", ct)
                .setParameterAppender(GlobalParameterAppender.getInstance())
                .setName(name)
                .setSignatureKeys(sigKeys)
                .setEnableSchema(enableSchema);
    }

    /**
     * 创建自定义类型日志
     * <p>
     * 创建自定义类型的日志，需要完全控制日志的各项配置
     *
     * @param url          {@code <String | null>} Pingback 的发送地址
     * @param params       {@code <Map<String, String> | null>} Pingback 的参数
     * @param enableSchema {@code <boolean>} Schema 逻辑是否使用
     */
    @NonNull
    public static Pingback custom(@Nullable String url, @Nullable Map<String, String> params, boolean enableSchema) {
        // No parameter appender, so no common params are added. The URL may be null and is passed
        // on unchanged.
        return Pingback.instantPingback()
                .initUrl(url)
                .initParameters(params)
                .setParameterAppender(null)
                .setEnableSchema(enableSchema);
    }

    /**
     * 创建事件日志
     * <p>
     * 事件日志指所有不属于用户所有 ACT 类型日志之外的其他类型日志，使用的是{@link GlobalParameterAppender} 参数注入器添加参数
     *
     * @param ct     {@code <String>} Pingback 的类型，即 ct
     * @param params {@code <Map<String, String> | null>} Pingback 的参数
     */
    @NonNull
    public static Pingback evt(String ct, @Nullable Map<String, String> params) {
        // t is empty here; the event type travels in "ct" instead.
        return create("", "/evt", params, false, Constants.SIG_EVT, "evt_pbcldctr")
                .addParam("ct", ct);
    }

    /**
     * 创建用户行为日志
     * <p>
     * 旧版 /v5/alt/act 路径的 act 类型日志
     *
     * @param ct     {@code <String>} Pingback 的类型，即 t
     * @param params {@code <Map<String, String> | null>} Pingback 的参数
     * @deprecated 使用 {@link PingbackMaker#act} 方法
     */
    @Deprecated
    @NonNull
    public static Pingback longyuanAct(String ct, @Nullable Map<String, String> params) {
        // The legacy path matches BaselineInterceptor's user-act check, which forces POST and adds
        // iqid, biqid and net_work. The appender set by create is replaced with the legacy one.
        return create(ct, "/v5/alt/act", params, false, Constants.SIG_ACT, "act_pbcldctr")
                .enableRetry()
                .setParameterAppender(GlobalParameterAppenderLegacy.getInstance());
    }

    /**
     * 创建用户行为日志
     * <p>
     * 旧版 /v5/alt/act 路径的 act 类型日志
     *
     * @param ct     {@code <String>} Pingback 的类型，即 t
     * @param rpage  {@code <String | null>} 当前页面 id，即 rpage
     * @param block  {@code <String | null>} 当前区域 id，即 block
     * @param rseat  {@code <String | null>} 当前位置 id，即 rseat
     * @param params {@code <Map<String, String> | null>} Pingback 的参数
     * @deprecated 使用 {@link PingbackMaker#act} 方法
     */
    @Deprecated
    @NonNull
    public static Pingback longyuanAct(String ct, String rpage, String block, String rseat, @Nullable Map<String, String> params) {
        // Null rpage, block or rseat leave values from params as they are.
        Pingback pingback = longyuanAct(ct, params);
        if (rpage != null) {
            pingback.addParam("rpage", rpage);
        }
        if (block != null) {
            pingback.addParam("block", block);
        }
        if (rseat != null) {
            pingback.addParam("rseat", rseat);
        }
        return pingback;
    }

    /**
     * 创建播放相关日志
     * <p>
     * 专注 Bx 类型日志的快速生成
     *
     * @param ct     {@code <String>} Pingback 的类型，即 bx
     * @param params {@code <Map<String, String> | null>} Pingback 的参数
     */
    @NonNull
    public static Pingback player(String ct, @Nullable Map<String, String> params) {
        // Player pingbacks are high priority and guaranteed.
        return create(ct, "/b", params, true, Constants.SIG_DEFAULT, "player_pbcldctr")
                .setHighPriority(true)
                .setGuaranteed(true);
    }

    /**
     * 创建 QOS 日志
     * <p>
     * 是特殊的 QOS 类日志，即类型为 11
     *
     * @param ct     {@code <String>} Pingback 的类型，即 ct
     * @param params {@code <Map<String, String> | null>} Pingback 的参数
     * @param delay  {@code <long>} 延时时间，单位毫秒
     */
    @NonNull
    public static Pingback qos(String ct, @Nullable Map<String, String> params, long delay) {
        // t is "11" here and "9" in qos2. A delay of 0 or less leaves the pingback's default delay
        // unchanged.
        Pingback pingback = create("11", "/qos", params, false, Constants.SIG_QOS, "qos_pbcldctr")
                .addParam("ct", ct);
        if (delay > 0) {
            pingback.setDelayTimeMillis(delay);
        }
        return pingback;
    }

    /**
     * 创建 QOS 日志
     * <p>
     * 是特殊的 QOS 类日志，即类型为 9
     *
     * @param ct     {@code <String>} Pingback 的类型，即 ct
     * @param params {@code <Map<String, String> | null>} Pingback 的参数
     * @param delay  {@code <long>} 延时时间，单位毫秒
     */
    @NonNull
    public static Pingback qos2(String ct, @Nullable Map<String, String> params, long delay) {
        Pingback pingback = create("9", "/qos", params, false, Constants.SIG_QOS, "qos_pbcldctr")
                .addParam("ct", ct);
        if (delay > 0) {
            pingback.setDelayTimeMillis(delay);
        }
        return pingback;
    }

    /**
     * 创建应用启动日志
     * <p>
     * 应用启动的日志
     *
     * @param params {@code <Map<String, String> | null>} Pingback 的参数
     */
    @NonNull
    public static Pingback appLaunch(@Nullable Map<String, String> params) {
        // Launch uses t "3" and exit uses t "14". Both are guaranteed.
        return create("3", "/b", params, true, Constants.SIG_DEFAULT, "startupexit_pbcldctr")
                .setGuaranteed(true);
    }

    /**
     * 创建应用退出日志
     * <p>
     * 应用退出的日志
     *
     * @param params {@code <Map<String, String> | null>} Pingback 的参数
     */
    @NonNull
    public static Pingback appExit(@Nullable Map<String, String> params) {
        return create("14", "/b", params, true, Constants.SIG_DEFAULT, "startupexit_pbcldctr")
                .setGuaranteed(true);
    }
}
