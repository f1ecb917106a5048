/*
 * Registers the traffic modules and writes one log line made of a fixed version label plus the
 * outcome; a failure inside the try is logged and sent to two reporters instead of being thrown.
 */
package com.velreren.qytraffic;

import android.content.Context;

import com.iqiyi.passportsdk.model.AppContextHolder;
import com.velreren.qytraffic.basewrapper.ExceptionReporter;
import com.velreren.qytraffic.feedback.RecLog;
import com.velreren.qytraffic.operator.CrashReporter;

import org.velreren.video.module.ModuleRegistertraffic;

/**
 * 流量模块注册器 - 负责将流量SDK模块注册到模块管理器
 */
public class TrafficModuleRegistrar {
    public static void register(Context context) {
        // 初始化全局Context
        AppContextHolder.setContext(context);

        // 构建版本信息
        StringBuilder regResult = new StringBuilder();
        // The label is built before the try so both the success and the failure lines start with
        // it.
        regResult.append("3.20");
        regResult.append("_");
        regResult.append("2021.06.08-1800");

        try {
            ModuleRegistertraffic.registerModules(AppContextHolder.getContext(), AppContextHolder.getContext().getPackageName());
            regResult.append(" registerModule_success");
            RecLog.writeLog(regResult.toString());
        } catch (Throwable th) {
            // getMessage may return null, which appends as the text "null".
            regResult.append(" registerModule_fail ").append(th.getMessage());
            RecLog.writeLog(regResult.toString());
            ExceptionReporter.report(th);
            CrashReporter.report(th);
        }
    }
}
