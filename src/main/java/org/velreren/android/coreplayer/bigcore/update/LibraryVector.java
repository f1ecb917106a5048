/*
 * Collects the unique keys of a set of library holders together with a kernel id, and tracks
 * whether every holder added so far was marked valid. isValidate combines that flag with a
 * non-empty set and a non-empty kernel id.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.text.TextUtils;

import org.velreren.basecore.utils.StringUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * value object  library  vector object
 */
public class LibraryVector
{
    /**
     * This is a set, so adding a holder whose key is already present does not add a second entry.
     */
    Set<String>  mLibrarys   = new HashSet<String>(8);
    String   mKernelId   = PlayKernelLibrarysMapping.TP_SIMPLIFIED_PLAYKERNEL_ID;        //playkernel  id
    /**
     * Starts true and becomes false when any invalid holder is added; clear() does not reset it,
     * and only updateValidate sets it back.
     */
    private boolean mAllValidate  = true;
    /** generate time  marked **/
    long timeStamp;

    public void addLib(LibsVerManager.LibraryObjectHolder holder)
    {
        if (holder == null || holder.mLib == null)
        {
            return;
        }
        String key = holder.mLib.generateUniqueKey();
        mLibrarys.add(key);
        if (holder == null || !holder.mIsValidate)
        {
            mAllValidate = false;
        }
    }

    public void clear()
    {
        mLibrarys.clear();
    }

    public boolean isValidate()
    {
        // An empty vector counts as invalid even when no invalid holder was ever added.
        if (mAllValidate && !mLibrarys.isEmpty() && !TextUtils.isEmpty(mKernelId))
        {
            return true;
        } else
        {
            return false;
        }
    }

    public void updateValidate(boolean isValidate)
    {
        mAllValidate = isValidate;
    }

    public LibraryVector()
    {
    }

    /**
     * A null or empty list leaves an empty vector, which isValidate reports as invalid.
     */
    public LibraryVector(List<LibsVerManager.LibraryObjectHolder> libList)
    {
        if (StringUtils.isEmptyList(libList))
        {
            return;
        }
        for (LibsVerManager.LibraryObjectHolder holder : libList)
        {
            addLib(holder);
        }
    }
}
