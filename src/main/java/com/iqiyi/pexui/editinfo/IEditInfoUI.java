/*
 * Callbacks the nickname and avatar helpers use to tell the edit-info screen about text changes,
 * loading state and upload results.
 */
package com.iqiyi.pexui.editinfo;

public interface IEditInfoUI {

    void onUploadSuccess(String iconPath);

    /**
     * 解冻保存按钮
     */
    void unfreezeSaveButton();

    void showLoading();

    void onTextChanged(String name);

    void dismissLoading();

    void onResultNotOK();
}
