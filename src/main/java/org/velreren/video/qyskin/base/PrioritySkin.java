/*
 * Base skin that holds color strings and drawables in concurrent maps keyed by resource key. Skins
 * are ordered by the ordinal of their SkinType, which lets a priority queue rank them. The default
 * loadSkin reports success synchronously with this skin, and subclasses fill the maps or override
 * loading.
 */
package org.velreren.video.qyskin.base;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.qyskin.ILoadSkinListener;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;

public abstract class PrioritySkin implements ISkin, Comparable<PrioritySkin> {
    //皮肤类型，按类型顺序决定优先级
    protected SkinType mType;
    //皮肤作用域，即作用在那个模块
    protected SkinScope mScope;

    public PrioritySkin(SkinType skinType, SkinScope scope) {
        this.mType = skinType;
        this.mScope = scope;
    }

    //当前缓存的皮肤key对应的资源
    protected Map<String, String> mColorMap = new ConcurrentHashMap<>(8);
    protected Map<String, Drawable> mDrawableMap = new ConcurrentHashMap<>(8);

    public int mTransparentColorHeight = -1;



    /**
     * Invalid when either map is empty, even if the other map has entries.
     */
    public boolean checkResourceInValid() {
        return mDrawableMap.isEmpty() || mColorMap.isEmpty();
    }

    /**
     * Drawable count, then color count; 3 drawables and 5 colors give "3|5".
     */
    public String getResourceSize() {
        return mDrawableMap.size() + "|" + mColorMap.size();
    }

    @Override
    public String getSkinColor(@NonNull String colorKey) {
        if (TextUtils.isEmpty(colorKey)) {
            return "";
        }
        String skinColor = mColorMap.get(colorKey);
        if (!TextUtils.isEmpty(skinColor) && !skinColor.startsWith("#")) {
            skinColor = "#" + skinColor;
        }
        return skinColor;
    }

    @Override
    public Drawable getSkinDrawable(@NonNull String drawableKey) {
        return mDrawableMap.get(drawableKey);
    }


    @Override
    public String getSkinConfigValue(@NonNull String key) {
        return mColorMap.get(key);
    }

    @Override
    public void loadSkin(ILoadSkinListener listener) {
        if (listener != null) {
            listener.onSuccess(this);
        }
    }


    @Override
    public SkinType getSkinType() {
        return mType;
    }

    @Override
    public SkinScope getSkinScope() {
        return mScope;
    }

    @Override
    public int compareTo(@NonNull PrioritySkin prioritySkin) {
        if (mType != null && prioritySkin != null && prioritySkin.getSkinType() != null) {
            return mType.ordinal() - prioritySkin.getSkinType().ordinal();
        }
        if (mType != null) {
            return -1;
        }
        if (prioritySkin == null || prioritySkin.getSkinType() == null) {
            return 0;
        }
        return 1;
    }

    @Override
    public String getSkinId() {
        return null;
    }

    @Override
    public boolean isEnable() {
        return true;
    }
}
