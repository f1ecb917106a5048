package org.velreren.video.qyskin.base.impl.operation;

import com.iqiyi.acg.runtime.skin.config.SkinType;

import org.velreren.video.qyskin.QYSkinManager;
import org.velreren.video.qyskin.base.ISkinManager;

/**
 * 运营皮肤管理：不支持皮肤的模式(如长辈模式)下运营皮肤不可用，也不留在队列中
 */
public class OperationSkinManager implements ISkinManager {
    private static volatile OperationSkinManager sInstance;

    private OperationSkinManager() {
    }

    public static OperationSkinManager getInstance() {
        if (sInstance == null) {
            synchronized (OperationSkinManager.class) {
                if (sInstance == null) {
                    sInstance = new OperationSkinManager();
                }
            }
        }
        return sInstance;
    }

    public boolean isEnable() {
        return !QYSkinManager.getInstance().isNotSupportSkinMode();
    }

    @Override
    public void init() {
        if (!isEnable()) {
            QYSkinManager.getInstance().removeSkin(SkinType.TYPE_OPERATION);
        }
    }
}
