/*
 * Contract for a nickname-and-avatar editor screen: loading indicator control, save-button
 * refresh, and notices when the name, the icon or the whole form changes.
 */
package com.iqiyi.pexui.editinfo;

public interface EditInfoView {

    void showLoading();

    void dismissLoading();

    /**
     * 昵称被修改
     */
    void onTextEdited(String newName);

    void updateSaveState();

    /**
     * icon保存成功
     *
     * @param iconUrl 图片URL
     */
    void onIconSaved(String iconUrl);

    void onReset();

    /**
     * icon被修改
     */
    void onPhotoChanged(String newUrl);
}
