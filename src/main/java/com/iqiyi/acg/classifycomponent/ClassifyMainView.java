/*
 * Declares the callbacks a classification screen implements: reporting its classify type, and
 * receiving list, label-selection and classify data, loading states and errors, each through its
 * own call.
 */
package com.iqiyi.acg.classifycomponent;

import com.iqiyi.dataloader.beans.ClassifyLabel;

import java.util.Map;

public interface ClassifyMainView {
    int getClassifyType();
    void onShowError(int type);
    <T> void onUpdateListData(T result, int loadOption);
    void onUpdateSelectedClassify(Map<String, ClassifyLabel> selectedClassify);
    void onUpdateLightSelectedClassify();
    <T> void onUpdateClassifyData(T wrapperData);
    void onLoadingComicList();
    void onLoadingClassify();
    void onShowLoadingClassifyError();
    void showErrorToast();
}
