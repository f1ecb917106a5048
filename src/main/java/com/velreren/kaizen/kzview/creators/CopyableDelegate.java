/*
 * Creates a new instance of the wrapped object's runtime class through its public no-argument
 * constructor. Each class's constructor is cached in a static map shared by all delegates. Only
 * the instance is created here, and no fields are copied. In debug builds a failed lookup or
 * instantiation is rethrown as KzRunntimeException; otherwise it is logged and copyOf returns
 * null.
 */
package com.velreren.kaizen.kzview.creators;

import com.velreren.kaizen.kzview.KzConfig;
import com.velreren.kaizen.kzview.background.KzLogger;
import com.velreren.kaizen.kzview.exceptions.KzRunntimeException;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class CopyableDelegate<T extends KzCopyable>{

    private static final String TAG = "CopyableDelegate";

    public static HashMap<Class, Constructor> mClassConstructorLruCache = new HashMap<Class, Constructor>(16);

    private T mSourceOne;

    public CopyableDelegate(T sourceOne){
        mSourceOne = sourceOne;
    }

    public KzCopyable copyOf(){
        KzCopyable newOne = null;
        try{
            Constructor mConstructor = mClassConstructorLruCache.get(mSourceOne.getClass());
            if (mConstructor == null){
                // getConstructor finds only a public no-argument constructor, so a class without
                // one fails here.
                mConstructor = mSourceOne.getClass().getConstructor();
                mClassConstructorLruCache.put(mSourceOne.getClass(), mConstructor);
                if (KzConfig.isDebug()){
                    KzLogger.log(TAG, Thread.currentThread(), "  ", mSourceOne);
                }
            }
            newOne = (KzCopyable)mConstructor.newInstance();
        } catch (Exception e){
            if (KzConfig.isDebug()){
                throw new KzRunntimeException(e);
            } else {
                KzLogger.log(TAG, e);
            }
        }
        return newOne;
    }



}
