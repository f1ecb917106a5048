/*
 * Reads typed values from an Intent or Bundle without letting the read throw: each getter returns
 * its default, or null, when the container is null or the read raises a RuntimeException. Extras
 * are unpacked from a parcel on first access, so a malformed or foreign payload fails at read
 * time, and the catch blocks absorb that. A missing key also yields the default, as it does with
 * the framework getters.
 */
package com.velreren.baselib.utils.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Intent / Bundle 读取的封装，读取出现异常时返回默认值
 */
public final class IntentExtras {

    /**
     * For example, a null intent, an absent key and an extra that cannot be unparceled all return
     * defaultValue.
     */
    public static final  boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        if (intent != null) {
            try {
                return intent.getBooleanExtra(name, defaultValue);
            } catch (RuntimeException e) {
            }
        }
        return defaultValue;
    }
    
    public static final  String getStringExtra(Intent intent, String name) {
        if (intent != null) {
            try {
                return intent.getStringExtra(name);
            } catch (RuntimeException e) {
            }
        }
        return null;
    }
    
    /** The Serializable extra of that name (getSerializableExtra). */
    public static final Serializable getSerializable(Intent intent, String name) {
        return getSerializableExtra(intent, name);
    }

    public static final  Serializable getSerializableExtra(Intent intent, String name) {
        if (intent != null) {
            try {
                return intent.getSerializableExtra(name);
            } catch (RuntimeException e) {
            }
        }
        return null;
    }
    
    public static final  int getIntExtra(Intent intent, String name, int defaultValue) {
        if (intent != null) {
            try {
                return intent.getIntExtra(name, defaultValue);
            } catch (RuntimeException e) {
            }
        }
        return defaultValue;
    }
    
    /**
     * Reading any one extra makes the Intent unpack its whole extras bundle. Calling this early
     * therefore surfaces a bad payload here, where it is caught and logged, and the value read is
     * discarded.
     */
    public static void touchFixDosExtra(Intent intent) {
    	if (intent != null) {
    		try {
    			intent.getStringExtra("fix_dos");
    		} catch (RuntimeException e) {
				ExceptionUtils.printStackTrace(e);
			}
    	}
    }
    
    public static final  Parcelable getParcelableExtra(Intent intent, String name) {
        if (intent != null) {
            try {
                return intent.getParcelableExtra(name);
            } catch (RuntimeException e) {
            }
        }
        return null;
    }

    public static final  long getLongExtra(Intent intent, String name, long defaultValue){
        if (intent != null) {
            try {
                return intent.getLongExtra(name, defaultValue);
            } catch (RuntimeException e) {
            }
        }
        return defaultValue;
    }
    
    /**
     * This has no catch because getData reads the intent's URI and does not unpack extras.
     */
    public static final  Uri getData(Intent intent){
    	return intent != null ?intent.getData() : null;
    }
    
    /**
     * 读取 bundle 中的字符串，bundle 为空或读取异常时返回 null
     */
    public static final  String getString(Bundle bundle, String name) {
        String result = null;
        if (bundle != null) {
            try {
                result = bundle.getString(name);
            } catch (RuntimeException e) {
            }
        }
        
        return result;
    }
    
    /** 参见 {@link #getString} */
    public static final  int getInt(Bundle bundle, String name, int defaultValue){
        // Starts at defaultValue, so a null bundle and a failed read return the same value as an
        // absent key.
        int result = defaultValue;
        if (bundle != null){
            try {
                result = bundle.getInt(name, defaultValue);
            } catch (RuntimeException e) {
            }
        }
        return result;
    }
    
    /** 参见 {@link #getString}  */
    public static final  boolean getBoolean(Bundle bundle, String name, boolean defaultValue){
        boolean result = defaultValue;
        if (bundle != null){
            try {
                result = bundle.getBoolean(name, defaultValue);
            } catch (RuntimeException e) {
            }
        }
        return result;
    }

    /** 参见 {@link #getString}  */
    public static final Serializable getSerializable(Bundle bundle, String key) {
        Serializable result = null;
        if (bundle != null) {
            try {
                result = bundle.getSerializable(key);
            } catch (RuntimeException e) {
            }
        }
        return result;
    }

     /** 参见 {@link #getString}  */
    public static final <T extends Parcelable> T getParcelable(Bundle bundle, String key) {
    	// The type argument is only checked where the caller assigns the result, so a value of
    	// another Parcelable class fails there, outside this try block.
    	T t = null;
    	if (bundle != null) {
			try {
				t = bundle.getParcelable(key);
			} catch (RuntimeException e) {
			}
    	}
        return t;
        
    }

    public static boolean canResolveActivity(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that declare the default category, which are
        // the ones an implicit startActivity call can reach. Returns false for a null context or
        // intent.
        return null != context && null != intent && context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }
}
