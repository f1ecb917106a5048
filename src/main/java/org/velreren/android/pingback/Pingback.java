package org.velreren.android.pingback;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.params.GlobalExtraParameters;
import org.velreren.android.pingback.params.PingbackParameterAppender;
import org.velreren.android.pingback.params.ProductCommonParameters;

/**
 * One statistics record: a url, its parameters and how it is to be delivered (method, delay,
 * batching, retries). Built with {@link #instantPingback()} or {@link #delayPingback(long)} (or
 * the makers in {@code biz.PingbackMaker}), then {@link #send()}.
 * <p>
 * Instances come from a small pool; after {@link #send()} the SDK owns the pingback and recycles
 * it, so callers must not touch it again.
 */
public class Pingback implements Serializable {
    private static final long serialVersionUID = 4211370613544871221L;
    private static final String TAG = "PingbackManager.Pingback";

    /**
     * Delays under a second count as no delay.
     */
    private static final long MIN_DELAY_MILLIS = 1000L;

    private static final int DEFAULT_RETRY = 3;

    private static final Pools.Pool<Pingback> POOL = new Pools.SynchronizedPool<>(10);

    private transient boolean mFromPool;

    /**
     * Row id in the store; -1 while the pingback is not stored.
     */
    private long mId = -1;
    private String mUuid;
    private String mBizKey;
    private String mName = "";
    private String mUrl = "";
    private String mOriginPath = "";
    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<>();

    private boolean mPostMethod;
    private PbSendPolicy mSendPolicy = PbSendPolicy.IMMEDIATELY;
    private PbBatchSupport mBatchSupport = PbBatchSupport.BATCH;
    private long mDelayTimeMillis;
    private long mSendTargetTimeMillis;

    private int mMaxRetry;
    private int mRetriedTimes;
    private boolean mGuarantee;

    private boolean mSupportCompress;
    private boolean mHighPriority;
    private boolean mAddNetSecurityParams;
    private boolean mAddDefaultParams = true;
    private boolean mAddGlobalExtraParams;
    private boolean mEnableSchema;
    private boolean mBuiltByEventId;
    private String[] mSignatureKeys;

    private long mCreateAt;
    private long mAddTimestamp;

    /**
     * Appenders and validators are code, not data: a pingback read back from the store has already
     * received its parameters.
     */
    private transient PingbackParameterAppender mParameterAppender;
    private transient Validator mValidator;

    protected Pingback() {
        reset();
    }

    @NonNull
    private static Pingback obtain() {
        Pingback pingback = POOL.acquire();
        if (pingback == null) {
            pingback = new Pingback();
        } else {
            pingback.reset();
        }
        pingback.mFromPool = true;
        return pingback;
    }

    /**
     * A pingback sent as soon as it is added.
     */
    @NonNull
    public static Pingback instantPingback() {
        return obtain();
    }

    /**
     * A GET to the url (its query carries the parameters) sent at once on its own, without the
     * default parameters: the legacy SDK's form that the passport client's pingbacks use.
     */
    @NonNull
    public static Pingback obtainNoBatch(String url) {
        return instantPingback().initUrl(url).disableBatch().useGetMethod().disableDefaultParams();
    }

    /**
     * A pingback held back {@code delayMillis} (one second at least) and sent with the others due
     * by then.
     */
    @NonNull
    public static Pingback delayPingback(long delayMillis) {
        Pingback pingback = obtain();
        pingback.setDelayTimeMillis(delayMillis);
        return pingback;
    }

