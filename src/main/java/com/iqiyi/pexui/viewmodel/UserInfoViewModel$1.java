/*
 * Reports a failed UserInfo.LoginResponse request to the owning UserInfoViewModel by posting a new
 * LoginFailure on its result LiveData; a success posts nothing.
 */
package com.iqiyi.pexui.viewmodel;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.icommunication.Callback;

class UserInfoViewModel$1 extends Callback<UserInfo.LoginResponse>
{
    final UserInfoViewModel viewModel;

    UserInfoViewModel$1(UserInfoViewModel model) {
        this.viewModel = model;
    }

    @Override
    public void onSuccess(final UserInfo.LoginResponse loginResponse) {
    }
    
    @Override
    public void onFail(final Object o) {
        super.onFail(o);
        // A new LoginFailure object is made for each failure, so observers of result get a
        // distinct value for every failed call.
        final UserInfoViewModel.LoginFailure value = new UserInfoViewModel.LoginFailure();
        // LiveData.setValue must run on the main thread, so this callback has to be delivered
        // there.
        this.viewModel.result.setValue(value);
    }
}
