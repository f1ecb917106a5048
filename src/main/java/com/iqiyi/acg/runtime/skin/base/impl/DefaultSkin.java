/*
 * Default-type skin covering every scope; it needs no loading and reports itself as loaded.
 */
package com.iqiyi.acg.runtime.skin.base.impl;

import com.iqiyi.acg.runtime.skin.ILoadSkinListener;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class DefaultSkin extends PrioritySkin {

    public DefaultSkin() {
        super(SkinType.TYPE_DEFAULT, SkinScope.SCOPE_ALL);

    }

    @Override
    public void loadSkin(final ILoadSkinListener listener) {
        // Success is posted to the main thread rather than called inline, so the listener runs on
        // the main thread after loadSkin returns.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onSuccess(DefaultSkin.this);
                }
            }
        });
    }
}
