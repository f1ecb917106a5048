package org.velreren.basecore.exception.biz;

import android.text.TextUtils;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * Report api for biz exceptions, which hands them over to the registered reporter adapter.
 */
public class BizExceptionReporter {
    /**
     * Reports are dropped without notice until an adapter is set here.
     */
    private static IExceptionReporterAdapter sReporter;

    /**
     * Set the adapter which performs the actual report.
     *
     * @param reporter IReporterAdapter of any subclazz which inherits from IReporterAdapter
     */
    public static void initReporter(IExceptionReporterAdapter reporter) {
        sReporter = reporter;
    }

    /**
     * To keep lightingly-join or biz exception, if you have detail, try to set it.
     */
    static void report(IQYBizThrowable exception) {
        if (sReporter != null && exception != null) {
            try {
                // Adapter errors are rethrown only in debug builds; release builds drop them.
                sReporter.report(exception.originalThrowable(), exception.bizMessage());
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                }
            }
        }
    }

    /**
     * a exception with module and desc.
     *
     * @param module 新出模块，对应于模块列表常量
     * @param msg    customized message for tracing
     */
    public static void report(@ExceptionConstants.ModuleDef String module, String msg) {
        // These convenience overloads all use the default seed 10 and end in the six-argument form
        // below.
        report(ExceptionConstants.ReportControl.DEFALUT_REPORT_SEED, ExceptionConstants.ExceptionLevel.LEVEL_WARNING, module, null, msg, null);
    }

    /**
     * report exception with customized throwble.<br/>
     *
     * @param module 新出模块，对应于模块列表常量
     * @param tr     include crash infomations, if not keep stack trace
     */
    public static void report(@ExceptionConstants.ModuleDef String module, Throwable tr) {
        report(ExceptionConstants.ReportControl.DEFALUT_REPORT_SEED, ExceptionConstants.ExceptionLevel.LEVEL_WARNING, module, null, null, tr);
    }

    public static void report(@ExceptionConstants.LevelDef int level, @ExceptionConstants.ModuleDef String module, String desc) {
        report(ExceptionConstants.ReportControl.DEFALUT_REPORT_SEED, level, module, null, desc, null);
    }

    public static void report(@ExceptionConstants.LevelDef int level, @ExceptionConstants.ModuleDef String module, String tag,
                              String desc, Throwable tr) {
        report(ExceptionConstants.ReportControl.DEFALUT_REPORT_SEED, level, module, tag, desc, tr);
    }

    /**
     * Report exception with detailed message specifying module, tag and level.
     *
     * @param module tracing sub-module
     * @param tag    for prime/second categories manage
     * @param desc   for traceing in text format
     * @param tr     ignore invoking sdk error
     */
    public static void report(@ExceptionConstants.SeedRange int seed, @ExceptionConstants.LevelDef int level, @ExceptionConstants.ModuleDef String module, String tag, String
            desc, Throwable tr) {
        // An empty module stops here, since the builder builds nothing without one.
        if (TextUtils.isEmpty(module)) {
            return;
        }
        // A null desc means no detail and so no message, which leaves the builder to build its
        // own.
        BizExceptionDetail detail = (desc == null) ? null : new BizExceptionDetail(desc);
        report(seed, level, module, tag, tr, detail);
    }

    /**
     * Report exception with detail, for detail message do not wanna format string by itself.
     *
     * @param seed   report proportion by seed
     * @param level  any in {@link ExceptionConstants.ExceptionLevel}
     * @param module {@link ExceptionConstants.BizModule}
     * @param tag    module exception tag
     * @param tr     Throwable
     * @param detail {@link BizExceptionDetail}
     */
    public static void report(@ExceptionConstants.SeedRange int seed, @ExceptionConstants.LevelDef int level, @ExceptionConstants.ModuleDef String module, String tag, Throwable tr,
                              BizExceptionDetail detail) {
        if (TextUtils.isEmpty(module)) {
            return;
        }

        BizExceptionBuilder builder = new BizExceptionBuilder();
        // The seed is paired with the full range 100. setProportion ignores a seed of 0 or one
        // above 100 and keeps the default.
        builder.setModule(module).setTag(tag).setLevel(level).setProportion(seed, ExceptionConstants.ReportControl.MAX_REPORT_RANGE);
        if (detail != null) {
            BizExceptionMessage message = new BizExceptionMessage();
            message.setDetail(detail);
            builder.setMessage(message);
        }
        report(builder, tr);
    }

    /**
     * Report exception by own mock message. Or little thing for adjustment.
     *
     * @param seed    如上
     * @param message 自定义异常信息
     * @param tr      Throwable
     */
    public static void report(@ExceptionConstants.SeedRange int seed, BizExceptionMessage message, Throwable tr) {
        BizExceptionBuilder builder = new BizExceptionBuilder();
        builder.setProportion(seed, ExceptionConstants.ReportControl.MAX_REPORT_RANGE).setMessage(message);
        report(builder, tr);
    }

    private static void report(final BizExceptionBuilder builder, Throwable tr) {
        // A missing throwable becomes an Exception carrying UNKNOWN_BIZ_ERROR before the builder
        // runs.
        builder.setThrowable((tr == null) ? new Exception(ExceptionConstants.UNKNOWN_BIZ_ERROR) : tr);
        // This posts one job, and builder.report() inside it samples and posts a second job for
        // the build and hand-off.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                builder.report();
            }
        });
    }
}
