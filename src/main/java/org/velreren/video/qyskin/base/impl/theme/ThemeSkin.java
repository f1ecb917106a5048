package org.velreren.video.qyskin.base.impl.theme;

import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;

import org.velreren.video.qyskin.base.PrioritySkin;

/**
 * 主题皮肤：作用于所有作用域，以皮肤id区分(经典浅色版等)
 */
public class ThemeSkin extends PrioritySkin {
    private final String mSkinId;

    public ThemeSkin(String skinId) {
        super(SkinType.TYPE_THEME, SkinScope.SCOPE_ALL);
        mSkinId = skinId;
    }

    @Override
    public String getSkinId() {
        return mSkinId;
    }
}
