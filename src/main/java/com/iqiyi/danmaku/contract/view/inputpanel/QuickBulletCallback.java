/*
 * Callback that reports which quick bullet the user picked.
 */
package com.iqiyi.danmaku.contract.view.inputpanel;

import com.iqiyi.danmaku.danmaku.model.QuickBullet;

interface QuickBulletCallback {
    void onQuickBulletSelected(QuickBullet bullet);
}