    private void reset() {
        mId = -1;
        mUuid = UUID.randomUUID().toString();
        mBizKey = null;
        mName = "";
        mUrl = "";
        mOriginPath = "";
        mParams.clear();
        mPostMethod = false;
        mSendPolicy = PbSendPolicy.IMMEDIATELY;
        mBatchSupport = PbBatchSupport.BATCH;
        mDelayTimeMillis = 0;
        mSendTargetTimeMillis = 0;
        mMaxRetry = 0;
        mRetriedTimes = 0;
        mGuarantee = false;
        mSupportCompress = false;
        mHighPriority = false;
        mAddNetSecurityParams = false;
        mAddDefaultParams = true;
        mAddGlobalExtraParams = false;
        mEnableSchema = false;
        mBuiltByEventId = false;
        mSignatureKeys = null;
        mCreateAt = System.currentTimeMillis();
        mAddTimestamp = 0;
        mParameterAppender = null;
        mValidator = null;
    }

    /**
     * Hands a pooled pingback back; a pingback that did not come from the pool (or is already
     * back) is left alone.
     */
    public void recycle() {
        if (!mFromPool) {
            return;
        }
        mFromPool = false;
        reset();
        try {
            POOL.release(this);
        } catch (IllegalStateException e) {
            PingbackLog.v(TAG, "Already in pool.");
        }
    }

    //<editor-fold desc="builder">

    public Pingback initUrl(@Nullable String url) {
        mUrl = url == null ? "" : url;
        mOriginPath = pathOf(mUrl);
        return this;
    }

    /**
     * Replaces the parameters with the given ones.
     */
    public Pingback initParameters(@Nullable Map<String, String> params) {
        mParams.clear();
        return addParams(params);
    }

    public void setParams(@Nullable Map<String, String> params) {
        initParameters(params);
    }

    /**
     * A null key is ignored and a null value is sent empty.
     */
    public Pingback addParam(String key, String value) {
        if (key != null) {
            mParams.put(key, value == null ? "" : value);
        }
        return this;
    }

