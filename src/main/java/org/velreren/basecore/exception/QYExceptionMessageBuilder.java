/*
 * Collects module, tag, level, description, throwable and sampling values through chained setters.
 * It gives the factory the caught flag, a reportable decision and a serialized biz message.
 * reportable() is decided once and cached. The biz message is built on the first buildBizMessage
 * call unless setMessage supplied one, so setter calls made after either point do not change those
 * results.
 */
package org.velreren.basecore.exception;

import androidx.annotation.Nullable;
import android.text.TextUtils;

import org.velreren.basecore.exception.QYExceptionConstants.ExceptionLevel;
import org.velreren.basecore.exception.QYExceptionConstants.LevelDef;
import org.velreren.basecore.exception.QYExceptionConstants.PercentRange;
import org.velreren.basecore.exception.QYExceptionConstants.ReportControl;
import org.velreren.basecore.exception.QYExceptionConstants.SeedRange;
import org.velreren.basecore.exception.biz.QYExceptionBizMessage;
import org.velreren.basecore.exception.biz.QYExceptionBizMessageDetail;
import org.velreren.basecore.exception.utils.QYExceptionUtils;

/**
 * QYThrowable的builder类，用于收拢信息
 */
public class QYExceptionMessageBuilder implements IQYExceptionMessageBuilder {

    protected String mModule;
    protected String mTag;
    protected String mDesc;
    protected int mSeed = ReportControl.DEFALUT_REPORT_SEED;
    protected int mRange = ReportControl.DEFAULT_MAX_REPORT_RANGE;

    protected Throwable mThrowable;
    protected boolean mCaught;

    protected QYExceptionBizMessage mBizMessage;

    protected int mLevel = ExceptionLevel.LEVEL_WARNING;

    /**
     * Tri-state cache: -1 not yet decided, 0 not reportable, 1 reportable.
     */
    private int mReportable = -1;

    @Override
    public QYExceptionMessageBuilder setLevel(@LevelDef int level) {
        mLevel = level;
        return this;
    }

    @Override
    public QYExceptionMessageBuilder setModule(@QYExceptionConstants.ModuleDef String module) {
        mModule = module;
        return this;
    }

    @Override
    public QYExceptionMessageBuilder setTag(String tag) {
        mTag = tag;
        return this;
    }

    public String getTag() {
        return mTag;
    }

    @Override
    public QYExceptionMessageBuilder setDesc(String desc) {
        mDesc = desc;
        return this;
    }

    @Override
    public QYExceptionMessageBuilder setThrowable(Throwable throwable, boolean isCaught) {
        mThrowable = throwable;
        mCaught = isCaught;
        return this;
    }

    @Override
    public QYExceptionMessageBuilder setMessage(QYExceptionBizMessage bizMessage) {
        mBizMessage = bizMessage;
        return this;
    }

    @Override
    public IQYExceptionMessageBuilder setProportion(@SeedRange int seed, @PercentRange int range) {
        mSeed = seed;
        mRange = range;
        return this;
    }

    @Override
    public boolean isCaught() {
        return mCaught;
    }

    @Override
    public boolean reportable() {
        if (mReportable < 0) {
            // An empty module or tag makes the builder never reportable without sampling.
            if (TextUtils.isEmpty(mModule) || TextUtils.isEmpty(mTag)) {
                mReportable = 0;
            } else {
                // Sampling is done through QYExceptionUtils.ratioMatch with the seed and range;
                // caching keeps one builder's answer stable across calls.
                mReportable = QYExceptionUtils.ratioMatch(mSeed, mRange) ? 1 : 0;
            }
        }
        return mReportable > 0;
    }

    @Nullable
    @Override
    public String buildBizMessage() {
        // A message given through setMessage bypasses buildDetail, so its detail does not receive
        // this builder's seed and range.
        if (mBizMessage == null) {
            QYExceptionBizMessageDetail detail = buildDetail();
            if (detail != null) {
                detail.setProportion(mSeed, mRange);
            }
            mBizMessage = buildMessage(detail);
        }
        // Null only when an overriding buildMessage returns null.
        return mBizMessage != null ? mBizMessage.serialize() : null;
    }

    @Nullable
    @Override
    public Throwable getThrowable() {
        return mThrowable;
    }

    /**
     * 构造biz的detail部分，在biz为null的时候调用
     * @return QYExceptionBizMessageDetail
     */
    protected QYExceptionBizMessageDetail buildDetail() {
        return new QYExceptionBizMessageDetail(mDesc);
    }

    /**
     * 构造biz的message部分
     * @param detail QYExceptionBizMessageDetail
     * @return QYExceptionBizMessage
     */
    protected QYExceptionBizMessage buildMessage(QYExceptionBizMessageDetail detail) {
        QYExceptionBizMessage message = new QYExceptionBizMessage();
        message.setLevel(mLevel)
                .setModule(mModule)
                .setTag(mTag)
                .setDetail(detail);
        return message;
    }

}
