package org.velreren.basecore.widget.commonwebview.resclient;

import android.content.Context;

import java.io.File;

import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;

/**
 * Offline copies that win over ResMap's (the pages that carry their own resources): the same
 * layout, in the "web" cache's folder h5special.
 */
public class SpecialResMap extends ResMap {

    public static final String SPECIAL_DIR = "h5special";

    private static final SpecialResMap INSTANCE = new SpecialResMap();

    private SpecialResMap() {
    }

    public static SpecialResMap getInstance() {
        INSTANCE.refresh();
        return INSTANCE;
    }

    @Override
    protected File getResDir() {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return null;
        }
        return new File(StorageCheckor.getInternalDataCacheDir(context, "web"), SPECIAL_DIR);
    }
}
