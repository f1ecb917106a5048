package org.velreren.video.qyskin.base;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;

import org.velreren.video.qyskin.ILoadSkinListener;

/**
 * 皮肤：按key取颜色、图片和配置值，加载后通过监听回调
 */
public interface ISkin {
    String getSkinColor(@NonNull String colorKey);

    Drawable getSkinDrawable(@NonNull String drawableKey);

    String getSkinConfigValue(@NonNull String key);

    void loadSkin(ILoadSkinListener listener);

    SkinType getSkinType();

    SkinScope getSkinScope();

    String getSkinId();

    boolean isEnable();
}
