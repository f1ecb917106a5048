/*
 * Built-in skin of TYPE_DEFAULT and SCOPE_ALL whose lookup maps stay empty. Its load does no work
 * but schedules the callback on the Android main thread, so callers receive the skin
 * asynchronously, as with a theme skin.
 */
package com.iqiyi.acg.runtime.skin.base.defaults;

import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import com.iqiyi.acg.runtime.skin.PrioritySkinCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 默认皮肤
 */
public class DefaultSkin2 extends PrioritySkin {
    public DefaultSkin2() {
        super(SkinType.TYPE_DEFAULT, SkinScope.SCOPE_ALL);
    }

    @Override
    public void load(final PrioritySkinCallback callback) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (callback != null) {
                callback.onSkinLoaded(DefaultSkin2.this);
            }
        });
    }
}
