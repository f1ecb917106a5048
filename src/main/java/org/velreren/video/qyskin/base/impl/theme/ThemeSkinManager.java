package org.velreren.video.qyskin.base.impl.theme;

import com.iqiyi.acg.runtime.skin.config.SkinType;

import org.velreren.video.qyskin.QYSkinManager;
import org.velreren.video.qyskin.base.ISkinManager;
import org.velreren.video.qyskin.utils.DataUtils;
import org.velreren.video.qyskin.utils.SkinStorageUtils;

/**
 * 主题皮肤管理：没有选用主题皮肤时("-1")，队列中不留主题皮肤
 */
public class ThemeSkinManager implements ISkinManager {
    private static final String NO_SKIN_USED = "-1";

    private static volatile ThemeSkinManager sInstance;

    private ThemeSkinManager() {
    }

    public static ThemeSkinManager getInstance() {
        if (sInstance == null) {
            synchronized (ThemeSkinManager.class) {
                if (sInstance == null) {
                    sInstance = new ThemeSkinManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void init() {
        SkinStorageUtils.migrate();
        String used = DataUtils.getDataFromSP(SkinStorageUtils.SP_KEY_QY_SKIN_USED, NO_SKIN_USED);
        if (NO_SKIN_USED.equals(used) || QYSkinManager.getInstance().isNotSupportSkinMode()) {
            QYSkinManager.getInstance().removeSkin(SkinType.TYPE_THEME);
        }
    }
}
