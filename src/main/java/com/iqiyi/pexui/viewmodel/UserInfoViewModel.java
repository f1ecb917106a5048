/*
 * Holds login failures as LiveData that views can observe; the anonymous callback
 * UserInfoViewModel$1 fills it.
 */
package com.iqiyi.pexui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class UserInfoViewModel extends ViewModel {
    MutableLiveData<LoginFailure> result = new MutableLiveData<>();

    public static class LoginFailure {
    }
}
