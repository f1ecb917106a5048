package com.velreren.lens.core.misc.dump;

import androidx.annotation.RestrictTo;

import java.lang.annotation.Annotation;

/**
 * Library-internal. Both add methods return the dumper so calls can chain, and dump(int) outputs
 * only the group for the given tag number.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ILogDumper {

    /**
     * 添加需要查询的注解的方法
     *
     * @param annotationClazz 注解的class
     * @param args                    参数数组
     * @return LogDumper 可以链式调用
     */
    ILogDumper add(Class<? extends Annotation> annotationClazz, Object... args);

    /**
     * 添加需要查询的注解的方法
     *
     * @param tag 自定义分组标签
     * @param annotationClazz 注解的class
     * @param args 参数数组
     * @return LogDumper 可以链式调用
     */
    ILogDumper add(String tag, Class<? extends Annotation> annotationClazz, Object... args);

    /**
     * 获取分组标签数组
     */
    String[] getDumpTags();

    /**
     * 输出日志
     */
    String dump();

    /**
     * 根据tag编号输出日志
     */
    String dump(int tagNumber);
}
