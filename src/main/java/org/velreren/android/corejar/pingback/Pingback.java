/*
 * Describes one pingback request: target URL, parameter map, send policy, batch support, HTTP
 * method, and a guaranteed-delivery flag. Instances come mostly from the obtain factories, which
 * reuse objects from a shared pool of up to ten. The recycle method resets an instance and returns
 * it to the pool. On the first getParams call, the default identity and client parameters are
 * merged in from PingbackManager's IPingbackContext, without overwriting keys the caller already
 * set. The delay setters switch the send policy between DELAY and the non-delayed policy that
 * matches the batch type. Send timing comes from updateSendTargetTime.
 */
package org.velreren.android.corejar.pingback;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.analytics.context.IPingbackContext;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.utils.StringUtils;

public class Pingback implements Serializable {

    private static final String TAG = "PingbackManager.PingbackClass";

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 3049653229296884939L;

    /**
     * Used by getDefaultUrl whenever this pingback's own URL is empty, as in every batch factory
     * that passes "".
     */
    public static final String DEFAULT_URL = "http://msg.71.am/v5/alt/act";


    /**
     * Holds at most ten released instances; the synchronized pool lets acquire and release be
     * called from several threads.
     */
    private static final Pools.Pool<Pingback> PINGBACK_POOL = new Pools.SynchronizedPool<>(10);

    /**
     * Set only by obtain; recycle ignores instances without it, so objects made through build or a
     * constructor are never put into the pool.
     */
    boolean isFromPool = false;

    /**
     * Immediate, unbatched GET with no default parameters and no delivery guarantee.
     */
    public static Pingback obtainNoBatch(final String url) {
        return obtain(url, null, PbSendPolicy.IMMEDIATELY, PbBatchSupport.NO_BATCH,
                PbMethod.GET, false, false);
    }

    public static Pingback obtainNoBatch(final Map<String, String> params, final String url) {
        return obtain(url, params, PbSendPolicy.IMMEDIATELY, PbBatchSupport.NO_BATCH,
                PbMethod.GET, false, false);
    }

    /**
     * Same as the other unbatched factories, but the caller decides whether default parameters are
     * merged in later.
     */
    public static Pingback obtainNoBatch(final Map<String, String> params, final String url, final boolean addDefaultParams) {
        return obtain(url, params, PbSendPolicy.IMMEDIATELY, PbBatchSupport.NO_BATCH,
                PbMethod.GET, false, addDefaultParams);
    }

    /**
     * Batched POST that accumulates rather than sending at once; the empty URL makes getDefaultUrl
     * fall back to DEFAULT_URL.
     */
    public static Pingback obtainBatch(final Map<String, String> params) {
        return obtain("", params, PbSendPolicy.ACCUMULATE, PbBatchSupport.BATCH,
                PbMethod.POST, false, false);
    }

    public static Pingback obtainBatch(final Map<String, String> params, final boolean addDefaultParams) {
        return obtain("", params, PbSendPolicy.ACCUMULATE, PbBatchSupport.BATCH,
                PbMethod.POST, false, addDefaultParams);
    }

    /**
     * Immediate GET with default parameters on, where the caller picks only whether it may join a
     * batch.
     */
    public static Pingback obtain(final PbBatchSupport batchSupport) {
        // An empty url falls back to DEFAULT_URL.
        return obtain("", null, PbSendPolicy.IMMEDIATELY, batchSupport,
                PbMethod.GET, false, true);
    }

    /**
     * Reuses a pooled instance when one is free and otherwise allocates a new one. Either way the
     * result is flagged isFromPool so recycle can return it. The params map is stored as given,
     * not copied, so later addParam and default-parameter calls write into the caller's map.
     */
    public static Pingback obtain(final String url,
                              @Nullable final Map<String, String> params,
                              final PbSendPolicy sendPolicy,
                              final PbBatchSupport batchSupport,
                              final PbMethod pbMethod,
                              final boolean guarantee,
                              final boolean addDefaultParams) {

        Pingback pingback = PINGBACK_POOL.acquire();

        if (pingback == null) {
            PingbackManagerLog.i(TAG, "Create new");
            pingback = new Pingback(url, params, sendPolicy, batchSupport,
                    pbMethod, guarantee, addDefaultParams);
        } else {
            PingbackManagerLog.i(TAG, "Obtained from pool");
            // update also clears the id, retry count, delay, target time and the default-parameter
            // flag, so no state from the previous use leaks into this one.
            pingback.update(url, params, sendPolicy, batchSupport, pbMethod, guarantee, addDefaultParams);
        }

        pingback.isFromPool = true;

        return pingback;
    }

