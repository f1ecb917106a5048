/*
 * Performs one kind of in-app jump with a context and the string parameters that RouterActivity
 * gathers.
 */
package com.iqiyi.danmaku.bizjump;

import android.content.Context;

import java.util.Map;

/**
 * 业务跳转区分动作
 */
public interface BizJumpAction {
    void perform(Context context, Map<String, String> params);
}
