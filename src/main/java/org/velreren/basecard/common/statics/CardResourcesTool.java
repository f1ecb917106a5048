/*
 * Resolves resource ids by name by handing each lookup to a wrapped ResourcesToolForPlugin, taken
 * from the context at construction. Layout, string, drawable, color and view-id lookups go through
 * five static maps. The first lookup of a key asks the wrapped tool, and every later call with
 * that key, from any instance, returns the stored value. All other resource kinds are passed
 * straight through on each call. With no wrapped tool set, each int lookup returns 0 and the
 * styleable-array lookup returns null.
 */
package org.velreren.basecard.common.statics;

import android.content.Context;

import java.util.HashMap;

import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Resources mapper, inherited from ResourcesToolForPlugin; caches looked-up ids
 */
public class CardResourcesTool extends ResourcesToolForPlugin {

    /**
     * These caches are static, so every instance shares them. Each starts with a capacity of 10,
     * and nothing here ever removes an entry.
     */
    private static HashMap<String, Integer> sLayoutMap = new HashMap<String, Integer>(10);
    private static HashMap<String, Integer> sStringMap = new HashMap<String, Integer>(10);
    private static HashMap<String, Integer> sDrawableMap = new HashMap<String, Integer>(10);
    private static HashMap<String, Integer> sColorMap = new HashMap<String, Integer>(10);
    private static HashMap<String, Integer> sIdMap = new HashMap<String, Integer>(10);

    /**
     * This is the tool that does the real lookups. It may be null, and each method then falls back
     * to 0 or null without caching anything.
     */
    private ResourcesToolForPlugin innerImp;

    public CardResourcesTool(Context context) {
        super(context);
        innerImp = ContextUtils.getHostResourceTool(context);
    }

    /**
     * Replacing the tool does not clear the static caches, so keys already resolved keep the ids
     * the earlier tool gave them.
     */
    public void setResourcesToolForPlugin(ResourcesToolForPlugin tool) {
        innerImp = tool;
    }

    @Override
    public int getResourceIdForString(String key) {
        int id = 0;
        // A cache hit returns without calling innerImp. On a miss the answer is stored even when
        // it is 0, so a key the wrapped tool could not resolve keeps returning 0 without being
        // asked again. With innerImp null nothing is stored, so the key is retried once a tool is
        // set.
        Integer rid = sStringMap.get(key);
        if (rid != null) {
            id = rid.intValue();
        } else if (innerImp != null) {
            id = innerImp.getResourceIdForString(key);
            sStringMap.put(key, id);
        }
        return id;
    }

    @Override
    public int getResourceIdForID(String id) {
        int rid = 0;
        // This follows the same cache-then-delegate steps, but in a separate map, because a view
        // id and a string with the same name resolve to different ids.
        Integer r = sIdMap.get(id);
        if (r != null) {
            rid = r.intValue();
        } else if (innerImp != null) {
            rid = innerImp.getResourceIdForID(id);
            sIdMap.put(id, rid);
        }
        return rid;
    }

    @Override
    public int getResourceIdForDrawable(String key) {
        int d = 0;
        // Drawables use the same steps, and a miss is cached as 0 here too.
        Integer rd = sDrawableMap.get(key);
        if (rd != null) {
            d = rd.intValue();
        } else if (innerImp != null) {
            d = innerImp.getResourceIdForDrawable(key);
            sDrawableMap.put(key, d);
        }
        return d;
    }

    @Override
    public int getResourceIdForLayout(String key) {
        int l = 0;
        // Layouts use the same steps with their own map.
        Integer rl = sLayoutMap.get(key);
        if (rl != null) {
            l = rl.intValue();
        } else if (innerImp != null) {
            l = innerImp.getResourceIdForLayout(key);
            sLayoutMap.put(key, l);
        }
        return l;
    }

    @Override
    public int getResourceIdForColor(String key) {
        int c = 0;
        // Colors use the same steps with their own map.
        Integer rc = sColorMap.get(key);
        if (rc != null) {
            c = rc.intValue();
        } else if (innerImp != null) {
            c = innerImp.getResourceIdForColor(key);
            sColorMap.put(key, c);
        }
        return c;
    }

    @Override
    public int getResourceForAnim(String name) {
        // From here on the kinds are not cached, and each call reaches the wrapped tool.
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
    public int getResourceForStyleable(String name) {
        return innerImp != null ? innerImp.getResourceForStyleable(name) : 0;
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
        // Unlike the int lookups, this one falls back to null, so a caller must check the result
        // before indexing it.
        return innerImp != null ? innerImp.getResourceForStyleables(name) : null;
    }

    @Override
    public void setResolveType(boolean isNeedResolve){
        // The flag is set on this object and also forwarded, which keeps the wrapped tool's
        // setting in step with this one.
        super.setResolveType(isNeedResolve);
        if (innerImp != null) {
            innerImp.setResolveType(isNeedResolve);
        }
    }
}