    /**
     * Only pooled instances are handled. reset runs before release, so a pooled object never keeps
     * a reference to the old params map. reset also clears isFromPool, so a second recycle on the
     * same object does nothing. When the pool already holds ten, release returns false and the
     * object is simply dropped. An IllegalStateException from the pool means this instance is
     * already in it, and it is only logged.
     */
    public void recycle() {
        if (isFromPool) {
            reset();

            try {
                boolean free = PINGBACK_POOL.release(this);

                if (!free) {
                    PingbackManagerLog.i(TAG, "Pool is full.");
                } else {
                    PingbackManagerLog.i(TAG, "Pingback recycled.");
                }
            } catch (IllegalStateException e) {
                PingbackManagerLog.i(TAG, "Already in pool.");
            }
        }
    }

    /**
     * url of pingback
     */
    private String mPingbackUrl = "";

    /**
     *  new param value
     */
    private Map<String, String> mParams;

    /**
     * add default parameters of pingback, default value is {@code true}.
     */
    private boolean mAddDefaultParams = true;

    /**
     * send strategy of pingback, default value is {@code PbSendPolicy.ACCUMULATE}.
     */
    PbSendPolicy mSendPolicy = PbSendPolicy.ACCUMULATE;

    /**
     * batch strategy of pingback, default value is {@code PbBatchSupport.BATCH}.
     */
    PbBatchSupport mBatchType = PbBatchSupport.BATCH;

    /**
     * method of pingback, default value is {@code PbMethod.GET}.
     */
    PbMethod mMethod = PbMethod.GET;

    /**
     * Millisecond.
     * From {@link System#currentTimeMillis()}.
     * 0 means immediately send, and never become less than 0.
     */
    long mSendTargetTimeMillis = 0;

    /**
     * Unit is Millisecond.
     */
    long mDelayTimeMillis = 0;


    /**
     * Id of the pingback, -1 when not assigned.
     */
    int id = -1;

    /**
     * Starts at -1 and is set back to -1 by both update and reset; nothing shown here changes it
     * otherwise.
     */
    int mRetryCount = -1;

    /**
     * Whether delivery of this pingback is guaranteed. Defaults to {@code false}.
     */
    private boolean mGuarantee;


    /**
     * create Pingback.
     * @param params pingback params
     * @param sendPolicy send strategy of pingback, include batch task
     * @param batchSupport batch strategy of pingback, {@code true} means can put it to batch task
     * @param guarantee is let pingback send with 100% ratio
     */
    protected Pingback(final String url,
                    @Nullable final Map<String, String> params,
                    final PbSendPolicy sendPolicy,
                    final PbBatchSupport batchSupport,
                    final PbMethod pbMethod,
                    final boolean guarantee,
                    final boolean addDefaultParams) {
        mPingbackUrl = url;
        mParams = params;
        mSendPolicy = sendPolicy;
        mBatchType = batchSupport;
        mMethod = pbMethod;
        mGuarantee = guarantee;
        mAddDefaultParams = addDefaultParams;
    }

    /**
     * @deprecated Use {@link #obtain(PbBatchSupport)}.
     */
    @Deprecated
    public static Pingback build(final PbBatchSupport batchSupport) {
        // Built directly rather than through the pool, so isFromPool stays false and recycle will
        // not pool it.
        return new Pingback("", null, PbSendPolicy.IMMEDIATELY, batchSupport,
                PbMethod.GET, false, true);
    }

    /**
     * @deprecated Use {@link #obtain(String, Map, PbSendPolicy, PbBatchSupport, PbMethod, boolean, boolean)}
     */
    @Deprecated
    public static Pingback build(final String url) {
        // Unbatched immediate GET with default parameters on, again outside the pool.
        return new Pingback(url, null, PbSendPolicy.IMMEDIATELY, PbBatchSupport.NO_BATCH,
                PbMethod.GET, false, true);
    }

    /**
     * Fills in an empty URL, GET, and default parameters on.
     */
    protected Pingback(final Map<String, String> params,
                       final PbSendPolicy sendPolicy,
                       final PbBatchSupport batchSupport,
                       final boolean guarantee) {
        this("", params, sendPolicy, batchSupport, PbMethod.GET, guarantee, true);
    }

