/*
 * Holds one Boolean visibility flag in LiveData. setVisibility uses setValue, so it must be called
 * on the main thread, and observers read the flag through the read-only getVisibility.
 */
package com.iqiyi.acg.videocomponent.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel;

public class VerticalVideoViewModel extends BaseViewModel {

    private MutableLiveData<Boolean> visibility = new MutableLiveData<>();

    public LiveData<Boolean> getVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility.setValue(visibility);
    }
}
