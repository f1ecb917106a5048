/*
 * Abstract base for a skin. It holds a type, a scope and three name-keyed lookup tables: raw
 * colour and config strings, drawables, and colour state lists. Subclasses fill the tables while
 * loading, and callers read them through the getters. Skins order by the ordinal of their type.
 * Loading is bridged between the SkinLoader callback style and the listener style, so a subclass
 * overrides either load or loadSkin.
 */
package com.iqiyi.acg.runtime.skin.base;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.skin.ILoadSkinListener;
import com.iqiyi.acg.runtime.skin.PrioritySkinCallback;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 皮肤抽象基类
 */
public abstract class PrioritySkin implements SkinLoader, ISkin, Comparable<PrioritySkin> {
    protected SkinType mType;
    protected SkinScope mScope;

    /**
     * Concurrent maps because a subclass may fill them from loader callbacks while other threads
     * read them. These maps reject null keys, so every lookup needs a non-null name.
     */
    protected Map<String, String> mColorMap = new ConcurrentHashMap<>(8);
    protected Map<String, Drawable> mDrawableMap = new ConcurrentHashMap<>(8);
    protected Map<String, ColorStateList> mColorStateList = new ConcurrentHashMap<>(4);

    public PrioritySkin(SkinType type, SkinScope scope) {
        this.mType = type;
        this.mScope = scope;
    }

    public String getSkinColor(@NonNull String colorName) {
        String color = mColorMap.get(colorName);
        // Adds a missing '#', so a value stored as "ffffff" comes back as "#ffffff". "#ff0000" is
        // returned unchanged, and null or empty is returned as is.
        if (!TextUtils.isEmpty(color) && !color.startsWith("#")) {
            return "#" + color;
        }
        return color;
    }

    public ColorStateList getSkinColorStateList(@NonNull String colorName) {
        return mColorStateList.get(colorName);
    }

    public String getSkinConfigValue(@NonNull String configName) {
        // Reads the same map as getSkinColor but returns the raw value, without adding '#'.
        return mColorMap.get(configName);
    }

    public Drawable getSkinDrawable(@NonNull String drawableName) {
        return mDrawableMap.get(drawableName);
    }

    public SkinScope getSkinScope() {
        return mScope;
    }

    public SkinType getSkinType() {
        return mType;
    }

    @Override
    public int compareTo(PrioritySkin o) {
        // A lower type ordinal sorts first, and a skin with a type sorts ahead of one whose type
        // is null.
        if (this.mType != null && o != null && o.getSkinType() != null) {
            return this.mType.ordinal() - o.getSkinType().ordinal();
        }

        if (this.mType != null) {
            return -1;
        } else if (o.getSkinType() != null) {
            return 1;
        }

        return 0;
    }

    public boolean isEnable() {
        return true;
    }

    /*
     * A skin loads through SkinController (load with a PrioritySkinCallback) and through
     * QYSkinManager (loadSkin with an ILoadSkinListener); each skin writes one of the two, and the
     * other hands its result over.
     */
    @Override
    public void load(final PrioritySkinCallback callback) {
        loadSkin(callback == null ? null : new ILoadSkinListener() {
            @Override
            public void onSuccess(PrioritySkin prioritySkin) {
                callback.onSkinLoaded(prioritySkin);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public void loadSkin(final ILoadSkinListener listener) {
        load(listener == null ? null : new PrioritySkinCallback() {
            @Override
            public void onSkinLoaded(PrioritySkin skin) {
                listener.onSuccess(skin);
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        });
    }
}