    /**
     * Creates an insertion-ordered map on first use and overwrites any existing value for the key.
     * Keys added here before the first getParams call keep their values, because the
     * default-parameter step only fills absent keys. Returns this so calls can be chained.
     */
    public Pingback addParam(final String key, final String value) {
        if (mParams == null) {
            mParams = new LinkedHashMap<>();
        }
        mParams.put(key, value);
        return this;
    }

    /**
     * Pingback中参数只会填充一份
     */
    private boolean hasAddedFixedParams;

    /**
     * create new param value.
     */
    final Map<String, String> getParams(final Context context) {
        // 获取params的过程中可能会向这个map中填充默认参数
        if (!hasAddedFixedParams) { // 当第一次组装参数时，需要添加自定义的默认参数
            // Reading mParams after this call matters: when the map was null, addDefaultParams
            // creates a new one and stores it in mParams.
            addDefaultParams(mParams, context);
            // The flag is set even when default parameters are turned off. So calling
            // setAddDefaultParams(true) after the first getParams has no effect until update or
            // reset clears the flag. With no params and defaults off, the return value is null.
            hasAddedFixedParams = true;
        }

        return mParams;
    }

    /**
     * A null or empty URL selects DEFAULT_URL; any other value is returned as is.
     */
    public String getDefaultUrl() {
        return StringUtils.isEmpty(mPingbackUrl) ? DEFAULT_URL : mPingbackUrl;
    }

    /**
     * Hook进行添加默认参数。注意，默认参数通常只会添加一次。
     *
     * @param map
     */
    protected void onAddDefaultParams(@NonNull Context context, @NonNull final Map<String, String> map) {
        // Reads from PingbackManager's current context; with the fallback implementation, a debug
        // build throws here.
        IPingbackContext pingbackContext = PingbackManager.getPingbackContext();
        // p1 takes one value on pads and, on other clients, one of two values chosen by
        // isQiyiPackage.
        if (QYProperties.isClientPad()) {
            putIfNotContains(map, "p1", "2_21_212");
        } else {
            putIfNotContains(map, "p1", pingbackContext.isQiyiPackage() ? "2_22_222" : "202_22_222");
        }

        // A single timestamp is taken so rn and stime carry the same value when both are absent.
        final String curTime = String.valueOf(System.currentTimeMillis());
        // Every key goes through putIfNotContains, so values the caller set earlier, even null
        // ones, are left untouched.
        putIfNotContains(map, "u", pingbackContext.getQiyiId());
        putIfNotContains(map, "pu", pingbackContext.getUid());
        putIfNotContains(map, "v", pingbackContext.getClientVersion());
        putIfNotContains(map, "rn", curTime);
        putIfNotContains(map, "de", pingbackContext.getSid());
        putIfNotContains(map, "hu", pingbackContext.getHu());
        putIfNotContains(map, "mkey", pingbackContext.getParamKeyPhone());
        putIfNotContains(map, "stime", curTime);
        putIfNotContains(map, "mod", pingbackContext.getMode());
        putIfNotContains(map, "qyidv2", pingbackContext.getQyIdV2());
    }
    /**
     * Does nothing when default parameters are off. Otherwise it guarantees a non-null map,
     * storing any newly created map back in mParams so the added values are not lost.
     */
    private void addDefaultParams(Map<String, String> params, Context context) {
        if (mAddDefaultParams) {
            if (params == null) {
                params = new LinkedHashMap<>();
                mParams = params;
            }

            onAddDefaultParams(context, params);
        }
    }

    /**
     * Checks the key rather than the value, so a key already mapped to null counts as present and
     * is not replaced.
     */
    private static void putIfNotContains(Map<String, String> map, String key, String value) {
        if (!map.containsKey(key)) {
            map.put(key, value);
        }
    }

    public void setGuaranteed(boolean guarantee) {
        mGuarantee = guarantee;
    }

    boolean isGuaranteed() {
        return mGuarantee;
    }

