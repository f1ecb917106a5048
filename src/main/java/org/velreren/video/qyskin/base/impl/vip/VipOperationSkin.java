/*
 * Stores VIP-scope operation skin colors for several categories in the inherited color map, with
 * each key prefixed as "<categoryId>_<key>". register parses a category's JSON color object into
 * that map and then records the category id. After that, contains reports the id and getSkinColor
 * reads values back using the same prefix. Whether the skin is enabled comes from the operation
 * skin manager.
 */
package org.velreren.video.qyskin.base.impl.vip;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.qyskin.ILoadSkinListener;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.base.impl.operation.OperationSkinManager;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;

public class VipOperationSkin extends PrioritySkin {
    private static final String TAG = "VipOperationSkin";

    private Set<String> mCategoryIdSet = new HashSet<>(4);

    public VipOperationSkin() {
        super(SkinType.TYPE_OPERATION, SkinScope.SCOPE_VIP);
    }

    public boolean contains(String categoryId) {
        if (TextUtils.isEmpty(categoryId)) {
            return false;
        }
        return mCategoryIdSet.contains(categoryId);
    }

    /**
     * Builds the key the same way register does, so ("c1", "top_bg_color_end") reads the value
     * stored as c1_top_bg_color_end.
     */
    public String getSkinColor(@NonNull String categoryId, @NonNull String key) {
        return super.getSkinColor(categoryId + "_" + key);
    }

    @Override
    public boolean isEnable() {
        return OperationSkinManager.getInstance().isEnable();
    }

    /**
     * Nothing is fetched here, because the colors arrive through register; a non-null listener is
     * told of success straight away with this instance.
     */
    @Override
    public void loadSkin(ILoadSkinListener listener) {
        if(listener != null){
            listener.onSuccess(this);
        }
    }

    public void register(String categoryId, String skinColorData) {
        if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(skinColorData)) {
            return;
        }

        // parse skin color data and register
        try {
            // Only this constructor can throw JSONException in the block, so malformed data stores
            // no colors and leaves the category unregistered; on a repeat register, keys absent
            // from the new data keep their old values.
            JSONObject json = new JSONObject(skinColorData);
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = json.optString(key);
                // For category c1, "#FF0000;#00FF00" gives c1_top_bg_color_start #FF0000 and
                // c1_top_bg_color_end #00FF00, a single value such as "#FF0000" or "#FF0000;"
                // fills both, and three or more parts store nothing; an empty value falls through
                // to a plain c1_top_bg_color entry.
                if ("top_bg_color".equals(key) && !TextUtils.isEmpty(value)) {
                    // 上下颜色分割，使用;
                    String[] bgArr = value.split(";");
                    if (bgArr != null && bgArr.length == 1) {
                        mColorMap.put(categoryId + "_top_bg_color_start", bgArr[0]);
                        mColorMap.put(categoryId + "_top_bg_color_end", bgArr[0]);
                    } else if (bgArr != null && bgArr.length == 2) {
                        mColorMap.put(categoryId + "_top_bg_color_start", bgArr[0]);
                        mColorMap.put(categoryId + "_top_bg_color_end", bgArr[1]);
                    }
                } else {
                    mColorMap.put(categoryId + "_" + key, value);
                }
            }

            // register skin categoryId
            mCategoryIdSet.add(categoryId);
        } catch (JSONException e) {
            DebugLog.e(TAG, "error=", e);
        }
    }
}
