package org.velreren.basecore.exception.biz;

import android.text.TextUtils;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * Collects report fields and builds one IQYBizThrowable. report() samples by seed and range, then
 * builds on a job thread and hands the result to BizExceptionReporter.
 */
public class BizExceptionBuilder {
    protected String mModule;
    protected String mTag;
    protected int mSeed = ExceptionConstants.ReportControl.DEFALUT_REPORT_SEED;
    protected int mLevel = ExceptionConstants.ExceptionLevel.LEVEL_MAJOR;
    protected Throwable mThrowable;
    protected BizExceptionMessage mBizMessage;
    protected BizExceptionDetail mDetail;
    protected String mDesc;

    protected IQYBizThrowable mException;
    protected int mRange = ExceptionConstants.ReportControl.MAX_REPORT_RANGE;
    /**
     * This is volatile because build() runs inside a posted job while the setters ran on the
     * calling thread.
     */
    protected volatile boolean hasBuilt = false;

    public BizExceptionBuilder() {
        /**default constructor*/
    }

    /**
     * Level of exception.
     *
     * @param level Value in LevelDef
     * @return chain caller
     * @see ExceptionConstants.ExceptionLevel
     */
    public BizExceptionBuilder setLevel(@ExceptionConstants.LevelDef int level) {
        this.mLevel = level;
        return this;
    }

    /**
     * At least module must be set when report biz-specific message.
     *
     * @param module Value in ModuleDef
     * @return chain caller
     * @see ExceptionConstants.BizModule
     */
    public BizExceptionBuilder setModule(@ExceptionConstants.ModuleDef String module) {
        this.mModule = module;
        return this;
    }

    /**
     * Tag dubbed by sub-module.
     *
     * @param tag tagged by sub-module when managed by feature team
     * @return chain caller
     */
    public BizExceptionBuilder setTag(String tag) {
        this.mTag = tag;
        return this;
    }

    /**
     * Biz level description.
     *
     * @param desc client written
     * @return chain caller
     */
    public BizExceptionBuilder setDesc(String desc) {
        this.mDesc = desc;
        return this;
    }

    /**
     * Exception may be thrown by extenal/internal SDK.
     *
     * @param throwable Throwable exception from external modules/internal code which is lack of attention and try-cache
     * @return chain caller
     */
    public BizExceptionBuilder setThrowable(Throwable throwable) {
        this.mThrowable = throwable;
        return this;
    }

    /**
     * Biz message which contains biz message.
     *
     * @param message 封装了可上报的业务异常信息
     * @return chain caller
     */
    public BizExceptionBuilder setMessage(BizExceptionMessage message) {
        this.mBizMessage = message;
        return this;
    }

    /**
     * Exception object
     *
     * @param exception real object which keeps message filed, and original throwable
     * @return chain caller
     */
    public BizExceptionBuilder setException(IQYBizThrowable exception) {
        this.mException = exception;
        return this;
    }

    /**
     * Report proportion.
     *
     * @param seed  count, usually used to determine user
     * @param range count, usually used to determine some user
     * @return chain caller
     */
    public BizExceptionBuilder setProportion(@ExceptionConstants.SeedRange int seed, @ExceptionConstants.SeedRange int range) {
        // A pair with a non-positive seed or a range below the seed is ignored without notice,
        // keeping the default 10 of 100.
        if (seed > 0 && range >= seed) {
            this.mSeed = seed;
            this.mRange = range;
        }
        return this;
    }

    public IQYBizThrowable build() {
        // Only the first call builds. Later calls return the same object, or null if the first
        // call found no module.
        if (hasBuilt) {
            return mException;
        }
        // This is set before building, so a failed or module-less attempt is never retried.
        hasBuilt = true;
        try {
            // An exception passed to setException is returned as it is; module, message and detail
            // are not applied to it.
            if (mException == null) {
                if (TextUtils.isEmpty(mModule)) {
                    // return null if the module has not been set
                    return null;
                }
                if (mDetail == null) {
                    mDetail = buildDetail();
                    // The ratio is stored as text in the detail, e.g. seed 10 and range 100 give
                    // "10/100".
                    mDetail.setProportion(mSeed, mRange);
                }
                if (mBizMessage == null) {
                    // A message given through setMessage is kept unchanged. This builder's level,
                    // module, tag and detail go in only when the message is built here.
                    mBizMessage = buildMessage();
                }
                mException = new QYBizException();
                ((QYBizException) mException).setThrowable(mThrowable).setMessage(mBizMessage);
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                // Debug builds rethrow build errors. Release builds swallow them and return
                // whatever mException holds, which may be null.
                throw e;
            }
        }
        return mException;
    }

    protected BizExceptionDetail buildDetail() {
        return new BizExceptionDetail(mDesc);
    }

    private BizExceptionMessage buildMessage() {
        BizExceptionMessage message = new BizExceptionMessage();
        message.setLevel(mLevel).setModule(mModule).setTag(mTag).setDetail(mDetail);
        return message;
    }

    public final void report() {
        // Sampling happens on the calling thread, and a miss drops the report before anything is
        // built.
        if (!reportable()) {
            return;
        }
        if (mThrowable == null) {
            // A throwable is always attached, so the adapter gets a stack trace even when none was
            // given.
            mThrowable = new Exception(ExceptionConstants.UNKNOWN_BIZ_ERROR);
        }
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                mException = build();
                if (mException != null) {
                    // abandoned() is checked after building, on the job thread.
                    if (!abandoned()) {
                        BizExceptionReporter.report(mException);
                    }
                }
            }
        });
    }

    protected final boolean reportable() {
        return BizExceptionUtils.ratioMatch(mSeed, mRange);
    }

    /**
     * User defined condition which control report behavior, like selection.
     */
    protected boolean abandoned() {
        return false;
    }
}
