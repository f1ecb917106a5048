package com.iqiyi.acg.videocomponent.download.base;

import android.view.KeyEvent;

/**
 * What every download page's presenter takes from its page's lifecycle; onKeyDown answers whether
 * the key was used (the edit mode takes back).
 */
public interface BasePresenter {
    void onResume();

    void onPause();

    void onDestroy();

    boolean onKeyDown(int keyCode, KeyEvent event);
}
