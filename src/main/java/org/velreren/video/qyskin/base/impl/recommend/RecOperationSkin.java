package org.velreren.video.qyskin.base.impl.recommend;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;

import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.base.impl.operation.OperationSkinManager;

/**
 * 推荐页运营皮肤。与VipOperationSkin一样，每个导航(barId)的值存为 barId + "_" + key。
 */
public class RecOperationSkin extends PrioritySkin {

    public RecOperationSkin() {
        super(SkinType.TYPE_OPERATION, SkinScope.SCOPE_REC);
    }

    /**
     * Whether the skin holds values for this bar. A null or empty id gives false.
     */
    public boolean contains(String barId) {
        if (TextUtils.isEmpty(barId)) {
            return false;
        }
        String prefix = barId + "_";
        for (String key : mColorMap.keySet()) {
            if (key.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The raw value of key for a page (or bar), or null when it has none.
     */
    public String getConfigValue(@NonNull String pageName, @NonNull String key) {
        return mColorMap.get(pageName + "_" + key);
    }

    @Override
    public boolean isEnable() {
        return OperationSkinManager.getInstance().isEnable();
    }
}