    public Pingback addParams(@Nullable Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /**
     * Keeps a value the pingback already holds.
     */
    public Pingback addParamIfNotContains(String key, String value) {
        if (key != null && !mParams.containsKey(key)) {
            addParam(key, value);
        }
        return this;
    }

    public Pingback usePostMethod() {
        mPostMethod = true;
        return this;
    }

    public Pingback useGetMethod() {
        mPostMethod = false;
        return this;
    }

    /**
     * Sent alone: an undelayed pingback then goes out at once instead of with the next batch.
     */
    public Pingback disableBatch() {
        mBatchSupport = PbBatchSupport.NO_BATCH;
        if (mSendPolicy == PbSendPolicy.ACCUMULATE) {
            mSendPolicy = PbSendPolicy.IMMEDIATELY;
        }
        return this;
    }

    public Pingback setGuaranteed(boolean guarantee) {
        mGuarantee = guarantee;
        return this;
    }

    /**
     * How often a failed delivery is tried again (a guaranteed pingback is kept until it goes
     * through).
     */
    public Pingback setMaxRetry(int maxRetry) {
        mMaxRetry = Math.max(0, maxRetry);
        return this;
    }

    public Pingback enableRetry() {
        return setMaxRetry(DEFAULT_RETRY);
    }

    public Pingback enableRetry(int maxRetry) {
        return setMaxRetry(maxRetry);
    }

    public Pingback setSupportCompress(boolean supportCompress) {
        mSupportCompress = supportCompress;
        return this;
    }

    public Pingback setHighPriority(boolean highPriority) {
        mHighPriority = highPriority;
        return this;
    }

    public Pingback setAddNetSecurityParams(boolean add) {
        mAddNetSecurityParams = add;
        return this;
    }

    public Pingback setAddDefaultParams(boolean add) {
        mAddDefaultParams = add;
        return this;
    }

    public Pingback disableDefaultParams() {
        return setAddDefaultParams(false);
    }

    public Pingback setAddGlobalExtraParams(boolean add) {
        mAddGlobalExtraParams = add;
        return this;
    }

    public Pingback setParameterAppender(@Nullable PingbackParameterAppender appender) {
        mParameterAppender = appender;
        return this;
    }

    public Pingback setName(String name) {
        mName = name == null ? "" : name;
        return this;
    }

    /**
     * The parameters whose values make the pingback's signature (see {@link #getSignature()}).
     */
    public Pingback setSignatureKeys(String[] keys) {
        mSignatureKeys = keys;
        return this;
    }

    public Pingback setEnableSchema(boolean enable) {
        mEnableSchema = enable;
        return this;
    }

    public Pingback setBizKey(String bizKey) {
        mBizKey = bizKey;
        return this;
    }

    public Pingback setValidator(Validator validator) {
        mValidator = validator;
        return this;
    }

    /**
     * One second or more makes it a delayed pingback. Less clears the delay: it is then sent at
     * once, alone or with the next batch as its batching says.
     */
    public void setDelayTimeMillis(long delayTimeMillis) {
        if (delayTimeMillis >= MIN_DELAY_MILLIS) {
            mDelayTimeMillis = delayTimeMillis;
            mSendPolicy = PbSendPolicy.DELAY;
        } else {
            mDelayTimeMillis = 0;
            mSendTargetTimeMillis = 0;
            mSendPolicy = mBatchSupport == PbBatchSupport.NO_BATCH ? PbSendPolicy.IMMEDIATELY : PbSendPolicy.ACCUMULATE;
        }
    }

    public void setDelayTimeSeconds(long delayTimeSeconds) {
        setDelayTimeMillis(delayTimeSeconds * 1000L);
    }

    //</editor-fold>

    /**
     * Hands it to its biz's manager (the default one when no biz key is set).
     */
    public void send() {
        String key = TextUtils.isEmpty(mBizKey) ? PingbackManager.getDefaultBizKey() : mBizKey;
        PingbackManagerFactory.requirePingbackManager(key).send(this);
    }

    /**
     * Adds, on the sending thread, what the pingback asked for: the manager's global extra
     * parameters, its own appender's parameters (or, with default parameters on, the common
     * parameters registered for its url path), then the network security parameters.
     */
    void addAutoParameters() {
        String key = TextUtils.isEmpty(mBizKey) ? PingbackManager.getDefaultBizKey() : mBizKey;
        IPingbackManager manager = PingbackManagerFactory.getPingbackManager(key);
        if (mAddGlobalExtraParams && manager != null) {
            GlobalExtraParameters.ExtraParameters extra = manager.globalExtraParams();
            if (extra != null) {
                extra.appendTo(this);
            }
        }
        PingbackParameterAppender appender = mParameterAppender;
        if (appender == null && mAddDefaultParams) {
            appender = PingbackParameterRegistry.getInstance().getCommonParameter(mUrl);
            if (appender == null && manager != null) {
                appender = manager.getP1CommonParameter();
            }
            if (appender == null) {
                appender = ProductCommonParameters.get();
            }
        }
        if (appender != null && !appender.appendParameter(this)) {
            PingbackLog.w(TAG, "Appender failed: ", appender);
        }
        if (mAddNetSecurityParams) {
            PingbackParameterAppender security = PingbackParameterRegistry.getInstance().getNetworkSecurityParameterAppender();
            if (security != null) {
                security.appendParameter(this);
            }
        }
    }

    /**
     * A new identity: the pingback is no longer the stored row it may have been built from.
     */
    void resetId() {
        mId = -1;
        mUuid = UUID.randomUUID().toString();
    }

    void replaceUrl(String url) {
        mUrl = url == null ? "" : url;
    }

    /**
     * The target time of a delayed pingback, from now; 0 for the others.
     */
    void updateSendTargetTime() {
        mSendTargetTimeMillis = mSendPolicy == PbSendPolicy.DELAY ? System.currentTimeMillis() + mDelayTimeMillis : 0;
    }

    /**
     * Counts one more failed delivery.
     *
     * @return whether it may be tried again
     */
    boolean onDeliveryFailed() {
        mRetriedTimes++;
        return mGuarantee || mRetriedTimes <= mMaxRetry;
    }

    private static String pathOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String path = Uri.parse(url).getPath();
            return path == null ? "" : path;
        } catch (RuntimeException e) {
            return "";
        }
    }

    //<editor-fold desc="getters">

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getUuidValue() {
        return mUuid;
    }

    public String getBizKey() {
        return mBizKey;
    }

    public String getName() {
        return mName;
    }

    @NonNull
    public String getUrl() {
        return mUrl;
    }

    /**
     * The path of the url the pingback was built with, before a schema moved it.
     */
    @NonNull
    public String getOriginPath() {
        return mOriginPath;
    }

    /**
     * The parameters (not those in the url's query), in the order added; the map is live.
     */
    @NonNull
    public Map<String, String> getParams() {
        return mParams;
    }

    /**
     * The parameters written in the url's query, or null when it has none.
     */
    @Nullable
    public Map<String, String> getQueryParams() {
        int index = mUrl.indexOf('?');
        if (index < 0 || index == mUrl.length() - 1) {
            return null;
        }
        Map<String, String> query = new LinkedHashMap<>();
        Uri uri = Uri.parse(mUrl);
        for (String name : uri.getQueryParameterNames()) {
            if (!TextUtils.isEmpty(name)) {
                String value = uri.getQueryParameter(name);
                query.put(name, value == null ? "" : value);
            }
        }
        return query.isEmpty() ? null : query;
    }

    public boolean isPostMethod() {
        return mPostMethod;
    }

    public PbSendPolicy getSendPolicy() {
        return mSendPolicy;
    }

    public boolean isDelay() {
        return mSendPolicy == PbSendPolicy.DELAY;
    }

    public boolean isAccumulate() {
        return mSendPolicy == PbSendPolicy.ACCUMULATE;
    }

    public boolean isBatch() {
        return mBatchSupport == PbBatchSupport.BATCH;
    }

    public long getDelayTimeMillis() {
        return mDelayTimeMillis;
    }

    public long getSendTargetTimeMillis() {
        return mSendTargetTimeMillis;
    }

    /**
     * The retries the pingback may use (see {@link #setMaxRetry(int)}).
     */
    public int getRetryCount() {
        return mMaxRetry;
    }

    public int getRetriedTimes() {
        return mRetriedTimes;
    }

    public boolean isGuarantee() {
        return mGuarantee;
    }

    public boolean isSupportCompress() {
        return mSupportCompress;
    }

    public boolean isHighPriority() {
        return mHighPriority;
    }

    public boolean isAddDefaultParams() {
        return mAddDefaultParams;
    }

    public boolean isEnableSchema() {
        return mEnableSchema;
    }

    public boolean isBuiltByEventId() {
        return mBuiltByEventId;
    }

    /**
     * The values of the signature keys joined by '|', e.g. "20|home|banner|click"; empty without
     * keys.
     */
    @NonNull
    public String getSignature() {
        if (mSignatureKeys == null || mSignatureKeys.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mSignatureKeys.length; i++) {
            if (i > 0) {
                builder.append('|');
            }
            String value = mParams.get(mSignatureKeys[i]);
            builder.append(value == null ? "" : value);
        }
        return builder.toString();
    }

    @Nullable
    public Validator getValidator() {
        return mValidator;
    }

    public long getCreateAt() {
        return mCreateAt;
    }

    public long getAddTimestamp() {
        return mAddTimestamp;
    }

    public void setAddTimestamp(long addTimestamp) {
        mAddTimestamp = addTimestamp;
    }

    //</editor-fold>

    @NonNull
    @Override
    public String toString() {
        return "Pingback{id=" + mId
                + ", name=" + mName
                + ", url=" + mUrl
                + ", post=" + mPostMethod
                + ", policy=" + mSendPolicy
                + ", batch=" + mBatchSupport
                + ", delay=" + mDelayTimeMillis
                + ", guarantee=" + mGuarantee
                + ", params=" + mParams
                + '}';
    }
}
