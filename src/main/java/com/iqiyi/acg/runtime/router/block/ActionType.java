/*
 * Int codes for block events such as showing, clicks, data attach and detach; SOURCE retention
 * keeps the annotation out of compiled classes.
 */
package com.iqiyi.acg.runtime.router.block;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ActionType {
    int SHOW = 0; // 显示
    int CLICK = 1; // 单击
    int LONG_CLICK = 2; // 长按
    int DOUBLE_CLICK = 3; // 双击
    int PINGBACK = 4; // 打点
    int ATTACH = 5; // 绑定数据
    int DETACH = 6; // 解绑定
    int NOTIFY = 7;
}