    /**
     * Delays of 1000 ms or more switch the policy to DELAY but leave the target time for
     * updateSendTargetTime to compute. Anything shorter, including zero and negatives, clears both
     * delay and target and restores IMMEDIATELY for unbatched pingbacks or ACCUMULATE otherwise.
     * For example, 1500 gives DELAY with 1500 ms, while 999 on a batched pingback gives ACCUMULATE
     * with 0.
     */
    void setDelayTimeMillis(final long delayTimeMillis) {
        if (delayTimeMillis >= 1000L) {
            mDelayTimeMillis = delayTimeMillis;
            mSendPolicy = PbSendPolicy.DELAY;
            PingbackManagerLog.i(TAG, "Add delay:", delayTimeMillis, " ms");
        } else {
            if (mBatchType == PbBatchSupport.NO_BATCH) {
                mDelayTimeMillis = 0;
                mSendTargetTimeMillis = 0;
                mSendPolicy = PbSendPolicy.IMMEDIATELY;
            } else {
                mDelayTimeMillis = 0;
                mSendTargetTimeMillis = 0;
                mSendPolicy = PbSendPolicy.ACCUMULATE;
            }
        }
    }

    /**
     * Converts seconds to milliseconds with long arithmetic: 1 becomes 1000 and counts as a delay,
     * 0 clears it. A value large enough to wrap negative is treated as no delay.
     */
    public void setDelayTimeSeconds(final long delayTimeSeconds) {
        setDelayTimeMillis(delayTimeSeconds * 1000);
    }

    /**
     * Turns the relative delay into an absolute System.currentTimeMillis() target. Each call
     * measures from the current time again, so calling it later moves the target later.
     * Non-delayed policies get 0.
     */
    void updateSendTargetTime() {
        if (mSendPolicy == PbSendPolicy.DELAY) {
            mSendTargetTimeMillis = System.currentTimeMillis() + mDelayTimeMillis;
            PingbackManagerLog.v(TAG, "Delay target time updated: ", mSendTargetTimeMillis);
        } else {
            mSendTargetTimeMillis = 0;
        }
    }

    /**
     * Choosing GET always forces NO_BATCH. Choosing POST leaves the batch type as it was and does
     * not re-enable batching.
     */
    public void setPbMethod(final PbMethod pbMethod) {
        mMethod = pbMethod;

        if (mMethod == PbMethod.GET) {
            mBatchType = PbBatchSupport.NO_BATCH;
        }
    }

    public void setAddDefaultParams(final boolean addDefaultParams) {
        mAddDefaultParams = addDefaultParams;
    }

    boolean isAddDefaultParams() {
        return mAddDefaultParams;
    }

    @Override
    public String toString() {
        return "Pingback{" +
                "id=" + id +
                ", mSendPolicy=" + mSendPolicy +
                ", mBatchType=" + mBatchType +
                ", mPbMethod=" + mMethod +
                ", mGuarantee=" + mGuarantee +
                ", mAddDefaultParams=" + mAddDefaultParams +
                ", mParams=" + mParams +
                ", mUrl=" + mPingbackUrl +
                '}';
    }

    /**
     * Sets the same fields as the constructor and also clears the per-send state. It leaves
     * isFromPool alone, since obtain sets it right afterwards.
     */
    private void update(final String url, @Nullable final Map<String, String> params,
                     final PbSendPolicy sendPolicy,
                     final PbBatchSupport batchSupport,
                     final PbMethod pbMethod, final boolean guarantee,
                     final boolean addDefaultParams) {
        mPingbackUrl = url;
        mParams = params;
        mSendPolicy = sendPolicy;
        mBatchType = batchSupport;
        mMethod = pbMethod;
        mGuarantee = guarantee;
        mAddDefaultParams = addDefaultParams;

        mRetryCount = -1;
        mSendTargetTimeMillis = 0;
        mDelayTimeMillis = 0;
        id = -1;

        hasAddedFixedParams = false;
    }

    /**
     * Restores every field to its declared initial value, which differs from what the factories
     * pass, and clears isFromPool.
     */
    private void reset() {
        mPingbackUrl = "";
        mParams = null;
        mSendPolicy = PbSendPolicy.ACCUMULATE;
        mBatchType = PbBatchSupport.BATCH;
        mMethod = PbMethod.GET;
        mGuarantee = false;
        mAddDefaultParams = true;

        mRetryCount = -1;
        mSendTargetTimeMillis = 0;
        mDelayTimeMillis = 0;
        id = -1;

        hasAddedFixedParams = false;
        isFromPool = false;
    }
}
