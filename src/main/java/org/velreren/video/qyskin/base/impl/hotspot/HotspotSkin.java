package org.velreren.video.qyskin.base.impl.hotspot;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;

import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.base.impl.operation.OperationSkinManager;

/**
 * 热点页运营皮肤。与VipOperationSkin一样，每个导航(barId)的值存为 barId + "_" + key。
 */
public class HotspotSkin extends PrioritySkin {

    public HotspotSkin() {
        super(SkinType.TYPE_OPERATION, SkinScope.SCOPE_HOTSPOT);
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

    @Override
    public boolean isEnable() {
        return OperationSkinManager.getInstance().isEnable();
    }
}
