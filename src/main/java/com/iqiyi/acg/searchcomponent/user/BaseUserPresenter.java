/*
 * Base presenter for user screens; its view type must implement IBaseUser, and it only forwards
 * the context.
 */
package com.iqiyi.acg.searchcomponent.user;

import android.content.Context;

import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;

public abstract class BaseUserPresenter <T extends IBaseUser> extends AcgBaseMvpModulePresenter<T>{

    public BaseUserPresenter(Context context) {
        super(context);
    }
}
