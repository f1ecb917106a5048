/*
 * Resolves resource ids by name by delegating to a wrapped ResourcesToolForPlugin from the
 * context, and caches some lookups. String, view-id, drawable, layout, color and styleable lookups
 * go through six static maps shared by all instances. The first lookup of a key asks the wrapped
 * tool, and later calls return the stored value. The other kinds are forwarded on every call. The
 * wrapped tool can be read through getResourcesTool or replaced at any time, and with none set the
 * int lookups return 0 and the styleable-array lookup returns an empty array.
 */
package org.velreren.basecard.common.utils;

import android.content.Context;

import java.util.HashMap;

import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * resource facade  use this to decoration ResourcesToolForPlugin
 * as a Facade, make it possible that alter the ResourcesToolForPlugin quickly
 */
public class ResourcesUtils extends ResourcesToolForPlugin {
    /**
     * These maps are static and shared across instances. sIdMap starts at a capacity of 256 and
     * the others at 128, and nothing here removes entries.
     */
    private static HashMap<String, Integer> sLayoutMap = new HashMap<String, Integer>(128);
    private static HashMap<String, Integer> sStringMap = new HashMap<String, Integer>(128);
    private static HashMap<String, Integer> sDrawableMap = new HashMap<String, Integer>(128);
    private static HashMap<String, Integer> sColorMap = new HashMap<String, Integer>(128);
    private static HashMap<String, Integer> sRsourceForStyleable = new HashMap<String, Integer>(128);
    private static HashMap<String, Integer> sIdMap = new HashMap<String, Integer>(256);

    /**
     * May be null, and each lookup then returns its fallback without caching.
     */
    private ResourcesToolForPlugin innerImp;

    public ResourcesUtils(Context ctx) {
        super(ctx);
        innerImp = ContextUtils.getHostResourceTool(ctx);
    }

    /**
     * Returns the wrapped tool itself, so its lookups skip these caches; the result may be null.
     */
    public ResourcesToolForPlugin getResourcesTool() {
        return innerImp;
    }

    /**
     * Swapping tools leaves the static caches as they are, so keys already resolved keep the
     * earlier tool's ids.
     */
    public void setResourcesToolForPlugin(ResourcesToolForPlugin tool) {
        innerImp = tool;
    }
    @Override
    public int getResourceIdForString(String key) {
        int id = 0;
        // A cached Integer is unboxed into id. On a miss innerImp is asked and its answer is
        // stored, 0 included, so an unresolved key is not queried again. With innerImp null
        // nothing is stored, and 0 is returned.
        Integer rid = sStringMap.get(key);
        if (rid != null) {
            id = rid;
        } else if (innerImp != null) {
            id = innerImp.getResourceIdForString(key);
            sStringMap.put(key, id);
        }
        return id;
    }

    @Override
    public int getResourceIdForID(String id) {
        int rid = 0;
        // View ids get their own, larger map, and the lookup follows the same steps.
        Integer r = sIdMap.get(id);
        if (r != null) {
            rid = r;
        } else if (innerImp != null) {
            rid = innerImp.getResourceIdForID(id);
            sIdMap.put(id, rid);
        }
        return rid;
    }

    @Override
    public int getResourceIdForDrawable(String key) {
        int d = 0;
        // Drawables follow the same cache-then-delegate steps.
        Integer rd = sDrawableMap.get(key);
        if (rd != null) {
            d = rd;
        } else if (innerImp != null) {
            d = innerImp.getResourceIdForDrawable(key);
            sDrawableMap.put(key, d);
        }
        return d;
    }

    @Override
    public int getResourceIdForLayout(String key) {
        int l = 0;
        // Layouts follow the same steps with their own map.
        Integer rl = sLayoutMap.get(key);
        if (rl != null) {
            l = rl;
        } else if (innerImp != null) {
            l = innerImp.getResourceIdForLayout(key);
            sLayoutMap.put(key, l);
        }
        return l;
    }

    @Override
    public int getResourceIdForColor(String key) {
        int c = 0;
        // Colors follow the same steps with their own map.
        Integer rc = sColorMap.get(key);
        if (rc != null) {
            c = rc;
        } else if (innerImp != null) {
            c = innerImp.getResourceIdForColor(key);
            sColorMap.put(key, c);
        }
        return c;
    }

    @Override
    public int getResourceForAnim(String name) {
        // This is not cached: each call goes to the wrapped tool, or returns 0 when there is none.
        return innerImp != null ? innerImp.getResourceForAnim(name) : 0;
    }

    @Override
    public int getResourceForAnimator(String name) {
        return innerImp != null ? innerImp.getResourceForAnimator(name) : 0;
    }

    @Override
    public int getResourceForArray(String name) {
        return innerImp != null ? innerImp.getResourceForArray(name) : 0;
    }

    @Override
    public int getResourceForAttr(String name) {
        return innerImp != null ? innerImp.getResourceForAttr(name) : 0;
    }

    @Override
    public int getResourceForBool(String name) {
        return innerImp != null ? innerImp.getResourceForBool(name) : 0;
    }

    @Override
    public int getResourceForDimen(String name) {
        return innerImp != null ? innerImp.getResourceForDimen(name) : 0;
    }

    @Override
    public int getResourceForInteger(String name) {
        return innerImp != null ? innerImp.getResourceForInteger(name) : 0;
    }

    @Override
    public int getResourceForInterpolator(String name) {
        return innerImp != null ? innerImp.getResourceForInterpolator(name) : 0;
    }

    @Override
    public int getResourceForMenu(String name) {
        return innerImp != null ? innerImp.getResourceForMenu(name) : 0;
    }

    @Override
    public int getResourceForStyleable(String key) {
        int c = 0;
        // Styleable ids are cached here as well, whereas CardResourcesTool passes them straight
        // through.
        Integer rc = sRsourceForStyleable.get(key);
        if (rc != null) {
            c = rc;
        } else if (innerImp != null) {
            c = innerImp.getResourceForStyleable(key);
            sRsourceForStyleable.put(key, c);
        }
        return c;
    }

    @Override
    public int getResourceForTransition(String name) {
        return innerImp != null ? innerImp.getResourceForTransition(name) : 0;
    }

    @Override
    public int getResourceForXml(String name) {
        return innerImp != null ? innerImp.getResourceForXml(name) : 0;
    }

    @Override
    public int getResourceIdForRaw(String name) {
        return innerImp != null ? innerImp.getResourceIdForRaw(name) : 0;
    }

    @Override
    public int getResourceIdForStyle(String name) {
        return innerImp != null ? innerImp.getResourceIdForStyle(name) : 0;
    }

    @Override
    public int[] getResourceForStyleables(String name) {
        // With no wrapped tool the result is an empty array, not null as in CardResourcesTool.
        return innerImp != null ? innerImp.getResourceForStyleables(name) : new int[0];
    }

    @Override
    public void setResolveType(boolean isNeedResolve){
        // The flag is set on this object and forwarded to the wrapped tool, so both hold the same
        // setting.
        super.setResolveType(isNeedResolve);
        if (innerImp != null) {
            innerImp.setResolveType(isNeedResolve);
        }
    }
}
