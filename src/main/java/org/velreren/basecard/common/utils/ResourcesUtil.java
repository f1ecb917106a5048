/*
 * Resolves Android resource ids by name for card code by forwarding each lookup to a ResourcesTool
 * built from the same Context. For six kinds, the first answer for a name is kept and returned to
 * every later caller, whichever instance or Context asks. The remaining kinds are answered fresh
 * on each call. Without an inner tool, every lookup yields 0, or an empty array for styleables.
 */
package org.velreren.basecard.common.utils;

import android.content.Context;

import java.util.HashMap;

import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Looks up resources by name through ResourcesTool. Layout, string, drawable, color, id and
 * styleable results are memoized in static maps and shared by every instance. The other kinds call
 * innerImp on each request. It is the cards' ResourcesToolForPlugin (CardContext.getResourcesTool()).
 */
public class ResourcesUtil extends ResourcesToolForPlugin {

    /**
     * Keys are bare names, so one map holds one answer per name across all instances. The 128 and
     * 256 values are initial capacities only, and the maps grow past them.
     */
    private static HashMap<String ,Integer> sLayoutMap = new HashMap<String, Integer>(128);
    private static HashMap<String ,Integer> sStringMap = new HashMap<String, Integer>(128);
    private static HashMap<String ,Integer> sDrawableMap = new HashMap<String, Integer>(128);
    private static HashMap<String ,Integer> sColorMap = new HashMap<String, Integer>(128);
    /**
     * Serves only the single-int getResourceForStyleable. The int[] variant,
     * getResourceForStyleables, is not cached.
     */
    private static HashMap<String ,Integer> sRsourceForStyleable = new HashMap<String, Integer>(128);
    private static HashMap<String ,Integer> sIdMap  = new HashMap<String, Integer>(256);

    /**
     * Assigned once in the constructor, and every lookup below goes through it.
     */
    private ResourcesTool innerImp;
    public ResourcesUtil(Context ctx) {
        super(ctx);
        // Built from the same ctx that is handed to the superclass, so both resolve against one
        // Context.
        innerImp = new ResourcesTool(ctx);
    }
    public int getResourceForAnim(String attrName) {
        if(innerImp != null) {
            return innerImp.getResourceForAnim(attrName);
        }
        return 0;
    }

    public int getResourceForAnimator(String attrName) {
        if(innerImp != null) {
            return innerImp.getResourceForAnimator(attrName);
        }
        return 0;
    }

    public int getResourceForArray(String attrName) {
        if(innerImp != null) {
            return innerImp.getResourceForArray(attrName);
        }
        return 0;
    }

    public int getResourceForAttr(String attrName) {
        if (innerImp != null) {
            return innerImp.getResourceForAttr(attrName);
        }
        return 0;
    }

    public int getResourceForBool(String attrName) {
        if(innerImp != null) {
            return innerImp.getResourceForBool(attrName);
        }
        return 0;
    }

    public int getResourceForDimen(String attrName) {
        if(innerImp != null) {
            return innerImp.getResourceForDimen(attrName);
        }
        return 0;
    }

    public int getResourceForInteger(String attrName) {
        if(innerImp != null) {
            return innerImp.getResourceForInteger(attrName);
        }
        return 0;
    }

    public int getResourceForInterpolator(String attrName) {
        if(innerImp != null) {
            return innerImp.getResourceForInterpolator(attrName);
        }
        return 0;
    }

    public int getResourceForMenu(String attrName) {
        if(innerImp != null) {
            return innerImp.getResourceForMenu(attrName);
        }
        return 0;
    }

    public int getResourceForStyleable(String attrName) {
        // Trace: the first call for a name misses, asks innerImp and stores its answer, say 42.
        // Every later call for that name returns 42 from the map without reaching innerImp.
        Integer value = sRsourceForStyleable.get(attrName);
        if (value != null){
            return value;
        }
        int restult = 0;
        if(innerImp != null) {
            restult = innerImp.getResourceForStyleable(attrName);
            // The answer is stored even when it is 0, so an unresolved name is not looked up again
            // and keeps returning 0.
            sRsourceForStyleable.put(attrName,restult);
        }
        return restult;
    }

    public int[] getResourceForStyleables(String attrName) {
        if(innerImp != null) {
            return innerImp.getResourceForStyleables(attrName);
        }
        // A new empty array is returned on each call, so callers can check its length instead of
        // checking for null.
        return new int[]{};
    }

    public int getResourceForTransition(String attrName)  {
        if(innerImp != null) {
            return innerImp.getResourceForTransition(attrName);
        }
        return 0;
    }

    public int getResourceForXml(String attrName) {
        if(innerImp != null) {
            return innerImp.getResourceForXml(attrName);
        }
        return 0;
    }

    public int getResourceIdForColor(String name) {
        Integer value = sColorMap.get(name);
        if(value != null) {
            return value;
        }
        int result = 0;
        if(innerImp != null) {
            result = innerImp.getResourceIdForColor(name);
            // The entry is written only after innerImp answers. With no inner tool nothing is
            // stored, so a later instance that has one can still fill the entry.
            sColorMap.put(name, result);
        }
        return result;
    }

    public  int getResourceIdForDrawable(String name) {
      Integer value = sDrawableMap.get(name);
        if (value != null){
            return value;
        }
        int restult = 0;
        if(innerImp != null) {
            restult = innerImp.getResourceIdForDrawable(name);
            sDrawableMap.put(name,restult);
        }
        return restult;
    }

    public  int getResourceIdForID(String name) {
       Integer value = sIdMap.get(name);
       if (value != null){
           return value;
       }
       int restult = 0;
        if(innerImp != null) {
            restult = innerImp.getResourceIdForID(name);
            sIdMap.put(name, restult);
        }
        return restult;
    }

    public int getResourceIdForLayout(String name) {
        // Trace: if innerImp resolves a name to 7, the next call returns 7 from sLayoutMap. If it
        // resolves to 0, that 0 is cached the same way.
        Integer result = sLayoutMap.get(name);
        if (result != null) {
            return result;
        }
        int innerValue = 0;
        if (innerImp != null) {
            innerValue = innerImp.getResourceIdForLayout(name);
            sLayoutMap.put(name, innerValue);
        }
        return innerValue;
    }

    public int getResourceIdForRaw(String name) {
        if(innerImp != null) {
            return innerImp.getResourceIdForRaw(name);
        }
        return 0;
    }

    public int getResourceIdForString(String name) {
        Integer result = sStringMap.get(name);
        if (result != null) {
            return result;
        }
        int innerValue = 0;
        if (innerImp != null) {
            innerValue = innerImp.getResourceIdForString(name);
            sStringMap.put(name, innerValue);
        }
        return innerValue;
    }

    public int getResourceIdForStyle(String name) {
        if(innerImp != null) {
            return innerImp.getResourceIdForStyle(name);
        }
        return 0;
    }

    /**
     * The cached maps are not cleared here. Names already cached keep their earlier answers, while
     * the uncached kinds are asked again under the new setting.
     */
    public void setResolveType(boolean value) {
       if(innerImp != null) {
           innerImp.setResolveType(value);
       }
    }
}
